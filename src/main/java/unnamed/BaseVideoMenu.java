/*
 * Builds a full-width, focusable popup menu from a fixed set of text rows and shows it over the
 * host activity's content view with a fade-in. The constructor inflates the layout, creates every
 * row up front and then calls the overridable buildItems, which picks the rows for the current
 * menuType, records them in menuItems and re-adds them to the container hidden. show places the
 * popup and calls animateIn, which fades the menu area in and, after a delay, passes the container
 * to the animation handler. Subclasses attach click handling and call dismiss.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoMenu {

    public Context context;

    protected PopupWindow popup;

    protected ViewGroup menuContainer;

    protected ViewGroup menuArea;

    protected TextView shareItem;

    protected TextView deleteItem;

    protected TextView keepItem;

    protected TextView favorItem;

    protected TextView unsaveItem;

    protected List<View> menuItems;

    /**
     * Empty at construction, so the buildItems call made from the constructor always takes the
     * default branch; a subclass must change it and rebuild to get the other row set.
     */
    protected String menuType = "";

    public BaseVideoMenu(Context context) {
        this.context = context;
        View menuView = LayoutInflater.from(context).inflate(R.layout.include_item_menu, null);
        popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable());
        menuContainer = (ViewGroup)menuView.findViewById(R.id.v_menu_container);
        menuArea = (ViewGroup)menuView.findViewById(R.id.v_menu_area);
        menuArea.setOnClickListener(new MenuAreaClickListener(this));
        shareItem = createItem(R.string.action_share);
        deleteItem = createItem(R.string.action_delete);
        keepItem = createItem(R.string.action_keep);
        favorItem = createItem(R.string.action_favor);
        unsaveItem = createItem(R.string.action_un_save_playlist);
        menuItems = new ArrayList<View>();
        buildItems();
    }

    /**
     * Every row is reset to GONE before it is added, so showing the rows is left to later code.
     * removeAllViews runs first because a view can have only one parent, and adding a row that is
     * still attached would throw.
     */
    protected void buildItems() {
        menuItems.clear();
        // Example: menuType "plike" gives keep, favor, delete, unsave, share in that order; any
        // other value, including the empty default, gives keep, favor, share.
        if ("plike".equals(menuType)) {
            menuItems.add(keepItem);
            menuItems.add(favorItem);
            menuItems.add(deleteItem);
            menuItems.add(unsaveItem);
            menuItems.add(shareItem);
        } else {
            menuItems.add(keepItem);
            menuItems.add(favorItem);
            menuItems.add(shareItem);
        }
        menuContainer.removeAllViews();
        for (View v : menuItems) {
            v.setVisibility(View.GONE);
            menuContainer.addView(v);
        }
    }

    private Handler handler = new MenuAnimationHandler(this);

    private void animateIn() {
        // Hiding and re-showing the area before the animation is attached makes the fade start
        // from fully transparent each time the menu is shown.
        menuArea.setVisibility(View.GONE);
        AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
        alphaAni.setDuration(260);
        menuArea.setVisibility(View.VISIBLE);
        menuArea.setAnimation(alphaAni);
        alphaAni.start();
        // The container travels in msg.obj and is delivered 160 ms later, before the 260 ms fade
        // of the area has finished.
        Message msg = new Message();
        msg.obj = menuContainer;
        handler.sendMessageDelayed(msg, 160);
    }

    public void show() {
        if (popup != null && !popup.isShowing()) {
            // context must be a BaseActivity or this cast throws; the popup is anchored to that
            // activity's content root at offset 0,0.
            View parent = ((BaseActivity)context).findViewById(android.R.id.content);
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            popup.setFocusable(true);
            animateIn();
        }
    }

    protected void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup.setFocusable(false);
        }
    }

    protected TextView createItem(int resId) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each row gets a 0.7 dp gap above it and 10 dp of vertical padding. getDimension returns
        // pixels, which is why the text size is applied with COMPLEX_UNIT_PX.
        params.setMargins(0, DensityUtils.dip2px(context,0.7f), 0, 0);
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView.setPadding(0, DensityUtils.dip2px(context,10), 0, DensityUtils.dip2px(context, 10));
        textView.setTextColor(context.getResources().getColor(R.color.text_color_back));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_16));
        textView.setGravity(Gravity.CENTER);
        textView.setText(resId);
        textView.setVisibility(View.GONE);
        return textView;
    }
}
