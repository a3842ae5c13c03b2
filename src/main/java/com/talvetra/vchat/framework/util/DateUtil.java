/*
 * Turns timestamps and calendar values into display text: fixed-pattern dates and times, relative
 * labels such as today's time, yesterday or N minutes ago, and online-status strings with an
 * optional description. It also computes day and hour differences, ages and zodiac signs. The
 * static SimpleDateFormat fields are shared instances reused across calls; only daysBetween(Long,
 * Long) creates its own formatters. Most methods first ask PatchProxy.proxy whether a replacement
 * handles the call, and return that result when isSupported is set. Timestamps are read as
 * milliseconds since the epoch everywhere except splitDateParts, which takes seconds.
 */
package com.talvetra.vchat.framework.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间和日期工具类
 */
public class DateUtil {
    /**
     * Passed to the PatchProxy.proxy call that opens most methods; whenever the returned result
     * reports isSupported, the method returns result.result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared formatter for formatDateTime; like the other static formatters here, one instance is
     * reused across all calls.
     */
    private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    /**
     * A year field written with other than two letters prints the full year, so "yyy" renders e.g.
     * 2024-01-05; formatRelativeDate, formatTimeAgo and getCurrentDate use it.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
    public static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyy-MM-dd HH:mm");
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyy年MM月");
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Produces digits only, e.g. 20240105, which is what lets toDateInt parse its output as an
     * int.
     */
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");


