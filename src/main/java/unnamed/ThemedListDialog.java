package unnamed;

import android.app.Dialog;
import android.content.Context;

public class ThemedListDialog extends Dialog {
    public ThemedListDialog(Context context, int theme) {
        super(context, theme);
    }
}
