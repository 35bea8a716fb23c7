/*
 * List view that shows or hides a sticky view from scroll position and drag direction. Touch
 * handling stores the Y of the last down, up or cancel. A move past the system touch slop from
 * that point sets isMoveUp. Each scroll callback then chooses visibility by the top child. With no
 * child or the pull header on top, the sticky view is hidden. While the header is first, it
 * follows the header's top edge. Otherwise it slides in on downward drags and out on upward ones.
 * setCoverLayView must be called before scrolling, since mStickyView is used with no null check.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.belvilor.android.squaredance.R;

public class QuickReturnListView extends ScrollOverListView implements View.OnTouchListener,
        ScrollOverListView.OnListViewScrollListener {
    public Animation mInAnim;
    public Animation mOutAnim;
    private View mHeaderView;
    /**
     * True after the last move past the slop went upward (y decreased). It stays as it is until a
     * move past the slop goes the other way.
     */
    private boolean isMoveUp = false;
    /**
     * Reference Y for judging direction. Moves do not update it, so direction is measured from the
     * down point.
     */
    private int mMotionY;
    private View mStickyView;

    public QuickReturnListView(Context context) {
        super(context);
        init();
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public QuickReturnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnListViewScrollListener(this);
        addTouchListener(this);
        mInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
    }

    public void setCoverLayView(View coverLayView, View coverStickyView) {
        mHeaderView = coverLayView;
        mStickyView = coverStickyView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down Y is stored before normal dispatch as well as in onTouch, so the reference is
        // set even when onTouch does not get the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: slop 8 and mMotionY 300. y 310 gives +10 > 8, so the drag is downward.
                // y 295 gives -5, within the slop, so isMoveUp does not change.
                if (((y - mMotionY > 0) && (Math.abs(y - mMotionY) > touchSlop))) {
                    isMoveUp = false;
                } else if ((y - mMotionY < 0) && (Math.abs(y - mMotionY) > touchSlop)) {
                    isMoveUp = true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                mMotionY = y;
                break;
        }
        // Returning false leaves the event to the list's normal handling.
        return false;
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
        // Child 0 is the top visible row, which may be the header set through setCoverLayView or
        // the pull header.
        View currentView = view.getChildAt(0);
        if (currentView == null) {
            mStickyView.setVisibility(GONE);
        } else if (currentView == mHeaderView) {
            mStickyView.clearAnimation();
            // The sticky view shows once the header's top reaches or passes the list top, with no
            // animation. Any running animation was cleared just above.
            if (currentView.getTop() <= 0) {
                mStickyView.setVisibility(View.VISIBLE);
            } else {
                mStickyView.setVisibility(GONE);
            }
        } else if (currentView == getPullHeaderView()) {
            mStickyView.clearAnimation();
            mStickyView.setVisibility(GONE);
        } else {
            if (isMoveUp) {
                setStickyHeaderVisible(false);
            } else {
                setStickyHeaderVisible(true);
            }
        }
    }

    /**
     * Animations start only when visibility actually changes, so repeated scroll callbacks in one
     * direction do not restart them.
     */
    private void setStickyHeaderVisible(boolean isVisible) {
        if (isVisible) {
            if (mStickyView.getVisibility() == GONE) {
                mStickyView.startAnimation(mInAnim);
                mStickyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mStickyView.getVisibility() == VISIBLE) {
                mStickyView.startAnimation(mOutAnim);
                mStickyView.setVisibility(GONE);
            }
        }
    }

}
