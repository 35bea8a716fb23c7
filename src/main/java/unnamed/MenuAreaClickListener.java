package unnamed;

import android.view.View;

/**
 * 点菜单外的半透明区域关掉菜单
 */
class MenuAreaClickListener implements View.OnClickListener {
    final BaseVideoMenu menu;

    MenuAreaClickListener(BaseVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }
}
