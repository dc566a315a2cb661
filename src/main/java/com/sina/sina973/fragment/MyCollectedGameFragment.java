/*
 * Lists the current user's collected games page by page, then fills in each game's ordered and
 * purchased flags with a second request. loadData sends a paged GET carrying the user's guid,
 * token and deadline, and the response arrives in onTaskFinished. That method appends the page,
 * advances pageIndex and calls loadOrderStatus on that page alone. A BaseListItem event from
 * EventBus rechecks the whole loaded list.
 */
package com.sina.sina973.fragment;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameRelatedModel;
import com.sina.sina973.requestmodel.MyCollectedGameRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;

import app.game.list.adapter.GameListAdapter;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectedGameFragment extends BaseListFragment {

    /**
     * Sends every absId in one request. The callback compares each item with each result by absId
     * and copies isReserved into ordered and isPurchased into buy from the first match. Items with
     * no match keep their current flags. The models are changed in place, so the same objects held
     * in dataList update before the adapter is notified.
     */
    private void loadOrderStatus(final List<EvreFenGameDetailModel> dataList){
        if(dataList == null || dataList.size() == 0){
            return;
        }
        List<String> absIdList = new ArrayList<>();
        for(EvreFenGameDetailModel myCollectedGameModel: dataList){
            absIdList.add(myCollectedGameModel.getAbsId());
        }

        GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                CheckOrderGameReturnModel checkOrderGameReturnModel = (CheckOrderGameReturnModel)taskModel.getReturnModel();
                List<CheckOrderGameDetailModel> checkOrderGameDetailModelList = checkOrderGameReturnModel == null ? null : checkOrderGameReturnModel.getList();
                // A missing response model or list leaves every flag as it was.
                if(checkOrderGameDetailModelList == null){
                    return;
                }
                for(int i=0;i<dataList.size();i++){
                    for(int j=0;j<checkOrderGameDetailModelList.size();j++){
                        if(dataList.get(i).getAbsId().equals(checkOrderGameDetailModelList.get(j).getAbsId())){
                            dataList.get(i).setOrdered(checkOrderGameDetailModelList.get(j).isReserved());
                            dataList.get(i).setBuy(checkOrderGameDetailModelList.get(j).isPurchased());
                            break;
                        }
                    }
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }, true);
    }

    /**
     * Loads only when nothing is loaded yet, so coming back to the fragment keeps the existing
     * list.
     */
    @Override
    protected void initPresenter() {
        if(dataList == null || dataList.size() == 0) {
            loadData();
        }
    }


    @Override
    protected void loadData() {
        // Paging uses pageSize, pageIndex and queryKey as max_id. The response is parsed as one
        // GameRelatedModel object and is cached in memory but not on disk.
        MyCollectedGameRequestModel request = new MyCollectedGameRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.reservedGameListPath);
        request.setCount(this.pageSize);
        request.setPage(this.pageIndex);
        request.setMax_id(this.queryKey);
        request.setGuid(UserManager.getInstance().getCurrentGuid());
        request.setGtoken(UserManager.getInstance().getCurrentGtoken());
        request.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setMemoryCache(true);
        config.setDiskCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(GameRelatedModel.class);
        // This fragment is passed as the callback, so the result comes back through
        // onTaskFinished.
        RequestDispatcher.request(true, pageIndex, request, config, this, null);
    }

    @Override
    protected void setupAdapter() {
        adapter = new GameListAdapter(getActivity());
        adapter.setShowRemove(true);
        // The adapter is given dataList itself, so later changes to that list show once it is
        // notified.
        adapter.setGames(dataList);
        listViewContent.setAdapter(adapter);
    }


    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // Results that arrive after the fragment is detached or its activity is finishing are
        // dropped.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            GameRelatedModel homePageModel = (GameRelatedModel) taskModel.getReturnModel();
            if (homePageModel != null) {
                List<EvreFenGameDetailModel> addList = homePageModel.getList();
                if (addList != null && addList.size() > 0) {
                    // Page 1 clears the old list first, so a refresh replaces the list instead of
                    // appending to it.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }

                    dataList.addAll(addList);
                    // Items of the newly added page are marked ordered here. Only the newly
                    // added page is then rechecked by loadOrderStatus.
                    for(int i=0;i<addList.size();i++){
                        addList.get(i).setOrdered(true);
                    }

                    // pageIndex advances only when a non-empty page arrives; an empty or missing
                    // page leaves it unchanged.
                    pageIndex++;
                    placeholderView.setState(StateLayout.HIDE_STATE);
                    updateAdapter();

                    loadOrderStatus(addList);
                }
            }
        } finally {
            // The finally block always stops the refresh indicator. When the list is still empty,
            // result "200" shows the empty state and any other result shows retry.
            listView.onRefreshComplete();
            if(dataList == null || dataList.size() == 0){
                if(String.valueOf("200").equalsIgnoreCase(taskModel.getResult())) {
                    placeholderView.setState(StateLayout.SHOW_EMPTY);
                }else{
                    placeholderView.setState(StateLayout.SHOW_RETRY);
                }
            }
        }
    }

    /**
     * Runs on the main thread for each BaseListItem event it receives, and rechecks every loaded
     * game rather than only the last page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem event) {
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        loadOrderStatus(dataList);
    }

}
