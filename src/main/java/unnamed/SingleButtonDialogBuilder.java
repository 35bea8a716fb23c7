/*
 * Fluent builder for a themed dialog with a message, an optional confirm button and an optional
 * icon. Setters store values and return the builder; create inflates the single-button layout,
 * fills it and wires the button through SingleButtonClickListener together with the new dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class SingleButtonDialogBuilder {
    private String title;
    private String message;
    private String subtitle;
    private String buttonText;
    private Context context;
    /**
     * Left at Java's default of false, so these dialogs cannot be cancelled unless
     * setCancelable(true) is called.
     */
    private boolean cancelable;
    private String iconUrl;
    /**
     * Zero, the default, means no icon resource; create only uses positive values.
     */
    private int iconResId;
    DialogInterface.OnClickListener buttonListener;

    public SingleButtonDialogBuilder(Context context) {
        this.context = context;
    }

    public SingleButtonDialogBuilder setSubtitle(String s) {
        this.subtitle = s;
        return this;
    }

    public SingleButtonDialogBuilder setIconUrl(String url) {
        this.iconUrl = url;
        return this;
    }

    public SingleButtonDialogBuilder setIconResId(int id) {
        this.iconResId = id;
        return this;
    }

    public SingleButtonDialogBuilder setMessage(String s) {
        this.message = s;
        return this;
    }

    public SingleButtonDialogBuilder setMessageResId(int id) {
        this.message = (String) this.context.getText(id);
        return this;
    }

    public SingleButtonDialogBuilder setTitleResId(int id) {
        this.title = (String) this.context.getText(id);
        return this;
    }

    public SingleButtonDialogBuilder setTitle(String s) {
        this.title = s;
        return this;
    }

    public SingleButtonDialogBuilder setCancelable(boolean v) {
        this.cancelable = v;
        return this;
    }

    /**
     * Looks up the button text right away and stores it with the listener, replacing any earlier
     * button.
     */
    public SingleButtonDialogBuilder setButtonResId(int id, DialogInterface.OnClickListener listener) {
        this.buttonText = (String) this.context.getText(id);
        this.buttonListener = listener;
        return this;
    }

    public SingleButtonDialogBuilder setButton(String s, DialogInterface.OnClickListener listener) {
        this.buttonText = s;
        this.buttonListener = listener;
        return this;
    }

    /**
     * Each call inflates a new layout and dialog from the stored fields, so the builder can be
     * reused.
     */
    public ThemedDialog create() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ThemedDialog dialog = new ThemedDialog(this.context, R.style.dialog_force_recomm);
        dialog.setCancelable(this.cancelable);

        View layout = inflater.inflate(R.layout.dialog_single, null);
        TextView messageTV = (TextView) layout.findViewById(R.id.message);
        Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
        ImageView iconIV = (ImageView) layout.findViewById(R.id.dialog_icon);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));

        // A listener is wired only when button text exists; without text the button is hidden.
        if (this.buttonText != null) {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(this.buttonText);
            if (this.buttonListener != null) {
                confirmBtn.setOnClickListener(new SingleButtonClickListener(this.buttonListener, dialog));
            }
        } else {
            confirmBtn.setVisibility(View.GONE);
        }

        // A null message keeps the layout's default text.
        if (this.message != null) {
            messageTV.setText(this.message);
        }

        // An icon URL takes precedence: URL "x" with id 5 loads the URL; an empty or null URL with
        // id 5 sets that resource as the background; neither hides the view.
        if (!TextUtils.isEmpty(this.iconUrl)) {
            ImageLoader.display(this.iconUrl, iconIV);
        } else if (this.iconResId > 0) {
            iconIV.setBackgroundResource(this.iconResId);
        } else {
            iconIV.setVisibility(View.GONE);
        }

        dialog.setContentView(layout);
        return dialog;
    }
}
