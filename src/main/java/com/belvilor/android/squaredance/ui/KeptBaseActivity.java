/*
 * Abstract base for list screens that adds a topic filter strip and an edit mode for selecting and
 * deleting items. onCreate sets the shared layout; the subclass then calls initView and, after
 * loading data, setTopicsFilter. setTopicsFilter groups the items by topic cid, sorts the topics
 * by item count and fills two header strips: one inside the list and one cover overlay, kept in
 * step for the checked chip and the scroll offset. Tapping a chip sets mTopicId and calls the
 * subclass's filterDataByCid. The edit buttons call the abstract hooks, all sharing the selection
 * in mVideoSet. Back and finish leave edit mode first, before the screen closes.
 */
package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.squaredance.ui.extendviews.HListView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.QuickReturnListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;
import unnamed.TopicCount;

/**列表页的基类 添加了编辑功能以及根据话题过滤
 * 该类只用于被继承，只提供可重用的方法和控件
 */
public abstract class KeptBaseActivity extends BaseActivity implements View.OnClickListener,HListView.OnItemClickListener,ScrollOverListView.OnPullDownListener{

	/**
	 * 编辑模式视图
	 */
	protected RelativeLayout mDelArea;
	protected TextView mSelectAllBtn;
	protected TextView mDelBtn;
	protected LoadStatusView mLoadStatusView;
	/**
	 * Overlay copy of the topic strip from the layout; setCoverLayView pairs it with mHeaderView,
	 * the copy that scrolls inside the list.
	 */
	protected FilterTopicHeaderView mCoverHeaderView;
	protected QuickReturnListView mKeptListView;
	public FilterTopicHeaderView mHeaderView;

	public boolean isEditMode;

	/**
	 * cid of the selected chip, or null when the "all" chip is chosen; subclasses filter on it.
	 */
	protected String mTopicId;
	/**上一次选择是否是全选中*/
	public boolean isSelectAll;
	/**是否在编辑模式下编辑视频，页面结束时使用*/
	public boolean isEditVideo;

