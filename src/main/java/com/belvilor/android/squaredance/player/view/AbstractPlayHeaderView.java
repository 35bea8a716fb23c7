/*
 * Horizontal video strip shown as a header on the play screen, with a title and a like button,
 * whose adapter list is filled by subclasses through bindContent. Construction inflates the
 * layout, wires the click and load-more listeners, then calls setupAdapter, which a subclass uses
 * to call createAdapter. The host marks the playing video with setPlayFlag and uses shouldPlay,
 * getNextVideo and getCurVideoPos to decide and step through playback. Load-more requests go to an
 * optional LoadDataListener.
 */
package com.belvilor.android.squaredance.player.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.AbstractPlayCardContent;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.adapters.AbsRecyclerVideoAdapter;
import com.belvilor.android.squaredance.ui.adapters.PlayHeaderAdapter;
import com.belvilor.android.squaredance.ui.adapters.PlayHeaderNoPicAdapter;
import com.belvilor.android.squaredance.ui.holder.AbsViewHolder.OnItemClickListener;
import com.belvilor.android.squaredance.ui.widget.HorizontalListView;
import com.belvilor.android.squaredance.ui.widget.HorizontalListView.OnLoadMoreListener;

import unnamed.ScrollToCurrentRunnable;
import unnamed.LoadDataListener;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.DensityUtils;
import unnamed.StringUtils2;

public abstract class AbstractPlayHeaderView extends RelativeLayout implements OnClickListener, OnItemClickListener, OnLoadMoreListener {
	
	private RelativeLayout videosLayout;
	protected TextView titleView;
	protected TextView likeButton;
	public HorizontalListView videoList;
	protected PlayActivity activity;
	protected AbsRecyclerVideoAdapter adapter;
	protected Video playVideo;
	protected String sourceId;
	protected PlayList playList;
	protected LoadDataListener loadDataListener;
	
	/**
	 * Only this constructor sets activity and sourceId; the two layout constructors leave both
	 * null.
	 */
	public AbstractPlayHeaderView(Context context, String sourceId) {
		super(context);
		initView();
		activity = (PlayActivity) context;
		this.sourceId = sourceId;
	}

	public AbstractPlayHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public AbstractPlayHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public abstract void bindContent(AbstractPlayCardContent playCard);
	
	/**
	 * Called from initView inside the superclass constructor, so overrides run before subclass
	 * fields are initialized and must not rely on them.
	 */
	protected abstract void setupAdapter();
	
