package com.belvilor.android.squaredance.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 设置页的开关: 抬手切换状态并通知监听; 禁止切换时不变 */
@RunWith(RobolectricTestRunner.class)
public class SlipButtonTest {
    private static MotionEvent up() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
    }

    @Test
    public void tapTogglesAndNotifies() {
        SlipButton button = new SlipButton(RuntimeEnvironment.getApplication());
        final List<Boolean> changes = new ArrayList<Boolean>();
        button.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        button.onTouch(button, up());
        assertTrue(button.getCurrentState());
        button.onTouch(button, up());
        assertFalse(button.getCurrentState());
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));

        button.setCheckedNoCallback(true);
        assertEquals(2, changes.size());
        button.isNeedSwitch(false);
        button.onTouch(button, up());
        assertTrue(button.getCurrentState());
    }
}
