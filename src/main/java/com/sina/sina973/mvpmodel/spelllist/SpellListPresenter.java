/*
 * Loads the current user's list of SpellBean orders page by page, asking the server for a page
 * number, a page size and the absId of the last item already held. Instance state carries paging
 * between calls: a refresh resets page and maxId before the request is built, and each non-empty
 * reply advances them. Replies for page 1 replace the kept list and go to showList; later pages
 * are appended. When the dispatcher asks for auto-refresh the presenter reloads itself on the UI
 * thread; otherwise an empty kept list ends in showEmpty or showError.
 */
package com.sina.sina973.mvpmodel.spelllist;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.mvpmodel.ListCallback;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MySpellListReuqestModel;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.returnmodel.SpellListReturnModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SpellListPresenter {
    /**
     * Next page to request; starts at 1 and goes up once per non-empty reply.
     */
    private int page = 1;
    private int pageSize = ApiUrls.pageSize;
    /**
     * absId of the last item received, sent as max_id; empty until the first non-empty page.
     */
    private String maxId = "";
    /**
     * Every item received since the last page-1 reply, used only to decide whether the screen is
     * empty.
     */
    private List<SpellBean> spellList = new ArrayList();

    private void resetPaging() {
        this.page = 1;
        this.maxId = "";
    }

    /**
     * A null or empty list leaves page and maxId unchanged, so the next call asks for the same
     * page again.
     */
    private void advancePage(Object datas) {
        if (datas != null) {
            List list = (List) datas;
            if (list.size() == 0) {
                return;
            }

            // For example, page 1 returning 20 items whose last absId is "a20" makes the next call
            // send page 2 with max_id "a20".
            maxId = ((SpellBean) list.get(list.size() - 1)).getAbsId();
            ++page;
        }
    }

    /**
     * Calls must not overlap, because page, maxId and spellList are shared by every call.
     */
    public void loadSpellList(boolean isRefresh, ListCallback callback) {
        if (isRefresh) {
            this.resetPaging();
        }

        MySpellListReuqestModel requestModel = new MySpellListReuqestModel(ApiUrls.v3ApiBaseUrl, "app/pay/getUserShareBuyOrderList");
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setPage(this.page);
        requestModel.setCount(this.pageSize);
        requestModel.setMax_id(this.maxId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setForceRefresh(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnDataClass(SpellListReturnModel.class);
        // The page number travels with the task, so the callback reads it back from taskModel
        // rather than from the field, which may have moved on.
        RequestDispatcher.request(isRefresh, this.page, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
            if (callback != null && callback.isActive()) {
                // When isTaskRun is true, the empty, error and auto-refresh handling in the
                // finally block is skipped; only hideLoading runs.
                boolean isErrorShowed = taskModel.isTaskRun();
                boolean isNetRequest = taskModel.isNetRequest();

                try {
                    SpellListReturnModel model = (SpellListReturnModel) taskModel.getReturnModel();
                    if (model != null) {
                        // A page of 1 marks a fresh first page: the kept list is cleared and the
                        // result goes to showList instead of appendList.
                        int isnew = taskModel.getPage();
                        boolean isFirstPage = false;
                        if (isnew == 1) {
                            spellList.clear();
                            isFirstPage = true;
                        }

                        List<SpellBean> list = model.getList();
                        if (list != null && list.size() > 0) {
                            spellList.addAll(list);
                            if (isFirstPage) {
                                // The whole return model is passed, not the list, and the
                                // isRefresh argument is whether the answer came from the network.
                                callback.showList(model, isNetRequest);
                            } else {
                                callback.appendList(model);
                            }
                        }

                        // Runs even when the list is empty, in which case advancePage leaves
                        // paging unchanged.
                        advancePage(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.hideLoading();
                    if (!isErrorShowed) {
                        // Auto-refresh restarts from page 1 by calling loadSpellList with
                        // isRefresh true, posted to the UI thread.
                        if (taskModel.getIsAuToRefresh()) {
                            RunningEnvironment.getInstance().runOnUiThread(() -> {
                                loadSpellList(true, callback);
                            });
                        } else if (spellList.size() <= 0) {
                            // Reached only when nothing has been kept; result "200" means the
                            // server had no orders, any other result is shown as an error.
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                callback.showEmpty();
                            } else {
                                callback.showError();
                            }
                        }
                    }

                }
            }
        }}, null);
    }
}