	/**要删除的所有视频*/
	public HashSet<Object> mVideoSet = new HashSet<Object>();
    /**
     * Maps each topic to the items whose cid contains it. It is cleared and rebuilt on every
     * setTopicsFilter call, and its list sizes only drive the chip order.
     */
    private ArrayMap<Topic, List<Object>> topicVideoCache = new ArrayMap<>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set here so a subclass's initView, called after super.onCreate, can find
		// the views.
		setContentView(R.layout.layer_my_kept);
	}

	/**
	 * Subclasses call this before setting their adapter, because it adds the list header view.
	 */
	protected void initView() {
		mDelArea = (RelativeLayout) findViewById(R.id.v_delete_area);
		mSelectAllBtn = (TextView) findViewById(R.id.tv_select);
		mDelBtn = (TextView) findViewById(R.id.tv_delete);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mKeptListView = (QuickReturnListView) findViewById(R.id.lv_my_kept);
		mHeaderView = new FilterTopicHeaderView(mContext);
		mKeptListView.addHeaderView(mHeaderView);
		mKeptListView.setShowHeader();

		mCoverHeaderView = (FilterTopicHeaderView) findViewById(R.id.fth_view);
		mKeptListView.setCoverLayView(mHeaderView,mCoverHeaderView);

		mTitleBar.setActionVisible(true);
        mTitleBar.mImageSearch.setVisibility(View.GONE);

		TextSizeUtils.setTextSize(mSelectAllBtn, R.dimen.text_size_mid);
		TextSizeUtils.setTextSize(mDelBtn, R.dimen.text_size_mid);

		setListeners();
	}

	private void setListeners() {
		mSelectAllBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);

        mTitleBar.mImageSearch.setOnClickListener(this);
		mTitleBar.mBackView.setOnClickListener(this);
		mTitleBar.mAction.setOnClickListener(this);

		mHeaderView.mTopicListView.setOnItemClickListener(this);
		mCoverHeaderView.mTopicListView.setOnItemClickListener(this);
		mHeaderView.mTopicListView.setOnHScrollListener(new MyHScrollListener(this));
		mCoverHeaderView.mTopicListView.setOnHScrollListener(new MyHScrollListener(this));
		mKeptListView.setOnPullDownListener(this);
	}

	public void initTitleView(int visibility){
		mTitleBar.mAction.setVisibility(visibility);
        mTitleBar.mImageSearch.setVisibility(visibility);
	}

	protected void showLoadStatus(int status, String refer) {
		mLoadStatusView.setStatus(status, refer);
	}

	/**
	 * Refreshes the delete-button count and the select-all label from mVideoSet and the subclass's
	 * isSelectAll.
	 */
	public void updataSelectStatus(){
		setSelectCount(mVideoSet.size());
		mSelectAllBtn.setText(isSelectAll() ? "全不选":"全选");
	}

	private void setSelectCount(int selectCount) {
		if (selectCount==0) {
			mDelBtn.setText("删除");
		} else {
			// For example, three selected items give the delete label with "(3)" appended.
			mDelBtn.setText("删除(" + selectCount + ")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// While in edit mode, back only leaves edit mode (the delete area is hidden) and the
		// screen stays open.
		if(isEditModeVisibility())
			isEditMode=false;
		else{
			if (mVideoSet!=null) {
				mVideoSet.clear();
			}
			if (topicVideoCache!=null) {
				topicVideoCache.clear();
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		topicVideoCache.clear();
		mVideoSet.clear();
	}

	protected void setTopicsFilter(List<?> datas){
    	topicVideoCache.clear();
		// Ends any pull-down refresh in progress, because this runs after each data load.
		mKeptListView.refreshComplete();

		//获取datas包含的所有cid
		HashSet<String> cids = getTopCidsByObjs(datas);
        //通过cid获取Topic
		List<Topic> keptTopics = DaoFactory.getDao(TopicDao.class).findByField(Topic.class,"cid",cids);
		for (Topic topic : keptTopics) {
			if(!TopicContent.isInValidTopic(topic)){
				for (Object object : datas) {
					//通过cid，判断object属于哪个topic,并缓存
					if(isObjContainTopic(object, topic)){
						putVideo2Cache(topic, object);
					}
				}
			}
		}
		// Chips appear only when there are items and at least one topic was found; otherwise both
		// strips are hidden.
		if (datas != null && !datas.isEmpty() &&!CollectionUtils.isEmpty(keptTopics)) {
			setTopicFilter();
		} else {
			mHeaderView.mTopicListView.setVisibility(View.GONE);
			mCoverHeaderView.mTopicListView.setVisibility(View.GONE);
		}
	}

	private boolean isObjContainTopic(Object object, Topic topic){
		boolean isContain = false;
		String topCid = "";
		if(object instanceof Video){
			topCid =((Video) object).cid;
		}else if(object instanceof PlayList){
			topCid =((PlayList) object).cid;
		}
		if (!StringUtils2.isEmpty(topCid)) {
			isContain= ("," + topCid + ",").contains("," + topic.cid + ",");
		}
		return isContain;
	}

	private void putVideo2Cache(Topic topic, Object object){
		if ( topicVideoCache.containsKey(topic)) {
			topicVideoCache.get(topic).add(object);
		} else {
			List<Object> videos = new ArrayList<Object>();
			videos.add(object);
			topicVideoCache.put(topic, videos);
		}
	}

	/**
	 * 获取datas包含的所有顶级cid
	 */
	private static HashSet<String> getTopCidsByObjs(List datas){
		HashSet<String> topCids = new HashSet<String>();
		// Items without a cid add "", and the set keeps one copy of each cid.
		for (Object data : datas) {
			topCids.add(getTopCid(data));
		}
		return topCids;
	}

	private static String getTopCid(Object data){
		String topCid ="";
		if(data instanceof Video){
			topCid=((Video) data).cid;
		}else if(data instanceof PlayList){
			topCid=((PlayList) data).cid;
		}
		if (StringUtils2.isEmpty(topCid)) {
			return "";
		}
		// For example, "12,345" gives "12", and "12" stays "12".
		int index =topCid.indexOf(",");
		int endIndex = topCid.contains(",")?index:topCid.length();
		topCid=topCid.substring(0, endIndex);
		return topCid;
	}

	private void setTopicFilter(){
		//排序
		TreeMap<TopicCount, Topic> topicSet = new TreeMap<TopicCount, Topic>(
				new Comparator<TopicCount>() {
					@Override
					public int compare(TopicCount lhs, TopicCount rhs) {
						// Sorts by item count in descending order; ties are broken by topic name,
						// or by cid when the left topic has no name.
						int i=rhs.count - lhs.count;
						if(i==0){
							if(StringUtils2.isEmpty(lhs.topic.name)){
								i=lhs.topic.cid.compareTo(rhs.topic.cid);
							}else {
								i=lhs.topic.name.compareTo(rhs.topic.name);
							}
						}
						return i;
					}
				});

		for (Map.Entry<Topic, List<Object>> entry : topicVideoCache.entrySet()) {
			TopicCount tCount = new TopicCount(entry.getKey(), entry.getValue().size());
			topicSet.put(tCount, entry.getKey());
		}

		List<Topic> topics = new ArrayList<Topic>();
		topics.addAll(topicSet.values());
        //添加默认话题
		topics.add(0, TopicContent.getTopicByType("1"));

		mHeaderView.setTopics(topics);
		mHeaderView.checkedTopic("1");
		mCoverHeaderView.setTopics(topics);
		mCoverHeaderView.checkedTopic("1");
		// The hide is posted so it runs after the pending view updates; the cover strip starts
		// hidden.
		mCoverHeaderView.post(new Runnable() {
			@Override
			public void run() {
				mCoverHeaderView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void finish() {
		// Like back, finish first leaves edit mode. When it does close and isEditVideo is set,
		// result 116 is returned to the caller.
		if(isEditModeVisibility())
			isEditMode=false;
		else{
			if (isEditVideo) {
				setResult(116);
			}
			super.finish();
		}
	}

	private boolean isEditModeVisibility() {
        // Has a side effect: when in edit mode it hides the delete area, but it leaves isEditMode
        // for the caller to reset.
        if(isEditMode){
        	updateDelArea(false);
        }
        return isEditMode;
    }

	@Override
	public void onClick(View v) {
        // The search icon is matched by reference before the switch on view ids.
        if(v == mTitleBar.mImageSearch){//跳转搜索
            FilterVideoActivity.invoke(this, getRefer());
        }
        else{
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.btn_action:
                    setEditMode();
                    break;
                case R.id.tv_select:
                    selectAll();
                    break;
                case R.id.tv_delete:
                    // Passes the flag that selectAll last stored, not a freshly computed value.
                    onDelBtnClick(isSelectAll);
                    break;
            }
        }
	}

	private void selectAll(){
		// The toggle is based on the subclass's live count check, so after filtering changes the
		// list, the next press recomputes from what is shown.
		if (isSelectAll()) {
			isSelectAll = false;
		} else {
			isSelectAll = true;
		}
		onSelectBtnClick(isSelectAll);
		mSelectAllBtn.setText(isSelectAll ? "全不选":"全选");
	}

	private void setEditMode(){
		// The subclass hook runs before the labels refresh, so a selection it clears is already
		// reflected in the count.
		isEditMode = !isEditMode;
		updateDelArea(isEditMode);

		onEditModeClick(isEditMode);

		updataSelectStatus();
	}

	private void updateDelArea(boolean show){
		mTitleBar.mAction.setText(show ? "取消" : "删除");
		mDelArea.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected abstract void onEditModeClick(boolean isShow);
	protected abstract void onSelectBtnClick(boolean isAll);
	protected abstract void onDelBtnClick(boolean isAll);
	protected abstract void filterDataByCid();
	protected abstract boolean isSelectAll();//是否全选

	@Override
	public void onMore() {

	}

	@Override
	public boolean isDataLoading() {
		return false;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Both strips hold the same topic list, so the same position is checked in each.
		mHeaderView.mTopicListView.checkedItem(position);
		mCoverHeaderView.mTopicListView.checkedItem(position);

		Topic topic = (Topic) mHeaderView.mTopicAdapter.getList().get(position);

		// An empty cid or "1" means "all": the topic card is hidden, the strips' previous index is
		// reset and the filter is cleared.
		if (TextUtils.isEmpty(topic.cid) || "1".equals(topic.cid)) {
			mHeaderView.mLyoutTopicView.setVisibility(View.GONE);
			mCoverHeaderView.mLyoutTopicView.setVisibility(View.GONE);
			mHeaderView.mTopicListView.initPreIndex();
			mCoverHeaderView.mTopicListView.initPreIndex();
			mTopicId = null;
		}else{
			mHeaderView.mTopicListView.initPreIndex(position);
			mCoverHeaderView.mTopicListView.initPreIndex(position);

            // A liked topic hides the topic card; otherwise the card is filled with the tapped
            // topic.
            boolean exist = DaoFactory.getDao(TopicDao.class).isLiked(topic.cid);
            if(exist) {
                mHeaderView.mLyoutTopicView.setVisibility(View.GONE);
                mCoverHeaderView.mLyoutTopicView.setVisibility(View.GONE);
            }else{
                mHeaderView.mTopicView.setTopic(topic);
                mCoverHeaderView.mTopicView.setTopic(topic);
            }
			mTopicId = topic.cid;
		}
		filterDataByCid();

		// The selection is cleared after filtering, because the visible items have changed.
		mVideoSet.clear();
		updataSelectStatus();

		Analytics.getInstance().event("ftopic", new String[]{
                "tid:" + topic.cid,
                "refer:" + getRefer()});
	}
}
