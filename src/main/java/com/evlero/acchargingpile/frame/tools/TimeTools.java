/*
 * Static date helpers that work in the device's default time zone. They format a millisecond
 * timestamp with a pattern, convert it to a Date, name its weekday in Chinese, and describe how
 * long ago it lies as a short Chinese phrase.
 */
package com.evlero.acchargingpile.frame.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTools {
    /**
     * 时间转为指定格式，该方法返回的是string类型
     */
    public static String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // A null millSec throws NullPointerException when it is unboxed here. An invalid pattern
        // has already thrown IllegalArgumentException in the SimpleDateFormat constructor.
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 时间戳转Data格式
     */
    public static Date toDate(long time){
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        Date date = ca.getTime();
        return date;
    }

    /**
     * 获取是星期几
     */
    public static String getWeekString(long time){
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the seven cases cover every
        // value Calendar returns.
        int week = ca.get(Calendar.DAY_OF_WEEK);
        String weekString = "";
        switch (week){
            case 1:weekString = "星期日";break;
            case 2:weekString = "星期一";break;
            case 3:weekString = "星期二";break;
            case 4:weekString = "星期三";break;
            case 5:weekString = "星期四";break;
            case 6:weekString = "星期五";break;
            case 7:weekString = "星期六";break;

        }
        return weekString;
    }

    public static String formatReleaseTime(long releaseTime) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar releaseCalendar = Calendar.getInstance();
        releaseCalendar.setTimeInMillis(releaseTime);

        // 发布时间与当前时间差几秒
        String releaseLater = String.valueOf((currentCalendar.getTimeInMillis() - releaseTime) / 1000);
        // The difference in seconds goes through a string before being parsed as an int. If it
        // exceeds Integer.MAX_VALUE (about 68 years), Integer.valueOf throws
        // NumberFormatException. A release time in the future gives a negative value, which falls
        // into the "刚刚" branch.
        int releaseLaterSeconds = Integer.valueOf(releaseLater); //  发布时间与当前时间差几秒
        int releaseLaterMinutes = releaseLaterSeconds / 60; // 发布时间与当前时间差几分钟
        int releaseLaterHour = releaseLaterMinutes / 60; // 发布时间与当前时间差几小时
        int releaseLaterDay = releaseLaterHour / 24; // 发布时间与当前时间差几天

        String formatDate = null;
        if (releaseLaterSeconds < 5) { // 发布时间与当前时间差小于5秒
            formatDate = "刚刚";
        }
        else if (releaseLaterSeconds < 120) { // 发布时间与当前时间差小于2分钟
            formatDate = "1分钟前";
        }
        else if (releaseLaterMinutes < 60) { // 发布时间与当前时间差小于1小时
            formatDate = String.format("%d分钟前", releaseLaterMinutes);
        }
        else if (releaseLaterHour < 2) { // 发布时间与当前时间差小于2小时
            formatDate = "1小时前";
        }
        else if (releaseLaterHour < 24) { // 发布时间与当前时间差小于1天
            formatDate = String.format("%d小时前", releaseLaterHour);
        }
        else if (releaseLaterDay < 2) { // 发布时间与当前时间差小于2天
            formatDate = "昨天";
        }
        else if (currentCalendar.get(Calendar.YEAR) == releaseCalendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) == releaseCalendar.get(Calendar.MONTH)) { // 如果在同一个月
            int day_ = currentCalendar.get(Calendar.DAY_OF_MONTH) - releaseCalendar.get(Calendar.DAY_OF_MONTH);
            formatDate = String.format("%d天前", day_);
        }
        else if (currentCalendar.get(Calendar.YEAR) == releaseCalendar.get(Calendar.YEAR)) { // 如果在同一年
            int month_ = currentCalendar.get(Calendar.MONTH) - releaseCalendar.get(Calendar.MONTH);
            formatDate = String.format("%d月前", month_);
        }
        else {// 大于1年
            int year_ = currentCalendar.get(Calendar.YEAR) - releaseCalendar.get(Calendar.YEAR);
            formatDate = String.format("%d年前", year_);
        }
        return formatDate;
    }
}
