/*
 * Sends album requests for the current user (changing an album's mark, deleting an album, fetching
 * album lists) and keeps the local album list databases in step. Each request carries the current
 * guid, token and deadline; mark and delete first check the network, optionally show a loading
 * dialog held in a shared static field, and dismiss it in their response callback. A successful
 * mark-0 change or delete starts a background thread running updateAlbumCache, which borrows a
 * helper from Db4oConnectionPool, deletes the current user's matching entries, and closes the
 * database only when no other borrower remains.
 */
package com.sina.sina973.request.process;

import android.content.Context;

import com.db4o.query.Predicate;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.requestmodel.AlbumManageRequestModel;
import com.sina.sina973.requestmodel.UserAlbumListRequestModel;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.EmptyReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.NetworkUtils;

import ui.toast.ToastManager;

public class UserAlbumRequestManager {

    /**
     * deleteAlbum and a mark-0 changeAlbumMark call onSuccess on a "200" result and onFailure with
     * the task model otherwise.
     */
    public interface AlbumCallback {
        void onSuccess();

        void onFailure(TaskModel taskModel);
    }

    /**
     * For marks other than 0, changeAlbumMark calls onFinish and then onResult whatever the
     * result; the listener judges success from the task model itself.
     */
    public interface AlbumActionListener extends AlbumCallback {
        void onResult(TaskModel taskModel);
        void onFinish();
    }

    /**
     * An AlbumActionListener told in favourite terms: createAlbum (mark 0) ends in onUnfavorited
     * or onUnfavoriteFailed, collectAlbum (mark 1) in onFavorited or, when the result is not
     * "200", onFavoriteFailed.
     */
    public static abstract class AlbumActionCallback implements AlbumActionListener {
        public abstract void onFavorited();

        public abstract void onFavoriteFailed(TaskModel taskModel);

        public abstract void onUnfavorited();

        public abstract void onUnfavoriteFailed(TaskModel taskModel);

        @Override
        public void onSuccess() {
            onUnfavorited();
        }

        @Override
        public void onFailure(TaskModel taskModel) {
            onUnfavoriteFailed(taskModel);
        }

        @Override
        public void onResult(TaskModel taskModel) {
            if (String.valueOf(200).equals(taskModel.getResult())) {
                onFavorited();
            } else {
                onFavoriteFailed(taskModel);
            }
        }

        /**
         * Left empty, so by default the onFinish call that precedes onResult does nothing.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * 收藏专辑
     * @param context
     * @param absId 专辑id
     * @param showProgressBar 是否显示ProgressBar
     */
    public static void collectAlbum(Context context, String absId, boolean showProgressBar, AlbumActionListener listener) {
        changeAlbumMark(context, absId, 1, showProgressBar, listener);
    }

    /**
     * @param context
     * @param absId 专辑id
     * @param showProgressBar 是否显示progressBar
     */
    public static void createAlbum(Context context, String absId, boolean showProgressBar, AlbumActionListener listener) {
        // Sends mark 0; on success the callback passes flag 1 to updateAlbumCache, so entries are
        // removed from the collected-album list database, not the created one.
        changeAlbumMark(context, absId, 0, showProgressBar, listener);
    }

    /**
     * Shared by every call in this class. Each call with showProgressBar overwrites it, and a
     * dismissing callback dismisses whichever dialog it holds at that moment.
     */
    protected static LoadingDialog progressDialog;

    /**
     * Without a network connection it shows a toast and returns before any dialog or request, and
     * the listener is never called. Otherwise it sends a GET with absId and mark to the combined
     * attention path and reads the body as EmptyReturnModel.
     */
    public static void changeAlbumMark(Context context, final String absId, final int mark, final boolean showProgressBar, final AlbumActionListener listener) {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return;
        }

