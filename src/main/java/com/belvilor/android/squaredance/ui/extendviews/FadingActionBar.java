/*
 * Inflates an action-bar layout into this RelativeLayout, exposes its buttons and centre text for
 * callers to configure, and finishes the hosting Activity when the back button is tapped.
 * setTitleStyle switches the back icon between two drawables, and init applies the true variant.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class FadingActionBar extends RelativeLayout implements View.OnClickListener{

	public TextView mCenterTv;
	public ImageButton mBackBtn;
	public ImageButton mFirstBtn;
	public ImageButton mSecondBtn;
	public TextView mThirdBtn;
	
	public FadingActionBar(Context context) {
		super(context);
		init();
	}

	public FadingActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	public FadingActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_fading_action_bar, this);

		mBackBtn = (ImageButton) findViewById(R.id.img_back);
		mFirstBtn = (ImageButton) findViewById(R.id.imgbtn_fisrt_action);
		mSecondBtn = (ImageButton) findViewById(R.id.imgbtn_second_action);
		mThirdBtn = (TextView) findViewById(R.id.imgbtn_third_action);
		mCenterTv = (TextView) findViewById(R.id.tv_center);

		// Only the back button gets a listener here; the action buttons are left for callers.
		mBackBtn.setOnClickListener(this);
		// Every new bar starts with the true variant's icon. Calling setTitleStyle(false) switches
		// it to ic_back_2.
		setTitleStyle(true);
	}

	/**
	 * 设置标题栏样式
	 */
	public void setTitleStyle(boolean orange) {
		if(orange) {
			mBackBtn.setImageResource(R.drawable.ic_video_play_back_nor);
		} else {
			mBackBtn.setImageResource(R.drawable.ic_back_2);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A non-Activity context makes this do nothing.
		if(getContext() instanceof Activity) {
			((Activity)getContext()).finish();
		}
	}
}
