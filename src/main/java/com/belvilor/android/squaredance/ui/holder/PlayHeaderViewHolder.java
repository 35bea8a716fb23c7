/*
 * Row holder for a header item with a thumbnail: it binds the image, title, duration and the video
 * frame layout, then sizes the frame and the whole row from getVideoImgWidth.
 */
package com.belvilor.android.squaredance.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class PlayHeaderViewHolder extends AbsViewHolder {
    public ImageView mVideoImg;
    public TextView mVideoTitle;
    public TextView mVideoDuration;
    public RelativeLayout mVideoViewRLayout;


    public PlayHeaderViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        mVideoImg = (ImageView) view.findViewById(R.id.video_list_thumbnail);
        mVideoTitle = (TextView) view.findViewById(R.id.tv_video_title);
        mVideoDuration = (TextView) view.findViewById(R.id.tv_duration);
        mVideoViewRLayout = (RelativeLayout)view.findViewById(R.id.layout_video_view);
        // The frame keeps a 375:240 ratio, so for a width of 375 px the height is 375 * 240 / 375
        // = 240. Its existing layout params are edited in place, so the layout must already give
        // the frame params.
        mVideoViewRLayout.getLayoutParams().width = getVideoImgWidth();
        mVideoViewRLayout.getLayoutParams().height = getVideoImgWidth() * 240 / 375;
        // The row gets new LinearLayout params with a fixed width equal to the frame width and a
        // wrap-content height.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getVideoImgWidth();
        view.setLayoutParams(layoutParams);
    }

}
