package com.belvilor.android.squaredance.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.belvilor.android.squaredance.ui.adapters.AbsRecyclerAdapter;

/**
 * 横向列表: 停在最左边时加载前面的, 停在最右边时加载后面的
 */
public class HorizontalListView extends RecyclerView {

    private OnLoadMoreListener mLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadLeft();

        void onLoadRight();
    }

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAbsAdapter(AbsRecyclerAdapter<?> adapter) {
        adapter.setAbsView(this);
        setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || getAdapter().getItemCount() == 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
            mLoadMoreListener.onLoadLeft();
        } else if (manager.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            mLoadMoreListener.onLoadRight();
        }
    }
}
