package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LdwEvent;

public class LdwEventDao extends EventDao<LdwEvent> {

    private LdwEventDao() {
        super(LdwEvent.class);
    }

    public static LdwEventDao getInstance() {
        return LdwEventDaoHolder.instance;
    }

    private static class LdwEventDaoHolder {
        private static LdwEventDao instance = new LdwEventDao();
    }
}
