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

import butterknife.R;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyMessageRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.MyMessageDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyAttitudeFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    private int page = 1;
    private String maxId = "";
    private int pageCount = ApiUrls.pageSize;
    private List<MyMessageDetailModel> messages = new ArrayList<MyMessageDetailModel>();

    private StateLayout statusView;
    private PullToRefreshListView refreshListView;
    private ViewGroup stateContainer;
    private ListView listView;
    private MessageAdapter adapter;
    private PullUpdateTimeListener<ListView> pullListener;

    private int unreadCount = 0;
    private TextView badgeView;

    public MyAttitudeFragment(TextView badgeView) {
        this.badgeView = badgeView;
    }

    private void refreshAdapter() {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
    }

    private List<MyMessageDetailModel> loadMessagesFromDb()
    {
        List<MyMessageDetailModel> resultList = new ArrayList<MyMessageDetailModel>();

        String path = getDbPath();
        Db4oHelper db4oHelper = new Db4oHelper(path);
        db4oHelper.open();

        List<MyMessageDetailModel> dbList;
        try {
            dbList = db4oHelper.queryPage(page, pageCount, new Predicate<MyMessageDetailModel>() {
                @Override
                public boolean match(MyMessageDetailModel myFavoriteModelTraversal) {
                    return true;
                }
            }, new Comparator<MyMessageDetailModel>() {
                @Override
                public int compare(MyMessageDetailModel o1, MyMessageDetailModel o2) {
                    return 0;
                }
            });

        } finally {
            db4oHelper.close();
        }

        resultList.addAll(dbList);
        return resultList;
    }

    private String getDbPath()
    {
        return DBConstant.USER_ATT_LIST.getPath();
    }

    private void initStatusView(View view) {
        stateContainer = (ViewGroup) view.findViewById(R.id.state_container);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(stateContainer, this);
        statusView.setMessageRes(R.string.my_message_empty_content);

        if (messages.size() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initListView(View view) {

        initStatusView(contentView);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_list_view);

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                badgeView.setVisibility(View.GONE);

                for (int i = 0; i < messages.size(); i++) {
                    messages.get(i).setIs_new(false);
                }
                clearDb();
                saveMessages(messages);

                resetPaging();
                requestMessages(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMessages(false);
            }
        });

        pullListener = new PullUpdateTimeListener<>(refreshListView.getLoadingLayoutProxy());

        refreshListView.setOnPullEventListener(pullListener);

        listView = refreshListView.getRefreshableView();

        adapter = new MessageAdapter();
        adapter.setItems(messages);
        listView.setAdapter(adapter);
    }

    private void requestMessages(boolean isRefresh) {
        String url = ApiUrls.v3ApiBaseUrl;
        String mType = ApiUrls.userMessageContentPath;
        MyMessageRequestModel mmrm = new MyMessageRequestModel(url, mType);
        mmrm.setPage(page);
        mmrm.setCount(pageCount);
        mmrm.setMax_id(maxId);
        mmrm.setGuid(UserManager.getInstance().getCurrentGuid());
        mmrm.setGtoken(UserManager.getInstance().getCurrentGtoken());
        mmrm.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        mmrm.setMark("position");

        final RequestConfig mrc = new RequestConfig();
        mrc.setHttpType(HttpTypeEnum.get);
        mrc.setReadCache(true);
        mrc.setForceNet(false);
        mrc.setWriteCache(true);
        mrc.setReturnDataType(ReturnDataClassTypeEnum.object);
        mrc.setReturnModelClass(MyMessageReturnModel.class);

        RequestCallback callback = new RequestCallback() {
            @Override
            public void readFromCache(TaskModel mTaskModel) {
                List<MyMessageDetailModel> messageList = loadMessagesFromDb();

                MyMessageReturnModel mReturnModel = new MyMessageReturnModel();
                mReturnModel.setList(messageList);

                if (messageList != null && messageList.size() > 0) {
                    mTaskModel.setReturnModel(mReturnModel);
                } else {
                    mTaskModel.setReturnModel(null);
                }
            }

            @Override
            public void saveToCache(TaskModel mTaskModel) {
                MyMessageReturnModel reModel = (MyMessageReturnModel) mTaskModel.getReturnModel();
                List<MyMessageDetailModel> resultList = reModel.getList();

                if (resultList != null && resultList.size() > 0) {
                    saveMessages(resultList);
                }
            }
        };

        RequestDispatcher.request(isRefresh, page, mmrm, mrc, this, callback);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    private void saveMessages(List<MyMessageDetailModel> messageList) {
        String path = getDbPath();
        Db4oHelper db4oHelper = new Db4oHelper(path);
        db4oHelper.open();

        try {
            for (final MyMessageDetailModel myMessage : messageList) {
                if (myMessage == null) continue;

                db4oHelper.saveOrUpdate(myMessage, new Predicate<MyMessageDetailModel>() {
                    @Override
                    public boolean match(MyMessageDetailModel myMessageModel) {
                        if (myMessageModel == null) {
                            return false;
                        }

                        if (myMessage.getAbsId().equals(myMessageModel.getAbsId())) {
                            return true;
                        }

                        return false;
                    }
                }, MyMessageDetailModel.class.getName());

            }
        } finally {
            db4oHelper.close();
        }
    }

    protected void clearDb()
    {
        String path = getDbPath();
        Db4oHelper db4oHelper = new Db4oHelper(path);
        db4oHelper.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_my_attitude, container, false);

        initListView(contentView);

        return contentView;
    }

    private EvaluateItemModel selectedEvaluate;

    class MessageAdapter extends BaseAdapter {

        private List<MyMessageDetailModel> items;

        public void setItems(List<MyMessageDetailModel> items)
        {
            this.items = items;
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
            ViewHolder holder = null;

            final MyMessageDetailModel message = items.get(position);

            if (convertView == null) {
                convertView = View.inflate(getHostActivity(), R.layout.item_my_message, null);

                holder = new ViewHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
                holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.newBadge = (TextView) convertView.findViewById(R.id.new_badge);
                holder.typeView = (TextView) convertView.findViewById(R.id.message_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (message != null)
            {
                if (message.getType().equals("agree_evaluate")) {
                    holder.typeView.setText("认为我的评价很赞");
                } else  if (message.getType().equals("agree_reply")) {
                    holder.typeView.setText("认为我的回复很赞");
                } else if (message.getType().equals("agree_topic")) {
                    holder.typeView.setText("认为我的主题很赞");
                } else if (message.getType().equals("agree_post")) {
                    holder.typeView.setText("认为我的回帖很赞");
                }

                if (ReflectUtils.chainBroken(message, "getAbsImage()")) {
                    holder.avatar.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.app_default_logo));
                } else {
                    holder.avatar.setImageURI(Uri.parse(message.getAbsImage()));
                }

                holder.titleView.setText(message.getAbstitle());
                holder.contentView.setText(message.getContent());
                holder.timeView.setText(DateUtils.formatRelativeTimeString(message.getUpdateTime()));

                if (message.is_new()) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        items.get(position).setIs_new(false);
                        messages.get(position).setIs_new(false);
                        clearDb();
                        saveMessages(items);
                        notifyDataSetChanged();

                        if (message.getType().equals("agree_evaluate") || message.getType().equals("agree_reply")) {
                            EvaluateItemModel target = new EvaluateItemModel();
                            selectedEvaluate = target;
                            if (message.getApp() != null) {
                                selectedEvaluate.setApp(message.getApp());
                            }

                            if (message.getEvaluate() != null) {
                                selectedEvaluate.setDevice(message.getEvaluate().getDevice());
                                selectedEvaluate.setAnchor(message.getEvaluate().getAnchor());
                                selectedEvaluate.setScore(message.getEvaluate().getScore());
                                selectedEvaluate.setUpdateTime(message.getEvaluate().getUpdateTime());
                                selectedEvaluate.setAbstitle(message.getEvaluate().getAbstitle());
                                selectedEvaluate.setCaiCount(message.getEvaluate().getCaiCount());
                                selectedEvaluate.setAgreeCount(message.getEvaluate().getAgreeCount());
                                selectedEvaluate.setReplyCount(message.getEvaluate().getReplyCount());
                                selectedEvaluate.setAbsId(message.getEvaluate().getAbsId());
                                selectedEvaluate.setShareUrl(message.getEvaluate().getShareUrl());
                                selectedEvaluate.setMPointCount(message.getEvaluate().getMPointCount());
                            }
                            EvaluateDetailFragment.startDetail(getHostActivity(), selectedEvaluate);
                        } else if (message.getType().equals("agree_topic")) {
                            TopicDetailFragment.openTopic(getHostActivity(), message.getTopicId());
                        } else if (message.getType().equals("agree_post")) {
                            ForumReplyDetailFragment.startReplyActivity(getHostActivity(), message.getPostId());
                        }
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView avatar;
            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView newBadge;
            TextView typeView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestMessages(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loaderror) {
            if (messages.size() <= 0) {
                statusView.setState(StateLayout.SHOW_LOADING);
                requestMessages(false);
            }
        }
    }

    @Override
    public void onTaskFinished(TaskModel mTaskModel) {
        if (!isAdded() || isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        TaskTypeEnum task = mTaskModel.getReturnInfo().getTaskType();
        boolean taskRun = mTaskModel.isTaskRun();

        try {
            MyMessageReturnModel reModel = (MyMessageReturnModel) mTaskModel.getReturnModel();

            if (reModel != null) {
                if (mTaskModel.getPage() == 1) {
                    messages.clear();
                    if (task.equals(TaskTypeEnum.getNet)) {
                        pullListener.refreshUpdateTime();
                    }
                }

                List<MyMessageDetailModel> resultList = reModel.getList();
                if (resultList != null) {
                    messages.addAll(resultList);
                }

                unreadCount = 0;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).is_new()) {
                        unreadCount++;
                    }
                }

                badgeView.setText(FormatUtils.formatInt(unreadCount));
                if (unreadCount == 0 || messages.size() == 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                }

                refreshAdapter();

                if (resultList != null && resultList.size() > 0) {
                    int lastIndex = resultList.size() - 1;
                    MyMessageDetailModel lastModel = resultList.get(lastIndex);
                    maxId = lastModel.getAbsId();
                    page++;
                }

                statusView.setState(StateLayout.HIDE_STATE);
            } else {
                if ((reModel == null || reModel.getList() == null || reModel.getList().size() <= 0) && page != 1) {
                    CenterToast toast = new CenterToast(getContext());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                }
                badgeView.setVisibility(View.GONE);
            }

        } finally {
            refreshListView.onRefreshComplete();

            if (!taskRun) {
                if (mTaskModel.getIsAuToRefresh()) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else {
                    if (messages.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(mTaskModel.getResult())) {
                            statusView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            statusView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }
            }
        }
    }
}
