/*
 * Shows a list of topic categories from a serialized content object passed through the fragment
 * arguments, so it survives re-creation. The host activity, captured on attach, builds the
 * adapter; the root view is inflated once and reused.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.TopicStartContent;
import com.belvilor.android.squaredance.ui.TopicStartActivity;
import com.belvilor.android.squaredance.ui.adapters.TopicGroupAdapter;

public class TopicStartFragment extends BaseFragment {

	private View mRootView;
	private ListView mListView;
	private TopicGroupAdapter mAdapter;
	private TopicStartActivity mContext;
	private TopicStartContent mTopicStartContent;

	public TopicStartFragment() {
	}

	/**
	 * Keeps the content in the field and also in the arguments under "content", which onCreate
	 * reads back.
	 */
	public TopicStartFragment(TopicStartContent ts) {
		mTopicStartContent = ts;
		Bundle bundle = new Bundle();
		bundle.putSerializable("content", ts);
		setArguments(bundle);
	}

	public static TopicStartFragment getInstance(TopicStartContent ts) {
		return new TopicStartFragment(ts);
	}

	/**
	 * Counts entries in the adapter's selection cache; 0 before the view is built.
	 */
	public int getSelected() {
		return mAdapter == null ? 0 : mAdapter.mSelectCache.size();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if any other activity hosts this fragment.
		mContext = (TopicStartActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mTopicStartContent = (TopicStartContent) getArguments().getSerializable("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate only once; later calls reuse the same view and adapter.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_topic_start, null);
			initView();
		}
		// A reused view may still sit in its old container, and adding a child that already has a
		// parent throws.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if(p != null){
			p.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.list_topic_start);
		mAdapter = new TopicGroupAdapter(mContext);
		// Without content the list gets no adapter and stays empty.
		if(mTopicStartContent != null) {
			mAdapter.setList(mTopicStartContent.categories);
			mListView.setAdapter(mAdapter);
		}
	}
}
