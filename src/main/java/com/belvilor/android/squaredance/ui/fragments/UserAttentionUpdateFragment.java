/*
 * Shows update cards from the playlists the user follows, with ad cards mixed in, in a
 * pull-to-refresh list. When there is no network it falls back to locally stored videos.
 * requestLoadData either builds the list from the ZeromVideo DAO offline or starts a LoadDataTask.
 * Type 2 replaces the list, and type 3 appends the page after mContent.lastSeq. The isLoading flag
 * is set while a request runs and blocks refreshData and onRefresh from starting another. A
 * lastSeq of "-1" marks the end of the data, which hides the footer and stops onMore from
 * requesting more.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.UserAttentionContent;
import com.belvilor.android.squaredance.ui.UserAttentionActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

public class UserAttentionUpdateFragment extends BaseAdFragment implements LoadStatusView.OnLoadErrorListener, ScrollOverListView.OnPullDownListener, ScrollOverListView.OnTouchScrollListener {
    UserAttentionActivity mActivity;
    public long mRseq;
    LoadStatusView mStatusView;
    ScrollOverListView mListView;
    HomeAdapter mAdapter;
    /**
     * Last response, or one built locally when offline. Its lastSeq is the cursor for the next
     * page, and "-1" means no more pages.
     */
    UserAttentionContent mContent;
    /**
     * True from onPreExecute until onSuccess or onError of a request. refreshData and onRefresh
     * check it before starting a load.
     */
    public boolean isLoading;
    RelativeLayout mPlFilterTipRlayout;
    private TextView mPlFilterTipTv;

    /**
     * Stores rseq in the arguments Bundle, which onCreate reads back, including after the system
     * recreates the fragment.
     */
    public static UserAttentionUpdateFragment getInstance(long rseq) {
        UserAttentionUpdateFragment fragment = new UserAttentionUpdateFragment();
        Bundle args = new Bundle();
        args.putLong("rseq", rseq);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a UserAttentionActivity or this cast throws ClassCastException. The
        // reference is used for inflation, network checks, animations and forwarding scroll stops.
        mActivity = (UserAttentionActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRseq = getArguments().getLong("rseq");
    }

    public String getFragmentRefer() {
        return "plike";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Views are created and the first reload started only once. initView must run first,
        // because requestLoadData does nothing while mRootView or mAdapter is null.
        if (mRootView == null) {
            initView();
            requestLoadData(2);
        }

        // A view can have only one parent, so the reused root is detached from any previous
        // container. Adding it again while attached would throw IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mRootView);
        }
        return mRootView;
    }


    /**
     * 设置Fragment显示时，统计的页面名称与 事件Id
     */
    public void onFragmentResume(String referId, long rseq) {
        this.mRseq = rseq;
        Analytics.getInstance().pageView(new String[]{"refer:" + getFragmentRefer(), "info:" + referId, "rseq:" + rseq});
        onFragmentResume();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.layer_user_attent_list, null);
        mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.home_list);
        mListView.setShowHeader();
        mPlFilterTipRlayout = (RelativeLayout) mRootView.findViewById(R.id.pl_filter_tip_rlayout);
        mPlFilterTipTv = (TextView) mRootView.findViewById(R.id.tv_pl_filter_tip);

        mAdapter = new HomeAdapter(mActivity, getFragmentRefer(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullDownListener(this);
        mListView.setOnTouchScrollListener(this);

        mStatusView.setLoadErrorListener(this);
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshData() {
        if (mRootView != null && !isLoading) {
            Analytics.getInstance().event("refresh", new String[]{"refer:" + getFragmentRefer(), "ntype:2"});
            if (mAdapter != null) {
                // With items listed, the list is only switched to its refresh state through
                // update2RefreshStatus. Unlike the playlist fragment, it is not scrolled to the
                // top first.
                if (mAdapter.getCount() == 0) {
                    requestLoadData(2);
                } else {
                    mListView.update2RefreshStatus();
                }
            }
        }
    }

    private void loadLocalVideo() {
        // Offline fallback: every stored ZeromVideo becomes a video card with ct "v", wrapped in a
        // ScanVideo. An empty store clears the list and shows the network error status instead.
        List<ZeromVideo> zeromVideos = DaoFactory.getDao(ZeromVideoDao.class).getAll(true);
        if (CollectionUtils.isEmpty(zeromVideos)) {
            mAdapter.clean();
            mAdapter.notifyDataSetChanged();
            mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR, getFragmentRefer());
        } else {
            if (mContent == null) {
                mContent = new UserAttentionContent();
            }
            // Setting lastSeq to "-1" makes onMore hide the footer, because local data has no
            // further pages.
            mContent.lastSeq = "-1";
            mContent.data = new ArrayList<CardContent.Card>();
            for (Video video : zeromVideos) {
                CardContent.Card card = new CardContent.Card();
                card.ct = "v";
                card.video = new ScanVideo(video);
                mContent.data.add(card);
            }
            mListView.setHideFooter();
            // Local cards replace the list without ad cards. The pull and load-more states are
            // completed here because no request runs to complete them.
            mAdapter.setList(mContent.data);
            mAdapter.notifyDataSetChanged();
            mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getFragmentRefer());
            mListView.refreshComplete();
            mListView.loadMoreComplete();
        }
    }

    public void requestLoadData(int loadType) {
        if (mRootView != null && mAdapter != null) {
            // The network check happens on every load, so a retry or pull while offline rebuilds
            // the list from local videos.
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {//无网络请求本地
                loadLocalVideo();
            } else {
                new LoadDataTask(loadType).start(UserAttentionContent.class);
            }
        }
    }

    /**
     * Shows the tip bar with a slide-in animation. With show true the message says the playlist's
     * videos will no longer be cached automatically; otherwise it says its updates will be.
     * clearAnimation stops any earlier animation before restarting it, and the bar is hidden again
     * 3000 ms later.
     */
    public void plFilterTip(boolean show) {
        if (mRootView != null && mPlFilterTipRlayout != null) {
            mPlFilterTipRlayout.setVisibility(View.VISIBLE);
            mPlFilterTipTv.setText(show ? "将不再自动缓存该趣单视频" : "将自动缓存该趣单更新视频");
            mPlFilterTipRlayout.clearAnimation();
            mPlFilterTipRlayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom));
            mPlFilterTipRlayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlFilterTipRlayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void onTouchScrollStop() {
        if (mActivity != null) {
            mActivity.onTouchScrollStop();
        }
    }

    @Override
    public void onError() {
        requestLoadData(2);
    }

    @Override
    public void onEmptyError() {
        requestLoadData(2);
    }

    @Override
    public void onRefresh() {
        if (mRootView != null && !isLoading) {
            Analytics.getInstance().event("refresh", new String[]{"refer:" + getFragmentRefer(), "ntype:2"});
            if (mAdapter != null) {
                requestLoadData(2);
            }
        }
    }

    @Override
    public void onMore() {
        // More is requested only after a response whose lastSeq is not "-1"; otherwise the footer
        // is hidden.
        if (mContent != null && !mContent.lastSeq.equals("-1")) {
            requestLoadData(3);
        } else {
            mListView.setHideFooter();
        }
    }

    /**
     *  关注页下拉刷新
     */
    public void updateAttentionPl(){
        if (mRootView != null && mAdapter != null) {
            refreshData();
        }
    }

    /**
     * 我关注的趣单更新列表
     */
    class LoadDataTask extends BaseRequestTask<UserAttentionContent> {
        private int mLoadType = 3;

        public LoadDataTask(int loadType) {
            this.mLoadType = loadType;
        }

        @Override
        protected String generalUrl() {
            RequestParams params = new RequestParams();
            // Only type 3 requests with a stored response pass lastSeq. A reload omits it and asks
            // for the first 10 items.
            if (mLoadType == 3 && mContent != null) {
                params.put("lastSeq", mContent.lastSeq);
            }
            params.put("size", 10);
            return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().attentionUpdatePath);
        }

        @Override
        protected void onPreExecute() {
            // Set before the request so that overlapping refreshes are ignored until onSuccess or
            // onError clears it.
            isLoading = true;
            if (mLoadType == 2) {
                if (mAdapter.getCount() == 0) {
                    mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, getFragmentRefer());
                }
                mListView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int apiCode) {
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            mListView.refreshComplete();
            mListView.loadMoreComplete();
            // Completion status is set first so any loading state is cleared. It is then replaced
            // only when a reload fails with nothing listed: for example, 0 items while offline
            // shows the network error status, and 0 items with a network shows the empty status.
            mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getFragmentRefer());
            isLoading = false;

            mListView.setHideFooter();
            if (mLoadType == 2 && mAdapter.getCount() == 0) {
                mStatusView.setStatus(NetworkUtils.isNetworkAvailable(mActivity) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, getFragmentRefer());
            }
        }

        @Override
        protected void onSuccess(UserAttentionContent t) {
            mContent = t;
            isLoading = false;
            mListView.refreshComplete();
            mListView.loadMoreComplete();
            if (mLoadType == 2) {
                mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getFragmentRefer());
            }

            //无数据
            if (mContent == null || CollectionUtils.isEmpty(mContent.data)) {
                // An empty response hides the footer. On reloads it also clears the list and shows
                // the empty status, while an empty extra page keeps the existing cards.
                mListView.setHideFooter();
                if (mLoadType == 2) {
                    mAdapter.clean();
                    mAdapter.notifyDataSetChanged();
                    mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, getFragmentRefer());
                }
            } else {
                //没有加载更多了
                if ("-1".equals(mContent.lastSeq)) {
                    // A lastSeq of "-1" marks the last page, so the footer is hidden. Any other
                    // value shows the footer so onMore can fetch the page after that cursor.
                    mListView.setHideFooter();
                    if (CollectionUtils.isEmpty(mContent.data)) {
                        return;
                    }
                } else {
                    mListView.setShowFooter();
                }

                if (!CollectionUtils.isEmpty(mContent.topics)) {
                    TopicHelper.saveTopics(mContent.topics, true);
                }

                // Sets the adapter's refer cid to the string "3" before the cards are added.
                mAdapter.setReferCid(3 + "");

                if (mLoadType == 2) {
                    // A reload clears the ad map and replaces the list, passing true and a size of
                    // 0 to insertAdCards. Appended pages pass false and the current ad map size.
                    mBaiduAdMap.clear();
                    mAdapter.setList(AdManager.getInstance()
                            .insertAdCards(mContent.data, true, mAdapter,
                                    mBaiduAdMap.size(), mContent.flowPage));
                } else {
                    mAdapter.addAll(AdManager.getInstance()
                            .insertAdCards(mContent.data, false, mAdapter
                                    , mBaiduAdMap.size(), mContent.flowPage));
                }

                mAdapter.notifyDataSetChanged();
                if (mLoadType == 2) {
                    // Only a reload scrolls back to the top; appended pages keep the user's scroll
                    // position.
                    mListView.setSelection(0);
                }
            }
        }
    }
}
