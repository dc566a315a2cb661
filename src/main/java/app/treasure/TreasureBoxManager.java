/*
 * Tracks progress through a sequence of timed treasure boxes whose intervals and rewards come from
 * the dig_treasure_box task configuration. index points at the box being timed. startTimer runs a
 * one-second countdown for it and posts PlaybackState events over EventBus: the remaining time on
 * each tick, playing when a box finishes, and checked when no box is left. remainingMillis
 * survives cancelTimer, so resume continues a paused box. reset and the finish handler clear it,
 * so the next start loads a full interval. isExhausted and isAllCollected overwrite index from the
 * server count.
 */
package app.treasure;

import android.os.CountDownTimer;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.returnmodel.TreasureBoxConf;
import com.sina.sina973.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import app.model.PlaybackState;

import java.util.Map;

public class TreasureBoxManager {
    /**
     * Position in the box list. It points at the box being timed, which is also the number of
     * boxes already passed.
     */
    private int index = 0;
    /**
     * -1 before any countdown, positive while a countdown runs or is paused, and 0 once a box has
     * finished.
     */
    private long remainingMillis = -1;
    private long currentInterval = 0;
    /**
     * Static, while index and remainingMillis live on the singleton instance.
     */
    private static CountDownTimer timer;

    private static TreasureBoxManager instance;

    private TreasureBoxManager() {
    }


    /**
     * Returns the excuse count from the task state, or 0 when the entry, its box configuration or
     * its state is missing.
     */
    private int fetchExcuseCount() {
        int excuse_count = 0;

        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");


        if (entryRaw == null)
            return 0;
        TaskModel taskModel = entryRaw.getKey();
        TaskStateModel state = entryRaw.getValue();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null)
            return 0;

