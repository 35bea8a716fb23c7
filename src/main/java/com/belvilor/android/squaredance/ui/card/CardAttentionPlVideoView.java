/*
 * Renders a card for a followed playlist with new videos: a header with the update count, a
 * relative update time and the playlist name, then up to two video rows built by
 * CardIncludeAttentionPlaylistVideoView, plus an expand control. setCardContent stores the card,
 * rebuilds the rows and records a card view event with info "2". Tapping the header or the expand
 * control opens the playlist's detail page, passing the current category id when the host is
 * UserRecommendActivity.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;

public class CardAttentionPlVideoView extends AbstractCard<Card> implements View.OnClickListener  {

    private RelativeLayout mPlTitleRlayout;
    private TextView mExpendAllTv;
    private LinearLayout mContextView;

    private TextView mUpdatePlCountTv;
    private TextView mUpdatePlTimeTv;
    private TextView mPlNameTv;

    public CardAttentionPlVideoView(Context context, String refer) {
        super(context, refer);
        init();
    }

    public CardAttentionPlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CardAttentionPlVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so the layout is inflated once per view and the header and
     * expand listeners point at this card.
     */
    protected void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_attention_video_playlist, this);
        mPlTitleRlayout = (RelativeLayout)findViewById(R.id.rl_pl_title);
        mContextView = (LinearLayout)findViewById(R.id.ll_context);
        mExpendAllTv = (TextView)findViewById(R.id.tv_expend_all);

        mUpdatePlCountTv = (TextView)findViewById(R.id.tv_update_count);
        mUpdatePlTimeTv = (TextView)findViewById(R.id.tv_update_time);
        mPlNameTv = (TextView)findViewById(R.id.playlist_name);

        mExpendAllTv.setOnClickListener(this);
        mPlTitleRlayout.setOnClickListener(this);
    }


    @Override
    public void setCardContent(Card card, int position, ViewGroup vGroup) {
        // A null card is ignored: the previous content stays and no view is logged.
        if (card != null ) {
            mCard = card;
            layoutViews(position);
            analyticsScanedLcws(position, "2");
        }
    }


    private void layoutViews(int position) {
        // Rows are cleared on every bind because the view is reused for other cards. With no
        // playlist or no videos, the header text is not rewritten.
        mContextView.removeAllViews();
        if (mCard.playlist == null || CollectionUtils.isEmpty(mCard.playlist.videos)) {
            return;
        }
        mUpdatePlCountTv.setText(mCard.playlist.updateVideoCount + "个更新");
        mUpdatePlTimeTv.setText(getupdateTime(mCard.playlist.dailyLastUpdate));
        mPlNameTv.setText(mCard.playlist.name);

        // One video hides the expand control. Two or more show it, but rows are added for the
        // first two only, so five videos give two rows. Each row gets the card refer and this
        // card's list position.
        if (mCard.playlist.videos.size() == 1) {
            mExpendAllTv.setVisibility(View.GONE);
            CardIncludeAttentionPlaylistVideoView view = new CardIncludeAttentionPlaylistVideoView(getContext(), mCard.playlist.videos.get(0), getCardRefer(), position);
            mContextView.addView(view.getView());
        } else if (mCard.playlist.videos.size() > 1) {
            mExpendAllTv.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                CardIncludeAttentionPlaylistVideoView view = new CardIncludeAttentionPlaylistVideoView(getContext(), mCard.playlist.videos.get(i), getCardRefer(), position);
                mContextView.addView(view.getView());
            }
        }
    }

    private View createLine(){
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 10));
        View line = new View(getContext());
        line.setBackgroundResource(R.color.bg_main);
        line.setLayoutParams(lp);
        return line;
    }

    /**
     * Turns the gap between now and the timestamp into a label, counted in whole hours; abs makes
     * a future timestamp count like a past one. Under 1 hour gives "updated 1 hour ago", under 24
     * the hour count, then 1 day and 2 days, and 72 hours or more gives 3 days. For example, 30
     * hours gives "1 day ago".
     */
    private String getupdateTime(long dailyLastUpdate){
        String updateText = "";
        long t = Math.abs(System.currentTimeMillis() - dailyLastUpdate);
        long hour = t / 60 / 60 / 1000;
        if(hour == 0){
            updateText = "1小时前更新";
        }else if(hour < 24){
            updateText = hour + "小时前更新";
        }else if(hour < 24 *2){
            updateText = "1天前更新";
        }else if(hour < 24*3){
            updateText = "2天前更新";
        }else{
            updateText = "3天前更新";
        }
        return updateText;
    }

    @Override
    public void onClick(View view) {
        // Only the header and the expand control open the detail page, and a card without a
        // playlist does nothing. Type 2 playlists open the top-playlist detail page and others the
        // regular one, both with mRefer rather than the card refer.
        if((view == mExpendAllTv || view == mPlTitleRlayout) && mCard.playlist != null){
            if(mContext instanceof UserRecommendActivity){
                if(mCard.playlist.type == 2) {
                    TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
                }else{
                    PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
                }
            }else {
                if(mCard.playlist.type == 2){
                    TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, "");
                }else {
                    PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, "");
                }
            }
        }
    }
}