        if (showProgressBar) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage("操作中...");
            progressDialog.show();
        }
        AlbumManageRequestModel requestModel = new AlbumManageRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.combineAlbumAttentionPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setAbsId(absId);
        requestModel.setMark(mark);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(showProgressBar);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(EmptyReturnModel.class);
        RequestDispatcher.requestLatest(true, requestModel, config, new ResponseCallback() {

            @Override
            public void onRequestResult(TaskModel taskModel) {
                // Null until some call has shown a dialog. Only a call made with showProgressBar
                // dismisses the dialog.
                if (showProgressBar && progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithCallback();
                    }
                }
                // Only mark 0 updates the local cache; success means a result of exactly "200".
                if (mark == 0) {
                    if (String.valueOf(200).equals(taskModel.getResult())) {
                        // The cache delete runs on a new thread, and the listener hears of success
                        // right away, before that delete has necessarily finished.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserAlbumRequestManager.updateAlbumCache(absId, 1);
                            }
                        }).start();

                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(taskModel);
                        }
                    }
                } else {
                    if (String.valueOf(200).equals(taskModel.getResult())) {

                    } else {

                    }

                    // Both calls happen whatever the result, and onFinish always comes before
                    // onResult.
                    if (listener != null) {
                        listener.onFinish();
                    }

                    if (listener != null) {
                        listener.onResult(taskModel);
                    }
                }
            }
        }, null);
    }

    /**
     * 删除专辑
     * @param absId 专辑id
     */
    public static void deleteAlbum(Context context, String absId, boolean showProgressBar, final AlbumCallback listener) {
        // Same flow as changeAlbumMark, but with the delete path and no mark: no network means a
        // toast, a return and no listener call.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return;
        }

        if (showProgressBar) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage("删除中...");
            progressDialog.show();
        }
        AlbumManageRequestModel requestModel = new AlbumManageRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.deleteAlbumPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setAbsId(absId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(showProgressBar);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(EmptyReturnModel.class);
        RequestDispatcher.requestLatest(true, requestModel, config, new ResponseCallback() {

            @Override
            public void onRequestResult(TaskModel taskModel) {
                // Unlike changeAlbumMark, this check ignores the call's showProgressBar; any
                // showing dialog held in the field is dismissed.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithCallback();
                    }
                }
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Flag 0 selects the created-album list database, so the deleted
                            // album's entries are removed there.
                            UserAlbumRequestManager.updateAlbumCache(absId, 0);
                        }
                    }).start();

                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(taskModel);
                    }
                }
            }
        }, null);
    }

    /**
     * The returned paths also serve as Db4oConnectionPool keys, so every updateAlbumCache call for
     * the same list shares one counted helper.
     */
    public static String getCreateAlbumListName() {
        return DBConstant.USER_CREATE_ALBUM_LIST_NAME.getPath();
    }

    public static String getCollectAlbumListName() {
        return DBConstant.USER_COLLECT_ALBUM_LIST_NAME.getPath();
    }

    /**
     * Sends mark 0, while fetchCollectAlbums sends mark 1; otherwise both pass their arguments to
     * requestAlbumList unchanged.
     */
    public static void fetchCreateAlbums(String userId, boolean assistDataChangeCallback, int page, int maxCount, String max_id, RequestCallback requestCallback, ResponseCallback responseCallback, boolean showProgressBar) {
        requestAlbumList(userId, assistDataChangeCallback, 0, page, maxCount, max_id, requestCallback, responseCallback, showProgressBar);
    }

    public static void fetchCollectAlbums(String userId, boolean assistDataChangeCallback, int page, int maxCount, String max_id, RequestCallback requestCallback, ResponseCallback responseCallback, boolean showProgressBar) {
        requestAlbumList(userId, assistDataChangeCallback, 1, page, maxCount, max_id, requestCallback, responseCallback, showProgressBar);
    }

    /**
     * Builds a cacheable GET for one page of an album list, identified by userId, mark, page,
     * count and max_id plus the current user's credentials, and reads the body as
     * AlbumListInfoModel.
     */
    public static void requestAlbumList(final String userId, boolean assistDataChangeCallback, int flag, int page, int maxCount, String max_id, RequestCallback requestCallback, ResponseCallback responseCallback, boolean showProgressBar) {
        UserAlbumListRequestModel requestModel = new UserAlbumListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.userAlbumListPath);
        requestModel.setMark(flag);
        requestModel.setCount(maxCount);
        requestModel.setMax_id(max_id);
        requestModel.setPage(page);
        requestModel.setUserid(userId);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(showProgressBar);
        config.setCacheable(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(AlbumListInfoModel.class);

        // The current time in milliseconds is the key suffix, so calls made in different
        // milliseconds pass different suffixes.
        String keySuffix = System.currentTimeMillis() + "";
        // The callbacks go in the order responseCallback then requestCallback, the reverse of this
        // method's parameters.
        RequestDispatcher.requestWithKeySuffix(assistDataChangeCallback, page, requestModel, config, responseCallback, requestCallback, keySuffix);
    }

    /**
     *
     * @param absId 刷新该专辑所在的那个数据库中的收藏状态
     * @param flag 刷新对应收藏专辑列表还是创建专辑列表数据
     */
    public static void updateAlbumCache(final String absId, int flag) {
        //删除本地缓存数据
        Db4oHelper dbHelper;
        // Flag 0 picks the created-album list database and any other value picks the collected
        // one; acquire raises that name's count and creates a helper if the pool has none.
        if (flag == 0) {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCreateAlbumListName());
        } else {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCollectAlbumListName());
        }
        try {
            // The pooled helper is opened here; the pool code itself calls no open.
            dbHelper.open();

            dbHelper.delete(new Predicate<AlbumListItemModel>() {
                @Override
                public boolean match(AlbumListItemModel albumListItemModel) {
                    // Deletes only entries owned by the current guid that have the same absId;
                    // other users' entries stay.
                    if (albumListItemModel.getUserId().equals(UserManager.getInstance().getCurrentGuid()) && absId.equals(albumListItemModel.getAbsId())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release first, then close only if the count is back to zero. Example: two threads
            // updating the same list hold a count of 2; the first release leaves 1 and skips
            // close, the second leaves 0, the pool drops the helper, and that thread closes it.
            if (flag == 0) {
                Db4oConnectionPool.getInstance().release(getCreateAlbumListName());
                if (!Db4oConnectionPool.getInstance().isInUse(getCreateAlbumListName())) {
                    dbHelper.close();
                }
            } else {
                Db4oConnectionPool.getInstance().release(getCollectAlbumListName());
                if (!Db4oConnectionPool.getInstance().isInUse(getCollectAlbumListName())) {
                    dbHelper.close();
                }
            }
        }

    }

}
