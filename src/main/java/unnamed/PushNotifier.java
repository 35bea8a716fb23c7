/*
 * Posts push messages as system notifications whose ids come from the current time.
 * showNotification hands building to PushNotificationBuilder, choosing the legacy builder below
 * API 16, and returns false when no notification could be built. showActionNotification builds its
 * notification directly; tapping it opens ActionWebviewActivity with the message attached.
 * Subclasses supply handleIntent.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.PushMessageContent;
import com.belvilor.android.squaredance.ui.ActionWebviewActivity;

public abstract class PushNotifier {

    public abstract void handleIntent(Context context,Intent intent);

    public boolean showNotification(PushMessageContent pushMessage, Context context) {
        Notification notification = null;
        // Any builder exception is logged and treated like a null result, so the method returns
        // false and nothing is posted.
        try{
            if (Build.VERSION.SDK_INT >= 16) {
                notification = PushNotificationBuilder.buildNotification(context, pushMessage);
            } else {
                notification = PushNotificationBuilder.buildLegacyNotification(context, pushMessage);
            }
        }catch (Exception e) {
            ErrorLogger.log(e);
        }

        if (notification == null) {
            return false;
        }

        String timeString = String.valueOf(System.currentTimeMillis());
        // Dropping the first four digits of the millisecond time keeps the id within int range: a
        // 13-digit value such as 1234567890123 becomes 567890123. Notifications whose times share
        // those digits get the same id and replace each other.
        String notificationId = timeString.substring(4, timeString.length());

        NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(Integer.parseInt(notificationId), notification);
        PushNotificationBuilder.afterNotify();

        return true;
    }

    public boolean showActionNotification(PushMessageContent pushMessage, Context context) {
        String title = pushMessage.title;
        Notification notification = new Notification(R.drawable.app_icon, title , System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent();
        intent.putExtra("notification_extra_msg",pushMessage);
        intent.setClass(Application.getInstance(), ActionWebviewActivity.class);
        // The same time-derived id is used both as the notification id and as the PendingIntent
        // request code, so each notification keeps its own intent. FLAG_UPDATE_CURRENT refreshes
        // the extras if a code repeats.
        int notifyId = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(5));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(Application.getInstance(), title, pushMessage.desc, pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyId, notification);

        return true;
    }

}
