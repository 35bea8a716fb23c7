/*
 * A sticky header for a play list that shows the list's topic as an avatar and name, an order
 * toggle area, and a "more" label. setPlayList decides what is visible, and a single listener from
 * setClickListener receives taps from all three areas. ORDER_REVERSE and ORDER_DEFAULT are the
 * string values for the two sort orders. The two arrow methods flip the order arrow about its X
 * axis over 500 ms.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.ImageLoader;
import unnamed.ServerConfig;

public class ListStickyView extends RelativeLayout {

    private LinearLayout mTopicLayout;

    private CircularImage mTopicPic;

    private TextView mTopicName;

    private LinearLayout mOrderLayout;

    private ImageView mOrderImg;

    private TextView mMoreTv;

    public static final String ORDER_REVERSE = "-1";

    public static final String ORDER_DEFAULT = "1";

    public ListStickyView(Context context) {
        super(context);
        init();
    }

    public ListStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ListStickyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_list_sticky_view, this);
        mTopicLayout = (LinearLayout) findViewById(R.id.llayout_topic);
        mTopicPic = (CircularImage) findViewById(R.id.cir_topic_pic);
        mTopicName = (TextView) findViewById(R.id.tv_topic_name);
        mOrderLayout = (LinearLayout) findViewById(R.id.rlayout_order);
        mOrderImg = (ImageView) findViewById(R.id.img_tv_left_lab_order);
        mMoreTv = (TextView) findViewById(R.id.tv_more_pl);
    }

    public void setClickListener(OnClickListener listener){
        mTopicLayout.setOnClickListener(listener);
        mOrderLayout.setOnClickListener(listener);
        mMoreTv.setOnClickListener(listener);
    }

    /**
     * A null list, or a list with no topic while makeQudan is true, hides the whole view.
     * Otherwise the topic row is filled, and the "more" label appears only when makeQudan is
     * false. Nothing here sets the view itself back to VISIBLE, so a view hidden by an earlier
     * call stays hidden.
     */
    public void setPlayList(PlayList playList){
        if(playList == null){
            setVisibility(GONE);
        }else{
            if(playList.getTopic() == null && playList.makeQudan){
                setVisibility(GONE);
            }else{
                setTopic(playList.getTopic());
                // The label is hidden first, so that a reused view does not keep a label shown for
                // an earlier list.
                mMoreTv.setVisibility(View.GONE);
                if(!playList.makeQudan){
                    mMoreTv.setVisibility(View.VISIBLE);
                    mMoreTv.setText("相关趣单");
                }
            }
        }
    }

    public void setTopic(Topic topic) {
        // The row is hidden first, so that a null topic clears a row filled by an earlier call.
        mTopicLayout.setVisibility(GONE);
        if (topic != null) {
            mTopicLayout.setVisibility(VISIBLE);
            mTopicName.setText(topic.name);
            // The cid is put into the server-configured URL template, and topic_default is the
            // fallback image.
            ImageLoader.display(
                    String.format(
                            ServerConfig.getInstance().topicImageUrl,
                            topic.cid),
                    mTopicPic,
                    R.drawable.topic_default);
        }
    }

    private void setArrow2Down() {
        // Rotates the arrow from 180 to 0 degrees; setArrow2Up runs the opposite rotation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mOrderImg, "rotationX", 180f, 0f);
        animator.setDuration(500).start();
    }

    private void setArrow2Up() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mOrderImg, "rotationX", 0f, 180f);
        animator.setDuration(500).start();
    }
}
