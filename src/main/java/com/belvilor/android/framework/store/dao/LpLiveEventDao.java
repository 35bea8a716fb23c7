package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LPLiveEvent;

public class LpLiveEventDao extends AbstractDao<LPLiveEvent> {

    private LpLiveEventDao() {
        super(LPLiveEvent.class);
    }

    public static LpLiveEventDao getInstance() {
        return LpLiveEventDaoHolder.instance;
    }

    private static class LpLiveEventDaoHolder {
        private static LpLiveEventDao instance = new LpLiveEventDao();
    }
}
