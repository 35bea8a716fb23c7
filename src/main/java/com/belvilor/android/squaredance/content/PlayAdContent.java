/*
 * Gson response model carrying a single URL for a play ad.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class PlayAdContent extends BaseContent {

	@Expose
	public String url;
}
