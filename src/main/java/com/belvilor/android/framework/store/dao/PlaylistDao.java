package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.PlayList;

public class PlaylistDao extends AbstractDao<PlayList> {

    private PlaylistDao() {
        super(PlayList.class);
    }

    public static PlaylistDao getInstance() {
        return PlaylistDaoHolder.instance;
    }

    private static class PlaylistDaoHolder {
        private static PlaylistDao instance = new PlaylistDao();
    }
}
