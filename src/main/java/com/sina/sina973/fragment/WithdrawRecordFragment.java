/*
 * Lists the user's withdrawal records page by page, with pull-to-refresh, a StateLayout for
 * loading, empty and retry, and a local database cache. onCreate resets paging and starts the
 * first load before any view exists. onNewIntent and the retry button reload with the current
 * paging state. loadRecords sends the credentials, page and maxId, and its RequestCallback reads
 * cached pages from WithdrawRecordDBManager and stores network results there. onResponse merges
 * results into records, which the inner adapter also reads. It then advances page and maxId, shows
 * or hides the list footer, and picks the empty or retry state when nothing is shown.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.WithdrawRecordDBManager;
import com.sina.sina973.requestmodel.WithdrawRecordListRequestModel;
import com.sina.sina973.returnmodel.WithDrawRecordItemModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {
    private static final int PAGE_SIZE = ApiUrls.pageSize;
    private View titleBar;
    private PullToRefreshListView refreshListView;
    /**
     * Next page to request. onResponse recomputes it from the number of records held.
     */
    private int page = 1;
    /**
     * Absolute id of the last record held, sent as max_id; empty means start from the top.
     */
    private String maxId = "";
    private List<WithDrawRecordItemModel> records = new ArrayList<WithDrawRecordItemModel>();
    private WithdrawRecordAdapter adapter;
    private PullUpdateTimeListener<ListView> pullListener;
    private FrameLayout statusContainer;
    private StateLayout statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, before onCreateView builds the list, so a response can arrive while
        // adapter is still null. onResponse checks adapter before notifying it.
        initData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reloads using the current page and maxId; paging is not reset first.
        loadRecords(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the old view is not detached, the existing view is returned as is and is not
        // initialised again.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_withdraw_record, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initData() {
        resetPaging();
        loadRecords(false);
    }

    private void initViews(View contentView) {
        initTitleBar(contentView);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list);
        adapter = new WithdrawRecordAdapter();
        // setAdapter on the pull-to-refresh wrapper attaches the adapter to its inner list.
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging so the response is treated as page one and replaces the
                // list.
                resetPaging();
                loadRecords(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up passes false as the dispatcher's first argument, unlike pull-down and
                // retry.
                loadRecords(false);
            }
        });
        pullListener = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullListener);
        statusContainer = (FrameLayout) contentView.findViewById(R.id.container_status);
        statusView = new StateLayout(getActivity());
        // This fragment is the click listener, which is how btn_retry reaches onClick.
        statusView.attachTo(statusContainer, this);
        // loading
        statusView.setState(StateLayout.SHOW_LOADING);
    }

    private void initTitleBar(View contentView) {
        titleBar = contentView.findViewById(R.id.view_title);
        ViewUtils.setText(titleBar, "提现明细");
        ViewUtils.setImageResource2(titleBar, R.drawable.selector_topic_float);
        ViewUtils.setImageClickListener(titleBar, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finishActivity();
        } else if (id == R.id.btn_retry) {
            // Retry keeps the current page and maxId.
            loadRecords(true);
        }
    }

    /**
     * Every key is reported as handled because this returns true for any keyCode, but only back
     * closes the activity.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return true;
    }

    class RecordViewHolder {
        TextView description;
        TextView money;
        TextView time;
        TextView statusText;
    }

    class WithdrawRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            View view = convertView;
            // Rows are inflated only when there is no recycled view. The holder stored in the tag
            // lets recycled rows skip findViewById.
            if (view == null) {
                holder = new RecordViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.withdraw_list_item, null);
                holder.description = (TextView) view.findViewById(R.id.text_describe);
                holder.money = (TextView) view.findViewById(R.id.text_money);
                holder.time = (TextView) view.findViewById(R.id.text_time);
                holder.statusText = (TextView) view.findViewById(R.id.text_status);
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }

            WithDrawRecordItemModel record = records.get(position);
            holder.description.setText(record.getDescribe());
            holder.money.setText(record.getMoney());
            holder.time.setText(record.getUpdateTime());
            setStatusStyle(holder.statusText, record);
            return view;
        }

        /**
         * Only status values 1, 2 and 3 set text and colour. Any other value leaves whatever a
         * recycled row showed before.
         */
        private void setStatusStyle(TextView statusText, WithDrawRecordItemModel record) {
            if (statusText == null) {
                return;
            }
            int statusValue = record.getStatus();
            if (statusValue == 1) {//提现成功
                statusText.setTextColor(Color.parseColor("#04c767"));
                statusText.setText("成功");
            } else if (statusValue == 2) {//申请中的状态
                statusText.setTextColor(Color.parseColor("#fe9200"));
                statusText.setText("申请中");
            } else if (statusValue == 3) {//退回
                statusText.setTextColor(Color.parseColor("#ff3a1b"));
                statusText.setText("退回");
            }
        }
    }

    private void loadRecords(boolean isRefresh) {
        // Uses the v2 base URL, expects a list of WithDrawRecordItemModel, and uses the short
        // timeout.
        WithdrawRecordListRequestModel requestModel = new WithdrawRecordListRequestModel(ApiUrls.v2ApiBaseUrl, ApiUrls.withdrawListPath);
        requestModel.setCount(PAGE_SIZE);
        requestModel.setPage(page);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setMax_id(maxId);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setReadCache(true);
        requestConfig.setShowLoading(false);
        requestConfig.setWriteCache(true);
        requestConfig.setTimeout(ApiUrls.shortTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnClass(WithDrawRecordItemModel.class);
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void loadFromCache(TaskModel taskModel) {
                // The cache read uses the fragment's page field at the time it runs, not the
                // task's page.
                List records = WithdrawRecordDBManager.getInstance().getRecords(page);
                taskModel.setReturnModel(records);
            }

            @Override
            public void saveToCache(TaskModel taskModel) {
                int page = taskModel.getPage();
                // For a page-one result, close() is called on the database manager before saving.
                // Only non-empty lists are saved.
                if (page == 1) {
                    WithdrawRecordDBManager.getInstance().close();
                }
                List<WithDrawRecordItemModel> records = (List<WithDrawRecordItemModel>) taskModel.getReturnModel();
                if (records != null && records.size() > 0) {
                    WithdrawRecordDBManager.getInstance().saveRecords(records);
                }
            }
        };
        // isRefresh is handed to the dispatcher as its first argument, along with this callback
        // for the response.
        RequestDispatcher.request(isRefresh, page, requestModel, requestConfig, this, requestCallback);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        boolean isTaskRun = taskModel.isTaskRun();
        try {
            List<WithDrawRecordItemModel> returnModel = (List<WithDrawRecordItemModel>) taskModel.getReturnModel();
            if (returnModel != null) {
                // Uses the fragment's page field, not the task's, to decide replacement. A null
                // result changes nothing, while an empty page-one result clears the list.
                if (page == 1) {
                    records.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (returnModel.size() > 0) {
                    records.addAll(returnModel);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // show content
                    statusView.setState(StateLayout.HIDE_STATE);
                    pullListener.refreshUpdateTime();
                    // The last record's id becomes max_id for the next request.
                    maxId = records.get(records.size() - 1).getAbsId();
                    // The footer is hidden when fewer records arrived than full pages would hold.
                    // With a page size of 20 at page 2 and 35 records, 35 < 40 hides it, and page
                    // then becomes 35 / 20 + 1 = 2.
                    if (records.size() < PAGE_SIZE * page) {
                        refreshListView.setHideFooterView(true);
                    } else {
                        refreshListView.setHideFooterView(false);
                    }
                    page = records.size() / PAGE_SIZE + 1;
                }
            }
            // Once the task has finished, an auto-refresh task posts setRefreshing to run after
            // this callback. Otherwise, with no records, a result of "200" means empty and
            // anything else shows retry.
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else {
                    if (records.size() <= 0) {
                        if (statusView != null) {
                            if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
                                // empty
                                statusView.setState(StateLayout.SHOW_EMPTY);
                            } else {
                                // load failed
                                statusView.setState(StateLayout.SHOW_RETRY);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Stops the refresh indicator on every path through this callback once the detach
            // check has passed.
            refreshListView.onRefreshComplete();
        }

    }

    private void finishActivity() {
        getActivity().finish();
        // Plays the back animation pair as the activity finishes, matching ForumSectionFragment's
        // close.
        getActivity().overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
