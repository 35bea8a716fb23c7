/*
 * Item view for a live entry with a picture and an online count. Each constructor inflates
 * live_recommend_item_view into this layout and calls initView. initView finds the two child views
 * and sizes the picture. setData then fills them from a Live.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.squaredance.R;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public class RecommendLiveItemView extends RelativeLayout implements
		View.OnClickListener {
	private ImageView mLivePic;
	private TextView mOnLineCount;

	public RecommendLiveItemView(Context context) {
		super(context);
		// All three constructors repeat the same inflate-then-initView steps, so a layout change
		// must be made in each.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.live_recommend_item_view, this);
		initView(view);
	}

	public RecommendLiveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.live_recommend_item_view, this);
		initView(view);
	}

	public RecommendLiveItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.live_recommend_item_view, this);
		initView(view);
	}

	public void initView(View view) {
		mLivePic = (ImageView) view.findViewById(R.id.recommend_live_pic);
		mOnLineCount = (TextView) view.findViewById(R.id.tv_online_count);
		// The picture is a square a third of the screen wide. For example, a 1080 px wide screen
		// gives 360 × 360 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(getContext()) / 3,
				DensityUtils.getScreenWidth(getContext()) / 3);
		mLivePic.setLayoutParams(layoutParams);

		setOnClickListener(this);
	}

	public void setData(Live live) {
		// A null live, an empty imageUrl or a count of zero or less leaves the related view
		// showing whatever it held before.
		if (null != live){
			if (StringUtils2.isNotEmpty(live.imageUrl)) {
				ImageLoader.display(live.imageUrl, mLivePic);
			}
			if(live.onlineCount > 0){
				// For example, onlineCount 1200 shows "1200在线".
				mOnLineCount.setText(live.onlineCount + "在线");
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
