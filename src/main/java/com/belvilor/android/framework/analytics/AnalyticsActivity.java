package com.belvilor.android.framework.analytics;

import android.support.v4.app.FragmentActivity;

/**
 * 带页面统计的 Activity: 每次显示记一次页面展示(refer 和 rseq)
 */
public abstract class AnalyticsActivity extends FragmentActivity {
    private long referSeq = System.currentTimeMillis();
    private boolean analyticsEnabled = true;

    /** 页面名, 子类覆盖 */
    public String getRefer() {
        return "";
    }

    public long getReferSeq() {
        return referSeq;
    }

    public void resetReferSeq() {
        referSeq = System.currentTimeMillis();
    }

    /** 关掉后由子类自己记页面展示 */
    public void enableAnalytics(boolean enable) {
        analyticsEnabled = enable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (analyticsEnabled) {
            Analytics.getInstance().pageView("refer:" + getRefer(), "rseq:" + referSeq);
        }
    }
}
