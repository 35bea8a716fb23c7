/*
 * Shows recent search keywords as list rows, two entries per row, for one of two history kinds
 * chosen by setSearchType. The search type must be set first, because that is where the matching
 * adapter is created; the list setters and setOnKeywordClickListener then use the adapter for that
 * type. Each list setter fills the adapter and places the single LinearListView as this layout's
 * only child. expandAllHistory and pickUpHistory flip the shared mIsExpand flag and set the
 * adapter again so the row count is recomputed. Taps on an entry or its delete button go to an
 * OnKeywordClickListener together with the entry object.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

import java.util.List;

import unnamed.CollectionUtils;

/**搜索历史记录**/
public class SearchHistoryView extends RelativeLayout {

	/**
	 * When collapsed, the view shows at most this many entries, i.e. two rows of two.
	 */
	public static final int SHOW_MAX_SIZE = 4;//展现最大的条数

	private LinearListView mListView;

	private HistoryAdapter mAdapter;
	
	private TopicHistoryAdapter mTopicHisAdapter;

	private int mSearchType;
	
	/**
	 * Read by both adapters' getCount; false, the default, means collapsed.
	 */
	boolean mIsExpand;

	public void setSearchType(int type){
		this.mSearchType = type;
		initAdapter();
	}
	
	private void initAdapter(){
		// Type 1 uses SearchHistory entries with no list footer; any other value uses
		// SearchTopicHistory entries with the footer turned on. Only the adapter for the chosen
		// type is created here.
		if(mSearchType == 1){
			mAdapter = new HistoryAdapter(getContext());
			mListView.setFooterEnabled(false);
		}else{
			mTopicHisAdapter = new TopicHistoryAdapter(getContext());
			mListView.setFooterEnabled(true);
		}
	}
	
	public SearchHistoryView(Context context) {
		super(context);
		init();
	}

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init(){
		// The list view is built here but not added as a child; the history setters add it once
		// data arrives.
		mListView = new LinearListView(getContext());
		// The same dimension is used both as the gap between rows and as the padding around the
		// whole view.
		mListView.setDivider(getResources().getDimensionPixelSize(R.dimen.padding10));
		mListView.setDividerColor(getResources().getColor(R.color.transparent));
		mListView.setOrientation(LinearLayout.VERTICAL);
		//设置边框padding
		int padding = getResources().getDimensionPixelSize(R.dimen.padding10);
		this.setPadding(padding, padding, padding, padding);
	}

	public void setSearchHistory(List<SearchHistory> list){
		// A list that CollectionUtils reports as empty changes nothing, so rows from an earlier
		// call stay on screen.
		if(!CollectionUtils.isEmpty(list)){
			// Removing the existing children first matters because ViewGroup.addView refuses a
			// view that already has a parent, and the same list view is added on every call.
			if(getChildCount() > 0){
				removeAllViews();
			}
			// Needs setSearchType(1) first, since mAdapter is created only there.
			mAdapter.setList(list);
			mListView.setAdapter(mAdapter);
			addView(mListView);
		}
	}
	
	public void setSearchTopicHistory(List<SearchTopicHistory> list){
		if(!CollectionUtils.isEmpty(list)){
			if(getChildCount() > 0){
				removeAllViews();
			}
			// Needs setSearchType with a value other than 1 first, since only then is the topic
			// adapter created.
			mTopicHisAdapter.setList(list);
			mListView.setAdapter(mTopicHisAdapter);
			addView(mListView);
		}
	}

	//显示所有记录
	public void expandAllHistory(){
		// The flag is set before setAdapter so that getCount already returns every row when the
		// list rebuilds.
		mIsExpand = true;
		//重新设置适配器刷新列表
		if(mSearchType == 1){
			mListView.setAdapter(mAdapter);
		}else{
			mListView.setAdapter(mTopicHisAdapter);
		}
	}
	
	public void pickUpHistory(){
		if(mListView != null){
			//重新设置适配器刷新列表
			mIsExpand = false;
			if(mSearchType == 1){
				mListView.setAdapter(mAdapter);
			}else{
				mListView.setAdapter(mTopicHisAdapter);
			}
		}
	}
	
	/**
	 *  自定义单词item
	 *
	 */
	class HistoryAdapter extends AbsListAdapter<SearchHistory> {
		OnKeywordClickListener mListener;
		HistoryAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			int size = getList().size();
			// Entries are paired into rows. Expanded, 5 entries give 3 rows. Collapsed with more
			// than SHOW_MAX_SIZE entries, the count is fixed at 2 rows, so 5 entries show only the
			// first 4. Collapsed with 3 entries, there are 2 rows and the second is half filled.
			return mIsExpand? getItemCount(size) : size > SHOW_MAX_SIZE? 2 : getItemCount(size);
		}
		
		private int getItemCount(int size) {
			// Rounds half the size up: 4 gives 2, 5 gives 3 and 0 gives 0.
			return size % 2 == 0 ? size/2 : size/2 + 1;
		}
		
