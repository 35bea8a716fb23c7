/*
 * Runs the home recommendation feed inside MainActivity, fetching pages of five videos over the
 * network in an AsyncTask. A first load shows a loading state and queues a delayed timeout
 * message. If data has not arrived by then, the handler offers downloaded offline videos. Each
 * response is turned into list rows, with recommended topics and randomly chosen ads mixed in
 * among the videos. The returned wids are stored in prefs and sent as "scanned" on the next first
 * load. mChooseRl is shown for an empty response and set to null once data arrives, and that null
 * value then decides whether MainActivity's floating window is visible.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.config.ParamBuilder;
import com.belvilor.android.squaredance.config.WaquAPI;
import com.belvilor.android.squaredance.content.AdContent;
import com.belvilor.android.squaredance.content.VideosContent;
import com.belvilor.android.squaredance.ui.MainActivity;
import com.belvilor.android.squaredance.ui.TopicsActivity;
import com.belvilor.android.squaredance.ui.adapters.LikeVideoListAdapter;
import com.belvilor.android.squaredance.ui.extendviews.AutoPlayListView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.utils.ContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LikeFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, LoadStatusView.OnLoadErrorListener, View.OnClickListener{

	/**
	 * REQUEST_FIRST drives the loading status, the timeout dialog and autoplay; REQUEST_PV only
	 * appends another page and ends the footer's load-more state.
	 */
	private static final int REQUEST_FIRST = 0;
	private static final int REQUEST_PV = 1;

	private View mRootView;
	private RelativeLayout mChooseRl;
	/**
	 * Holds the last parsed response, which may be null; its last_post becomes the start cursor of
	 * the next request.
	 */
	public VideosContent mVideoContent;
	public AutoPlayListView mListView;
	private LikeVideoListAdapter mAdapter;
	private LoadStatusView mStatusView;
	private MainActivity mContext;
	/**
	 * Built once on the first timeout and re-shown afterwards, so its button labels stay as they
	 * were when it was built.
	 */
	private AlertDialog mTimeoutDialog;

	public static LikeFragment getInstance(){
		return new LikeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mRootView == null){
			// Creation and the first data request happen only on the first onCreateView of this
			// instance.
			mRootView = inflater.inflate(R.layout.layer_like, null);
			initView();
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if(parent != null){
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView(){
		Button goLikeTopic = (Button) mRootView.findViewById(R.id.btn_go_like);
		mChooseRl = (RelativeLayout) mRootView.findViewById(R.id.rl_choose);
		mListView = (AutoPlayListView) mRootView.findViewById(R.id.video_list);
		mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);

		mAdapter = new LikeVideoListAdapter(mContext, "phome");
		mAdapter.setAbsView(mListView);
		mListView.setAdapter(mAdapter);

		// The first load starts as soon as the views exist, before the click, pull and error
		// listeners are set.
		requestLoadData(REQUEST_FIRST);

		mChooseRl.setOnClickListener(this);
		goLikeTopic.setOnClickListener(this);
		mListView.setOnPullDownListener(this);
		mStatusView.setLoadErrorListener(this);
	}

	/**
	 * Switches between the feed and the topic-choice prompt. After data has arrived mChooseRl
	 * becomes null, so later empty pages cannot bring the prompt back, and onFragmentResume reads
	 * null as meaning data has been shown.
	 */
	private void initView(boolean hasData){
		mContext.mFloatingWin.setVisibility(hasData ? View.VISIBLE : View.GONE );
		if(mChooseRl != null) {
			mChooseRl.setVisibility(hasData? View.GONE : View.VISIBLE);
		}
		if(hasData) {
			mChooseRl = null;
		}
	}

	/**
	 * Only redraws the current rows; it does not fetch.
	 */
	@Override
	public void refreshData() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentResume() {
		if(mListView != null){
			mListView.playCurrentVideo();
		}
		Analytics.getInstance().onPageStart("phome");

		// The floating window is touched only while tab 0 is selected, and it is shown only if
		// data has already arrived.
		if(mContext != null && mContext.getSelectTab() == 0){
			mContext.mFloatingWin.setVisibility(mChooseRl == null ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFragmentPause() {
		if(mListView != null){
			mListView.stopPlayVideo();
		}
		Analytics.getInstance().onPageEnd("phome");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_choose:
			requestLoadData(REQUEST_FIRST);
			break;
		case R.id.btn_go_like:
			TopicsActivity.invoke(mContext);
			break;
		}
	}

	/**
	 * Pull-down does nothing. New data comes from onMore, the error retry, the prompt tap, the
	 * dialog retry or requestData.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// Paging starts only once something is listed, so a pull-up on an empty list sends no
		// request.
		if(mAdapter != null && mAdapter.getCount() > 0){
			requestLoadData(REQUEST_PV);
		}
	}
	
	@Override
	public void onError() {
		requestLoadData(REQUEST_FIRST);
	}

	/**
	 * Message 0 is the first-load timeout queued in onPreExecute and removed when data arrives.
	 * Message 1 starts autoplay after a successful first load.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				loadDataErrorTip();
				break;
			case 1:
				mListView.playCurrentVideo();
				break;
			}
		};
	};
	
	private void loadDataErrorTip(){
		// No dialog appears while tab 2 is selected or the activity is finishing. It is offered
		// only when at least one downloaded video exists.
		if(mContext != null && !mContext.isFinishing() && mContext.getSelectTab() != 2){
			//说明有下载视频
			if(ZeromVideoDao.getInstance().getDownloadedList(true).size() != 0){
				if(mTimeoutDialog != null){
					if(!mTimeoutDialog.isShowing()){
						mTimeoutDialog.show();
					}
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("\u76ee\u524d\u7f51\u7edc\u4e0d\u7545\uff0c\u662f\u5426\u89c2\u770b\u79bb\u7ebf\u89c6\u9891");
					builder.setPositiveButton(mContext.getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming switches MainActivity to tab 2 and logs the event.
							mContext.setSelectTab(2);
							Analytics.getInstance().event("hsz");
						}
					});

					// The negative label is chosen by connectivity at the moment the dialog is
					// built.
					builder.setNegativeButton(NetworkUtil.isConnected(mContext) ? "\u7ee7\u7eed\u7b49\u5f85" : "\u91cd\u65b0\u52a0\u8f7d",
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retries the first load only when offline. When online it just logs,
							// leaving the pending request running; the "w" parameter records 1 or
							// 0 for connectivity.
							if(!NetworkUtil.isConnected(mContext)) {
								requestLoadData(REQUEST_FIRST);
							}
							Analytics.getInstance().event("hwl","w:" + (NetworkUtil.isConnected(mContext) ? "1" : "0"));
						}
					});
					
					// Checked again so that no dialog is shown for a finishing activity.
					if(!mContext.isFinishing()){
						mTimeoutDialog = builder.show();
					}
				}
			}
		}
	}
	
	@Override
	public void destroy() {
		if(mListView != null){
			mListView.stopPlayVideo();
		}
	}
	
	/**
	 * 当推荐Tab时重新获取数据
	 */
	public void requestData(){
		// Does nothing until the view exists. With no liked topics it shows a toast, and otherwise
		// it loads only when the list is empty.
		if(mRootView != null && mListView != null){
			if(CommonUtil.isEmpty(TopicDao.getInstance().getLikedTopics())){
				CommonUtil.showToast(mContext, R.string.action_choose_topic,Toast.LENGTH_SHORT);
			}else if(mAdapter == null || mAdapter.getCount() == 0) {
				requestLoadData(REQUEST_FIRST);
			}
		}
	}
	
	private void requestLoadData(int loadType){
		// A new task is created on each call because an AsyncTask instance can execute only once.
		new LoadDataTask(loadType).execute();
	}

	private final class LoadDataTask extends AsyncTask<String, Void, String>{

		private int mLoadType = REQUEST_PV;

		public LoadDataTask(int loadType) {
			this.mLoadType = loadType;
		}

		/**
		 * Copies the items into a List<Object> so topic and ad rows can be inserted among the
		 * videos; an empty input gives null.
		 */
		private List<Object> toObjectList(List<?> videos) {
			if (CommonUtil.isEmpty(videos)) {
				return null;
			}
			List<Object> objects = new ArrayList<Object>();
			for(Object obj : videos) {
				objects.add(obj);
			}
			return objects;
		}

		private String geRequestUrl(){
			ParamBuilder builder = new ParamBuilder();
			builder.append("size", 5);
			// pos counts the rows already in the adapter, including inserted topic and ad rows;
			// for example, five videos plus one topic row and one ad give pos 7.
			builder.append("pos", mAdapter == null ? 0 : mAdapter.getCount());
			if(mVideoContent != null){
				builder.append("start", mVideoContent.last_post);
			}
			/**如果是第一次获取(刚进到首页),则传入已经获取过的视频wid*/
			if(mLoadType == LikeFragment.REQUEST_FIRST) {
				// Sends the "~"-joined wids saved from the last non-empty response.
				builder.append("scanned",PrefsUtil.getStringPrefs("flag_latest_recom_wids", ""));
			}
			String url = String.format("http://belvilor.com/v2.1/m/and/v/%s/pv.json", PrefsUtil.getProfile());
			return WaquAPI.parseGetUrl(builder.getParamList(), url);
		}

		@Override
		protected void onPreExecute() {
			if(mLoadType == REQUEST_FIRST) {
				mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
				/*这里需要注意,当mHandler延时显示的时候,一定不能离开当前页*/
				mHandler.sendEmptyMessageDelayed(0,NetworkUtil.isConnected(mContext) ? 5*1000 : 100);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String url = geRequestUrl();
			// Runs on the background thread; the raw response string goes to onPostExecute on the
			// UI thread.
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String result) {
			// Status and autoplay are set before parsing; a null parse below then overrides the
			// status for a first load.
			if(mLoadType == REQUEST_FIRST){
				mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
				mListView.playCurrentVideo();
			}else if(mLoadType == REQUEST_PV){
				mListView.loadMoreComplete();
			}

			mVideoContent = JsonUtil.fromJson(result, VideosContent.class);
			
			if(mVideoContent == null){
				if(mLoadType == REQUEST_FIRST){
					// A parse failure shows the empty state when connected and the network error
					// otherwise. The timeout message stays queued in this branch.
					mStatusView.setStatus(NetworkUtil.isConnected(mContext) ?
							LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
				}
				mListView.setHideFooter();
			} else if(CommonUtil.isEmpty(mVideoContent.datas)){
				// An empty page shows the prompt and hides the floating window, unless data was
				// already shown earlier.
				initView(false);
			} else {
				initView(true);
				if (mLoadType == REQUEST_FIRST) {
					mHandler.removeMessages(0);
				}

				/** 记录已经获取过的视频wid */
				StringBuilder newWids = new StringBuilder();
				for (Video v : mVideoContent.datas) {
					newWids.append(v.wid).append("~");
				}
				// Overwrites the stored wids with this page only; for example, wids a and b are
				// saved as "a~b~".
				PrefsUtil.saveStringPrefs("flag_latest_recom_wids",newWids.toString());

				List<Object> objects = toObjectList(mVideoContent.datas);

				/**把推荐的话题标签展示给用户*/
				if(!CommonUtil.isEmpty(mVideoContent.recomm_topics)) {
					// The topic row goes at index 1, right after the first video.
					objects.add(1,mVideoContent.recomm_topics);
				}

				/**随机投入几条不同广告*/
				HashMap<Integer, ArrayList<AdContent>> groupedAdList = ContentUtil.getGroupedAdList(mVideoContent.flow_ads);
				if(groupedAdList != null && !groupedAdList.isEmpty()) {
					Iterator<Map.Entry<Integer, ArrayList<AdContent>>> iterator = groupedAdList.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry<Integer, ArrayList<AdContent>> entry = iterator.next();
						AdContent ac =  ContentUtil.getRandomAd(entry.getValue(),"info");
						// ac.pos is an index into the combined list, and values up to its size are
						// allowed, so an ad can be appended at the end. For example, with six rows
						// an ad at pos 3 is inserted at index 3, while one at pos 9 is skipped.
						// Each insertion shifts the rows after it, and the ads are inserted in map
						// iteration order.
						if(ac != null && ac.pos <= objects.size()){
							objects.add(ac.pos,ac);
						}
					}
				}
				// New rows are appended after those already in the adapter.
				mAdapter.addAll(objects);
				mAdapter.notifyDataSetChanged();
				mListView.setShowFooter();

				if(mTimeoutDialog != null && mTimeoutDialog.isShowing()){
					mTimeoutDialog.dismiss();
				}

				// On a first load with tab 0 selected, playback starts 100 ms later through
				// handler message 1.
				if(mLoadType == REQUEST_FIRST && mContext.getSelectTab() == 0){
					mHandler.sendEmptyMessageDelayed(1, 100);
				}
			}
		}

	}
}
