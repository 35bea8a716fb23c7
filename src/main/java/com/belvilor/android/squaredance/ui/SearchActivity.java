/*
 * Runs the search screen: it lists search history and a ranked list of hot keywords, and sends any
 * keyword the user types, speaks or taps to SearchResultActivity through handlerSearch. Hot
 * keywords are first drawn from JSON cached in preferences, then LoadHotKeyTask fetches fresh
 * JSON, re-caches it under the same key and redraws the list. History is reloaded on every
 * onResume and after each delete or clear. finish always returns RESULT_OK with the mTopicChanged
 * flag to the activity that called invoke.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.SearchHistoryView;
import com.belvilor.android.squaredance.ui.extendviews.SearchHistoryView.OnKeywordClickListener;
import com.belvilor.android.squaredance.ui.extendviews.SearchTitleView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.JsonUtil;
import unnamed.ErrorLogger;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.RequestParams;
import unnamed.PreferenceUtils;
import unnamed.ApiError;
import unnamed.ServerConfig;
import unnamed.BaseConfigTask;
import unnamed.StringUtils2;

/**
 * 热点-搜索界面
 */
public class SearchActivity extends BaseActivity implements OnClickListener {

	/**
	 * The SEARCH_TYPE_* values are passed as the type argument of handlerSearch and on to
	 * SearchResultActivity, to tag where a keyword came from.
	 */
	public static final int SEARCH_TYPE_HISTORY = 1;

	public static final int SEARCH_TYPE_AUTO_TIP = 2;

	public static final int SEARCH_TYPE_VIOCE = 4;

	public static final int SEARCH_TYPE_REFRESH = 5;

	public static final int SEARCH_TYPE_REFRESH_CORRECT_KEY = 6;

	public static final int SEARCH_TYPE_TOPIC_FILTER = 3;
	
	public static final int SEARCH_TYPE_INPUT = 0;
	
	public static final int SEARCH_TYPE_HOT_TIP = 7;
	
	public static final int SEARCH_TYPE_LAUNCH = 8;

	/**
	 * These two values are the choices for mSearchType, which picks the hint text, the history DAO
	 * and the tip adapter used below.
	 */
	public static final int VIDEO_SEARCH_TYPE = 1;

	public static final int TOPIC_SEARCH_TYPE = 2;

	private LinearLayout mSearchArea;

	private ImageButton mDelHisBtn;
	
	private SearchHistoryView mSearchHistoryView;
	
	private ScrollView mHisScrollView;
	
	private LinearLayout mHotKeyLayout;

	/**
	 * Set from the result of request 107 and sent back to the caller in finish.
	 */
	public boolean mTopicChanged;
	
	//启动来源
	private String mRefer = "";
	
	/**
	 * Checked against VIDEO_SEARCH_TYPE in getRefer, initView, setSearchHistory and the tip click
	 * listener; any other value takes the topic branch.
	 */
	int mSearchType = VIDEO_SEARCH_TYPE;

	SearchTitleView mTitleView;
	
