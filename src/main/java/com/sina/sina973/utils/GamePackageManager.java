/*
 * Keeps an in-memory map of string pairs that starts from a JSON cache file in the app's external
 * files directory and is then updated from a server list, with all loading and merging done on one
 * dedicated HandlerThread. init and refresh both post message 288 to that thread, which merges the
 * cached file into packageMap and, when the network is up, sends a GET request carrying the saved
 * version and user credentials. resultCallBack posts the response back onto the same thread, where
 * the map is either replaced (coverFlag) or merged, and then the version and cache file are
 * written. Each path that ends a refresh calls notifyUpdateFinished, which sets a flag and posts
 * UpdateFinishedEvent on EventBus.
 */
package com.sina.sina973.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.PrefKeys;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GamePackageListRequest;
import com.sina.sina973.returnmodel.GamePackageListResponse;
import com.sina.sina973.sharesdk.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 从网络获取游戏信息
 */

public class GamePackageManager  implements ResponseCallback {

    /**
     * Log tag shared by every debug message in this class.
     */
    private String TAG = "RAGameManager";
    private static GamePackageManager instance;
    private boolean updateFinished = false;
    /**
     * Only mutated on the worker thread, because both message 288 and the response Runnable run on
     * its Looper.
     */
    private Map<String,String> packageMap = new HashMap<>();
    /**
     * Bound to the worker thread's Looper, so anything sent or posted to it runs one at a time in
     * arrival order.
     */
    private Handler handler;

    /**
     * Carries no data; subscribers learn only that a load or refresh attempt has ended, and read
     * the result through getPackageMap.
     */
    class UpdateFinishedEvent{}

