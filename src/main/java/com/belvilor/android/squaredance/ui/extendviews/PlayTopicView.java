/*
 * Overlay on the player that invites the user to follow the playlist currently being played.
 * setVideo must run first: it stores the video and PlayView, derives the refer, and shows the
 * overlay only when the host activity has a playlist that is not yet liked. It then fills in the
 * playlist name, the button and a count line, and saves an LPlwEvent record. The button toggles
 * the playlist like; after a new like it clears the PlayView history ids and hides the overlay. A
 * topic-like path handles the case where no playlist is shown, and refresh redraws the button and
 * the info line.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.widget.PlayView;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.DaoFactory;
import unnamed.ImageLoader;
import unnamed.PlaylistLikeHelper;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TopicLikeHelper;

/**
 * PlayView浮层（频道关注信息）
 */
public class PlayTopicView extends RelativeLayout {

    /**
     * Set together with mCurVideo in setVideo, so the mCurVideo null checks in the click handler
     * and in refresh also ensure this is set.
     */
    PlayView mPlayView;

    private CircularImage mImage;

    private TextView mTitleName, mTopicLikeCount;

    private TextView mLikeAction;

    Video mCurVideo;
    String mRefer;
    /**
     * Decided once per setVideo: true when the activity had a playlist that was not liked at that
     * moment. It chooses between the playlist path and the topic path in the click handler and in
     * updateStatus.
     */
    boolean isShowPlaylist;

    public PlayTopicView(Context context) {
        super(context);
        init();
    }

