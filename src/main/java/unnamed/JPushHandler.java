package unnamed;

import android.content.Intent;

/**
 * 处理极光推送: 自定义消息的内容和个推的透传消息一样
 */
public class JPushHandler extends PushReceiverHandler {

	@Override
	protected String getMessage(Intent intent) {
		return intent.getStringExtra("cn.jpush.android.MESSAGE");
	}
}
