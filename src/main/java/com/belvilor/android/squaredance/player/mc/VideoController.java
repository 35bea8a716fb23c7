/*
 * Drives the player overlay of a PlayFragment. It holds two MediaControllers: one for PLAY, and
 * one for LISTEN with an animated sonic icon and a thumbnail. It also holds the prev/next buttons,
 * a lock button, a right bar and a pause ad panel. mCurType picks which controller show, hide,
 * setAlongShow and setPauseButtonVisibility act on, and setType attaches the matching controller
 * to the fragment's video view. Pause/start clicks either start or stop the sonic animation, show
 * a pause ad when ad content is present, or restart playback after completion. Seeks, clicks and
 * mode switches are sent to Analytics, and handlers that read mCurVideo need setCurVideo to have
 * run first.
 */
package com.belvilor.android.squaredance.player.mc;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.ApkDownloadNotice;
import com.belvilor.android.squaredance.dialog.MAlertDialog;
import com.belvilor.android.squaredance.player.PlayFragment;
import com.belvilor.android.squaredance.player.PlayPreviewAd;

import io.vov.vitamio.widget.MediaController;

public class VideoController implements MediaController.OnShownListener, MediaController.OnSeekChangeListener, MediaController.OnHiddenListener, MediaController.OnPauseStartClickListener, View.OnClickListener {

    /**
     * PLAY routes calls to mPlayController and LISTEN to mListenController.
     */
    public enum Type {
        PLAY, LISTEN;
    }

    private ImageButton mVideoLockTv;
    private RelativeLayout mRightBarRl;
    private MediaController mPlayController;
    private MediaController mListenController;

    private ImageView mSonicIv;
    private ImageView mVideoThumbnail;

    private PlayFragment mContext;
    private Video mCurVideo;

    /**
     * The seek bar progress when a drag starts, compared in onStopTrackingTouch to get the seek
     * direction.
     */
    private long mSeekStartPos = 0;

    private Type mCurType = Type.PLAY;

    /*播放预览暂停广告*/
    private ImageView mAdPauseIv;
    private TextView mAdCloseTv;
    private RelativeLayout mAdPauseRl;

    private ImageButton mPlayPreIb, mPlayNextIb;
    private ImageButton mListenPreIb, mListenNextIb;


    public VideoController(PlayFragment activity, View videoLock) {
        mContext = activity;
        mVideoLockTv = (ImageButton) videoLock.findViewById(R.id.tv_video_lock);
        mRightBarRl = (RelativeLayout) videoLock.findViewById(R.id.rl_fragment_actionbar);
        mPlayController = (MediaController) videoLock.findViewById(R.id.video_controller);

        mListenController = (MediaController) videoLock.findViewById(R.id.video_controller_listen);
        mSonicIv = (ImageView) mListenController.findViewById(R.id.iv_sonic);

        mVideoThumbnail = (ImageView) mListenController.findViewById(R.id.video_listen_thumbnail);
        //缩略图宽度为16:9
        mVideoThumbnail.getLayoutParams().width = (int) mContext.getActivity().getResources().getDimension(R.dimen.mode_title_bar_height) * 16 / 9;

        /*广告*/
        mAdPauseIv = (ImageView) videoLock.findViewById(R.id.iv_ad_pause);
        mAdCloseTv = (TextView) videoLock.findViewById(R.id.tv_close_pause_ad);
        mAdPauseRl = (RelativeLayout) videoLock.findViewById(R.id.rl_ad_pause);

        mPlayPreIb = (ImageButton) videoLock.findViewById(R.id.mediacontroller_play_pre);
        mPlayNextIb = (ImageButton) videoLock.findViewById(R.id.mediacontroller_play_next);
        mListenPreIb = (ImageButton) videoLock.findViewById(R.id.mediacontroller_listen_pre);
        mListenNextIb = (ImageButton) videoLock.findViewById(R.id.mediacontroller_listen_next);

        mAdPauseRl.setOnClickListener(this);
        mAdCloseTv.setOnClickListener(this);
        mPlayPreIb.setOnClickListener(this);
        mPlayNextIb.setOnClickListener(this);
        mListenPreIb.setOnClickListener(this);
        mListenNextIb.setOnClickListener(this);

        // Only the play controller reports shown, hidden and seek events; both controllers report
        // pause/start clicks.
        mPlayController.setOnShownListener(this);
        mPlayController.setOnHiddenListener(this);

        mVideoThumbnail.setOnClickListener(this);
        mPlayController.setOnSeekChangeListener(this);
        mPlayController.setOnPauseStartClickListener(this);
        mListenController.setOnPauseStartClickListener(this);
    }

