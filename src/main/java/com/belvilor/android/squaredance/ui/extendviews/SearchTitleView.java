/*
 * Search header widget that looks up matching past searches stored on the device and asks the
 * server for keyword suggestions as the user types. setSearchType picks one of two modes: type 1
 * uses SearchHistory records and SearchAdapter, and any other value uses SearchTopicHistory
 * records and SearchTopicAdapter. Each text change runs afterTextChanged, then getHistory, which
 * fills the active adapter from its DAO and starts the shared SearchTipTask. onSuccess merges the
 * server suggestions into that same adapter list, skipping duplicates. setSearchType must run
 * before any text reaches getHistory, because the DAOs and adapters are created only in
 * initAdapter.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.dao.SearchTopicHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiError;
import unnamed.BaseConfigTask;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.JsonUtil;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

public class SearchTitleView extends LinearLayout implements View.OnClickListener{

    public EditText mKeywordEdit;
    public ImageButton mVoiceSearchBtn;
    ImageButton mDeleteImg;
    public ImageButton mSearchActionBtn;
    public ListView mSearchTipListView;
    public SearchAdapter mSearchAdapter;
    public SearchTopicAdapter mSearchTopicAdapter;
    public LinearLayout mBackImg;
    public View mDividerView;
    public ViewGroup mListArea;
    public SearchHistoryDao mSearchHistoryDao;
    public SearchTopicHistoryDao mSearchTopicHistoryDao;

    /**
     * Set to false in init when no speech recognizer resolves; after that the text watcher never
     * brings the voice button back.
     */
    public boolean mVoiceSearchAvailable = true;
    /**
     * Created lazily on the first non-empty query and reused for each later one, with only its key
     * replaced.
     */
    private SearchTipTask mSearchTipTask;
    /**
     * One-shot skip flag: setKeyword clears it so its own setText does not trigger a lookup, and
     * the next text change sets it back to true.
     */
    boolean mInvokeListener = true;
    /**
     * getHistory resets this to true before each request, so a false value set in between hides
     * only the response already on its way.
     */
    boolean mShowSearchResult = true;

    public SearchTitleView(Context context) {
        super(context);
        init();
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    int mSearchType;

    public void setSearchType(int type){
        mSearchType = type;
        initAdapter();
    }
    /**
     * Fetches the DAO for the chosen mode, builds a fresh adapter and attaches it to the tip list.
     * Calling it again replaces the previous adapter.
     */
    private void initAdapter() {
        if(mSearchType == 1){
            mSearchHistoryDao = DaoFactory.getDao(SearchHistoryDao.class);
            mSearchAdapter = new SearchAdapter(getContext());
            mSearchTipListView.setAdapter(mSearchAdapter);
        }else{
            mSearchTopicHistoryDao = DaoFactory.getDao(SearchTopicHistoryDao.class);
            mSearchTopicAdapter = new SearchTopicAdapter(getContext());
            mSearchTipListView.setAdapter(mSearchTopicAdapter);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.include_search_title_view, this);
        requestFocus();
        mDividerView = findViewById(R.id.v_divider);
        mBackImg = (LinearLayout) findViewById(R.id.ll_back);

        mKeywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        mVoiceSearchBtn = (ImageButton) findViewById(R.id.btn_voice_search);
        mSearchTipListView = (ListView) findViewById(R.id.lv_search_tips);
        mListArea = (ViewGroup) findViewById(R.id.v_list_area);
        mDeleteImg = (ImageButton) findViewById(R.id.img_clear);
        mSearchActionBtn = (ImageButton) findViewById(R.id.btn_search_action);

        // Focus and cursor are applied 500 ms later rather than during construction.
        mKeywordEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                mKeywordEdit.requestFocus();
                mKeywordEdit.setCursorVisible(true);
            }
        }, 500);

        mKeywordEdit.addTextChangedListener(mTextWatcher);
        mDeleteImg.setOnClickListener(this);
        // Voice search is only offered when a speech recognizer is installed
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        ComponentName cn = voiceIntent.resolveActivity(getContext().getPackageManager());
        if (cn == null) {
            mVoiceSearchAvailable = false;
            mVoiceSearchBtn.setVisibility(View.GONE);
        }
    }

    public void hideDivider(){
        mDividerView.setVisibility(View.GONE);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button and the voice button take turns: with text, clear shows and voice
            // hides; with empty text, the reverse. The voice button is left alone when no
            // recognizer exists.
            if (s.length() > 0) {
                mDeleteImg.setVisibility(View.VISIBLE);
                if (mVoiceSearchAvailable) {
                    mVoiceSearchBtn.setVisibility(View.GONE);
                }
            } else {
                mDeleteImg.setVisibility(View.GONE);
                if (mVoiceSearchAvailable) {
                    mVoiceSearchBtn.setVisibility(View.VISIBLE);
                }
            }
            if (mInvokeListener) {
                getHistory(s.toString());
            } else {
                mInvokeListener = true;
            }
        }
    };

    /**
     * Example in type 1 with "ab": searchByKeyword("ab") replaces the adapter list with matching
     * stored searches, and SearchTipTask then requests up to 10 server suggestions for "ab". On
     * empty input the list is cleared, the area is hidden and no request is made.
     */
    final void getHistory(String s){
        if(mSearchType == 1) {
            if (TextUtils.isEmpty(s)) {
                mSearchAdapter.clean();
                mSearchAdapter.notifyDataSetChanged();
                mListArea.setVisibility(View.GONE);
            } else {
                List<SearchHistory> list = mSearchHistoryDao.searchByKeyword(s);
                mSearchAdapter.setList(list);
                mSearchAdapter.notifyDataSetChanged();
            }
        }else{
            if (TextUtils.isEmpty(s)) {
                mSearchTopicAdapter.clean();
                mSearchTopicAdapter.notifyDataSetChanged();
                mListArea.setVisibility(View.GONE);
            } else {
                List<SearchTopicHistory> list = mSearchTopicHistoryDao.searchByKeyword(s);
                mSearchTopicAdapter.setList(list);
                mSearchTopicAdapter.notifyDataSetChanged();
            }
        }

        // The server request follows the local fill because onSuccess appends to whatever list the
        // adapter holds at that moment.
        if (StringUtils2.isEmpty(s)) {
            mListArea.setVisibility(View.GONE);
        }else{
            if(mSearchTipTask == null){
                mSearchTipTask = new SearchTipTask();
            }
            mShowSearchResult = true;
            mSearchTipTask.setKey(s);
            mSearchTipTask.start();
        }
    }

    /**
     * Clearing mInvokeListener first stops this programmatic text from re-querying history and
     * suggestions. The cursor is then put at the end of the new text.
     */
    public void setKeyword(String keyword) {
        mInvokeListener = false;
        mKeywordEdit.setText(keyword);
        mKeywordEdit.setSelection(keyword.length());
        mKeywordEdit.requestFocus();
    }

    public void setShowSearchResult(boolean showSearchResult){
        mShowSearchResult = showSearchResult;
    }

    @Override public void onClick(View view) {
        if (view == mDeleteImg) {
            // Setting empty text goes through the text watcher, which clears the adapter and hides
            // the list. The keyboard is forced open 100 ms later, after focus has returned to the
            // field.
            mKeywordEdit.setText("");
            postDelayed(new Runnable() {
                @Override public void run() {
                    mKeywordEdit.requestFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(mKeywordEdit, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * Row adapter for type 1. Each row shows the keyword with its delete icon hidden.
     */
    public class SearchAdapter extends AbsListAdapter<SearchHistory>{

        public SearchAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchHistory getItem(int position) {
            // Returns null when the list is empty, and getView then leaves the keyword text unset.
            return CollectionUtils.isEmpty(mList) ? null : mList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = mInflater.inflate(R.layout.list_item_search_history, null);
            TextView keyword = (TextView) itemView.findViewById(R.id.tv_history_keyword);
            View delete = itemView.findViewById(R.id.img_delete);
            delete.setVisibility(View.GONE);
            SearchHistory item = getItem(position);
            if (item != null) {
                keyword.setText(item.keyword);
            }
            return itemView;
        }
    }

    /**
     * Row adapter for every non-1 type. Its rows use the same layout as SearchAdapter.
     */
    public class SearchTopicAdapter extends AbsListAdapter<SearchTopicHistory>{

        public SearchTopicAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchTopicHistory getItem(int position) {
            return CollectionUtils.isEmpty(mList) ? null : mList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = mInflater.inflate(R.layout.list_item_search_history, null);
            TextView keyword = (TextView) itemView.findViewById(R.id.tv_history_keyword);
            View delete = itemView.findViewById(R.id.img_delete);
            delete.setVisibility(View.GONE);
            SearchTopicHistory item = getItem(position);
            if (item != null) {
                keyword.setText(item.keyword);
            }
            return itemView;
        }
    }

    /**
     * Network request for keyword suggestions. The result lands in the adapter of the current
     * mode, and the task also controls whether the list area is shown.
     */
    class SearchTipTask extends BaseConfigTask{
        private String key;

        public void setKey(String key){
            this.key = key;
        }

        /**
         * Wraps each suggestion string as a SearchTopicHistory. Returns null when the response had
         * no suggestion list, and addTopicResults then does nothing.
         */
        private List<SearchTopicHistory> toSearchTopicHistories(List<String> keywordSuggestions) {
            List<SearchTopicHistory> searchHistories = null;
            if (keywordSuggestions == null) {
                return searchHistories;
            }

            searchHistories = new ArrayList<SearchTopicHistory>();
            for (String s : keywordSuggestions) {
                SearchTopicHistory searchHistory = new SearchTopicHistory(s);
                searchHistories.add(searchHistory);
            }

            return searchHistories;
        }

        /**
         * 过滤重复的搜索结果
         */
        private void addTopicResults(List<SearchTopicHistory> list, List<SearchTopicHistory> extra) {
            if (list == null || extra == null) {
                return;
            }
            // For each entry already in list, at most one matching keyword is removed from extra.
            // The remaining extras are then appended, so local history stays ahead of server
            // suggestions.
            for (int i = 0; i < list.size(); i++) {
                SearchTopicHistory a = list.get(i);
                for (int j = 0; j < extra.size(); j++) {
                    SearchTopicHistory b = extra.get(j);
                    if (b.keyword.equals(a.keyword)) {
                        extra.remove(j);
                        break;
                    }
                }
            }
            list.addAll(extra);
        }

        /**
         * Same wrapping as toSearchTopicHistories, but for type 1 SearchHistory records.
         */
        private List<SearchHistory> toSearchHistories(List<String> keywordSuggestions) {
            List<SearchHistory> searchHistories = null;
            if (keywordSuggestions == null) {
                return searchHistories;
            }

            searchHistories = new ArrayList<SearchHistory>();
            for (String s : keywordSuggestions) {
                SearchHistory searchHistory = new SearchHistory(s);
                searchHistories.add(searchHistory);
            }

            return searchHistories;
        }


        /**
         * 过滤重复的搜索结果
         */
        private void addResults(List<SearchHistory> list, List<SearchHistory> extra) {
            if (list == null || extra == null) {
                return;
            }
            // Example: list ["ab"] and extra ["ab","abc"] leave extra as ["abc"], so list becomes
            // ["ab","abc"]. This changes the adapter's own list in place.
            for (int i = 0; i < list.size(); i++) {
                SearchHistory a = list.get(i);
                for (int j = 0; j < extra.size(); j++) {
                    SearchHistory b = extra.get(j);
                    if (b.keyword.equals(a.keyword)) {
                        extra.remove(j);
                        break;
                    }
                }
            }
            list.addAll(extra);
        }

        @Override
        protected String generalUrl() {
            // An empty key yields an empty URL. Otherwise the URL carries q=key and size=10, built
            // against searchTipUrl.
            String url = "";
            if (!TextUtils.isEmpty(key)) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("q", key);
                requestParams.put("size", 10);

                url = ServerConfig.getInstance().buildUrl(requestParams.build(), ServerConfig.getInstance().searchTipUrl);
            }

            return url;
        }

        @Override
        protected void onAuthFailure(int code) {

        }

        @Override
        protected void onError(int code, ApiError error) {
            mListArea.setVisibility(View.GONE);
        }

        @Override
        protected void onSuccess(String data) {
            // The response is parsed as a JSON object of string arrays, and only the "suggestion"
            // entry is read, e.g. {"suggestion":["ab","abc"]}.
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();

            Map<String, List<String>> map = JsonUtil.fromJson(data, type);

            if(map != null) {
                if(mSearchType == 1) {
                    List<SearchHistory> list = toSearchHistories(map.get("suggestion"));
                    addResults(mSearchAdapter.getList(), list);
                    mSearchAdapter.notifyDataSetChanged();
                }else{
                    List<SearchTopicHistory> list = toSearchTopicHistories(map.get("suggestion"));
                    addTopicResults(mSearchTopicAdapter.getList(), list);
                    mSearchTopicAdapter.notifyDataSetChanged();
                }
            }

            // Visibility is decided last. The area shows unless results were switched off with
            // setShowSearchResult(false), or the merged list of the current mode is empty. This
            // check also runs when parsing returned null.
            mListArea.setVisibility(View.VISIBLE);
            if(!mShowSearchResult){
                mListArea.setVisibility(View.GONE);
            }else {
                if (mSearchType == 1) {
                    if (CollectionUtils.isEmpty(mSearchAdapter.getList())) {
                        mListArea.setVisibility(View.GONE);
                    }
                } else {
                    if (CollectionUtils.isEmpty(mSearchTopicAdapter.getList())) {
                        mListArea.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
