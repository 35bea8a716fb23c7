package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框唯一的按钮: 交给按钮的监听, 再关掉对话框 (SingleButtonDialogBuilder, ListDialogBuilder)
 */
public class SingleButtonClickListener implements View.OnClickListener {
    private final DialogInterface.OnClickListener buttonListener;
    private final ThemedDialog dialog;

    public SingleButtonClickListener(DialogInterface.OnClickListener buttonListener, ThemedDialog dialog) {
        this.buttonListener = buttonListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.buttonListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
