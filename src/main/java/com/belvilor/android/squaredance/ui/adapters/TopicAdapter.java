package com.belvilor.android.squaredance.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.squaredance.ui.BaseActivity;

/**
 * 过滤栏(FilterTopicHeaderView)里的频道, 第一个是"全部"
 */
public class TopicAdapter extends TopicMenuAdapter {

	private boolean isClickable = true;

	public TopicAdapter(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 不可点时不能切换频道
	 */
	public void setClickable(boolean clickable) {
		isClickable = clickable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setEnabled(isClickable);
		return view;
	}
}
