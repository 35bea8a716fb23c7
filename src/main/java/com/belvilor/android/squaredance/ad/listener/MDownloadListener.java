/*
 * Callbacks reporting an APK download's start, byte progress, finished file, or failure.
 */
package com.belvilor.android.squaredance.ad.listener;

public interface MDownloadListener {

	public void start(String adid, String path, long total);

	public void update(String adid, String path, long total, long loaded);

	public void finish(String adid, String path, String file);

	public void error(String adid, String path);
}
