package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;

/**
 * 列表Adapter基类
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public AbsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<T>();
    }

    public void setList(List<T> list) {
        if (mList != null) {
            mList = new ArrayList<T>();
        }
        if (!CollectionUtils.isEmpty(list)) {
            mList = list;
        }
    }

    public void setAbsView(AbsListView absView) {
    }

    public List<T> getList() {
        return mList;
    }

    public void addAll(List<? extends T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            mList.addAll(list);
        }
    }

    public void clean() {
        if (getCount() != 0) {
            mList.clear();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
