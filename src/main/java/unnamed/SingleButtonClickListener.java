package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class SingleButtonClickListener implements View.OnClickListener {
    private final SingleButtonDialogBuilder builder;
    private final ThemedDialog dialog;

    public SingleButtonClickListener(SingleButtonDialogBuilder builder, ThemedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.buttonListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
