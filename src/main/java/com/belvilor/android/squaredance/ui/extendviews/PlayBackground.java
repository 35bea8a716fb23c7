/*
 * Decorative background for the play screen. Each constructor inflates a layout into this
 * RelativeLayout and has ImageLoader load two drawables into its left and right image views.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.squaredance.R;

import unnamed.ImageLoader;

public class PlayBackground extends RelativeLayout {
    public PlayBackground(Context context) {
        super(context);
        init();
    }

    public PlayBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PlayBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The images are loaded through ImageLoader.displayResource instead of being set in the
     * layout. Both image views must exist in the inflated layout, or the loader is handed null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_background, this);
        ImageView left = (ImageView) findViewById(R.id.img_play_left);
        ImageView right = (ImageView) findViewById(R.id.img_play_right);

        ImageLoader.displayResource(R.drawable.bg_play_left, left);
        ImageLoader.displayResource(R.drawable.bg_play_right, right);
    }
}
