/*
 * Gson response model for followed content: cards, first and last sequence markers, topics, and
 * inherited ad data.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class UserAttentionContent extends AdDataContent {

	@Expose
	public String firstSeq;
	@Expose
	public String lastSeq;
	@Expose
	public List<CardContent.Card> data;
	@Expose
	public List<Topic> topics;
}