	protected String getRefer() {
		return "pplay_detail";
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_play_header_view, this);
		videosLayout = (RelativeLayout) findViewById(R.id.llayout_play_videos_header);
		titleView = (TextView) findViewById(R.id.tv_pl_name);
		likeButton = (TextView) findViewById(R.id.tv_like_btn);
		videoList = (HorizontalListView) findViewById(R.id.hlv_videos);
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		videoList.setLayoutManager(manager);
		bindListeners();
		// Runs before setupAdapter, so adapter is still null here and this call only hides the
		// videos layout.
		clearVideos();
		setupAdapter();
	}

	/**
	 * Picks the picture adapter with a computed strip height, or the no-picture adapter with a
	 * fixed dimension height, then attaches it and routes item clicks to this view.
	 */
	protected void createAdapter(boolean showPic) {
		if (showPic) {
			adapter = new PlayHeaderAdapter(getContext(), getRefer());
			videoList.getLayoutParams().height = getVideoImgHeight();
		} else {
			adapter = new PlayHeaderNoPicAdapter(getContext(), getRefer());
			videoList.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.play_header_no_pic_height);
		}
		videoList.setAbsAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}
	
	private void bindListeners() {
		likeButton.setOnClickListener(this);
		videoList.setOnLoadMoreListener(this);
		setOnClickListener(this);
	}
	
	protected int getVideoImgHeight() {
		if (DensityUtils.screenWidth == 0) {
			DensityUtils.init(getContext());
		}
		int videoImgWidth = (DensityUtils.screenWidth - DensityUtils.dip2px(getContext(), 20f));
		// The image keeps a 990:240 ratio of the width left after 20dp of margin, plus 33dp; for
		// example, a 1080px screen at 3px per dp gives (1080 - 60) * 240 / 990 = 247, plus 99, so
		// 346px.
		int videoImgHeight = (videoImgWidth * 240 / 990) + DensityUtils.dip2px(getContext(), 33f);
		return videoImgHeight;
	}
	
	public void setPlayVideo(Video video) {
		this.playVideo = video;
	}
	
	/**
	 * 设置播放视频标记
	 * @param video
	 */
	public void setPlayFlag(Video video) {
		if (adapter != null) {
			setPlayVideo(video);
			adapter.setCurPlayVideo(video);
			adapter.notifyDataSetChanged();
			videoList.postDelayed(new ScrollToCurrentRunnable(this), 500);
		}
		checkLoadMore(video);
	}
	
	/**
	 * 检查加载更多
	 * @param curVideo
	 */
	private void checkLoadMore(Video curVideo) {
		try {
			if (adapter != null && !CollectionUtils.isEmpty(adapter.getList())) {
				int pos = adapter.getList().indexOf(curVideo);
				// Loads the next page when the current video is one of the last two; with 10
				// items, positions 8 and 9 trigger it. With a single item, a video not in the list
				// also triggers it, since indexOf returns -1 and size - 2 is -1.
				if (pos >= adapter.getList().size() - 2 && pos <= adapter.getList().size() - 1) {
					onLoadRight();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * 隐藏头部并清空视频列表
	 */
	public void clearVideos() {
		if (videosLayout.getVisibility() == View.VISIBLE) {
			videosLayout.setVisibility(View.GONE);
		}
		if (adapter != null) {
			// The removed count is read before clean empties the list.
			adapter.notifyItemRangeRemoved(0, adapter.getList().size());
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示头部
	 */
	public void showHeader() {
		if (videosLayout.getVisibility() == View.GONE) {
			videosLayout.setVisibility(View.VISIBLE);
		}
		activity.hideRelateStatusView();
	}
	
	public boolean hasVideos() {
		return (adapter != null && !CollectionUtils.isEmpty(adapter.getList()));
	}
	
	/**
	 * Returns false when the current playback should stay as it is. A non-empty sourceId decides
	 * alone: if it equals this view's sourceId, the result is false. Otherwise, an album video
	 * already in the list, or a playlist video already in the list whose playlist id matches
	 * playList, gives false; all other cases give true.
	 */
	public boolean shouldPlay(Video video, String sourceId) {
		boolean play = true;
		if (StringUtils2.isNotEmpty(sourceId)) {//同一sourceId
			if (sourceId.equals(this.sourceId)) {
				play = false;
			}
		} else {
			String videoAlbumId = video.albumId;
			String playListId = video.playlist;
			String sourceListId = playList == null ? "" : playList.id;
			boolean isNewVideo = !(adapter != null && adapter.getList().indexOf(video) >= 0);
			if (StringUtils2.isNotEmpty(videoAlbumId)) {
				if (!isNewVideo) {//专辑视频已在视频队列中则不变
					play = false;
				}
			} else if (StringUtils2.isNotEmpty(playListId)) {
				if (playListId.equals(sourceListId) && !isNewVideo) {//同一歌单且视频已在视频队列中则不变
					play = false;
				}
			}
		}
		return play;
	}
	
	/**
	 * 获取下一个视频
	 */
	public Video getNextVideo(Video video) {
		Video nextVideo = null;
		if (adapter != null && !CollectionUtils.isEmpty(adapter.getList()) && adapter.getList().contains(video)) {
			int pos = adapter.getList().indexOf(video);
			pos += 1;
			// Wraps to the first video after the last; with 5 items, index 4 gives index 0.
			// Returns null when the video is not in the list.
			pos = pos >= adapter.getList().size() ? 0 : pos;
			nextVideo = adapter.getList().get(pos);
		}
		return nextVideo;
	}
	
	public PlayList getPlayList() {
		return playList;
	}
	
	public void refresh() {
		onRefresh();
	}
	
	protected abstract void onRefresh();
	
	/**
	 * Index of playVideo, or 0 when it is absent; from the third item up to the one before the
	 * last, the index moves one further, so in a 10-item list index 5 gives 6 while 1 and 9 stay.
	 */
	public int getCurVideoPos() {
		int pos = 0;
		if (adapter != null && !CollectionUtils.isEmpty(adapter.getList())) {
			pos = adapter.getList().indexOf(playVideo);
			pos = pos >= 0 ? pos : 0;
			if (pos >= 2 && pos < adapter.getList().size() - 1) {
				pos += 1;
			}
		}
		return pos;
	}
	
	@Override
	public void onLoadLeft() {
		// Both load callbacks do nothing until setOnLoadDataListener supplies a listener.
		if (loadDataListener != null) {
			loadDataListener.loadPrevious();
		}
	}

	@Override
	public void onLoadRight() {
		if (loadDataListener != null) {
			loadDataListener.loadNext();
		}
	}
	
	public void setOnLoadDataListener(LoadDataListener listener) {
		this.loadDataListener = listener;
	}
	
}
