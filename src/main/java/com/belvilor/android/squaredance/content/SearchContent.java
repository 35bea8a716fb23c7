/*
 * Gson response model for search results: cards, a paging position, a total, spelling corrections
 * and topics. getFilterTopicList chooses which topics to show, either the returned list or those
 * named by topictabs from the local store.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DaoFactory;

public class SearchContent extends AdDataContent {

	@Expose
	public String last_pos;
	@Expose
	public List<CardContent.Card> sr;
	@Expose
	public int total;
	@Expose
	private ArrayList<Ad> ads;
	@Expose
	public ArrayList<String> corrects;
	@Expose
	public ArrayList<Topic> topics;
	@Expose
	public ArrayList<String> topictabs;

	/**
	 * When topictabs holds cids, each one is looked up through TopicDao by the "cid" column,
	 * keeping topictabs order and dropping cids that are not stored. For example, ["3","9"] with
	 * only "3" stored gives one topic. Otherwise it returns the topics field itself, not a copy,
	 * which is null if the key was absent.
	 */
	public List<Topic> getFilterTopicList() {
		List<Topic> topicsList = null;
		if (CollectionUtils.isEmpty(topictabs)) {
			topicsList = topics;
		} else {
			topicsList = new ArrayList<Topic>();
			int size = topictabs.size();
			for (int i = 0; i < size; i++) {
				TopicDao dao = DaoFactory.getDao(TopicDao.class);
				Topic topic = dao.getForEq(Topic.class, "cid", topictabs.get(i));
				if (topic != null) {
					topicsList.add(topic);
				}
			}
		}

		return topicsList;
	}
}
