package com.belvilor.android.squaredance.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 列表自身收到的触摸事件转给 addTouchListener 加进来的监听(按下事件已在 dispatchTouchEvent 里转过)
 */
public class ListViewTouchListener implements View.OnTouchListener {

    private final ScrollOverListView mListView;

    public ListViewTouchListener(ScrollOverListView listView) {
        mListView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            for (View.OnTouchListener listener : mListView.mTouchListenerList) {
                listener.onTouch(v, event);
            }
        }
        return false;
    }
}