	/**
	 * The caller gets this screen's result under request code 106; the result extra is filled in
	 * by finish.
	 */
	public static void invoke(Activity activity,String refer) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("refer",refer);
		activity.startActivityForResult(intent, 106);
	}
	
	@Override
	public String getRefer() {
		// The literal 1 equals VIDEO_SEARCH_TYPE, so video search reports "psearch_v" and anything
		// else reports "psearch_t".
		return mSearchType == 1 ? "psearch_v" : "psearch_t";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		// initView has to run before setListener, because setListener attaches handlers to the
		// views that initView looks up.
		setContentView(R.layout.layer_search_topic);
		initExtra();
		initView();
		setListener();

		// Drawing the cached hot keywords first puts a list on screen before the network refresh
		// below answers.
		setHotKeysView();
		new LoadHotKeyTask().start();
	}
	
	private void initExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the intent has no "refer" extra this is null, and onResume then logs
			// "source:null".
			mRefer = intent.getStringExtra("refer");
			mSearchType = intent.getIntExtra("search_type", VIDEO_SEARCH_TYPE);
			mSearchType = VIDEO_SEARCH_TYPE;
		}
	}

	private void initView() {
		mTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
		mTitleView.setSearchType(mSearchType);
		if (mSearchType == TOPIC_SEARCH_TYPE) {
			mTitleView.mKeywordEdit.setHint("搜索兴趣频道");
		} else {
			mTitleView.mKeywordEdit.setHint("输入感兴趣的内容...");
		}
		mTitleView.requestFocus();
		mSearchArea = (LinearLayout) findViewById(R.id.v_history_area);
		mDelHisBtn = (ImageButton) findViewById(R.id.tv_clear_history);
		mSearchHistoryView = (SearchHistoryView) findViewById(R.id.v_search_history);
		mSearchHistoryView.setSearchType(mSearchType);
		mHisScrollView = (ScrollView) findViewById(R.id.scroll_history);
		mHotKeyLayout = (LinearLayout) findViewById(R.id.llayout_hot_key);
	}

	private void setListener() {
		mTitleView.mBackImg.setOnClickListener(this);
		mTitleView.mVoiceSearchBtn.setOnClickListener(this);
		mTitleView.mSearchActionBtn.setOnClickListener(this);
		mTitleView.mSearchTipListView.setOnItemClickListener(tipOnClickListener);
		mTitleView.mKeywordEdit.setOnEditorActionListener(mEditorActionListener);
		mDelHisBtn.setOnClickListener(this);
		mSearchHistoryView.setOnKeywordClickListener(keywordClickListener);
		mTitleView.mKeywordEdit.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		// History is reloaded on every resume, so changes made while the activity was away show
		// when it returns.
		setSearchHistory();
		Analytics.getInstance().pageView(new String[]{"refer:"+getRefer(),"rseq:"+getReferSeq(),"source:"+mRefer});
	}


	final void setSearchHistory() {
		if (mSearchType == VIDEO_SEARCH_TYPE) {
			// Video history comes from getRecent(4), topic history from getAllHistory; an empty
			// result hides the whole history area.
			List<SearchHistory> his = mTitleView.mSearchHistoryDao.getRecent(4);
			if(CollectionUtils.isEmpty(his)){
				mSearchArea.setVisibility(View.GONE);
			}else{
				mSearchArea.setVisibility(View.VISIBLE);
				mSearchHistoryView.setSearchHistory(his);
			}
		} else {
			List<SearchTopicHistory> his = mTitleView.mSearchTopicHistoryDao.getAllHistory();
			if(CollectionUtils.isEmpty(his)){
				mSearchArea.setVisibility(View.GONE);
			}else{
				mSearchArea.setVisibility(View.VISIBLE);
				mSearchHistoryView.setSearchTopicHistory(his);
			}
		}
	}
	
	final void setHotKeysView(){
		List<String> hotKeys = null;
		try {
			// The cached value is a JSON object that maps names to string lists, and only
			// "hotquery" is read; for example {"hotquery":["a","b"]} gives a header and rows
			// numbered 1 and 2.
			String flagStr = PreferenceUtils.getString("flag_hot_keys", "");
			if (StringUtils2.isNotEmpty(flagStr)) {
				Type type = new TypeToken<Map<String, List<String>>>() {
				}.getType();
				Map<String,List<String>> flag = (Map<String, List<String>>) JsonUtil.fromJson(flagStr,
						type);
				if(flag != null){
					hotKeys = flag.get("hotquery");
				}
				
				// With no keywords the layout is left as it was. When there are keywords,
				// removeAllViews keeps a second call from LoadHotKeyTask from adding duplicate
				// rows.
				if (!CollectionUtils.isEmpty(hotKeys)) {
					mHotKeyLayout.setVisibility(View.VISIBLE);
					mHotKeyLayout.removeAllViews();
					mHotKeyLayout.addView(getHotHeaderView());
					for (int i = 0; i< hotKeys.size(); i++) {
						getSingleHotKeyView(i, hotKeys.get(i));
					}
				}
			}
			
		} catch (Exception e) {
			// Parse or view errors are only logged, so any rows already shown stay.
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * 构建热门搜索的header
	 */
	private View getHotHeaderView() {
		TextView headerView = new TextView(this);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(-1, -2);
		il.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_padding);
		il.topMargin = getResources().getDimensionPixelSize(R.dimen.global_padding);
		headerView.setLayoutParams(il);
		headerView.setText("热门搜索");
		headerView.setTextColor(getResources().getColor(R.color.text_color_gray));
		// getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling the
		// size twice.
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
		return headerView;
	}
	
	/**
	 * 热门搜索的单个view
	 */
	private void getSingleHotKeyView(int position,final String key) {
		View view = LayoutInflater.from(this).inflate(R.layout.include_search_hot_key, null);
		TextView positionTV = (TextView) view.findViewById(R.id.tv_key_position);
		TextView keyNameTV = (TextView) view.findViewById(R.id.tv_key_name);
		// position starts at zero but is shown from one. Rows 1 to 3 get their own backgrounds;
		// every later row gets a gray background and gray text.
		positionTV.setText(String.valueOf(position+1));
		keyNameTV.setText(key);
		if (position == 0) {
			positionTV.setBackgroundResource(R.drawable.deep_red_btn);
		} else if (position == 1) {
			positionTV.setBackgroundResource(R.drawable.deep_yellow_btn);
		} else if (position == 2) {
			positionTV.setBackgroundResource(R.drawable.light_yellow_btn);
		} else {
			positionTV.setBackgroundResource(R.drawable.light_gray_btn);
			positionTV.setTextColor(getResources().getColor(R.color.text_color_gray));			
		}
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a hot row searches its keyword, tagged SEARCH_TYPE_HOT_TIP.
				handlerSearch(key, SEARCH_TYPE_HOT_TIP);
			}
		});
		
		mHotKeyLayout.addView(view);
	}

	/**
	 * An empty or null keyword only shows a toast. Otherwise the result page is started, the input
	 * box is cleared and the tip list is hidden.
	 */
	final void handlerSearch(String keyword,int type) {
		// 判断是否为空
		if (TextUtils.isEmpty(keyword)) {
			CollectionUtils.showToast(this, R.string.search_search_tips,
					Toast.LENGTH_SHORT);
		} else {
			// The analytics page start is recorded before the result activity is launched.
			Analytics.getInstance().onPageStart("psresult");
			SearchResultActivity.invoke(this, keyword,mRefer,type);
			mTitleView.mKeywordEdit.setText("");
			hideHistoryView();
		}
	}

	private OnItemClickListener tipOnClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tip list is backed by the video or the topic adapter depending on mSearchType. A
			// null item is ignored, and both kinds are tagged SEARCH_TYPE_HISTORY.
			if (mSearchType == VIDEO_SEARCH_TYPE) {
				SearchHistory history = mTitleView.mSearchAdapter.getItem(position);
				if (history != null) {
					handlerSearch(history.keyword,SEARCH_TYPE_HISTORY);
				}
			} else {
				SearchTopicHistory history = mTitleView.mSearchTopicAdapter
						.getItem(position);
				if (history != null) {
					handlerSearch(history.keyword,SEARCH_TYPE_HISTORY);
				}
			}
		}
	};

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		// 行为监听
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action triggers a search, whatever actionId is, and returning true marks
			// the action as consumed.
			String keyword = mTitleView.mKeywordEdit.getText().toString();
			handlerSearch(keyword,SEARCH_TYPE_INPUT);
			return true;
		}
	};
	
	private OnKeywordClickListener keywordClickListener = new OnKeywordClickListener() {
		
		@Override
		public void onItemClick(int position, Object item) {
			// Items from SearchHistoryView can be either history type; any other object is
			// ignored.
			if (item instanceof SearchHistory) {
				SearchHistory history = (SearchHistory) item;
				handlerSearch(history.keyword, SEARCH_TYPE_HISTORY);
			} else if (item instanceof SearchTopicHistory) {
				SearchTopicHistory history = (SearchTopicHistory) item;
				handlerSearch(history.keyword,SEARCH_TYPE_HISTORY);
			}
		}
		
		@Override
		public void onDelClick(Object item) {
			if (item instanceof SearchHistory) {
				SearchHistory history = (SearchHistory) item;
				// After deleting, setSearchHistory reloads the list, which hides the area once the
				// last entry is gone.
				mTitleView.mSearchHistoryDao.delete(history);
				setSearchHistory();
			} else if (item instanceof SearchTopicHistory) {
				SearchTopicHistory history = (SearchTopicHistory) item;
				mTitleView.mSearchTopicHistoryDao.delete(history);
				setSearchHistory();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mTitleView.mBackImg) {
			handlerBack();
		} else if (v == mTitleView.mVoiceSearchBtn) {
			// 语音输入
			CollectionUtils.startVoiceSearch(this);
		} else if (v == mTitleView.mSearchActionBtn) {
			// 点击搜索按钮
			handlerSearch(mTitleView.mKeywordEdit.getText().toString(), SEARCH_TYPE_INPUT);
		} else if (v == mTitleView.mKeywordEdit) {
			// Tapping the input box brings the history scroll back only while the box is empty.
			if (StringUtils2.isEmpty(mTitleView.mKeywordEdit.getText().toString())) {
				mHisScrollView.setVisibility(View.VISIBLE);
			}
		} else if (v == mDelHisBtn) {
			// Clearing goes through DaoFactory's SearchHistoryDao, so only video history is
			// cleared, and the reload that follows hides the area.
			DaoFactory.getDao(SearchHistoryDao.class).clear();
			setSearchHistory();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key and the back image share handlerBack.
		handlerBack();
	}

	public void hideHistoryView() {
		// This hides the title view's tip list (mListArea), not the history scroll view.
		if (mTitleView.mListArea.getVisibility() == View.VISIBLE) {
			mTitleView.mListArea.setVisibility(View.GONE);
		}
	}
	
	private void handlerBack() {
		// The first back press closes an open tip list; the next one finishes the activity.
		if (mTitleView.mListArea.getVisibility() == View.VISIBLE) {
			mTitleView.mListArea.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// The result is always RESULT_OK, carrying the flag last read from request 107 or false.
		Intent data = new Intent();
		data.putExtra("extra_topic_change_like", mTopicChanged);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK skip the switch and go straight to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 搜索视频的语音识别结果返回
			case 1:
				List<String> words = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition result is searched, tagged SEARCH_TYPE_VIOCE.
				handlerSearch(words.get(0), SEARCH_TYPE_VIOCE);
				break;
			// When data is present the flag is stored and break falls through to super. When data
			// is null the method returns without calling super.
			case 107:
				if (data != null) {
					//标识是否点亮过频道
					mTopicChanged = data.getBooleanExtra("extra_topic_change_like", false);
					break;
				}
				return;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the hot keyword JSON and feeds it into the same preference key that setHotKeysView
	 * reads.
	 */
	class LoadHotKeyTask extends BaseConfigTask {

		@Override
		protected String generalUrl() {
			// The request carries only the parameters an empty RequestParams builds, added onto
			// hotKeysUrl.
			RequestParams urlParams = new RequestParams();
			String url = ServerConfig.getInstance().buildUrl(urlParams.build(),
					ServerConfig.getInstance().hotKeysUrl);
			return url;
		}

		@Override
		protected void onSuccess(String result) {
			if (StringUtils2.isNotEmpty(result)) {
				// The raw body is cached before redrawing, so the next launch draws these keywords
				// before its own fetch returns.
				PreferenceUtils.putString("flag_hot_keys", result);
				setHotKeysView();
			}
		}

		@Override
		protected void onAuthFailure(int errorCode) {

		}

		@Override
		protected void onError(int errorCode, ApiError error) {

		}

	}

}