        if (state == null)
            return 0;
        excuse_count = state.getExcuseCount();
        return excuse_count;
    }

    public static TreasureBoxManager getInstance() {
        if (instance == null) {
            synchronized (TreasureBoxManager.class) {
                if (instance == null) {
                    instance = new TreasureBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns that box's validInterval times 1000; for example, 300 gives 300000 ms. It returns -1
     * when index is past the last box, and 0 when the data or that box is missing.
     */
    private long getIntervalMillis(int index) {
        long interval = 0;
        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
        if (entryRaw == null)
            return interval;
        TaskModel taskModel = entryRaw.getKey();
        TaskStateModel state = entryRaw.getValue();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null || taskModel.getTreasureBoxConf().size() == 0)
            return interval;
        if (state == null)
            return interval;
        if (index >= taskModel.getTreasureBoxConf().size())
            return -1;
        if (taskModel.getTreasureBoxConf().get(index) == null)
            return interval;

        interval = taskModel.getTreasureBoxConf().get(index).getValidInterval() * 1000;
        return interval;
    }

    private void startCountdown(final int total, Map.Entry<TaskModel, TaskStateModel> entryRaw) {
        if (timer != null) {
            timer.cancel();
        }

        // A paused countdown keeps its remaining time. Only a fresh start loads the full interval
        // of box index, and the caller must have checked that index is in range.
        if (remainingMillis <= 0) {
            remainingMillis = entryRaw.getKey().getTreasureBoxConf().get(index).getValidInterval() * 1000;
        }

        // The timer is created here, but startTimer is what starts it.
        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                PlaybackState state = new PlaybackState();
                state.setDuration(millisUntilFinished);
                state.setPlaying(false);
                EventBus.getDefault().post(state);
            }

            @Override
            public void onFinish() {
                // Moving to the next box and zeroing remainingMillis makes isFinished true, and
                // makes the next startTimer load the new box's full interval.
                index++;
                remainingMillis = 0;
                PlaybackState state = new PlaybackState();
                state.setPlaying(true);
                EventBus.getDefault().post(state);
            }
        };
    }

    public void refresh() {
        index = fetchExcuseCount();
    }

    public int getIndex() {
        return index;
    }


    public long getCurrentInterval() {
        int i = index;
        // Recomputed on every call from the current index, so it follows index changes made by
        // refresh or by the status checks.
        currentInterval = getIntervalMillis(i);
        return currentInterval;
    }

    public long getAmount() {
        long value = 0;
        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
        if (entryRaw == null)
            return value;
        TaskModel taskModel = entryRaw.getKey();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null || taskModel.getTreasureBoxConf().size() == 0)
            return value;
        // Rewards come from box index - 1, the last box passed. With 3 boxes, index 2 reads box 1,
        // and index 3 or more reads box 2, the last one.
        if (index <= 0) {
            return value;
        }
        if (index >= taskModel.getTreasureBoxConf().size())
            value = taskModel.getTreasureBoxConf().get(taskModel.getTreasureBoxConf().size() - 1).getAmount();
        else {
            if (taskModel.getTreasureBoxConf().get(index - 1) == null)
                return value;
            value = taskModel.getTreasureBoxConf().get(index - 1).getAmount();
        }
        return value;
    }

    /**
     * Extra amount of box index - 1. Unlike getAmount, an index above the list size gives 0; only
     * index == size reads the last box.
     */
    public long getExtraAmount() {
        long value = 0;
        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
        if (entryRaw == null)
            return value;
        TaskModel taskModel = entryRaw.getKey();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null || taskModel.getTreasureBoxConf().size() == 0)
            return value;
        if (index <= 0) {
            return value;
        }
        if (index > taskModel.getTreasureBoxConf().size())
            return value;
        else {
            if (taskModel.getTreasureBoxConf().get(index - 1) == null)
                return value;
            value = taskModel.getTreasureBoxConf().get(index - 1).getExraAmount();
        }
        return value;
    }

    public boolean isFinished() {
        // Only the finish handler sets remainingMillis to 0, so this stays false until a box
        // completes.
        return isTaskAvailable() && remainingMillis == 0;
    }

    public boolean isExhausted() {
        if (isTaskAvailable()) {
            Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
            if (entryRaw == null) {
                return true;
            }
            TaskStateModel state = entryRaw.getValue();
            if (null == state) {
                return true;
            }
            int i = state.getExcuseCount();

            // As a side effect, index is overwritten with the server's excuse count.
            index = i;
            if (i == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isCountingDown() {
        // Also true for a paused countdown, because cancelTimer leaves remainingMillis unchanged.
        return isTaskAvailable() && remainingMillis > 0;
    }

    public boolean isAllCollected() {
        if (isTaskAvailable()) {
            Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
            if (entryRaw == null) {
                return true;
            }
            TaskStateModel state = entryRaw.getValue();
            if (null == state) {
                return true;
            }


            TaskModel taskModel = entryRaw.getKey();
            if (taskModel == null || taskModel.getTreasureBoxConf() == null || taskModel.getTreasureBoxConf().size() == 0)
                return true;
            int i = state.getExcuseCount();
            index = i;
            // Every box counts as collected once the excuse count reaches the list size; index is
            // updated here as well.
            if (i >= taskModel.getTreasureBoxConf().size())
                return true;
        }
        return false;
    }

    public boolean isTaskAvailable() {
        return UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box") != null;
    }

    /**
     * Cancels without clearing the timer reference or remainingMillis, which is what lets resume
     * continue the same box.
     */
    public synchronized void cancelTimer(){
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Keeps the timer reference, so a later resume starts box 0 from its full interval.
     */
    public void reset() {
        index = 0;
        remainingMillis = -1;
        currentInterval = 0;
        if (timer != null)
            timer.cancel();


    }

    public synchronized void resume() {
        // Resumes only if a countdown was ever created. startTimer then builds a new timer from
        // the saved remainingMillis.
        if (timer != null) {
            startTimer();
        }
    }

    public void setIndexInCycle(int i) {
        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
        if (entryRaw == null) {
            return;
        }
        TaskModel taskModel = entryRaw.getKey();
        TaskStateModel state = entryRaw.getValue();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null)
            return;
        if (state == null)
            return;

        // index takes i only when the last in-cycle time lies in the current daily cycle;
        // otherwise it becomes 1.
        if (TimeWindowUtils.isWithinDailyWindow(state.getLasttime_incycle(), taskModel.getCycle_start(), taskModel.getCycle_end())) {
            index = i;
        } else {
            index = 1;
        }
    }

    public synchronized void startTimer() {

        Map.Entry<TaskModel, TaskStateModel> entryRaw = UsrTaskManager.getInstance().findNormalTaskEntry("dig_treasure_box");
        if (entryRaw == null) {
            return;
        }
        TaskModel taskModel = entryRaw.getKey();
        TaskStateModel state = entryRaw.getValue();
        if (taskModel == null || taskModel.getTreasureBoxConf() == null || taskModel.getTreasureBoxConf().size() == 0)
            return;
        if (state == null)
            return;
        // Past the last box nothing is timed, and a checked event is posted instead.
        if (index < taskModel.getTreasureBoxConf().size()) {
            startCountdown(taskModel.getTreasureBoxConf().size(), entryRaw);
            timer.start();
            // Stores the start time in preferences under AppBrowse and record_day.
            PreferenceUtils.putLong(RunningEnvironment.getInstance().getApplication(), "AppBrowse", "record_day", System.currentTimeMillis());
        } else {
            PlaybackState state1 = new PlaybackState();
            state1.setChecked(true);
            EventBus.getDefault().post(state1);
        }
    }
}
