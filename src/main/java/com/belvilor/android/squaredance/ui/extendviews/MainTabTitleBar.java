/*
 * Title bar for the main tabs, inflated from its own layout, with a title or an icon plus search
 * and setting buttons. The search button opens SearchActivity with the host activity's refer, but
 * only when the bar's context is a BaseActivity. The search button's visibility comes from a
 * stored preference that is read once during init. setUserCenterView switches the bar to a variant
 * with a colored background and the main icon in place of the title.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.SearchActivity;

import unnamed.PreferenceUtils;

public class MainTabTitleBar extends RelativeLayout implements View.OnClickListener {

    private BaseActivity mActivity;

    private TextView mTitleTv;

    public ImageButton mSearchBtn;

    private ImageButton mSettingBtn;

    private ImageView mMainIconIv;

    public MainTabTitleBar(Context context) {
        super(context);
        init();

    }

    public MainTabTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public MainTabTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MainTabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The field stays null when the context is not a BaseActivity; onClick then ignores search
        // taps.
        if (getContext() instanceof BaseActivity)
            this.mActivity = ((BaseActivity) getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.include_main_tab_title_bar, this);
        this.mTitleTv = ((TextView) findViewById(R.id.tv_title_bar));
        this.mSearchBtn = ((ImageButton) findViewById(R.id.btn_search_action));
        this.mSettingBtn = ((ImageButton) findViewById(R.id.btn_setting));
        this.mMainIconIv = ((ImageView) findViewById(R.id.iv_main_icon));

        this.mSearchBtn.setOnClickListener(this);
        this.mSettingBtn.setOnClickListener(this);

        // Read once here. A stored true, which is also the default when nothing is stored, hides
        // the search button; only an explicit false shows it. A later preference change does not
        // reach a bar that is already built.
        boolean hideSearch = PreferenceUtils.getBoolean("sp_search_show_switch", true);
        if (hideSearch)
            this.mSearchBtn.setVisibility(View.GONE);
        else
            this.mSearchBtn.setVisibility(View.VISIBLE);

    }

    public void setTitle(String title) {
        this.mTitleTv.setText(title);
    }

    public void setTitle(int Resid) {
        this.mTitleTv.setText(Resid);
    }

    private void hideSearchIcon() {
        if (this.mSearchBtn != null)
            this.mSearchBtn.setVisibility(View.GONE);
    }

    private void showSettingIcon() {
        if (this.mSettingBtn != null)
            this.mSettingBtn.setVisibility(View.VISIBLE);
    }

    private void showMainIcon() {
        if (this.mMainIconIv != null)
            this.mMainIconIv.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the user-center look: blue background on the root layout, the title hidden, the
     * main icon shown and a white search icon.
     */
    public void setUserCenterView() {
        findViewById(R.id.v_main).setBackgroundColor(getResources().getColor(R.color.blue_normal));
        mTitleTv.setVisibility(View.GONE);
        showMainIcon();

        mSearchBtn.setImageResource(R.drawable.ic_title_search_white);
    }

    @Override
    public void onClick(View v) {
        // Opens search with the host activity's own refer; nothing happens without a BaseActivity
        // host.
        if (v == this.mSearchBtn) {
            if (this.mActivity != null)
                SearchActivity.invoke(this.mActivity, mActivity.getRefer());
        } else if (v == this.mSettingBtn && this.mActivity != null) {
        }
    }
}
