package com.belvilor.android.squaredance.ui;

import android.view.View;

class BlutoothShareActivity$2 implements View.OnClickListener{
    final BlutoothShareActivity activity;

    BlutoothShareActivity$2(BlutoothShareActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v){
        activity.closePage();
    }
}
