/*
 * Delivers loaded header content to the shared static header view on the handler's thread: a
 * MODE_NORMAL message binds msg.obj as play card content and shows the header, and other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.squaredance.content.AbstractPlayCardContent;

class PlayHeaderHandler extends Handler {

    PlayHeaderHandler(PlayHeaderManager manager) {
        super();
        this.owner = manager;
    }

    final PlayHeaderManager owner;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayHeaderManager.MODE_NORMAL:
                if (PlayHeaderManager.headerView != null) {
                    PlayHeaderManager.headerView.bindContent((AbstractPlayCardContent) msg.obj);
                    PlayHeaderManager.headerView.showHeader();
                }
                break;
        }
    }
}
