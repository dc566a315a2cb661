/*
 * Loads the home recommendation feed page by page, keeps all loaded items in one shared list and
 * reports results to a ListCallback. loadData builds a request from the paging fields and hands it
 * to RequestDispatcher, whose cache hooks read and write a db4o store. RecommendLoadCallback then
 * filters the items, refreshes purchase and reservation flags for logged-in users, merges them
 * into dataList and advances page and maxId. An ad item delivered through EventBus is inserted at
 * position 1, and findDuplicates scans dataList for repeated video entries. loadData(true, ...)
 * resets paging, and each non-empty result moves it forward.
 */
package com.sina.sina973.mvpmodel;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RecommendListRequestModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.RecommendListModel;
import com.sina.sina973.returnmodel.RecommendModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.ReflectUtils;

import app.core.base.model.event.OrderStatusUpdatedEvent;
import app.game.order.GameOrderRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the raw MvpBaseModel, so loadData and findDuplicates receive untyped lists that each
 * method casts itself.
 */
public class MvpRecommendListModel extends MvpBaseModel {
    /**
     * Next page number to request; starts at 1, set back to 1 by resetPaging and incremented by
     * updatePaging after each non-empty page.
     */
    public int page = 1;
    /**
     * Items requested per page; also the page size used when reading the db4o cache.
     */
    public int pageSize = ApiUrls.pageSize;
    /**
     * Absolute id of the last item of the previous page, sent as max_id; set back to an empty
     * string on refresh.
     */
    private String maxId = "";
    /**
     * All items shown so far across pages plus any inserted ad item; cleared when a page-1 result
     * arrives and returned as-is by getDataList2, so callers see the same list this model changes.
     */
    List<BaseModel> dataList = new ArrayList<BaseModel>();
    /**
     * Told the position after an ad item is inserted into dataList.
     */
    private OnItemInsertedListener listener;
    /**
     * Whitelist used by filterValidTypes; items with any other non-null type are dropped.
     */
    private String[] types = {"app", "collection", "topic", "collection_block", "topic_block", "activity", "wait_test_block", "anli_block"};

    /**
     * Reports whether any recommendation item already carries an ad, so onMZAdRequestSuccess does
     * not insert a second one.
     */
    private boolean containsMzAd(List<BaseModel> dataList) {
        for (BaseModel model : dataList) {
            if (model instanceof RecommendListModel) {
                RecommendListModel m = (RecommendListModel) model;
                if (m.getMzDisplayImageModel() != null) return true;
            }
        }
        return false;
    }

