package com.belvilor.android.squaredance.ui;

import android.view.View;
import android.view.animation.Animation;

class BlutoothShareActivity$3 implements Animation.AnimationListener{
    final BlutoothShareActivity activity;

    BlutoothShareActivity$3(BlutoothShareActivity activity){
        this.activity=activity;
    }

    public void onAnimationStart(Animation animation){

    }

    public void onAnimationEnd(Animation animation){
        activity.mShareLayout.setVisibility(View.GONE);
        activity.finish();
    }

    public void onAnimationRepeat(Animation animation){

    }
}
