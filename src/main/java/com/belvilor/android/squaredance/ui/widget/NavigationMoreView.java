/*
 * Wraps one centered TextView with a fixed height, used as a tappable status line. Callers set its
 * text and click listener through this object and add the view that getView returns to their
 * layout.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import unnamed.TextSizeUtils;

public class NavigationMoreView {
	private TextView mContentView;

	public NavigationMoreView(Context context) {
		// The width fills the parent; the height is a fixed pixel size read from the
		// topic_bar_item_height dimension.
		LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.topic_bar_item_height));
		mContentView = new TextView(context);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setTextColor(context.getResources().getColor(R.color.blue_normal));
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2.1313618E09F);
		mContentView.setLayoutParams(contentViewParams);
	}

	/**
	 * Each call applies the text_size_small dimension through TextSizeUtils, then returns the same
	 * TextView instance; no new view is created per call.
	 */
	public TextView getView() {
		TextSizeUtils.setTextSize(mContentView, R.dimen.text_size_small);
		return mContentView;
	}

	public void setStatus(String status) {
		mContentView.setText(status);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mContentView.setOnClickListener(onClickListener);
	}
}
