package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeUtils {
    /** 大字模式下字号放大的比例 */
    private static final float LARGE_SCALE = 1.2f;

    public static boolean isLargeText() {
        return PreferenceUtils.getBoolean("flag_large_text", false);
    }

    public static void setTextSize(TextView textView, int dimenRes) {
        float size = textView.getResources().getDimension(dimenRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLargeText() ? size * LARGE_SCALE : size);
    }
}
