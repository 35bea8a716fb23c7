package unnamed;

import java.util.UUID;

/**
 * 本机用户id: 第一次取时生成并存到sp
 */
public class UserIdProvider {
    private static final String KEY_USER_ID = "user_id";

    public static synchronized String getUserId() {
        String userId = PreferenceUtils.getString(KEY_USER_ID, null);
        if (StringUtils2.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.putString(KEY_USER_ID, userId);
        }
        return userId;
    }
}
