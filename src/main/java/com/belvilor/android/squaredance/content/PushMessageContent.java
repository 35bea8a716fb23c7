/*
 * Serializable model of a push message parsed by Gson, with a type code, title and description,
 * ids, images and an action URL.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Video;

import java.io.Serializable;

import unnamed.BaseContent;

public class PushMessageContent extends BaseContent implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	@Expose
	public int type;
	@Expose
	public String title;
	@Expose
	public String desc;
	@Expose
	public String pid;
	@Expose
	public String wid;
	@Expose
	public String ctag;
	@Expose
	public String actionId;
	@Expose
	public String imageUrl;
	@Expose
	public String bigImageUrl;
	@Expose
	public String actionUrl;

	public String refer;
	public Video notifyVideo;
}
