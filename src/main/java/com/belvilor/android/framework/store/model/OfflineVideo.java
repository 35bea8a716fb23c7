/*
 * Deprecated ORMLite row in table ol_video, built from a Video the same way as DownloadVideo but
 * also copying slow and loop. List fields are shared by reference with the source.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;
import unnamed.CollectionUtils;

@DatabaseTable(tableName = "ol_video")
@Deprecated
public class OfflineVideo extends DownloadableVideo {

	private static final long serialVersionUID = -1227939717518142102L;

	public OfflineVideo() {
	}

	public OfflineVideo(Video video) {
		wid = video.wid;
		title = video.title;
		flashUrl = video.flashUrl;
		imgUrl = video.imgUrl;
		bigImgUrl = video.bigImgUrl;
		watchCount = video.watchCount;
		favCount = video.favCount;
		createTime = video.createTime;
		uploadTime = video.uploadTime;
		fileSize = video.fileSize;
		url = video.url;
		urls = video.urls;
		topics = video.topics;
		duration = video.duration;
		tags = video.tags;
		imdbScore = video.imdbScore;
		sourceType = video.sourceType;
		preview = video.preview;
		videoSize = video.videoSize;
		ctag = video.ctag;
		slow = video.slow;
		loop = video.loop;
		playlist = video.playlist;
		playUrls = video.getPlayUrls();

		// With topics holding a first entry whose cid is "5", cid becomes "5" whatever video.cid
		// is; with null or empty topics, video.cid is used.
		cid = CollectionUtils.isEmpty(video.topics) ? video.cid : video.topics.get(0).cid;
		updateTime = System.currentTimeMillis();
	}
}
