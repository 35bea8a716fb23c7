/*
 * Serializable Gson model for one service-configured function tab, with a name, picture and URL;
 * the fixed serialVersionUID keeps Java serialization compatible.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MainConfigTab implements Serializable {
	public static final String F_TAB_LIVE_NAME = "live";

	private static final long serialVersionUID = -1227939717518142102L;
	@Expose
	public String fname;
	@Expose
	public String fpic;
	@Expose
	public String furl;
}
