/*
 * Renders topics as grid cells, each with a name, an image that opens the topic page and an
 * optional like toggle. Each getView inflates a new cell, wires click handlers that capture the
 * topic, and logs an LpwEvent for the shown topic. Like state comes from TopicDao. When the host
 * is a UserRecommendActivity, its current category id is passed to the navigation and like calls.
 * The host context must be a BaseActivity, because the image click and the logging both cast it
 * without a check.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;

import unnamed.DaoFactory;
import unnamed.ImageLoader;
import unnamed.ServerConfig;
import unnamed.TopicLikeHelper;

public class CardScrollTopicAdapter extends AbsListAdapter<Topic>{

	String mRefer;
	/**
	 * Read inside the click handler, so setClickable also affects cells already on screen.
	 */
	boolean isImgClickable = true;
	/**
	 * Read when a cell is bound, so hideLike only affects cells bound after the call.
	 */
	private boolean isHideLikeBtn;
	
	public CardScrollTopicAdapter(Context context, String refer) {
		super(context);
		this.mRefer = refer;
	}
	
	public void hideLike(){
		isHideLikeBtn = true;
	}
	
	public void setClickable(boolean isClickable){
		isImgClickable = isClickable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Topic topic = mList.get(position);
		convertView = mInflater.inflate(R.layout.list_item_grid_topic,null);
		TextView titleTv = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView shareImg = (ImageView) convertView.findViewById(R.id.img_share);
		final TextView likeAction = (TextView) convertView.findViewById(R.id.tv_like_btn);
		
		// These three cids act as expand entries: they show a fixed icon and the expand-more text
		// instead of the topic name and server image.
		if("men".equals(topic.cid) || "women".equals(topic.cid)
				|| "aged".equals(topic.cid)){
    		ImageLoader.displayResource(R.drawable.ic_topic_more, shareImg);
    		titleTv.setText(mContext.getString(R.string.expand_more));
		}else{
			titleTv.setText(topic.name);
			// The topic cid fills the configured topic image URL pattern.
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), shareImg, R.drawable.topic_default);
		}
		shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isImgClickable){
					if(mContext instanceof UserRecommendActivity){
						TopicHomeActivity.invoke((BaseActivity)mContext, topic, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
					} else{
						TopicHomeActivity.invoke((BaseActivity)mContext, topic, mRefer);
					}
				}
			}
		});
		likeAction.setVisibility(isHideLikeBtn ? View.GONE : View.VISIBLE);
		
		if(!isHideLikeBtn){
			boolean isLiked = DaoFactory.getDao(TopicDao.class).isLiked(topic.cid);
			likeAction.setText(isLiked ? R.string.app_btn_liked : R.string.app_btn_like);
			likeAction.setBackgroundResource(isLiked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
			likeAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Liked state is read from the DAO again at click time instead of from
					// isLiked. This way the toggle follows any change made since the cell was
					// bound.
					if(DaoFactory.getDao(TopicDao.class).isLiked(topic.cid)){
						if(mContext instanceof UserRecommendActivity){
							TopicLikeHelper.cancelLikeTopic(topic, false, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
						} else{
							TopicLikeHelper.cancelLikeTopic(topic, false, mRefer, "");
						}
						likeAction.setText(R.string.app_btn_like);
						likeAction.setBackgroundResource(R.drawable.bg_attention_btn);
					}else{
						String recommend = "";
						if(mContext instanceof UserRecommendActivity){
							recommend = ((UserRecommendActivity) mContext).getCurrentCategoryId();
						}
						// The label and background switch right after the helper call, without
						// waiting for any result from it.
						TopicLikeHelper.likeTopic(topic, false, mRefer, recommend, true);
						likeAction.setText(R.string.app_btn_liked);
						likeAction.setBackgroundResource(R.drawable.bg_attention_btn_sel);
					}
				}
			});
		}

		analyticsScanedCids(topic, mRefer);
		return convertView;
	}

	/**
	 * Called once per getView, so a cell that is scrolled back into view is logged again.
	 */
	protected void analyticsScanedCids(Topic topic, String refer) {
		LpwEvent we = new LpwEvent(topic.cid, topic.hashCode(), refer, ((BaseActivity)mContext).getReferSeq());
		DaoFactory.getDao(LpwEventDao.class).save(we);
	}
}
