/*
 * Base for list items that show one Video inside the ll_context container. setCardContent stores
 * the video, position and parent, then calls the subclass's setViewInfo to fill the container, and
 * logs an impression in search results only.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.SearchResultActivity;

public abstract class CardCommonVideoItemView extends AbstractCard<Video> {

	public Video video;
	public LinearLayout mContextView;
	public ViewGroup mView;
	public int position;

	public CardCommonVideoItemView(Context context, String type) {
		super(context, type);
		init();
	}

	public CardCommonVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void setCardContent(final Video video, int position, ViewGroup parent) {
		this.video = video;
		this.position = position;
		this.mView = parent;
		setViewInfo();
		analyticsItem();
	}

	/**
	 * Subclasses populate mContextView from video and position. It is called on every bind.
	 */
	protected abstract void setViewInfo();

	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_common_video, this);
		mContextView = (LinearLayout) findViewById(R.id.ll_context);
	}
	
	private void analyticsItem(){
		// A null video or a non-search context skips analytics.
		if(video != null && mContext instanceof SearchResultActivity){
			Topic topic = video.getTopic();
			analyticsScanedWids(video, topic == null ? "" : topic.cid, getCardRefer(), position);
		}
	}
}
