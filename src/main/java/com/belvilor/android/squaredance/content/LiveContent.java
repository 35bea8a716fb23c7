/*
 * Gson response model for a live listing: a status message and success flag, an integer paging
 * position, live entries, topics and one related playlist.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseContent;

public class LiveContent extends BaseContent {

	@Expose
	public String msg;
	@Expose
	public int last_pos;
	@Expose
	public List<Live> lives;
	@Expose
	public boolean success;
	@Expose
	public List<Topic> topics;
	@Expose
	public PlayList qudan;
}
