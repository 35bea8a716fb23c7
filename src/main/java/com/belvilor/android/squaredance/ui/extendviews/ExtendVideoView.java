/*
 * Wraps a Vitamio VideoView so that the open, start, pause and stop calls reach an optional
 * VideoStatusListener after the base call, and keeps a pause flag. Touches are swallowed while the
 * hosting PlayActivity's player controller reports itself locked.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvilor.android.squaredance.ui.PlayActivity;

import io.vov.vitamio.widget.VideoView;

public class ExtendVideoView extends VideoView {

	private VideoStatusListener mStatusListener;

	public ExtendVideoView(Context context) {
		super(context);
	}

	public ExtendVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtendVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoStatusListener(VideoStatusListener listener) {
		this.mStatusListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean isLocked = false;
		if(getContext() instanceof PlayActivity){
		   // The lock is checked again on every touch event. Outside PlayActivity, touches always
		   // reach the base class.
		   isLocked = ((PlayActivity)getContext()).mPlayer.getController().isLocked();
		}
		if(isLocked){
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		if(mStatusListener != null) {
			mStatusListener.open();
		}
		// isPause is true only after pause(); opening, starting and stopping all clear it.
		isPause = false;
	}

	@Override
	public void start() {
		super.start();
		if(mStatusListener != null) {
			mStatusListener.start();
		}
		isPause = false;
	}

	@Override
	public void pause() {
		super.pause();
		if(mStatusListener != null) {
			mStatusListener.pause();
		}
		isPause =  true;
	}

	private boolean isPause = false;

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		if(mStatusListener != null) {
			mStatusListener.stop();
		}
		isPause = false;
	}



	public boolean isPause() {
		return isPause;
	}

	public interface VideoStatusListener {

		public void open();

		public void start();

		public void pause();

		public void stop();

	}
}
