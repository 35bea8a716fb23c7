package com.belvilor.android.squaredance.ui.widget;

import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 下拉刷新头部的收起/展开动画: 把头部的上边距从起点逐帧移到终点, 结束后执行结束动作
 */
public class UpdateSuccessAnimationRunnable implements Runnable {

    private static final int FRAME_DELAY = 16;

    private final ScrollOverListView mListView;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    private int mFromPadding;
    private int mToPadding;
    private long mStartTime = -1;
    private Runnable mFinishAction;

    public UpdateSuccessAnimationRunnable(ScrollOverListView listView) {
        mListView = listView;
    }

    public void setAnimationPosition(int fromPadding, int toPadding) {
        mFromPadding = fromPadding;
        mToPadding = toPadding;
    }

    public void setFinishAction(Runnable finishAction) {
        mFinishAction = finishAction;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        float progress = Math.min(1f, (now - mStartTime) / (float) ScrollOverListView.UPDATE_SUCCESS_ANIMATION_DURATION);
        int padding = mFromPadding + Math.round((mToPadding - mFromPadding) * mInterpolator.getInterpolation(progress));
        mListView.headView.setPadding(0, padding, 0, 0);
        if (progress < 1f) {
            mListView.postDelayed(this, FRAME_DELAY);
        } else if (mFinishAction != null) {
            mFinishAction.run();
        }
    }
}
