/*
 * Shows a feed of cards for the "phome" tab, loaded page by page from the server and filtered by a
 * topic chosen in a horizontal topic strip. There are two topic strips: one header scrolls inside
 * the list, and a cover header is laid over it by the list, so clicks and horizontal scrolls are
 * mirrored between them. Every load goes through LoadDataTask. Its constructor writes mLoadType,
 * and its callbacks read that value to decide whether to replace or append cards and which status
 * to show. mContent keeps the last response, whose last_pos is the paging cursor. mBaiduAdMap
 * holds native ads by list position for the adapter through AdPositionStore.
 */
package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.squaredance.ui.extendviews.HListView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.QuickReturnListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdPositionStore;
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
import unnamed.TopicManager;

public class UserRecommendActivity extends BaseTabActivity implements AdPositionStore,
        View.OnClickListener, LoadStatusView.OnLoadErrorListener, ScrollOverListView.OnPullDownListener,
        ScrollOverListView.OnTouchScrollListener {

    /**
     * Set true in onPreExecute and false in onError and onSuccess; the topic strips read it
     * through isDataLoading, and onTabRefreshView does nothing while it is true.
     */
    boolean isLoading;

    protected LoadStatusView mStatusView;

    protected QuickReturnListView mListView;

    protected HomeAdapter mAdapter;

    protected FilterTopicHeaderView mHeadView;

    protected FilterTopicHeaderView mCoverHeadView;

    /**
     * Last successful response; it is set to null on a topic change so the next request omits the
     * start cursor.
     */
    CardContent mContent;

    /**
     * Sent as the refer parameter; "2" is also what getCurrentCategoryId and the empty or "1"
     * topic case fall back to.
     */
    String mTopicId = "2";//推荐

    /**
     * Cleared before a refresh or filter replaces the list, and its size is handed to
     * insertAdCards; setNativeResponseByPosition recreates it if null.
     */
    ArrayMap<Integer, IBaseAd> mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();

    /**
     * Overwritten by every LoadDataTask constructor, so it always holds the type of the most
     * recently created task, which onError and onEmptyError retry with.
     */
    int mLoadType = LoadDataTask.LOAD_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_user_recommend);
        initView();
        setListeners();
        requestLoadData(LoadDataTask.LOAD_REFRESH);
        loadInterstitialAd(true, getRefer());
    }


    private void initView() {

        mStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
        mListView = (QuickReturnListView) findViewById(R.id.v_search_list);
        mAdapter = new HomeAdapter(this, getRefer(), this);
        mHeadView = new FilterTopicHeaderView(this);
        mListView.addHeaderView(mHeadView);
        mListView.setShowHeader();
        mCoverHeadView = (FilterTopicHeaderView) findViewById(R.id.fth_view);
        mListView.setAdapter(mAdapter);
        mListView.setCoverLayView(mHeadView, mCoverHeadView);
        mHeadView.showSearchView();
        mCoverHeadView.showSearchView();
        List<Topic> topics = TopicManager.getTopics();
        if (!CollectionUtils.isEmpty(topics)) {
            setTopics(topics);
        }
    }

    private void setListeners() {
        mListView.setOnPullDownListener(this);
        mListView.setOnTouchScrollListener(this);
        mStatusView.setLoadErrorListener(this);
        mHeadView.mTopicListView.setOnItemClickListener(mOnItemClickListener);
        mCoverHeadView.mTopicListView.setOnItemClickListener(mOnItemClickListener);
        // Each strip gets its own listener, which tells the strips apart by comparing the scrolled
        // view's identity.
        mHeadView.mTopicListView.setOnHScrollListener(new MyHScrollListener(this));
        mCoverHeadView.mTopicListView.setOnHScrollListener(new MyHScrollListener(this));
    }

    /**
     * One instance serves both strips, so the checked item and preIndex are set on both; the topic
     * is read from mHeadView's adapter, which matches the cover's because setTopics gives both the
     * same list.
     */
    private HListView.OnItemClickListener mOnItemClickListener = new HListView.OnItemClickListener() {
        @Override
        public boolean isDataLoading() {
            return isLoading;
        }

        @Override
        public void onItemClick(View v, int position) {
            mHeadView.mTopicListView.checkedItem(position);
            mCoverHeadView.mTopicListView.checkedItem(position);
            mHeadView.mTopicListView.initPreIndex(position);
            mCoverHeadView.mTopicListView.initPreIndex(position);
            Topic topic = (Topic) mHeadView.mTopicAdapter.getList().get(position);
            // An empty cid or "1" resets the topic id to "2" without updating the topic views; any
            // other topic is shown in both topic views and becomes the refer value.
            if (TextUtils.isEmpty(topic.cid) || "1".equals(topic.cid)) {
                mTopicId = "2";
                mContent = null;
                requestLoadData(LoadDataTask.LOAD_FILTER);
            } else {
                mHeadView.mTopicView.setTopic(topic);
                mCoverHeadView.mTopicView.setTopic(topic);
                mTopicId = topic.cid;
                mContent = null;
                requestLoadData(LoadDataTask.LOAD_FILTER);
            }

        }
    };

    @Override
    public void onTouchScrollStop() {
        if (!isFinishing()) {
            if (StringUtils2.isEmpty(PreferenceUtils.getString(getRefer(), ""))) {
                showInterstitialAd(getRefer());
            }
        }
    }

    public void requestLoadData(int type) {
        // Creating the task records the type in mLoadType before start runs, so generalUrl and the
        // callbacks see the new type.
        new LoadDataTask(this, type).start(CardContent.class);
    }

    class LoadDataTask extends BaseRequestTask<CardContent> {

        final static int LOAD_REFRESH = 2;
        final static int LOAD_MORE = 3;
        final static int LOAD_FILTER = 4;
        /**
         * The task changes the activity's fields directly from its callbacks.
         */
        private UserRecommendActivity activity;

        public LoadDataTask(UserRecommendActivity activity, int type) {
            this.activity = activity;
            this.activity.mLoadType = type;
        }

        @Override
        protected String generalUrl() {

            RequestParams params = new RequestParams();
            params.put("size", 10);
            params.put("showTopic", "false");
            if (activity.mContent != null && activity.mLoadType == 3) {
                params.put("start", activity.mContent.last_pos);
            }
            // The stamp onSuccess writes as a millisecond string; it is empty until the first
            // success.
            params.put("lastTime", PreferenceUtils.getString("flag_last_request_home_data", ""));
            if (!StringUtils2.isEmpty(activity.mTopicId)) {
                params.put("refer", activity.mTopicId);
            }

            return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().apiUrl);
        }

        @Override
        protected void onAuthFailure(int status) {

        }

        @Override
        protected void onPreExecute() {
            activity.isLoading = true;
            if (activity.mLoadType == LOAD_FILTER) {
                activity.mAdapter.clean();
                activity.mAdapter.notifyDataSetChanged();
                activity.mListView.setHideFooter();
            }
            if (activity.mLoadType == LOAD_REFRESH) {
                if (activity.mAdapter.getCount() == 0) {
                    activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, "phome");
                }
                activity.mListView.setHideFooter();
            } else if (activity.mLoadType == LOAD_FILTER) {
                activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, "phome");
            }
        }

        @Override
        protected void onError(int errorStatus, ApiError error) {
            activity.mListView.refreshComplete();
            activity.mListView.loadMoreComplete();
            activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "phome");
            activity.isLoading = false;
            activity.mListView.setHideFooter();
            if (activity.mLoadType == LOAD_REFRESH) {
                if (activity.mAdapter.getCount() == 0) {
                    activity.mStatusView.setStatus(NetworkUtils.isNetworkAvailable(activity) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, "phome");
                }
            }
            if (activity.mLoadType == LOAD_FILTER) {
                if (activity.mAdapter != null) {
                    activity.mAdapter.clean();
                    activity.mAdapter.notifyDataSetChanged();
                    activity.mStatusView.setStatus(!NetworkUtils.isNetworkAvailable(activity) ? LoadStatusView.Status.STATUS_NET_ERROR : LoadStatusView.Status.STATUS_EMPTY, "phome");
                }
            }
        }

        @Override
        protected void onSuccess(CardContent content) {
            activity.mContent = content;
            activity.isLoading = false;
            activity.mListView.refreshComplete();
            activity.mListView.loadMoreComplete();
            PreferenceUtils.putString("flag_last_request_home_data", String.valueOf(System.currentTimeMillis()));
            if (activity.mLoadType == LOAD_REFRESH || activity.mLoadType == LOAD_FILTER) {
                activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "phome");
            }
            // On an empty reply a refresh shows empty only if no cards remain, a filter clears the
            // list and shows empty, and a LOAD_MORE only hides the footer. The return skips saving
            // topics and updating the adapter.
            if (activity.mContent == null || CollectionUtils.isEmpty(activity.mContent.cards)) {
                activity.mListView.setHideFooter();
                if (activity.mLoadType == LOAD_REFRESH) {
                    if (activity.mAdapter.getCount() == 0) {
                        activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, "phome");
                    }
                }
                if (activity.mLoadType == LOAD_FILTER) {
                    activity.mAdapter.clean();
                    activity.mAdapter.notifyDataSetChanged();
                    activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, "phome");
                }
                return;
            } else {
                // A last_pos of -1 marks the last page; onMore checks the same value before asking
                // for another.
                if (activity.mContent.last_pos != -1) {
                    activity.mListView.setShowFooter();
                } else {
                    activity.mListView.setHideFooter();
                }
            }
            if (!CollectionUtils.isEmpty(activity.mContent.topics)) {
                TopicHelper.saveTopics(activity.mContent.topics, true);
            }
            activity.mAdapter.setReferCid(StringUtils2.isNotEmpty(activity.mTopicId) ? activity.mTopicId : "");
            // Refresh and filter clear the ad map, so insertAdCards receives 0 and the result
            // replaces the list. LOAD_MORE passes the current map size and appends.
            if (activity.mLoadType == LOAD_REFRESH || activity.mLoadType == LOAD_FILTER) {
                activity.mBaiduAdMap.clear();
                activity.mAdapter.setList(AdManager.getInstance().insertAdCards(activity.mContent.cards, true, activity.mAdapter, activity.mBaiduAdMap == null ? 0 : activity.mBaiduAdMap.size(),
                        activity.mContent.flowPage));
            } else {
                activity.mAdapter.addAll(AdManager.getInstance().insertAdCards(activity.mContent.cards, false, activity.mAdapter, activity.mBaiduAdMap == null ? 0 :
                        activity.mBaiduAdMap.size(), activity.mContent.flowPage));
            }
            activity.mAdapter.notifyDataSetChanged();
        }
    }

    protected void setTopics(List<Topic> topics) {
        // A null list or a single topic hides the strip, and a single topic also becomes mTopicId.
        // Otherwise two recommend topics are inserted into the caller's list itself, e.g. [A, B]
        // becomes [recommend 2, recommend 4, A, B], both strips get that list with item 0 checked,
        // and analytics are logged.
        boolean clean = false;
        if (topics == null) {
            clean = true;
        }
        if (!clean && topics.size() == 1) {
            mTopicId = topics.get(0).cid;
            clean = true;
        }

        if (clean) {
            mHeadView.hideTopicView();
        } else {
            topics.add(0, TopicContent.getRecommendTopicByType("2"));
            topics.add(1, TopicContent.getRecommendTopicByType("4"));
            mHeadView.showTopicView();
            mHeadView.setTopics(topics);
            mHeadView.mTopicListView.checkedItem(0);
            mCoverHeadView.setTopics(topics);
            mCoverHeadView.mTopicListView.checkedItem(0);
            // Posted so that the cover header is set to GONE on a later pass of the message queue
            // instead of immediately.
            mCoverHeadView.post(new Runnable() {

                @Override
                public void run() {
                    mCoverHeadView.setVisibility(View.GONE);
                }
            });
            // Each cid is followed by "~", so cids "a" and "b" log as "cids:a~b~".
            StringBuilder cids = new StringBuilder();
            for (Topic topic : topics) {
                cids.append(topic.cid).append("~");
            }
            Analytics.getInstance().event("ldc",
                    new String[]{"cids:" + cids.toString(), "refer:" + getRefer(),
                            "rseq:" + getReferSeq()}
            );
            Analytics.getInstance().event("chipps",
                    new String[]{"refer:" + getRefer(), "pos:0",
                            "rseq:" + getReferSeq()}
            );
        }
    }

    public String getCurrentCategoryId() {
        return StringUtils2.isEmpty(mTopicId) ? "2" : mTopicId;
    }

    @Override
    public void onTabRefreshView() {
        if (mAdapter != null && !isLoading) {
            Analytics.getInstance().event("refresh",
                    new String[]{"refer:" + getRefer(), "ntype:2"}
            );
            if (mAdapter != null) {
                if (mAdapter.getCount() == 0) {
                    requestLoadData(LoadDataTask.LOAD_REFRESH);
                } else {
                    mListView.update2RefreshStatus();
                }
            }
        }
    }

    @Override
    public String getRefer() {
        return "phome";
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onError() {
        requestLoadData(mLoadType);
    }

    @Override
    public void onEmptyError() {
        requestLoadData(mLoadType);
    }


    @Override
    public void setNativeResponseByPosition(int position, IBaseAd baseAdItem) {
        if (!isFinishing()) {
            if (mBaiduAdMap == null) {
                mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
            }
            mBaiduAdMap.put(position, baseAdItem);
        }
    }


    @Override
    public com.belvilor.android.squaredance.ad.IBaseAd getNativeResponseByPosition(int position) {
        if (mBaiduAdMap != null && !mBaiduAdMap.isEmpty() && mBaiduAdMap.containsKey(position)) {
            return mBaiduAdMap.get(position);
        }
        return null;
    }

    @Override
    public void onRefresh() {
        requestLoadData(LoadDataTask.LOAD_REFRESH);
    }

    @Override
    public void onMore() {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (mContent == null) {// 只刷新没有下一页
            mListView.loadMoreComplete();
        } else {
            if (mContent.last_pos != -1 && mAdapter.getCount() >= 10) {
                mListView.setShowFooter();
                requestLoadData(LoadDataTask.LOAD_MORE);
            }
        }
    }

    // keeps the header's and the cover's topic lists scrolled together
    public class MyHScrollListener implements HListView.OnHScrollListener {

        private UserRecommendActivity activity;

        public MyHScrollListener(UserRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHScroll(View v, int l, int t) {
            if (v == activity.mHeadView.mTopicListView) {
                activity.mCoverHeadView.mTopicListView.scrollTo(l, t);
            } else if (v == activity.mCoverHeadView.mTopicListView) {
                activity.mHeadView.mTopicListView.scrollTo(l, t);
            }
        }
    }
}