    @Override
    public void onShown() {
        // Play mode 1 hides the right bar and the lock button; any other mode shows them.
        if (mContext.getPlayMode() == 1) {
            mRightBarRl.setVisibility(View.GONE);
            mVideoLockTv.setVisibility(View.GONE);
        } else {
            mRightBarRl.setVisibility(View.VISIBLE);
            mVideoLockTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHidden() {
        mVideoLockTv.setVisibility(View.GONE);
    }

    @Override
    public void onPauseStartClick() {
        // While the video view reports playing, the sonic animation runs; otherwise it stops,
        // unless playback has completed.
        if (mContext.getVideoView().isPlaying()) {
            start();
            Analytics.getInstance().event("pcs");
        } else {
            if (!mContext.isComplition()) {
                stop();
                Analytics.getInstance().event("pcp");
                // The ad shows only when content, actions and pause are all set; the ad click
                // handler later reads actions.click.download from the same content.
                if (mContext.mPauseAdContent != null && mContext.mPauseAdContent.actions != null && mContext.mPauseAdContent.pause != null) {
                    //广告展示
                    Analytics.getInstance().event("adpre", "adid:" + mContext.mPauseAdContent.adid, "refer:" + mContext.getPlayer().getRefer(),
                            "type:" + PlayPreviewAd.AdType.PAUSE_IMAGE.toString());
                    mAdPauseRl.setVisibility(View.VISIBLE);

                    ImageUtil.loadImage(mContext.mPauseAdContent.pause.image, mAdPauseIv);
                }
            } else {
                // After completion this click logs a replay, including whether the video is
                // downloaded, then restarts playback and hides the lock and right bar.
                Analytics.getInstance().event("rsp", "wid:" + mCurVideo.wid, "refer:" + mContext.getPlayer().getRefer(),
                        "dd:" + (FileHelper.downloadVideo(mCurVideo.wid) ? "1" : "0"), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
                mContext.startPlay(false);
                mVideoLockTv.setVisibility(View.GONE);
                mRightBarRl.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Acts only in LISTEN; the sonic icon's background must be an AnimationDrawable or the cast
     * fails.
     */
    public void stop() {
        if (mCurType == Type.LISTEN) {
            AnimationDrawable anim = (AnimationDrawable) mSonicIv.getBackground();
            anim.stop();
        }
    }

    public void start() {
        if (mCurType == Type.LISTEN) {
            AnimationDrawable anim = (AnimationDrawable) mSonicIv.getBackground();
            anim.start();
        }
    }

    /**
     * Loads the thumbnail, sets the title with HTML markup stripped through Html.fromHtml,
     * restarts the animation, and in LISTEN keeps the listen controller shown.
     */
    public void setCurVideo(Video video) {
        mCurVideo = video;
        ImageUtil.loadVideoImg(video, mVideoThumbnail);
        mPlayController.setFileName(Html.fromHtml(mCurVideo.title).toString());

        start();

        if (mCurType == Type.LISTEN) {
            mListenController.setAlongShow(true);
        }
    }

    public void setType(Type type) {
        mCurType = type;
        // mCurType is already updated, so hide and show act on the new type's controller.
        hide();
        if (mCurType == Type.PLAY) {
            mListenController.setAlongShow(false);
            stop();
            mContext.getVideoView().setMediaController(mPlayController);
            // PLAY turns off the listen controller's always-shown state and stops the animation
            // before attaching the play controller.
            mContext.switchPlayMode(1, true);
        } else {
            mContext.switchPlayMode(1, false);
            mListenController.setAlongShow(true);
            start();
            mContext.getVideoView().setMediaController(mListenController);
        }
        show();
        if (mCurVideo != null) {
            // Logged only once a video is set; mode is 1 for LISTEN and 0 for PLAY.
            Analytics.getInstance().event("spm", "ctag:" + mCurVideo.ctag, "mode:" + (type == Type.LISTEN ? "1" : "0"),
                    "pos:" + mContext.getVideoView().getCurrentPosition(), "wid:" + mCurVideo.wid);
        }
    }

    public void show() {
        if (mCurType == Type.PLAY) {
            mPlayController.show();
        } else {
            mListenController.show();
        }
    }

    public void hide() {
        if (mCurType == Type.PLAY) {
            mPlayController.hide();
        } else {
            mListenController.hide();
        }
    }

    public void setAlongShow(boolean alongShow) {
        // Every call also hides the pause ad panel.
        mAdPauseRl.setVisibility(View.GONE);
        if (mCurType == Type.PLAY) {
            mPlayController.setAlongShow(alongShow);
        } else {
            mListenController.setAlongShow(alongShow);
        }
    }

    public void setPauseButtonVisibility(int visibility) {
        if (mCurType == Type.PLAY) {
            mPlayController.getPauseButton().setVisibility(visibility);
        } else {
            mListenController.getPauseButton().setVisibility(visibility);
        }
    }

    /**
     * Applies to the buttons of both controllers, whatever the current type.
     */
    public void setNextPreIbVisibility(int visibility) {
        mPlayPreIb.setVisibility(visibility);
        mPlayNextIb.setVisibility(visibility);
        mListenPreIb.setVisibility(visibility);
        mListenNextIb.setVisibility(visibility);
    }

    /**
     * Only the play controller's seek bar is updated.
     */
    public void setProgress(int position) {
        mPlayController.getSeekBar().setProgress(position);
    }

    public void hideOtherView() {
        mRightBarRl.setVisibility(View.GONE);
        mVideoLockTv.setVisibility(View.GONE);
    }

    public Type getType() {
        return mCurType;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekStartPos = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long endPos = seekBar.getProgress();
        // "to" is 1 for a forward drag and -1 otherwise, including no movement. pos divides the
        // duration by 1000 first, so a 240000 ms duration with progress 500 gives 240*500=120000.
        Analytics.getInstance().event("pseek", "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId, "ctag:" + mCurVideo.ctag, "to:" + (endPos - mSeekStartPos > 0 ? 1 : -1), "pos:" + mContext.getVideoView().getDuration() / 1000L * endPos);
    }

    @Override
    public void onClick(View view) {
        if (view == mVideoThumbnail) {
            // A thumbnail tap forwards to the host's prefromListen.
            mContext.getContext().prefromListen();
        } else if (view == mPlayPreIb || view == mListenPreIb) {
            analyticsClickPlay("ppc");
            mContext.playPrevious();
        } else if (view == mPlayNextIb || view == mListenNextIb) {
            analyticsClickPlay("pnc");
            mContext.playNext();
        } else if (view == mAdPauseRl) {
            //点击广告
            final Ad ad = new Ad();
            ad.adid = mContext.mPauseAdContent.adid;
            ad.apkUrl = mContext.mPauseAdContent.actions.click.download.url;
            ad.appName = mContext.mPauseAdContent.actions.click.download.appname;
            ad.app = mContext.mPauseAdContent.actions.click.download.pkgname;

            Analytics.getInstance().event("adcli", "type:" + PlayPreviewAd.AdType.PAUSE_IMAGE.toString(),
                    "refer:" + mContext.getPlayer().getRefer(), "adid:" + mContext.mPauseAdContent.adid, "pos:0");

            MAlertDialog.showCustomAlert(mContext.getContext(), mContext.mPauseAdContent.actions.click.download.appname, mContext.mPauseAdContent.pause.download_desc, R.string.action_download_now, mContext.mPauseAdContent.pause.confirm_bg,
                    mContext.mPauseAdContent.pause.confirm_icon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mAdPauseRl.setVisibility(View.GONE);

                            // callOnClick exists only from API 15, so older devices use
                            // performClick to toggle the pause button.
                            if (Build.VERSION.SDK_INT < 15) {
                                mPlayController.getPauseButton().performClick();
                            } else {
                                mPlayController.getPauseButton().callOnClick();
                            }
                            // seq is stamped with the current time just before the download notice
                            // starts.
                            ad.seq = System.currentTimeMillis();
                            new ApkDownloadNotice(mContext.getContext(), ad).downloadApkAndNotice();

                            Analytics.getInstance().event("adcli_con", "refer:" + mContext.getPlayer().getRefer(), "adid:" + mContext.mPauseAdContent.adid, "pos:" + 0, "type:" + PlayPreviewAd.AdType.PAUSE_IMAGE.toString(), "pkg:" + mContext.mPauseAdContent.actions.click.download.pkgname);
                        }
                    }
            );
        } else if (view == mAdCloseTv) {
            // Closing hides the panel and toggles the pause button in the same way as confirming
            // the ad.
            mAdPauseRl.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < 15) {
                mPlayController.getPauseButton().performClick();
            } else {
                mPlayController.getPauseButton().callOnClick();
            }
        }
    }

    /**
     * Needs mCurVideo to be set, since it reads ctag, sequenceId and wid from it.
     */
    private void analyticsClickPlay(String action) {
        Analytics.getInstance().event(action, "refer:" + mContext.getPlayer().getRefer(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId, "wid:" + mCurVideo.wid);
    }
}
