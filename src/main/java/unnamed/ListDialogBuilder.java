/*
 * Fluent builder for a themed dialog with a title, an optional message, an optional single button
 * and an optional list of rows from an adapter. Setters only store values and return the builder;
 * create inflates a fresh layout each call, fills it, and wraps the listener so the click handler
 * also receives the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LinearListView;

public class ListDialogBuilder {
    /**
     * Starts as true, so the back key can dismiss the dialog unless setCancelable(false) is
     * called.
     */
    private boolean cancelable = true;
    private String buttonText;
    private Context context;
    private String message;
    private String title;
    DialogInterface.OnClickListener buttonListener;
    private AbsListAdapter adapter;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Resolves the resource text immediately and stores it as the message, replacing any earlier
     * setMessage value.
     */
    public ListDialogBuilder setMessageResId(int messageId) {
        this.message = (String) this.context.getText(messageId);
        return this;
    }

    public ListDialogBuilder setAdapter(AbsListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ListDialogBuilder setTitleResId(int titleId) {
        this.title = (String) this.context.getText(titleId);
        return this;
    }

    public ListDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ListDialogBuilder setCancelable(boolean flag) {
        this.cancelable = flag;
        return this;
    }

    public ListDialogBuilder setButton(String text, DialogInterface.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    /**
     * Every call builds a new dialog from the stored values, so one builder can produce several
     * independent dialogs.
     */
    public ThemedDialog create() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ThemedDialog dialog = new ThemedDialog(this.context, R.style.dialog_force_recomm);
        dialog.setCancelable(this.cancelable);
        View layout = inflater.inflate(R.layout.dialog_topic_tran_pl, null);
        TextView ttitle = (TextView) layout.findViewById(R.id.title);
        TextView tmessage = (TextView) layout.findViewById(R.id.message);
        TextView tsingle = (TextView) layout.findViewById(R.id.tv_single);
        LinearListView llv_content = (LinearListView) layout.findViewById(R.id.llv_content);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
        ttitle.setText(this.title);
        // The button shows only when text was set; a listener without text is ignored and the
        // button is hidden.
        if (this.buttonText != null) {
            tsingle.setVisibility(View.VISIBLE);
            tsingle.setText(this.buttonText);
            if (this.buttonListener != null) {
                tsingle.setOnClickListener(new SingleButtonClickListener(this.buttonListener, dialog));
            }
        } else {
            tsingle.setVisibility(View.GONE);
        }
        // A null message leaves the layout's own text in place, while the title is always
        // assigned, even when null.
        if (this.message != null) {
            tmessage.setText(this.message);
        }
        // Existing rows are removed before binding so only the adapter's items appear.
        if (this.adapter != null) {
            llv_content.removeAllViews();
            llv_content.setAdapter(this.adapter);
        }
        dialog.setContentView(layout);
        return dialog;
    }
}
