package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeUtils {
    public static void setTextSize(TextView textView, int dimenRes) {
        float size = textView.getResources().getDimension(dimenRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
