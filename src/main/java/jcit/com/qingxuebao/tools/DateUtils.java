/*
 * Turns second-based timestamps into minute-precision text in the device's default time zone.
 */
package jcit.com.qingxuebao.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 秒级时间戳转为日期文字，如 "1546300800" -> "2019-01-01 08:00"（东八区）
     */
    public static String timet(String seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Date takes milliseconds, hence the multiplication by 1000; non-numeric input throws
        // NumberFormatException.
        return format.format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }
}
