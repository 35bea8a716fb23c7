/*
 * Base RecyclerView adapter that owns a mutable list of items and turns it into AbsViewHolder
 * rows. Subclasses supply the row layout through inflateView and wrap it in a holder for a view
 * type. onCreateViewHolder chains those two calls and attaches the current click listener. The
 * list helpers change only mList and make no notify call themselves.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.squaredance.ui.holder.AbsViewHolder;
import com.belvilor.android.squaredance.ui.holder.AbsViewHolder.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.CollectionUtils;

public abstract class AbsRecyclerAdapter<T> extends BaseRecyclerAdapter<AbsViewHolder> {
    protected Context mContext;
    protected RecyclerView mListView;
    protected List<T> mList;
    protected OnItemClickListener mListener;

    protected String mRefer;

    public AbsRecyclerAdapter(Context context, String refer) {
        mContext = context;
        this.mRefer = refer;
        mList = new ArrayList<T>();
    }

    /**
     * Ends with the given list itself when it has items, and otherwise with a new empty list. So
     * setList(null) clears the items, as long as mList was non-null.
     */
    public void setList(List<T> list) {
        if (mList != null) {
            mList = new ArrayList<T>();
        }
        if (!CollectionUtils.isEmpty(list)) {
            mList = list;
        }
    }

    public void setAbsView(RecyclerView listView) {
        this.mListView = listView;
    }

    public RecyclerView getAbsView() {
        return mListView;
    }

    public List<T> getList() {
        return mList;
    }

    public void add(int position, T obj) {
        // Null items are dropped silently, and position must be within 0 to the current size.
        if (obj != null) {
            mList.add(position, obj);
        }
    }


    public void addAll(List<? extends T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            mList.addAll(list);
        }
    }

    /**
     * clear is skipped when getItemCount is 0, which also covers a null mList.
     */
    public void clean() {
        if (getItemCount() != 0) {
            mList.clear();
        }
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflateView gets no viewType, so every type shares one layout. The listener is read here
        // at creation, so setOnItemClickListener must be called before holders are made for them
        // to receive it.
        AbsViewHolder viewHolder = getViewHolder(inflateView(), viewType);
        viewHolder.setOnItemClickListener(mListener);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    protected abstract AbsViewHolder getViewHolder(View view, int viewType);

    protected abstract View inflateView();

}
