/*
 * Base fragment with no-op lifecycle hooks for subclasses to override and a back-press hook that
 * returns false unless overridden. It also has a helper that finds an ImageView by id under a view
 * and shows a drawable resource in it through ImageLoader.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

import unnamed.ImageLoader;

public abstract class BaseFragment extends Fragment implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	public void onFragmentResume() {}
	
	public void onFragmentPause() {}
	
	public void refreshData() {}
	
	public void destroy() {}
	
	public boolean onBackPressed() {
		return false;
	}
	
	protected void loadImage(View view, int imgId, int rid) {
		ImageView imageView = (ImageView) view.findViewById(imgId);
		ImageLoader.displayResource(rid, imageView);
	}
}
