/*
 * Builds menu rows for topics, each with the topic name and a round picture. Rows are recycled:
 * the looked-up views are kept in a ViewHolder stored as the view's tag, so only a new row pays
 * for inflation and findViewById.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.ImageLoader;
import unnamed.ServerConfig;

public class TopicMenuAdapter extends AbsListAdapter<Topic> {

	public TopicMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag, so a new layout is inflated only
		// when none is passed in.
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.list_menu_item_topic, null);
			holder = new ViewHolder();
			holder.tag = (TextView) view.findViewById(R.id.tv_topic_name);
			holder.topicPicLayout = (RelativeLayout) view.findViewById(R.id.rlayout_topic_pic);
			holder.topicPic = (CircularImage) view.findViewById(R.id.cir_topic_pic);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final Topic topic = getList().get(position);
		holder.tag.setText(topic.name);
		//手动处理专辑
		if("1".equals(topic.cid)) {
			ImageLoader.displayResource(R.drawable.ic_headline,holder.topicPic);
		} else if("2".equals(topic.cid)) {
			ImageLoader.displayResource(R.drawable.ic_like,holder.topicPic);
		} else if("3".equals(topic.cid)) {
			ImageLoader.displayResource(R.drawable.ic_hot,holder.topicPic);
		} else if("4".equals(topic.cid)) {
			holder.topicPic.setImageResource(R.drawable.ic_add);
		} else {
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid),
					holder.topicPic,R.drawable.topic_default);
		}
		return view;
	}

	/**
	 * Caches the row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	class ViewHolder{
		/*package*/ TextView tag;
		/*package*/ CircularImage topicPic;
		/*package*/ RelativeLayout topicPicLayout;
	}
}
