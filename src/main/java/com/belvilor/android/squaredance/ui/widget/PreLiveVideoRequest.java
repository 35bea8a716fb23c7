/*
 * Request task that asks the server for preview content for PlayView's current video before normal
 * playback. Query parameters come from mCurVideo. Every outcome logs a "preget" event, and its
 * ispre flag is 1 only when a preview is started. A baidu result goes to mPreviewAd and a
 * waqu_live or waqu_ad result to a new PreviewAdController. Errors, auth failures, unsuccessful
 * replies and any other type all call playView.insertPlay(). The task declares no retry and a 1000
 * ms timeout.
 */
package com.belvilor.android.squaredance.ui.widget;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.content.PreLiveVideoContent;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.ErrorLogger;
import unnamed.PreviewAdController;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

class PreLiveVideoRequest extends BaseRequestTask<PreLiveVideoContent> {
    final PlayView playView;
    /**
     * Start timestamp from the caller. onSuccess subtracts it from System.currentTimeMillis(), so
     * it must come from the same clock.
     */
    final long time;

    PreLiveVideoRequest(PlayView playView, long time) {
        this.playView = playView;
        this.time = time;
    }

    @Override
    protected String generalUrl() {
        // With no current video the params stay empty and only the base preLiveUrl is built. cid
        // and qdid are added only when non-empty.
        RequestParams params = new RequestParams();
        if (playView.mCurVideo != null) {
            params.put("wid", this.playView.mCurVideo.wid);
            Topic topic = this.playView.mCurVideo.getTopic();
            if ((topic != null) && (StringUtils2.isNotEmpty(topic.cid))) {
                params.put("cid", topic.cid);
            }
            if (StringUtils2.isNotEmpty(this.playView.mCurVideo.playlist)) {
                params.put("qdid", this.playView.mCurVideo.playlist);
            }
        }
        return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().preLiveUrl);
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        // An auth failure is treated like any other failure: play without a preview and log
        // ispre:0.
        playView.insertPlay();
        // An empty string replaces wid and seq when mCurVideo is null, so the event is still sent.
        Analytics.getInstance().event("preget",
                new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                        "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
    }

    @Override
    protected void onError(int errorCode, ApiError error) {
        playView.insertPlay();
        Analytics.getInstance().event("preget",
                new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                        "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
    }

    @Override
    protected boolean needRetry() {
        return false;
    }

    @Override
    protected int getTimeOutMs() {
        return 1000;
    }

    @Override
    protected void onSuccess(PreLiveVideoContent content) {
        // Logs the round trip in ms since the time passed to the constructor.
        ErrorLogger.log("-------------during time = " + (System.currentTimeMillis() - this.time));
        // A null body or success=false counts as no preview, and playback goes straight on.
        if ((content == null) || (!content.success)) {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
            playView.insertPlay();
            return;
        }
        // baidu needs both a pre payload and a non-null ad list from AdManager. A baidu reply
        // missing either matches neither waqu check and ends in the else branch.
        if (("baidu".equals(content.adType)) && (content.pre != null) &&
                (AdManager.getInstance().getAds() != null)) {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:1"});
            playView.mPreviewAd.show(playView, content.pre);
        } else if ((("waqu_live".equals(content.adType)) &&
                (StringUtils2.isNotEmpty(content.preurl)) &&
                (content.live != null)) ||
                (("waqu_ad".equals(content.adType)) &&
                        (StringUtils2.isNotEmpty(content.preurl)) &&
                        (content.waquAdvert != null))) {
            // waqu_live needs a non-empty preurl plus live data, and waqu_ad needs a non-empty
            // preurl plus waquAdvert. Either one starts a PreviewAdController.
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:1"});
            // The new controller replaces any earlier reference in mPlayPreView and receives the
            // whole reply and the current video.
            playView.mPlayPreView = new PreviewAdController(playView.mActivity, playView, content, playView.mCurVideo);
            playView.mPlayPreView.start();
        } else {
            // Any other type, or a known type with missing data, plays with no preview. For
            // example, waqu_ad with an empty preurl lands here.
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
            playView.insertPlay();
        }
    }
}