    public PlayTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public PlayTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public PlayTopicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_topicview, this);

        mImage = (CircularImage) this.findViewById(R.id.img_topic);
        mTitleName = (TextView) this.findViewById(R.id.tv_topic_name);
        mTopicLikeCount = (TextView) this.findViewById(R.id.tv_like_info);
        mLikeAction = (TextView) this.findViewById(R.id.tv_like);

        mLikeAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing before setVideo. In playlist mode the like state comes from the
                // PlayList object; in topic mode it comes from TopicDao, looked up by cid.
                if (mCurVideo != null) {
                    if (isShowPlaylist) {
                        PlayList playList = mPlayView.getActivity().getPlayList();
                        if (playList != null) {
                            if (playList.liked) {
                                PlaylistLikeHelper.cancelLikePlaylist(mPlayView.getActivity(),
                                        playList, mRefer, null, "");
                            } else {
                                // After a new like, PlayView's history id list is cleared and the
                                // overlay hides itself; cancelling a like leaves the overlay
                                // visible.
                                PlaylistLikeHelper.likePlaylist(mPlayView.getActivity(), playList, mRefer, null, "");
                                mPlayView.getHistorywids().clear();
                                setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (mCurVideo.getTopic() != null) {
                            if (DaoFactory.getDao(TopicDao.class).isLiked(mCurVideo.getTopic().cid)) {
                                TopicLikeHelper.cancelLikeTopic(mCurVideo.getTopic(), true, mRefer);
                            } else {
                                TopicLikeHelper.likeTopic(mCurVideo.getTopic(), true, mRefer, true);
                                setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    public void refresh() {
        if (mCurVideo != null)
            updateStatus();
    }

    public void setVideo(Video video, PlayView playView) {
        // A null video returns before any field changes, so the earlier video stays in effect.
        if (video == null) {
            return;
        }
        mPlayView = playView;
        // Play mode 0 gives refer "pplayb" and any other mode gives "player". This refer goes to
        // the like helpers and the saved events.
        mRefer = mPlayView.getPlayMode() == 0 ? "pplayb" : "player";
        mCurVideo = video;
        // Example: a playlist with liked false shows the overlay, while a liked playlist or no
        // playlist hides it.
        isShowPlaylist = mPlayView.getActivity().getPlayList() != null && mPlayView.getActivity().getPlayList().liked == false;
        if (isShowPlaylist) {
            setVisibility(View.VISIBLE);
            initPlaylistView();
        } else {
            setVisibility(View.GONE);
        }
    }

    private void initTopicView() {
        Topic topic = mCurVideo.getTopic();
        if (topic != null && !StringUtils2.isEmpty(topic.name)) {
            //已关注的频道不显示关注窗
            if (DaoFactory.getDao(TopicDao.class).isLiked(topic.cid)) {
                setVisibility(View.GONE);
            } else {
                mTitleName.setText(topic.name);
                mImage.setVisibility(View.VISIBLE);
                ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), mImage, R.drawable.topic_default);
                updateStatus();

                analyticsScanedCids(topic, mRefer);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void initPlaylistView() {
        PlayList playList = mPlayView.getActivity().getPlayList();
        if (playList != null) {
            mTitleName.setText(playList.name);
            // Playlists show no image here, so the round image is hidden.
            mImage.setVisibility(View.GONE);
            updateStatus();

            analyticsScanedPlids(playList, mRefer);
        }
    }

    /**
     * Sets the button look and the info line from the current like state. When liked, the line is
     * the last update time formatted by DateFormatter plus "更新". When not liked, it is the
     * playlist favorite count plus "人关注", or the topic like count plus "人喜欢", each formatted by
     * CollectionUtils.formatCount. The method returns without changes when the playlist or topic
     * it needs is null.
     */
    private void updateStatus() {
        boolean liked = false;
        PlayList playList = null;
        if (isShowPlaylist) {
            playList = mPlayView.getActivity().getPlayList();
            if (playList == null)
                return;
            liked = playList.liked;
            mLikeAction.setBackgroundResource(liked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
            mLikeAction.setText(liked ? R.string.app_btn_attended
                    : R.string.app_btn_attend);
        } else {
            if (mCurVideo.getTopic() == null) {
                return;
            }
            liked = DaoFactory.getDao(TopicDao.class).isLiked(mCurVideo.getTopic().cid);
            mLikeAction.setText(liked ? R.string.app_btn_liked
                    : R.string.app_btn_like);
        }

        mLikeAction.setBackgroundResource(!liked ? R.drawable.bg_attention_btn : R.drawable.bg_attention_btn_sel);
        String text = (liked ? DateFormatter.format(String.valueOf(
                isShowPlaylist ? playList == null ? "" : playList.update : mCurVideo
                        .getTopic().lastUpdate)) + "更新"
                : isShowPlaylist ? CollectionUtils
                .formatCount(playList == null ? 10 : playList.favCount) + "人关注"
                : CollectionUtils.formatCount(mCurVideo.getTopic().likeCount) + "人喜欢");
        mTopicLikeCount.setText(text);
    }

    protected void analyticsScanedCids(Topic t, String refer) {
        // Casts the context to BaseActivity to read its refer sequence, so any other host throws
        // ClassCastException. The topic's hashCode is passed as the second argument.
        LpwEvent lpwe = new LpwEvent(t.cid, t.hashCode(), refer,
                ((BaseActivity) getContext()).getReferSeq());
        DaoFactory.getDao(LpwEventDao.class).save(lpwe);
    }

    protected void analyticsScanedPlids(PlayList playList, String refer) {
        // Records a view of the playlist. position is fixed at 0, cid is empty when the playlist
        // has no topic, and wids holds the first video's wid, or null when the video list is
        // empty. A BaseActivity context is needed for the refer sequence.
        LPlwEvent lpe = new LPlwEvent(playList.id, playList.hashCode(), refer);
        lpe.position = 0;
        lpe.syb = playList.update_count;
        lpe.ctag = playList.ctag;
        lpe.cid = playList.getTopic() == null ? "" : playList.getTopic().cid;
        lpe.rseq = ((BaseActivity) getContext()).getReferSeq();
        lpe.wids = CollectionUtils.isEmpty(playList.videos) ? null : playList.videos.get(0).wid;
        DaoFactory.getDao(LPlwEventDao.class).save(lpe);
    }
}
