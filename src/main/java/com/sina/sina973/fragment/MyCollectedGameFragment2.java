/*
 * Shows the current user's games from the play-game API as a paged list, then marks each game's
 * reserved and purchased state. loadData builds a cached GET request with the user's guid, token
 * and deadline, and RequestDispatcher reports back to onDataReceived. Each non-empty page is
 * appended to dataList, advances pageIndex and starts a second request that checks the order
 * status of that page's games by absId. A payment-success event re-runs that check for the whole
 * list.
 */
package com.sina.sina973.fragment;

import android.text.TextUtils;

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

public class MyCollectedGameFragment2 extends BaseListFragment {
    @Override
    protected void initPresenter() {
        // Loads only while the list is empty, so an already filled list is kept instead of being
        // fetched again.
        if (dataList == null || dataList.size() == 0) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        String baseurl = ApiUrls.v3ApiBaseUrl;
        String apiName = ApiUrls.playGamePath;
        MyCollectedGameRequestModel requestModel = new MyCollectedGameRequestModel(baseurl, apiName);
        requestModel.setCount(pageSize);
        requestModel.setPage(pageIndex);
        requestModel.setMax_id(queryKey);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setForceRefresh(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(GameRelatedModel.class);

        // This fragment is passed as the callback, so the response arrives in onDataReceived.
        RequestDispatcher.request(true, pageIndex, requestModel, config, this, null);
    }

    @Override
    protected void setupAdapter() {
        adapter = new GameListAdapter(getHostActivity());
        adapter.setGames(dataList);
        listViewContent.setAdapter(adapter);
    }

    @Override
    public void onDataReceived(TaskModel taskModel) {
        // A response arriving after the fragment has left its activity is dropped, before any view
        // is touched.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        try {
            if (null == taskModel.getReturnModel()) {
                return;
            }
            List<EvreFenGameDetailModel> list = ((GameRelatedModel) taskModel.getReturnModel()).getList();
            if (list != null && list.size() > 0) {
                // Page 1 is a refresh, so earlier items are cleared and replaced rather than
                // appended.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                this.dataList.addAll(list);
                // pageIndex advances only when a page brings items, so an empty or failed response
                // leaves the next load requesting the same page.
                pageIndex++;
                placeholderView.setState(StateLayout.HIDE_STATE);
                updateAdapter();
                checkOrderStatus(list);
            }
        } finally {
            listView.onRefreshComplete();
            if (dataList == null || dataList.size() == 0) {
                // With nothing to show, a result of "200" shows the empty state and any other
                // result shows the retry state.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    placeholderView.setState(StateLayout.SHOW_EMPTY) ;
                } else {
                    placeholderView.setState(StateLayout.SHOW_RETRY) ;
                }
            }
        }
    }

    /**
     * Sends the absIds of the given games in one request, then for each game takes the first
     * result with the same non-empty absId and copies its reserved and purchased flags onto that
     * game. Because the games are the same objects held in dataList, the adapter sees the new
     * flags. For example, games A and B with one result for B update only B.
     */
    private void checkOrderStatus(final List<EvreFenGameDetailModel> list) {
        if (list != null && list.size() > 0) {
            final List<String> pkidList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                pkidList.add(list.get(i).getAbsId());
            }
            GameOrderRequests.requestCheckOrderGame(pkidList, new ResponseCallback() {
                @Override
                public void onDataReceived(TaskModel taskModel) {
                    CheckOrderGameReturnModel model = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                    if (model == null) {
                        return;
                    }
                    List<CheckOrderGameDetailModel> resultList = model.getList();
                    if (resultList != null) {
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < resultList.size(); j++) {
                                if (!TextUtils.isEmpty(list.get(i).getAbsId()) && list.get(i).getAbsId().equals(resultList.get(j).getAbsId())) {
                                    list.get(i).setOrdered(resultList.get(j).isReserved());
                                    list.get(i).setBuy(resultList.get(j).isPurchased());
                                    break;
                                }

                            }
                        }
                        // Refreshes the list once after all matches, and only when the response
                        // holds a result list.
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true);
        }
    }

    /**
     * Delivered on the main thread, so the order check and adapter refresh happen on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem event) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        checkOrderStatus(this.dataList);

    }


}
