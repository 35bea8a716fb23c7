package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.PushMessageContent;
import com.belvilor.android.squaredance.ui.MainTabActivity;

import java.io.File;

/**
 * 视频提醒的通知: 点击打开主界面, 由它打开播放页(有视频时直接播, 否则按 wid/pid 加载)
 */
public class PushNotificationBuilder {

	private static final String CHANNEL_ID = "push";

	/** 通知用的视频图, 通知发出后回收 */
	private static Bitmap sImage;

	public static Notification buildNotification(Context context, PushMessageContent pushMessage) {
		Notification.Builder builder = newBuilder(context, pushMessage);
		String imageUrl = pushMessage.notifyVideo != null ? pushMessage.notifyVideo.imgUrl : pushMessage.imageUrl;
		File file = ImageLoader.getCachedFile(imageUrl);
		sImage = file == null ? null : BitmapFactory.decodeFile(file.getPath());
		if (sImage != null) {
			builder.setLargeIcon(sImage);
		}
		return builder.build();
	}

	public static Notification buildLegacyNotification(Context context, PushMessageContent pushMessage) {
		return newBuilder(context, pushMessage).getNotification();
	}

	public static void afterNotify() {
		if (sImage != null) {
			sImage.recycle();
			sImage = null;
		}
	}

	private static Notification.Builder newBuilder(Context context, PushMessageContent pushMessage) {
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		String title = StringUtils2.isNotEmpty(pushMessage.title) ? pushMessage.title : context.getString(R.string.app_name);
		String desc = pushMessage.desc;
		if (StringUtils2.isEmpty(desc) && pushMessage.notifyVideo != null) {
			desc = pushMessage.notifyVideo.title;
		}

		Intent intent = new Intent(context, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notification_extra_wid", pushMessage.wid);
		intent.putExtra("notification_extra", pushMessage.notifyVideo);
		intent.putExtra("notification_extra_pid", pushMessage.pid);
		intent.putExtra("notification_refer", pushMessage.refer);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, pushMessage.wid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return builder.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setContentText(desc)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
	}
}
