/*
 * Shows the signed-in user's notice messages in a pull-to-refresh list, backed by a local db4o
 * cache and by network requests sent through RequestDispatcher. onCreate sends the first request;
 * its callback supplies cached notices from onBackground and saves any returned list from
 * onFinish, while onTaskComplete merges each result into the shared messages list, updates the
 * host's badge count and the paging cursor (page, maxId), then refreshes the adapter. Pulling down
 * marks everything read, rewrites the cache and restarts paging at page 1; pulling up asks for the
 * next page. Tapping a row opens a screen chosen by the message type and marks that row read in
 * memory and in the cache.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sina973.R;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.activity.TaskExperGameActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyMessageRequestModel;
import com.sina.sina973.returnmodel.MyMessageDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.FormatUtils;

import app.analytics.AnalyticsFacade;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyNoticeFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {
    /**
     * 1-based page number sent with each request; resetPaging sets it back to 1 and onTaskComplete
     * increments it only when a page comes back with items.
     */
    private int page = 1;
    /**
     * absId of the last item of the most recent non-empty page, sent as max_id so the next page
     * continues after it; resetPaging puts it back to an empty string.
     */
    private String maxId = "";
    private int count = ApiUrls.pageSize;
    /**
     * The adapter holds this same list reference (setData(messages)), so changes made here appear
     * once notifyDataSetChanged runs; onTaskComplete clears it whenever a page-1 result arrives.
     */
    private List<MyMessageDetailModel> messages = new ArrayList<>();
    /**
     * Recounted from the is_new flags of the whole list after every result, not just the newest
     * page.
     */
    private int newCount = 0;//新动态个数
    private ViewGroup emptyContainer;
    private PullToRefreshListView pullListView;
    private ListView contentListView;
    private StateLayout emptyView;

    private MessageAdapter adapter;
    /**
     * Owned by the host screen and passed in through the constructor; this fragment only sets its
     * text and visibility.
     */
    private TextView badgeView;

    public MyNoticeFragment(TextView badgeView){
        this.badgeView = badgeView;
    }



    private void updateAdapter(){
        adapter.setData(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the cache, reads one page using the current page and count with a predicate that
     * accepts every record and a comparator that reports all records equal, so stored order is
     * kept. The cache is closed in the finally block even if the query throws, and the results are
     * copied into a new list.
     */
    private List<MyMessageDetailModel> loadLocalNotices(){
        List<MyMessageDetailModel> data=new ArrayList<>();
        Db4oHelper		db=new Db4oHelper(getDbPath());
        List<MyMessageDetailModel> notices=null;
        db.open();
        try
        {
            notices = 	db.query(page,count,new Predicate<MyMessageDetailModel>() {
                @Override
                public boolean match(MyMessageDetailModel model) {
                    return true;
                }
            }, new Comparator<MyMessageDetailModel>() {
                @Override
                public int compare(MyMessageDetailModel o1, MyMessageDetailModel o2) {
                    return 0;
                }
            });
        }
        finally
        {
            db.close();
        }
        data.addAll(notices);
        return data;
    }

    /**
     * Updates the "last updated" label in the pull header; onTaskComplete refreshes its time only
     * for results that came from the network.
     */
    private PullUpdateTimeListener<ListView> pullEventListener;

    private String getDbPath(){
        return DBConstant.USER_NOTICE_LIST.getPath();
    }

    /**
     * Loading is shown only while no messages are held, so a view rebuilt after data has already
     * arrived keeps showing the list.
     */
    private void initEmptyView(View view){
        emptyContainer = (ViewGroup)view.findViewById(R.id.ll_container_empty_view);
        emptyView = new StateLayout(getActivity());
        emptyView.attachTo(emptyContainer,this);
        emptyView.setMessageRes(R.string.no_state);
        if(messages.size() <= 0)
            emptyView.setState(StateLayout.SHOW_LOADING);
    }

    private void initListView(View view){
        // Passes the contentView field, which onCreateView assigns just before calling this
        // method, so it is the same view as the argument.
        initEmptyView(contentView);
        pullListView = (PullToRefreshListView)view.findViewById(R.id.ptr_list);
        // BOTH enables pull-down (refresh from the start) and pull-up (load the next page).
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Treats a pull-down as reading everything: the badge is hidden and every is_new
                // flag is cleared, then the cache is emptied and refilled with the current list so
                // the cached copies lose their flags before the refetch.
                badgeView.setVisibility(View.GONE);
                for (int i=0; i<messages.size(); i++){
                    messages.get(i).setIs_new(false);
                }
                clearLocalCache();
                saveNotices(messages);
                // Paging must be reset before the request so it goes out as page 1, which makes
                // onTaskComplete replace the list rather than append to it.
                resetPaging();
                requestNotices(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current page and maxId, which the last non-empty result already moved
                // forward.
                requestNotices(false);
            }
        });
        pullEventListener = new PullUpdateTimeListener<ListView>(pullListView.getLoadingLayoutProxy());
        pullListView.setOnPullEventListener(pullEventListener);
        contentListView = pullListView.getRefreshableView();
        adapter = new MessageAdapter();
        adapter.setData(messages);
        contentListView.setAdapter(adapter);
    }

    /**
     * Builds the request from the paging cursor, the current user's guid, gtoken and deadline, and
     * the mark "notice". The GET result is parsed into a MyMessageReturnModel, and the outcome
     * arrives in onTaskComplete because this fragment is passed as the ResponseCallback.
     */
    private void requestNotices(boolean autoRefresh){
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.userMessageContentPath;
        MyMessageRequestModel model = new MyMessageRequestModel(baseUrl,path);
        model.setPage(page);
        model.setCount(count);
        model.setMax_id(maxId);
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setMark("notice");
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setAutoRefresh(false);
        config.setNeedAuth(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(MyMessageReturnModel.class);
        RequestCallback callback = new RequestCallback(){

            @Override
            public void onBackground(TaskModel task) {
                // Returns the cached page as the task result; an empty cache yields a null return
                // model, so onTaskComplete takes its no-data branch instead of clearing the list
                // with an empty page.
                List<MyMessageDetailModel> list = loadLocalNotices();
                MyMessageReturnModel model = new MyMessageReturnModel();
                model.setList(list);
                if(list == null || list.size() == 0){
                    task.setReturnModel(null);
                }else {
                    task.setReturnModel(model);
                }
            }

            @Override
            public void onFinish(TaskModel task) {
                // Persists each non-empty returned list through saveNotices, which updates records
                // with the same absId and adds the rest.
                MyMessageReturnModel returnModel = (MyMessageReturnModel)task.getReturnModel();
                List<MyMessageDetailModel> list = returnModel != null ? returnModel.getList() : null;
                if(list!=null && list.size()>0){
                    saveNotices(list);
                }
            }
        };
        RequestDispatcher.request(autoRefresh,page,model,config,this,callback);
    }

    /**
     * Reads from whatever list setData was given; initListView calls setData before setAdapter, so
     * items is set before the list first asks for its count.
     */
    class MessageAdapter extends BaseAdapter {
        private List<MyMessageDetailModel> items;

        public void setData(List<MyMessageDetailModel> data){
            items = data;
        }

        @Override
        public int getCount(){
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, since the list items carry no id of their own.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final MyMessageDetailModel item = items.get(position);
            ViewHolder holder = null;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse the tag and skip the findViewById calls.
            if(view == null){
                view = View.inflate(getActivity(), R.layout.activity_message_fragment_item,null);
                holder = new ViewHolder();
                holder.icon = (SimpleDraweeView)view.findViewById(R.id.iv_image);
                holder.colorIcon = (ColorSimpleDraweeView) view.findViewById(R.id.iv_image_color);
                holder.title = (TextView)view.findViewById(R.id.tv_title);
                holder.content = (TextView)view.findViewById(R.id.tv_content);
                holder.time = (TextView)view.findViewById(R.id.time);
                holder.badge = (TextView)view.findViewById(R.id.tv_badge);
                view.setTag(holder);
            }else
                holder = (ViewHolder)view.getTag();
            if(item != null){
                holder.title.setText(item.getAbstitle());
                // "verify_info" rows use the plain SimpleDraweeView and a grey title, while every
                // other type uses the ColorSimpleDraweeView and a darker title; the unused image
                // view is made invisible.
                if("verify_info".equals(item.getType())){
                    holder.colorIcon.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(Color.parseColor("#919191"));
                    if(item.getAbsImage() == null || item.getAbsImage().equals("")){
                        String uri = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.ic_message_exchange;
                        holder.icon.setImageURI(Uri.parse(uri));
                    }else {
                        holder.icon.setImageURI(Uri.parse(item.getAbsImage()));
                    }
                }
                else {
                    holder.colorIcon.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.INVISIBLE);

                    holder.title.setTextColor(Color.parseColor("#343434"));
                    if(item.getAbsImage() == null || item.getAbsImage().equals("")){
                        String uri = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.ic_message_exchange;
                        holder.colorIcon.loadImageWithPlaceholder(uri,holder.colorIcon,false);
                    }else {
                        holder.colorIcon.loadImageWithPlaceholder(item.getAbsImage(),holder.colorIcon,false);
                    }

                }

                holder.content.setText(item.getContent() != null?item.getContent():"");
                holder.time.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // badge shows.
                if(item.is_new()){
                    holder.badge.setVisibility(View.VISIBLE);
                }else {
                    holder.badge.setVisibility(View.INVISIBLE);
                }
                // The listener is set again on every bind because a recycled row may now stand for
                // a different item and position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(item);
                        // items and messages are the same list after setData(messages), so these
                        // two lines clear the same flag.
                        items.get(position).setIs_new(false);
                        messages.get(position).setIs_new(false);
                        // The whole cache is emptied and rewritten from the current list, so the
                        // cleared flag survives the next load from cache.
                        clearLocalCache();
                        saveNotices(items);
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
        /**
         * Chooses a destination by the type string; a null type or a type not listed below does
         * nothing, and several branches also do nothing when the id or URL they need is null.
         */
        private void handleItemClick(MyMessageDetailModel item){
            if(item.getType() != null){
                String type = item.getType();
                if("announcement_web".equals(type)){
                    //游戏公告
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    if(item.getWebUrl() != null){
                        intent.putExtra("url", item.getWebUrl());
                        startActivity(intent);
                    }
                }else if("recommend_game".equals(type) || "order_game".equals(type)){
                    //推荐游戏和预约游戏
                    if(item.getApp() != null && item.getApp().getAbsId() != null){
                        GameDetailFragment.launchDetail(getActivity(),item.getApp().getAbsId());
                    }
                }else if("delete_evaluate".equals(type) || "delete_review".equals(type)){
                    //评论删除
                    TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCommunityForumId());
                }else if("recommend_collection".equals(type)){
                    //推荐专辑
                    if(item.getCollectid() != null){
                        AlbumDetailFragment.startAlbumDetail(getActivity(), item.getCollectid());
                    }
                }else if("announcement_topic".equals(type) || "move_topic".equals(type) || "add_topic".equals(type)){
                    //公告主题 移动主题 新加主题
                    if(item.getTopicId() != null){
                        TopicDetailFragment.openTopic(getActivity(),item.getTopicId());
                    }
                }else if("sharing_settle".equals(type) || "get_sharing".equals(type)){
                    //单个订单详情
                    if(item.getOrderid() != null){
                        // Builds the order's income page URL from the configuration using the
                        // message's order id, then shows it in the web activity.
                        String orderUrl = ConfigurationManager.getInstance().getCurrentConfig().getPromotIncomeDailyUrlWithOrderId(item.getOrderid());
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("url", orderUrl);
                        getActivity().startActivity(intent);
                    }
                }else if("online_sharegame".equals(type)){
                    Intent intent = new Intent(getActivity(), PromoteGameListActivity.class);
                    startActivity(intent);
                }else if("finish_redpacket".equals(type)){
                    //红包发完
                    String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                }else if("join_redpacket".equals(type)){//加入红包
                    Intent intent = new Intent(getActivity(), RedPacketICreatedActivity.class);
                    startActivity(intent);
                }else if("invite_user".equals(type)){//新邀请好友收益
                    String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else if ("join_inviteUser_activity".equals(type)){
                    Intent intent = new Intent(getActivity(), LaxingActivity.class);
                    startActivity(intent);
                    AnalyticsFacade.onEventDisabled (getActivity(), EventKeys.readInviteViewKey, EventKeys.inviteViewFromMsgList,null);
                }else if ("withdraw_info_review".equals(type)){
                    //提现审核
                    Intent intent = new Intent(getActivity(), GestureVerifyActivity.class);
                    intent.putExtra("to",2001);
                    startActivity(intent);
                }else if("withdraw_apply_review".equals(type)){
                    //提现申请审核
                    String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(1);
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else if(type.equals("reward_review_success")){// 体验审核成功
                    if (!UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().doLogin(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                String url = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();
                                if(!TextUtils.isEmpty(url)){  // 地址不能为空
                                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                    intent.putExtra("url", url);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        return;
                    }
                    String url = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();
                    if(!TextUtils.isEmpty(url)){  // 地址不能为空
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }else if (type.equals("reward_review_fail")){// 体验审核失败
                    Intent intent = new Intent(getActivity(), TaskExperGameActivity.class);
                    getActivity().startActivity(intent);
                }else if (type.equals("groupon_success")){// 拼团成功
                    Intent intent = new Intent(getActivity(), MySpellListActivity.class);
                    getActivity().startActivity(intent);
                }else if (type.equals("groupon_fail")){// 拼团失败
                    Intent intent = new Intent(getActivity(), MySpellListActivity.class);
                    getActivity().startActivity(intent);

                }
            }
        }
    }

    class ViewHolder{
        SimpleDraweeView icon;
        ColorSimpleDraweeView colorIcon;
        TextView title;
        TextView content;
        TextView time;
        TextView badge;
    }

    /**
     * Puts the cursor back at the first page with no max_id, as used by pull-down refresh.
     */
    private void resetPaging(){
        page = 1;
        maxId = "";
    }

    /**
     * Saves or updates each notice, matching a stored record by equal absId; null entries are
     * skipped and null stored records never match. The cache is closed in finally even if a save
     * throws.
     */
    private void saveNotices(List<MyMessageDetailModel> notices) {
        Db4oHelper  db = new Db4oHelper(getDbPath());
        db.open();
        try {
            for (final MyMessageDetailModel notice : notices) {
                if(notice !=null)
                {
                    db.saveOrUpdate(notice,new Predicate<MyMessageDetailModel>() {
                        @Override
                        public boolean match(MyMessageDetailModel model) {
                            if(model == null){
                                return false;
                            }
                            return notice.getAbsId().equals(model.getAbsId())?true:false;
                        }
                    }, MyMessageDetailModel.class.getName());
                }
            }
        } finally {
            db.close();
        }
    }

    @Override
    public void onTaskComplete(TaskModel task) {
        // Results can arrive after the fragment is detached or its activity is finishing, when
        // touching views would be unsafe, so they are dropped.
        if (!isAdded() || isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        TaskTypeEnum tte = task.getReturnInfo().getTaskType();
        boolean isTaskRun = task.isTaskRun();
        try{
            MyMessageReturnModel returnModel = (MyMessageReturnModel) task.getReturnModel();
            if(returnModel != null){
                // A page-1 result replaces the list, whether it came from the cache or the
                // network; only a network result moves the header's update time.
                if(task.getPage() == 1){
                    messages.clear();
                    if(tte == TaskTypeEnum.getNet){
                        pullEventListener.refreshUpdateTime();
                    }
                }
                List<MyMessageDetailModel> result = returnModel.getList();
                if(result != null)
                    messages.addAll(result);
                newCount = 0;
                for (int i=0; i<messages.size(); i++){
                    if(messages.get(i).is_new()){
                        newCount++;
                    }
                }
                badgeView.setText(FormatUtils.formatInt(newCount));
                // The badge is hidden when nothing is new, even though its text was just set to
                // the count.
                if(newCount == 0 || messages.size() == 0){
                    badgeView.setVisibility(View.GONE);
                }else {
                    badgeView.setVisibility(View.VISIBLE);
                }
                updateAdapter();
                // The cursor moves only on a non-empty result: for example, a page 1 result of 20
                // items sets maxId to the 20th item's absId and page to 2, while an empty result
                // leaves both unchanged so the next pull-up asks for the same page again.
                if(result != null && result.size() > 0){
                    maxId = result.get(result.size()-1).getAbsId();
                    page++;
                }
                // Hides the loading state once data is held; the finally block may still show
                // empty or retry if the list is empty.
                emptyView.setState(StateLayout.HIDE_STATE);
            } else {
                // Here returnModel is null, so the check reduces to page != 1: the "no more data"
                // toast appears only when paging past the first page.
                if ((returnModel == null || returnModel.getList() == null || returnModel.getList().size() <= 0) && page != 1){
                    CenterToast toast = new CenterToast(getContext());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                }
                badgeView.setVisibility(View.GONE);
            }

        }finally{
            // Ends the pull animation for every outcome, including exceptions thrown above.
            pullListView.onRefreshComplete();
            // When isTaskRun is false, an auto-refresh task starts a pull-to-refresh through a
            // Runnable posted to run after this callback returns; otherwise an empty list shows
            // the empty state for an HTTP 200 result and the retry state for any other result.
            if (!isTaskRun) {
                if (task.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        public void run() {
                            pullListView.setRefreshing();
                        }
                    });
                } else {
                    if (messages.size() <= 0) {
                        // The task result is compared as text with "200", HTTP_OK turned into a
                        // string.
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(task.getResult()))
                            emptyView.setState(StateLayout.SHOW_EMPTY);
                        else
                            emptyView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

    /**
     * Empties the notice cache at the same path that loadLocalNotices and saveNotices use.
     */
    protected void clearLocalCache(){
        Db4oHelper		db=new Db4oHelper(getDbPath());
        db.clear();
    }

    @Override
    public void onClick(View view) {
        // Only the empty view is handled: a tap retries the request, and only while no messages
        // are held, showing loading until the result arrives.
        switch (view.getId()){
            case R.id.emptyView:
                if(messages.size() <= 0){
                    emptyView.setState(StateLayout.SHOW_LOADING);
                    requestNotices(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request is sent as soon as the fragment is created, with paging still at page
        // 1 and an empty maxId.
        requestNotices(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is returned as-is, so the
        // list, adapter and listeners are not built a second time.
        if(!detachOldView()){
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_message_fragment,container, false);
        initListView(contentView);
        return contentView;
    }
}
