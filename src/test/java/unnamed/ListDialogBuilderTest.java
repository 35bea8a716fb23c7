package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 列表对话框: 点按钮执行按钮的监听, 然后关闭对话框 */
@RunWith(RobolectricTestRunner.class)
public class ListDialogBuilderTest {

    @Test
    public void buttonRunsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<DialogInterface> clicked = new ArrayList<DialogInterface>();
        ThemedDialog dialog = new ListDialogBuilder(activity)
                .setTitle("以下频道已转为趣单")
                .setButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.add(d);
                    }
                }).create();
        dialog.show();
        TextView button = (TextView) dialog.findViewById(R.id.tv_single);
        assertEquals("知道了", button.getText().toString());
        assertTrue(dialog.isShowing());

        button.performClick();

        assertEquals(1, clicked.size());
        assertSame(dialog, clicked.get(0));
        assertFalse(dialog.isShowing());
    }
}
