/*
 * Inflates a title-bar layout into this LinearLayout and exposes its child views as public fields
 * that screens configure directly. Only the back view gets a click handler, which finishes the
 * hosting Activity unless it has been disabled.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class BaseTitleBar extends LinearLayout implements View.OnClickListener{

	public TextView mTitleContent;
	public View mBackView;
	public TextView mAction;
	public TextView mAction3;

	public View mTitleBarView;
	public View mNaviView;
	public ImageView mImageLogo;
	public ImageView mTitleImageLogo;

	public ImageButton mImageAction;
	public ImageButton mImageAction2;
	public ImageButton mImageSearch;
	public ImageButton mImageMyVideo;

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseTitleBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The layout is inflated with this as the parent, so its children become direct children
		// and the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.include_base_title_bar, this);
		mTitleBarView = findViewById(R.id.v_title_bar);
		mBackView = findViewById(R.id.v_back);
		mTitleImageLogo = (ImageView) findViewById(R.id.img_title_logo);
		mImageLogo = (ImageView) findViewById(R.id.img_logo);
		mTitleContent = (TextView) findViewById(R.id.tv_title_content);
		mNaviView = findViewById(R.id.v_navi_area);
		mImageSearch = (ImageButton) findViewById(R.id.img_search);
		mImageMyVideo = (ImageButton) findViewById(R.id.img_myvideo);
		mImageAction = (ImageButton) findViewById(R.id.img_action);
		mImageAction2 = (ImageButton) findViewById(R.id.img_action2);
		mAction = (TextView) findViewById(R.id.btn_action);
		mAction3 = (TextView) findViewById(R.id.btn_action3);

		// No other button gets a listener here; callers attach their own.
		mBackView.setOnClickListener(this);
		// Runs during construction, so an override in a subclass executes before that subclass's
		// own fields are initialised.
		setTextViewStyle();
	}

	private void setImage() {
	}

	public void setTextViewStyle(){	}

	public void setTitleBgResource(int resId) {
		mTitleBarView.setBackgroundResource(resId);
	}

	@Override
	public void onClick(View view) {
		// Does nothing while the back view is disabled or when the context is not an Activity.
		if (mBackView.isEnabled() && getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * 禁用返回按钮
	 */
	public void setTitleBackInvalid() {
		mBackView.setEnabled(false);
	}

	/**
	 * 隐藏导航view
	 */
	public void setNaviViewHide(){
		mNaviView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏/显示操作按钮
	 * @param visible
	 */
	public void setActionVisible(boolean visible) {
		if(visible) {
			mAction.setVisibility(View.VISIBLE);
		} else {
			mAction.setVisibility(View.GONE);
		}
	}
}