		public void setListener(OnKeywordClickListener listener){
			mListener = listener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View root = LayoutInflater.from(getContext()).inflate(R.layout.include_item_search_history, null);
			RelativeLayout leftLayout = (RelativeLayout) root.findViewById(R.id.rlayout_first_container);
			TextView leftWord = (TextView) root.findViewById(R.id.tv_first_history);
			ImageButton leftBtn = (ImageButton) root.findViewById(R.id.btn_first_del);
			
			RelativeLayout rightLayout = (RelativeLayout) root.findViewById(R.id.rlayout_second_container);
			TextView rightWord = (TextView) root.findViewById(R.id.tv_second_history);
			ImageButton rightBtn = (ImageButton) root.findViewById(R.id.btn_second_del);
			
			setLeftView(position,leftLayout,leftWord,leftBtn);
			setRightView(position,rightLayout,rightWord,rightBtn);
			return root;
		}
		
		/**
		 *  设置第一条数据
		 * @param position
		 */
		private void setLeftView(int position, RelativeLayout leftLayout, TextView leftWord,ImageButton ibtn) {
			// Row n shows entries 2n and 2n+1. The left slot always has an entry because the row
			// count rounds up.
			final SearchHistory history = getList().get(position * 2);
			//能进入leftView设置，说明是有数据的
			leftLayout.setVisibility(View.VISIBLE);
			leftWord.setText(history.keyword);
			
			leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListener is read at tap time, so a listener set after the rows were built
					// still receives clicks.
					if(mListener != null)
						mListener.onItemClick(position * 2, history);
				}
			});
			
			ibtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onDelClick(history);
				}
			});
		}

		/**
		 *  设置第二条数据
		 * @param position
		 */
		private void setRightView(int position, RelativeLayout rightLayout, TextView rightWord,ImageButton ibtn) {
			// With an odd entry count the last row has no right entry: with 5 entries, row 2
			// checks 5 < 5, which fails.
			if(position * 2 + 1 < getList().size()){
				final SearchHistory history = getList().get(position * 2 + 1);
				rightLayout.setVisibility(View.VISIBLE);
				rightWord.setText(history.keyword);
				rightLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener != null)
							mListener.onItemClick(position * 2 + 1, history);
					}
				});
				ibtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mListener != null)
							mListener.onDelClick(history);
					}
				});
			}else{
				// INVISIBLE still takes its layout space, so a half-filled row keeps the same
				// layout as a full one.
				rightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Uses the same two-per-row layout and counting as HistoryAdapter, but for SearchTopicHistory
	 * entries.
	 */
	class TopicHistoryAdapter extends AbsListAdapter<SearchTopicHistory> {
		OnKeywordClickListener mListener;
		TopicHistoryAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			int size = getList().size();
			// Shares mIsExpand with HistoryAdapter, so expanding and collapsing apply to whichever
			// adapter is active.
			return mIsExpand? getItemCount(size) : size > SHOW_MAX_SIZE? 2 : getItemCount(size);
		}
		
		private int getItemCount(int size) {
			return size % 2 == 0 ? size/2 : size/2 + 1;
		}

		public void setListener(OnKeywordClickListener listener){
			mListener = listener;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = LayoutInflater.from(getContext()).inflate(R.layout.include_item_search_history, null);
			RelativeLayout leftLayout = (RelativeLayout) root.findViewById(R.id.rlayout_first_container);
			TextView leftWord = (TextView) root.findViewById(R.id.tv_first_history);
			ImageButton ibtnLeft = (ImageButton) root.findViewById(R.id.btn_first_del);
			
			RelativeLayout rightLayout = (RelativeLayout) root.findViewById(R.id.rlayout_second_container);
			TextView rightWord = (TextView) root.findViewById(R.id.tv_second_history);
			ImageButton ibtnRight = (ImageButton) root.findViewById(R.id.btn_second_del);
			
			setLeftView(position,leftLayout,leftWord,ibtnLeft);
			setRightView(position,rightLayout,rightWord,ibtnRight);
			return root;
		}
		
		/**
		 *  设置第一条数据
		 * @param position
		 */
		private void setLeftView(int position, RelativeLayout leftLayout, TextView leftWord,ImageButton ibtnLeft) {

			final SearchTopicHistory history = getList().get(position * 2);
			//能进入leftView设置，说明是有数据的
			leftLayout.setVisibility(View.VISIBLE);
			leftWord.setText(history.keyword);
			leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onItemClick(position * 2, history);
				}
			});
			
			ibtnLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onDelClick(history);
				}
			});
		}

		/**
		 *  设置第二条数据
		 * @param position
		 */
		private void setRightView(int position, RelativeLayout rightLayout, TextView rightWord,ImageButton ibtnRight) {
			if(position * 2 + 1 < getList().size()){
				final SearchTopicHistory history = getList().get(position * 2 + 1);

				rightLayout.setVisibility(View.VISIBLE);
				rightWord.setText(history.keyword);
				rightLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener != null)
							mListener.onItemClick(position * 2 + 1, history);
					}
				});
				
				ibtnRight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mListener != null)
							mListener.onDelClick(history);
					}
				});
			}else{
				//没有第二条数据时隐藏，保留布局占位
				rightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnKeywordClickListener(OnKeywordClickListener listener){
		// Routes the listener by the current search type, so call it after setSearchType. A later
		// setSearchType builds a new adapter with no listener, so call this again after any type
		// change.
		if(mSearchType == 1){
			mAdapter.setListener(listener);
		}else{
			mTopicHisAdapter.setListener(listener);
		}
	}

	public interface OnKeywordClickListener{
		/**
		 * position is the entry's index in the full list (2n or 2n+1 for row n), and data is the
		 * SearchHistory or SearchTopicHistory object.
		 */
		public void onItemClick(int position, Object data);
		public void onDelClick(Object data);
	}
}
