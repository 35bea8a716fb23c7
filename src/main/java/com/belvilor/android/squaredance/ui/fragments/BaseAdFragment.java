/*
 * Caches native ads by list position for fragments acting as an AdPositionStore. Puts are skipped
 * until mRootView is set, and a nulled map is recreated on the next put. Lookups return null when
 * the view, the map or the entry is missing.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.belvilor.android.squaredance.ad.IBaseAd;

import unnamed.AdPositionStore;

public abstract class BaseAdFragment extends BaseFragment implements AdPositionStore {

	public View mRootView;
	public ArrayMap<Integer, IBaseAd> mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();

	@Override
	public void setNativeResponseByPosition(int position, IBaseAd ad) {
		if (mRootView == null) return;
		if (mBaiduAdMap == null) {
			mBaiduAdMap = new ArrayMap<>();
		}
		mBaiduAdMap.put(position, ad);
	}

	@Override
	public IBaseAd getNativeResponseByPosition(int position) {
		if (mRootView == null || mBaiduAdMap == null || mBaiduAdMap.isEmpty()) return null;
		if (!mBaiduAdMap.containsKey(position)) return null;
		return mBaiduAdMap.get(position);
	}
}
