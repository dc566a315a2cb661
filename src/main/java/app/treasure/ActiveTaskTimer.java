/*
 * Runs one shared countdown while a game detail screen is open. When it expires, it credits the
 * active_in_app task for a logged-in user, or runs a bgame browse task otherwise. startActiveTask
 * hands the expiry action to scheduleTimer, which reads the countdown length from the task
 * configuration and starts the static timer. scheduleTimer does nothing while a timer exists, so
 * the timer must be cancelled before a new countdown can start; the expiry action cancels it
 * first.
 */
package app.treasure;

import android.os.CountDownTimer;

import com.sina.engine.base.net.util.MapParser;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.bussiness.usrTask.BrowseTaskManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.Map;

public class ActiveTaskTimer {

    /**
     * Shared by every caller. Null means no countdown is pending.
     */
    private static CountDownTimer timer;

    public interface TimeoutListener {
        void onFinish2();
    }

    public static void startActiveTask(final GameDetailActivity detailActivity) {
        scheduleTimer(new TimeoutListener() {
            @Override
            public void onFinish2() {

                // Clearing the timer first lets a later startActiveTask schedule a new countdown,
                // even when neither branch below reports anything.
                cancelTimer();
                if (detailActivity != null && detailActivity.getDetailFragment() != null) {
                    if (UserManager.getInstance().isLogin()) {
                        if (UsrTaskManager.getInstance().isTaskAvailable("active_in_app")) {
                            UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                            obj.setGameid(detailActivity.getDetailFragment().getGameId());
                            // Reports one completion for the game on screen. Both result callbacks
                            // ignore the outcome.
                            UsrTaskManager.getInstance().doTaskWithTimes("active_in_app", obj, 1, false, new UsrTaskManager.DoTaskCallback() {
                                @Override
                                public void onSuccess(String completedKey, long amount, String msg) {

                                }

                                @Override
                                public void onFailure(String failedKey, String msg) {

                                }
                            });
                        }
                    } else {
                        // Users who are not logged in go through the browse task manager, keyed by
                        // the game id and the bgame type.
                        if (BrowseTaskManager.getInstance().canExecute(detailActivity.getDetailFragment().getGameId(), "bgame")) {
                            BrowseTaskManager.getInstance().executeTask(detailActivity, detailActivity.getDetailFragment().getGameId(), "bgame");

                        }
                    }

                }
            }
        });
    }

    public static void scheduleTimer(final TimeoutListener listener) {
        // An existing timer is left running, so repeated calls neither restart nor extend the
        // countdown.
        if (timer == null) {

            long interval = 0;

            Map<TaskModel, TaskStateModel> taskMap = MapParser.parseMap(UsrTaskManager.getInstance().getNormalTaskStates());
            if (taskMap != null && taskMap.size() > 0) {
                for (Map.Entry<TaskModel, TaskStateModel> entry : taskMap.entrySet()) {
                    if (entry.getKey() != null && entry.getKey().getKey() != null && entry.getKey().getKey().equals("active_in_app")) {
                        // The first active_in_app entry decides the length, multiplied by 1000 for
                        // milliseconds; for example, 30 gives a 30000 ms countdown.
                        interval = entry.getKey().getBrowsValidInterval() * 1000;
                        break;
                    }
                }
            }
            // Missing configuration or a non-positive interval falls back to 60 seconds.
            if (interval <= 0)
                interval = 60 * 1000;

            // The tick step equals the total, so onTick has no work to do and only onFinish
            // matters.
            timer = new CountDownTimer(interval, interval) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish2();
                    }
                }
            };
            System.currentTimeMillis();
            timer.start();
        }
    }

    public static void cancelTimerSafely() {
        cancelTimer();
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
