/*
 * Records the last disallow-intercept request. For multi-touch events while interception is
 * disallowed, it re-allows interception for that one dispatch and then restores the flag. An
 * exception thrown during dispatch is logged and the dispatch is retried once outside the try.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.ErrorLogger;

public class CustomViewPager extends ViewPager{

	private boolean mIsDisallowIntercept = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 

	@Override 
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mIsDisallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	} 

	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			if(ev.getPointerCount() > 1 && mIsDisallowIntercept) {//支持多点触控   
				requestDisallowInterceptTouchEvent(false);		
				result = super.dispatchTouchEvent(ev); 
				requestDisallowInterceptTouchEvent(true);	
			} else {
				result = super.dispatchTouchEvent(ev); 
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			result = super.dispatchTouchEvent(ev); 
		}
		return result; 
	}  
}
