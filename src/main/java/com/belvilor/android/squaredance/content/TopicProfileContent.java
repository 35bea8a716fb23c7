/*
 * Gson response model wrapping an array of TopicContent entries under data.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class TopicProfileContent extends BaseContent {

	@Expose
	public TopicContent[] data;
}
