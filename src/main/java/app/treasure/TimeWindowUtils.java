/*
 * Checks whether a timestamp string falls in the daily cycle that contains the current time. The
 * cycle is given as from and to clock times placed on today's date, using the device clock and
 * default time zone. The offset variant shifts the checked time one day forward before comparing.
 * Unparseable input is printed and yields false.
 */
package app.treasure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeWindowUtils {
    /**
     * dateTime must use yyyy-MM-dd HH:mm:ss and from and to must use HH:mm:ss. A null dateTime
     * returns false at once.
     */
    public static boolean isWithinDailyWindow(String dateTime, String from, String to) {
        if(dateTime ==  null)
            return false;
        boolean result = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(new Date());
        String fromDateTime =  dateString + " " + from;
        String toDateTime =  dateString + " " + to;
        long fromDateMils = 0;
        long toDateMils = 0;
        long checkDateMils = 0;
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(simpleDateFormat.parse(toDateTime));
            toDateMils = c.getTimeInMillis();
            c.setTime(simpleDateFormat.parse(fromDateTime));
            fromDateMils = c.getTimeInMillis();
            // There are two candidate windows: the 24 hours ending at today's to, and the 24 hours
            // starting at today's from.
            long dayMil24HourLater = toDateMils - 24* 60 * 60 * 1000;
            long dayMilInTomorow = fromDateMils + 24* 60 * 60 * 1000;
            long[] dateWindow = new long[2];
            long now = System.currentTimeMillis();


            // Example with from and to both 06:00. At 03:00 only this branch matches, giving
            // yesterday 06:00 to today 06:00. At 08:00 only the next branch matches, giving today
            // 06:00 to tomorrow 06:00. When both match, the later branch wins.
            if (now >= dayMil24HourLater && now < toDateMils) {
                dateWindow[0] = dayMil24HourLater;
                dateWindow[1] = toDateMils;
            }
            if(now >= fromDateMils && now < dayMilInTomorow) {
                dateWindow[0] = fromDateMils;
                dateWindow[1] = dayMilInTomorow;
            }
            c.setTime(simpleDateFormat.parse(dateTime));
            checkDateMils = c.getTimeInMillis();
            // If neither branch matched, the window stays 0 to 0, so every time fails this
            // half-open check.
            if(checkDateMils >= dateWindow[0] && checkDateMils < dateWindow[1])
            {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same window as isWithinDailyWindow. It is true when dateTime plus 24 hours lands
     * in that window, which means dateTime lies in the cycle just before the current one.
     */
    public static boolean isWithinDailyWindowOffset(String dateTime, String from, String to) {
        if(dateTime ==  null)
            return false;
        boolean result = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(new Date());
        String fromDateTime =  dateString + " " + from;
        String toDateTime =  dateString + " " + to;
        long fromDateMils = 0;
        long toDateMils = 0;
        long checkDateMils = 0;
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(simpleDateFormat.parse(toDateTime));
            toDateMils = c.getTimeInMillis();
            c.setTime(simpleDateFormat.parse(fromDateTime));
            fromDateMils = c.getTimeInMillis();
            long dayMil24HourLater = toDateMils - 24* 60 * 60 * 1000;
            long dayMilInTomorow = fromDateMils + 24* 60 * 60 * 1000;
            long[] dateWindow = new long[2];
            long now = System.currentTimeMillis();


            if (now >= dayMil24HourLater && now < toDateMils) {
                dateWindow[0] = dayMil24HourLater;
                dateWindow[1] = toDateMils;
            }
            if(now >= fromDateMils && now < dayMilInTomorow) {
                dateWindow[0] = fromDateMils;
                dateWindow[1] = dayMilInTomorow;
            }
            c.setTime(simpleDateFormat.parse(dateTime));
            // the checked time is shifted one day ahead before comparing
            checkDateMils = c.getTimeInMillis() + 24*3600*1000;
            if(checkDateMils >= dateWindow[0] && checkDateMils < dateWindow[1])
            {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
