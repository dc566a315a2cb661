/*
 * Keeps one in-memory UserStatistics record for the signed-in account and mirrors it to a db4o
 * file. The single instance registers itself with RunningEnvironment when the class loads. onLoad
 * copies the first stored record into the shared statistics field. Account, donation, reward and
 * message-count callbacks then update that field, queue a background write and post a notice to UI
 * listeners. Writes and the delete on user removal run on one worker thread in the order they were
 * requested.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.OnLoadListener;
import com.android.overlay.OnStartListener;
import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.usercredit.Money;
import com.sina.sinagame.share.platforms.PlatformType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each callback interface implemented here feeds the same statistics object, so every handler
 * first checks that a record with an account is attached.
 */
public class UserStatisticsManager implements Serializable, OnStartListener, OnLoadListener, UserAddedListener, 
        UserRemovalListener, PayAccountInfoListener, StatisticsReceiveListener, RewardCountListener,DonateInfoListener {

    /**
     * The field initializer runs before the static block below, so the instance is already built
     * when it is handed to RunningEnvironment.
     */
    protected static UserStatisticsManager instance = new UserStatisticsManager();
    public static UserStatisticsManager getInstance() {
        return instance;
    }

    static {
        RunningEnvironment.getInstance().addManager(instance);
    }
    
    /**
     * A single worker thread keeps writes and deletes from overlapping and runs them in submission
     * order. Being a daemon, it does not hold the process open.
     */
    protected final ExecutorService backgroundExecutor=Executors.newSingleThreadExecutor(new ThreadFactory() {
        
        @Override
        public Thread newThread(Runnable r) {
            Thread t=new Thread(r,"USM-Background executor service");
            t.setPriority(Thread.NORM_PRIORITY);
            t.setDaemon(true);
            return t;
        }
    });
    
    /**
     * This is null after onUserRemoved until onUserAdded creates a new one; the getters and
     * callbacks all check for that.
     */
    protected UserStatistics statistics;
    
    public UserStatisticsManager() {
        super();
        // A fresh record has no account yet, so incoming callbacks are ignored until onLoadDB or
        // onUserAdded sets one.
        statistics=new UserStatistics();
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    /**
     * Loading happens on the thread that calls onLoad, not on backgroundExecutor.
     */
    @Override
    public void onLoad() {
        // Load data
        onLoadDB();
    }

    protected String getDbName() {
        return DBConstant.USER_STATISTICS_DB_NAME.getPath();
    }
    
    public void onLoadDB(){
        final UserStatistics model=new UserStatistics();
    	Db4oHelper helper=new Db4oHelper(getDbName());
        try {
            helper.open();
            List<UserStatistics> modelList=helper.queryAll(UserStatistics.class);
            // Only the first stored record is used. A null list, an empty list or a null first
            // entry all fall back to a blank record keyed by the current guid.
            if(modelList!=null && modelList.size()>0 && modelList.get(0)!=null) {
                model.objectUpdate(modelList.get(0));
            } else {
                model.setAccount(UserManager.getInstance().getCurrentGuid());
            }
        } finally {
            helper.close();
        }
    	// If open or the query throws, close still runs but the exception propagates and onLoaded
    	// is skipped.
    	onLoaded(model);
    }
    protected void onLoaded(final UserStatistics model){
    	// A model without an account, for example when getCurrentGuid returned null, leaves the
    	// existing statistics untouched. Otherwise the existing object is updated through
    	// objectUpdate rather than reassigned.
    	if(model==null || model.getAccount()==null) return;
        // Attach
    	if(statistics==null) statistics=new UserStatistics();
    	statistics.objectUpdate(model);
    }

    @Override
    public void onUserAdded(final String source, final PlatformType platformType, final UserItem userItem) {
        // After a removal the record is rebuilt with default values, and only the account is set
        // before it is written.
        if(statistics==null) statistics=new UserStatistics();
        
        statistics.setAccount(source);
        requestToWriteData(statistics);
    }
   
    @Override
    public void onUserRemoved(final UserItem userItem) {
        // Clearing the field first makes the getters return 0 or null and makes later callbacks
        // return early.
        this.statistics=null;

        // Writes queued earlier still run before this delete on the same thread.
        requestToRemoveData();
    }
    
    /**
     * Like the getters below, this returns 0 or null when no record is attached.
     */
    public int getMPointOverCount(){
        return statistics != null ?statistics.getmPointOverCount(): 0;
    }
    
    public String getCurrentPayAccount(){
        return statistics != null ?statistics.getPayAccount(): null;
    }
    
    public String getCurrentPayRealName(){
        return statistics != null ?statistics.getPayRealName(): null;
    }
    
    public int getIdReview(){
        return statistics != null ?statistics.getIdReview(): 0;
    }
    
    public String getCurrentIdNumber(){
        return statistics != null ?statistics.getIdnumber(): null;
    }
    public String getMPointInCome(){
        return statistics != null ?statistics.getmPointInCome(): null;
    }
    
    /**
     * Any parse failure, including a null or non-numeric income string, yields zero. The result is
     * cut to two decimals toward zero, so "12.349" gives "12.34", "-1.239" gives "-1.23" and no
     * record gives "0.00".
     */
    public Money getCurrentCash(){
        BigDecimal bigD=new BigDecimal("0");
        if( statistics != null){
            try {
                bigD= new BigDecimal(statistics.getPromotInCome());
            } catch (Exception e) {
                bigD= new BigDecimal("0");   
            }
            
        }
        bigD = bigD.setScale(2, BigDecimal.ROUND_DOWN);
        Money mon=new Money();
        mon.setValue(bigD.toString());
        return mon;
    }
    
    
    /**
     * Parsing and truncation work as in getCurrentCash, but on the stored expenditure text.
     */
    public Money getCurrentExpenditure(){
        BigDecimal bigD=new BigDecimal("0");
        if( statistics != null){
            try {
                bigD= new BigDecimal(statistics.getExpenditure());
            } catch (Exception e) {
                bigD= new BigDecimal("0");   
            }
            
        }
        bigD = bigD.setScale(2, BigDecimal.ROUND_DOWN);
        Money mon=new Money();
        mon.setValue(bigD.toString());
        return mon;
    }
    
    
    
    
    
    
    
    @Override
    public void OnUserStatisticsReceived(String account, int msgCount) {
        if(statistics ==null ||  statistics.getAccount() ==null) return;

        // checkChanged decides whether anything is stored; an unchanged count causes no write and
        // no notice.
        if( statistics.checkChanged(account, msgCount)) {
             statistics.setNewMsgCount(msgCount);
            // Write data
             requestToWriteData( statistics);
            // Update value
            onUserStatisticsChanged(account);
        }
    }

    protected void onUserStatisticsChanged(final String account) {
        // The listener list is fetched when the runnable runs on the UI thread, not when the
        // change is posted.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StatisticsListener l : RunningEnvironment.getInstance()
                        .getUIListeners(StatisticsListener.class)) {
                    l.onUserStatisticsChanged(account);
                }
            }
        });
    }

    @Override
    public void OnUserRewardCountInfoReceived(String account, int rewardCount) {
        if( statistics ==null ||  statistics.getAccount() ==null) return;

        boolean isChanged=false;
        // The old count is read before the update so the first count can be told apart. For
        // example, 0 to 5 is stored silently, while 5 to 6 is stored and notifies listeners.
        int oldCount = statistics .getTotalRewardCount();
        if( statistics .checkRewardChanged(account, rewardCount)) {
            isChanged=true;
            // Write data
            statistics .setTotalRewardCount(rewardCount);
            requestToWriteData(statistics );
        }
        // Changed
        if(isChanged && oldCount>0) {
            onUserRewardCountChanged(account);
        }
     
    }

    /**
     * The reward change is reported through UserIdListener.onUserIdChanged.
     */
    protected void onUserRewardCountChanged(final String account) {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserIdListener l : RunningEnvironment.getInstance()
                        .getUIListeners(UserIdListener.class)) {
                    l.onUserIdChanged(account);
                }
            }
        });
    }
    @Override
    public void OnUserDonateInfoReceived(String account, String donateTotal, String Expenditure, String payCashTotal,AccountInfo info) {
        
        if( statistics ==null ||  statistics.getAccount() ==null) return;

        // Both branches write and notify, and both refresh the promotion income. Only a change
        // also stores payCashTotal as the expenditure that getCurrentExpenditure reads. info is
        // dereferenced in either branch.
        boolean isChanged = statistics.checkDonateChanged(account, donateTotal, Expenditure, payCashTotal);
        if( isChanged) {
            // Write data
             statistics .setExpenditure(payCashTotal);
             // Appending "" turns the value into the text that getCurrentCash later parses.
             statistics .setPromotInCome(info.getPromotInCome()+"");
             requestToWriteData(statistics);
             onUserDonateChanged(account);

        } else {
            statistics .setPromotInCome(info.getPromotInCome()+"");
            requestToWriteData(statistics);
            onUserDonateChanged(account);
        }
     
    }

    protected void onUserDonateChanged(final String account) {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserDonateListener l : RunningEnvironment.getInstance()
                        .getUIListeners(UserDonateListener.class)) {
                    l.onUserDonateChanged(account);
                }
            }
        });
    }
    
    @Override
    public void OnUserPayAccountInfoReceived(String account,AccountInfo info) {
        
        // Every field is copied unconditionally, with no change check, so each call writes and
        // notifies.
        if( statistics ==null ||  statistics.getAccount() ==null) return;
        
         statistics.setPayAccount(info.getPayAccount());
         statistics.setPayRealName(info.getPayRealName());
         statistics.setIdReview(info.getIdReview());
         statistics.setPromotInCome(info.getPromotInCome()+"");
         statistics.setmPointInCome(info.getMPointInCome()+"");
         statistics.setmPointOverCount(info.getMPointOverCount());
         statistics.setIdnumber(info.getIdnumber());
         requestToWriteData(statistics);
         onUserPayAccountInfoChanged(account);
     
    }

    protected void onUserPayAccountInfoChanged(final String account) {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
         
                for (PayAccountListener l : RunningEnvironment.getInstance()
                        .getUIListeners(PayAccountListener.class)) {
                    l.onUserPayAccountInfoChanged(account);
                }
            }
        });
    }

    /**
     * The task keeps a reference to the live object, so it saves whatever state that object holds
     * when the task runs, not when it was queued.
     */
    protected void requestToWriteData(final UserStatistics data) {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                Db4oHelper helper = new Db4oHelper(getDbName());
                helper.open();
                try {
                    // The class name passed as the last argument goes to Db4oHelper together with
                    // the match predicate.
                    helper.saveOrUpdate(data,new Predicate<UserStatistics>() {

                        @Override
                        public boolean match(UserStatistics modelStored) {
                            // Null stored entries never match. Account matching ignores case, so
                            // "ABC" and "abc" update the same record.
                            if (modelStored == null)
                                return false;
                            // Find the stored record of the same account
                            if (modelStored.getAccount().equalsIgnoreCase(
                                    data.getAccount())) {
                                return true;
                            }
                            return false;
                        }
                    }, UserStatistics.class.getName());
                } finally {
                    helper.close();
                }
            }
        });
    }
    /**
     * This deletes the whole database file on the background executor, after any writes already queued.
     */
    protected void requestToRemoveData() {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                Db4oHelper helper=new Db4oHelper(getDbName());
                // The file is deleted without first being opened.
                helper.deleteDatabase();
            }
        });
    }

    protected void runInBackground(final Runnable task) {
        // Any Exception thrown by the task is swallowed here, so a failed write goes unreported
        // and the worker stays available for later tasks.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch(Exception e) {}
            }
        });
    }

}
