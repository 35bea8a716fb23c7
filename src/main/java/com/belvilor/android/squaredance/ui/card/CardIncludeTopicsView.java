/*
 * Builds a vertical grid of topic cells, four per row, inside this layout. setTopics or
 * setTopicsByType clears the old rows, then creates one horizontal LinearLayout per row and fills
 * it with inflated topic cells, padding the last row with blank views of cell width. Each cell
 * loads its image from the server topic URL and saves an exposure event through the DAO as it is
 * built. The refer string, like-visibility flag and divider width are read while cells are built,
 * so they must be set before setTopics to apply. The click listener is read only at tap time, so
 * it can be set later.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ServerConfig;

public class CardIncludeTopicsView extends LinearLayout {

	private LayoutInflater mInflater;

	public List<Topic> mTopics;

	OnTopicItemClickListener mItemClickListener ;

	private String mRefer;

	/**
	 * Cells per row; the row count is the topic count divided by this, rounded up.
	 */
	private  static final int MAX_CELL = 4;

	/**分割线的宽度*/
	public int mDividerWidth;
	/**是否显示喜欢的数量, 默认不显示*/
	public boolean isShowLike;

	public CardIncludeTopicsView(Context context,String refer) {
		super(context);
		mRefer = refer;
		init();
	}

	/**
	 * Reads the divider width from index 0 of the card_topic_view styleable, using 0 when it is
	 * absent; the refer stays null until setRefer is called.
	 */
	public CardIncludeTopicsView(Context context, AttributeSet attrs){
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.card_topic_view);
		mDividerWidth = a.getDimensionPixelSize(0, 0);
		a.recycle();

		init();
	}

	/**
	 * Unlike the two-argument XML constructor, this one does not read the divider width, so it
	 * stays 0 unless setHorizontalDividerWidth is called.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardIncludeTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setRefer(String refer){
		mRefer = refer;
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	    setGravity(Gravity.CENTER_HORIZONTAL);
		mInflater = LayoutInflater.from(getContext());
	}

	public void setOnTopicItemClickListener(OnTopicItemClickListener itemClickListener){
		mItemClickListener = itemClickListener;
	}

	public List<Topic> getTopics() {
		return mTopics;
	}

	/**
	 * 是否显示喜欢的数量
	 * @param isShow true 显示
	 */
	public void setLikeVisible(boolean isShow){
		isShowLike = isShow;
	}

	/**
	 * 分割线的宽度
	 * @param width
	 */
	public void setHorizontalDividerWidth(int width){
		mDividerWidth = width;
	}

	/**
	 * Draws at most eight topics, with a divider between neighbouring cells. mTopics keeps the
	 * full list passed in, so getTopics can return more topics than are drawn. A null or empty
	 * list leaves the view with no rows.
	 */
	public void setTopics(List<Topic> topics) {
		mTopics = topics;
		removeAllViews();
		if(!CollectionUtils.isEmpty(topics)){
			if(topics.size()>8){
				topics = topics.subList(0, 8);
			}
			int size = topics.size();

			// Example: 6 topics give 6 % 4 = 2, so 6 / 4 + 1 = 2 rows; the second row holds topics
			// 4 and 5 plus two blank cells.
			int gridViewSize = size % MAX_CELL == 0 ? size/MAX_CELL : size/MAX_CELL + 1;
			int lineViewItemCount = 0;
			for(int i = 0; i < gridViewSize; i++){
				LinearLayout linearLayout = gridLineView();
				for(int j = 0; j < MAX_CELL; j++){
					View item = lineViewItemCount < size ? getItemView(topics.get(lineViewItemCount),lineViewItemCount) : getEmptyItemView();
					// A divider goes before every cell except the first, so each row ends up with
					// 4 cells and 3 dividers.
					if(j != 0)
						linearLayout.addView(getDividerView());
					linearLayout.addView(item);
					lineViewItemCount ++;
				}
				addView(linearLayout);
			}
		}
	}

	/**
	 * Builds the same grid as setTopics, but with no eight-topic cap and no dividers, so every
	 * topic in the list gets a cell.
	 */
	public void setTopicsByType(List<Topic> topics) {
		mTopics = topics;
		removeAllViews();
		if(!CollectionUtils.isEmpty(topics)){

			int size = topics.size();

			int gridViewSize = size % MAX_CELL == 0 ? size/MAX_CELL : size/MAX_CELL + 1;
			int lineViewItemCount = 0;
			for(int i = 0; i < gridViewSize; i++){
				LinearLayout linearLayout = gridLineView();
				for(int j = 0; j < MAX_CELL; j++){
					View item = lineViewItemCount < size ? getItemView(topics.get(lineViewItemCount),lineViewItemCount) : getEmptyItemView();
					linearLayout.addView(item);
					lineViewItemCount ++;
				}
				addView(linearLayout);
			}
		}
	}



	/**
	 * topicIndex is the topic's position in the list and is what topicMoreClick reports.
	 */
	private View getItemView(final Topic topic, final int topicIndex){
		View v = mInflater.inflate(R.layout.include_card_topic, null);
		TextView topicName = (TextView) v.findViewById(R.id.tv_name);
		ImageView topicImg = (ImageView) v.findViewById(R.id.img_share);
		ImageView likeNum = (ImageView) v.findViewById(R.id.tv_action_like);

		// The Topic is stored as the image's tag, and the click handler reads it back from the
		// tapped view.
		topicImg.setTag(topic);

		topicName.setText(topic.name);
		likeNum.setVisibility(isShowLike ? View.VISIBLE : View.GONE);
		ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), topicImg, R.drawable.topic_default);
		topicImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mItemClickListener != null){

					// A topic whose cid is "1" reports its index through topicMoreClick instead of
					// reporting itself through topicItemClick.
					if("1".equals(topic.cid)){
						mItemClickListener.topicMoreClick(CardIncludeTopicsView.this, topicIndex);
					}else{

						mItemClickListener.topicItemClick(CardIncludeTopicsView.this, view,(Topic) view.getTag());
					}

				}
			}
		});
		// An exposure event is saved each time a cell is built, so rebuilding the grid records the
		// same topics again.
		analyticsScanedCids(topic,mRefer);
		return v;
	}


	private View getEmptyItemView() {
		// Blank cells take the topic cell width from resources and a 10dp height, so a short last
		// row lines up with the full rows above it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.topic_item_width), DensityUtils.dip2px(getContext(), 10));
		params.setMargins(0, 0, 0, 0);
		View emptyView = new View(getContext());
		emptyView.setLayoutParams(params);
		return emptyView;
	}

	private View getDividerView() {
		// The width comes from mDividerWidth, which is 0 unless it was set from attributes or
		// through setHorizontalDividerWidth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDividerWidth, DensityUtils.dip2px(getContext(), 10));
		params.setMargins(0, 0, 0, 0);
		View emptyView = new View(getContext());
		emptyView.setLayoutParams(params);
		return emptyView;
	}

	private LinearLayout gridLineView(){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		// Each row wraps its content and is centered inside the vertical parent.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout gridLineView = new LinearLayout(getContext());
		gridLineView.setLayoutParams(layoutParams);
		return gridLineView;
	}


	/** 记录曝光的专题cid */
	protected void analyticsScanedCids(Topic topic,String refer) {
		// The context must be a BaseActivity for this cast to succeed. The event carries the topic
		// cid, the Topic hashCode, the refer and the activity's refer sequence.
		LpwEvent lpwEvent = new LpwEvent(topic.cid, topic.hashCode(), refer, ((BaseActivity)getContext()).getReferSeq());
		DaoFactory.getDao(LpwEventDao.class).save(lpwEvent);
	}

	public interface OnTopicItemClickListener {

		public void topicItemClick(View parent,View view, Topic  topic);

		public void topicMoreClick(View parent,int position);

	}

}
