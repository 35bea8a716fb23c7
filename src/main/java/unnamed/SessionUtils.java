package unnamed;

import java.util.UUID;

/** 设备会话: 首次使用时生成 udid 并保存, 之后每次请求都带上 */
public class SessionUtils {

    public static String getSessionId() {
        String udid = PreferenceUtils.getString("udid", "");
        if (StringUtils2.isEmpty(udid)) {
            udid = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.putString("udid", udid);
        }
        return udid;
    }
}
