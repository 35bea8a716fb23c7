/*
 * Keeps a running unread count in preferences and pushes it to the home-screen launcher. The
 * manufacturer string selects one of several broadcast or reflection formats, and devices that
 * match none only get the count stored. resetBadge stores -1 so the next update publishes 0.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvilor.android.squaredance.ui.LaunchActivity;

import java.lang.reflect.Field;

public class BadgeUpdater {

  /**
   * Storing -1 makes updateBadge increment to 0, which the reflection fallback and the Sony-style
   * sender treat as "hide the number".
   */
  public static void resetBadge(Context context) {
    PreferenceUtils.putInt("flag_push_number", -1);
    updateBadge(context);
  }

  /**
   * 更新角标
   */
  public static synchronized void updateBadge(Context context) {
    try {
      int number = PreferenceUtils.getInt("flag_push_number", 0) + 1;
      PreferenceUtils.putInt("flag_push_number", number);
      String notificationNum = "" + number;
      // 每个launcher有自己的update display 方式
      if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
        updateMiui(context, notificationNum);
      } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
        updateSamsung(context, notificationNum);
      } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
        updateSony(context, notificationNum);
      } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
        updateHtc(context, notificationNum);
      } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
        updateLg(context, notificationNum);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  private static void updateMiui(Context context, String badgeNumber) {
    try {
      // Reflection sets the count on a platform-specific notification class. If that class or
      // field is missing, the catch sends the launcher broadcast instead.
      Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
      Field field = miuiNotification.getClass().getDeclaredField("messageCount");
      field.setAccessible(true);
      field.set(miuiNotification, Integer.valueOf(badgeNumber));// 设置信息数
    } catch (Exception e) {
      // send a intent to MIUI
      Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
      intent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + LaunchActivity.class.getName());
      // A count of "0" is sent as empty text, which clears the badge.
      intent.putExtra("android.intent.extra.update_application_message_text", "0".equals(badgeNumber) ? "" : badgeNumber);
      context.sendBroadcast(intent);
    }
  }

  private static void updateSamsung(Context context, String badgeNumber) {
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count", Integer.valueOf(badgeNumber));
    intent.putExtra("badge_count_package_name", context.getPackageName());
    intent.putExtra("badge_count_class_name", LaunchActivity.class.getName());
    context.sendBroadcast(intent);
  }

  private static void updateSony(Context context, String badgeNumber) {
    Intent intent = new Intent();
    // The show flag is false for "0", so a zero count hides the badge rather than displaying 0.
    intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", !"0".equals(badgeNumber));// 是否显示信息数
    intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
    intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", LaunchActivity.class.getName());// 您的应用程序类名
    intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", badgeNumber);// 信息数
    intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());// 你的应用程序的包
    context.sendBroadcast(intent);
  }

  private static void updateHtc(Context context, String badgeNumber) {
    Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
    intent.putExtra("packagename", LaunchActivity.class.getName());
    intent.putExtra("count", badgeNumber);
    context.sendBroadcast(intent);
  }

  private static void updateLg(Context context, String badgeNumber) {
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count_package_name", context.getPackageName());
    intent.putExtra("badge_count_class_name", LaunchActivity.class.getName());
    intent.putExtra("badge_count", badgeNumber);
    context.sendBroadcast(intent);
  }


}
