/*
 * Deprecated singleton DAO for MyTopic that adds no queries of its own; all its behaviour comes
 * from AbstractDao. The constructor is public, so instances other than the holder's can be
 * created.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.MyTopic;

/**
 * 已经弃用
 */
@Deprecated
public class MyTopicDao extends AbstractDao<MyTopic> {


	public static MyTopicDao getInstance() {
		return MyTopicDaoHolder.instance;
	}
	
	public MyTopicDao() {
		super(MyTopic.class);
	}
	
	private static class MyTopicDaoHolder {
		private static MyTopicDao instance = new MyTopicDao();
	}
}