    private GamePackageManager(){
        HandlerThread worker =new HandlerThread("RAGameThread");
        worker.start();
        handler = new Handler(worker.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 288 is the only message code this handler reacts to, and init and refresh both
                // send it.
                if (msg.what == 288) {

                    Logger.debug(TAG,"init data");
                    // Cached entries are added on top of what the map already holds and nothing is
                    // cleared first, so a second refresh keeps the earlier entries.
                    Map<String,String> cacheData = loadCachedList();
                    if(cacheData != null && cacheData.size()>0){
                        packageMap.putAll(cacheData);
                        Logger.debug(TAG,"init getList is not empty");
                    }

                    boolean networkState = NetworkUtils.isNetworkAvailable(RunningEnvironment.getInstance().getApplicationContext());
                    // Without a network the cached data alone stands as the result, and listeners
                    // are still told the update has ended.
                    if (!networkState) {

                        Logger.debug(TAG,"network is not available");
                        notifyUpdateFinished();
                        return;
                    }
                    Logger.debug(TAG,"begin refresh data");

                    String host =ApiUrls.v3ApiBaseUrl;
                    String path =ApiUrls.allAndroidGamesPath;

                    GamePackageListRequest request = new GamePackageListRequest(host, path);
                    String version = getSavedVersion();
                    // The saved version is sent only when the map already holds entries; with an
                    // empty cache an empty version is sent.
                    request.setMVerVersion(packageMap == null || packageMap.size() <=0 ? "" : version);
                    request.setGuid(UserManager.getInstance().getCurrentGuid());
                    request.setGtoken(UserManager.getInstance().getCurrentGtoken());
                    request.setDeadline(UserManager.getInstance().getCurrentDeadLine());
                    RequestConfig config = new RequestConfig();
                    config.setHttpType(HttpTypeEnum.get);
                    config.setReadCache(false);
                    config.setWriteCache(false);
                    config.setCacheTime(300L);
                    config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
                    config.setReturnModelClass(GamePackageListResponse.class);
                    // The callback is the singleton field, which is already set by the time this
                    // runs, because the handler is only reached through getInstance().init or
                    // refresh.
                    RequestDispatcher.requestLatest(true, request,config, instance, null);

                }
            }
        };
    }

    private void deleteCacheFile(){
        Logger.debug(TAG,"del begin");
        //删除老文件
        try {
            // The same allgamelist.json path is built in readCacheFile and writeCacheFile.
            File legacyFile = new File(RunningEnvironment.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+File.separator+"allgamelist.json");
            if(!legacyFile.exists()){
                return;
            }
            // The result of delete is not checked, so a file that fails to delete is simply
            // overwritten later if a save follows.
            legacyFile.delete();
            Logger.debug(TAG,"del end");
        }catch (Exception  e){
            Logger.debug(TAG,"del exception");
            e.printStackTrace();
        }
    }

    private void notifyUpdateFinished(){
        Logger.debug(TAG,"finishUpdateRemoveGameInfo");
        // Once true this flag is never set back to false, so it reports that at least one attempt
        // has ended, not that the latest refresh has.
        this.updateFinished = true;
        EventBus.getDefault().post(new UpdateFinishedEvent());
    }

    private String getSavedVersion(){
        String version= PreferenceUtils.getString(AppContext.getInstance().getContext(),
                PrefKeys.GAME_PACKAGE_PREFS,PrefKeys.GAME_PACKAGE_VERSION_KEY,"");
        return version;
    }

    public static GamePackageManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a worker thread.
        if (instance == null) {
            synchronized (GamePackageManager.class) {
                if (instance == null) {
                    instance = new GamePackageManager();
                }
            }
        }
        return instance;
    }

    private Map<String,String> loadCachedList(){
        Logger.debug(TAG,"getList begin");
        Map<String,String> list = null;
        try {
            String jsonString =readCacheFile();
            if(!TextUtils.isEmpty(jsonString)) {
                // The JSON object is parsed into a raw HashMap, so the values are whatever types
                // the parser produces for the file's content.
                list = JSON.parseObject(jsonString, HashMap.class);
            }
            Logger.debug(TAG,"getList end");

        }catch (Exception e){
            Logger.debug(TAG,"getList exception");
            e.printStackTrace();
        }finally {
            // Returning from finally means the method yields null when the file is missing, empty,
            // unreadable or fails to parse, and never throws.
            return list;
        }

    }

    private String readCacheFile(){
        Logger.debug(TAG,"readTextFile begin");
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            File file = new File(RunningEnvironment.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+File.separator+"allgamelist.json");

            if (!file.exists()) {
                // A missing file gives an empty string, while a read error gives null; the caller
                // treats both as no cache.
                return "";
            }

            FileReader reader = new FileReader(file);
            // Reads in 5120-char chunks, and only the len chars actually filled are appended each
            // time, so the last partial chunk is not padded.
            char[] buf = new char[5120];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            reader.close();
            result=  sb.toString();
            Logger.debug(TAG,"readTextFile end");

        }catch (Exception e){
            Logger.debug(TAG,"readTextFile exception");
            e.printStackTrace();
        }
        return result;

    }

    private void saveCachedList(Map<String,String> rauSet){
        // An empty or null map writes nothing and leaves any existing file as it is, which after a
        // deleteCacheFile call means no file at all.
        if (rauSet == null || rauSet.size() <= 0) {
            Logger.debug(TAG,"save empty list");
            return;
        }
        Logger.debug(TAG,"save begin");

        try {
            //json文件存到SD卡
            String jsonString= JSON.toJSONString(rauSet);
            if(jsonString!=null){
                writeCacheFile(jsonString);
            }
            Logger.debug(TAG,"save end");

        }catch (Exception e){
            Logger.debug(TAG,"save exception");
            e.printStackTrace();
        }
    }

    private void writeCacheFile(String jsonString){
        Logger.debug(TAG,"saveToSDCard begin");

        try {

            File rootFile = new File(RunningEnvironment.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath());
            if (!rootFile.exists()) {
                // Creates only the last directory level; parent directories are not created.
                rootFile.mkdir();
            }

            File targetFile;
            targetFile = new File(rootFile.getAbsolutePath() + File.separator + "allgamelist.json");

            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            // FileOutputStream truncates the existing file, so each save replaces the whole JSON
            // and does not append to it.
            OutputStream out = new FileOutputStream(targetFile);
            try {
                //写入到SD卡
                out.write(jsonString.getBytes());
            } finally {
                out.close();
            }
            Logger.debug(TAG,"saveToSDCard end");

        } catch (Exception e) {
            Logger.debug(TAG,"saveToSDCard exception");
            e.printStackTrace();
        }


    }

    private void saveVersion(String version){
        PreferenceUtils.putString(AppContext.getInstance().getContext(), PrefKeys.GAME_PACKAGE_PREFS,PrefKeys.GAME_PACKAGE_VERSION_KEY, version);

    }


    @Override
    public void resultCallBack(final TaskModel taskModel) {

        // The result is compared as text with "200", ignoring case; any other result or a missing
        // model ends the update and leaves the map as it is.
        if(!taskModel.getResult().equalsIgnoreCase(String.valueOf(200))|| taskModel.getReturnModel()==null) {
            //出错了，直接通知初始化成功
            Logger.debug(TAG,"resultCallBack error data");
            notifyUpdateFinished();
            return;
        }
        if (this.handler!=null) {
            final GamePackageListResponse response = (GamePackageListResponse) taskModel.getReturnModel();
            // The work moves onto the worker thread, so merging never runs at the same time as
            // message 288's cache load.
            this.handler.post(new Runnable() {
                @Override
                public void run() {

                    boolean coverFlag= response.getCoverFlag();
                    String netVersion = response.getMVersion();

                    // With coverFlag the server list replaces the map outright, even when that
                    // list is empty.
                    if(coverFlag){

                        Map<String,String> newData= response.getList();
                        packageMap.clear();
                        if(newData != null && newData.size()>0){
                            packageMap.putAll(newData);
                            Logger.debug(TAG,"get data from net, coverFlag = true ,data is not empty");
                        }else {
                            Logger.debug(TAG,"get data from net, coverFlag = true ,data is empty");
                        }

                        // Listeners are notified before the version and file are written, and
                        // deleteCacheFile runs before saveCachedList, so an empty server list
                        // leaves no cache file at all.
                        notifyUpdateFinished();
                        saveVersion(netVersion);
                        deleteCacheFile();
                        saveCachedList(newData);
                        Logger.debug(TAG,"get data from net, coverFlag = true , end refresh");

                    }else {

                        Map<String,String> newData= response.getList();
                        // With no local data there is nothing to merge, so the server list is
                        // taken as the whole map and the file is written without deleting it
                        // first.
                        if(packageMap == null || packageMap.size()<=0){
                            packageMap.clear();

                            if(newData != null && newData.size()>0 ){
                                packageMap.putAll(newData);
                            }
                            notifyUpdateFinished();
                            saveCachedList(newData);
                            saveVersion(netVersion);

                            Logger.debug(TAG,"get data from net, coverFlag = false , original data is empty");
                        }else {
                            //保证一定有缓存数据，属于正逻辑
                            if(newData != null && newData.size()>0){

                                Logger.debug(TAG,"get data from net, coverFlag = false ,netdata is not empty");
                                // Example: local {a:"1"} merged with server {a:null, b:"2",
                                // "":"3"} gives {a:"", b:"2"}, because empty keys are skipped and
                                // empty or null values are stored as "".
                                for (Map.Entry<String, String> entry : newData.entrySet()) {
                                    if(TextUtils.isEmpty(entry.getKey())){
                                        continue;
                                    }

                                    if(TextUtils.isEmpty(entry.getValue())){
                                        packageMap.put(entry.getKey(),"");
                                    }else {
                                        packageMap.put(entry.getKey(),entry.getValue());
                                    }

                                }

                                notifyUpdateFinished();
                                deleteCacheFile();
                                // Saves the merged map rather than newData, so the file keeps
                                // local entries the server did not send.
                                saveCachedList(packageMap);
                                saveVersion(netVersion);
                            }else {
                                //不重新写文件
                                notifyUpdateFinished();
                                Logger.debug(TAG,"get data from net, coverFlag = false ,netdata is empty");
                            }

                        }

                        if(packageMap != null && packageMap.size()>0){
                            Logger.debug(TAG,"get data from net, coverFlag = false , newdata is not empty");
                        }else {
                            Logger.debug(TAG,"get data from net, coverFlag = false ,newdata is empty");
                        }
                    }
                   }
                });

        }

    }

    public Map<String, String> getPackageMap() {
        // Returns the same map that the worker thread changes, not a copy.
        return packageMap;
    }

    public void init() {
        Logger.debug(TAG,"init");
        if (this.handler!=null) {
            // Does nothing but queue message 288; the actual load happens later on the worker
            // thread.
            this.handler.sendEmptyMessage(288);
        }
    }

    public boolean isUpdateFinished() {
        return updateFinished;
    }


    /**
     * Does exactly the same as init: the cache file is merged in again and a fresh request is
     * sent.
     */
    public void refresh(){

        Logger.debug(TAG,"update");
        if (this.handler!=null) {
            this.handler.sendEmptyMessage(288);
        }
    }

}
