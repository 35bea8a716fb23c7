/*
 * Builds a compact card for one playlist. The constructor fills in the cover image, name, the
 * first video's title as a bullet line and an optional new badge, and applies text sizes last.
 * getView logs an impression for analytics, and a tap on the card or its cover opens the playlist
 * detail screen. The target screen depends on the playlist type, and the category id passed
 * depends on which activity hosts the card.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;

import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;

public class CardIncludePlaylistSingleVideoView extends AbsCardIncludePlVideo implements View.OnClickListener {

    private PlayList mPlaylist;
    private View mContentView;
    private ImageView mPlaylistImg;
    private ImageView mPlaylistNewFlagImg;
    private TextView playlistTitle;
    private TextView tideoTitle0;
    private TextView plFlayTv;
    private String mRefer;
    private int mPosition;

    public View mEditModel;
    public ImageView mImgEdit;

    public CardIncludePlaylistSingleVideoView(Context context, PlayList playlist, String ref, int postion) {
        this.mPlaylist = playlist;
        this.mContext = context;
        this.mRefer = ref;
        this.mPosition = postion;
        mContentView = LayoutInflater.from(context).inflate(R.layout.include_card_playlist_single_video, null);
        mPlaylistImg = (ImageView) mContentView.findViewById(R.id.iv_pl_video);
        mPlaylistNewFlagImg = (ImageView) mContentView.findViewById(R.id.img_playlist_new_flag);
        plFlayTv = (TextView) mContentView.findViewById(R.id.tv_playlist_flag);
        playlistTitle = (TextView) mContentView.findViewById(R.id.playlist_title);
        tideoTitle0 = (TextView) mContentView.findViewById(R.id.video_title_0);
        mEditModel = mContentView.findViewById(R.id.v_edit_model);
        mImgEdit = (ImageView) mContentView.findViewById(R.id.img_edit);
        playlistTitle.setText(mPlaylist.name);

        // The cover and bullet line are set only when the list has a non-null first video;
        // otherwise both views keep their layout defaults.
        if (!CollectionUtils.isEmpty(mPlaylist.videos) && mPlaylist.videos.get(0) != null) {
            // A non-empty playlist image is used as the cover; otherwise the first video's
            // thumbnail stands in, so a playlist with no image of its own still gets one.
            ImageLoader.display(StringUtils2.isEmpty(mPlaylist.image) ? mPlaylist.videos.get(0).imgUrl : mPlaylist.image,
                    mPlaylistImg);
            tideoTitle0.setText("\u2022 " + mPlaylist.videos.get(0).title);
        }

        // The badge is hidden explicitly when updateSign is false, so the view never keeps a badge
        // from an earlier state.
        if (mPlaylist.updateSign) {
            ImageLoader.displayResource(R.drawable.ic_new, mPlaylistNewFlagImg);
            mPlaylistNewFlagImg.setVisibility(View.VISIBLE);
        } else {
            mPlaylistNewFlagImg.setVisibility(View.GONE);
        }

        mContentView.setOnClickListener(this);
        // The cover has its own listener as well, so a tap on it still reaches onClick if the
        // image consumes the click.
        mPlaylistImg.setOnClickListener(this);

        setTextViewStyle();
    }

    private void setTextViewStyle() {
        TextSizeUtils.setTextSize(playlistTitle, R.dimen.text_size_mid);
        TextSizeUtils.setTextSize(tideoTitle0, R.dimen.text_size_small);
        TextSizeUtils.setTextSize(plFlayTv, R.dimen.text_size_10);
    }

    public View getView() {
        analyticsScanedPlids(mPlaylist, mRefer, mPosition);
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        // The card and the cover both lead to the same navigation.
        if (view == mContentView || view == mPlaylistImg) {
            // Inside UserRecommendActivity the current category id is forwarded; any other context
            // passes an empty string.
            if (mContext instanceof UserRecommendActivity) {
                // Type 2 playlists open TopPlayListDetailActivity, and every other type opens
                // PlayListDetailActivity.
                if (mPlaylist.type == 2) {
                    TopPlayListDetailActivity.invoke(mContext, mPlaylist, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
                } else {
                    PlayListDetailActivity.invoke(mContext, mPlaylist, mRefer, ((UserRecommendActivity) mContext).getCurrentCategoryId());
                }
            }else{
                if (mPlaylist.type == 2) {
                    TopPlayListDetailActivity.invoke(mContext, mPlaylist, mRefer, "");
                } else {
                    PlayListDetailActivity.invoke(mContext, mPlaylist, mRefer, "");
                }
            }
        }
    }

}
