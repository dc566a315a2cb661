/*
 * Tracks how long non-system apps run in the foreground and reports that time, in minutes, for a
 * play-game task. One instance is built during class initialization. It listens for the app coming
 * to the foreground and for the user-state-loaded event, and each of these starts a background
 * thread with a task object holding this manager. updateInstalledAppRunningState loads the stored
 * per-package records, clears those outside the current 4 a.m. day and reads system usage
 * statistics from the start of that day. It then computes each package's unreported time, attaches
 * remote game ids, rewrites the db4o store and passes the list to consumeInstalledAppRunningTime,
 * which submits one task request.
 */
package com.sina.sina973.utils;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.bussiness.task.TaskManager;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.event.account.LoadUserStateFinishEvent;
import com.sina.sina973.requestmodel.DoTaskRequestModel;
import com.sina.sina973.returnmodel.InstalledAppRunningModel;
import com.sina.sina973.sharesdk.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayGameTaskManager implements AppForegroundMonitor.ForegroundListener, Serializable {

    protected static PlayGameTaskManager mInstance;
    private Context mContext;
    /**
     * Stays false until LoadUserStateFinishEvent arrives; while false,
     * consumeInstalledAppRunningTime returns its input untouched and sends nothing.
     */
    private boolean userLoadFinish;

    static {
        if (mInstance != null) {
            AppForegroundMonitor.unregisterListener(mInstance);
            RunningEnvironment.getInstance().removeManager(mInstance);
        }
        // Runs once, when the class is first initialized, so getInstance returns this object from
        // the first call. Registering with the default EventBus is what lets loadUserStateFinish
        // receive events.
        mInstance = new PlayGameTaskManager();
        mInstance.mContext = RunningEnvironment.getInstance().getApplicationContext();
        mInstance.userLoadFinish = false;
        RunningEnvironment.getInstance().addManager(mInstance);
        AppForegroundMonitor.registerListener(mInstance);
        EventBus.getDefault().register(mInstance);
    }

    public static PlayGameTaskManager getInstance() {
        return mInstance;
    }

    @Override
    public void onApplicationEnterForeground(Activity activity) {
        // Each foreground callback starts a new thread, so several can run at once if the app
        // returns to the foreground quickly.
        new Thread(new ForegroundRunningStateTask(this)).start();
    }

    @Override
    public void onApplicationEnterBackground(Activity activity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUserStateFinish(LoadUserStateFinishEvent event) {
        // The flag is set before the thread starts, so the task started here already sees
        // consumption enabled.
        userLoadFinish = true;
        new Thread(new UserLoadedRunningStateTask(this)).start();
    }


    /**
     * 消耗应用启动时长
     */
    public List<InstalledAppRunningModel> consumeInstalledAppRunningTime(List<InstalledAppRunningModel> list) {
        // Returns the input list unchanged before user state has loaded, when the user is not
        // logged in or the task is invalid, or when the list is null or empty. Otherwise it
        // returns a new list holding the same model objects, with the pending duration of each
        // counted entry set to zero, so the caller's models change too.
        List<InstalledAppRunningModel> newList = new ArrayList<InstalledAppRunningModel>();
        if (!userLoadFinish) {
            return list;
        } else if (!UserManager.getInstance().isLogin() || !TaskManager.getInstance().isPlayGameTaskValid()) {
            Logger.debug("PlayGameTaskManager", "User not login or playGameTask is not valid");
        } else if (list != null && list.size() > 0) {
            newList.addAll(list);

            List<HashMap<String, String>> arrs = new ArrayList<HashMap<String, String>>();
            int total_times = 0;
            for (int i = 0; i < newList.size(); i++) {
                InstalledAppRunningModel model = newList.get(i);
                // Entries without a game id are not reported and keep their pending duration, as
                // do those with nothing pending.
                if (TextUtils.isEmpty(model.getGame_id()) || model.getWaitConsumeDuration() <= 0) {
                    if (TextUtils.isEmpty(model.getGame_id())) {
                        Logger.debug("PlayGameTaskManager", "consumeInstalledAppRunningTimeWithInterval gameid is empty");
                    } else if (model.getWaitConsumeDuration() <= 0) {
                        Logger.debug("PlayGameTaskManager", "consumeInstalledAppRunningTimeWithInterval WaitConsumeDuration <= 0");
                    }
                } else {
                    // Rounds up to whole minutes: 150000 ms gives 2 by division, and the 30000 ms
                    // remainder makes it 3; exactly 120000 ms stays 2.
                    long minute = model.getWaitConsumeDuration() / 60000;
                    if (model.getWaitConsumeDuration() - minute * 60000 > 0) {
                        minute++;
                    }
                    // One map per counted game; the list of maps is serialized with fastjson into
                    // the request's addition field.
                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap.put("gameid", model.getGame_id());
                    hmap.put("game_package", model.getPackage_name());
                    arrs.add(hmap);

                    // minute is a long and total_times an int, so += narrows the sum back to int.
                    total_times += minute;
                    // The duration is zeroed before the outcome of the request is known; the
                    // callback receives newList holding these same models.
                    model.setWaitConsumeDuration(0);
                }
            }

            Logger.debug("PlayGameTaskManager", "consumeInstalledAppRunningTimeWithInterval total_times = " + total_times);
            // No doTask call is made when every entry was skipped.
            if (total_times > 0) {
                DoTaskRequestModel mDoTaskModel = new DoTaskRequestModel("", "");
                mDoTaskModel.setTask_key("android_play_game");
                mDoTaskModel.setTimes(total_times);
                String str = JSON.toJSONString(arrs);
                if (!TextUtils.isEmpty(str)) {
                    mDoTaskModel.setAddition(str);
                }
                // PlayGameTaskCallback receives this manager and newList.
                TaskManager.getInstance().doTask(mDoTaskModel, new PlayGameTaskCallback(this, newList));
            }
            list = newList;
        }
        return list;
    }


    /**
     * Synchronized on the instance, so concurrent callers run one after another. Below API 21 it
     * does nothing, since UsageStatsManager first appears there.
     */
    final synchronized void updateInstalledAppRunningState() {
        if (Build.VERSION.SDK_INT >= 21) {
            Logger.debug("PlayGameTaskManager", "updateInstalledAppRunningState 11");
            // The counting day runs from 4 a.m. to 4 a.m.: d is today's 4 a.m., beforeTime is
            // tomorrow's and previousDayTime is yesterday's, all in the default time zone.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            //当天4点
            Calendar cd = new GregorianCalendar(year, month, day, 4, 0, 0);
            final long beforeTime = cd.getTimeInMillis() + 24 * 3600 * 1000;
            final long previousDayTime = cd.getTimeInMillis() - 24 * 3600 * 1000;
            Date d = cd.getTime();
            Date dafterTime = new Date(beforeTime);
            Date dpreviousDayTime = new Date(previousDayTime);
            Date now_d = new Date();
            // 统计起始时间：当前统计周期开始的4点
            Date beginDate = now_d.compareTo(d) != -1 && now_d.compareTo(dafterTime) == -1 ? d : (now_d.compareTo(dpreviousDayTime) != -1 && now_d.compareTo(d) == -1 ? dpreviousDayTime : d);

            // Stored records are read fresh from db4o; if opening or querying fails, an empty list
            // comes back.
            List<InstalledAppRunningModel> mList = getList();
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    InstalledAppRunningModel model = mList.get(i);
                    // The branches below clear every record whose last update falls outside the
                    // window containing now, so earlier usage is not carried into a new day.
                    // Records updated inside the window keep their data.
                    Date lastUpdateTime = model.getLastUpdateTime();
                    if (lastUpdateTime == null) {
                        //never update
                        model.clearData();
                    } else if (now_d.compareTo(d) != -1 && now_d.compareTo(dafterTime) == -1) {
                        //当天
                        if (lastUpdateTime.compareTo(d) == -1 || lastUpdateTime.compareTo(dafterTime) != -1) {
                            model.clearData();
                        }
                    } else if (now_d.compareTo(dafterTime) != -1) {
                        Logger.debug("", "error");
                        model.clearData();
                    } else if (now_d.compareTo(dpreviousDayTime) == -1) {
                        Logger.debug("", "error");
                        model.clearData();
                    } else if (lastUpdateTime.compareTo(dpreviousDayTime) == -1 || lastUpdateTime.compareTo(d) != -1) {
                        //前一天
                        if (lastUpdateTime.compareTo(dpreviousDayTime) == -1) {
                            model.clearData();
                        } else {
                            Logger.debug("", "error");
                            model.clearData();
                        }
                    }
                }
            }
            // The store is wiped and rewritten with the cleaned records, so these resets persist
            // even if a later step returns early.
            delDB();//先清空本地
            save(mList);

            //是否需要采集设备游戏的时长信息
            if (!PreferenceUtils.getValue(RunningEnvironment.getInstance().getApplicationContext(), "setting", "record_game_tiem", false)
                    || !UsageAccessUtils.hasUsageAccess(RunningEnvironment.getInstance().getApplicationContext())) {
                // Collection stops here unless the "record_game_tiem" setting (default false) is
                // on and usage access is granted.
                Logger.debug("PlayGameTaskManager", "updateInstalledAppRunningState 22");
                return;
            }

            ArrayList<String> mPackageNameList = InstalledAppManager.getInstance().getNonSystemPackageNames();
            if (mPackageNameList == null || mPackageNameList.size() <= 0) {
                Logger.debug("PlayGameTaskManager", "no access to non-system applications");
                return;
            }
            // Each returned model carries one usage bucket per package, measured from beginDate.
            final ArrayList<InstalledAppRunningModel> mSystemRunningEventsList = getSystemAppRunningTimeWithAppListFromBeginTime(mPackageNameList, beginDate);
            if (mSystemRunningEventsList == null || mSystemRunningEventsList.size() <= 0) {
                Logger.debug("PlayGameTaskManager", "all install app's running time is empty");
                return;
            }

            // Fresh stats are split by whether a stored record with the same package exists, found
            // by a linear search of the stored list.
            List<InstalledAppRunningModel> nMatch = new ArrayList<InstalledAppRunningModel>();
            List<InstalledAppRunningModel> hasMatch = new ArrayList<InstalledAppRunningModel>();
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mSystemRunningEventsList.size(); i++) {
                    InstalledAppRunningModel nAppModel = mSystemRunningEventsList.get(i);

                    int index = -1;
                    for (int j = 0; j < mList.size(); j++) {
                        if (nAppModel.getPackage_name().equals(mList.get(j).getPackage_name())) {
                            index = j;
                            break;
                        }
                    }
                    if (index == -1) {
                        //在记录的列表中没有找到，则统计其全部前台时长
                        nAppModel.setGame_id("");
                        nAppModel.setLastUpdateTime(now_d);
                        // A package with no stored record owes all its foreground time since the
                        // window start.
                        nAppModel.setWaitConsumeDuration(nAppModel.getTotalTimeInForeground());
                        nMatch.add(nAppModel);
                    } else {
                        InstalledAppRunningModel oldModel = mList.get(index);
                        nAppModel.setGame_id(oldModel.getGame_id());
                        // Pending time grows by the increase in the system's foreground total
                        // since the last run. For example, a stored total of 600000 ms with 60000
                        // pending, and a new total of 900000, gives 360000 pending. If the total
                        // did not grow, the old pending amount carries over unchanged.
                        long old_time = oldModel.getTotalTimeInForeground();
                        long time = nAppModel.getTotalTimeInForeground();
                        // A stored record with no update time takes the whole current total as
                        // pending.
                        if (oldModel.getLastUpdateTime() == null) {
                            //从未被更新过,第一次运行程序，存入的只是一开始的时间
                            nAppModel.setLastUpdateTime(now_d);
                            nAppModel.setWaitConsumeDuration(time);
                        } else {
                            //不是第一次运行程序
                            nAppModel.setLastUpdateTime(now_d);
                            nAppModel.setWaitConsumeDuration(oldModel.getWaitConsumeDuration());
                            if (time > old_time) {
                                nAppModel.increaseWaitConsumeDuration(time - old_time);
                            } else if (time == old_time) {
                                Logger.debug("PlayGameTaskManager", "");
                            } else {
                                Logger.debug("PlayGameTaskManager", "");
                            }
                        }
                        hasMatch.add(nAppModel);
                    }
                }
            } else {
                // With no stored records, every package is treated as new.
                nMatch.addAll(mSystemRunningEventsList);

                for (int i = 0; i < nMatch.size(); i++) {
                    InstalledAppRunningModel nAppModel = nMatch.get(i);
                    nAppModel.setGame_id("");
                    nAppModel.setLastUpdateTime(now_d);
                    nAppModel.setWaitConsumeDuration(nAppModel.getTotalTimeInForeground());
                }
            }

            List<InstalledAppRunningModel> listAll = new ArrayList<InstalledAppRunningModel>();
            listAll.addAll(hasMatch);
            listAll.addAll(nMatch);
            // Game ids come from the remote package-to-id map; entries left without one are
            // skipped by consumeInstalledAppRunningTime.
            List<InstalledAppRunningModel> finalList = handleLocalGameListAndRemote(listAll, RemoteGameListManager.getInstance().getPackageGameIdMap());
            // The store is rewritten with the merged list before consumption, and the list
            // returned by consumeInstalledAppRunningTime is not used here.
            delDB();//先清空本地
            save(finalList);
            consumeInstalledAppRunningTime(finalList);

        }

    }

    /**
     * 查询本地游戏列表，确认哪些游戏是网上已发布的游戏
     */
    private List<InstalledAppRunningModel> handleLocalGameListAndRemote(List<InstalledAppRunningModel> mList, HashMap<String, String> remotemap) {
        // Builds a new list over the same model objects, so game ids are set on the caller's
        // models. If the remote map is null or empty, every model keeps its current game id.
        // Otherwise each id is reset first, so a package missing from the map loses its id.
        ArrayList<InstalledAppRunningModel> newList = new ArrayList<InstalledAppRunningModel>();
        if (mList != null && mList.size() > 0) {
            newList.addAll(mList);

            if (remotemap != null && remotemap.size() > 0) {
                for (int i = 0; i < newList.size(); i++) {
                    InstalledAppRunningModel model = newList.get(i);
                    model.setGame_id("");

                    if (remotemap != null && !TextUtils.isEmpty(remotemap.get(model.getPackage_name()))) {
                        model.setGame_id(remotemap.get(model.getPackage_name()));
                    } else {
                        Logger.debug("PlayGameTaskManager", "handleLocalGameListAndRemote package = " + model.getPackage_name() + " gameid = empty");
                    }
                }
            }
        }

        return newList;
    }

    /**
     * Returns one model per requested package that has a usage bucket whose last timestamp falls
     * in [mPreViousDate, now); packages without such a bucket are absent. A null or non-past start
     * date gives a zero-filled model for each requested package. No packages, an SDK below 21, or
     * an empty query all yield an empty list.
     */
    private ArrayList<InstalledAppRunningModel> getSystemAppRunningTimeWithAppListFromBeginTime(ArrayList<String> packageNames, Date mPreViousDate) {
        final ArrayList<InstalledAppRunningModel> systemRunningTimeModelList;
        if (packageNames == null || packageNames.size() == 0) {
            systemRunningTimeModelList = new ArrayList<InstalledAppRunningModel>();
        } else {
            systemRunningTimeModelList = new ArrayList<InstalledAppRunningModel>();

            if (mPreViousDate == null || mPreViousDate.compareTo(new Date()) != -1) {
                for (int j = 0; j < packageNames.size(); j++) {
                    String packageName = packageNames.get(j);
                    systemRunningTimeModelList.add(new InstalledAppRunningModel(packageName, 0, 0, 0, 0));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    UsageStatsManager mUsageStatsManager = (UsageStatsManager) RunningEnvironment.getInstance().getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                    long time = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mPreViousDate);
                    // INTERVAL_BEST lets the system choose the bucket size, so one package can
                    // appear in several buckets.
                    final List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            calendar.getTimeInMillis(), time);
                    if (stats != null && stats.size() != 0) {
                        HashMap<String, UsageStats> mHashMapEvent = new HashMap<String, UsageStats>();

                        for (int i = 0; i < stats.size(); i++) {
                            UsageStats usageStats = stats.get(i);
                            if (TextUtils.isEmpty(usageStats.getPackageName())) {
                                continue;
                            }
                            if (packageNames.contains(usageStats.getPackageName())) {
                                // Only buckets whose last timestamp lies inside the window count.
                                // Among several, the one with the latest last timestamp is kept
                                // rather than summed: buckets ending at 09:00 and 11:00 keep only
                                // the 11:00 bucket's foreground total.
                                if (usageStats.getLastTimeStamp() >= calendar.getTimeInMillis() && usageStats.getLastTimeStamp() < time) {
                                    //取最近的时间
                                    if (!mHashMapEvent.containsKey(usageStats.getPackageName())) {
                                        mHashMapEvent.put(usageStats.getPackageName(), usageStats);
                                    } else {
                                        UsageStats tempModel = mHashMapEvent.get(usageStats.getPackageName());
                                        if (usageStats.getLastTimeStamp() > tempModel.getLastTimeStamp()) {
                                            tempModel = usageStats;
                                        }
                                        mHashMapEvent.remove(usageStats.getPackageName());
                                        mHashMapEvent.put(usageStats.getPackageName(), tempModel);
                                    }
                                }
                            }
                        }

                        Set set = mHashMapEvent.entrySet();  //通过hashmap的entryset()方法返回一个set集合
                        Iterator it = set.iterator();  //同样的调用set集合的iterator()方法，返回一个iterator。

                        UsageStats usageStats;
                        while (it.hasNext())    //调用hasNext方法，返回是否有下一个元素
                        {
                            Map.Entry entry;
                            entry = (Map.Entry) it.next();  //取下一个元素
                            usageStats = (UsageStats) entry.getValue();
                            // Foreground time, first and last timestamps and last-used time are
                            // all copied from the chosen bucket.
                            systemRunningTimeModelList.add(new InstalledAppRunningModel(usageStats.getPackageName(), usageStats.getTotalTimeInForeground(), usageStats.getFirstTimeStamp(), usageStats.getLastTimeStamp(), usageStats.getLastTimeUsed()));
                            Logger.debug("PlayGameTaskManager", "package = " + usageStats.getPackageName() + " and runtime = " + usageStats.getTotalTimeInForeground() + " and first_stamp = " + usageStats.getFirstTimeStamp() + " and last_stamp = " + usageStats.getLastTimeStamp() + " and last_used = " + usageStats.getLastTimeUsed());
                        }

                    }

                }
            }
        }
        return systemRunningTimeModelList;
    }


    private String getDbName() {
        // Every read and write in this class uses this one db4o path.
        return DBConstant.INSTALLED_APP_RUNNING_STATE_LIST.getPath();
    }

    final void delDB() {
        // Removes every stored record.
        new Db4oHelper(getDbName()).deleteAll();
    }

    /**
     * Deletes stored records whose package name matches one in the list; exceptions are printed
     * and not rethrown, and the session is closed in finally.
     */
    private void deleteList(final List<InstalledAppRunningModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        Db4oHelper dbSession = null;
        try {
            dbSession = new Db4oHelper(getDbName()).open();
            for (final InstalledAppRunningModel model : list) {
                dbSession.delete(new Predicate<InstalledAppRunningModel>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(InstalledAppRunningModel cachingModel) {
                        return model.getPackage_name().equals(cachingModel.getPackage_name());
                    }
                }, InstalledAppRunningModel.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbSession != null) dbSession.close();
        }
    }

    /**
     * Inserts or updates each model, treating a stored record as the same when its package name
     * matches. An exception ends the loop, so later models in the list are not saved.
     */
    final void save(List<InstalledAppRunningModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        Db4oHelper dbSession = null;
        try {
            dbSession = new Db4oHelper(getDbName()).open();
            for (final InstalledAppRunningModel model : list) {
                dbSession.saveOrUpdate(model, new Predicate<InstalledAppRunningModel>() {

                    @Override
                    public boolean match(InstalledAppRunningModel oldModel) {
                        if (oldModel == null) {
                            return false;
                        } else if (oldModel.getPackage_name().equals(model.getPackage_name())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, InstalledAppRunningModel.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbSession != null) dbSession.close();
        }
    }

    /**
     * Returns all stored records in the order set by InstalledAppRunningComparison. On failure it
     * returns an empty list, because addAll runs only after the query succeeds.
     */
    private List<InstalledAppRunningModel> getList() {
        final List<InstalledAppRunningModel> objList = new ArrayList<InstalledAppRunningModel>();
        Db4oHelper dbSession = null;
        try {
            dbSession = new Db4oHelper(getDbName()).open();
            List<InstalledAppRunningModel> mList = dbSession.query(new Predicate<InstalledAppRunningModel>() {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean match(InstalledAppRunningModel model) {
                    return true;
                }
            }, new InstalledAppRunningComparison(this));
            objList.addAll(mList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbSession != null) dbSession.close();
        }
        return objList;
    }

}
