/*
 * Lets the user search their watch history. The list first shows the 30 latest history videos.
 * Each edit of the search box then schedules a query 500 ms later through mHandler, replacing any
 * query still pending, so only the last pause in typing reaches the history DAO. Results replace
 * the adapter's list, the search box hint shows the result count, and non-empty keywords are sent
 * as an analytics event; tapping a row opens playback for that video.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.VideoAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import com.belvilor.android.framework.analytics.Analytics;

/**
 * 筛选视频
 */
public class FilterVideoActivity extends KeptBaseActivity implements TextWatcher,
        View.OnClickListener {
    /**
     * Message code for the delayed search; the message's obj carries the search box text.
     */
    protected static final int KEY_SEARCH = 1000;
    /**
     * Created on the thread that builds the activity, so the search and the list updates run on
     * that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case KEY_SEARCH:
                    mKeyWord = (String) msg.obj;
                    filterSearchData();
                    break;
            }
        }
    };
    VideoAdapter mAdapter;
    String mKeyWord;
    ScrollOverListView mListView;
    private View mBackView;
    private EditText mEditText;
    private LoadStatusView mStatusView;
    /**
     * The caller's tag from invoke; it selects the hint prefix and is sent as the source in
     * analytics.
     */
    private String mRefer;

    public static void invoke(Activity context, String refer) {
        Intent i = new Intent(context, FilterVideoActivity.class);
        i.putExtra("refer", refer);
        context.startActivityForResult(i, 115);
    }

    @Override
    public String getRefer() {
        return "plf";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_filter_video);
        // Order matters: the views and adapter must exist before listeners are attached and the
        // first data is shown.
        initExtra();
        initContent();
        registerListeners();
        initData();
    }

    private void initExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            mRefer = intent.getStringExtra("refer");
        }
    }

    /**
     * 初始化内容.
     */
    public void initContent() {
        mListView = (ScrollOverListView) findViewById(R.id.lv_my_kept);

        mEditText = (EditText) findViewById(R.id.et_search_fav);

        mBackView = findViewById(R.id.ll_back);

        mStatusView = ((LoadStatusView) findViewById(R.id.lsv_status));

        mAdapter = new VideoAdapter(this, getRefer());
        mListView.setAdapter(mAdapter);
        mAdapter.setAbsView(mListView);
    }

    /**
     * 注册监听器.
     */
    private void registerListeners() {
        mBackView.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Row positions include list headers, so the header count is subtracted. With
                    // one header, position 3 is adapter item 2, and a tap on a header gives a
                    // negative index that is ignored.
                    int actualPosition = position - mListView.getHeaderViewsCount();

                    if (actualPosition >= 0 && actualPosition < mAdapter.getCount()) {

                        Video video = mAdapter.getList().get(actualPosition);

                        PlayActivity.invoke(mContext, video, actualPosition, getRefer());

                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    private void initData() {
        setStatus(LoadStatusView.Status.STATUS_LOADING);
        // Loading and completion are set back to back because the query runs synchronously here.
        mAdapter.setList(getAllHisVideosCopy());
        mAdapter.notifyDataSetChanged();
        setStatus(LoadStatusView.Status.STATUS_COMPLETION);

        setHintText();

    }

    public void onRefresh() {

    }

    private List<Video> getAllHisVideosCopy() {

        List<Video> videos = new ArrayList<>();

        // Copied into a new list so the adapter holds a list separate from the one the DAO
        // returned.
        videos.addAll(DaoFactory.getDao(HisVideoDao.class).findLatest(30));

        return videos;
    }

    private void setStatus(int status) {
        mStatusView.setStatus(status, getRefer());
    }

    @Override
    public void onClick(View v) {

        if (v == mBackView) {
            finish();
        }
    }

    protected void onSelectBtnClick(boolean isSelect) {

    }

    protected boolean isSelectAll() {
        return false;
    }

    protected void onDelBtnClick(boolean isSelectAll) {

    }

    protected void onEditModeClick(boolean showIsEditMode) {

    }

    @Override
    protected void filterDataByCid() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        android.os.Message message = new android.os.Message();
        message.what = KEY_SEARCH;
        message.obj = s.toString();

        // Cancelling the pending search first gives the debounce. Typing "ab" quickly posts a
        // search for "a", removes it on "b", and only "ab" runs, 500 ms after the last key.
        mHandler.removeMessages(KEY_SEARCH);
        mHandler.sendMessageDelayed(message, 500);
    }

    final void filterSearchData() {

        mAdapter.setList(getSearchVideoList());
        mAdapter.notifyDataSetChanged();

        setHintText();

        // Clearing the box still refreshes the list but logs no event.
        if (!TextUtils.isEmpty(mKeyWord)) {
            Analytics.getInstance().event("ffht",
                    new String[]{"key:" + mKeyWord, "refer:" + getRefer(), "source:" + mRefer});
        }
    }

    private List<Video> getSearchVideoList() {

        List<Video> videos = new ArrayList<>();

        videos.addAll(DaoFactory.getDao(HisVideoDao.class).searchVideos(mKeyWord, false));

        return videos;
    }

    private void setHintText() {

        StringBuilder sb = new StringBuilder("");

        // Only callers tagged "phis" get the lead-in text before the count.
        if ("phis".equals(mRefer)) {
            sb = new StringBuilder("<font color='#7c7c7c'>快速查寻看过的</font>");
        }

        sb.append("<font color='#2aa7e7'>").append(mAdapter.getCount()).append("个</font>");
        sb.append("<font color='#7c7c7c'>视频</font>");

        // With no results the hint falls back to plain text; otherwise the HTML hint with the blue
        // count is shown, so 12 results gives "12个" followed by "视频".
        mEditText.setHint(mAdapter.getCount() > 0 ? Html.fromHtml(sb.toString()) : "搜索");
    }
}
