/*
 * Serializable Gson model for a playlist's video page: the scanned videos, start and end
 * positions, topics, the playlist itself and the id of the last watched video.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistVideosContent extends AbstractPlayCardContent implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	@Expose
	public ArrayList<ScanVideo> videos;
	@Expose
	public int last_pos;
	@Expose
	public int start_pos;
	@Expose
	public List<Topic> topics;
	/**
	 * Read from the JSON key "qudan", so renaming the field does not change the key.
	 */
	@SerializedName("qudan")
	@Expose
	public PlayList playlist;
	@Expose
	public String last_watch_wid;
}
