/*
 * Row holder for a header item without a thumbnail: it binds the title and duration text views and
 * fixes the row width to getVideoImgWidth, the same width PlayHeaderViewHolder uses.
 */
package com.belvilor.android.squaredance.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class PlayHeaderNoPicViewHolder extends AbsViewHolder {
    public TextView mVideoTitle;
    public TextView mVideoDuration;


    public PlayHeaderNoPicViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        mVideoTitle = (TextView) view.findViewById(R.id.tv_video_title);
        mVideoDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        // New LinearLayout params replace any params the view already had. Only the width is
        // fixed; the height stays WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getVideoImgWidth();
        view.setLayoutParams(layoutParams);
    }
}
