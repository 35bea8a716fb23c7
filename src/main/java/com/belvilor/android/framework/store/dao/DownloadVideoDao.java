/*
 * Deprecated DAO for DownloadVideo rows. Saving fills a blank cid from the first topic and saves
 * the topics before the video. Reads come back newest updateTime first and are filtered by
 * FileHelper.downloadRealDownVideo(wid). getDownloadedList keeps videos whose download is present,
 * getDownloadableList keeps absent ones with tryCount at most 3, and getVideosForTitleLike keeps
 * present ones only when asked. SQL errors are logged and give an empty list, or null from save.
 */
package com.belvilor.android.framework.store.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.Video;
import unnamed.CollectionUtils;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.ErrorLogger;
import unnamed.StringUtils2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已经弃用
 *
 */
@Deprecated
public class DownloadVideoDao extends AbstractDao<DownloadVideo> {

    private DownloadVideoDao() {
		super(DownloadVideo.class);
	}	
	
    public static DownloadVideoDao getInstance() {
        return DownloadVideoDaoHolder.instance;
    }

    public DownloadVideo save(DownloadVideo video) {
        DownloadVideo v = null;
        try {
            if(video == null) {
            	return v;
            }
            Dao<DownloadVideo, String> dao = helper.getDao(DownloadVideo.class);
            // A blank cid is taken from the first topic, so the row carries a category whenever
            // topics exist.
            if (TextUtils.isEmpty(video.cid) && !CollectionUtils.isEmpty(video.topics)) {
                video.cid = video.topics.get(0).cid;
            }
            // Topics are stored before the video row that refers to them.
            TopicDao.getInstance().saveTopic(video.topics);
            // ORMLite createIfNotExists inserts only when no row has the same id; otherwise it
            // returns the existing row without updating it.
            v = dao.createIfNotExists(video);

        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return v;
    }
    
    @Override
    public void save(List<DownloadVideo> videos) {
        if (!CollectionUtils.isEmpty(videos)) {
            try {
                Dao<DownloadVideo, String> dao = helper.getDao(DownloadVideo.class);
                // One try surrounds the whole loop, so a single SQLException abandons the
                // remaining videos.
                for (DownloadVideo video : videos) {
                    if (TextUtils.isEmpty(video.cid) && !CollectionUtils.isEmpty(video.topics)) {
                        video.cid = video.topics.get(0).cid;
                    }
                    TopicDao.getInstance().saveTopic(video.topics);
                    dao.createIfNotExists(video);
                }
            } catch (SQLException e) {
                ErrorLogger.log(e);
            }
        }
    }
    
    public List<DownloadVideo> getVideos() {
        List<DownloadVideo> videos;
        try {
            Dao<DownloadVideo, String> dao = helper.getDao(DownloadVideo.class);
            QueryBuilder<DownloadVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false);
            PreparedQuery<DownloadVideo> pq = qb.prepare();
            videos = dao.query(pq);
        } catch (SQLException e) {
            ErrorLogger.log(e);
            // On failure the result is an immutable empty list, so callers must not add to it.
            videos = Collections.emptyList();
        }
        return videos;
    }
    
    /**
	 * 获取已下载视频.
	 */
	public List<DownloadVideo> getDownloadedList() {
		List<DownloadVideo> videos = getVideos();
		List<DownloadVideo> zVideos;
		
		if (CollectionUtils.isEmpty(videos)) {
			zVideos = Collections.emptyList();
		} else {
			zVideos = new ArrayList<DownloadVideo>(videos.size());
			for (DownloadVideo video : videos) {
				// Only videos whose download is reported complete for the wid are kept.
				if (FileHelper.downloadRealDownVideo(video.wid)) {
					zVideos.add(video);
				}
			}
		}
		return zVideos;
	}
    
	/**
	 * 获取可下载视频列表.
	 */
	public List<Video> getDownloadableList() {
		List<Video> downloads = new ArrayList<Video>();
		
		try {
			Dao<DownloadVideo, String> dao = helper.getDao(DownloadVideo.class);
			QueryBuilder<DownloadVideo, String> qb = dao.queryBuilder();
			// le includes 3, so rows with tryCount 0 through 3 are returned and 4 or more are
			// skipped.
			qb.where().le("tryCount", 3);
			
			List<DownloadVideo> videos = dao.query(qb.prepare());
			
			for (DownloadVideo video : videos) {
				if (!FileHelper.downloadRealDownVideo(video.wid)) {
					downloads.add(video);
				}
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
		return downloads;
	}
    
    
    
	public List<DownloadVideo> getVideosForTitleLike(String key,
			boolean download) {
		List<DownloadVideo> videos;
		
		try {
			Dao<DownloadVideo, String> dao = helper.getDao(DownloadVideo.class);
			QueryBuilder<DownloadVideo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);

			if (!StringUtils2.isEmpty(key)) {
				// The key is bound through SelectArg and wrapped in %, so "cat" matches any title
				// containing "cat". Any % or _ inside the key also act as wildcards.
				qb.where().like("title", new SelectArg("%" + key + "%"));
			}

			videos = dao.query(qb.prepare());
			if (download) {
				List<DownloadVideo> zeromDownloadVideos = new ArrayList<DownloadVideo>();
				for (DownloadVideo downloadVideo : videos) {
					if (FileHelper.downloadRealDownVideo(downloadVideo.wid)) {
						zeromDownloadVideos.add(downloadVideo);
					}
				}
				// The raw query result is emptied before the filtered list replaces it.
				videos.clear();
				videos = zeromDownloadVideos;
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
			videos = Collections.emptyList();
		}
		return videos;
	}

    private static class DownloadVideoDaoHolder {
        private static DownloadVideoDao instance = new DownloadVideoDao();
    }
}
