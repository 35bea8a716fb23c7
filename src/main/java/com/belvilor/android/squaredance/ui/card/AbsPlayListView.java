/*
 * Base card that inflates the single-playlist layout into itself, finds its views and sizes the
 * three preview tiles from the screen width, leaving subclasses to fill them. Every constructor
 * calls initView, so all view fields are set once construction ends. The card registers itself as
 * the click listener for the like button, the three tiles, the hide-update icon and the whole
 * card, so a subclass's onClick must tell these apart by the view it receives.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import unnamed.DensityUtils;

public abstract class AbsPlayListView<T> extends AbstractCard<T> implements View.OnClickListener{

	/**播放列表名称*/
	protected TextView mPlaylistTitleTv;
	/**播放列表中第一个视频*/
	protected RelativeLayout mFirstVideoLayout;
	/**播放列表中第二个视频*/
	protected RelativeLayout mSecondVideoLayout;
	/**播放列表中第三个视频*/
	protected RelativeLayout mThirdVideoLayout;
	/**播放列表中第一个视频名称*/
	protected TextView mFirstVideoTitleTv;
	/**播放列表中第二个视频名称*/
	protected TextView mSecondVideoTitleTv;
	/**第一个视频时长*/
	protected TextView mFirstVideoDurationTv;
	/**第二个视频时长*/
	protected TextView mSecondVideoDurationTv;
	/**播放列表更新时间*/
	protected RelativeLayout mUpdateTimeLayout;
	/**第一个视频预览图*/
	protected ImageView mFirstVideoIV;
	/**第二个视频预览图*/
	protected ImageView mSecondVideoIV;
	/**第三个视频预览图*/
	protected ImageView mThirdVideoIV;
	/**收藏数量*/
	protected TextView mPlLikeCount;
	/**视频数量*/
    protected TextView mVideoCountTv;
    /**收藏按钮*/
    protected TextView mPlLikeTv;
    /**列表更新标识*/
    protected TextView mPlUpdateTv;
	/**取消更新标识*/
	protected ImageView mHideUpdateIV;
    /**热门推荐*/
    protected TextView mHotRecommPlTv;

    public AbsPlayListView(Context context, String refer) {
		super(context, refer);
    	initView();
	}
    
    public AbsPlayListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
        initView();
	}

    public AbsPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView();
	}
	

    private void initView(){
    	// Inflating with this as root attaches the layout's views as this card's children, which
    	// is what lets the following findViewById calls find them.
    	LayoutInflater.from(getContext()).inflate(R.layout.include_card_single_playlist_view, this);
		//布局
        mPlaylistTitleTv = (TextView) findViewById(R.id.tv_pl_title);
        mFirstVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_first_video);
		mSecondVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_second_video);
		mThirdVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_third_video);
		mUpdateTimeLayout = (RelativeLayout) findViewById(R.id.rlayout_update_time);
		mPlLikeTv = (TextView) findViewById(R.id.tv_pl_attention);
        mPlUpdateTv = (TextView) findViewById(R.id.tv_playlist_update);
		mHideUpdateIV = (ImageView) findViewById(R.id.img_hide_update);
        mHotRecommPlTv = (TextView) findViewById(R.id.tv_playlist_hot_recomm);

		// The third tile is a square of side w. The first and second tiles are w*375/240 wide and
		// w high. With w = 240, they are 375 by 240.
		mThirdVideoLayout.getLayoutParams().width = mesureImageWidth();
		mThirdVideoLayout.getLayoutParams().height = mesureImageWidth();
		mFirstVideoLayout.getLayoutParams().width = mesureImageWidth()*375/240;
		mFirstVideoLayout.getLayoutParams().height = mesureImageWidth();
		mSecondVideoLayout.getLayoutParams().width = mesureImageWidth()*375/240;
		mSecondVideoLayout.getLayoutParams().height = mesureImageWidth();
		
		mFirstVideoTitleTv = (TextView) findViewById(R.id.tv_first_title);
		mSecondVideoTitleTv = (TextView) findViewById(R.id.tv_second_title);
		mFirstVideoDurationTv = (TextView) findViewById(R.id.tv_first_duration);
		mSecondVideoDurationTv = (TextView) findViewById(R.id.tv_second_duration);
        mFirstVideoIV = (ImageView) findViewById(R.id.iv_first_video);
		mSecondVideoIV = (ImageView) findViewById(R.id.iv_second_video);
		mThirdVideoIV = (ImageView) findViewById(R.id.iv_third_video);
        mPlLikeCount = (TextView) findViewById(R.id.tv_playlist_like_count);
        mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
        //监听
		mPlLikeTv.setOnClickListener(this);
		mFirstVideoLayout.setOnClickListener(this);
		mSecondVideoLayout.setOnClickListener(this);
		mThirdVideoLayout.setOnClickListener(this);
		mHideUpdateIV.setOnClickListener(this);
		setOnClickListener(this);
	}
	
	/**
	 * Computes w as (screen width minus 30dp) * 240 / 990, multiplying before dividing so integer
	 * division loses little. For example, with a 1080 px screen at density 3, (1080 - 90) * 240 /
	 * 990 = 240. initView calls it six times, and each call recomputes it.
	 */
	private int mesureImageWidth(){
		// A screenWidth of 0 means DensityUtils has not been initialised, so it is initialised on
		// first use.
		if (DensityUtils.screenWidth == 0) {
			DensityUtils.init((Context)mContext);
		}
		return (DensityUtils.screenWidth - DensityUtils.dip2px(mContext, 30))*240/990;
	}

	/**
	 * Empty by default. Subclasses can override it to restyle the text views.
	 */
	protected void setTextViewStyle(){
    }
}
