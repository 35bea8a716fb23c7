/*
 * Callback pair that reports a topic being liked, together with a list of other topics, and a like
 * being cancelled.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public interface OnTopicLikedListener {

    public void onTopicLiked(Topic topic, List<Topic> recommendTopics);

    public void onCancelLikeTopic();
}
