/*
 * Grid adapter that shows recommended lives as square cells and saves a view event for each item
 * it binds. getView reuses the holder kept in a recycled row's tag, fills it with the live at that
 * position, then calls analyticsScannedLives. That method builds an LPLiveEvent from the live and
 * saves it through the DAO factory.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;
import com.belvilor.android.squaredance.ui.widget.RecommendLiveItemView;

import unnamed.DaoFactory;
import unnamed.DensityUtils;

class RecommendLiveGvAdapter extends AbsListAdapter<Live> {

	private String mRefer;
	 final BaseActivity activity;

	    /**
	     * The context must be a BaseActivity, because analyticsScannedLives casts it to one.
	     */
	    public RecommendLiveGvAdapter(BaseActivity activity,Context mContext) {
	        super(mContext);
	        this.activity = activity;
	        this.mContext = mContext ;
	    }

	    /**
	     * Call this before items are bound; otherwise the saved events carry a null refer.
	     */
	    public void setRefer(String mRefer, Context mContext) {
	        this.mContext = mContext;
	        this.mRefer = mRefer;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new holder is sized to a third of the screen width, for example 360 by 360 on a
	        // 1080-pixel screen. On the recycled path it is dropped in favour of the tagged
	        // holder.
	        RecommendLiveItemView holder = new RecommendLiveItemView(mContext);
	        holder.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(mContext) / 3, DensityUtils.getScreenWidth(mContext) / 3));
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.live_recommend_item_view, null);
	            holder.initView(convertView);
	            convertView.setTag(holder);
	        } else {
	            holder = (RecommendLiveItemView) convertView.getTag();
	        }

	        holder.setData(getList().get(position));
	        // This runs on every bind, so a row that scrolls back into view is saved again.
	        analyticsScannedLives(getList().get(position), this.mRefer, position);
	        return convertView;
	    }

	    // Stores a view event for a recommended live shown in the grid.
	    protected void analyticsScannedLives(Live live, String mRefer, int position) {
	         if(live != null) {
	        	 LPLiveEvent  e = new LPLiveEvent(live.lsid,live.hashCode(),mRefer);
	        	 e.position = position;
	        	 // The anchor's uid is used when an anchor is present; otherwise the live's own
	        	 // uid is used.
	        	 e.uid = live.anchor != null ? live.anchor.uid : live.uid;
	        	 e.ctag = live.ctag;
	        	 e.liveStatus = live.liveStatus;
	        	 // This throws ClassCastException if mContext is not a BaseActivity.
	        	 e.rseq =  ((BaseActivity)mContext).getReferSeq();
	        	 DaoFactory.getDao(LpLiveEventDao.class).save(e);
	         }
	    }
}
