/*
 * Deprecated DAO for OfflineVideo rows. save fills a blank cid from the first topic and stores
 * topics before the video. Each read method queries by tryCount, updateTime, scaned or title, then
 * splits the result by FileHelper.downloadOfflineVideo(wid) into downloaded and not downloaded.
 * Errors are logged and give an empty list.
 */
package com.belvilor.android.framework.store.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import unnamed.CollectionUtils;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.ErrorLogger;
import unnamed.StringUtils2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class OfflineVideoDao extends AbstractDao<OfflineVideo> {

	public OfflineVideoDao() {
		super(OfflineVideo.class);
	}

	public static OfflineVideoDao getInstance() {
		return OfflineVideoDaoHolder.instance;
	}

	public OfflineVideo save(OfflineVideo video) {
		OfflineVideo v = null;
		try {
			if (video == null) {
				return v;
			}
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			if (TextUtils.isEmpty(video.cid)
					&& !CollectionUtils.isEmpty(video.topics)) {
				video.cid = video.topics.get(0).cid;
			}
			TopicDao.getInstance().saveTopic(video.topics);
			// Existing rows with the same id are returned unchanged, not updated.
			v = dao.createIfNotExists(video);

		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return v;
	}

	@Override
	public void save(List<OfflineVideo> videos) {
		if (!CollectionUtils.isEmpty(videos)) {
			try {
				Dao<OfflineVideo, String> dao = helper
						.getDao(OfflineVideo.class);
				for (OfflineVideo video : videos) {
					if (TextUtils.isEmpty(video.cid)
							&& !CollectionUtils.isEmpty(video.topics)) {
						video.cid = video.topics.get(0).cid;
					}
					TopicDao.getInstance().saveTopic(video.topics);
					// A SQLException from any video ends the loop for the rest of the list.
					dao.createIfNotExists(video);
				}
			} catch (SQLException e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * 获取未下载需要下载的视频
	 */
	public List<Video> getUnDownloadVideos() {
		List<Video> unDownloadVideos;

		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			// Rows with tryCount 0 through 3 are included; 4 or more are left out.
			qb.where().le("tryCount", 3);
			qb.orderBy("updateTime", false);
			List<OfflineVideo> videos = dao.query(qb.prepare());
			unDownloadVideos = new ArrayList<Video>();
			for (Video video : videos) {
				// Only videos whose offline file is not yet downloaded are kept.
				if (!FileHelper.downloadOfflineVideo(video.wid)) {
					unDownloadVideos.add(video);
				}
			}
			videos.clear();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			unDownloadVideos = Collections.emptyList();
		}
		return unDownloadVideos;
	}

	public List<Video> getBeforeVideos(long time) {
		// The list is created before the try, so a query failure returns an empty mutable list.
		List<Video> videos = new ArrayList<Video>();

		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			// lt is strict, so a row whose updateTime equals time appears in neither this result
			// nor getAfterVideos.
			qb.where().lt("updateTime", time);
			videos.addAll(dao.query(qb.prepare()));
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}

		// Removal happens in place, and i-- rechecks the index that the next element moved into.
		// For [A not downloaded, B downloaded], A is removed at 0, B shifts to 0, i becomes -1 and
		// then 0, and B is checked.
		for (int i = 0; i < videos.size(); i++) {
			Video video = videos.get(i);
			if (!FileHelper.downloadOfflineVideo(video.wid)) {
				videos.remove(i);
				i--;
			}
		}

		return videos;
	}

	public List<Video> getAfterVideos(long time) {
		List<Video> videos = new ArrayList<Video>();

		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			// gt is strict: only rows updated after time are returned.
			qb.where().gt("updateTime", time);
			videos.addAll(dao.query(qb.prepare()));
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}

		for (int i = 0; i < videos.size(); i++) {
			Video video = videos.get(i);
			if (!FileHelper.downloadOfflineVideo(video.wid)) {
				videos.remove(i);
				i--;
			}
		}

		return videos;
	}

	/**
	 * 获取已下载视频
	 */
	public List<Video> getDownloadVideos() {
		List<Video> downloadVideos;

		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			List<OfflineVideo> videos = dao.query(qb.prepare());
			downloadVideos = new ArrayList<Video>();
			for (Video video : videos) {
				if (FileHelper.downloadOfflineVideo(video.wid)) {
					downloadVideos.add(video);
				}
			}
			videos.clear();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			downloadVideos = Collections.emptyList();
		}
		return downloadVideos;
	}

	/**
	 * 获取已下载并且没有扫描的
	 */
	public List<OfflineVideo> getDownloadUnScanedList() {
		List<OfflineVideo> videos;
		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			// scaned equal to 0 selects rows not yet marked as scanned; only those whose file is
			// downloaded are then kept.
			qb.where().eq("scaned", 0);

			List<OfflineVideo> offlineVideos = dao.query(qb.prepare());
			if (CollectionUtils.isEmpty(offlineVideos)) {
				videos = Collections.emptyList();
			} else {
				videos = new ArrayList<OfflineVideo>();
				for (OfflineVideo v : offlineVideos) {
					if (FileHelper.downloadOfflineVideo(v.wid)) {
						videos.add(v);
					}
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			videos = Collections.emptyList();
		}
		return videos;
	}

	public List<OfflineVideo> getVideosForTitleLike(String key, boolean download) {
		List<OfflineVideo> videos;
		try {
			Dao<OfflineVideo, String> dao = helper.getDao(OfflineVideo.class);
			QueryBuilder<OfflineVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			if (!StringUtils2.isEmpty(key)) {
				// The key is bound as a parameter inside % wildcards to give a substring title
				// match; an empty key matches every row.
				qb.where().like("title", new SelectArg("%" + key + "%"));
			}
			videos = dao.query(qb.prepare());
			// When download is true, only videos whose offline file exists are returned; otherwise
			// the full query result is.
			if (download) {
				List<OfflineVideo> offlineVideos = new ArrayList<OfflineVideo>();
				for (OfflineVideo offlineVideo : videos) {
					if (FileHelper.downloadOfflineVideo(offlineVideo.wid)) {
						offlineVideos.add(offlineVideo);
					}
				}
				videos.clear();
				videos = offlineVideos;
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
			videos = Collections.emptyList();
		}
		return videos;
	}

	private static class OfflineVideoDaoHolder {
		private static OfflineVideoDao instance = new OfflineVideoDao();
	}
}
