package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LPlwEvent;

public class LPlwEventDao extends EventDao<LPlwEvent> {

    private LPlwEventDao() {
        super(LPlwEvent.class);
    }

    public static LPlwEventDao getInstance() {
        return LPlwEventDaoHolder.instance;
    }

    private static class LPlwEventDaoHolder {
        private static LPlwEventDao instance = new LPlwEventDao();
    }
}
