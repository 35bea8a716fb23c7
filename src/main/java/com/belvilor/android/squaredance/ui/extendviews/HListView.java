/*
 * A horizontal scroll view that holds a single horizontal LinearLayout. setAdapter calls getView
 * for every adapter position up front, with no recycling, and wraps each view in its own
 * LinearLayout. The raw item views are kept in mItemList so that checkedItem can restyle them
 * later. Taps are filtered through preIndex: a tap on the already-chosen position is ignored, and
 * a new position is recorded and forwarded only while the listener reports no data loading.
 * Changes to adapter data appear only after setAdapter is called again.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

public class HListView extends HorizontalScrollView {

	private BaseAdapter mAdapter;

	private int mDivider;

	private LinearLayout mViewItemContainer;

	private LinearLayout.LayoutParams mLayoutParams;

	HListView.OnItemClickListener mOnItemClickListener;

	private HListView.OnHScrollListener mHScrollListener;

	private List<View> mItemList;
	
	int preIndex;

	public HListView(Context context) {
		super(context);
		init();
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		// The default gap of 8dp is converted to pixels. setDivider changes it only for item views
		// built by a later setAdapter call.
		mDivider = DensityUtils.dip2px(getContext(), 8);
		mItemList = new ArrayList<View>();
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mViewItemContainer = new LinearLayout(getContext());
		mViewItemContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mViewItemContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setDivider(int divider) {
		mDivider = divider;
	}

	/**
	 * Every item view must contain tv_topic_name and rlayout_topic_pic. An index outside the list
	 * leaves all items unselected. This does not change preIndex; initPreIndex(int) does that.
	 */
	public void checkedItem(int checkedIndex) {
		for (int index = 0; index < mItemList.size(); index++) {
			View v = mItemList.get(index);
			if (index != checkedIndex) {
				TextView tv = (TextView) v.findViewById(R.id.tv_topic_name);
				tv.setTextColor(getContext().getResources().getColor(
						R.color.like_tab_text_color));
				View vTopicPic = v.findViewById(R.id.rlayout_topic_pic);
				vTopicPic.setSelected(false);
			} else {
				TextView tv = (TextView) v.findViewById(R.id.tv_topic_name);
				tv.setTextColor(getContext().getResources().getColor(
						R.color.blue_normal));
				View vTopicPic = v.findViewById(R.id.rlayout_topic_pic);
				vTopicPic.setSelected(true);
			}
		}
	}
	
	public void initPreIndex(){
		preIndex = 0;
	}
	
	public void initPreIndex(int index){
		preIndex = index;
	}

	public void setAdapter(BaseAdapter adapter) {
		// After preIndex is reset to 0, a tap on the first item is ignored until another item has
		// been chosen.
		initPreIndex();
		mItemList.clear();
		mViewItemContainer.removeAllViews();
		mAdapter = adapter;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				// A null convertView and a null parent make the adapter build a fresh view for
				// each position.
				View view = adapter.getView(i, null, null);
				LinearLayout item;
				// The first item gets no left margin and each later one gets mDivider. With the
				// default 8dp, item 1 sits 8dp to the right of item 0.
				if (i == 0) {
					item = wrapItem(view, 0, 0);
				} else {
					item = wrapItem(view, mDivider, 0);
				}
				// The inner view is stored, not its wrapper, so that checkedItem's findViewById
				// calls search the item's own layout.
				mItemList.add(view);
				mViewItemContainer.addView(item, mLayoutParams);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(preIndex == position) {
							return;
						}
						// While data is loading the tap is dropped and preIndex is kept, so the
						// same item can be tapped again later.
						if (mOnItemClickListener != null && !mOnItemClickListener.isDataLoading()) {
							preIndex = position;
							mOnItemClickListener.onItemClick(v, position);
						}
					}
				});
			}
		}
	}

	private LinearLayout wrapItem(View view, int leftMargin, int rightMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(leftMargin, 0, rightMargin, 0);
		view.setLayoutParams(params);
		LinearLayout container = new LinearLayout(getContext());
		container.addView(view);
		return container;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mHScrollListener != null) {
			// The listener is told before the superclass handles the scroll change.
			mHScrollListener.onHScroll(this, getScrollX(), getScrollY());
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnItemClickListener(
			HListView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnHScrollListener(
			HListView.OnHScrollListener onHScrollListener) {
		mHScrollListener = onHScrollListener;
	}

	public static abstract interface OnHScrollListener {
		public abstract void onHScroll(View view, int x, int y);
	}

	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(View view, int position);
		/**
		 * This is asked on every tap that reaches a new position, before onItemClick is called.
		 */
		public abstract boolean isDataLoading();
	}
}
