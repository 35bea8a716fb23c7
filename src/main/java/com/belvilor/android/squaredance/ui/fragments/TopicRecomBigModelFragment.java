/*
 * Shows a topic's latest recommended videos in a paged, auto-playing list inside
 * TopicVideosActivity. The first onCreateView starts a RequestDataTask, onMore fetches further
 * pages, and onError retries as a first load. Each successful page first saves the returned video
 * wids to preferences. It then merges videos, recommended topics and one random ad per group into
 * the adapter. mVideosContent passes last_post to the next request, and playback and "ptr"
 * analytics follow resume and pause.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.config.ParamBuilder;
import com.belvilor.android.squaredance.config.WaquAPI;
import com.belvilor.android.squaredance.content.AdContent;
import com.belvilor.android.squaredance.content.VideosContent;
import com.belvilor.android.squaredance.ui.TopicVideosActivity;
import com.belvilor.android.squaredance.ui.adapters.TopicVideoListBigModelAdapter;
import com.belvilor.android.squaredance.ui.extendviews.AutoPlayListView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.utils.ContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: TopicRecomBigModelFragment
 * @Description: 最新秀场
 */
public class TopicRecomBigModelFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener,LoadStatusView.OnLoadErrorListener{

	/**
	 * REQUEST_FIRST controls the full-page status view; REQUEST_MORE only ends the list's
	 * load-more footer.
	 */
	private static final int REQUEST_FIRST = 0;//第一次加载 下拉刷新
	private static final int REQUEST_MORE = 1;//加载更多

	private Topic mTopic;
	/**
	 * Assigned in onAttach, where the host must be a TopicVideosActivity; the task uses its
	 * selected tab and handler.
	 */
	private TopicVideosActivity mContext;
	public AutoPlayListView mListView;
	/**
	 * Created once per fragment instance and reused when the view is rebuilt, so only the first
	 * onCreateView loads data.
	 */
	private TopicVideoListBigModelAdapter mAdapter;
	private LoadStatusView mStatusView;
	/**
	 * Holds the latest parsed page for its last_post. A failed parse or empty page leaves it null,
	 * so the next request has no start parameter.
	 */
	public VideosContent mVideosContent;

