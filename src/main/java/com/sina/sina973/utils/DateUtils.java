/*
 * Parses, formats and describes times for display, working in milliseconds since the epoch and the
 * device's default time zone. Text in "yyyy-MM-dd HH:mm:ss" goes through parseDateTime, and its
 * result of 0 on failure flows on into the relative and month-day formatters. Relative labels come
 * from formatRelativeTime and formatFeedTime, which fall back to formatDateChinese or
 * formatDateSmart for future or older times. Each method that parses or formats creates its own
 * SimpleDateFormat, so none is shared between threads.
 */
package com.sina.sina973.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 将一个String类型的文本按照“年(4位) 月(1到2位) 日(1到2位) 时(1到2位) 分(1到2位) 秒(1到2位)”的格式解析成毫秒数值
     * 
     * @param dateString 格式为“2014-02-12 11:48:55”
     * @return 对应的毫秒
     */
    public static long parseDateTime(String dateString) {
        // Any parse failure, including a null string, is caught and returns 0, which the callers
        // then treat as the epoch.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = simpleDateFormat.parse(dateString);
            return date.getTime();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats the timestamp in the full seconds pattern; a null dateTime throws when it is
     * unboxed.
     */
    public static String formatDateTime(Long dateTime) {
        long curTime = System.currentTimeMillis();
        Date gDate = new Date(dateTime);
        Date nDate = new Date(curTime);
        int gYear = gDate.getYear();
        int nYear = nDate.getYear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(dateTime);
    }

    public static String formatMonthDayTime(String date) {
        long dateTime = parseDateTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return simpleDateFormat.format(dateTime);
    }
    
    /**
     * Turns seconds into hours and minutes, dropping leftover seconds and zero parts: 5400 gives
     * 1小时30分钟, 3600 gives only 1小时, and anything under 60 gives an empty string.
     */
    public static String formatDuration(long durationS) {
        final int HOUR = 60 * 60;
        final int MINUTE = 60;
        long hours = durationS / HOUR;
        String result = "";
        if (hours > 0) {
            result = hours + "小时";
            long minutes = durationS % HOUR / MINUTE;
            if (minutes > 0) {
                result += minutes + "分钟";
            }
        } else {
            long minutes = durationS / MINUTE;
            if (minutes > 0) {
                result = minutes + "分钟";
            }
        }
        return result;
    }
    
    public static String getCurrentDateTime() {
       SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       simpleDateFormat.setTimeZone(Calendar
               .getInstance().getTimeZone());
       return simpleDateFormat.format(new Date());
    }
    
    /**
     * Picks a label from the elapsed milliseconds: 刚刚 under a minute, then whole minutes, hours,
     * days, months (hours / 720) and years (hours / 8760). A time in the future is shown as an
     * absolute date instead.
     */
    public static String formatRelativeTime(long sourceData) {
        long currentTime = System.currentTimeMillis();
        long diff = (currentTime - sourceData);
        long second =  diff;
        if (second < 0) {
            return formatDateChinese(sourceData);
        }
        String message = "刚刚";
        if (second < 60000) {
            message = "刚刚";
        } else if (second < 3600000) {
            message = (second / 60000) + "分钟前";
        } else if (second < 86400000) {
            message = (second / 3600000) + "小时前";
        } else if (second / 720 < 3600000) {
            message = (second / 86400000) + "天前";
        } else if (second / 8760 < 3600000) {
            message = (second / 3600000 / 720) + "月前";
        } else {
            message = (second / 3600000 / 8760) + "年前";
        }
        return message;
    }
    
    public static String formatRelativeTimeString(String createdAt) {
       // An unparseable string becomes 0 in parseDateTime, so it is labelled as many years ago.
       return formatRelativeTime(DateUtils.parseDateTime(createdAt));
    }
    
    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(Calendar
                .getInstance().getTimeZone());
        return simpleDateFormat.format(new Date());
     }
    
    /**
     * 字符串转日期
     * 
     * @param dateStr 选择日期，所选时间格式为2014-02-08 13:25
     * @return Date 日期
     */
    public static Date parseDate(String dateStr) {
        // Returns null when neither pattern parses; for example, "2014-02-08" without a time fails
        // both patterns.
        SimpleDateFormat format = null;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.parse(dateStr);
        } catch (Exception e) {
            format = null;

        }
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    public static String formatTimeOfDay(long longTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(longTime);
    }

    public static String formatFeedTime(long time){
        long currentTime = System.currentTimeMillis();
        long intervalTime=currentTime - time;
        if (time <= 0) {
            return "今天:"+ formatTimeOfDay(intervalTime);
        }
        // Times ahead of now, and times at least a day old, are shown as a date through
        // formatDateSmart. Otherwise the elapsed time picks the label: 45,000 ms gives 45秒前 and
        // 7,200,000 ms gives 2小时前.
        if (intervalTime <= 0) {
            // 时间在当前之后
            return formatDateSmart(time);
        }else{
            //10s 内刚刚
            if (intervalTime < 10 * 1000) {
                return "刚刚";
            } else if (intervalTime < 60 * 1000) {
                return intervalTime/1000+"秒前";
            }
            else if (intervalTime < 60 * 60 * 1000) {
                return intervalTime/(1000*60)+"分钟前";
            }
            else if (intervalTime < 24 * 60 * 60 * 1000) {
                return intervalTime/(1000*60*60)+"小时前";
            }
            else {
                return formatDateSmart(time);
            }
        }
    }

    public static String formatCountdown(long time){
        // Splits milliseconds into days, hours, minutes and seconds, each padded to two digits,
        // with days shown only when non-zero: 90,061,000 ms gives 01天 01:01:01 and 3,661,000 ms
        // gives 01:01:01.
        long allseconds = time/1000;
        long days = allseconds/(24*60*60);
        allseconds = allseconds % (24*60*60);
        long hours = allseconds/(60*60);
        allseconds = allseconds%(60*60);
        long minutes = allseconds/60;
        allseconds = allseconds%60;
        long seconds = allseconds;
        String timeCountDown;
        if(days==0){
            timeCountDown = String.format("%02d", hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds);
        }else{
            timeCountDown = String.format("%02d", days)+"天 "+String.format("%02d", hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds);
        }
        return timeCountDown;
    }

    /**
     * 判断是否是有效的日期
     * @param dateString 传入的日期字符串
     */

    public static boolean isValidDate(String dateString) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Strict parsing rejects out-of-range fields such as "2014-02-30" or month 13. A null
            // string throws NullPointerException, which this method does not catch, so isSameDay
            // checks for null first.
            format.setLenient(false);
            format.parse(dateString);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public static  boolean isSameDay(String day1, String day2){
        if (day1!=null&&day2!=null&&isValidDate(day1)&&isValidDate(day2)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing and then reformatting normalises both strings, so "2014-2-8" and
                // "2014-02-08" compare equal.
                String  dd1 = df.format(df.parse(day1));// 转换成yyyy-MM-dd格式
                String  dd2 = df.format(df.parse(day2));// 转换成yyyy-MM-dd格式
                if (dd1.equals(dd2)) {
                    return  true;
                } else {
                    return  false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return  false;

    }

    public static String formatDateSmart(Long dateTime) {
        long curTime = System.currentTimeMillis();
        Date gDate = new Date(dateTime);
        Date nDate = new Date(curTime);
        int gYear = gDate.getYear();
        int nYear = nDate.getYear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        // Dates from an earlier year get the year prefix, while dates from this year or later show
        // only the month and day.
        if (gYear < nYear) {
            simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        }
        return simpleDateFormat.format(dateTime);
    }

    public static String formatDateChinese(Long dateTime) {
        long curTime = System.currentTimeMillis();
        Date gDate = new Date(dateTime);
        Date nDate = new Date(curTime);
        int gYear = gDate.getYear();
        int nYear = nDate.getYear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        // Follows the same year rule as formatDateSmart, but writes Chinese date units and adds
        // the time of day.
        if (gYear < nYear) {
            simpleDateFormat= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        return simpleDateFormat.format(dateTime);
    }
}
