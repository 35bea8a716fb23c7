/*
 * Base list-row holder that makes itself the click listener of its row view, forwards clicks with
 * the holder's position to an optional OnItemClickListener, and gives subclasses a thumbnail width
 * computed from the screen width. The constructor calls initView, so each subclass binds its child
 * views there.
 */
package com.belvilor.android.squaredance.ui.holder;

import android.content.Context;
import android.view.View;

import unnamed.DensityUtils;
import unnamed.ListItemHolder;

public abstract class AbsViewHolder extends ListItemHolder implements View.OnClickListener{
    protected Context mContext;
    private OnItemClickListener mListener = null;

    /**
     * mContext is assigned before initView runs, so initView may call getVideoImgWidth. initView
     * runs inside this constructor, before a subclass's own field initializers, so a subclass
     * field with an initializer would overwrite what initView set.
     */
    public AbsViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        view.setOnClickListener(this);
        initView(view);
    }

    protected abstract void initView(View view);

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (mListener != null) {
            mListener.onItemClick(v, this.getPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    protected int getVideoImgWidth() {
        if(DensityUtils.screenWidth == 0){
            DensityUtils.init(mContext);
        }
        // Integer math multiplies before it divides. With screenWidth 1080 and dip2px returning
        // 90, (1080 - 90) * 375 / 990 = 375.
        return (DensityUtils.screenWidth - DensityUtils.dip2px(mContext, 30.0F)) * 375 / 990;
    }
}