    public static int daysBetween(Long birthday, Long now) {
        // Both Longs are treated as millisecond timestamps; plain long arguments resolve to the
        // daysBetween(long, long) overload instead, which measures elapsed time rather than
        // calendar days.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{birthday, now}, null, changeQuickRedirect, true, 25453, new Class[]{Long.class, Long.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            Calendar cal = Calendar.getInstance();
            Calendar yearcal = cal;

            // Formatting and reparsing through this pattern truncates each timestamp to whole
            // seconds before it is put into a Calendar.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            String start = sdf.format(now);
            String end = in.format(birthday);

            Date d1 = sdf.parse(start);
            Date d2 = in.parse(end);
            // cal and yearcal are the same Calendar, so setting cal here makes now the first
            // argument and birthday the second, giving a positive count when birthday is earlier.
            cal.setTime(d1);
            Calendar yearcald2 = Calendar
                    .getInstance();
            yearcald2.setTime(d2);
            return daysBetween(yearcal, yearcald2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting or parsing throws; the failure is printed and reported as 0
        // days.
        return 0;
    }

    public static int daysBetween(Calendar early, Calendar late) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{early, late}, null, changeQuickRedirect, true, 25454, new Class[]{Calendar.class, Calendar.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Either Calendar being null yields 0 rather than an exception.
        if (early == null || late == null) {
            return 0;
        }
        // Counts each year as 365 days and subtracts day-of-year positions, returning early minus
        // late: early on March 1 (day 60) and late on February 1 (day 32) of the same non-leap
        // year give 28.
        return early.get(Calendar.YEAR) * 365 + early.get(Calendar.DAY_OF_YEAR) - late.get(Calendar.YEAR) * 365 - late.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 计算两个unix时间差的天数
     */
    public static int daysBetween(long early, long late) {
        //相差秒
        long diff = (late - early) / 1000;
        // Differences under a minute, including every negative difference, return 0 here; the
        // later checks also return 0 below an hour and below a day, so only full days count:
        // 90,000,000 ms is 90,000 s, 1,500 min, 25 h, and gives 1.
        if (diff < 60) {
            return 0;
        }

        diff /= 60;
        if (diff < 60) {
            return 0;
        }

        diff /= 60;
        if (diff < 24) {
            return 0;
        }
        return (int) (diff / 24);
    }

    public static int hoursBetween(long early, long late) {
        //相差秒
        long diff = (late - early) / 1000;
        if (diff < 60) {
            return 0;
        }

        diff /= 60;
        if (diff < 60) {
            return 0;
        }
        // The cast applies before the division, so diff, by now in minutes, is cast to int and
        // then divided: 7,200,000 ms becomes 7,200 s, then 120 min, and returns 2; anything under
        // an hour already returned 0 above.
        return (int) diff / 60;
    }


    /**
     * 判断是否润年
     */
    public static boolean isLeapYear(int ep) {
        // Gregorian rule: 2024 and 2000 are leap years, while 1900 is not because it is divisible
        // by 100 but not by 400.
        return (ep % 4 == 0 && ep % 100 != 0) || ep % 400 == 0;
    }

    public static int getAge(int year, int month, int day, long currentTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Integer(day), new Long(currentTime)}, null, changeQuickRedirect, true, 25456, new Class[]{int.class, int.class, int.class, long.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(currentTime));
        int nowYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 makes it match the one-based month parameter.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - year;
        // Subtracts one year when the birthday has not yet come this year: for someone born
        // 2000-06-15, on 2024-06-14 the age is 24 - 1 = 23, and on 2024-06-15 it is 24.
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return age;
    }


    /**
     * 格式化成固定格式
     */
    public static String formatDateTime(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25457, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Despite the parameter name, the value goes straight into Date and is read as
        // milliseconds since the epoch, as in the other format helpers below.
        return fullDateTimeFormat.format(new Date(timeStampSec));
    }

    public static String formatTime(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25458, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return hourMinuteSecondFormat.format(new Date(timeStampSec));
    }

    public static int toDateInt(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25459, new Class[]{long.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // Formats as yyyyMMdd and parses the digits, so a timestamp on 5 January 2024 gives
            // 20240105; a parse failure gives 0.
            return Integer.parseInt(compactDateFormat.format(new Date(timeStampSec)));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatCompactDate(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25460, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return compactDateFormat.format(new Date(timeStampSec));
    }

    public static String formatChineseDate(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25461, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return chineseDateFormat.format(new Date(timeStampSec));
    }

    /**
     * 格式化成相对时间
     */
    public static String formatRelativeDate(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25464, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        long current = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(current));
        Calendar base = Calendar.getInstance();
        // base becomes the start of today in the default time zone; timestamps at or after it,
        // including future ones, print as HH:mm.
        base.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (base.getTimeInMillis() <= timeStampSec) {
            return hourMinuteFormat.format(new Date(timeStampSec));
        }

        // Stepping base back one day at a time marks the start of yesterday, then of the day
        // before; moving it with add keeps month and year boundaries correct.
        base.add(Calendar.DAY_OF_MONTH, -1);
        if (base.getTimeInMillis() <= timeStampSec) {
            return "昨天";
        }

        base.add(Calendar.DAY_OF_MONTH, -1);
        if (base.getTimeInMillis() <= timeStampSec) {
            return "前天";
        }

        // Resets base to 1 January of the current year, so older timestamps from this year show as
        // MM-dd and anything earlier falls through to the full date.
        base.set(now.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        if (base.getTimeInMillis() <= timeStampSec) {
            return monthDayFormat.format(timeStampSec);
        }

        return dateFormat.format(timeStampSec);
    }

    public static String formatYear(long timeStampSec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStampSec)}, null, changeQuickRedirect, true, 25465, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return yearFormat.format(new Date(timeStampSec));
    }

    /**
     * 构造在线状态描述
     *
     * @param time        单位毫秒
     */
    public static SpannableStringBuilder buildOnlineStatus(long time, String description, int onlineDur) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time), description, new Integer(onlineDur)}, null, changeQuickRedirect, true, 25467, new Class[]{long.class, String.class, int.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder status = new SpannableStringBuilder();

        // Elapsed whole minutes since time, which is in milliseconds; a future time gives a
        // negative value, which is below any non-negative onlineDur and so shows as online.
        long minuteDiff = (System.currentTimeMillis() - time) / 1000 / 60;
        if (minuteDiff < 60) {
            // onlineDur is the window, in minutes, that still counts as online; the two-argument
            // overload passes 8, so 7 minutes shows 在线 and 8 minutes shows 8分钟前在线.
            if (minuteDiff < onlineDur) {
                status.append("在线");
                // The green span covers only the text present now and does not grow with text
                // appended at its end, so a description added below stays uncoloured.
                status.setSpan(new ForegroundColorSpan(AppEnvironment.INSTANCE.getColor(R.color.color_00bb21)), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                status.append(String.valueOf(minuteDiff)).append("分钟前在线");
            }
        } else {
            // Hours and days are truncated: 125 minutes gives 2 hours and 1,500 minutes gives 1
            // day; at 7 days or more nothing is appended and status stays empty.
            long hourDiff = minuteDiff / 60;
            if (hourDiff < 24) {
                status.append(String.valueOf(hourDiff)).append("小时前在线");
            } else {
                long dayDiff = hourDiff / 24;
                if (dayDiff < 7) {
                    status.append(String.valueOf(dayDiff)).append("天前在线");
                }
            }
        }

        if (!TextUtils.isEmpty(description)) {
            // The separator is added only between two parts, so with no status text the result is
            // the description alone, and with neither it is an empty builder.
            if (status.length() > 0) {
                status.append(" · ");
            }
            status.append(description);
        }
        return status;
    }

    public static SpannableStringBuilder buildOnlineStatus(long time, String description) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time), description}, null, changeQuickRedirect, true, 25468, new Class[]{long.class, String.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        // Fixes the online window at 8 minutes for callers that do not pass one.
        return buildOnlineStatus(time, description, 8);
    }

    /**
     * 构造在线状态描述
     *
     * @param time        单位毫秒
     */
    public static SpannableStringBuilder buildOnlineStatusShort(long time, String description) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time), description}, null, changeQuickRedirect, true, 25469, new Class[]{long.class, String.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder status = new SpannableStringBuilder();

        long minuteDiff = (System.currentTimeMillis() - time) / 1000 / 60;
        if (minuteDiff < 60) {
            // Unlike buildOnlineStatus, the online window is fixed at under one minute, 1 to 10
            // minutes read 刚刚在线, no colour span is applied, and the separator below has no spaces.
            if (minuteDiff < 1) {
                status.append("在线");
            } else if (minuteDiff <= 10) {
                status.append("刚刚在线");
            } else {
                status.append(String.valueOf(minuteDiff)).append("分钟前在线");
            }
        } else {
            long hourDiff = minuteDiff / 60;
            if (hourDiff < 24) {
                status.append(String.valueOf(hourDiff)).append("小时前在线");
            } else {
                long dayDiff = hourDiff / 24;
                if (dayDiff < 7) {
                    status.append(String.valueOf(dayDiff)).append("天前在线");
                }
            }
        }

        if (!TextUtils.isEmpty(description)) {
            if (status.length() > 0) {
                status.append("·");
            }
            status.append(description);
        }
        return status;
    }

    /**
     * 格式化时间
     *
     * @param time 单位毫秒
     */
    public static String formatTimeAgo(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 25470, new Class[]{long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses the same minute, hour and day thresholds as buildOnlineStatus, but under a minute
        // reads 现在 and the labels omit the online wording; 3 days ago gives 3天前.
        long minuteDiff = (System.currentTimeMillis() - time) / 1000 / 60;
        if (minuteDiff < 60) {
            if (minuteDiff < 1) {
                return "现在";
            }
            return minuteDiff + "分钟前";
        } else {
            long hourDiff = minuteDiff / 60;
            if (hourDiff < 24) {
                return hourDiff + "小时前";
            } else {
                long dayDiff = hourDiff / 24;
                if (dayDiff < 7) {
                    return dayDiff + "天前";
                }
            }
        }

        // At 7 days or more, the year strings of both times are compared: the same year shows
        // MM-dd, otherwise the full yyy-MM-dd date is shown.
        if (formatYear(time).equals(formatYear(System.currentTimeMillis()))) {
            return monthDayFormat.format(new Date(time));
        }
        return dateFormat.format(new Date(time));
    }

    /**
     * 将时间戳转换为日期，并返回 dd, mm, yy 的分割数组。
     *
     * @param adTime 单位秒
     * @return if adTime is invalid, dd, mm, yy will be set to ""
     */
    public static String[] splitDateParts(long adTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(adTime)}, null, changeQuickRedirect, true, 25471, new Class[]{long.class}, String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }

        String dd = "";
        String mm = "";
        String yy = "";
        // Unlike the other helpers, adTime is in seconds and is multiplied by 1000 below; zero or
        // negative input returns three empty strings.
        if (adTime <= 0) {
            return new String[]{dd, mm, yy};
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(adTime * 1000L));
        // Values are not zero-padded and keep day, month, year order: 5 January 2024 gives {"5",
        // "1", "2024"}.
        dd = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        mm = "" + (cal.get(Calendar.MONTH) + 1);
        yy = "" + cal.get(Calendar.YEAR);
        return new String[]{dd, mm, yy};
    }

    public static String getCurrentDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25472, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Today's date in yyy-MM-dd form, using the shared dateFormat.
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getZodiacSign(int month, int day) {
        // month is one-based (1 to 12), and the checks run in order, each covering the tail of one
        // month and the start of the next; any month outside 1 to 12 falls through to an empty
        // string. Day is not range-checked, so (2, 30) still matches 双鱼座 through day >= 19.
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return "水瓶座";
        }
        if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            return "双鱼座";
        }
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19))
            return "白羊座";
        if ((month == 4 && day >= 20) || (month == 5 && day <= 20))
            return "金牛座";
        if ((month == 5 && day >= 21) || (month == 6 && day <= 21))
            return "双子座";
        if ((month == 6 && day >= 22) || (month == 7 && day <= 22))
            return "巨蟹座";
        if ((month == 7 && day >= 23) || (month == 8 && day <= 22))
            return "狮子座";
        if ((month == 8 && day >= 23) || (month == 9 && day <= 22))
            return "处女座";
        if ((month == 9 && day >= 23) || (month == 10 && day <= 23))
            return "天秤座";
        if ((month == 10 && day >= 24) || (month == 11 && day <= 22))
            return "天蝎座";
        if ((month == 11 && day >= 23) || (month == 12 && day <= 21))
            return "射手座";
        // Capricorn spans the year boundary; 1 January through 19 January reach this check because
        // the first check only takes January from the 20th.
        if ((month == 12 && day >= 22) || (month == 1 && day <= 19))
            return "摩羯座";
        return "";
    }
}
