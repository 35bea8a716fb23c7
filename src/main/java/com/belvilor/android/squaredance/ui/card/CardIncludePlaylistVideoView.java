/*
 * Renders one playlist as a card: a header with its name, update date, like count and follow
 * button, then three thumbnails sized from the screen width, the first two with a title and
 * duration. The constructor inflates the layout, looks up and sizes the views in initView, fills
 * them in setValue, and only then attaches the click listeners. A tap either plays a video, opens
 * the playlist detail screen with a tag naming the spot tapped, or toggles follow through
 * PlaylistLikeHelper. That helper is given this card as its listener, and keepPlSuccess and
 * delPlSuccess restyle the button.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;

import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.LoginGuard;
import unnamed.PlaylistAttentionListener;
import unnamed.PlaylistLikeHelper;
import unnamed.StringUtils2;

/**
 * 播单卡片，展示播单信息及前三个视频
 */
public class CardIncludePlaylistVideoView extends AbsCardIncludePlVideo implements PlaylistAttentionListener, View.OnClickListener {
    /**
     * 整个卡片容器
     */
    private View mContentView;

    /**
     * 播单标题
     */
    protected TextView mPlaylistTitleTv;
    /**
     * 播单收藏数
     */
    protected TextView mPlLikeCount;
    /**
     * 播单关注按钮
     */
    protected TextView mPlLikeTv;
    /**
     * 第一个视频标题
     */
    protected TextView mFirstVideoTitleTv;
    /**
     * 第二个视频标题
     */
    protected TextView mSecondVideoTitleTv;
    /**
     * 第一个视频时长
     */
    protected TextView mFirstVideoDurationTv;
    /**
     * 第二个视频时长
     */
    protected TextView mSecondVideoDurationTv;
    /**
     * 第一个视频
     */
    protected ImageView mFirstVideoIV;
    /**
     * Clickable frame around the first thumbnail; initView sets its size.
     */
    protected RelativeLayout mFirstVideoLayout;
    /**
     * 第二个视频
     */
    protected ImageView mSecondVideoIV;
    protected RelativeLayout mSecondVideoLayout;
    /**
     * 第三个视频
     */
    protected ImageView mThirdVideoIV;
    /**
     * Square frame around the third thumbnail; a tap on it always opens the detail screen, never
     * the player.
     */
    protected RelativeLayout mThirdVideoLayout;
    /**
     * 播单视频个数
     */
    protected TextView mVideoCountTv;
    /**
     * 视频更新
     */
    protected TextView mPlUpdateTv;
    /**
     * 当前位置
     */
    private int mPosition;
    /**
     * 来源标签
     */
    private String mRefer;
    /**
     * 当前 pl 数据
     */
    private PlayList mPlayList;

