package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 图文混排: 聊天行前面放等级图标
 */
public class ImageSpanHelper {

    /**
     * 在 textView 里显示 text(字号 textSize sp): 第一个字(留给图标的空格)换成 bitmap, 高与字号相同;
     * [start, end) 的字用 color; bold 时 name 第一次出现处加粗
     */
    public static void setImageSpanText(Context context, Bitmap bitmap, TextView textView, String text, String name,
                                        int start, int end, int color, boolean bold, int textSize) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int at = StringUtils2.isEmpty(name) ? -1 : text.indexOf(name);
        if (bold && at >= 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bitmap != null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics());
            BitmapDrawable icon = new BitmapDrawable(context.getResources(), bitmap);
            icon.setBounds(0, 0, height * bitmap.getWidth() / bitmap.getHeight(), height);
            span.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(span);
    }
}
