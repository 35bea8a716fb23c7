/*
 * Shows a horizontal topic filter in two header views, one built in code and a cover copy from the
 * layout, and keeps their selection and scroll in step. getTopicList builds the topics, and
 * setTopicFilterHeader and reloadData choose the selected cid. Item clicks either open search or
 * switch the topic and call the subclass's loadDataByTopic. A receiver reloads the header on
 * topic-change broadcasts. initHeaderView must run before the other header methods, because they
 * use both views.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.SearchActivity;
import com.belvilor.android.squaredance.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.squaredance.ui.extendviews.HListView;

import java.util.List;

import unnamed.DaoFactory;
import unnamed.CollectionUtils;
import unnamed.StringUtils2;

public abstract class BaseTopicFilterFragment extends BaseFragment 
		implements HListView.OnItemClickListener {

	protected FilterTopicHeaderView mHeaderView;
	protected FilterTopicHeaderView mCoverHeaderView;
	protected View mRootView;
	protected boolean isLoading; 
	protected String mTopicCid;
	Activity mActivity;
	
	private TopicChangeReceiver mTopicChangeReceiver;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity; 
	}

	@Override
	public boolean isDataLoading() {
		return false;
	}

	/**
	 * Both views share this fragment as their click listener, and each gets its own scroll
	 * listener that mirrors its offset into the other.
	 */
	protected void initHeaderView(View rootView) {
		mHeaderView = new FilterTopicHeaderView(mActivity);
		mCoverHeaderView = (FilterTopicHeaderView) rootView.findViewById(R.id.fth_view);
		mHeaderView.setTopicOnClickListener(this);
		mCoverHeaderView.setTopicOnClickListener(this);
		mHeaderView.mTopicListView.setOnHScrollListener(new MyHScrollListener());
		mCoverHeaderView.mTopicListView.setOnHScrollListener(new MyHScrollListener());
	}

	protected void setTopicFilterHeader() {
		List<Topic> listTopic = getTopicList();
		mHeaderView.setTopics(listTopic);
		mCoverHeaderView.setTopics(listTopic);

		// A Topic holding only the cid serves as the key for indexOf and contains.
		Topic t = new Topic();
		// Three topics means only the fixed ones from getTopicList, so cid "3" is selected.
		// Otherwise the stored cid is kept if the list contains it, and "2" is used if not.
		if(listTopic.size() == 3) {
			mTopicCid = "3";
			t.cid = mTopicCid;
			mHeaderView.checkedTopic("3");
			mHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));

			mCoverHeaderView.checkedTopic("3");
			mCoverHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));
		}else {
			t.cid = mTopicCid;
			if (StringUtils2.isEmpty(mTopicCid) || !listTopic.contains(t)) {
				mTopicCid = "2";
			}

			mHeaderView.checkedTopic(mTopicCid);
			mCoverHeaderView.checkedTopic(mTopicCid);
		}
		
		// Hiding the cover is posted to the view's queue, so it runs after the current work on the
		// UI thread.
		mCoverHeaderView.post(new Runnable() {
			
			@Override
			public void run() {
				mCoverHeaderView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 先从数据库取最多10个话题，再加入固定类型的话题
	 */
	protected List<Topic> getTopicList() {
		// Example: 12 stored topics are cut to the first 10. Then "2" and "3" are inserted at the
		// front in that order and "4" is appended, giving 13. If findAll returns an empty list,
		// the result is just "2", "3", "4".
		List<Topic> listTopic = DaoFactory.getDao(TopicDao.class).findAll();
		if(!CollectionUtils.isEmpty(listTopic) && listTopic.size() > 10) {
			listTopic = listTopic.subList(0, 10);
		}
		listTopic.add(0, TopicContent.getTopicByType("3"));
		listTopic.add(0, TopicContent.getTopicByType("2"));
		listTopic.add(TopicContent.getTopicByType("4"));
		return listTopic;
	}

	@Override
	public void onItemClick(View view, int position) {
		Topic topic = (Topic) mHeaderView.mTopicAdapter.getList().get(position);
		// Topic "4", the last entry, starts a search instead of filtering. The lists' pre-index
		// goes back to the current topic, or is reset when there is none, and mTopicCid is left
		// unchanged.
		if("4".equals(topic.cid)){
			if(StringUtils2.isEmpty(mTopicCid)){
				mHeaderView.mTopicListView.initPreIndex();
				mCoverHeaderView.mTopicListView.initPreIndex();
			}else{
				mHeaderView.mTopicListView.initPreIndex(mHeaderView.getTopicIndex(mTopicCid));
				mCoverHeaderView.mTopicListView.initPreIndex(mCoverHeaderView.getTopicIndex(mTopicCid));
			}

			// 进行搜索操作
			SearchActivity.invoke(mActivity, getRefer() + "trc");
		}else {
			mHeaderView.mTopicListView.checkedItem(position);
			mCoverHeaderView.mTopicListView.checkedItem(position);

			mHeaderView.mTopicListView.initPreIndex(position);
			mCoverHeaderView.mTopicListView.initPreIndex(position);

			mTopicCid = topic.cid;
			loadDataByTopic(2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unRegisterReceiver();
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		mTopicChangeReceiver = new TopicChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_save_topic");
		// Registered on the application context, so it is only released by the unregister call in
		// onDestroy.
		WaquApplication.getInstance().registerReceiver(mTopicChangeReceiver, intentFilter);
	}

	/**
	 * 取消广播注册
	 */
	private void unRegisterReceiver() {
		if(mTopicChangeReceiver != null) {
			WaquApplication.getInstance().unregisterReceiver(mTopicChangeReceiver);
		}
	}

	/**
	 * 重新加载话题头部
	 */
	final void reloadData() {
		// Does nothing before the root view exists; missing header views are rebuilt from it
		// first.
		if (mRootView == null) return;
		List<Topic> listTopic = getTopicList();
		if (mHeaderView == null || mCoverHeaderView == null) {
			initHeaderView(mRootView);
		}
		mHeaderView.setTopics(listTopic);
		mCoverHeaderView.setTopics(listTopic);
		Topic t = new Topic();
		t.cid = mTopicCid;
		if(listTopic.size() == 3) {
			mTopicCid = "3";
			t.cid = mTopicCid;
			mHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));
			mCoverHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));
		}else if(StringUtils2.isEmpty(mTopicCid) || !listTopic.contains(t)){
			mTopicCid = "";
			mHeaderView.mTopicListView.initPreIndex();
			mHeaderView.mTopicListView.scrollTo(0, 0);
			mCoverHeaderView.mTopicListView.initPreIndex();
			mCoverHeaderView.mTopicListView.scrollTo(0, 0);

			loadDataByTopic(2);
		}else {
			mHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));
			mCoverHeaderView.mTopicListView.initPreIndex(listTopic.indexOf(t));
		}
		mHeaderView.checkedTopic(mTopicCid);
		mCoverHeaderView.checkedTopic(mTopicCid);

		mCoverHeaderView.post(new Runnable() {
			
			@Override
			public void run() {
				mCoverHeaderView.setVisibility(View.GONE);
			}
		});

	}

	protected abstract void loadDataByTopic(int type);

	protected abstract String getRefer();

	/**
	 * 监听头部滚动的事件
	 */
	public class MyHScrollListener implements HListView.OnHScrollListener {

		@Override
		public void onHScroll(View view, int l, int t) {
			// Each list copies the other's offset, and the check on the source view picks the
			// direction.
			if (view == mHeaderView.mTopicListView) {
				mCoverHeaderView.mTopicListView.scrollTo(l, t);
			}else if (view == mCoverHeaderView.mTopicListView) {
				mHeaderView.mTopicListView.scrollTo(l, t);
			}
		}
	}

	/**
	 * 标签改变接收者
	 */
	private class TopicChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("package");
			// Broadcasts whose "package" extra is not this app, or that arrive while the activity
			// is finishing, are ignored.
			if(!context.getPackageName().equals(packageName) || mActivity.isFinishing()) {
				return;
			}

			int action = intent.getIntExtra("change_topic", 0);
			// Actions 1, 2 and 3 all reload the header; 0, the default when the extra is absent,
			// and any other value do nothing.
			switch (action) {
			case 1:
				reloadData();
				break;
			case 2:
				reloadData();
				break;
			case 3:
				reloadData();
				break;
			}
		}
	}
}