    public CardIncludePlaylistVideoView(Context context, PlayList pl, String ref, int position) {
        mPlayList = pl;
        mContext = context;
        mRefer = ref;
        mPosition = position;
        mContentView = LayoutInflater.from(context).inflate(R.layout.include_card_single_playlist_view, null);

        // initView must run before setValue, because setValue writes into the views that initView
        // looks up.
        initView();
        setValue();

        mFirstVideoLayout.setOnClickListener(this);
        mSecondVideoLayout.setOnClickListener(this);
        mThirdVideoLayout.setOnClickListener(this);
        mPlLikeTv.setOnClickListener(this);
        mContentView.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void initView() {
        mPlaylistTitleTv = (TextView) mContentView.findViewById(R.id.tv_pl_title);

        mFirstVideoLayout = (RelativeLayout) mContentView.findViewById(R.id.rlayout_first_video);
        mSecondVideoLayout = (RelativeLayout) mContentView.findViewById(R.id.rlayout_second_video);
        mThirdVideoLayout = (RelativeLayout) mContentView.findViewById(R.id.rlayout_third_video);

        mPlLikeTv = (TextView) mContentView.findViewById(R.id.tv_pl_attention);
        mPlUpdateTv = (TextView) mContentView.findViewById(R.id.tv_playlist_update);

        // 设置图片大小
        mThirdVideoLayout.getLayoutParams().width = mesureImageWidth();
        mThirdVideoLayout.getLayoutParams().height = mesureImageWidth();

        mFirstVideoLayout.getLayoutParams().width = mesureImageWidth() * 375 / 240;
        mFirstVideoLayout.getLayoutParams().height = mesureImageWidth();

        mSecondVideoLayout.getLayoutParams().width = mesureImageWidth() * 375 / 240;
        mSecondVideoLayout.getLayoutParams().height = mesureImageWidth();

        mFirstVideoTitleTv = (TextView) mContentView.findViewById(R.id.tv_first_title);
        mSecondVideoTitleTv = (TextView) mContentView.findViewById(R.id.tv_second_title);
        mFirstVideoDurationTv = (TextView) mContentView.findViewById(R.id.tv_first_duration);
        mSecondVideoDurationTv = (TextView) mContentView.findViewById(R.id.tv_second_duration);

        mFirstVideoIV = (ImageView) mContentView.findViewById(R.id.iv_first_video);
        mSecondVideoIV = (ImageView) mContentView.findViewById(R.id.iv_second_video);
        mThirdVideoIV = (ImageView) mContentView.findViewById(R.id.iv_third_video);

        mPlLikeCount = (TextView) mContentView.findViewById(R.id.tv_playlist_like_count);
        mVideoCountTv = (TextView) mContentView.findViewById(R.id.tv_video_count);
    }

    /**
     * Base thumbnail width: the screen width minus 30 dp of margins, scaled by 240/990. A 1080 px
     * screen at density 3 gives (1080 - 90) * 240 / 990 = 240. Multiplying before dividing keeps
     * integer precision. DensityUtils is initialized lazily while its screen width is still 0.
     */
    private int mesureImageWidth() {
        if (DensityUtils.screenWidth == 0) {
            DensityUtils.init(mContext);
        }
        return (DensityUtils.screenWidth - DensityUtils.dip2px(mContext, 30.0F)) * 240 / 990;
    }

    /**
     * 设置当前值
     */
    private void setValue() {
        mPlaylistTitleTv.setText(mPlayList.name);

        mPlUpdateTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
        // The update time is shown only when positive; it goes to DateFormatter as a string and
        // gets the word for "updated" appended. Otherwise the text keeps its layout default.
        if (mPlayList.update > 0) {
            mPlUpdateTv.setText(DateFormatter.format(String.valueOf(mPlayList.update)) + "更新");
        }

        // Both the text and the background follow liked, matching the looks that keepPlSuccess and
        // delPlSuccess apply.
        mPlLikeTv.setText(mPlayList.liked ? mContext.getString(R.string.playlist_attention_sel) : mContext
                .getString(R.string.playlist_attention_nor));

        mPlLikeTv.setBackgroundResource(mPlayList.liked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);

        // The like-count template needs the topic's name, so without a topic this line is left
        // unset.
        if (mPlayList.getTopic() != null) {
            String topicLikeCountStr = mContext.getResources().getString(R.string.pl_topic_like_count);
            mPlLikeCount.setText(String.format(topicLikeCountStr, mPlayList.favCount, mPlayList.getTopic().name));
        }
        // Totals above 9999 are capped, so 12000 shows as 9999.
        mVideoCountTv.setText(String.valueOf(mPlayList.total > 9999 ? 9999 : mPlayList.total));

        // 视频列表
        if (!CollectionUtils.isEmpty(mPlayList.videos)) {
            // The list is non-empty here, so index 0 exists; a null entry hides its title and
            // duration and shows the loading placeholder.
            if (mPlayList.videos.get(0) != null) {
                mFirstVideoTitleTv.setVisibility(View.VISIBLE);
                mFirstVideoDurationTv.setVisibility(View.VISIBLE);
                mFirstVideoTitleTv.setText(mPlayList.videos.get(0).title);
                mFirstVideoDurationTv.setText(StringUtils2.formatDuration(mPlayList.videos.get(0).duration * 1000L));
                ImageLoader.display(mPlayList.videos.get(0).imgUrl, mFirstVideoIV);
            } else {
                mFirstVideoTitleTv.setVisibility(View.GONE);
                mFirstVideoDurationTv.setVisibility(View.GONE);
                mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
            }

            // The size is checked before get(1), so a list with one video falls into the
            // placeholder branch.
            if (mPlayList.videos.size() > 1 && mPlayList.videos.get(1) != null) {
                mSecondVideoTitleTv.setVisibility(View.VISIBLE);
                mSecondVideoDurationTv.setVisibility(View.VISIBLE);
                mSecondVideoTitleTv.setText(mPlayList.videos.get(1).title);
                mSecondVideoDurationTv.setText(StringUtils2.formatDuration(mPlayList.videos.get(1).duration * 1000L));
                ImageLoader.display(mPlayList.videos.get(1).imgUrl, mSecondVideoIV);
            } else {
                mSecondVideoTitleTv.setVisibility(View.GONE);
                mSecondVideoDurationTv.setVisibility(View.GONE);
                mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
            }

            // The third slot shows only an image, with no title or duration.
            if (mPlayList.videos.size() > 2 && mPlayList.videos.get(2) != null) {
                ImageLoader.display(mPlayList.videos.get(2).imgUrl, mThirdVideoIV);
            } else {
                mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
            }
        } else {
            // With no videos all three thumbnails show the placeholder, and the title and duration
            // views keep their layout visibility.
            mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
            mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
            mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
        }
    }

    public View getView() {
        analyticsScanedPlids(mPlayList, mRefer, mPosition);
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        if (view == mContentView) {
            if (mPlayList.type == 2) {
                // The last argument tags where the tap happened: "name" for the card body, "vpic"
                // for a video picture and "num" for the third slot.
                TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "name");
            } else {
                PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "name");
            }
        } else if (view == mFirstVideoLayout) {
            // An empty list opens the detail screen instead of playing.
            if (CollectionUtils.isEmpty(mPlayList.videos) || mPlayList.videos.size() == 0) {
                if (mPlayList.type == 2) {
                    TopPlayListDetailActivity
                            .invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
                } else {
                    PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
                }
            } else {
                gotoPlay(mPlayList.videos.get(0));
            }

        } else if (view == mSecondVideoLayout) {
            // Without a second video the tap falls back to the detail screen.
            if (mPlayList.videos != null && mPlayList.videos.size() > 1) {
                gotoPlay(mPlayList.videos.get(1));
            } else {
                if (mPlayList.type == 2) {
                    TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid,
                            "vpic");
                } else {
                    PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
                }
            }
        } else if (view == mThirdVideoLayout) {
            if (mPlayList.type == 2) {
                TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "num");
            } else {
                PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "num");
            }
        } else if (view == mPlLikeTv) {
            if (mPlayList == null) {
                return;
            }
            // The current liked state decides between unfollow and follow; this card is passed as
            // the PlaylistAttentionListener so it can restyle the button.
            if (mPlayList.liked) {
                PlaylistLikeHelper.cancelLikePlaylist(mContext, mPlayList, mRefer, this, "");
            } else {
                PlaylistLikeHelper.likePlaylist(mContext, mPlayList, mRefer, this, "");
            }
        }
    }

    /**
     * 进入播放
     */
    private void gotoPlay(Video pvideo) {
        // When LoginGuard allows playing, the player opens directly. Otherwise a login flow
        // starts, carrying the search query with code 4 when one is set, or else the video title
        // with code 9. That branch casts mContext to BaseActivity.
        if (LoginGuard.getInstance().canPlay(mContext, pvideo)) {
            PlayActivity.invoke(mContext, pvideo, mPosition, mRefer, mReferCid);
        } else if (!StringUtils2.isEmpty(mQuery)) {
            LoginGuard.getInstance().login((BaseActivity) mContext, pvideo, true, mRefer, 4, mQuery,
                    "ldwc");
        } else {
            LoginGuard.getInstance().login((BaseActivity) mContext, pvideo, true, mRefer, 9,
                    pvideo.title, "ldwc");
        }
    }

    // --------------------------------------- 操作 ---------------------------------------
    @Override
    public void keepPlSuccess() {
        // Applies the followed text and selected background, the same look setValue uses when
        // liked is true.
        mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_sel));
        mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn_sel);
    }

    @Override
    public void delPlSuccess() {
        // Restores the unfollowed text and background, the same look setValue uses when liked is
        // false.
        mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_nor));
        mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn);
    }

}
