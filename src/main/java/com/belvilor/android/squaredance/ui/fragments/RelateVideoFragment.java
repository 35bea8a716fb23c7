/*
 * Shows the related-video list under the video playing in PlayActivity, and picks the video to
 * play next. onCreateView builds the view once: a sticky current-video view, a header from
 * PlayHeaderManager, a hidden "相关视频" label, then HomeAdapter cards. It starts a first-page load.
 * RequestVideoTask fetches CardContent pages; load type 2 replaces the list and type 3 appends,
 * using the last_pos of the response kept in mVideoContent. Pull-down, load-more, status-view
 * retries and forceRefresh all go through loadData, and most methods need onAttach and initView to
 * have run first.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.CommonWebviewActivity;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.extendviews.PlayStickyView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnTouchScrollListener;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.LoginGuard;
import unnamed.NetworkUtils;
import unnamed.PlayHeaderManager;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TopicHelper;

/**
 * 相关视频页
 */
public class RelateVideoFragment extends BasePlayFragment implements HomeAdapter.OnCardItemClickListener, OnLoadErrorListener, OnPullDownListener, OnTouchScrollListener{

    /**
     * Set in onAttach by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException; it supplies the current video, refer, source and player.
     */
    PlayActivity mContext;
    private LoadStatusView mStatusView;
    private PlayStickyView mPlayStickView;
    ScrollOverListView mListView;
    public HomeAdapter mAdapter;
    /**
     * Last response, kept even when null; its last_pos is the paging cursor for load type 3, and a
     * failed first-page load clears it.
     */
    CardContent mVideoContent;
    /**
     * Read from the arguments in onCreate; the argument defaults to 0 when absent, and 0 or less
     * suppresses the page view in onFragmentResume.
     */
    public long mRseq;
    /**
     * Stays hidden until a response with cards arrives, and forceRefresh hides it again.
     */
    public TextView headerTextView;
    PlayHeaderManager mHeaderController;

    private ImageView mAdIconIv;

    @Override
    public Video getPlayNexter() {
        // The header controller's pick comes first; otherwise the first card with ct "v" and a
        // video wins. Example: header gives null and the list is [ad, video A, video B], so A is
        // returned. Returns null when both sources are empty.
        Video playNext = mHeaderController != null ? mHeaderController.findVideo(mContext.getCurVideo()) : null;
        if (playNext == null && mAdapter != null && !CollectionUtils.isEmpty(mAdapter.getList())) {
            for (Card card : mAdapter.getList()) {
                if ("v".equals(card.ct) && card.video != null) {
                    playNext = card.video;
                    break;
                }
            }
        }
        return playNext;
    }

    /**
     * Only valid after onCreateView has built the header controller.
     */
    public PlayList getPlayList() {
        return mHeaderController.getPlayList();
    }

    public void updateHeaderLikeStatus() {
        if (mHeaderController != null) {
            mHeaderController.refreshHeader();
        }
    }

