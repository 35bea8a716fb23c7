package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LadEvent;

public class LadEventDao extends EventDao<LadEvent> {

    private LadEventDao() {
        super(LadEvent.class);
    }

    public static LadEventDao getInstance() {
        return LadEventDaoHolder.instance;
    }

    private static class LadEventDaoHolder {
        private static LadEventDao instance = new LadEventDao();
    }
}
