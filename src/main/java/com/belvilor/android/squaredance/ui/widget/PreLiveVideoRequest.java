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
    final long time;

    PreLiveVideoRequest(PlayView paramPlayView, long paramLong) {
        this.playView = paramPlayView;
        time = paramLong;
    }

    @Override
    protected String generalUrl() {
        RequestParams localRequestParams = new RequestParams();
        if (playView.mCurVideo != null) {
            localRequestParams.put("wid", this.playView.mCurVideo.wid);
            Topic localTopic = this.playView.mCurVideo.getTopic();
            if ((localTopic != null) && (StringUtils2.isNotEmpty(localTopic.cid))) {
                localRequestParams.put("cid", localTopic.cid);
            }
            if (StringUtils2.isNotEmpty(this.playView.mCurVideo.playlist)) {
                localRequestParams.put("qdid", this.playView.mCurVideo.playlist);
            }
        }
        return ServerConfig.getInstance().buildUrl(localRequestParams.build(), ServerConfig.getInstance().preLiveUrl);
    }

    @Override
    protected void onAuthFailure(int paramInt) {
        playView.insertPlay();
        Analytics.getInstance().event("preget",
                new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                        "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
    }

    @Override
    protected void onError(int paramInt, ApiError paramApiError) {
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
    protected void onSuccess(PreLiveVideoContent paramPreLiveVideoContent) {
        ErrorLogger.log("-------------during time = " + (System.currentTimeMillis() - this.time));
        if ((paramPreLiveVideoContent == null) || (!paramPreLiveVideoContent.success)) {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
            playView.insertPlay();
            return;
        }
        if (("baidu".equals(paramPreLiveVideoContent.adType)) && (paramPreLiveVideoContent.pre != null) &&
                (AdManager.getInstance().getAds() != null)) {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:1"});
            playView.mPreviewAd.show(playView, paramPreLiveVideoContent.pre);
        } else if ((("waqu_live".equals(paramPreLiveVideoContent.adType)) &&
                (StringUtils2.isNotEmpty(paramPreLiveVideoContent.preurl)) &&
                (paramPreLiveVideoContent.live != null)) ||
                (("waqu_ad".equals(paramPreLiveVideoContent.adType)) &&
                        (StringUtils2.isNotEmpty(paramPreLiveVideoContent.preurl)) &&
                        (paramPreLiveVideoContent.waquAdvert != null))) {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:1"});
            playView.mPlayPreView = new PreviewAdController(playView.mActivity, playView, paramPreLiveVideoContent, playView.mCurVideo);
            playView.mPlayPreView.start();
        } else {
            Analytics.getInstance().event("preget",
                    new String[]{"wid:" + (playView.mCurVideo == null ? "" : playView.mCurVideo.wid),
                            "seq:" + (playView.mCurVideo == null ? "" : Long.valueOf(playView.mCurVideo.sequenceId)), "ispre:0"});
            playView.insertPlay();
        }
    }
}
