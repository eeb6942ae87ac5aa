/*
 * Static helpers that turn millisecond timestamps into Chinese display strings: fixed patterns,
 * relative labels such as 今天 or 昨天, elapsed-time text and a day-aware smart format. The relative
 * helpers compare calendar fields through Calendar.getInstance, so results follow the device's
 * default time zone and locale. dayDifference supplies the day offset that getRelativeDayLabel
 * relies on.
 */
package com.melvabex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    /**
     * Replaced with a new formatter on every formatDateTime call and read only there.
     */
    private static SimpleDateFormat dateFormat = null;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since SUNDAY is 1; each name ends in a space so the
     * time-of-day word follows it.
     */
    static String[] weekDayNames = new String[]{"周日 ", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 "};



    /**
     * 获取当前时间字符串
     * 格式-->"2012-06-14 16:51"
     */
    public static String now() {
        SimpleDateFormat formatter;
        long curTime;
        // Stays null only if formatting throws.
        String curTimeString = null;
        try {
            curTime = System.currentTimeMillis();
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            curTimeString = formatter.format(new Date(curTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curTimeString;
    }

    /**
     * 根据时间戳生成相对日期标签: 今天、昨天、本周、本月, 否则为空字符串
     *
     * @param timestamp  要格式化的时间戳(如调用new Date().getTime()获得)
     */
    public static String getRelativeDayLabel(long timestamp) {

        String relativeDayLabel = "";
        Date nowDate = new Date();
        Date thenDate = new Date(timestamp);

        // Computed as then minus now, so 0 is today, -1 is yesterday and a future day is positive;
        // time of day plays no part.
        int dayDifference = dayDifference(thenDate, nowDate);
        if (dayDifference == 0) {
            relativeDayLabel = "今天";
        } else if (dayDifference == -1) {
            relativeDayLabel = "昨天";
        } else if (isSameWeek(thenDate, nowDate) && isSameMonth(thenDate, nowDate) && isSameYear(thenDate, nowDate)) {
            relativeDayLabel = "本周";
        }else if (isSameMonth(thenDate, nowDate) && isSameYear(thenDate, nowDate)){
            relativeDayLabel = "本月";
        }

        // Empty string for anything outside the current month.
        return relativeDayLabel;
    }

    private static boolean isSameYear(Date date, Date otherDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(otherDate);
        return year == calendar.get(Calendar.YEAR);
    }

    public static String formatTime(long time, String sFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sFormat);
        return dateFormat.format(new Date(time));
    }


    /**
     * 获取两个日期相差的天数
     *
     * @param date      日期大的一个
     * @param otherDate 日期小的一个
     * @return 相差天数
     */
    public static int dayDifference(Date date, Date otherDate) {

        int days = 0;

        // One Calendar is reused: it is set to date, then to otherDate, then rewound year by year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int dateYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTime(otherDate);
        int otherDateYear = calendar.get(Calendar.DAY_OF_YEAR);
        int otherYear = calendar.get(Calendar.YEAR);

        // Example: date on day-of-year 2, and otherDate on day 365 of the previous 365-day year,
        // gives 2 - 365 = -363. The first loop then adds 365 to reach 2.
        days = dateYear - otherDateYear;
        // Pinning day 1 lets each set(YEAR) land on a valid day, so getActualMaximum reads that
        // year's length, 365 or 366, without a day-366 overflow into the next year.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        while (otherYear < year) {
            calendar.set(Calendar.YEAR, otherYear);
            days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            otherYear++;
        }
        // Handles otherDate in a later year, so the result is negative and either argument order
        // works.
        while (otherYear > year) {
            otherYear--;
            calendar.set(Calendar.YEAR, otherYear);
            days -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }

        return days;
    }

    /**
     * 两个日期在各自月份中的周序号是否相同
     */
    public static boolean isSameWeek(Date date, Date otherDate) {

        boolean isSameWeek = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);

        calendar = Calendar.getInstance();
        calendar.setTime(otherDate);
        // WEEK_OF_MONTH depends on the locale's first day of the week, so the same pair can
        // compare differently across locales.
        int otherWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        if (weekOfMonth == otherWeekOfMonth) {
            isSameWeek = true;
        }


        return isSameWeek;
    }

    //自定义时间格式
    public static String formatTimeCustom(long time, String sFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sFormat);
        return dateFormat.format(new Date(time));
    }


    /**
     * 两个日期是否同一月份
     */
    public static boolean isSameMonth(Date date, Date otherDate) {

        boolean isSameMonth = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month index only; the year is not compared, so the same month in different years counts
        // as equal.
        int month = calendar.get(Calendar.MONTH);

        calendar = Calendar.getInstance();
        calendar.setTime(otherDate);
        int otherMonth = calendar.get(Calendar.MONTH);
        if (month == otherMonth) {
            isSameMonth = true;
        }


        return isSameMonth;
    }


    /**
     * 计算和目前的时间间隔
     */
    public static String getTimeAgo(long timestamp) {
        String timeAgo = "";
        SimpleDateFormat normalTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date past = new Date(timestamp);
            Date now = new Date();

            long diffTime = now.getTime() - past.getTime();//时间差

            int dayDifference = dayDifference(past, now);

            // Bands are under a minute, then whole minutes, hours, days under 30, 30-day months
            // and 365-day years, each truncated. For example, 90 minutes is 5,400,000 ms and gives
            // 1小时前. A future timestamp makes diffTime negative and also yields 刚刚.
            if (diffTime < 1000 * 60) {
                timeAgo = "刚刚";
            } else if (diffTime < 1000 * 60 * 60) {
                long lDelay = diffTime / (1000 * 60);
                timeAgo = lDelay + "分钟前";
            } else if (diffTime < 1000 * 60 * 60 * 24) {
                long lDelay = diffTime / (1000 * 60 * 60);
                timeAgo = lDelay + "小时前";
            } else if (diffTime < 1000L * 60 * 60 * 24 * 30) {
                long lDelay = diffTime / (1000 * 60 * 60 * 24);
                timeAgo = lDelay + "天前";
            } else if (diffTime < 1000L * 60 * 60 * 24 * 365) {
                long lDelay = diffTime / (1000L * 60 * 60 * 24 * 30);
                timeAgo = lDelay + "月前";
            } else {
                long lDelay = diffTime / (1000L * 60 * 60 * 24 * 365);
                timeAgo = lDelay + "年前";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timeAgo;
    }

    /**
     * 格式化时间
     */
    public static String formatDate(long timestamp) {
        String curTimeString = null;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

            curTimeString = formatter.format(new Date(timestamp));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return curTimeString;
    }

    /**
     * 格式化时间->> 2014-10-28 15:19:50
     */
    public static String formatDateTimeSeconds(long timestamp) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds.
        return formatter.format(timestamp);

    }

    /**
     * 格式化时间 -> 年月日时分
     */
    public static String formatDateTime(long timestamp) {

        Date date = new Date(timestamp);
        // Overwrites the shared static field before using it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }


    /**
     * 格式化时间
     */
    public static String formatSmartTime(long timestamp) {
        String curTimeString = "";

        Calendar nowCalendar = Calendar.getInstance();

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timestamp);
        String noon = "";
        int hour = targetCalendar.get(Calendar.HOUR_OF_DAY);
        // Buckets: 0-5 凌晨, 6-11 上午, 12 中午, 13-17 下午, 18-23 晚上.
        if (hour >= 0 && hour < 6) {
            noon = "凌晨";
        } else if (hour >= 6 && hour < 12) {
            noon = "上午";
        } else if (hour == 12) {
            noon = "中午";
        } else if (hour > 12 && hour < 18) {
            noon = "下午";
        } else if (hour >= 18) {
            noon = "晚上";
        }

        // The inserted Chinese word is not an ASCII pattern letter, so SimpleDateFormat copies it
        // literally.
        String FORMAT_1_STRING = "M月d日 " + noon + "HH:mm";


        String FORMAT_2_STRING = "yyyy年M月d日 " + noon + "HH:mm";

        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {//同一年

            if (nowCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)) {//同一月

                // Day-of-month difference, so a future day in this month goes negative and falls
                // to the default date format.
                switch (nowCalendar.get(Calendar.DAY_OF_MONTH) - targetCalendar.get(Calendar.DAY_OF_MONTH)) {

                    case 0://同一天
                        curTimeString = noon + formatHourMinute(timestamp);
                        break;
                    case 1:
                        curTimeString = "昨天 " + noon + formatHourMinute(timestamp);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Example: now a Thursday, target the Tuesday two days earlier at 09:05 in
                        // the same week gives "周二 上午09:05". A Sunday target, or one in an earlier
                        // week, gets the M月d日 form instead.
                        if (targetCalendar.get(Calendar.WEEK_OF_MONTH) == nowCalendar.get(Calendar.WEEK_OF_MONTH)) {
                            //同一周
                            if (targetCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {//周日按照具体日期显示
                                curTimeString = formatTime(timestamp, FORMAT_1_STRING);
                            } else {
                                curTimeString = weekDayNames[targetCalendar.get(Calendar.DAY_OF_WEEK) - 1] + noon + formatHourMinute(timestamp);
                            }
                        } else {
                            curTimeString = formatTime(timestamp, FORMAT_1_STRING);
                        }
                        break;
                    default:
                        curTimeString = formatTime(timestamp, FORMAT_1_STRING);
                        break;
                }
            } else {
                curTimeString = formatTime(timestamp, FORMAT_1_STRING);
            }
        } else {
            // Different year: the same pattern plus the year, formatted the same way as
            // formatTime.
            curTimeString = formatTimeCustom(timestamp, FORMAT_2_STRING);
        }


        return curTimeString;
    }

    public static String formatHourMinute(long timestamp) {
        // 24-hour and zero-padded, e.g. 9:05 PM becomes 21:05.
        return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
    }
}
