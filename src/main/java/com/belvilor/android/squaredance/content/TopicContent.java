/*
 * Gson response model for topic data. It also defines the fixed pseudo-topic cids "1" to "6" with
 * their display names. getTopicByType and getRecommendTopicByType turn a cid into a new Topic, and
 * isInValidTopic rejects topics that lack a cid or a name.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;
import java.util.Map;

import unnamed.BaseContent;
import unnamed.StringUtils2;

public class TopicContent extends BaseContent {

	public static final String ACTION_CHANGE_TOPIC = "action_change_topic";
	public static final String ACTION_SAVE_TOPIC = "action_save_topic";
	public static final String ACTION_DELETE_TOPIC = "action_delete_topic";

	public static final String ALL_TOPIC_CID = "1";
	public static final String LIKE_TOPIC_CID = "2";
	public static final String RECOMM_TOPIC_CID = "3";
	public static final String ADD_TOPIC_CID = "4";
	public static final String MYSELF_TOPIC_CID = "5";
	public static final String SUB_TOPIC_CID = "6";

	public static final String ALL_TOPIC_NAME = "全部";
	public static final String LIKE_TOPIC_NAME = "喜欢";
	public static final String RECOMM_TOPIC_NAME = "推荐";
	public static final String ADD_TOPIC_NAME = "添加";
	public static final String MYSELF_TOPIC_NAME = "我的";
	public static final String SUB_TOPIC_NAME = "精选";

	@Expose
	public List<String> children;
	@Expose
	public String title;
	@Expose
	@SerializedName("transQudan")
	public Map<String, List<PlayList>> tranPlaylists;
	@Expose
	public List<Topic> topics;
	@Expose
	public String last_pos;
	@Expose
	public List<Topic> childrenTopics;

	/**
	 * Maps the cid to its display name and keeps the given cid. Unmatched values, including "1"
	 * and any unknown cid, fall back to ALL_TOPIC_NAME, so "9" yields name ALL_TOPIC_NAME with cid
	 * "9". A null type throws NullPointerException from equals.
	 */
	public static Topic getTopicByType(String type) {
		String name = ALL_TOPIC_NAME;
		if (type.equals(LIKE_TOPIC_CID)) {
			name = LIKE_TOPIC_NAME;
		} else if (type.equals(RECOMM_TOPIC_CID)) {
			name = RECOMM_TOPIC_NAME;
		} else if (type.equals(ADD_TOPIC_CID)) {
			name = ADD_TOPIC_NAME;
		} else if (type.equals(MYSELF_TOPIC_CID)) {
			name = MYSELF_TOPIC_NAME;
		} else if (type.equals(SUB_TOPIC_CID)) {
			name = SUB_TOPIC_NAME;
		}

		Topic t = new Topic();
		t.name = name;
		t.cid = type;
		return t;
	}

	/**
	 * Handles only two types: LIKE_TOPIC_CID gets the name ALL_TOPIC_NAME, and ADD_TOPIC_CID gets
	 * a fixed literal name. For any other type, name and cid are not assigned here. A null type
	 * throws NullPointerException.
	 */
	public static Topic getRecommendTopicByType(String type) {
		Topic t = new Topic();
		if (type.equals(LIKE_TOPIC_CID)) {
			t.name = ALL_TOPIC_NAME;
			t.cid = LIKE_TOPIC_CID;
		} else if (type.equals(ADD_TOPIC_CID)) {
			t.name = "热门";
			t.cid = ADD_TOPIC_CID;
		}
		return t;
	}

	/**
	 * True for null, or when cid or name counts as empty by StringUtils2.isEmpty.
	 */
	public static boolean isInValidTopic(Topic topic) {
		return topic == null || StringUtils2.isEmpty(topic.cid)
				|| StringUtils2.isEmpty(topic.name);
	}
}
