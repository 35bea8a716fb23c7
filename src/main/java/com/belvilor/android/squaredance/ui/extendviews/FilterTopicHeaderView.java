/*
 * A header that inflates one layout holding a horizontal topic strip, a topic view and a search
 * bar, and exposes them as fields. The context must be a BaseActivity, because init casts it.
 * setTopics refills the one shared TopicAdapter and passes it to HListView, which builds one child
 * per topic. checkedTopic finds a topic's position in that adapter's list and has HListView
 * highlight it. A stored preference decides whether the search bar shows, and tapping the bar
 * opens SearchActivity with the activity's refer.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.SearchActivity;
import com.belvilor.android.squaredance.ui.adapters.TopicAdapter;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

public class FilterTopicHeaderView extends LinearLayout {

    BaseActivity mActivity;

    private LinearLayout mTopicLayout;

    public HListView mTopicListView;

    public LinearLayout mLyoutTopicView;

    public TopicView mTopicView;

    public HeaderSearchView mSearchView;

    public TopicAdapter mTopicAdapter;

    public FilterTopicHeaderView(Context context) {
        super(context);
        init(context);
    }

    public FilterTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The cast throws ClassCastException if the view is inflated with any context that is not
        // a BaseActivity.
        mActivity = (BaseActivity) context;
        LayoutInflater.from(mActivity).inflate(
                R.layout.layer_filter_topic_header, this);
        mTopicLayout = (LinearLayout) findViewById(R.id.layout_topics);
        mTopicListView = (HListView) findViewById(R.id.topic_list_view);
        mLyoutTopicView = (LinearLayout) findViewById(R.id.llayout_topic);
        mTopicView = (TopicView) findViewById(R.id.v_topic_view);
        mSearchView = (HeaderSearchView) findViewById(R.id.v_search_title);
        // The adapter is created once here and reused; setTopics empties and refills it rather
        // than replacing it.
        mTopicAdapter = new TopicAdapter(mActivity);
        mSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.invoke(mActivity, mActivity.getRefer());
            }
        });
    }

    public void showSearchView() {
        // When the stored flag is true, which is also the result when it was never written, the
        // bar stays hidden. Only a false flag shows it, and the divider is hidden as well in that
        // case.
        boolean isOpenSearchSwitch = PreferenceUtils.getBoolean(
                "sp_search_show_switch", true);
        if (isOpenSearchSwitch) {
            mSearchView.setVisibility(GONE);
        } else {
            hideDivider();
            mSearchView.setVisibility(VISIBLE);
        }
    }

    public void hideDivider() {
        findViewById(R.id.v_divider).setVisibility(GONE);
    }

    public void setTopics(List<Topic> topics) {
        // Clearing first keeps repeated calls from stacking old topics. setAdapter must come after
        // the refill, because HListView builds its item views only inside setAdapter, and that
        // call also resets its remembered selection to 0.
        mTopicAdapter.clean();
        mTopicAdapter.addAll(topics);
        mTopicLayout.setVisibility(VISIBLE);
        mTopicListView.setVisibility(VISIBLE);
        mTopicListView.setAdapter(mTopicAdapter);
    }

    /**
     * 隐藏上下分隔线
     */
    public void hideUpDownDivider() {
        hideDivider();
        findViewById(R.id.v_top_divider).setVisibility(GONE);
        findViewById(R.id.v_bottom_divider).setVisibility(GONE);
        // Besides hiding the dividers, this calls setClickable(false) on the adapter.
        mTopicAdapter.setClickable(false);
    }

    public void checkedTopic(String topicId) {
        // An id that is not found resolves to 0, so the first item is highlighted.
        int index = getTopicIndex(topicId);
        mTopicListView.checkedItem(index);
    }

    public int getTopicIndex(String topicId) {
        int topicIndex = 0;
        List<Topic> list = mTopicAdapter.getList();
        // An empty id, the id "1", or an empty list skips the lookup and returns 0. The probe
        // Topic carries only cid, so a match depends on how Topic.equals compares topics.
        if (!StringUtils2.isEmpty(topicId) && !topicId.equals("1") && !CollectionUtils.isEmpty(list)) {
            Topic t = new Topic();
            t.cid = topicId;
            // The contains check keeps indexOf's -1 for an absent id from ever being returned.
            if (list.contains(t)) {
                topicIndex = list.indexOf(t);
            }
        }
        return topicIndex;
    }

    /**
     * HListView forwards a tap only when it is on a position other than the last accepted one and
     * the listener reports no data loading.
     */
    public void setTopicOnClickListener(HListView.OnItemClickListener listener) {
        mTopicListView.setOnItemClickListener(listener);
    }

    public void hideTopicView() {
        mTopicLayout.setVisibility(GONE);
    }

    public void showTopicView() {
        mTopicLayout.setVisibility(VISIBLE);
    }

    public void hideFilterView() {
        // layout_topic_view is a different container from mTopicLayout, which hideTopicView and
        // showTopicView toggle.
        findViewById(R.id.layout_topic_view).setVisibility(GONE);
    }

    public void showFilterView() {
        findViewById(R.id.layout_topic_view).setVisibility(VISIBLE);
    }
}
