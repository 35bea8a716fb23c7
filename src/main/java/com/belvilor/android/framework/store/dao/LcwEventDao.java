package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LcwEvent;

public class LcwEventDao extends EventDao<LcwEvent> {

    private LcwEventDao() {
        super(LcwEvent.class);
    }

    public static LcwEventDao getInstance() {
        return LcwEventDaoHolder.instance;
    }

    private static class LcwEventDaoHolder {
        private static LcwEventDao instance = new LcwEventDao();
    }
}
