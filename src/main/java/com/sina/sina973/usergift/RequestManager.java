package com.sina.sina973.usergift;

import com.android.overlay.OnInitializedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.android.overlay.utils.NetUtils;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.test.requestmodel.AchorListRequestModel;
import com.sina.test.returnmodel.AnchorListModel;

import java.io.Serializable;
import java.util.List;

/**
 * Singleton that sends requests to the server and passes the returned
 * data to {@link RequestJsonResult} callbacks.
 */
public class RequestManager implements OnInitializedListener, Serializable {

	@Deprecated
    static String requestUrl = System.getProperty("sina973.server", "http://10.210.74.210/");
	@Deprecated
    static String requestPhp = "kanApi.php";
	@Deprecated
    static String ACTION_RECOMMEND = "anchorList";
	@Deprecated
    static AchorListRequestModel achorListRequestModel = null;

    /**
     * Must stay above the static block. Static initializers run in text order, so moving it below
     * would register null.
     */
    protected static RequestManager instance = new RequestManager();
    public static RequestManager getInstance() { return instance; }
    static {
        // Runs once, when the class is initialized.
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * Called by RunningEnvironment once initialized.
     *
     * @see RunningEnvironment
     */
    @Override
    public void onInitialized() {
    }

    public static final int STRATEGY_FIRST_REQUEST = 0;
    public static final int STRATEGY_APPEND_REQUEST = 1;
    /**
     * Sends a first or an appending request, depending on the strategy.
     */
	@Deprecated
    public <T extends com.sina.engine.base.db4o.ObjectUpdatable<T>> void requestDataStrategy(final int strategy, final RequestJsonResult.DataCallback<T> callback, Class<T> clazz) {
    	LogUtils.d("KAN", "requestDataStrategy:"+strategy);
        // Any value other than the two strategies sends nothing. Both strategies always use the
        // database.
        if(strategy == STRATEGY_FIRST_REQUEST){
            sendJsonRequest(callback, true, false, clazz);
        } else if(STRATEGY_APPEND_REQUEST==strategy){
            sendJsonRequest(callback, true, true, clazz);
        }
    }

    /**
     * Asynchronously sends the anchor list request.
     *
     * @param callback call back instance of the generic model
     * @param withDatabase whether the database is used
     * @param appendMode whether the request appends data
     * @param clazz Class type of the generic model
     */
	@Deprecated
    protected <T extends com.sina.engine.base.db4o.ObjectUpdatable<T>> void sendJsonRequest(RequestJsonResult.DataCallback<T> callback,
    		boolean withDatabase, boolean appendMode, Class<T> clazz) {
    	
    	LogUtils.d("KAN", "requestUrl["+requestUrl+"]");
    	// The request model is static and shared by all calls. It is created once and then reused.
    	if(achorListRequestModel==null) {
    		achorListRequestModel = new AchorListRequestModel(requestUrl, requestPhp);
    	}
    	achorListRequestModel.setAction(ACTION_RECOMMEND);
    	achorListRequestModel.setCount(10);
    	// An append resends the current max_id and page unchanged, while a first request resets
    	// them to null and 1. Nothing here advances them.
    	achorListRequestModel.setMax_id(appendMode ? achorListRequestModel.getMax_id() : null);
    	achorListRequestModel.setPage(appendMode ? achorListRequestModel.getPage() : 1);
    	achorListRequestModel.setType(0);
    	achorListRequestModel.setUsrid("");
        getInstance()
                .asyncJsonRequest(achorListRequestModel, 
                        withDatabase, appendMode, clazz, new DbSyncResult<T>(callback, withDatabase, appendMode, clazz));
    	
    }

    /**
     * Sends a request; reads the database first when it is used, and only
     * the database when the network is unavailable.
     *
     * @see RequestJsonResult
     * @param requestParams Generic input model data to be send to the remote server
     * @param withDatabase whether the database is used
     * @param withAppend whether the request appends data
     */
    public <T extends com.sina.engine.base.db4o.ObjectUpdatable<T>>void asyncJsonRequest(RequestModel requestParams, boolean withDatabase,
    		boolean withAppend, Class<T> clazz, RequestJsonResult<T> requestListener) {

        TaskModel asyncTask = null;
        // Without network only getDb is queued, even when withDatabase is false.
        if (NetUtils.isNetworkAvailable(RunningEnvironment.getInstance()
                .getApplicationContext())) {

            com.sina.engine.base.request.e.a entity = new com.sina.engine.base.request.e.a()
                    .a(com.sina.engine.base.enums.HttpTypeEnum.get).a(false)
                    .b(false).c(withDatabase)
                    .a(com.sina.engine.base.enums.ReturnDataClassTypeEnum.generic)
                    .a(clazz);
            // getDb comes first. RequestJsonResult.c ignores an empty read for getDb so the
            // network step can still deliver.
            if (withDatabase) {
                asyncTask = new com.sina.engine.base.request.model.TaskModel(
                        entity, requestParams)
                        .addTaskOrder(
                                com.sina.engine.base.enums.TaskTypeEnum.getDb)
                        .addTaskOrder(
                                com.sina.engine.base.enums.TaskTypeEnum.getNet);
            } else {
                asyncTask = new com.sina.engine.base.request.model.TaskModel(
                        entity, requestParams)
                        .addTaskOrder(
                                com.sina.engine.base.enums.TaskTypeEnum.getNet);
            }
        } else /* network unavailable, read the local database only */{

            com.sina.engine.base.request.e.a entity = new com.sina.engine.base.request.e.a()
                    .a(com.sina.engine.base.enums.HttpTypeEnum.get).a(false)
                    .b(false).c(withDatabase)
                    .a(com.sina.engine.base.enums.ReturnDataClassTypeEnum.generic)
                    .a(clazz);
            asyncTask = new com.sina.engine.base.request.model.TaskModel(
                    entity, requestParams)
                    .addTaskOrder(com.sina.engine.base.enums.TaskTypeEnum.getDb);
        }

        com.sina.engine.base.b.a.g().c().a(asyncTask, requestListener, requestListener);
    }
    
    /**
     * Sends a request with fixed parameters. Unlike asyncJsonRequest it passes two separate
     * listeners and does not check the network.
     */
    public void test() {
    	com.sina.engine.base.request.e.a requestData = new com.sina.engine.base.request.e.a();
    	requestData.a(com.sina.engine.base.enums.HttpTypeEnum.get);    //请求方式get或post
    	requestData.a(true);
    	requestData.b(true);
    	requestData.a(0);
    	requestData.c(true);    //是否需要数据缓存
    	requestData.a(com.sina.engine.base.enums.ReturnDataClassTypeEnum.list);    //网络请求返回数据结构类型
    	requestData.a(AnchorListModel.class);    //网络请求返回model类
    	
    	AchorListRequestModel requestModel = new AchorListRequestModel(requestUrl, "kanApi.php");    //网络请求的参数model
    	requestModel.setAction("anchorList");
    	requestModel.setCount(10);
    	requestModel.setMax_id("");
    	requestModel.setPage(1);
    	requestModel.setType(0);
    	requestModel.setUsrid("");
    	
    	com.sina.engine.base.request.model.TaskModel taskModel = new com.sina.engine.base.request.model.TaskModel(requestData, requestModel);    //所组合的请求实体
    	taskModel.addTaskOrder(com.sina.engine.base.enums.TaskTypeEnum.getDb);        //先返回缓存中的数据
    	taskModel.addTaskOrder(com.sina.engine.base.enums.TaskTypeEnum.getNet);        //再把网络数据返回回来
    	
    	ResultCallback resultCallback = new ResultCallback(this);
    	
    	FirstLoginListener firstLoginListener = new FirstLoginListener(this);
    	
    	com.sina.engine.base.b.a.g().c().a(taskModel, firstLoginListener, resultCallback);
    	
    }

    /**
     * Synchronous database read and write for RequestJsonResult.
     *
     * @see RequestJsonResult
     */
	@Deprecated
    private class DbSyncResult<T extends com.sina.engine.base.db4o.ObjectUpdatable<T>> extends RequestJsonResult<T> {

        /**
         * Both overrides repeat the base methods step for step, so a change to one copy needs the
         * same change in the other.
         */
        public DbSyncResult(RequestJsonResult.DataCallback<T> callback, boolean withDatabase, boolean isAppend, Class<T> clazz){
            super(callback,withDatabase,isAppend,clazz);
        }

        /**
         * Replaces all stored objects of the model class with the given data.
         *
         * @param data The data to be stored
         */
        @Override
        protected void writeDatabase(T data, Class<T> clazz) {

            LogUtils.d("GENERIC", "syncWriteDatabase(" + data + ")");

            com.sina.engine.base.db4o.a database = new com.sina.engine.base.db4o.a(clazz.getName());
            database = database.a();

            // clear the stored objects first
            database.a(new AllMatch<T>(),clazz.getName());
            
            // Runs after the AllMatch call, as the comment above requires. AllDismatch accepts no
            // candidate.
            database.a(data, new AllDismatch<T>(), clazz.getName());
            database.b();

        }

        /**
         * Reads the first stored object of the model class, or null if none.
         *
         * @param clazz Class type of the generic model
         */
        @Override
        @SuppressWarnings("unchecked")
        protected T readDatabase(Class<T> clazz) {
            LogUtils.d("GENERIC", "syncLoadDatabase");

            com.sina.engine.base.db4o.a database = new com.sina.engine.base.db4o.a(clazz.getName());
            database = database.a();
            List<T> resultList = (List<T>) database.a(clazz);
            database.b();

            // A null list and an empty list both yield null. Only the first of several objects is
            // returned.
            if (resultList != null && resultList.size() > 0) {
                return resultList.get(0);
            }
            return null;
        }

    }
}