	/**
	 * Stores the topic under "topic", the key onCreate reads back.
	 */
	public static TopicRecomBigModelFragment getInstance(Topic topic) {
		TopicRecomBigModelFragment fragment = new TopicRecomBigModelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (TopicVideosActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopic = (Topic) this.getArguments().getSerializable("topic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_topic_recom_big_model, null);
		mListView = (AutoPlayListView) view.findViewById(R.id.apl_list);
		mStatusView = (LoadStatusView) view.findViewById(R.id.v_status);
		if(mAdapter==null){//adapter没初始化
			mAdapter = new TopicVideoListBigModelAdapter(mContext, "ptr", mTopic);
			mAdapter.setAbsView(mListView);//保存视频播放对象
			// Called after the adapter is built, so the first request's pos reflects the fresh
			// adapter's count.
			requestData(REQUEST_FIRST);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		mStatusView.setLoadErrorListener(this);
		return view;
	}


	@Override
	public void onFragmentResume() {
		// Guards against hooks firing before onCreateView has assigned mListView.
		Analytics.getInstance().onPageStart("ptr");
		if(mListView!=null){
			mListView.playCurrentVideo();
		}
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("ptr");
		if(mListView!=null){
			mListView.stopPlayVideo();
		}
	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		requestData(REQUEST_MORE);
	}

	@Override
	public void onError() {
		// The error view's retry reruns a first load, showing the loading status again.
		requestData(REQUEST_FIRST);
	}

	@Override
	public void destroy() {
		if(mListView!=null){
			mListView.stopPlayVideo();
		}
	}


	@Override
	public void refreshData() {
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}


	private void requestData(int loadType) {
		new RequestDataTask(loadType).execute();
	}

	private class RequestDataTask extends AsyncTask<Void, Void, String> {

		private int mLoadType;

		public RequestDataTask(int loadType) {
			this.mLoadType = loadType;
		}

		/**
		 * Widens the video list to List<Object> so other row types can be inserted; it yields null
		 * for an empty list, but the caller only calls it after checking datas.
		 */
		private List<Object> toObjectList(List list) {
			List<Object> objects = null;
			if(!CommonUtil.isEmpty(list)) {
				objects = new ArrayList<>();
				for(Object object : list) {
					objects.add(object);
				}
			}
			return objects;
		}

		/**
		 * Unlike a query parameter, the topic cid and profile go into the URL path; size 5 and pos
		 * equal to the adapter count page through results, and start resumes after the previous
		 * last_post.
		 */
		private String getRequestUrl() {
			ParamBuilder builder = new ParamBuilder();
			builder.append("size", 5);//5个
			builder.append("pos", mAdapter == null ? 0 : mAdapter.getCount());//起始位置
			if(mVideosContent != null) {
				builder.append("start", mVideosContent.last_post);
			}
			return WaquAPI.parseGetUrl(builder.getParamList(),
                    String.format("http://video-service.example/v2.1/m/and/c/%s/%s.json", PrefsUtil.getProfile(), mTopic == null ? "" : mTopic.cid));
		}

		@Override
		protected void onPreExecute() {
			if (mLoadType == REQUEST_FIRST) {
				mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {

			String requestUrl = getRequestUrl();
			// Executes on the AsyncTask background thread, keeping the synchronous network call
			// off the UI thread.
			return ServiceManager.getNetworkService().getSync(requestUrl);
		}

		@Override
		protected void onPostExecute(String result) {

			// Status and footer are reset before the result is checked, so they end even when
			// parsing fails.
			if (mLoadType == REQUEST_FIRST) {
				mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
			} else if (mLoadType == REQUEST_MORE) {
				mListView.loadMoreComplete();
			}
			mVideosContent = JsonUtil.fromJson(result, VideosContent.class);
			if(mVideosContent != null && !CommonUtil.isEmpty(mVideosContent.datas)) {
				//找到最新推荐的wids 保存本地
				StringBuilder latestRecomTagsBuilder = new StringBuilder();
				// Each wid is followed by "~", so wids a and b are saved as "a~b~". Every
				// successful page, load-more included, overwrites the stored value.
				for(ScanVideo video : mVideosContent.datas) {
					latestRecomTagsBuilder.append(video.wid).append("~");
				}
				PrefsUtil.saveStringPrefs("flag_latest_recom_wids", latestRecomTagsBuilder.toString());
				List<Object> objects = toObjectList(mVideosContent.datas);
				if(!CommonUtil.isEmpty(mVideosContent.recomm_topics)) {
					// Safe at index 1 because datas has at least one video; the topics block
					// follows the first video.
					objects.add(1, mVideosContent.recomm_topics);
				}
				HashMap<Integer, ArrayList<AdContent>> groupedAdList = ContentUtil.getGroupedAdList(mVideosContent.flow_ads);
				if(groupedAdList != null && !groupedAdList.isEmpty()) {
					// Groups come in HashMap iteration order and each contributes one random ad.
					// Math.min clamps a too-large pos to the end, so with 7 entries an ad at pos
					// 10 is appended at index 7.
					for(Map.Entry<Integer, ArrayList<AdContent>> adEntry : groupedAdList.entrySet()) {
						AdContent ad = ContentUtil.getRandomAd(adEntry.getValue(), "info");
						if(ad != null) {
							objects.add(Math.min(ad.pos, objects.size()), ad);
						}
					}
				}
				mAdapter.addAll(objects);
				mAdapter.notifyDataSetChanged();
				mListView.setShowFooter();

				// Posts message 1 to the activity handler after 100 ms, but only on a first load
				// while the activity reports tab 0.
				if (mLoadType == REQUEST_FIRST) {//是第一次加载数据并且在秀场界面
					if(mContext.getSelectTab() == 0) {//秀场
						mContext.mHandler.sendEmptyMessageDelayed(1, 100);
					}
				}
			} else {
				if (mLoadType == REQUEST_FIRST) {
					// On an empty first load, connectivity decides between the EMPTY and NET_ERROR
					// states; the footer is hidden for any empty load.
					mStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
				}
				mListView.setHideFooter();
			}
		}
	}

}
