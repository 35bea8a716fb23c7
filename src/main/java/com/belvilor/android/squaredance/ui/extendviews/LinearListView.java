/*
 * A non-scrolling list. setAdapter builds every item view at once into this LinearLayout,
 * optionally after a header view and with plain divider views between items. Spacing, divider
 * height, divider color, the footer flag, the header and the listener are read only inside
 * setAdapter, so they must be set before it.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

public class LinearListView extends LinearLayout implements View.OnClickListener {

	private AbsListAdapter mAdapter;
	private int mSpacing;
	private int mDivResId;
	private int mColorResId;
	private View mHeaderView;
	private boolean mEnabled = true;
	private OnItemClickListener mItemListener;

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
	}

	/**
	 * 设置分隔线高度(像素)
	 */
	public void setDivider(int resId) {
		// The value is used directly as a pixel height, and any value of 0 or less means no
		// dividers are added.
		mDivResId = resId;
	}

	/**
	 * 设置分割线颜色
	 */
	public void setDividerColor(int resId) {
		// The value is passed straight to setBackgroundColor, so it is taken as a color value.
		mColorResId = resId;
	}

	/**
	 * 设置最后一个条目后面是否也添加分隔线
	 * */
	public void setFooterEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}

	public AbsListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(AbsListAdapter adapter) {
		if (getChildCount() > 0) {
			removeAllViews();
		}
		if (mHeaderView != null) {
			addView(mHeaderView);
		}
		mAdapter = adapter;
		// The adapter must not be null, because getCount is called on it directly.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View view = mAdapter.getView(i, null, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Spacing is applied as a left margin on every item, including the first.
			if (mSpacing > 0) {
				params.setMargins(mSpacing, 0, 0, 0);
			}
			view.setLayoutParams(params);
			// The position tag and click handler are attached only if a listener was set before
			// this call, because onClick casts that tag.
			if (mItemListener != null) {
				view.setTag(i);
				view.setOnClickListener(this);
			}
			addView(view);
			// With 3 items and the footer enabled, the result is item, divider, item, divider,
			// item, divider. With the footer disabled, the last divider is omitted.
			if (mEnabled) {
				addDividerView();
			} else if (i != mAdapter.getCount() - 1) {// 最后一个条目没有分隔线
				addDividerView();
			}
		}
	}

	private void addDividerView() {
		if (mDivResId > 0) {
			View dividerView = new View(getContext());
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, mDivResId);
			dividerView.setLayoutParams(params);
			dividerView.setBackgroundColor(mColorResId);
			addView(dividerView);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemListener = listener;
	}

	@Override
	public void onClick(View v) {
		mItemListener.onItemClick(this, v, (Integer) v.getTag());
	}

	public interface OnItemClickListener {
		public abstract void onItemClick(View parent, View view, int position);
	}
}
