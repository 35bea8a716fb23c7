/*
 * Binds a watch-history video row: after setting the title it shows how far the video was watched,
 * then wires the row's edit-mode check control to a selection set held by the hosting activity.
 * Selection state lives in that activity, so each toggle here calls back into it to refresh its
 * selection UI.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.squaredance.ui.KeptBaseActivity;

import unnamed.StringUtils2;

public class CardHistoryVideoView extends CardEditVideoItemView {
    KeptBaseActivity mActivity;

    public CardHistoryVideoView(Context context, String ref) {
        super(context, ref);

        // setViewInfo reads the edit-mode flag and selection set from this activity, so the
        // context must be a KeptBaseActivity or the cast throws.
        mActivity = (KeptBaseActivity) mContext;
    }

    public CardHistoryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setViewInfo() {
        if (mVideo != null) {
            setVideoTitle();

            // 显示观看进度
            if (mVideo instanceof HisVideo) {
                HisVideo hisVideo = (HisVideo) mVideo;
                // A position of -1 marks a finished video and is checked before the progress rule.
                if (hisVideo.msec == -1) {
                    mStopTimeTv.setVisibility(View.VISIBLE);
                    mStopTimeTv.setText("已看完");
                } else {
                    // Progress shows only when the duration is known and at least one second was
                    // watched; a 500 ms position hides the label.
                    if (hisVideo.duration > 0 && hisVideo.msec >= 1000) {
                        mStopTimeTv.setVisibility(View.VISIBLE);
                        mStopTimeTv.setText("观看至" + StringUtils2.formatDuration(hisVideo.msec));
                    } else {
                        mStopTimeTv.setVisibility(View.GONE);
                    }
                }
            }

            mEditModel.setVisibility(mActivity.isEditMode ? View.VISIBLE : View.GONE);
            setCheckBtnStatus(mActivity.mVideoSet.contains(mVideo));
            // The listener is replaced on every bind, so a reused row always toggles its current
            // video; membership is read again after the change so the check mark matches the set.
            mEditModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity.mVideoSet.contains(mVideo)) {
                        mActivity.mVideoSet.remove(mVideo);
                    } else {
                        mActivity.mVideoSet.add(mVideo);
                    }
                    setCheckBtnStatus(mActivity.mVideoSet.contains(mVideo));
                    mActivity.updataSelectStatus();
                }
            });

            setTopicView();
        }
    }
}
