/*
 * Base for play-page fragments that adds a factory for a styled header TextView and an abstract
 * hook for the next video, on top of BaseAdFragment's ad cache.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.util.TypedValue;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;

import unnamed.DensityUtils;

/**
 * 播放页面的fragment
 */
public abstract class BasePlayFragment extends BaseAdFragment {

	/**
	 * 返回PlayFragment的header
	 */
	public TextView getHeaderTextView() {
		TextView textView = new TextView(getActivity());
		// The 10 dp padding is converted to pixels so it keeps its size across screen densities.
		int padding = DensityUtils.dip2px(getActivity(), 10.0F);
		textView.setPadding(padding, padding, padding, padding);
		textView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		textView.setTextColor(getResources().getColor(R.color.text_color_gray));
		// COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels; the
		// default sp unit would scale the size a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WaquApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.text_size_mid));
		return textView;
	}

	/**
	 * 返回PlayFragment下一个要播放的视频
	 */
	public abstract Video getPlayNexter();
}
