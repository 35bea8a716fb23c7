package com.belvilor.android.squaredance.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.ImageLoader;
import unnamed.ServerConfig;

/**
 * 过滤栏(FilterTopicHeaderView)里的频道, 第一个是"全部"
 */
public class TopicAdapter extends AbsListAdapter<Topic> {

	private boolean isClickable = true;

	public TopicAdapter(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 不可点时不能切换频道
	 */
	public void setClickable(boolean clickable) {
		isClickable = clickable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_menu_item_topic, null);
		}
		Topic topic = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_topic_name)).setText(topic.name);
		CircularImage topicPic = (CircularImage) convertView.findViewById(R.id.cir_topic_pic);
		if (TopicContent.ALL_TOPIC_CID.equals(topic.cid)) {
			ImageLoader.displayResource(R.drawable.topic_default, topicPic);
		} else {
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), topicPic, R.drawable.topic_default);
		}
		convertView.setEnabled(isClickable);
		return convertView;
	}
}
