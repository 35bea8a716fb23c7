package unnamed;

public class AppConstants {
    public static final String APP_NAME = "squaredance";
    public static final String PLATFORM = "android";
    public static final String PROFILE = "";
    public static final String CHANNEL = AppConfig.CHANNEL;
    /** 渠道包里带的启动参数: tid=..|pid=..|launch=.. */
    public static final String LAUNCH_PARAMS = "";
}
