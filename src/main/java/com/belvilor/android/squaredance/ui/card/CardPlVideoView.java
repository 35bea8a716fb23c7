/*
 * Builds a list card either from playlists, for the "mplc" type, or from plain videos, for the
 * "kvc" type, by adding child card views into a container. Each bind clears the container, adds
 * the children with divider lines between them, and can append a shared "more" footer. The footer
 * is added when the item count passes a size limit from ServiceConfigTask. The query and refer
 * fields are copied from this card to each child so their clicks and analytics carry the same
 * context.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.extendviews.TopicView;
import com.belvilor.android.squaredance.ui.widget.NavigationMoreView;

import java.util.List;

import unnamed.ServiceConfigTask;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;

public class CardPlVideoView extends AbstractCard<Card> {

	private LinearLayout mContextView;
	private TopicView mTopicView;
	private RelativeLayout mTitleView;
	/**
	 * Horizontal inset in pixels, from the global padding dimension, used on both sides of every
	 * divider line.
	 */
	private int mMargin;
	private NavigationMoreView mMoreView;
	/**
	 * Reset to false at the start of every layout, then set by whichever content branch runs, and
	 * read once at the end to decide on the footer.
	 */
	private boolean useMore;
	
	public CardPlVideoView(Context context, String refer) {
		super(context, refer);
		init();
	}
	public CardPlVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	public CardPlVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_video_playlist, this);
		mTopicView = (TopicView) findViewById(R.id.topicview);
		mTitleView = (RelativeLayout) findViewById(R.id.ll_title);
		mContextView = (LinearLayout) findViewById(R.id.ll_context);
		// A single footer view is kept for the card's lifetime and added again on each bind;
		// removeAllViews detaches it first, so re-adding does not fail because it already has a
		// parent.
		mMoreView = new NavigationMoreView(mContext);
		mMargin = (int)getContext().getResources().getDimension(R.dimen.global_padding);
	}
	
	public void setUseMore(boolean useMore) {
		this.useMore = useMore;
	}
	
	public boolean isUseMore() {
		return useMore;
	}
	
	@Override
	public void setCardContent(Card content, int position, ViewGroup parent) {
		if(content == null) {
			return;
		}
		mCard = content;
		mTopicView.setSourceRefer(getCardRefer());
		layoutViews(position);
		// The analytics cid is the current topic of a TopicHomeActivity host when there is one.
		// Otherwise it is the card's own topic cid, or an empty string when the card has no topic.
		analyticsScanedLcws(position, getContext() instanceof TopicHomeActivity ? ((TopicHomeActivity)getContext()).getCurTopic().cid : mCard.topic == null ? "" : mCard.topic.cid);
	}
	
	private void layoutViews(int position) {
		// Views are recycled across positions, so children left from the previous bind must go
		// before new ones are added.
		mContextView.removeAllViews();
		setUseMore(false);
		mTopicView.setVisibility(View.GONE);
		mTitleView.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topic_title)).setText(mCard.title);
		// ct can match only one of "mplc" and "kvc", so at most one of the two content branches
		// runs per bind.
		if(!CollectionUtils.isEmpty(mCard.playlists) && "mplc".equals(mCard.ct)) {
			((TextView)findViewById(R.id.topic_title)).setText(R.string.menu_kept_playlist);
			for (int i = 0; i < mCard.playlists.size(); i++) {
				PlayList playlist = mCard.playlists.get(i);
				// Playlists without videos are skipped, but they still count toward the
				// more-footer test below.
				if (CollectionUtils.isEmpty(playlist.videos)) {
					continue;
				}
				CardIncludePlaylistSingleVideoView playlistSingleVideoView = new CardIncludePlaylistSingleVideoView(getContext(), playlist, getCardRefer(), i);
				playlistSingleVideoView.mQuery = mQuery;
				playlistSingleVideoView.mReferWid = mReferWid;
				playlistSingleVideoView.mReferCid = mReferCid;
				mContextView.addView(playlistSingleVideoView.getView());
				// A divider goes after every playlist except the last index. With three playlists,
				// dividers follow indices 0 and 1.
				if (i != mCard.playlists.size() - 1) {
					mContextView.addView(createLine(mMargin, 0, mMargin, 0));
				}
			}
			// The limit here is strict: with a limit of 3, four playlists show the footer and
			// three do not.
			setUseMore(mCard.playlists.size() > ServiceConfigTask.getPlaylistCardSize());
		}
		
		if ("kvc".equals(mCard.ct) && !CollectionUtils.isEmpty(mCard.kVideos)) {
			// This test uses at-least: with a limit of 6, exactly six videos already show the
			// footer.
			setUseMore(mCard.kVideos.size() >= ServiceConfigTask.getMvideoCardSize());
			fillVideoView(mCard.kVideos, position);
		}
		
		if(useMore) {
			mMoreView.setStatus(getContext().getString(R.string.app_all));
			mContextView.addView(createLine(mMargin, 0, mMargin, 0));
			mContextView.addView(mMoreView.getView());
		}
	}

	/**
	 * Returns a full-width divider 0.7dp tall, converted to pixels, with the given margins.
	 */
	private View createLine(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getContext(), 0.7f));
		params.setMargins(left, top, right, bottom);
		View line = new View(getContext());
		line.setBackgroundResource(R.color.bg_main);
		line.setLayoutParams(params);
		return line;
	}
	
	private void fillVideoView(List<? extends Video> videos, int position) {
		for (int i = 0; i < videos.size(); i++) {
			Video video = videos.get(i);
			CardIncludeVideosView videosView = new CardIncludeVideosView(getContext(), video, position, i, false, getCardRefer());
			videosView.mQuery = mQuery;
			videosView.mReferWid = mReferWid;
			videosView.mReferCid = mReferCid;
			mContextView.addView(videosView.getView());
			// The per-video topic row is shown only when the card itself has no topic, so the
			// topic is not repeated on every row.
			videosView.setTopicLayoutVisiable(mCard.topic == null ? View.VISIBLE : View.GONE);
			if(i != videos.size() - 1) {
				mContextView.addView(createLine(mMargin, 0, mMargin, 0));
			}
		}
	}
}
