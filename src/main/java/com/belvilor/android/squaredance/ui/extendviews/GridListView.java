/*
 * A ScrollOverListView that reports the direction of each vertical finger drag to an optional
 * listener, then passes every event on to the normal touch handling.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

public class GridListView extends ScrollOverListView {
	int mMotionY;

	public GridListView(Context context) {
		super(context);
	}

	public GridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GridListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private OnListViewScrollLister mListener;
	public void setOnListViewScrollLister(OnListViewScrollLister listener){
		mListener = listener;
	}

	/**
	 * Each ACTION_MOVE is compared with the previous sample, not with the down point. For example,
	 * Y going from 300 to 320 gives dy = 20 and onScroll(true). A move with no change gives no
	 * call.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mMotionY;
			if (dy > 0) {
				if(mListener!=null)
					mListener.onScroll(true);
			} else if (dy < 0) {
				if(mListener!=null)
					mListener.onScroll(false);
			}
			mMotionY = y;
		}
		return super.dispatchTouchEvent(event);
	}

	public interface OnListViewScrollLister{
		public void onScroll(boolean isScrollDown);
	}
}
