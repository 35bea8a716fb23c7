/*
 * Provides ready-made animations. Two are half-turn rotations about a view's centre, in opposite
 * directions, and one is a looping frame animation for the searching state. No duration is set on
 * the rotations here.
 */
package com.belvilor.android.squaredance.ui.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

	/**
	 * 创建-180度旋转的动画
	 */
	public static RotateAnimation createReverseAnimation() {
		// Pivots at 0.5 of the view's own width and height, turning from -180 degrees back to 0.
		RotateAnimation animation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		return animation;
	}
	
	/**
	 * 创建180度旋转的动画
	 */
	public static RotateAnimation createPopAnimation() {
		// Mirrors createReverseAnimation, going from 0 to -180 degrees about the centre.
		RotateAnimation animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		return animation;
	}

	/**
	 * 搜索中frameDrawable
	 */
	public static AnimationDrawable searchFrameAnimation(Context context) {
		AnimationDrawable ad = new AnimationDrawable();
		for (int i = 1; i <= 4; i++) {
			// Looks up drawables ic_search_ap_1 to ic_search_ap_4 by name. A missing name gives id
			// 0, and getDrawable then throws Resources.NotFoundException.
			int id = context.getResources().getIdentifier("ic_search_ap_" + i,"drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(id);
			ad.addFrame(drawable, 200);
		}
		// Four frames of 200 ms each make an 800 ms cycle that repeats until stopped.
		ad.setOneShot(false);
		return ad;
	}
}
