/*
 * Builds a two-page pager of attention screens, an update feed at index 0 and a playlist list at
 * index 1, with a sliding tab indicator and an optional search button. onCreate builds the
 * fragments once, hands them to the pager adapter and queues a delayed task that picks the first
 * tab. The fragment array is shared state: the adapter, the page listener and the public update
 * methods all index into it with the two tab constants. A stored update count forces the update
 * tab and is cleared in onResume.
 */
package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.fragments.BaseFragment;
import com.belvilor.android.squaredance.ui.fragments.UserAttentionPlFragment;
import com.belvilor.android.squaredance.ui.fragments.UserAttentionUpdateFragment;
import com.belvilor.android.squaredance.ui.widget.PageSlidingIndicator;

import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

/**
 * 关注
 */
public class UserAttentionActivity extends BaseTabActivity implements
		View.OnClickListener {

    public static final int TAB_ATTENTION_UPDATE = 0;
    public static final int TAB_ATTENTION_PLAYLIST = 1;

	PageSlidingIndicator mIndicator;
	ViewPager mViewPager;
	BaseFragment[] mFragments;
	private TabPageIndicatorAdapter mTabAdapter;
	private ImageButton mSearchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_attention);

		initView();
		setListener();

		loadInterstitialAd(true, getRefer());
	}

    @Override
    protected void onResume() {
        super.onResume();
        // A positive update count means new videos arrived, so the update tab is shown; resetting
        // the count to 0 keeps later resumes from jumping back to it.
        if (PreferenceUtils.getInt("flag_update_video_count", 0) > 0) {
            mViewPager.setCurrentItem(0);
            PreferenceUtils.putInt("flag_update_video_count", 0);
        }
    }

    private void initView() {

        mIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
        mIndicator.setShouldExpand(true);
        mIndicator.setTextSizeId(R.dimen.text_size_big);
        mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
        mSearchBtn = (ImageButton) findViewById(R.id.btn_search_action);

        // Titles are set before the adapter is attached, and the fragments are built before
        // setAdapter, because getCount reads the array and reports 0 while it is null.
        mTabAdapter = new TabPageIndicatorAdapter(this, getSupportFragmentManager());
        mTabAdapter.mTitles = getResources().getStringArray(R.array.tab_attention);
        mFragments = new BaseFragment[]{
                UserAttentionUpdateFragment.getInstance(getReferSeq()),
                UserAttentionPlFragment.getInstance(getReferSeq()),
        };
        mViewPager.setAdapter(mTabAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new TabPageChangeListener(this));
        // SelectTabRunnable reads the update count in its constructor, here during onCreate,
        // before onResume clears it; the 20 ms delay then applies that captured value once the
        // pager is laid out.
        mViewPager.postDelayed(new SelectTabRunnable(this), 20);

        // The button is hidden while the preference is true or unset, and shown only when it is
        // stored as false.
        if (PreferenceUtils.getBoolean("sp_search_show_switch", true)) {
            mSearchBtn.setVisibility(View.GONE);
        } else {
            mSearchBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mSearchBtn.setOnClickListener(this);
    }

    public void onTouchScrollStop() {
        // The interstitial shows only while the preference keyed by this screen's refer value
        // ("plike") is empty and the activity is not finishing.
        if (!isFinishing() && StringUtils2.isEmpty(PreferenceUtils.getString(getRefer(), ""))) {
            showInterstitialAd(getRefer());
        }
    }

    @Override
	public String getRefer() {
		return "plike";
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			SearchActivity.invoke(this, getRefer());
		}
	}

	@Override
	public void onTabRefreshView() {
		// Only the fragment on the visible page reloads; other pages are left as they are.
		if (canTabRefresh() && mFragments != null && mFragments[mViewPager.getCurrentItem()] != null) {
			mFragments[mViewPager.getCurrentItem()].refreshData();
		}
	}

	/**
	 * 切换一级菜单
	 */
	public void changeUserAttentionTab(int index) {
		if (mViewPager != null) {
			// Only indices up to 1 pass, which matches the two pages; the switch goes through the
			// indicator after 150 ms rather than setting the pager directly.
			if (index <= 1) {
				mViewPager.postDelayed(new SwitchTabRunnable(this, index), 150);
			}
		}
	}

	/**
	 * 更新关注列表
	 *
	 * @param isNetWork 为 true 时跳过当前显示的Tab
	 */
	public void updateAttentionPlTab(boolean isNetWork) {
	    if (mFragments == null || mViewPager == null) {
	        return;
        }

        // With isNetWork true and the update tab visible, only the playlist tab is updated; with
        // isNetWork false both tabs are updated.
        if(mFragments[TAB_ATTENTION_UPDATE] != null && !(isNetWork && TAB_ATTENTION_UPDATE == mViewPager.getCurrentItem())) {
            UserAttentionUpdateFragment updateUaf = (UserAttentionUpdateFragment)mFragments[TAB_ATTENTION_UPDATE];
            updateUaf.updateAttentionPl();
        }

		if(mFragments[TAB_ATTENTION_PLAYLIST] != null && !(isNetWork && TAB_ATTENTION_PLAYLIST == mViewPager.getCurrentItem())) {
			UserAttentionPlFragment plUaf = (UserAttentionPlFragment)mFragments[TAB_ATTENTION_PLAYLIST];
			plUaf.updateAttentionPl();
		}
	}

	/**
	 * 本地刷新
	 */
	public void updateLocalVideoView() {
	    // Runs only when the network is unavailable; online data is not reloaded here.
	    if (NetworkUtils.isNetworkAvailable(this)) {
	        return;
        }
		if(mFragments != null && mFragments[TAB_ATTENTION_UPDATE] != null) {
			UserAttentionUpdateFragment ua = (UserAttentionUpdateFragment)mFragments[TAB_ATTENTION_UPDATE];
			ua.requestLoadData(2);
		}
	}

	/**
	 * 当前为更新Tab时，通知其显示过滤提示
	 */
	public void plFilterTip(boolean isRefresh) {
		// Nothing happens unless the update tab is the current page.
		if(mViewPager != null && TAB_ATTENTION_UPDATE == mViewPager.getCurrentItem()) {
			if(mFragments != null && mFragments[TAB_ATTENTION_UPDATE] != null) {
				UserAttentionUpdateFragment att = (UserAttentionUpdateFragment)mFragments[TAB_ATTENTION_UPDATE];
				att.plFilterTip(isRefresh);
			}
		}
	}

	static class SelectTabRunnable implements Runnable {
		final UserAttentionActivity activity;
		final boolean hasUpdate;

		SelectTabRunnable(UserAttentionActivity activity) {
			this.activity = activity;
			this.hasUpdate = PreferenceUtils.getInt("flag_update_video_count", 0) > 0;
		}

		@Override
		public void run() {
			// Offline or with pending updates the update tab (0) opens; otherwise the playlist tab
			// (1) is the start page.
			if (hasUpdate || !NetworkUtils.isNetworkAvailable(activity)) {
				activity.mViewPager.setCurrentItem(0);
			} else {
				activity.mViewPager.setCurrentItem(1);
			}
		}
	}

	static class SwitchTabRunnable implements Runnable {
		final UserAttentionActivity activity;
		final int   tab;

		SwitchTabRunnable(UserAttentionActivity activity, int t) {
			this.activity = activity;
			this.tab = t;
		}

		@Override
		public void run() {
			activity
					.mIndicator.setCurrentItem(this.tab);
		}
	}

	static class TabPageChangeListener
			implements ViewPager.OnPageChangeListener {
		final UserAttentionActivity activity;

		TabPageChangeListener(UserAttentionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int i, float f, int j) {
		}

		@Override
		public void onPageSelected(int i) {
			// Neighbours are paused and the selected page resumed; selecting 1 pauses 0, skips 2
			// because it is not below the length of 2, and resumes the playlist fragment.
			if (i - 1 >= 0) {
				activity.mFragments[i - 1].onFragmentPause();
			}
			if (i + 1 < activity.mFragments.length) {
				activity.mFragments[i + 1].onFragmentPause();
			}
			// Index 0 is cast to the update fragment and every other index to the playlist
			// fragment, so this relies on there being exactly these two pages in this order.
			if (i == 0) {
				((UserAttentionUpdateFragment) activity.mFragments[i]).onFragmentResume("",
						activity.getReferSeq());
			} else {
				((UserAttentionPlFragment) activity.mFragments[i]).onFragmentResume("",
						activity.getReferSeq());
			}
		}
	}

	static class TabPageIndicatorAdapter
			extends FragmentStatePagerAdapter {
		final UserAttentionActivity activity;
		public String[] mTitles;

		public TabPageIndicatorAdapter(
				UserAttentionActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt instances instead of creating fragments, so the pager and the
			// activity's methods act on the same objects.
			return activity.mFragments[i];
		}

		@Override
		public int getCount() {
			return activity.mFragments == null ? 0 : activity.mFragments.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return this.mTitles[i];
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no page state, so the pages are not restored
			// from saved state.
			return null;
		}
	}
}
