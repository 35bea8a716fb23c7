package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 背景淡入后, 菜单项从底部滑上来
 */
class MenuAnimationHandler extends Handler {
    final BaseVideoMenu menu;

    MenuAnimationHandler(BaseVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        ViewGroup container = (ViewGroup) msg.obj;
        for (View item : menu.menuItems) {
            item.setVisibility(View.VISIBLE);
        }
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(200);
        container.startAnimation(slideIn);
    }
}
