/*
 * Keeps an in-memory synchronized list of game detail models, mirrored in a db4o database, and
 * receives new games as a DownloadObserver. The lazily created singleton starts a thread pool in
 * its constructor and, on that pool, merges stored games into the list. onGameDetail moves a game
 * to the front and saves it. removeGames cancels downloads, deletes files and drops entries, and
 * fetchGames hands a sorted list to a callback. Most methods are synchronized on the instance, so
 * list changes and database calls run one at a time. Each database call acquires the pooled helper
 * by path and releases it, then closes it only when the pool reports no other user.
 */
package com.sina.sina973.bussiness.downloader;

import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.Db4oConnectionPool;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameInfoDbManager implements DownloadObserver {

    private int cpuCount;

    private BlockingQueue<Runnable> taskQueue;

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile GameInfoDbManager instance;

    /**
     * Static and assigned only while the singleton is built, and every background task of this
     * class is queued on it.
     */
    static ExecutorService executor;

    /**
     * The field is reassigned by mergeGamesFromDb and sortGames, and sortGames sets it to null
     * when the list is empty, so it must be re-read rather than cached.
     */
    private List<EvreFenGameDetailModel> gameDetails;

    private GameInfoDbManager() {
        cpuCount = Runtime.getRuntime().availableProcessors();
        gameDetails = Collections.synchronizedList(new ArrayList<EvreFenGameDetailModel>());
        taskQueue = new LinkedBlockingQueue<>();
        loadInitialGames();
    }

    /**
     * Keeps at most one entry per non-null absId. A matching entry is removed and the new model
     * goes to index 0. Adding game A twice shows the toast once, and the second call only moves A
     * to the front.
     */
    private synchronized void addGameModel(EvreFenGameDetailModel gameDetail) {
        if(gameDetail == null) {
            return;
        }
        if(gameDetails == null) {
            gameDetails = Collections.synchronizedList(new ArrayList<EvreFenGameDetailModel>());
        }
        boolean notExist = true;
        if(!CollectionUtils.isCollectionEmpty(gameDetails)) {
            for (Iterator<EvreFenGameDetailModel> ite = gameDetails.iterator(); ite.hasNext(); ) {
                EvreFenGameDetailModel db = ite.next();
                if (db != null && db.getAbsId() != null && db.getAbsId().equals(gameDetail.getAbsId())) {
                    ite.remove();
                    notExist = false;
                    // Only the first match is removed, which is enough while the one-entry-per-id
                    // rule holds.
                    break;
                }
            }
        }
        gameDetails.add(0, gameDetail);
        if(notExist && !TextUtils.isEmpty(gameDetail.getAbsId())) {
            // This runs on an executor thread, so the toast is built and shown on the UI thread.
            RunningEnvironment.getInstance().runOnUiThread(() -> {
                CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                toast.setMessage("已加入“游戏管理-下载队列”");
                toast.show();
            });
        }
    }

    private synchronized void deleteGameFromDb(final String id) {
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getDbPath());
        try {
            db4oHelper.open();
            db4oHelper.delete(new Predicate<EvreFenGameDetailModel>() {

                @Override
                public boolean match(EvreFenGameDetailModel model) {
                    // A null id matches nothing, so nothing is deleted.
                    return id != null && model != null && id.equals(model.getAbsId());
                }
            }, EvreFenGameDetailModel.class.getName());

        } finally {
            Db4oConnectionPool.getInstance().release(getDbPath());
            // close the database only when no other user still holds it
            if(!Db4oConnectionPool.getInstance().isInUse(getDbPath())) {
                db4oHelper.close();
            }
        }
    }

    private synchronized List<EvreFenGameDetailModel> loadGamesFromDb() {
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getDbPath());
        List<EvreFenGameDetailModel> gameDetails = new ArrayList<>();
        try {
            db4oHelper.open();
            gameDetails.addAll(db4oHelper.query(1, Integer.MAX_VALUE, new Predicate<EvreFenGameDetailModel>() {

                private static final long serialVersionUID = 1L;
                @Override
                public boolean match(EvreFenGameDetailModel model) {
                    // Accepts every stored model, so the whole stored set is read.
                    return true;
                }

            }));
        } finally {
            Db4oConnectionPool.getInstance().release(getDbPath());
            if(!Db4oConnectionPool.getInstance().isInUse(getDbPath())) {
                db4oHelper.close();
            }
        }

        return gameDetails;
    }

    private String getDbPath() {
        return DBConstant.DOWN_LOAD_DAB_NAME.getPath();
    }

    public static GameInfoDbManager getInstance() {
        if (instance == null) {
            synchronized (GameInfoDbManager.class) {
                if (instance == null) {
                    instance = new GameInfoDbManager();
                }
            }
        }
        return instance;
    }

    private void loadInitialGames() {
        // With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never grows past its core
        // size, so at most cpuCount tasks run at once.
        executor = new ThreadPoolExecutor(cpuCount, cpuCount * 2, 1, TimeUnit.SECONDS,
                taskQueue);
        // This merges the copy loaded from the database into the list, keeping games added meanwhile.
        executor.execute(() -> mergeGamesFromDb());
    }

    /**
     * In-memory copies win over stored ones and stay in front. With memory [B, C] and database [A,
     * B], stored B is dropped and the list becomes [B, C, A].
     */
    private synchronized void mergeGamesFromDb() {
        List<EvreFenGameDetailModel> loaded = loadGamesFromDb();
        if (!CollectionUtils.isCollectionEmpty(gameDetails)) {
            for (EvreFenGameDetailModel model : gameDetails) {
                for (Iterator<EvreFenGameDetailModel> ite = loaded.iterator(); ite.hasNext(); ) {
                    EvreFenGameDetailModel db = ite.next();
                    if (model != null && db != null && db.getAbsId() != null && db.getAbsId().equals(model.getAbsId())) {
                        ite.remove();
                    }
                }
            }
            loaded.addAll(0, gameDetails);
        }
        gameDetails = Collections.synchronizedList(loaded);
    }

    private synchronized void saveGameToDb(final EvreFenGameDetailModel gameDetail) {
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getDbPath());
        try {
            db4oHelper.open();
            // Captured as a final local for the anonymous predicate.
            final String id = gameDetail.getAbsId();
            db4oHelper.update(gameDetail, new Predicate<EvreFenGameDetailModel>() {

                @Override
                public boolean match(EvreFenGameDetailModel model) {
                    // Besides the matching id, stored entries that are null or have no absId are
                    // also selected for the update.
                    if (model == null) {
                        return true;
                    }
                    if (model.getAbsId() == null) {
                        return true;
                    }
                    if (model.getAbsId().equals(id)) {
                        return true;
                    }
                    return false;
                }

            }, EvreFenGameDetailModel.class.getName());

        } finally {
            Db4oConnectionPool.getInstance().release(getDbPath());
            if(!Db4oConnectionPool.getInstance().isInUse(getDbPath())) {
                db4oHelper.close();
            }
        }
    }

    private synchronized void sortGames() {
        // The list is replaced by the games that have a matching download record. Games without
        // one are dropped, and an empty list becomes null.
        gameDetails = attachDownloadRecords();
        if(CollectionUtils.isCollectionEmpty(gameDetails)) {
            return;
        }
        // most recently updated (or created) first
        Collections.sort(gameDetails, new Comparator<EvreFenGameDetailModel>() {
            @Override
            public int compare(EvreFenGameDetailModel m1, EvreFenGameDetailModel m2) {
                DownloadRecord r1 = m1.getDownloadRecord(),
                        r2 = m2.getDownloadRecord();
                if(r1 == null || r2 == null) {
                    if(r1 == null) {
                        return -1;
                    } else if(r2 == null) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                // The update time is used unless it is zero or negative, in which case the create
                // time is used. With r1 (update 0, create 100) and r2 (update 200), compare(200,
                // 100) is positive, so r2 sorts before r1.
                long time1 = r1.getUpdateTime() <= 0 ? r1.getCreateTime() : r1.getUpdateTime();
                long time2 = r2.getUpdateTime() <= 0 ? r2.getCreateTime() : r2.getUpdateTime();
                return Long.compare(time2, time1);
            }
        });
        // games whose download state is 3 are moved to the front
        List<EvreFenGameDetailModel> finishedInSorted = new ArrayList<EvreFenGameDetailModel>();
        for(EvreFenGameDetailModel model : gameDetails) {
            if(model != null && model.getDownloadRecord() != null) {
                if(model.getDownloadRecord().getDownloadState() == 3) {
                    finishedInSorted.add(model);
                }
            }
        }
        // removeAll then addAll(0) keeps the time order within both groups: state-3 games come
        // first, then the rest.
        gameDetails.removeAll(finishedInSorted);
        gameDetails.addAll(0, finishedInSorted);
    }

    /**
     * Builds a new list in the order of the download manager's records, copied into an ArrayList
     * before iterating. Each record is set on the first game whose absId equals its game id. Games
     * with an empty absId, and records with an empty game id, are never paired.
     */
    private synchronized List<EvreFenGameDetailModel> attachDownloadRecords() {
        if(CollectionUtils.isCollectionEmpty(gameDetails)) {
            return null;
        }
        Collection<DownloadRecord> records = new ArrayList<DownloadRecord>(DownloadManager.getInstance().getAllRecords());
        List<EvreFenGameDetailModel> layerDetails = new ArrayList<>();
        for(DownloadRecord record : records) {
            for(EvreFenGameDetailModel model : gameDetails) {
                if(TextUtils.isEmpty(model.getAbsId()) || TextUtils.isEmpty(record.getGameId())) {
                    continue;
                }
                if(model.getAbsId().equals(record.getGameId())) {
                    model.setDownloadRecord(record);
                    layerDetails.add(model);
                    break;
                }
            }
        }
        return layerDetails;
    }

    @Override
    public void onGameDetail(EvreFenGameDetailModel model) {
        // Both steps run in one task, so the list is updated before the database save.
        executor.execute(() -> {
            addGameModel(model);
            saveGameToDb(model);
        });
    }

    public synchronized void removeGame(EvreFenGameDetailModel model) {
        List<EvreFenGameDetailModel> models = new ArrayList<>();
        models.add(model);
        removeGames(models);
    }

    /**
     * A matched game is removed only when its download task is cancelled successfully. Games with
     * no download record, or whose cancel fails, stay in the list and the database.
     */
    public synchronized void removeGames(List<EvreFenGameDetailModel> models) {
        if(CollectionUtils.isCollectionEmpty(gameDetails)) {
            return;
        }
        if(CollectionUtils.isCollectionEmpty(models)) {
            return;
        }

        List<EvreFenGameDetailModel> gamesForDeleting = new ArrayList<EvreFenGameDetailModel>();
        for(EvreFenGameDetailModel db : gameDetails) {
            for(EvreFenGameDetailModel model : models) {
                if(model != null && model.getAbsId() != null) {
                    if(db != null && model.getAbsId().equals(db.getAbsId())) {
                        gamesForDeleting.add(db);
                        break;
                    }
                }
            }
        }
        for(EvreFenGameDetailModel model : gamesForDeleting) {
            if(model == null || model.getDownloadRecord() == null) {
                continue;
            }
            if(DownloadManager.getInstance().cancelTask(model.getDownloadRecord().getId())) {
                // The file is deleted only after the task is cancelled, so no running download is
                // still writing it.
                DownloadManager.getInstance().deleteFile(model.getDownloadRecord());
            } else {
                continue;
            }
            gameDetails.remove(model);
            // The database delete is queued, so it happens after this method returns.
            executor.execute(()->{
                deleteGameFromDb(model.getAbsId());
            });
        }
    }

    /**
     * Runs on the executor. The list is reloaded from the database only when it is empty, and it
     * is sorted only when a callback is given. The callback gets result "200" and the live list,
     * on the UI thread after delayMillis when runDelayed is true, otherwise on the executor
     * thread.
     */
    public void fetchGames(ResponseCallback s, boolean runDelayed, long delayMillis) {
        executor.execute(() -> {
            // The emptiness check and the merge run under the instance lock, so another
            // synchronized method cannot change the list between them.
            synchronized (GameInfoDbManager.this) {
                if (CollectionUtils.isCollectionEmpty(gameDetails)) {
                    mergeGamesFromDb();
                }
            }

            if (s != null) {
                TaskModel taskModel = new TaskModel(new RequestConfig(), null);
                taskModel.setResult("200");
                sortGames();
                // The list is read after sortGames has replaced the field, so the sorted list, or
                // null when it was empty, is passed on.
                taskModel.setReturnModel(gameDetails);
                if (runDelayed) {
                    RunningEnvironment.getInstance().runOnUiThreadDelay(()->s.onTaskFinished(taskModel), delayMillis);
                } else {
                    s.onTaskFinished(taskModel);
                }
            }
        });
    }

}
