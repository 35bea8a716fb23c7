/*
 * Deprecated ORMLite row in table my_topic, keyed by cid, that holds a local copy of a Topic's
 * counts and flags. Every field carries @Expose, so a Gson instance set to require that annotation
 * serializes all of them.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "my_topic")
@Deprecated
public class MyTopic implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	@DatabaseField(id = true, canBeNull = false)
	public String cid;
	@Expose
	@DatabaseField
	public int likeCount;
	@Expose
	@DatabaseField
	public boolean liked;
	@DatabaseField
	@Expose
	public long lastUpdate;
	@Expose
	@DatabaseField
	public String name;
	@Expose
	@DatabaseField
	public int videoCount;
	@Expose
	@DatabaseField
	public boolean headline;

	public MyTopic() {
	}

	/**
	 * Copies all seven persisted fields from the Topic, with the same names and meanings.
	 */
	public MyTopic(Topic top) {
		cid = top.cid;
		likeCount = top.likeCount;
		liked = top.liked;
		lastUpdate = top.lastUpdate;
		name = top.name;
		videoCount = top.videoCount;
		headline = top.headline;
	}
}
