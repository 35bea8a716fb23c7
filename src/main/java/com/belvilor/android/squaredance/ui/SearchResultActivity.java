/*
 * Shows search results in three fragments (all, video, playlist) inside a ViewPager with a sliding
 * tab indicator, driven by a shared title view that holds the keyword box, suggestion list, and
 * back, voice and search buttons. onCreate reads the keyword and source type from the launching
 * intent, builds views and fragments, wires the listeners, then saves the keyword to history. Each
 * new query goes through handlerSearch, which returns to the first tab, flags every fragment as a
 * new search and resumes only the visible one; other tabs are resumed when their page is selected.
 * The topicChanged flag gathered from returned results goes back to the caller in finish.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.squaredance.ui.extendviews.HorizontalScrollTopicsView;
import com.belvilor.android.squaredance.ui.extendviews.SearchTitleView;
import com.belvilor.android.squaredance.ui.fragments.SearchBaseFragment;
import com.belvilor.android.squaredance.ui.fragments.SearchHomeFragment;
import com.belvilor.android.squaredance.ui.fragments.SearchPlayListFragment;
import com.belvilor.android.squaredance.ui.fragments.SearchVideoFragment;
import com.belvilor.android.squaredance.ui.widget.PageSlidingIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * SEARCH_ALL, SEARCH_VIDEO and SEARCH_PLAYLIST index both mFragments and the ViewPager pages,
	 * so their values must stay 0, 1 and 2.
	 */
	public static final int SEARCH_PLAYLIST = 2;

	public static final int SEARCH_VIDEO = 1;

	private static final int SEARCH_ALL = 0;

	/**
	 * Starts from the "sourceType" extra, then takes the srcType of each handlerSearch call: 0
	 * from the keyboard action or search button, 1 from a suggestion click, 4 from a voice result.
	 */
	private int mSourceType;

	private TabPageIndicatorAdapter mTabAdapter;
	ViewPager mViewPager;
	SearchTitleView mSearchTitleView;
	private PageSlidingIndicator mIndicator;

	/**
	 * Starts empty; initExtra replaces it with the "keyword" extra, and handlerSearch replaces it
	 * with each accepted query.
	 */
	private String mKeyword = "";

	/**
	 * Fixed three-slot array filled in initView; TabPageIndicatorAdapter reads it directly for
	 * getItem and getCount, so it must be filled before setAdapter.
	 */
	SearchBaseFragment[] mFragments;

	/**
	 * Starts the screen for a result with request code 107, so the caller's onActivityResult
	 * receives the extra that finish sets.
	 */
	public static void invoke(Activity act, String keyword, String refer, int sourceType){
		Intent intent = new Intent(act, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("refer", refer);
		intent.putExtra("sourceType", sourceType);
		act.startActivityForResult(intent, 107);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_global_sreach_result);

		// initExtra must run before initView, which pushes mKeyword into the title view;
		// registListener needs the title view that initView looks up.
		initExtra();
		initView();
		registListener();
		// The launch keyword is recorded in search history, as typed queries are in handlerSearch.
		mSearchTitleView.mSearchHistoryDao.saveKeyword(mKeyword);
		loadInterstitialAd(true, "psresult_all");
	}

	/**
	 * Maps the visible tab to a refer tag; for example, with the video tab shown getCurrentItem
	 * returns 1, which gives "psresult_v".
	 */
	@Override
	public String getRefer() {
		String refer = null;
		switch (getSelectTab()) {
		case SEARCH_ALL:
			refer = "psresult_all";
			break;
		case SEARCH_VIDEO:
			refer = "psresult_v";
			break;
		case SEARCH_PLAYLIST:
			refer = "psresult_pl";
			break;
		default:
			throw new IllegalArgumentException("refer not find");
		}
		return refer;
	}
	
	/**
	 * Falls back to SEARCH_ALL before initView has assigned the pager.
	 */
	public int getSelectTab() {
		return mViewPager == null? SEARCH_ALL:mViewPager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the home fragment's mRseq from getReferSeq only while it is still 0, so a value it
		// already holds is kept.
		if (mFragments[0] != null && ((SearchHomeFragment)mFragments[SEARCH_ALL]).mRseq == 0) {
			((SearchHomeFragment)mFragments[SEARCH_ALL]).mRseq = getReferSeq();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the visible fragment is told to pause, just as only the visible fragment is resumed
		// on a search or a page change.
		mFragments[getSelectTab()].onFragmentPause();
	}

	@Override
	public void onBackPressed() {
		handlerBack();
	}

	public String getKeyWord() {
		return mKeyword;
	}
	
	/**
	 * Back first closes the suggestion list if it is showing; only a press with the list hidden
	 * finishes, which returns the topic-change result.
	 */
	private void handlerBack() {
		if (mSearchTitleView.mListArea.getVisibility() == View.VISIBLE) {
			mSearchTitleView.mListArea.setVisibility(View.GONE);
		}else{
			finish();
		}
	}

	/**
	 * An empty or null key shows a tip toast and changes nothing. Otherwise it moves to the first
	 * tab without animation, resets analytics and the refer sequence, stores the key and source
	 * type, hides the suggestion list, saves history, flags the fragments, resumes the current one
	 * and hides the soft keyboard.
	 */
	public void handlerSearch(String key, int srcType) {

		if (TextUtils.isEmpty(key)) {
			CollectionUtils.showToast(this, R.string.search_search_tips, Toast.LENGTH_SHORT);
			return;
		}
		
		isFirstLoad = true;

		if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0, false);
		}
		
		analyticsDisEvent();
		resetReferSeq();

		mKeyword = key;
		// Only source type 6 copies the key into the edit box here; the voice and suggestion paths
		// call setKeyword themselves after this method returns.
		if (srcType == 6) {
			mSearchTitleView.mKeywordEdit.setText(mKeyword);
		}
		mSourceType = srcType;
		mSearchTitleView.setShowSearchResult(false);
		mSearchTitleView.mListArea.setVisibility(View.GONE);
		//搜索记录保存
		mSearchTitleView.mSearchHistoryDao.saveKeyword(key);

		// All fragments are flagged, not only the visible one, so a tab chosen later carries the
		// new-search and first-load flags when onPageSelected resumes it.
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments != null && mFragments[i] != null) {
				mFragments[i].setNewSearchTag(true);
				mFragments[i].setFirstLoad(true);
			}
		}
		// After the setCurrentItem(0) above this index is 0, so the all-results fragment is the
		// one resumed.
		int index = mViewPager.getCurrentItem();
		if (mFragments != null && mFragments[index] != null) {
			mFragments[index].onFragmentResume();
		}

		InputMethodManager imm = (InputMethodManager) SearchResultActivity.this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(mSearchTitleView.mKeywordEdit.getWindowToken(), 0);
		}
	}
	
	/**
	 * Any editor action, whatever its actionId, runs a search with source type 0 and consumes the
	 * event.
	 */
	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			String key = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(key, 0);
			return true;
		}
	};
	
	private boolean isTopicExpend;
	
	public void setTopicExpend(boolean isTopicExpend) {
		this.isTopicExpend = isTopicExpend; 
	}
	
	public boolean isTopicExpend() {
		return this.isTopicExpend;
	}

	/**
	 * Returns the visible fragment's search refer, or "" when that slot is empty.
	 */
	public String getCurrentReferCid() {
		return mFragments != null && mFragments[mViewPager.getCurrentItem()] != null ? mFragments[mViewPager.getCurrentItem()].getSearchRefer() : "";
	}

	/**
	 * A missing "sourceType" extra defaults to 0.
	 */
	private void initExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			mKeyword = intent.getStringExtra("keyword");
			mSourceType = intent.getIntExtra("sourceType", 0);
		}
	}

	/**
	 * Fragments are created before setAdapter because the adapter reads mFragments for its count
	 * and pages; each fragment gets the current getReferSeq when it is created.
	 */
	private void initView() {
		mSearchTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
		mSearchTitleView.setSearchType(1);
		mSearchTitleView.hideDivider();
		mSearchTitleView.mKeywordEdit.setHint("输入感兴趣的内容...");
		mSearchTitleView.setKeyword(mKeyword);

		mIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		mIndicator.setShouldExpand(true);
		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);

		mTabAdapter = new TabPageIndicatorAdapter(this, getSupportFragmentManager());
		// Titles are indexed by page position in getPageTitle, so this array needs at least three
		// entries.
		mTabAdapter.mTitles = getResources().
				getStringArray(R.array.search_home_fragment_name);
		mFragments = new SearchBaseFragment[3];
		mFragments[SEARCH_ALL] = SearchHomeFragment.getInstance(getReferSeq());
		mFragments[SEARCH_VIDEO] = SearchVideoFragment.getInstance(getReferSeq());
		mFragments[SEARCH_PLAYLIST] = SearchPlayListFragment.getInstance(getReferSeq());

		mViewPager.setAdapter(mTabAdapter);
		mIndicator.setViewPager(mViewPager);
		// The listener goes on the indicator, which is bound to the pager; each page selection
		// resumes the newly shown fragment.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mFragments[position].onFragmentResume();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int index) {
			}
		});
	}

	/**
	 * Routes the title-view controls to this activity's onClick and onItemClick and to the editor
	 * listener.
	 */
	private void registListener() {
		mSearchTitleView.mBackImg.setOnClickListener(this);
		mSearchTitleView.mVoiceSearchBtn.setOnClickListener(this);
		mSearchTitleView.mSearchActionBtn.setOnClickListener(this);
		mSearchTitleView.mSearchTipListView.setOnItemClickListener(this);
		mSearchTitleView.mKeywordEdit.setOnEditorActionListener(mEditorActionListener);
	}

	/**
	 * Shows the interstitial only while the activity is not finishing and the "psresult_all"
	 * preference string is empty.
	 */
	public void onTouchScrollStop() {
		// 插屏广告
		if (!isFinishing() && StringUtils2.isEmpty(PreferenceUtils.getString("psresult_all", ""))) {
			showInterstitialAd("psresult_all");
		}
	}

	public int getSourceType() {
		return mSourceType;
	}

	public void setSourceType(int mSrcType) {
		this.mSourceType = mSrcType;
	}

	/**
	 * Set when a returned result with request code 100 or 103 reports a like change; finish copies
	 * it into this activity's result.
	 */
	private boolean topicChanged;

	public void setTopicChanged(boolean topicChanged) {
		this.topicChanged = topicChanged;
	}

	public void selectTab(int id) {
		if(mViewPager != null){
			mViewPager.setCurrentItem(id);
		}
	}

	/**
	 * Set back to true by each handlerSearch.
	 */
	public boolean isFirstLoad = true;

	/**
	 * Compares the clicked view against the title-view instances; back goes through handlerBack
	 * like the hardware key, and the search button uses source type 0 like the keyboard action.
	 */
	@Override
	public void onClick(View v) {
		if(v == mSearchTitleView.mBackImg){
			handlerBack();
		} else if (v == mSearchTitleView.mVoiceSearchBtn) {
			CollectionUtils.startVoiceSearch(this);
		} else if (v == mSearchTitleView.mSearchActionBtn) {
			String key = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(key, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to SinaAuth first, whatever its request code or result code.
		SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled further; any other result code changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 carries speech recognition results; the first candidate is searched
			// with source type 4 and then shown in the title view.
			case 1:
				//语音识别返回的文本内容
				ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String key = texts.get(0);
				handlerSearch(key, 4);
				mSearchTitleView.setKeyword(key);
				break;
			// Codes 100 and 103 are handled the same way: a true "extra_topic_change_like"
			// refreshes the home fragment's topics and sets topicChanged.
			case 100:
				if(data != null){
					boolean like = data.getBooleanExtra("extra_topic_change_like", false);
					if (like) {
						if (mFragments[SEARCH_ALL] != null) {
							((SearchHomeFragment)mFragments[SEARCH_ALL]).refreshTopicData();
						}
						topicChanged = true;
					}
				}
				break;
			case 103:
				if(data != null){
					boolean like = data.getBooleanExtra("extra_topic_change_like", false);
					if (like) {
						if (mFragments[SEARCH_ALL] != null) {
							((SearchHomeFragment)mFragments[SEARCH_ALL]).refreshTopicData();
						}
						topicChanged = true;
					}
				}
				break;
			}
		}
	}

	/**
	 * Reacts only to the suggestion list; the SearchHistory at that position is searched with
	 * source type 1, and a null item is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mSearchTitleView.mSearchTipListView) {
			SearchHistory item = mSearchTitleView.mSearchAdapter.getItem(position);
			if (item != null) {
				handlerSearch(item.keyword, 1);
				mSearchTitleView.setKeyword(item.keyword);
			}
		}
	}

	/**
	 * Always returns RESULT_OK with topicChanged, so the caller learns whether topics changed even
	 * after a plain back press.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("extra_topic_change_like", topicChanged);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the most recently inflated overlay; hideRecomTopics removes that instance from the
	 * content root.
	 */
	private View mRecomTopicsView;
	
	/**
	 * An empty list does nothing. Otherwise it inflates an overlay, adds it on top of the window's
	 * content root, sets up the horizontal topic strip with the current topic, keyword and refer
	 * "psresult_l", and slides it in. Tapping the overlay refreshes the home topics if the first
	 * tab is showing, then removes the overlay.
	 */
	public void showRecomTopics(Topic topic, List<Topic> topics) {
		if (!CollectionUtils.isEmpty(topics)) {
			mRecomTopicsView = LayoutInflater.from(mContext).inflate(
					R.layout.include_show_recom_topics, null);
			// 加载推荐专辑根布局
			((ViewGroup) getWindow().findViewById(android.R.id.content)).addView(mRecomTopicsView);

			HorizontalScrollTopicsView recomTopicsView = (HorizontalScrollTopicsView)mRecomTopicsView
					.findViewById(R.id.hsl_recom_topics);
			recomTopicsView.setCurTopic(topic);
			recomTopicsView.setColseable(0);
			recomTopicsView.setOtherInfo(mKeyword);
			recomTopicsView.setRefer("psresult_l");
			recomTopicsView.setTopics(topics);

			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_bottom);
			recomTopicsView.clearAnimation();
			recomTopicsView.startAnimation(animation);

			mRecomTopicsView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mViewPager.getCurrentItem() == 0) {
						((SearchHomeFragment)mFragments[SEARCH_ALL]).refreshTopicData();
					}
					hideRecomTopics();
				}
			});
		}
	}

	public void hideRecomTopics() {
		((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(mRecomTopicsView);
	}
}
