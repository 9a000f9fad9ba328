/*
 * Turns date strings and timestamps into display strings with Chinese labels: full dates, relative
 * ages, near-day names and opening times. Parsing and formatting share static SimpleDateFormat
 * instances for full timestamps, dates and hours-minutes. On a parse failure the string methods
 * return "" or the input unchanged, depending on the method.
 */
package com.dortario.hktravel.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormater {

    /**
     * Indexed by Date.getDay, where 0 is Sunday.
     */
    private static final String[] CHS_WEEKNAME = {"日", "一", "二", "三",
            "四", "五", "六"};

    private static final String YEAR_PRE = "年";
    private static final String MON_PRE = "月";
    private static final String WEEK_PRE = "周";
    private static final String DAY_PRE = "日";

    protected static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected static DateFormat openFormat = new SimpleDateFormat("HH:mm");

    /**
     * 86,400,000 milliseconds.
     */
    private static final long MS_IN_A_DAY = 1000 * 60 * 60 * 24;

    /**
     * Parses only the date part and joins year, 1-based month and day with the year, month and day
     * labels, without zero padding; blank or unparsable input gives "".
     */
    public static String parseUpdateTime(String time) {
        String rs = "";
        if (StringHelper.isBlank(time)) {
            rs = "";
        } else {
            Date date = null;
            try {
                date = dayFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            rs = ((date.getYear() + 1900) + YEAR_PRE + (date.getMonth() + 1)
                    + MON_PRE + date.getDate() + DAY_PRE);
        }
        return rs;
    }

    /**
     * Unparsable input is returned unchanged.
     */
    public static String formatHowLong(String date) {
        Date d = null;
        try {
            d = format.parse(date);
            date = formatHowLong(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Uses the largest unit with a whole count above zero: 90 minutes ago is 5,400,000 ms, and
     * 5,400,000 / 3,600,000 = 1, giving "1小时前". Elapsed times under one second, and any future
     * time, fall through to "刚刚".
     */
    public static String formatHowLong(Date date) {
        Long i = date.getTime();

        String rs = "";
        Date d = new Date();
        Long j = d.getTime();
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long min = 1000 * 60;
        long sec = 1000;
        if ((j - i) / day > 0) {
            rs = (j - i) / day + "天前";
        } else if ((j - i) / hour > 0) {
            rs = ((j - i) / hour) + "小时前";
        } else if ((j - i) / min > 0) {
            rs = ((j - i) / min) + "分钟前";
        } else if ((j - i) / sec > 0) {
            rs = ((j - i) / sec) + "秒前";
        } else {
            rs = "刚刚";
        }
        return rs;
    }

    /**
     * s is the difference between whole-day counts of the parsed date and today's midnight. 0
     * gives today with the weekday, 1 and 2 give tomorrow and the day after, any other value below
     * 5, including past days, gives the weekday alone, and anything else returns the input
     * unchanged.
     */
    public static String formatDay(String str) {
        if (StringHelper.isBlank(str)) {
            str = "";
        } else {
            Date date = null;
            try {
                date = dayFormat.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
                return str;
            }
            Date d = new Date();
            d.setHours(0);
            d.setMinutes(0);
            d.setSeconds(0);
            long d0 = (d.getTime() / MS_IN_A_DAY);
            long d1 = (date.getTime() / MS_IN_A_DAY);
            int s = (int) (d1 - d0);
            if (s == 0) {
                str = ("今天（" + formatDay2Week(date.getDay())
                        + "）");
            } else if (s == 1) {
                str = ("明天");
            } else if (s == 2) {
                str = ("后天");
            } else if (s < 5) {
                str = (formatDay2Week(date.getDay()));
            }
        }
        return str;
    }

    /**
     * d must be 0 to 6, or the array index throws.
     */
    public static String formatDay2Week(int d) {
        return WEEK_PRE + CHS_WEEKNAME[d];
    }

    public static String formatDate(Date d) {
        return format.format(d);
    }

    public static String formatOpenTime(Date d) {
        return openFormat.format(d);
    }

    /**
     * Null or blank input is returned as is; unparsable input is returned unchanged.
     */
    public static String formatOpenTime(String str) {
        if (str == null || str.trim().length() == 0) return str;
        try {
            Date date = format.parse(str);
            str = openFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String formatTimestamp2Ymd(long timestamp) {
        return dayFormat.format(new Date(timestamp));
    }

    /**
     * Builds a new formatter on each call rather than using the shared ones.
     */
    public static String formatTicketDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

        return format.format(new Date(timestamp));
    }
}
