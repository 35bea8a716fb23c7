/*
 * Shows a fixed prompt title followed by suggested search keywords, each drawn as underlined red
 * text that reports its text to an OnRecommonKeyClickListener when tapped. init inflates the layer
 * layout into this view and keeps its content row. loadSearchKeyData rebuilds that row from a list
 * and keeps at most the first three keywords.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.StringUtils2;

public class SearchRecommonKeyView extends LinearLayout {

	private LinearLayout mContentLayout;

	OnRecommonKeyClickListener mListener;
	
	public SearchRecommonKeyView(Context context) {
		super(context);
		init();
	}

	public SearchRecommonKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layer_search_recommon_key,this);
		mContentLayout = (LinearLayout) findViewById(R.id.layout_key_content);
	}
	
	/**搜索推荐关键字**/
	public void loadSearchKeyData(List<String> keys){
		// A list that CollectionUtils reports as empty leaves both the visibility and the earlier
		// content as they were.
		if(!CollectionUtils.isEmpty(keys)){
			setVisibility(View.VISIBLE);
			mContentLayout.removeAllViews();
			mContentLayout.addView(createTitleView());
			for(int index=0;index<keys.size();index++){
				// Only indexes 0 to 2 pass, so a list of five adds three keywords after the title.
				if(index <=2){
					String keyword = keys.get(index);
					mContentLayout.addView(createKeyTextView(keyword));
				}
			}//for
		}
	}
	
	/**title view**/
	private TextView createTitleView(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, DensityUtils.dip2px(getContext(), 10), 0);
		TextView mTitleView = new TextView(getContext());
		mTitleView.setTextSize(18);
		mTitleView.setSingleLine();
		mTitleView.setTextColor(getContext().getResources().getColor(R.color.black));
		mTitleView.setLayoutParams(lp);
		mTitleView.setText("您要找的是不是:");
		
		return mTitleView;
	}
	
	/**key view**/
	private TextView createKeyTextView(String key){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, DensityUtils.dip2px(getContext(), 10), 0);
		
		TextView mKeyView = new TextView(getContext());
		mKeyView.setTextSize(18);
		mKeyView.setTextColor(getContext().getResources().getColor(R.color.red_normal));
		// Caps each keyword at 200 dp, converted to pixels, so one long keyword cannot take the
		// whole row.
		mKeyView.setMaxWidth(DensityUtils.dip2px(getContext(), 200));//设置view的最大寬度一致
		mKeyView.setSingleLine();
		mKeyView.setLayoutParams(lp);
		
		mKeyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		// An empty key still produces a view that takes a slot and has a click listener, but it
		// shows no text.
		if(StringUtils2.isNotEmpty(key))
			mKeyView.setText(key);
		
		mKeyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after loading still gets clicks.
				// The reported key is the view's displayed text, which is empty when the key was
				// empty.
				if(mListener != null)
					mListener.onKeyClick(mKeyView.getText().toString());
			}
		});
		return mKeyView;
	}
	
	public void setOnRecommonKeyClickListener(OnRecommonKeyClickListener listener){
		this.mListener = listener;
	}
	
	public interface OnRecommonKeyClickListener{
		public void onKeyClick(String key);
	}
}
