/*
 * Shows a list of videos two per grid row, so the adapter's positions are rows and not videos.
 * getView fixes the thumbnail height once per inflated row, then binds video 2p to the left cell
 * and 2p+1 to the right through the subclass's setVideoInfo. Cell clicks report the video index,
 * not the row, to the optional listener.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.RelateVideoItemLayout;

/**
 * 视频列表Adapter.
 * Grid列表，每个item显示两个Video对象
 */
public abstract class VideoListGridAdapter extends AbsListAdapter<Video> {

	/**
	 * Optional; it is checked for null at click time, so a listener set after binding still
	 * receives clicks.
	 */
	public OnItemVideoClickListener onItemVideoClickListener;

	public VideoListGridAdapter(Context context) {
		super(context);
	}

	// 添加点击事件监听器  
	public void setOnItemClickListener(OnItemVideoClickListener onItemClickListener) {  
		this.onItemVideoClickListener = onItemClickListener;
	} 


	/**
	 * 自定义接口，用于回调条目点击事件
	 */
	public interface OnItemVideoClickListener {  
		public void onItemVideoClick(View view, int position);
	} 


	@Override
	public int getCount() {
		// Rounds up: 4 videos give 2 rows, and 5 give 3 rows, whose last right cell stays empty.
		return mList.size() % 2 == 0 ? mList.size() / 2 : mList.size() / 2 + 1;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_relate_videos, null);
			viewHolder.leftLayout = (RelateVideoItemLayout)convertView.findViewById(R.id.rvil_left_video_item);
			viewHolder.rightLayout = (RelateVideoItemLayout)convertView.findViewById(R.id.rvil_right_video_item);

			RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Half of the screen width less 60 px, at 16:9, in integer math: width 1080 gives
			// 1020/2 = 510, then 510*9/16 = 286.
			params.height = ((ScreenUtil.getScreenWidth(mContext)-60)/2 * 9) / 16;
			viewHolder.leftLayout.setVideoImgHeight(params);
			viewHolder.rightLayout.setVideoImgHeight(params);



			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}


		setLeftItemView(position, viewHolder);
		setRightItemView(position, viewHolder);

		return convertView;
	}

	// 左边Item的处理
	private void setLeftItemView(final int position, final ViewHolder viewHolder) {
		// Row p always has a left video at index 2p, because getCount rounds up only for a lone
		// trailing video.
		setVideoInfo(viewHolder.leftLayout, position * 2, viewHolder, Mode.LEFT_MODE);
		viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (onItemVideoClickListener != null) {
					onItemVideoClickListener.onItemVideoClick(viewHolder.leftLayout, position * 2);
				}
			}
		});
	}

	// 右边Item的处理
	private void setRightItemView(final int position, final ViewHolder viewHolder) {
		//视频数为奇数时最后一行右边为空
		if (position * 2 + 1 < getList().size()) {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			
			//下面代码与左Item相似, 不做注释
			setVideoInfo(viewHolder.rightLayout, position * 2 + 1, viewHolder, Mode.RIGHT_MODE);
			viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (onItemVideoClickListener != null) {
						onItemVideoClickListener.onItemVideoClick(viewHolder.rightLayout, position * 2 + 1);
					}
				}
			});
		} else {
			// The listener is also cleared, so a recycled row cannot report the index of the video
			// it showed before.
			viewHolder.rightLayout.setVisibility(View.INVISIBLE);
			viewHolder.rightLayout.setOnClickListener(null);
		}
	}

	public abstract void setVideoInfo(View convertView, int position, ViewHolder viewHolder, Mode result);

	class ViewHolder {
		RelateVideoItemLayout leftLayout;
		RelateVideoItemLayout rightLayout;
	}

	/**
	 * Tells setVideoInfo which column the bound cell is in.
	 */
	enum Mode {
		LEFT_MODE, RIGHT_MODE
	}
}
