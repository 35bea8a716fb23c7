/*
 * Compound view for one topic: its circular image, its name, a status line and a like toggle.
 * setTopic binds a topic and reads its liked state from TopicDao; refresh re-reads that state.
 * Tapping the view opens TopicHomeActivity. Tapping the like button likes or unlikes the topic
 * through TopicLikeHelper and flips the button right away. When no refer has been set, the host
 * context is cast to BaseActivity to supply one, and navigation also casts it to Activity.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.ServerConfig;
import unnamed.TopicLikeHelper;

public class TopicView extends LinearLayout {
    public CircularImage mTopicImg;
    public TextView mTopicName;
    public TextView mTopicLikeCount;
    public TextView mLikeAction;//喜欢按钮

    public Topic mTopic;

    /**
     * Handed to TopicLikeHelper on both like and unlike. Its null state also decides the second
     * argument of likeTopic.
     */
    OnTopicLikedListener mListener;
    private boolean mHideLike;//是否隐藏喜欢按钮


    public void setOnTopicLikedFeedbackRecomTopics(OnTopicLikedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * mHideLike is set before init runs, so init can apply it to the like button.
     */
    public TopicView(Context context, boolean hideLike) {
        super(context);
        mHideLike = hideLike;
        init();
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    String mRefer;
    int mSourcePos;
    String mSourceRefer;

    public void setSourcePos(int pos) {
        mSourcePos = pos;
    }

    public void setSourceRefer(String refer) {
        mSourceRefer = refer;
    }

    public void setRefer(String refer) {
        mRefer = refer;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_topic_view, this);
        mTopicImg = (CircularImage) findViewById(R.id.img_topic);
        mTopicName = (TextView) findViewById(R.id.tv_topic_name);
        mTopicLikeCount = (TextView) findViewById(R.id.tv_like);
        mLikeAction = (TextView) findViewById(R.id.tv_like_btn);

        mLikeAction.setVisibility(mHideLike ? View.GONE : View.VISIBLE);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopic != null) {
                    String categoryId = "";
                    // The category id is empty unless the host is UserRecommendActivity.
                    if(getContext() instanceof UserRecommendActivity){
                        categoryId = ((UserRecommendActivity)getContext()).getCurrentCategoryId();
                    }
                    TopicHomeActivity.invoke((Activity) getContext(), mTopic, mSourceRefer == null ? ((BaseActivity) getContext()).getRefer() :
                            mSourceRefer, mSourcePos, categoryId);
                    // The source position applies to one navigation only and is reset to 0
                    // afterwards.
                    mSourcePos = 0;
                }
            }
        });

        mLikeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mTopic != null) {
                        // The liked state is read from the DAO at tap time, not taken from what
                        // the button shows.
                        boolean isLiked = DaoFactory.getDao(TopicDao.class).isLiked(mTopic.cid);
                        String categoryId = "";
                        if(getContext() instanceof UserRecommendActivity){
                            categoryId = ((UserRecommendActivity)getContext()).getCurrentCategoryId();
                        }
                        if (isLiked) {
                            TopicLikeHelper.cancelLikeTopic(mTopic, true, true, mListener,
                                    mRefer == null ? ((BaseActivity) getContext()).getRefer() : mRefer, categoryId);
                        } else {
                            TopicLikeHelper.likeTopic(mTopic, mListener == null, true, mListener, mRefer == null ? ((BaseActivity) getContext()).getRefer()
                                    : mRefer, categoryId, true);
                        }

                        // The button shows the opposite of the state read before the call, without
                        // waiting for TopicLikeHelper. Any exception in this handler is logged,
                        // and the button then stays unchanged.
                        mLikeAction.setText(isLiked ? R.string.app_btn_like : R.string.app_btn_liked);
                        mLikeAction.setBackgroundResource(isLiked ? R.drawable.bg_attention_btn :R.drawable.bg_attention_btn_sel);
                    }
                }catch (Exception e){
                    ErrorLogger.log(e);
                }

            }
        });
    }

    public void setTopic(Topic topic) {
        mTopic = topic;
        if (mTopic != null) {
            initView();
        }
    }

    public void hideLikeBtn(boolean hide){
        mHideLike = hide;
    }

    private void initView() {
        mTopicName.setText(mTopic.name);
        // The image URL is built by formatting topicImageUrl with the topic cid, with
        // topic_default as the placeholder.
        ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, mTopic.cid), mTopicImg, R.drawable.topic_default);
        updateStatus();
    }

    public void refresh(){
        if (mTopic != null) {
            updateStatus();
        }
    }

    private void updateStatus() {
        // Liked topics show their formatted last-update time with a fixed suffix. Other topics
        // show their formatted like count with a different suffix. Button text and background
        // follow the same liked state.
        boolean isLiked = DaoFactory.getDao(TopicDao.class).isLiked(mTopic.cid);
        String content;
        if(isLiked){
            content = DateFormatter.format(String.valueOf(mTopic.lastUpdate)) + "更新";
        }else{
            content = CollectionUtils.formatCount(mTopic.likeCount) + "人喜欢";
        }

        mTopicLikeCount.setText(content);
        mLikeAction.setText(isLiked ? R.string.app_btn_liked : R.string.app_btn_like);
        mLikeAction.setBackgroundResource(isLiked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
    }

}
