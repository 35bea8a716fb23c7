package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * 提示框: 标题、内容为空时不显示, 取消按钮文字为空时只有确定按钮
     */
    public static void showDialog(Activity activity, String title, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * 显示加载中的进度框, 由调用者关闭
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        return ProgressDialog.show(context, null, message);
    }
}
