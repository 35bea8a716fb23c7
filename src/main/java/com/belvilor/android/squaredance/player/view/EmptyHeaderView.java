/*
 * Header variant with no content: setupAdapter creates no adapter, so adapter stays null and the
 * base class's guards make hasVideos false, getNextVideo null and getCurVideoPos 0, while each
 * callback here does nothing.
 */
package com.belvilor.android.squaredance.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.squaredance.content.AbstractPlayCardContent;

public class EmptyHeaderView extends AbstractPlayHeaderView {

	public EmptyHeaderView(Context context, String sourceId) {
		super(context, sourceId);
	}

	public EmptyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setupAdapter() {
	}

	@Override
	public void bindContent(AbstractPlayCardContent playCard) {
	}
	
	@Override
	protected void onRefresh() {
	}

	@Override
	public void onItemClick(View v, int position) {
	}
	
	@Override
	public void onClick(View v) {
	}
	
}
