package com.belvilor.android.squaredance.ui;

import android.view.animation.AnimationUtils;

import com.belvilor.android.squaredance.R;

class BlutoothShareActivity$1 implements Runnable{
	final BlutoothShareActivity activity;

	BlutoothShareActivity$1(BlutoothShareActivity activity){
		this.activity=activity;
	}

	@Override
	public void run(){
		activity.mShareLayout.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_in_bottom));
	}
}
