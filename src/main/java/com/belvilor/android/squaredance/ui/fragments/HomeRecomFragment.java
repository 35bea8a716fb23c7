/*
 * Shows one category's home feed as a list that refreshes on pull and pages on scroll, with a
 * search bar as the list header. Loading is done by LoadDataTask, which reads and writes this
 * fragment's package-visible fields (mContent, isLoading, mAdapter, mListView, mStatusView)
 * directly. Action 2 reloads the first page and replaces the list; action 3 fetches the page after
 * mContent.last_pos and appends it. The root view and its content are built once and reused across
 * onCreateView calls. onAttach must run before onCreateView because initView and the analytics
 * calls use mActivity.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.SearchActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.HeaderSearchView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.widget.QuickReturnListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;

import unnamed.DensityUtils;

public class HomeRecomFragment extends BaseAdFragment implements OnClickListener,
		OnLoadErrorListener, OnPullDownListener {

	/**
	 * Sequence value from the arguments; onFragmentResume overwrites it before logging the page
	 * view.
	 */
	public long mRseq;
	public Category mCat;

	BaseActivity mActivity;

	CardContent mContent;
	HomeAdapter mAdapter;
	QuickReturnListView mListView;
	LoadStatusView mStatusView;
	private HeaderSearchView mStickySearchView;
	private HeaderSearchView mHeaderSearchView;

	/**
	 * Set by LoadDataTask.onPreExecute and cleared in its onSuccess and onError; refreshData does
	 * nothing while it is true.
	 */
	public boolean isLoading;
	/**
	 * refreshData clears this so the next onRefresh skips the "ntype:0" event, since refreshData
	 * already logged "ntype:2"; onRefresh sets it back to true each time.
	 */
	public boolean isPullRefresh = true;

	/**
	 * onCreate reads both values back from the arguments without a null check, so instances should
	 * be made through this factory.
	 */
	public static HomeRecomFragment getInstance(long rseq, Category cat) {
		HomeRecomFragment fragment = new HomeRecomFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		bundle.putSerializable("category", cat);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRseq = getArguments().getLong("rseq");
		mCat = (Category) getArguments().getSerializable("category");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view setup and the first load happen only on the first call; later calls
		// return the same view with its loaded cards.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.layer_home, null);
			initView();
			requestLoadData(2);
		}

		// A view can have only one parent, so it is detached from the old container before being
		// returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (null != parent) {
			parent.removeView(mRootView);
		}
		
		return mRootView;
	}

	public void onFragmentResume(String fromType, String colName, long rseq) {
		mRseq = rseq;
		Analytics.getInstance().pageView(
				new String[]{"refer:phome",
						"info:" + colName, 
						"ptype:" + fromType,
						"rseq:"  + mRseq});
		onFragmentResume();
	}

	private void initView() {
		mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (QuickReturnListView) mRootView.findViewById(R.id.home_list);

		mHeaderSearchView = new HeaderSearchView(mActivity);
		mListView.addHeaderView(mHeaderSearchView);
		mAdapter = new HomeAdapter(mActivity, "phome", this);
		mAdapter.setAbsView(mListView);
		mListView.setAdapter(mAdapter);

		mStickySearchView = (HeaderSearchView) mRootView.findViewById(R.id.view_search);
		// Pairs the in-list search header with the fixed search view from the layout; both get
		// this fragment as click listener below.
		mListView.setCoverLayView(mHeaderSearchView, mStickySearchView);
		mListView.setShowHeader();
		mListView.setOnPullDownListener(this);
		mStatusView.setLoadErrorListener(this);

		// Only category id "3" gets a 10 dp gap between rows, converted to pixels for the screen
		// density.
		if (null != mCat && "3".equals(mCat.cid)) {
			mListView.setDividerHeight(DensityUtils.dip2px(mActivity, 10.0F));
		}
		
		mHeaderSearchView.setOnClickListener(this);
		mStickySearchView.setOnClickListener(this);
	}

	/**
	 * A new task is created on every call and reports back into this fragment's fields.
	 */
	public void requestLoadData(int loadAction) {
		LoadDataTask loadDataTask = new LoadDataTask(this, loadAction);
		loadDataTask.start(CardContent.class);
	}

	public void updateTextView() {
		if (mRootView == null || mAdapter == null) {
			return;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshData() {
		// Skipped until the view exists or while a load is running.
		if (mRootView == null || isLoading) {
			return;
		}
		isPullRefresh = false;
		Analytics.getInstance().event("refresh",
				new String[] {"refer:" + mActivity.getRefer(),
							  "ntype:2"
				});
		
		if(mAdapter != null) {
			// With nothing shown, it loads directly; otherwise the list is put into its refresh
			// state.
			if (mAdapter.getCount() == 0) {
				requestLoadData(2);
			} else {
				mListView.update2RefreshStatus();
			}
		}
	}

	public boolean isExist() {
		return mRootView != null;
	}

	@Override
	public void onError() {
		requestLoadData(2);
	}

	@Override
	public void onEmptyError() {
		requestLoadData(2);
	}

	@Override
	public void onRefresh() {
		requestLoadData(2);
		// The request is started before the event is logged; referCid falls back to "2" when there
		// is no category.
		if (isPullRefresh) {
			Analytics.getInstance().event("refresh",
					new String[]{"refer:" + mActivity.getRefer(),
								 "ntype:0",
								 "referCid:" + (mCat == null ? "2" :mCat.cid) });
		}
		isPullRefresh = true;
	}

	@Override
	public void onMore() {
		// A load-more needs at least one row shown. A null mContent only ends the load-more state.
		// last_pos "-1", or fewer than 10 rows (the page size LoadDataTask asks for), means there
		// is no further page; for example, 7 rows after the first load stops here.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			if (mContent == null) {
				mListView.loadMoreComplete();
			} else if ("-1".equals(mContent.last_pos) 
					|| mAdapter.getCount() < 10) {
				return;
			} else {
				mListView.setShowFooter();
				requestLoadData(3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Either search view opens search, but only when a category was given.
		if (v == mHeaderSearchView || v == mStickySearchView) {
			if (null != mCat) {
				SearchActivity.invoke(mActivity, mActivity.getRefer());
			}
		}
	}
}
