/*
 * A card that lists recommended topics in a LinearListView, titled after the current topic, with a
 * close button that asks the host activity to hide the card. setRefer and setOtherInfo must be
 * called before setTopics, which reads both to build the adapter's refer and a "chipps" analytics
 * event. Fields that were never set are concatenated as "null". setTopics also requires the
 * context to be a BaseActivity, in order to read its refer sequence.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.adapters.CardScrollTopicAdapter;

import java.util.List;

import com.belvilor.android.framework.analytics.Analytics;

public class HorizontalScrollTopicsView extends RelativeLayout {

    private TextView mTitleTv;

    private TextView mCloseTv;

    private LinearListView mLinearLv;

    private CardScrollTopicAdapter mAdapter;

    private Topic mCurTopic;

    private List<Topic> mTopics;

    private String mRefer;

    private String mOtherInfo;

    public HorizontalScrollTopicsView(Context context) {
        super(context);
        init();
    }

    public HorizontalScrollTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalScrollTopicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRefer(String refer) {
        this.mRefer = refer;
    }

    public void setOtherInfo(String otherinfo) {
        this.mOtherInfo = otherinfo;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_horizontalscroll_topics, this);
        mTitleTv = (TextView) findViewById(R.id.tv_like_topic_title);
        mCloseTv = (TextView) findViewById(R.id.tv_like_topic_close);
        mLinearLv = (LinearListView) findViewById(R.id.ll_recom_topics);
        mCloseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only SearchResultActivity and TopicHomeActivity hosts react to close; in any
                // other host the tap does nothing.
                if (getContext() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getContext()).hideRecomTopics();
                } else if (getContext() instanceof TopicHomeActivity) {
                    ((TopicHomeActivity) getContext()).hideRecomTopics();
                }
            }
        });
    }

    public void setTopics(List<Topic> topics) {
        this.mTopics = topics;
        // A new adapter is made on each call, and its refer gets the suffix "trc"; for example,
        // the refer "home" becomes "hometrc".
        mAdapter = new CardScrollTopicAdapter(getContext(), mRefer + "trc");
        mAdapter.addAll(mTopics);
        mLinearLv.setAdapter(mAdapter);
        mAdapter.setClickable(false);
        // One event is logged per setTopics call, always with pos:0, whatever topics are shown.
        Analytics.getInstance().event("chipps", new String[]{
                "refer:" + mRefer + "trc",
                "otherinfo:" + mOtherInfo,
                "pos:0",
                "rseq:" + ((BaseActivity) getContext()).getReferSeq(),
        });
    }

    public void setCurTopic(Topic topic) {
        this.mCurTopic = topic;
        // A null topic gives the generic app_recom title. Otherwise the topic_recomm format string
        // is filled with the topic's name.
        mTitleTv.setText(mCurTopic == null ? getResources().getString(R.string.app_recom) : String.format(getContext().getString(R.string.topic_recomm), mCurTopic.name));
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setColseable(int visible) {
        mCloseTv.setVisibility(visible);
    }
}
