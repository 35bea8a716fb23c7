package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 时间戳(秒或毫秒)转成 刚刚/x分钟前/x小时前/x天前/日期 */
    public static String format(String time) {
        long t;
        try {
            t = Long.parseLong(time.trim());
        } catch (Exception e) {
            return "";
        }
        if (t < 100000000000L) {
            t *= 1000;
        }
        long diff = System.currentTimeMillis() - t;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
    }
}
