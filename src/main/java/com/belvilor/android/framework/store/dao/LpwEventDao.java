package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LpwEvent;

public class LpwEventDao extends EventDao<LpwEvent> {

    private LpwEventDao() {
        super(LpwEvent.class);
    }

    public static LpwEventDao getInstance() {
        return LpwEventDaoHolder.instance;
    }

    private static class LpwEventDaoHolder {
        private static LpwEventDao instance = new LpwEventDao();
    }
}
