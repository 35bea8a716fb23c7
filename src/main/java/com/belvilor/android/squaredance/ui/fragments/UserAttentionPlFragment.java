/*
 * Shows the playlists the user follows, then hot playlists with ad cards mixed in, inside a
 * pull-to-refresh list that can load more. Every load goes through requestLoadData, which starts a
 * LoadDataTask. Type 2 reloads from the start and replaces the adapter contents, and type 3
 * appends the next page. The task reads the paging cursors last_pos and hot_last_pos from the last
 * response in mContent. Personal pages are fetched until last_pos is "-1", and hot pages after
 * that. The list view, status view and adapter are built once in initView and reused whenever the
 * view is recreated.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.KeptPlaylistContent;
import com.belvilor.android.squaredance.ui.UserAttentionActivity;
import com.belvilor.android.squaredance.ui.adapters.PlaylistAdAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TopicHelper;

public class UserAttentionPlFragment extends BaseAdFragment implements LoadStatusView.OnLoadErrorListener, ScrollOverListView.OnPullDownListener, ScrollOverListView.OnTouchScrollListener {
    UserAttentionActivity mActivity;
    /**
     * Sequence value sent with page-view analytics. It is first read from the "rseq" argument and
     * is overwritten on each onFragmentResume call.
     */
    public long mRseq;
    LoadStatusView mStatusView;
    ScrollOverListView mListView;
    PlaylistAdAdapter mAdapter;
    /**
     * Most recent successful response. Its last_pos and hot_last_pos cursors drive onMore and the
     * next request URL, and it is replaced on every success, including a null result.
     */
    KeptPlaylistContent mContent;
    public boolean isLoading;
    /**
     * Number of personal playlists currently in the adapter. It is reset on a type 2 load and
     * increased on type 3 loads, and it marks where the hot list begins.
     */
    public int mUserPlCount;

    /**
     * Stores rseq in the arguments Bundle so onCreate can read it back, including after the system
     * recreates the fragment.
     */
    public static UserAttentionPlFragment getInstance(long rseq) {
        UserAttentionPlFragment fragment = new UserAttentionPlFragment();
        Bundle args = new Bundle();
        args.putLong("rseq", rseq);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a UserAttentionActivity or this cast throws ClassCastException. The
        // reference is later used for inflation, network checks and forwarding scroll stops.
        mActivity = (UserAttentionActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRseq = getArguments().getLong("rseq");
    }

    public String getFragmentRefer() {
        return "plike_qu";
    }

    /**
     * 设置Fragment显示时，统计的页面名称与 事件Id
     */
    public void onFragmentResume(String referId, long rseq) {
        this.mRseq = rseq;
        // Records a page view tagged with this fragment's refer name, the given referId and rseq,
        // then runs the base class resume handling.
        Analytics.getInstance().pageView(new String[]{"refer:" + getFragmentRefer(), "info:" + referId, "rseq:" + rseq});
        onFragmentResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root view is inflated and the first type 2 load started only once. Later calls reuse
        // the same view and the data already loaded into it.
        if (mRootView == null) {
            initView();
            requestLoadData(2);
        }
        // A view can have only one parent, so a reused root still attached to an old container is
        // detached before being returned. Adding it again while attached would throw
        // IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.layer_user_attent_list, null);

        mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.home_list);
        mListView.setShowHeader();

        mAdapter = new PlaylistAdAdapter(mActivity, getFragmentRefer(), this);
        mAdapter.showHideUpdate(true);

        mListView.setAdapter(mAdapter);
        mListView.setOnPullDownListener(this);
        mListView.setOnTouchScrollListener(this);

        mStatusView.setLoadErrorListener(this);
    }

    /**
     * Clears the list and reloads from the start. Nothing happens until initView has created the
     * views and adapter.
     */
    public void doSwitchProfileSuccess() {
        if (mRootView != null && mListView != null && mAdapter != null) {
            this.mAdapter.clean();
            mAdapter.notifyDataSetChanged();

            requestLoadData(2);
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshData() {
        if (mRootView != null && !isLoading) {
            Analytics.getInstance().event("refresh", new String[]{"refer:" + getFragmentRefer(), "ntype:2"});
            if (mAdapter != null) {
                // An empty list is reloaded directly. A non-empty one is scrolled to the top and
                // switched to its refresh state through update2RefreshStatus instead of requesting
                // data here.
                if (mAdapter.getCount() == 0) {
                    requestLoadData(2);
                } else {
                    mListView.setSelection(0);
                    mListView.update2RefreshStatus();
                }
            }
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
        // Chooses the next page: personal playlists while last_pos is not "-1", then hot playlists
        // while hot_last_pos is non-empty and not "-1". Once both are exhausted, or before any
        // response has arrived, the footer is only hidden.
        if (mContent != null) {
            //个人单
            if (!"-1".equals(mContent.last_pos)) {
                requestLoadData(3);
            } else {
                //热门单加载更多
                if (StringUtils2.isNotEmpty(mContent.hot_last_pos) && !"-1".equals(mContent.hot_last_pos)) {
                    requestLoadData(3);
                } else {
                    mListView.setHideFooter();
                }
            }
        }else{
            mListView.setHideFooter();
        }
    }

    /**
     * 请求数据
     *
     * @param loadType 刷新或者更多
     */
    public void requestLoadData(int loadType) {
        // Load type 2 means reload from the start and 3 means append the next page. The type
        // decides both the request parameters and how onSuccess updates the adapter.
        new LoadDataTask(loadType).start(KeptPlaylistContent.class);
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
     * 我的关注单享列表
     */
    class LoadDataTask extends BaseRequestTask<KeptPlaylistContent> {
        private int mLoadType = 3;

        public LoadDataTask(int loadType) {
            this.mLoadType = loadType;
        }

        @Override
        protected String generalUrl() {
            RequestParams params = new RequestParams();
            // Example: after a response with last_pos "-1" and hot_last_pos "20", a type 3 request
            // sends hotStart=20. With both cursors at "-1" it falls back to start=0.
            if (mContent != null && (mLoadType != 2)) {
                if (!"-1".equals(mContent.last_pos)) {
                    //加载个人单更多
                    params.put("start", mContent.last_pos);
                } else {
                    //加载热门单更多
                    if (!"-1".equals(mContent.hot_last_pos)) {
                        params.put("hotStart", mContent.hot_last_pos);
                    } else {
                        params.put("start", 0);
                    }
                }
            } else {
                //第一次请求个人单的时候标记isFirst=1
                if (PreferenceUtils.getBoolean("first_pl", true)) {
                    params.put("isFirst", 1);
                }
                params.put("start", 0);
            }
            // Pages hold 10 items, which is also the threshold onSuccess uses to show the
            // load-more footer.
            params.put("size", 10);
            return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().keptPlaylistPath);
        }

        @Override
        protected void onPreExecute() {
            // Only full reloads change the UI here. The footer is hidden, and the loading status
            // is shown only when nothing is on screen yet.
            if (mLoadType == 2) {
                mListView.setHideFooter();
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getCount() == 0) {
                    mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, getFragmentRefer());
                }
            }
        }

        @Override
        protected void onAuthFailure(int apiCode) {
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            mListView.setHideFooter();
            mListView.refreshComplete();
            mListView.loadMoreComplete();
            // A failed reload of an empty list shows the empty status when the network is up and
            // the network error status otherwise. Failures with items already listed leave those
            // items in place.
            if (mLoadType == 2 && mAdapter.getCount() == 0) {
                mStatusView.setStatus(NetworkUtils.isNetworkAvailable(mActivity) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, getFragmentRefer());
            }
        }

        @Override
        protected void onSuccess(KeptPlaylistContent t) {
            // The flag is cleared on any success, so isFirst is not sent again.
            PreferenceUtils.putBoolean("first_pl", false);
            mContent = t;
            mListView.refreshComplete();
            mListView.loadMoreComplete();
            if (mLoadType == 2) {
                mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getFragmentRefer());
            }
            //无数据，没有个人单和热门单
            if (mContent == null || (CollectionUtils.isEmpty(mContent.playlists)
                    && CollectionUtils.isEmpty(mContent.hotQudans))) {
                // A response with neither personal nor hot playlists empties the list only on
                // reloads. An empty extra page just hides the footer and keeps the existing items.
                mListView.setHideFooter();
                if (mLoadType == 2) {
                    mAdapter.clean();
                    mAdapter.notifyDataSetChanged();
                    mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, getFragmentRefer());
                }
            } else {
                // Topics carried by the response are saved through TopicHelper before the lists
                // are shown.
                if (!CollectionUtils.isEmpty(mContent.topics)) {
                    TopicHelper.saveTopics(mContent.topics, true);
                }

                if (mLoadType == 2) {
                    // A reload starts over, so the ad map, the personal count and the adapter are
                    // all cleared before the new page is added. The value then passed to
                    // insertAdCards equals the personal count.
                    mBaiduAdMap.clear();
                    mUserPlCount = 0;
                    mAdapter.clean();
                    //有我自己的单和个人单
                    if (!CollectionUtils.isEmpty(mContent.playlists)) {
                        mAdapter.addAll(mContent.playlists);
                        mUserPlCount = mContent.playlists.size();
                        if (!CollectionUtils.isEmpty(mContent.hotQudans)) {
                            // Hot playlists go after the personal ones, with ad cards inserted by
                            // AdManager. For example, with 4 personal playlists and an empty ad
                            // map, the value passed is 0 + 4 = 4.
                            mAdapter.addAll(AdManager.getInstance()
                                    .insertAdCards(mContent.hotQudans, true, mAdapter,
                                            mBaiduAdMap.size() + mUserPlCount, mContent.flowPage));
                        }
                    } else if (!CollectionUtils.isEmpty(mContent.hotQudans)) {//有热门单
                        mAdapter.addAll(AdManager.getInstance()
                                .insertAdCards(mContent.hotQudans, true, mAdapter,
                                        mBaiduAdMap.size() + mUserPlCount, mContent.flowPage));
                    }
                } else {
                    //加载个人单更多
                    if (!CollectionUtils.isEmpty(mContent.playlists)) {
                        mAdapter.addAll(mContent.playlists);
                        mUserPlCount += mContent.playlists.size();
                    }
                    //加载热门单
                    if (!CollectionUtils.isEmpty(mContent.hotQudans)) {
                        boolean isFirstAdd = false;//是否是第一次加载热门单
                        // True only while the adapter holds nothing beyond the personal playlists,
                        // meaning this is the first hot page appended. For example, with 10
                        // personal playlists counted in both mUserPlCount and the adapter, the
                        // first hot page gets true and later ones get false.
                        if (mUserPlCount == mAdapter.getCount()) {
                            isFirstAdd = true;
                        }
                        mAdapter.addAll(AdManager.getInstance()
                                .insertAdCards(mContent.hotQudans, isFirstAdd, mAdapter,
                                        mBaiduAdMap.size() + mUserPlCount, mContent.flowPage));
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (mLoadType == 2) {
                    mListView.setSelection(0);
                }

                // Fewer than 10 items in total means the list could not fill one page, so the
                // footer is hidden. Otherwise it is shown so that onMore can be triggered.
                if (mAdapter.getCount() < 10) {
                    mListView.setHideFooter();
                } else {
                    mListView.setShowFooter();
                }
            }
        }
    }
}
