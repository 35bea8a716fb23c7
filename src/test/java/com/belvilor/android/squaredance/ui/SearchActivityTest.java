package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.SearchTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoFactory;
import unnamed.ServerTestSupport;

/** 搜索页: 热搜词来自服务器; 空词不搜; 搜过的词进历史(一次)并可清空; 语音输入的词直接搜 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class SearchActivityTest {
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    private SearchTitleView title;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        DaoFactory.getDao(SearchHistoryDao.class).clear();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        title = (SearchTitleView) activity.findViewById(R.id.v_search_title);
    }

    /** 下一个打开的搜索结果页的关键词 */
    private String searchedKeyword() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keyword");
    }

    @Test
    public void hotKeywordsComeFromServerAndEmptyKeywordIsNotSearched() throws Exception {
        final LinearLayout hotKeys = (LinearLayout) activity.findViewById(R.id.llayout_hot_key);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hotKeys.getVisibility() == View.VISIBLE;
            }
        });
        // 第 0 个是"热门搜索"标题, 之后每个热搜词一行
        View first = hotKeys.getChildAt(1);
        String keyword = ((TextView) first.findViewById(R.id.tv_key_name)).getText().toString();
        first.performClick();
        assertEquals(keyword, searchedKeyword());

        title.mSearchActionBtn.performClick();
        assertEquals(activity.getString(R.string.search_search_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchedKeywordIsKeptOnceInHistoryUntilCleared() throws Exception {
        for (int i = 0; i < 2; i++) {
            title.mKeywordEdit.setText("水兵舞");
            title.mKeywordEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent result = shadowOf(activity).getNextStartedActivity();
            assertEquals("水兵舞", result.getStringExtra("keyword"));
            Robolectric.buildActivity(SearchResultActivity.class, result).setup();
        }
        controller.pause().resume();

        View historyArea = activity.findViewById(R.id.v_history_area);
        assertEquals(View.VISIBLE, historyArea.getVisibility());
        assertEquals(Arrays.asList("水兵舞"), keywords());
        TextView shown = (TextView) activity.findViewById(R.id.tv_first_history);
        assertEquals("水兵舞", shown.getText().toString());

        activity.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(View.GONE, historyArea.getVisibility());
        assertTrue(keywords().isEmpty());
    }

    private static List<String> keywords() {
        List<String> list = new ArrayList<String>();
        for (SearchHistory h : DaoFactory.getDao(SearchHistoryDao.class).getRecent(10)) {
            list.add(h.keyword);
        }
        return list;
    }

    @Test
    public void voiceInputIsSearched() {
        activity.onClick(title.mVoiceSearchBtn);
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());

        ArrayList<String> words = new ArrayList<String>(Arrays.asList("健身操"));
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
        assertEquals("健身操", searchedKeyword());
    }
}
