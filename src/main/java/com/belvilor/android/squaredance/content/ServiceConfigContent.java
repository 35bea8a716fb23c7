/*
 * Gson model of service-side switches and limits: feature flags, a hot tab URL, a timeout, card
 * sizes, a pull hour and function tabs.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class ServiceConfigContent extends BaseContent {

	@Expose
	public boolean downloadble;
	@Expose
	public boolean ignore_search;
	@Expose
	public boolean select_profile;
	@Expose
	public String hotTabUrl;
	@Expose
	public int play_index_timeout;
	@Expose
	public int card_zvideo_size;
	@Expose
	public int card_mvideo_size;
	@Expose
	public int card_htopic_size;
	@Expose
	public int card_mplaylist_size;
	@Expose
	public int pull_hour;
	/**
	 * Stays true when the response omits the key, because Gson keeps the value set by the
	 * no-argument constructor.
	 */
	@Expose
	public boolean ad_enable = true;
	@Expose
	public MainConfigTab[] funcs;
}
