/*
 * Gson response model for a kept-playlist query. It holds saved ids, several playlist lists,
 * paging positions, a total and topics, and inherits ad data from AdDataContent.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class KeptPlaylistContent extends AdDataContent {

	@Expose
	public List<FavPids> data;
	@Expose
	public List<PlayList> hotQudans;
	@Expose
	public String hot_last_pos;
	@Expose
	public List<PlayList> relatedQudans;
	@Expose
	@SerializedName("qudans")
	public List<PlayList> playlists;
	@Expose
	public String last_pos;
	@Expose
	public String total;
	@Expose
	public List<Topic> topics;

	public class FavPids {

		@Expose
		public String name;
		public String cid;
	}
}
