package com.belvilor.android.squaredance.ui.extendviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** 加载状态页: 网络错误、数据为空时看得到提示和刷新按钮, 按钮按状态回调; 加载完成后都收起 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadStatusViewTest {

    @Test
    public void errorAndEmptyStatesShowRetryThatCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadStatusView view = new LoadStatusView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<String>();
        view.setLoadErrorListener(new LoadStatusView.OnLoadErrorListener() {
            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onEmptyError() {
                calls.add("empty");
            }
        });
        TextView retry = (TextView) view.findViewById(R.id.tv_load_status_do);
        TextView desc = (TextView) view.findViewById(R.id.tv_load_status_des);

        view.setStatus(LoadStatusView.Status.STATUS_NET_ERROR, "phome");
        assertTrue(retry.isShown());
        assertEquals(activity.getString(R.string.load_net_error), desc.getText().toString());
        retry.performClick();

        view.setStatus(LoadStatusView.Status.STATUS_EMPTY, "phome");
        assertTrue(retry.isShown());
        assertEquals(activity.getString(R.string.has_no_data), desc.getText().toString());
        retry.performClick();
        assertEquals("[error, empty]", calls.toString());

        view.setStatus(LoadStatusView.Status.STATUS_LOADING, "phome");
        assertTrue(view.findViewById(R.id.pb_loading).isShown());
        assertFalse(retry.isShown());
        retry.performClick();
        assertEquals(2, calls.size());

        view.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "phome");
        assertEquals(View.GONE, view.findViewById(R.id.pb_loading).getVisibility());
        assertFalse(desc.isShown());
    }
}
