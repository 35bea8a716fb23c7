/*
 * Gson response model holding an operation result flag and the recommended topics returned with
 * it.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseContent;

public class TopicLikeContent extends BaseContent {

	@Expose
	public boolean result;
	@Expose
	public List<Topic> recomm_topics;
}
