package com.sina.sina973.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.sina973.R;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyMessageRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.MyMessageDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sina973.utils.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 回复
 */
public class MyReplyFragment extends BaseFragment implements ResponseCallback, View.OnClickListener {

    /**
     * 下拉刷新
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * 刷新指示头
     */
    private PullUpdateTimeListener<ListView> refreshHeaderListener;
    private ListView listView;
    // 网络加载失败的页面
    private ViewGroup noDataContainer;
    private StateLayout loadStateLayout;
    /**
     * 页码
     */
    private int page = 1;
    /**
     * 最后一条的ID
     */
    private String maxId = "";
    /**
     * 数量
     */
    private int count = ApiUrls.pageSize;
    private MyReplyFragment.ReplyAdapter adapter;
    private List<MyMessageDetailModel> dataList = new ArrayList<MyMessageDetailModel>();

    private EvaluateItemModel evaluateItem;

    /**
     * 小红点
     */
    private TextView redDotView;
    /**
     * 未读数
     */
    private int unreadCount = 0;

    public MyReplyFragment(TextView redDotView) {
        this.redDotView = redDotView;
    }

    protected void clearDb() {
        (new Db4oHelper(getDbPath())).clear();
    }

    private void refreshAdapter() {
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    private List<MyMessageDetailModel> queryLocalList() {
        List<MyMessageDetailModel> list = new ArrayList<MyMessageDetailModel>();
        Db4oHelper util = new Db4oHelper(getDbPath());
        util.open();
        List<MyMessageDetailModel> queryList = null;
        try {
            queryList = util.queryList(page, count,
                    new Predicate<MyMessageDetailModel>() {
                        @Override
                        public boolean match(MyMessageDetailModel item) {
                            return true;
                        }
                    }, new Comparator<MyMessageDetailModel>() {
                        @Override
                        public int compare(MyMessageDetailModel o1,
                                           MyMessageDetailModel o2) {
                            return 0;
                        }
                    });
        } finally {
            util.close();
            list.addAll(queryList);
        }
        return list;
    }

    private String getDbPath() {
        return DBConstant.USER_REPLY_LIST.getPath();
    }

    private void initLoadStateLayout(View v) {
        noDataContainer = (ViewGroup) v.findViewById(R.id.lvContainer_nodata);
        loadStateLayout = new StateLayout(getHostActivity());
        loadStateLayout.attachTo(noDataContainer, this);
        loadStateLayout.setMessageRes(R.string.my_reply_nodata);
        if (dataList.size() <= 0)
            loadStateLayout.setState(StateLayout.SHOW_LOADING);
    }

    private void initView(View v) {
        initLoadStateLayout(rootView);
        pullToRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.message_my_reply);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 清除更新标识
                redDotView.setVisibility(View.GONE);
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setIs_new(false);
                }
                clearDb();
                saveToDb(dataList);
                resetPaging();
                requestData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(false);
            }
        });
        refreshHeaderListener = new PullUpdateTimeListener<ListView>(
                pullToRefreshListView.getLoadingLayoutProxy());
        // 下拉刷新指示
        pullToRefreshListView.setOnPullEventListener(refreshHeaderListener);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new MyReplyFragment.ReplyAdapter();
        adapter.setData(dataList);
        // 赋予适配器
        listView.setAdapter(adapter);
    }

    private void requestData(boolean isAutoRefresh) {
        String api = ApiUrls.v3ApiBaseUrl;
        String type = ApiUrls.userMessageContentPath;
        MyMessageRequestModel requestModel = new MyMessageRequestModel(api, type);
        requestModel.setPage(page);
        requestModel.setCount(count);
        requestModel.setMax_id(maxId);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setMark("reply");
        RequestConfig returnInfo = new RequestConfig();
        returnInfo.setHttpType(HttpTypeEnum.get);
        returnInfo.setReadCache(true);
        returnInfo.setEncrypt(false);
        returnInfo.setSaveCache(true);
        returnInfo.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        returnInfo.setReturnClass(MyMessageReturnModel.class);
        RequestCallback requestCallBack = new RequestCallback() {
            @Override
            public void readCache(TaskModel task) {
                List<MyMessageDetailModel> queryList = queryLocalList();
                MyMessageReturnModel returnData = new MyMessageReturnModel();
                returnData.setList(queryList);
                if (queryList != null && queryList.size() == 0)
                    task.setReturnModel(returnData);
                else
                    task.setReturnModel(null);
            }

            @Override
            public void saveCache(TaskModel task) {
                MyMessageReturnModel data = (MyMessageReturnModel) task.getReturnModel();
                List<MyMessageDetailModel> list = data.getList();
                if (list != null && list.size() > 0)
                    saveToDb(list);
            }
        };
        RequestDispatcher.request(isAutoRefresh, page, requestModel, returnInfo, this, requestCallBack);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    private void saveToDb(final List<MyMessageDetailModel> data) {
        Db4oHelper util = new Db4oHelper(getDbPath());
        util.open();
        try {
            for (MyMessageDetailModel one : data) {
                if (one == null)
                    continue;
                util.saveOrUpdate(one,
                        new Predicate<MyMessageDetailModel>() {
                            @Override
                            public boolean match(MyMessageDetailModel item) {
                                // 判断为空
                                if (item == null)
                                    return false;
                                if (one.getAbsId().equals(item.getAbsId())) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }, MyMessageDetailModel.class.getName());
            }
        } finally {
            util.close();
        }
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        if (!isAdded() || isDetached())
            return;
        if (getHostActivity() == null || getHostActivity().isFinishing())
            return;
        TaskTypeEnum taskTypeEnum = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            Object returnModel = taskModel.getReturnModel();
            MyMessageReturnModel data = (MyMessageReturnModel) returnModel;
            if (data == null) {
                if (page != 1) {
                    CenterToast toast = new CenterToast(
                            getContext());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                }
                redDotView.setVisibility(View.GONE);
                return;
            }
            if (taskModel.getPage() == 1) {
                dataList.clear();
                if (taskTypeEnum == TaskTypeEnum.getNet)
                    refreshHeaderListener.refreshUpdateTime();
            }
            List<MyMessageDetailModel> list = data.getList();
            dataList.addAll(list);
            unreadCount = 0;
            // 统计未读消息数
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).is_new()) {
                    unreadCount++;
                }
            }
            redDotView.setText(FormatUtils.formatInt(unreadCount));
            if (unreadCount == 0 || dataList.size() == 0) {
                redDotView.setVisibility(View.GONE);
            } else {
                redDotView.setVisibility(View.VISIBLE);
            }
            refreshAdapter();
            if (list != null && list.size() > 0) {
                maxId = list.get(list.size() - 1).getAbsId();
                page++;
            }
            loadStateLayout.setState(StateLayout.HIDE_STATE);
        } finally {
            pullToRefreshListView.onRefreshComplete();
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        public void run() {
                            pullToRefreshListView.setRefreshing();
                        }
                    });
                } else {
                    if (dataList.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            loadStateLayout.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadStateLayout.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                if (dataList.size() <= 0) {
                    loadStateLayout.setState(StateLayout.SHOW_LOADING);
                    requestData(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!shouldCreateView())
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_my_reply, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * 适配器
     */
    class ReplyAdapter extends BaseAdapter {

        private List<MyMessageDetailModel> items;

        public void updateRedDot() {
            boolean isNew = false;
            int redNum = 0;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).is_new()) {
                    isNew = true;
                    redNum++;
                }
            }
            if (isNew) {
                redDotView.setText(FormatUtils.formatInt(redNum));
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }

        public void setData(List<MyMessageDetailModel> data) {
            items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyMessageDetailModel data = items.get(position);
            MyReplyFragment.ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getHostActivity(), R.layout.image_text_item, null);
                holder = new MyReplyFragment.ViewHolder();
                holder.imageView = convertView.findViewById(2131297118);
                holder.titleView = convertView.findViewById(2131298865);
                holder.contentView = convertView.findViewById(2131298702);
                holder.typeView = convertView.findViewById(R.id.mine_report_type);
                holder.timeView = convertView.findViewById(R.id.time);
                holder.newPointView = convertView.findViewById(2131298918);
                convertView.setTag(holder);
            } else {
                holder = (MyReplyFragment.ViewHolder) convertView.getTag();
            }
            if (data != null) {
                if (!ReflectUtils.chainBroken(data, "getAbsImage()")) {
                    holder.imageView.setImageURI(Uri.parse(data.getAbsImage()));
                }
                holder.titleView.setText(data.getAbstitle());
                holder.contentView.setText(data.getContent());
                if (data.getType().equals("reply_evaluate")) {
                    holder.typeView.setText("评论了我的评价");
                } else if (data.getType().equals("reply_reply")) {
                    holder.typeView.setText("回复了我的回复");
                } else if (data.getType().equals("reply_topic")) {
                    holder.typeView.setText("回复了我的主题");
                } else if (data.getType().equals("reply_post")) {
                    holder.typeView.setText("回复了我的回帖");
                }
                holder.timeView.setText(DateUtils.formatRelativeTimeString(data.getUpdateTime()));
                if (data.is_new()) {
                    holder.newPointView.setVisibility(View.VISIBLE);
                } else {
                    holder.newPointView.setVisibility(View.INVISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.get(position).setIs_new(false);
                        updateRedDot();
                        clearDb();
                        saveToDb(items);
                        notifyDataSetChanged();
                        if (data.getType().equals("reply_evaluate")
                                || data.getType().equals("reply_reply")) {
                            evaluateItem = new EvaluateItemModel();
                            evaluateItem.setApp(data.getApp());
                            if (data.getEvaluate() != null) {
                                evaluateItem.setDevice(data.getEvaluate().getDevice());
                                evaluateItem.setAnchor(data.getEvaluate().getAnchor());
                                evaluateItem.setScore(data.getEvaluate().getScore());
                                evaluateItem.setUpdateTime(data.getEvaluate().getUpdateTime());
                                evaluateItem.setAbstitle(data.getEvaluate().getAbstitle());
                                evaluateItem.setCaiCount(data.getEvaluate().getCaiCount());
                                evaluateItem.setAgreeCount(data.getEvaluate().getAgreeCount());
                                evaluateItem.setReplyCount(data.getEvaluate().getReplyCount());
                                evaluateItem.setAbsId(data.getEvaluate().getAbsId());
                                evaluateItem.setShareUrl(data.getEvaluate().getShareUrl());
                                evaluateItem.setMPointCount(data.getEvaluate().getMPointCount());
                            }
                            EvaluateDetailFragment.startDetail(getHostActivity(), evaluateItem);
                        } else if (data.getType().equals("reply_topic")) {
                            TopicDetailFragment.openTopic(getHostActivity(), data.getTopicId());
                        } else if (data.getType().equals("reply_post")) {
                            ForumReplyDetailFragment.startReplyActivity(getHostActivity(),
                                    data.getPostId());
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 列表项
     */
    class ViewHolder {
        /**
         * 图片
         */
        SimpleDraweeView imageView;
        /**
         * 大标头
         */
        TextView titleView;
        /**
         * 内容
         */
        TextView contentView;
        /**
         * 回复类型
         */
        TextView typeView;
        /**
         * 回复时间
         */
        TextView timeView;
        /**
         * 小红点
         */
        TextView newPointView;
    }

}
