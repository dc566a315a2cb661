package com.sina.sina973.usergift;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;

import java.util.List;

/**
 * Task callback for generic json requests issued by RequestManager.
 *
 * <p>Examines the returned model, hands it to the assigned
 * {@code DataCallback} on the UI thread, and reads or writes the
 * db4o cache of the model class.</p>
 *
 * @param <T> a generic model class implements db4o support
 */
public class RequestJsonResult<T extends com.sina.engine.base.db4o.ObjectUpdatable<T>> extends com.sina.engine.base.request.b.a
        implements com.sina.engine.base.request.c.a {

    /**
     * Implemented by return models that receive a flag before delivery
     * when the database is in use.
     */
    public static interface Storable {

        /**
         * c() sets false after prepareStore for a first request and true for an append, and only
         * when useDatabase is set.
         */
        void setStored(boolean val);

    }

    /**
     * Paging and status information of a return model.
     */
    public static interface PageStatus {

        /**
         * Checked only in append mode. True with httpStatus "200" delivers the data as appended.
         */
        boolean hasMore();

        /**
         * Checked in append mode only when hasMore is not true, and leads to deliverExhausted.
         */
        boolean isNoMore();

        /**
         * Checked only for a first request. True with httpStatus "200" delivers the data.
         */
        boolean isLegal();

        /**
         * Checked for a first request only when isLegal is not true, and leads to deliverNoData.
         */
        boolean isEmpty();

        /**
         * Every status above counts only when this equals "200", compared ignoring case. Null
         * never matches.
         */
        String httpStatus();

    }

    /**
     * Implemented by return models that carry a message from the server.
     */
    public static interface MessageSource {

        String getMessage();

        void markHandled();

    }

    /**
     * Receives the results of a request. Results are delivered on the
     * UI thread.
     *
     * @param <T> a generic model class implements db4o support
     */
    public static interface DataCallback<T> {

        public void onStart();

        public void onData(T data, boolean isAppend);

        public void onExhausted(boolean isAppend);

        public void onFinish(boolean isAppend);
    }

    protected boolean useDatabase;
    protected boolean appendMode;
    protected Class<T> modelClass;
    protected DataCallback<T> callback;

    /**
     * withDatabase enables the Storable flag, the stored-data fallback and ignoring an empty getDb
     * result. isAppend chooses which PageStatus flags c() checks.
     */
    public RequestJsonResult(DataCallback<T> callback, boolean withDatabase, boolean isAppend, Class<T> clazz) {
        super();
        this.useDatabase = withDatabase;
        this.appendMode = isAppend;
        this.callback = callback;
        this.modelClass = clazz;
    }

    /**
     * Called before a successfully returned model is delivered when the
     * database is in use.
     *
     * @param data Generic model data to be delivered
     * @param clazz Class type of the generic model
     * @param isAppend whether the data were appended
     */
    protected void prepareStore(T data, Class<T> clazz, boolean isAppend) {
        LogUtils.d("GENERIC", "prepareStore: " + clazz.toString());
    }

    /**
     * Loads stored data when the request did not return usable data.
     * Returns null by default.
     *
     * @param clazz Class type of the generic model
     * @param callback call back instance of the generic model
     * @return the stored model, or null
     */
    protected T loadStored(Class<T> clazz, DataCallback<T> callback, boolean isAppend) {
        // Returning null makes c() run LoadCachedRunnable in the background. A non-null value is
        // delivered as non-appended data.
        LogUtils.d("GENERIC", "onJsonLoadStored: " + clazz.toString());
        return null;
    }

    /**
     * Delivers the loaded data to the callback on the UI thread.
     *
     * @param callback call back instance of the generic model
     * @param data data model to be pass to callback
     * @param append whether the data were appended
     */
    protected void deliverResult(final DataCallback<T> callback, final T data, final boolean append) {
        RunningEnvironment.getInstance().runOnUiThread(new DeliverResultRunnable(this, callback, data, append));
    }

    /**
     * Reports to the callback on the UI thread that no more data can be
     * appended.
     *
     * @param callback call back instance of the generic model
     * @param append whether the request was an append request
     */
    protected void deliverExhausted(final DataCallback<T> callback, final boolean append) {
        RunningEnvironment.getInstance().runOnUiThread(new DeliverExhaustedRunnable(this, callback, append));
    }

    /**
     * Reports a failed request to the callback on the UI thread.
     *
     * @param callback callback call back instance of the generic model
     * @param append whether the request was an append request
     */
    protected void deliverFailure(final DataCallback<T> callback, final boolean append) {
        RunningEnvironment.getInstance().runOnUiThread(new DeliverFailureRunnable(this, callback, append));
    }

    /**
     * Reports an empty result to the callback on the UI thread.
     *
     * @param callback callback call back instance of the generic model
     */
    protected void deliverNoData(final DataCallback<T> callback) {
        RunningEnvironment.getInstance().runOnUiThread(new DeliverNoDataRunnable(this, callback));
    }

    /**
     * Called right before data are delivered to the callback.
     */
    protected void beforeDeliver() {
    }

    /**
     * Receives the message carried by a {@link MessageSource} return model.
     */
    protected void onMessage(String message) {
    }

    /**
     * Replaces all stored objects of the model class with the given data.
     */
    protected void writeDatabase(T data, Class<T> clazz) {
        LogUtils.d("GENERIC", "syncWriteDatabase(" + data + ")");

        // The store is opened under the class name, the same name readDatabase uses.
        com.sina.engine.base.db4o.a database = new com.sina.engine.base.db4o.a(clazz.getName());
        database = database.a();

        // AllMatch accepts every candidate and AllDismatch none, so swapping them or the order of
        // the two calls changes which stored objects are affected.
        database.a(new AllMatch<T>(), clazz.getName());
        database.a(data, new AllDismatch<T>(), clazz.getName());
        database.b();

    }

    /**
     * Returns null by default.
     */
    protected T loadCached(Class<T> clazz) {
        return null;
    }

    /**
     * Reads the first stored object of the model class, or null if none.
     */
    @SuppressWarnings("unchecked")
    protected T readDatabase(Class<T> clazz) {
        LogUtils.d("GENERIC", "syncLoadDatabase");
        com.sina.engine.base.db4o.a database = new com.sina.engine.base.db4o.a(clazz.getName());
        database = database.a();
        List<T> resultList = (List<T>) database.a(clazz);
        database.b();

        // A null list and an empty list both yield null. With several stored objects only the
        // first is returned.
        if (resultList != null && resultList.size() > 0) {
            return resultList.get(0);
        }
        return null;
    }

    /**
     * Stores the returned model in the database.
     *
     * @param model The task holding the model to be stored
     */
    @Override
    public void a(TaskModel model) {
        LogUtils.d("GENERIC", "DB4O-callback-saveDb()");
        try {
            // A return model of another class throws ClassCastException, which is caught and
            // printed, so nothing is written. A null model casts to null and is passed on.
            T data = modelClass.cast(model.getReturnModel());
            writeDatabase(data, modelClass);
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Puts the model read from the database into the task.
     *
     * @param model The task to receive the stored model
     */
    @Override
    public void b(TaskModel model) {
        LogUtils.d("GENERIC", "DB4O-callback-getDb()");
        // May set a null return model. c() ignores that for a getDb task when useDatabase is set
        // and otherwise reports failure.
        model.setReturnModel(readDatabase(modelClass));
    }

    /**
     * Examines the returned model and delivers data, exhaustion, no data
     * or failure to the callback.
     *
     * @param model The finished task
     */
    @Override
    public void c(TaskModel model) {
        // Names do not follow the getters: readStatus is isLegal, murkStatus hasMore,
        // contentStatus isNoMore, emptyStatus isEmpty, parseStatus httpStatus. The boxed values
        // stay null when the model is not a PageStatus, which fails every status branch.
        String parseStatus = null;
        Boolean readStatus = null;
        Boolean murkStatus = null;
        Boolean contentStatus = null;
        Boolean emptyStatus = null;
        T returnResult = null;

        // no return model: an empty database read is ignored when the database is in use
        if (model == null || model.getReturnModel() == null) {
            // A missing return info also ends in deliverFailure.
            if (model != null && model.getReturnInfo() != null) {
                TaskTypeEnum taskType = model.getReturnInfo().a();
                // asyncJsonRequest queues getDb before getNet, so an empty store read is dropped
                // rather than reported as failure ahead of the network step.
                if (useDatabase && TaskTypeEnum.getDb == taskType) {
                    LogUtils.d("GENERIC", "onDbEmpty-ignore");
                    return;
                }
            }

            LogUtils.d("GENERIC", "onFailure");
            deliverFailure(callback, appendMode);
            return;
        }
        LogUtils.d("GENERIC", "onSuccess[" + model.getReturnInfo().a() + "]");

        // read the message and paging status of the return model
        try {
            // Any exception here, including one from the status getters, clears returnResult and
            // leads to deliverFailure.
            returnResult = (T) model.getReturnModel();
            if (returnResult instanceof MessageSource) {
                ((MessageSource) returnResult).markHandled();
                onMessage(((MessageSource) returnResult).getMessage());
            }

            if (returnResult instanceof PageStatus) {
                readStatus = ((PageStatus) returnResult).isLegal();
                murkStatus = ((PageStatus) returnResult).hasMore();
                contentStatus = ((PageStatus) returnResult).isNoMore();
                emptyStatus = ((PageStatus) returnResult).isEmpty();
                parseStatus = ((PageStatus) returnResult).httpStatus();
            }

        }
        catch (Exception e) {
            returnResult = null;
        }

        // deliver according to the request mode and the status of the return model
        if (returnResult == null) {
            // First of the branches below, tried in order: failure, first-request data, append
            // data, append exhausted, first-request empty, then stored data or failure. Each
            // status branch also needs httpStatus "200".
            deliverFailure(callback, appendMode);
        } else if (!appendMode && returnResult != null && readStatus != null && readStatus
                && String.valueOf(200).equalsIgnoreCase(parseStatus)) {
            LogUtils.d("GENERIC", "requestGenericData[" + modelClass + "][" + parseStatus + "]");
            if (useDatabase && returnResult instanceof RequestJsonResult.Storable) {
                // prepareStore sees the model before its stored flag is set.
                prepareStore(returnResult, modelClass, false);
                ((RequestJsonResult.Storable) returnResult).setStored(false);
            }

            // Runs on the calling thread, before the delivery is posted.
            beforeDeliver();
            deliverResult(callback, returnResult, false);
        } else if (appendMode && returnResult != null && murkStatus != null && murkStatus
                && String.valueOf(200).equalsIgnoreCase(parseStatus)) {
            LogUtils.d("GENERIC", "appendGenericData[" + modelClass + "][" + parseStatus + "]");
            if (useDatabase && returnResult instanceof RequestJsonResult.Storable) {
                prepareStore(returnResult, modelClass, true);
                ((RequestJsonResult.Storable) returnResult).setStored(true);
            }

            beforeDeliver();
            deliverResult(callback, returnResult, true);
        } else if (appendMode && returnResult != null && contentStatus != null && contentStatus
                && String.valueOf(200).equalsIgnoreCase(parseStatus)) {
            LogUtils.d("GENERIC", "exhaustGenericData[" + modelClass + "][" + parseStatus + "]");
            deliverExhausted(callback, appendMode);
        } else if (!appendMode && returnResult != null && emptyStatus != null && emptyStatus
                && String.valueOf(200).equalsIgnoreCase(parseStatus)) {
            LogUtils.d("GENERIC", "noGenericData[" + modelClass + "][" + parseStatus + "]");
            deliverNoData(callback);
        } else if (useDatabase) {
            LogUtils.d("GENERIC", "loadStoredGenericData[" + modelClass + "][" + parseStatus + "]");
            // Receives appendMode, yet a stored result is delivered with isAppend false.
            T databaseResult = loadStored(modelClass, callback, appendMode);
            if (databaseResult == null) {
                // Runs on a background thread with this instance.
                RunningEnvironment.getInstance().runInBackground(new LoadCachedRunnable(this));
            } else {
                beforeDeliver();
                deliverResult(callback, databaseResult, false);
            }
        } else {
            LogUtils.d("GENERIC", "errorGenericData[" + modelClass + "][" + parseStatus + "]");
            // Without the database every unmatched status ends here, including an append that has
            // neither hasMore nor isNoMore.
            deliverFailure(callback, appendMode);
        }
    }

    /**
     * Predicate matching every stored object.
     *
     * @param <T> a generic specification of the database store
     */
    public static class AllMatch<T> extends Predicate<T> {

        /**
         * Used by writeDatabase to select every stored object.
         */
        @Override
        public boolean match(T candidate) {
            return true;
        }
    }

    /**
     * Predicate matching no stored object.
     *
     * @param <T> a generic specification of the database store
     */
    public static class AllDismatch<T> extends Predicate<T> {
        /**
         * Used by writeDatabase to select no stored object.
         */
        @Override
        public boolean match(T candidate) {
            return false;
        }
    }
}