    @Override
    public void loadData(final boolean isRefresh, ListCallback callback) {
        // A refresh restarts from page 1 with maxId cleared, so the request below asks for the
        // first page.
        if (isRefresh) {
            resetPaging();
        }
        RecommendListRequestModel requestModel = new RecommendListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.homeRecommendListPath);
        requestModel.setCount(pageSize);
        requestModel.setPage(page);
        requestModel.setMax_id(maxId);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        // Cache is read and saved for every page, but auto-refresh stays on only for page 1,
        // because the check below turns it off for later pages.
        requestConfig.setReadCache(true);
        requestConfig.setAutoRefresh(true);
        requestConfig.setSaveCache(true);
        requestConfig.setTimeout(ApiUrls.longTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(RecommendModel.class);
        if (page > 1) {
            requestConfig.setAutoRefresh(false);
        }
        // Cache hooks: readCache fills the task from db4o, and writeCache stores the returned
        // items.
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void readCache(TaskModel taskModel) {
                // 从本地缓存中读取数据
                RecommendModel model = new RecommendModel();
                // Reads the db4o page for the current page and pageSize; an empty or missing
                // result is not set on the model.
                Object obj = loadCachedList();
                List list = (List) obj;
                if (list != null && list.size() > 0) {
                    model.setDataList(list);
                    // 加载缓存中的数据
                }
                taskModel.setReturnModel(model);
            }

            @Override
            public void writeCache(TaskModel taskModel) {
                // A first page replaces the whole cache, so items from older pages are dropped
                // before the new first page is saved.
                if (taskModel.getPage() == 1) {
                    clearCache();
                }
                RecommendModel model = (RecommendModel) taskModel.getReturnModel();
                List<RecommendListModel> list = model.getDataList();
                if (list != null && list.size() > 0) {
                    saveList(list);
                }
            }
        };
        // RecommendLoadCallback receives the result, merges it into dataList and forwards it to
        // the view callback.
        RequestDispatcher.request(isRefresh, page, requestModel, requestConfig, new RecommendLoadCallback(this, callback), requestCallback);
    }

    /**
     * Runs on the main thread for ad results delivered by EventBus; the ad is wrapped in a
     * RecommendListModel and placed at index 1, after the first feed item. Nothing happens when
     * the list is empty or already holds an ad. With a one-item list, index 1 equals the size, so
     * the ad goes to the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem displayImageModel) {
        if (displayImageModel != null) {
            RecommendListModel listModel = new RecommendListModel();
            listModel.setMzDisplayImageModel(displayImageModel);
            try {
                if (containsMzAd(dataList)) return;
                if (!CollectionUtils.isCollectionEmpty(dataList)) {
                    dataList.add(1, listModel);
                    if (this.listener != null) this.listener.onItemInserted(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the live dataList rather than a copy.
     */
    public List<BaseModel> getDataList2() {
        return dataList;
    }

    /**
     * Receives each request result, merges it into listModel.dataList and drives the view callback
     * through loading, list, empty and error states.
     */
    private static class RecommendLoadCallback implements ResponseCallback {
        final MvpRecommendListModel listModel;
        final ListCallback callback;

        private RecommendLoadCallback(MvpRecommendListModel listModel, ListCallback callback) {
            this.listModel = listModel;
            this.callback = callback;
        }

        @Override
        public void onResult(TaskModel taskModel) {
            // Results for a missing or inactive view are dropped entirely, and hideLoading is not
            // called for them.
            if (callback == null || !callback.isActive()) {
                return;
            }
            // Read before the try, so the finally block can use them even if merging the result
            // throws.
            final boolean isTaskRun = taskModel.isTaskRun();
            final boolean isNetRequest = taskModel.isNetRequest();
            try {
                RecommendModel model = (RecommendModel) taskModel.getReturnModel();
                if (model != null) {
                    // Page 1 replaces the shared list and is shown whole; later pages are
                    // appended, and only their new items go to appendList.
                    boolean showHeader = taskModel.getPage() == 1;
                    if (showHeader) {
                        listModel.dataList.clear();
                    }
                    List<RecommendListModel> dataList = model.getDataList();
                    if (dataList != null && dataList.size() > 0) {
                        // Drops items whose type is outside the whitelist before they reach
                        // dataList or the view.
                        dataList = (List<RecommendListModel>) listModel.filterValidTypes(dataList);
                        // Purchase and reservation status is fetched only for logged-in users; the
                        // flags are filled in when that request answers, and an
                        // OrderStatusUpdatedEvent is then posted.
                        if (UserManager.getInstance().isLogin()) {
                            listModel.collectGameModels(dataList);
                        }
                        listModel.dataList.addAll(dataList);
                        if (showHeader) {
                            callback.showList(listModel.dataList, isNetRequest);
                        } else {
                            callback.appendList(dataList);
                        }
                    }
                    // Advances page and maxId from the last filtered item; a null or empty page
                    // leaves paging unchanged, so the same page is requested next time.
                    listModel.updatePaging(dataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Loading is hidden on every path past the activity check, including a failure
                // while merging.
                callback.hideLoading();
                // When isTaskRun is false, an auto-refresh result schedules a full reload on the
                // UI thread. Otherwise an empty dataList shows the empty state if the result code
                // is "200" and the error state for any other code.
                if (!isTaskRun) {
                    if (taskModel.getIsAuToRefresh()) {
                        RunningEnvironment.getInstance().runOnUiThread(new RefreshRunnable());
                    } else if (listModel.dataList.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            callback.showEmpty();
                        } else {
                            callback.showError();
                        }
                    }
                }
            }


        }

        /**
         * Reloads from page 1 through the same model and view callback.
         */
        class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                listModel.loadData(true, callback);

            }
        }

    }


    /**
     * Removes in place each item whose type is not in types and returns the same list; null items
     * and items with a null type are kept. Example: items typed app, video and topic come back as
     * app and topic.
     */
    Object filterValidTypes(Object obj) {
        List<RecommendListModel> dataList = (List<RecommendListModel>) obj;
        final List<String> types = Arrays.asList(this.types);
        Iterator<RecommendListModel> it = dataList.iterator();
        while (it.hasNext()) {
            RecommendListModel rm = it.next();
            if (rm != null && rm.getType() != null) {
                if (!types.contains(rm.getType())) {
                    it.remove();
                }
            }
        }
        return dataList;
    }

    /**
     * Gathers the game of each app item, and the game of each topic whose game has an absId, then
     * requests their order status.
     */
    void collectGameModels(final Object obj) {
        final List<RecommendListModel> dataList = (List<RecommendListModel>) obj;
        final List<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
        for (int i = 0; i < dataList.size(); i++) {
            if ("app".equals(dataList.get(i).getType()) && dataList.get(i).getApp() != null && dataList.get(i).getApp() != null) {
                games.add(dataList.get(i).getApp());
            } else if ("topic".equals(dataList.get(i).getType())
                    && (dataList.get(i).getTopic() != null
                    && dataList.get(i).getTopic().getApp() != null
                    && dataList.get(i).getTopic().getApp().getAbsId() != null)) {
                games.add(dataList.get(i).getTopic().getApp());
            }
        }
        syncPurchaseStatus(games);
    }

    /**
     * Sends the absIds of the gathered games in one request. In the result, each game takes the
     * reserved and purchased flags of the first entry with the same absId, and games without a
     * match keep their flags. An OrderStatusUpdatedEvent is posted whenever the result holds a
     * list, even if nothing matched.
     */
    private void syncPurchaseStatus(final List<EvreFenGameDetailModel> games) {
        List<String> absIds = new ArrayList<String>();
        for (int i = 0; i < games.size(); i++) {
            // App games are gathered without an absId check, so ids here may be null; the matching
            // below skips games whose id is null.
            absIds.add(games.get(i).getAbsId());
        }
        GameOrderRequests.requestCheckOrderGame(absIds, new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                final List<CheckOrderGameDetailModel> checkOrderGameDetailModels = returnModel == null ? null : returnModel.getList();
                if (checkOrderGameDetailModels != null) {
                    for (int i = 0; i < games.size(); i++) {
                        for (int j = 0; j < checkOrderGameDetailModels.size(); j++) {
                            if (games.get(i) != null
                                    && games.get(i).getAbsId() != null
                                    && games.get(i).getAbsId().equals(checkOrderGameDetailModels.get(j).getAbsId())) {
                                games.get(i).setOrdered(checkOrderGameDetailModels.get(j).isReserved());
                                games.get(i).setBuy(checkOrderGameDetailModels.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    EventBus.getDefault().post(new OrderStatusUpdatedEvent());
                }
            }
        }, true);
    }

    /**
     * Result map of findDuplicates, reused across calls; iteration follows the order in which
     * entries were first put.
     */
    private Map<Integer, RecommendListModel> dedupCache = new LinkedHashMap<Integer, RecommendListModel>();

    /**
     * For each item at positions start to end inclusive, scans dataList from index 0 for the first
     * non-pinned item with the same type (app, topic or collection) and absId, and maps that index
     * to the scanned item. Pairs where chainBroken reports the trailer video path for either item
     * are skipped. The scan reaches the item's own position, so an item without an earlier twin
     * maps to itself. Example: app items with absId 5 at indexes 0 and 2, so findDuplicates(2, 2)
     * gives {0: item at 2}.
     */
    @Override
    public Map<Integer, RecommendListModel> findDuplicates(int start, int end) {
        try {
            if (dedupCache == null) dedupCache = new LinkedHashMap<Integer, RecommendListModel>();
            // The same map is cleared and refilled on each call, so a caller must finish with one
            // result before calling again.
            dedupCache.clear();
            // end + 1 because subList excludes its upper bound; end >= size or start > end + 1
            // throws and ends in the null return.
            List<BaseModel> subList = dataList.subList(start, end + 1);
            for (BaseModel o : subList) {
                for (int j = 0; j < dataList.size(); j++) {
                    BaseModel model = dataList.get(j);
                    if (o instanceof RecommendListModel && model instanceof RecommendListModel) {
                        // Pinned items are never matched, whether scanned or compared against.
                        if (((RecommendListModel) o).isIs_top() ||
                                ((RecommendListModel) model).isIs_top()) continue;
                        // Items without a type, such as an inserted ad unless it sets one, are
                        // never matched.
                        if (((RecommendListModel) o).getType() == null
                                || ((RecommendListModel) model).getType() == null) continue;
                        if (((RecommendListModel) o).getType().equals(((RecommendListModel) model).getType())) {
                            if (((RecommendListModel) o).getType().equals("app")) {
                                if (ReflectUtils.chainBroken((RecommendListModel) o, "getApp().getTrailer().getVideo_url()")
                                        || ReflectUtils.chainBroken((RecommendListModel) model, "getApp().getTrailer().getVideo_url()")) {
                                    continue;
                                }
                                if (((RecommendListModel) model).getAbsId() != null
                                        && ((RecommendListModel) o).getAbsId() != null
                                        && (((RecommendListModel) model).getAbsId()).equals(((RecommendListModel) o).getAbsId())) {
                                    // put replaces an earlier value for the same index but keeps
                                    // that entry's place in the iteration order.
                                    dedupCache.put(j, (RecommendListModel) o);
                                    break;
                                }

                            } else if ("topic".equals(((RecommendListModel) o).getType())) {
                                if (ReflectUtils.chainBroken((RecommendListModel) o, "getTopic().getTrailer().getVideo_url()")
                                        || ReflectUtils.chainBroken((RecommendListModel) model, "getTopic().getTrailer().getVideo_url()")) {
                                    continue;
                                }
                                if (((RecommendListModel) model).getAbsId() != null
                                        && ((RecommendListModel) o).getAbsId() != null
                                        && (((RecommendListModel) model).getAbsId()).equals(((RecommendListModel) o).getAbsId())
                                        ) {
                                    dedupCache.put(j, (RecommendListModel) o);
                                    break;
                                }
                            } else if ("collection".equals(((RecommendListModel) o).getType())) {
                                if (ReflectUtils.chainBroken((RecommendListModel) o, "getCollection().getTrailer().getVideo_url()")
                                        || ReflectUtils.chainBroken((RecommendListModel) model, "getCollection().getTrailer().getVideo_url()")) {
                                    continue;
                                }
                                if (((RecommendListModel) model).getAbsId() != null
                                        && ((RecommendListModel) o).getAbsId() != null
                                        && (((RecommendListModel) model).getAbsId()).equals(((RecommendListModel) o).getAbsId())
                                        ) {
                                    dedupCache.put(j, (RecommendListModel) o);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return dedupCache;
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown above.
        return null;
    }

    /**
     * Besides storing the listener, starts the home recommendation list ad request through
     * AdManager2.
     */
    public void setListener(OnItemInsertedListener listener) {
        this.listener = listener;
        AdManager2.getInstance().requestAd(AdConstants.homeRecList);
    }

    public interface OnItemInsertedListener {
        void onItemInserted(int position);
    }

    /**
     * Changes only the paging fields; dataList is cleared later, when the page-1 result arrives.
     */
    public void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Example: a page of 20 items whose last absId is "x" moves page from 1 to 2 and maxId to "x".
     * A null or empty list changes nothing.
     */
    public void updatePaging(Object obj) {
        if (obj != null) {
            List<RecommendListModel> dataList = (List<RecommendListModel>) obj;
            if (dataList.size() == 0) {
                return;
            }
            maxId = dataList.get(dataList.size() - 1).getAbsId();
            page++;
        }
    }

    private String getDbPath() {
        return DBConstant.RECOMMEND_LIST_FRAGMENT_DAB_NAME.getPath();
    }

    /**
     * Opens a separate helper on the cache path and empties the store; writeCache calls it before
     * saving page 1.
     */
    public void clearCache() {
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.clear();
    }

    /**
     * Saves each item, replacing any stored item with the same absId; the predicate also matches a
     * null stored entry. The helper is closed in finally even if a save throws.
     */
    public void saveList(Object obj) {
        List<RecommendListModel> listModels = (List<RecommendListModel>) obj;
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.open();
        try {
            for (final RecommendListModel m : listModels) {
                final String id = m.getAbsId();
                helper.saveOrReplace(m, new Predicate<RecommendListModel>() {
                    @Override
                    public boolean match(RecommendListModel cachedModel) {
                        if (cachedModel == null) {
                            return true;
                        }
                        if (cachedModel.getAbsId() != null && cachedModel.getAbsId().equals(id)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, RecommendListModel.class.getName());
            }
        } finally {
            helper.close();
        }
    }

    /**
     * Reads one page of pageSize items at the current page number. The predicate accepts every
     * item, and the comparator treats all items as equal, so no ordering is imposed here. Returns
     * a new list, empty when nothing matched.
     */
    public Object loadCachedList() {
        List<RecommendListModel> cacheList = new ArrayList<RecommendListModel>();
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.open();
        try {
            cacheList.addAll(helper.query(page, pageSize, new Predicate<RecommendListModel>() {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean match(RecommendListModel candidate) {
                    return true;
                }
            }, new Comparator<RecommendListModel>() {

                @Override
                public int compare(RecommendListModel lhs, RecommendListModel rhs) {
                    return 0;
                }

                ;
            }));
        } finally {
            helper.close();
        }
        return cacheList;
    }

}
