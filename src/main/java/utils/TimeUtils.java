/*
 * Formats timestamps as text in two ways: some methods format a Date or millisecond value with
 * SimpleDateFormat or Android's DateUtils, and others cut fixed character positions out of a
 * "yyyy-MM-dd HH:mm:ss" string. The methods share no state, so they can be called in any order.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getCurrentTime() {
        // A new formatter on each call uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "" + sdf.format(new Date());
    }

    /**
     * 格式化时间
     *
     * @param format
     * @param times
     */
    public static String getFormatByTime(String format, long times) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateString = sdf.format(new Date(times));
        return dateString;
    }

    public static String getPullToRefreshTime(Context context) {
        String formattedDate = "";
        // A null context skips formatting, so the caller gets an empty string.
        if (context != null) {
            // The time specified is the current time
            long now = System.currentTimeMillis();
            int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

            formattedDate = DateUtils.formatDateTime(context, now, flags);
            if (TextUtils.isEmpty(formattedDate)) {
                formattedDate = "";
            }

        }
        return formattedDate;
    }

    /**
     * @param update_at yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatTimeHour(String update_at) {
        String mFormatTemp = "";
        if (TextUtils.isEmpty(update_at)) {
            return "";
        }
        // The check ignores case. The substrings below need at least 19 characters, or they throw
        // StringIndexOutOfBoundsException.
        if (update_at.toUpperCase().contains("PM")) {
            // PM times get 12 added to the hour, except 12 PM, which stays 12
            String yearMonthDay = update_at.substring(0, 10);
            String year = yearMonthDay.substring(0, 4);
            String month = yearMonthDay.substring(5, 7);
            String day = yearMonthDay.substring(8, 10);
            String hourMinutes = update_at.substring(11, 19);
            // Example: "2020-05-06 03:15:00 PM" gives 3 % 12 + 12 = 15 and the result "2020-05-06
            // 15:15". "12:30:00 PM" gives 0 + 12 = 12, so the hour always has two digits here.
            int hour = Integer.parseInt(hourMinutes.substring(0, 2)) % 12 + 12;

            mFormatTemp = year + "-" + month + "-" + day + " " + hour + ":" + hourMinutes.substring(3, 5);

        } else {
            String yearMonthDay = update_at.substring(0, 10);
            String year = yearMonthDay.substring(0, 4);
            String month = yearMonthDay.substring(5, 7);
            String day = yearMonthDay.substring(8, 10);
            String hourMinutes = update_at.substring(11, 19);

            // Without "PM", the hour digits are copied unchanged, and only seconds and any suffix
            // are dropped.
            mFormatTemp = year + "-" + month + "-" + day + " " + hourMinutes.substring(0, 2) + ":" + hourMinutes.substring(3, 5);
        }

        return mFormatTemp;
    }

    /**
     * 格式化日期
     *
     * @param update_at yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatTimeDay(String update_at) {
        String mFormatTemp = "";
        if (TextUtils.isEmpty(update_at)) {
            return "";
        }
        // The output always uses '-' between fields, so "2020/05/06 10:00:00" becomes
        // "2020-05-06".
        String yearMonthDay = update_at.substring(0, 10);
        String year = yearMonthDay.substring(0, 4);
        String month = yearMonthDay.substring(5, 7);
        String day = yearMonthDay.substring(8, 10);
        mFormatTemp = year + "-" + month + "-" + day;

        return mFormatTemp;
    }

    /**  date like yyyy-MM-dd HH:mm
     * @param update_at  yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatTimeDayNew(String update_at) {
        String mFormatTemp = "";
        if (TextUtils.isEmpty(update_at)) {
            return "";
        }
        // The first 16 characters are "yyyy-MM-dd HH:mm". Shorter input throws
        // StringIndexOutOfBoundsException.
        mFormatTemp = update_at.substring(0, 16);

        return mFormatTemp;
    }

}