    public void hideStatus() {
        showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, "pplays");
    }

    @Override
    public void onFragmentResume() {
        if (mRseq > 0) {
            Analytics.getInstance().pageView(new String[]{"refer:pplays", "rseq:" + mRseq});
        }
    }

    /**
     * Values go into the arguments bundle so they survive fragment recreation; onCreate reads rseq
     * back from it.
     */
    public static RelateVideoFragment getInstance(Video video, long rseq, String ct) {
        RelateVideoFragment fragment = new RelateVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("rseq", rseq);
        bundle.putString("source", ct);
        bundle.putSerializable("extra_video", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (PlayActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRseq = getArguments().getLong("rseq");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and the first page requested only once. Later calls reuse
        // mRootView, detaching it from its old parent first, because a view that still has a
        // parent cannot be added to a new container.
        if (mRootView == null) {
            initView();
            setListeners();
            loadData(2);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        // The three header views are added in order (sticky view, controller header, label) and
        // appear in that order above the cards.
        mRootView = View.inflate(mContext, R.layout.layer_relate_video, null);
        mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.home_list);
        mAdapter = new HomeAdapter(mContext, "pplays", this);
        mAdIconIv = (ImageView) mRootView.findViewById(R.id.iv_ad);
        // Ad icon visibility is decided once, when the view is built, from the MainTabActivity
        // flag.
        if (MainTabActivity.isShowAdIcon()) {
            mAdIconIv.setVisibility(View.VISIBLE);
        } else {
            mAdIconIv.setVisibility(View.GONE);
        }
        mPlayStickView = new PlayStickyView(mContext);
        mPlayStickView.setVideo(mContext.getCurVideo());
        mListView.addHeaderView(mPlayStickView);
        mHeaderController = PlayHeaderManager.createController(mContext, mContext.getCurVideo(), mContext.getSourceFrom());
        mHeaderController.bindVideo(mContext.getCurVideo());
        mListView.addHeaderView(mHeaderController.getHeaderView());
        headerTextView = getHeaderTextView();
        headerTextView.setText("相关视频");
        headerTextView.setVisibility(View.GONE);
        mListView.addHeaderView(headerTextView);
        mListView.setAdapter(mAdapter);
        mListView.setShowHeader();
        mAdapter.setOnCardItemClickListener(this);
    }

    private void setListeners() {
        mListView.setOnPullDownListener(this);
        mListView.setOnTouchScrollListener(this);
        mStatusView.setLoadErrorListener(this);
        mAdIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                // Opens the configured ad page URL in the shared web view activity.
                message.url = ServerConfig.getInstance().adPageUrl;
                CommonWebviewActivity.invoke(mContext, message);
            }
        });
    }

    public void resetStickyVideo(int position) {
        mPlayStickView.resetCurVideo();
    }

    public void showLoadStatus(int type, String ref) {
        mStatusView.setStatus(type, ref);
    }

    private void loadData(int what) {
        RequestVideoTask requestVideoTask = new RequestVideoTask(what);
        requestVideoTask.start(CardContent.class);
    }

    public void refreshAdData() {
        // Does nothing before the view exists or when there are no primary ads; otherwise it only
        // re-renders the current cards so ad slots can show.
        if (mRootView == null || mAdapter == null || CollectionUtils.isEmpty(AdManager.getInstance().getPrimaryAds())) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Request for one page of related cards. The callbacks update the list, footer and status view
     * depending on whether the page replaces the list or extends it.
     */
    class RequestVideoTask extends BaseRequestTask<CardContent> {
        // 2 loads the first page, 3 appends the next page
        private int mLoadType;

        RequestVideoTask(int loadType) {
            this.mLoadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // The loading indicator appears only for a first-page load into an empty list, so a
            // pull-down refresh keeps the existing cards visible.
            if (mLoadType == 2 && mAdapter != null && mAdapter.getCount() == 0) {
                showLoadStatus(LoadStatusView.Status.STATUS_LOADING, mContext.getRefer());
                mListView.setHideFooter();
            }
        }

        @Override
        protected String generalUrl() {
            RequestParams params = new RequestParams();
            // Example: wid "abc" with topic cid "12" loading more after last_pos 20 gives wid=abc,
            // size=10, start=20, cid=12. A first-page load omits start, and a missing current
            // video sends an empty wid.
            params.put("wid", mContext.getCurVideo() == null ? "" : mContext.getCurVideo().wid);
            params.put("size", 10);
            if (mVideoContent != null && mLoadType == 3) {
                params.put("start", mVideoContent.last_pos);
            }
            if (mContext.getCurVideo() != null) {
                Topic topic = mContext.getCurVideo().getTopic();
                if (topic != null && StringUtils2.isNotEmpty(topic.cid)) {
                    params.put("cid", topic.cid);
                }
            }
            return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().relateVideoUrl);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            // A failed first page clears the cursor and the cards. A failed load-more only stops
            // the spinners and keeps the cards already shown.
            if (mLoadType == 2) {
                mVideoContent = null;
                mListView.refreshComplete();
            }
            mListView.setHideFooter();
            mListView.loadMoreComplete();
            if (mLoadType == 2) {
                mAdapter.clean();
                mAdapter.notifyDataSetChanged();
            }
            // With nothing in the list, header videos still count as content (completion).
            // Otherwise the status is a data error when the network is up and a network error when
            // it is not.
            if (mLoadType == 2 && mAdapter != null && mAdapter.getCount() == 0) {
                if (mHeaderController.getHeaderView() != null && mHeaderController.getHeaderView().hasVideos()) {
                    showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, mContext.getRefer());
                } else {
                    showLoadStatus(NetworkUtils.isNetworkAvailable(mContext) ? LoadStatusView.Status.STATUS_DATA_ERROR : LoadStatusView.Status.STATUS_NET_ERROR, mContext.getRefer());
                }
            }
        }

        @Override
        protected void onSuccess(CardContent responseObj) {
            // Stored before any check, so a null body leads to the empty branch below.
            mVideoContent = responseObj;
            if (mLoadType == 2) {
                mListView.refreshComplete();
                showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, mContext.getRefer());
            }
            mListView.loadMoreComplete();
            if (mVideoContent != null && !CollectionUtils.isEmpty(mVideoContent.topics)) {
                TopicHelper.saveTopics(mVideoContent.topics, false);
            }
            // First page: the ad map and old cards are dropped before the new cards are added, so
            // the ad count passed below is 0.
            if (mLoadType == 2) {
                mBaiduAdMap.clear();
                mAdapter.clean();
                mAdapter.notifyDataSetChanged();
            }
            if (mVideoContent != null && !CollectionUtils.isEmpty(mVideoContent.cards)) {
                headerTextView.setVisibility(View.VISIBLE);
                mAdapter.setReferWid(mContext.getCurVideo().wid);
                // insertAdCards is told whether this is the first page and how many entries
                // mBaiduAdMap, inherited from BasePlayFragment, already holds; its returned list,
                // cards plus any ads, is appended.
                mAdapter.addAll(AdManager.getInstance().insertAdCards(
                                mVideoContent.cards, mLoadType == 2,
                                mAdapter, mBaiduAdMap != null ? mBaiduAdMap.size() : 0, mVideoContent.flowPage));
                mAdapter.notifyDataSetChanged();
                // The load-more footer appears only once the list holds at least 10 items, the
                // page size, counting inserted ads. Example: 7 cards plus 1 ad gives 8, so the
                // footer stays hidden.
                if(mAdapter.getCount() >= 10){
                    mListView.setShowFooter();
                }
            } else {
                // An empty page hides the footer, which ends paging. The empty state shows only on
                // a first load with an empty list and no header videos.
                mListView.setHideFooter();
                if (mLoadType == 2 && mAdapter != null && mAdapter.getCount() == 0) {
                    if (mHeaderController.getHeaderView() != null && mHeaderController.getHeaderView().hasVideos()) {
                        showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, mContext.getRefer());
                    } else {
                        showLoadStatus(LoadStatusView.Status.STATUS_EMPTY, mContext.getRefer());
                    }
                }
            }
        }
    }

    /**
     * The header is cleared and rebound only when the controller matches the current video and
     * source; otherwise only the play flag is moved. The cards are then dropped and the first page
     * reloaded.
     */
    public void forceRefresh() {
        mPlayStickView.setVideo(mContext.getCurVideo());
        if (mHeaderController.matchesVideo(mContext.getCurVideo(), mContext.getSourceFrom())) {
            mHeaderController.getHeaderView().clearVideos();
            mHeaderController.bindVideo(mContext.getCurVideo());
        } else {
            mHeaderController.markPlayFlag(mContext.getCurVideo());
        }
        headerTextView.setVisibility(View.GONE);
        mAdapter.clean();
        mAdapter.notifyDataSetChanged();
        mListView.setHideFooter();
        loadData(2);
    }

    @Override
    public void onRefresh() {
        // Pull-down rebinds the header only when the controller decides it is needed, then reloads
        // the first page.
        mHeaderController.bindVideoIfNeeded(mContext.getCurVideo());
        loadData(2);
    }

    @Override
    public void onMore() {
        loadData(3);
    }

    @Override
    public void onError() {
        // Retries from the status view always rebind the header before reloading the first page.
        mHeaderController.bindVideo(mContext.getCurVideo());
        loadData(2);
    }

    @Override
    public void onEmptyError() {
        mHeaderController.bindVideo(mContext.getCurVideo());
        loadData(2);
    }

    @Override
    public void onTouchScrollStop() {
        if (mContext != null) {
            mContext.onTouchScrollStop();
        }
    }

    @Override
    public void onCardItemClick(int position, Card card) {
        // Only "v" cards with a video react to a click. Exceptions are logged instead of
        // propagating out of the click handler.
        try {
            if (card == null || !"v".equals(card.ct) || card.video == null) {
                return;
            }
            Video v = card.video;
            // When the login guard refuses playback, a login flow is started for this video
            // instead of playing it.
            if (!LoginGuard.getInstance().canPlay(mContext, v)) {
                LoginGuard.getInstance().login(mContext, v, true, mContext.getRefer(), 9, v.title, "ldwc");
            } else {
                // The current player is stopped before the chosen video is handed to the activity.
                mContext.mPlayer.stop(false);
                mContext.playVideos(v, position, "pplays");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
