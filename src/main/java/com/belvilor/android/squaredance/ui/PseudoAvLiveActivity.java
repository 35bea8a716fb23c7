/*
 * Shows one ScanVideo, passed in the "extra_video" extra, as a staged live broadcast. onCreate
 * fills the anchor name and a single chat line from the video title, loads the cover at once and
 * starts playback one second later through a posted callback. The same SimplePlayView is paused
 * and resumed by the lifecycle methods and by taps on the controller area. Taps on the download
 * area or the root layout go to DownloadApkManager with this screen's refer tag. When playback
 * completes, LiveCloseActivity is opened and this activity finishes.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.ui.widget.SimplePlayView;
import com.belvilor.android.squaredance.ui.widget.SimplePlayView.IPlayActivity;
import com.belvilor.android.squaredance.ui.widget.SimplePlayView.PlayListener;

import unnamed.ImageSpanHelper;
import unnamed.StringUtils2;

/**
 * 超仿摄像直播界面
 */
public class PseudoAvLiveActivity extends BaseActivity implements View.OnClickListener, SimplePlayView.IPlayActivity, SimplePlayView.PlayListener {

    private TextView mChatTextView;
    private SimplePlayView mSimplePlayView;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the delayed play call runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private ScanVideo mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pseudo_av_live_layout);

        mChatTextView = (TextView) findViewById(R.id.txt_chat_content);

        mSimplePlayView = (SimplePlayView) findViewById(R.id.live_view_layer);
        mSimplePlayView.setPlayListener(this);
        // The view is prepared and its status overlay hidden before any video is handed to it,
        // matching the playing state used in onClick.
        mSimplePlayView.prePlayView();
        mSimplePlayView.showStatusView(false, 0);

        findViewById(R.id.tv_close_live).setOnClickListener(this);
        findViewById(R.id.ll_download_apk).setOnClickListener(this);
        findViewById(R.id.rl_root_layout).setOnClickListener(this);
        findViewById(R.id.ll_player_controller).setOnClickListener(this);

        // The key must match the one written by invoke.
        mVideo = (ScanVideo) getIntent().getSerializableExtra("extra_video");
        ((TextView)findViewById(R.id.tv_anchor_name)).setText(StringUtils2.isEmpty(mVideo.title) ? "" : mVideo.title);

        // The level badge bitmap is decoded on every creation and passed to ImageSpanHelper with
        // the chat text.
        Bitmap level_eight = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_level_eight);
        StringBuffer sb2 = new StringBuffer();
        // The chat line begins with a space and the title, then embeds the title again
        // mid-sentence; a null title prints as "null" in that second spot.
        sb2.append(" ").append(StringUtils2.isEmpty(mVideo.title) ? "" : mVideo.title)
                .append(":hi,你好，我是来自乐舞的主播")
                .append(mVideo.title).append("，喜欢跳舞和唱歌，想和我做朋友吗？来乐舞找我吧~么么哒");
        // The range 0 to the full string length is passed, so the gray colour and size 14 cover
        // the whole chat line.
        ImageSpanHelper.setImageSpanText(this, level_eight, mChatTextView, sb2.toString(),
                mVideo.title, 0, sb2.toString().length(),
                getResources().getColor(R.color.gray_ccc), true, 14);

        // Playback is deferred one second; loadCover below runs synchronously right after posting,
        // so the cover appears before the video starts.
        handler.postDelayed(() -> {
            if (mVideo != null) {
                mSimplePlayView.play(mVideo);
            }
        }, 1000);

        if (mVideo != null) {
            mSimplePlayView.loadCover(mVideo.bigImgUrl);
        }
    }

    public static void invoke(Context context, ScanVideo video) {
        Intent intent = new Intent(context, PseudoAvLiveActivity.class);
        intent.putExtra("extra_video", video);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "plive_live";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming only when not already playing avoids restarting a stream that is running.
        if (mSimplePlayView != null
                && mSimplePlayView.getVideoView() != null
                && !mSimplePlayView.getVideoView().isPlaying()) {
            mSimplePlayView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only while playing keeps a user-paused video in its paused state.
        if (mSimplePlayView != null
                && mSimplePlayView.getVideoView() != null
                && mSimplePlayView.getVideoView().isPlaying()) {
            mSimplePlayView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_live:
                finish();
                break;
            case R.id.ll_download_apk:
            // The root layout shares the download action, so any tap not consumed by a child with
            // its own listener starts the download.
            case R.id.rl_root_layout:
                DownloadApkManager.getInstance().downLoadWaquApp(this, getRefer());
                break;
            case R.id.ll_player_controller:
                if (mSimplePlayView != null
                        && mSimplePlayView.getVideoView() != null) {
                    // This toggles playback; the status overlay is shown while paused and hidden
                    // while playing.
                    if (mSimplePlayView.getVideoView().isPlaying()) {
                        mSimplePlayView.pause();
                        mSimplePlayView.showStatusView(true, 0);
                    } else {
                        mSimplePlayView.resume();
                        mSimplePlayView.showStatusView(false, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPlayView(SimplePlayView view) {

    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onPlayCompleted() {
        // The close screen is opened with empty arguments, and finish removes this screen so Back
        // does not return to the ended broadcast.
        LiveCloseActivity.invoke(this, null, false, null);
        finish();
    }

    @Override
    public void onPlayError() {

    }

    @Override
    public SimplePlayView getPlayView() {
        return mSimplePlayView;
    }
}
