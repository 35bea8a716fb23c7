package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * 用 AlarmManager 定时启动后台服务
 */
public class TaskScheduler {
    private final Context context;

    private TaskScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TaskScheduler getInstance(Context context) {
        return new TaskScheduler(context);
    }

    public void scheduleRepeating(Class<? extends Service> service, long triggerAtMillis, long intervalMillis) {
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, operation);
    }
}
