package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Feedback;

public class FeedbackDao extends AbstractDao<Feedback> {

    private FeedbackDao() {
        super(Feedback.class);
    }

    public static FeedbackDao getInstance() {
        return FeedbackDaoHolder.instance;
    }

    private static class FeedbackDaoHolder {
        private static FeedbackDao instance = new FeedbackDao();
    }
}
