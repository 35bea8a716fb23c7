package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class ListButtonClickListener implements View.OnClickListener {
    private final ListDialogBuilder builder;
    private final ThemedListDialog dialog;

    public ListButtonClickListener(ListDialogBuilder builder, ThemedListDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.buttonListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
