/*
 * Drives keyed tick listeners from one shared timer that ticks every second, and formats second
 * counts as day, hour, minute and second text. addListener registers a listener and creates the
 * timer on first use. The timer re-arms itself every 24 hours, so ticks continue until stopAll.
 * removeListeners drops the given keys and stops everything once no listener remains.
 */
package app.treasure;

import android.os.CountDownTimer;

import com.sina.sina973.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CountdownManager {

    public interface TickListener {
        void onTick2();
    }

    private static CountDownTimer timer;
    /**
     * A concurrent map lets listeners be added or removed while a tick is iterating the values.
     */
    private static ConcurrentHashMap<String, TickListener> listeners = new ConcurrentHashMap<>();

    public static void removeListeners(List<String> keys) {
        if(!CollectionUtils.isCollectionEmpty(keys) && timer != null) {
            // The timer is cancelled while keys are removed and started again if listeners remain.
            // start() begins a new 24-hour run.
            timer.cancel();
        }
        for (String key:keys) {
            listeners.remove(key);
        }
        if (listeners.isEmpty()) {
            stopAll();
        } else {
            if (!CollectionUtils.isCollectionEmpty(keys) && timer != null)
                timer.start();
        }
    }

    /**
     * Takes a count in seconds. Negative input gives 00:00:00. Example: 90061 splits into 1 day, 1
     * hour, 1 minute and 1 second, rendered as the day count and its suffix followed by 01:01:01.
     */
    public static String formatDuration(long value) {
        if (value < 0)
            return "00:00:00";
        //剩余天数
        long dayLeft = value / 86400;
        //剩余小时
        long hourLeft = (value - (86400L * dayLeft)) / 3600;
        //剩余分钟
        long minLeft = (value - ((3600L * hourLeft) + (86400L * dayLeft))) / 60;
        //剩余秒数
        long secLeft = value % 60;


        StringBuilder stringBuilder = new StringBuilder();
        if (dayLeft > 0)
            stringBuilder.append((dayLeft)).append("天");
        // Each field is padded to two digits. Hours stay below 24 and minutes below 60, so only
        // the day count can grow longer.
        if (hourLeft <= 0)
            stringBuilder.append("00:");
        else if(hourLeft <= 9)
            stringBuilder.append("0").append(hourLeft).append(":");
        else stringBuilder.append(hourLeft).append(":");
        if (minLeft <= 0)
            stringBuilder.append("00:");
        else if(minLeft <= 9)
            stringBuilder.append("0").append(minLeft).append(":");
        else stringBuilder.append(minLeft).append(":");
        if(secLeft <= 0)
            stringBuilder.append("00");
        else if(secLeft <= 9)
            stringBuilder.append("0").append(secLeft);
        else stringBuilder.append(secLeft);
        String remaining = stringBuilder.toString();
        return remaining;
    }



    public static void addListener(String key, TickListener listener) {
        // A null listener is not stored, but the call still starts the timer if none is running.
        if (listener != null)
            listeners.put(key, listener);
        if (timer == null) {
            timer = new CountDownTimer(24L * 3600 * 1000, 1000) {
                @Override
                public void onFinish() {
                    // Restarting on finish keeps the 24-hour timer going until stopAll nulls it.
                    if (timer != null)
                        timer.start();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // An exception from one listener ends dispatch for this tick, so listeners not
                    // yet reached are skipped.
                    try {
                        for (TickListener tickListener : listeners.values()) {
                            tickListener.onTick2();
                        }
                    } catch (Exception ignored) {

                    }

                }
            }.start();
        }

    }


    public static void stopAll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        listeners.clear();
    }
}
