package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class ListButtonClickListener implements View.OnClickListener {
    private final ListDialogBuilder builder;
    private final ThemedDialog dialog;

    public ListButtonClickListener(ListDialogBuilder builder, ThemedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.buttonListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
