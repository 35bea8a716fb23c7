package com.belvilor.android.squaredance.ui.widget;

public interface SimplePlayView$PlayListener {

    void onPlayCompleted();

    void onPlayError();

    void onPlayPrepared();

    void onStartPlay();
}
