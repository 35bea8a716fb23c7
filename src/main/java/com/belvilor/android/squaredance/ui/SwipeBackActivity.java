/*
 * Base for activities that can be closed by dragging from an edge: a SwipeBackActivityHelper is
 * created in onCreate and completed in onPostCreate, and the public methods forward to its
 * SwipeBackLayout.
 */
package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.view.View;

import com.belvilor.android.squaredance.ui.widget.dragback.SwipeBackActivityHelper;
import com.belvilor.android.squaredance.ui.widget.dragback.SwipeBackLayout;

public abstract class SwipeBackActivity extends BaseActivity {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before getSwipeBackLayout is called, because that method reads
        // mHelper directly.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivtyCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Views not found in the content view are looked up through the helper; the null check covers
     * calls made before onCreate assigns it.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
