/*
 * Lists the games stored through GameInfoDbManager in a pull-to-refresh list and keeps each row's
 * ordered and purchased flags in step with the server. loadData passes this fragment as the
 * callback, so results arrive in onResponse, which fills dataList, triggers the status check and
 * posts the item count as a NumberHolder. Delete-all removes the games from the database and posts
 * a GameDetailListHolder, which onRefreshList uses to drop those items and post the new count. Any
 * BaseListItem event reruns the status check over the whole list.
 */
package com.sina.sina973.fragment;

import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.downloader.GameInfoDbManager;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.DisplayUtils;

import app.game.list.adapter.DownloadTaskAdapter;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;
import app.model.GameDetailListHolder;
import app.model.NumberHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderedGameListFragment extends BaseListFragment {

    View deleteAllButton;

    @Override
    protected void createAdapter() {
        adapter = new DownloadTaskAdapter(getActivity());
    }

    /**
     * Sends the absIds of the given models in one check request and writes each reply's reserved
     * and purchased flags onto the same model objects, matching by absId and using the first
     * match. Models with an empty absId are left as they are, and a null return model or list
     * changes nothing. onResponse passes items that were also added to dataList, so updating them
     * updates the shown rows before the adapter refresh.
     */
    private void syncOrderStatus(List<EvreFenGameDetailModel> evreFenGameDetailModels) {
        if(evreFenGameDetailModels == null || evreFenGameDetailModels.size() <= 0){
            return;
        }
        List<String> absIdList = new ArrayList<String>();
        for (int i = 0; i < evreFenGameDetailModels.size(); i++) {
            absIdList.add(evreFenGameDetailModels.get(i).getAbsId());
        }
       GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {

            @Override
            public void onResponse(TaskModel taskModel) {
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                if (returnModel == null) {
                    return;
                }
                List<CheckOrderGameDetailModel> checkOrderGameDetailModels = returnModel.getList();
                if (checkOrderGameDetailModels != null) {
                    for (int i = 0; i < evreFenGameDetailModels.size(); i++) {
                        for (int j = 0; j < checkOrderGameDetailModels.size(); j++) {
                            if(!TextUtils.isEmpty(evreFenGameDetailModels.get(i).getAbsId()) && evreFenGameDetailModels.get(i).getAbsId()
                                    .equals(checkOrderGameDetailModels.get(j).getAbsId())){
                                evreFenGameDetailModels.get(i).setOrdered(checkOrderGameDetailModels.get(j).isReserved());
                                evreFenGameDetailModels.get(i).setBuy(checkOrderGameDetailModels.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordered_game_list_fragment;

    }

    /**
     * Loads only when nothing is listed yet, so a filled list is not refetched from here.
     */
    @Override
    protected void initPresenter() {
        if (dataList == null || dataList.size() == 0) {
            loadData();
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        deleteAllButton = this.contentView.findViewById(R.id.delete_all_button);
        // Clicks are throttled, and nothing is removed until the confirm button is pressed.
        DisplayUtils.setThrottledClickListener(deleteAllButton, view -> {
            CustomAlertDialog.AlertDialogBuilder adb =
                    new CustomAlertDialog.AlertDialogBuilder(getActivity());
            adb.setMessage("确认删除全部下载任务？");
            adb.setPositiveButton("确认",
                    (dialog, which) -> {
                        GameInfoDbManager.getInstance().removeGames(dataList);
                        dialog.dismiss();
                        // A copy of dataList goes into the event, so its contents stay fixed while
                        // onRefreshList removes those same items from dataList.
                        GameDetailListHolder tempHolder = new GameDetailListHolder();
                        List<EvreFenGameDetailModel> temp = new ArrayList<EvreFenGameDetailModel>();
                        temp.addAll(dataList);
                        tempHolder.setGameDetails(temp);
                        EventBus.getDefault().post(tempHolder);
                    });
            adb.setNegativeButton("取消",
                    (dialog, which) -> dialog.dismiss());
            adb.create().show();
        });
    }

    @Override
    protected void loadData() {
        // Results arrive in onResponse because this fragment is passed as the callback.
        GameInfoDbManager.getInstance().fetchGames(this, true, 300);
    }

    @Override
    protected void onViewInitialized() {
        placeholderView.setIconRes(R.drawable.download_none_icon);
        placeholderView.setMessage("暂时没有下载中的游戏\n可在详情页或列表页下载游戏");
    }

    /**
     * Runs for any BaseListItem event, whatever it holds. An empty list sends no request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem showPayReult){
        if(dataList != null && !dataList.isEmpty()){
            syncOrderStatus(dataList);
        }
    }

    /**
     * Removes items by equals against the posted list, posts the new count and shows the empty
     * state once nothing is left. Example: 5 listed items and 2 in the holder leave 3 and post 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(GameDetailListHolder gameDetailListHolder) {
        if (gameDetailListHolder == null || adapter == null || dataList == null) {
            return;
        }
        List<EvreFenGameDetailModel> temp = gameDetailListHolder.getGameDetails();
        dataList.removeAll(temp);
        NumberHolder numberHolder = new NumberHolder();
        numberHolder.setValue(dataList.size());
        EventBus.getDefault().post(numberHolder);
        adapter.notifyDataSetChanged();
        if (dataList == null || dataList.size() == 0) {
            placeholderView.setState(StateLayout.SHOW_EMPTY);

        }
    }

    /**
     * Results are dropped once the fragment is detached or its activity is finishing.
     */
    @Override
    public void onResponse(TaskModel taskModel) {
        if (isDetached()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            NumberHolder numberHolder = new NumberHolder();
            if (taskModel.getReturnModel() != null) {
                List<EvreFenGameDetailModel> list = (List<EvreFenGameDetailModel>) taskModel.getReturnModel();
                if (list != null && list.size() > 0) {
                    // Page 1 replaces the list, while later pages append to it.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    placeholderView.setState(StateLayout.HIDE_STATE);
                    updateAdapter();
                    syncOrderStatus(list);
                    numberHolder.setValue(dataList.size());
                    EventBus.getDefault().post(numberHolder);

                } else {
                    // An empty or missing page posts a count of 0 but leaves dataList as it was.
                    numberHolder.setValue(0);
                    EventBus.getDefault().post(numberHolder);

                }
            }
        } finally {
            // Runs even if the cast or the processing throws, so the refresh indicator is always
            // released. With nothing listed, a result of "200" shows the empty state and any other
            // result shows retry; for example, a failed load with an empty list shows retry.
            listView.onRefreshComplete();
            if (dataList == null || dataList.size() == 0) {
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    placeholderView.setState(StateLayout.SHOW_EMPTY);
                } else {
                    placeholderView.setState(StateLayout.SHOW_RETRY);
                }
            }
        }
    }

    /**
     * Pull-to-refresh is limited to pulling from the start, and the adapter is given dataList
     * itself.
     */
    @Override
    protected void setupAdapter() {
        createAdapter();
        adapter.setGames(dataList);
        listViewContent.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Reloads each time the fragment becomes visible, separate from initPresenter's load when the
     * list is empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }

}
