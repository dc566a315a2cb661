/*
 * Shows the signed-in user's red packet tasks as a paged pull-to-refresh list, with a countdown on
 * each row that ticks once a second. requestData sends a paged GET with the user's session values,
 * and onTaskFinished (this class is the callback) appends the rows to taskList and restarts the
 * countdown timer. A background Timer moves each item's stored server time forward and recomputes
 * its countdown text. It then messages the handler, which on the UI thread rewrites only the
 * end-time text of the rows on screen. The invite button opens a share dialog, and a share
 * reported back through the share holder is logged to analytics with the task id.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.StatisticsConstant;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RedPacketListRequestModel;
import com.sina.sina973.returnmodel.RedPacketListReturnModel;
import com.sina.sina973.returnmodel.RedPacketTaskModel;
import com.sina.sina973.returnmodel.RedPacketUser;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Red packet list fragment
 *
 */
public class RedPacketListFragment extends BaseFragment implements View.OnClickListener, ResponseCallback {

    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;
    /**
     * Page number of the next request. It starts at 1, pull-down resets it to 1, and each
     * non-empty response adds one; page 1 means the response replaces the list instead of
     * extending it.
     */
    protected int page = 1;
    /**
     * Sent as max_id with every request; pull-down clears it back to the empty string.
     */
    protected String maxId = "";
    protected int pageCount = ApiUrls.pageSize;

    /**
     * Backing list for the adapter. The UI thread fills and clears it, and the timer thread
     * updates each item's time and status, so both threads touch the same objects.
     */
    protected List<RedPacketTaskModel> taskList = new ArrayList<RedPacketTaskModel>();
    protected com.sina.sina973.custom.view.StateLayout loadStateHelper;
    protected ViewGroup loadLayout;
    /**
     * Holds the most recent parsed response; only its list is read, inside onTaskFinished.
     */
    private RedPacketListReturnModel returnModel;

    private ShareDialog shareDialog;
    private RedPacketAdapter adapter;

    /**
     * Created once by initTimer but only scheduled from onTaskFinished. It is cancelled and set to
     * null in onDestroy, which stops later responses from scheduling onto it.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, the UI
     * thread, so a timer tick that sends message 0 ends up touching views on that thread. The
     * adapter and listView checks skip ticks that arrive before initView has run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (adapter != null) {

                if (listView != null) {

                    refreshVisibleLeftTime();
                }
            }
        }
    };

    /**
     * Hex strings parsed by Color.parseColor in applyStatusStyle: one for ongoing rows, one for
     * finished rows, and one for every other status, plus active and inactive colours for the
     * invite text.
     */
    private String colorOngoing = "#f7d09a";
    private String colorFinish = "#ffe509";
    private String colorInvalid = "#ffffff";
    private String colorInviteActive = "#fa4745";
    private String colorInviteInactive = "#d3d3d3";

    /**
     * A TimerTask can be scheduled only once, so every restart in onTaskFinished needs a fresh
     * instance from here. Each run updates all items, not just the visible ones, so off-screen
     * countdowns stay current and status changes take effect.
     */
    private void createTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                // An empty list sends no message, so the UI is not redrawn for nothing.
                if (taskList != null && taskList.size() > 0) {

                    for (RedPacketTaskModel item : taskList) {

                        item.setLeftTime(computeLeftTime(item));
                    }

                    // Only the visible rows are rewritten, through refreshVisibleLeftTime, rather
                    // than a full notifyDataSetChanged.
                    handler.sendEmptyMessage(0);
                }
            }
        };

    }

    /**
     * Creates an adapter if there is none so the call is never made on null. The list view only
     * picks up this adapter if initView already set it.
     */
    private void notifyAdapter() {

        if (adapter == null) {

            adapter = new RedPacketAdapter();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches only when there are no rows, so a retained fragment that already holds data does not
     * refetch on creation.
     */
    private void loadIfEmpty() {

        if (taskList == null || taskList.size() == 0) {

            requestData();
        }
    }

    /**
     * Builds the first task and the Timer without scheduling either; the first schedule comes when
     * a response arrives in onTaskFinished.
     */
    private void initTimer() {

        if (timer == null) {

            createTimerTask();

            timer = new Timer();
        }
    }

    /**
     * Runs on every onCreateView, including when rootView is reused. It rewires the back button,
     * refresh listener, adapter and state layout, and picks loading or hidden state from whether
     * taskList already has rows.
     */
    private void initView() {

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_investigationlist);

        listView = pullToRefreshListView.getRefreshableView();

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-down restarts paging, so the response has page 1 and onTaskFinished
                // clears the old rows before adding the new ones.
                page = 1;
                maxId = "";

                // Stops the countdown while a request is in flight. onTaskFinished always
                // schedules a fresh task afterwards, whether the request succeeded or not.
                if (timerTask != null && timer != null) {

                    timerTask.cancel();
                }

                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up keeps the current page and maxId, so it asks for the page after the last
                // one that returned rows.
                if (timerTask != null && timer != null) {

                    timerTask.cancel();
                }

                requestData();
            }
        });

        adapter = new RedPacketAdapter();
        listView.setAdapter(adapter);

        loadLayout = (ViewGroup) rootView.findViewById(R.id.rl_investigation_load);

        loadStateHelper = new com.sina.sina973.custom.view.StateLayout(getHostActivity());

        loadStateHelper.attachTo(loadLayout, this);

        // With rows already held, for example after view recreation, the list shows at once
        // without a loading state.
        if (taskList == null || taskList.size() == 0) {

            loadStateHelper.setState(StateLayout.SHOW_LOADING);
        } else {

            loadStateHelper.setState(StateLayout.HIDE_STATE);
        }
        loadStateHelper.setMessage("\u4f60\u8fd8\u672a\u53d1\u8d77\u8fc7\u62c6\u7ea2\u5305");
    }

    // Advances the item's server time by one second and returns the remaining-time text
    private String computeLeftTime(RedPacketTaskModel item) {

        String payTime;

        long cur_time = DateUtils.parseDateTime(item.getEffectdeadline());
        long cur_time_2 = DateUtils.parseDateTime(item.getCurrenttime());

        // The item's stored server time goes up by 1000 ms on each call. This matches the timer's
        // one-second period, so the countdown runs on the server's clock rather than the device
        // clock.
        long CurSysTime = cur_time_2 + 1000;

        item.setCurrenttime(DateUtils.formatDateTime(CurSysTime));

        // Milliseconds left until the deadline. Example: deadline 12:00:10 and stored time
        // 12:00:05 become 12:00:06 after the tick, leaving 4000 ms for formatCountdown.
        long pastTime = cur_time - CurSysTime;

        // Reaching zero also changes an "ongoing" status to "timeout", so the next bind or visible
        // refresh draws the row in the expired style.
        if (pastTime <= 0) {

            if ("ongoing".equals(item.getStatus())) {
                item.setStatus("timeout");
            }
            payTime = "\u8d85\u8fc724\u5c0f\u65f6\u5931\u6548";
        } else {

            payTime = DateUtils.formatCountdown(pastTime) + "\u540e\u5931\u6548";
        }

        return payTime;
    }

    /**
     * Binds each RedPacketTaskModel to an item_red_packet row and reuses rows through a ViewHolder
     * kept in the view's tag.
     */
    class RedPacketAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            if (taskList == null) {

                return 0;
            }

            return taskList.size();
        }

        @Override
        public Object getItem(int position) {

            if (taskList == null) {

                return null;
            }

            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // getView reads taskList directly, so it relies on getCount having returned a size
            // that is still valid at bind time.
            final RedPacketTaskModel item = taskList.get(position);

            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_red_packet, null);

                holder = new ViewHolder();

                holder.ivHead1 = (SimpleDraweeView) convertView.findViewById(R.id.add_iv_head_ico);
                holder.ivHead2 = (SimpleDraweeView) convertView.findViewById(R.id.add_iv_head_ico2);
                holder.ivHead3 = (SimpleDraweeView) convertView.findViewById(R.id.add_iv_head_ico3);

                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvNeedHelper = (TextView) convertView.findViewById(R.id.tv_need_helper);
                holder.tvGameName = (TextView) convertView.findViewById(R.id.tv_game_name);
                holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tvNick1 = (TextView) convertView.findViewById(R.id.tv_nick1);
                holder.tvNick2 = (TextView) convertView.findViewById(R.id.tv_nick2);
                holder.tvNick3 = (TextView) convertView.findViewById(R.id.tv_nick3);
                holder.tvInvite = (TextView) convertView.findViewById(R.id.tv_invite);
                holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);

                holder.friendLayout1 = convertView.findViewById(R.id.rl_friend1);
                holder.friendLayout2 = convertView.findViewById(R.id.rl_friend2);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so with no helpers all three avatars are reset to the default
            // head and all three nickname views are shown again.
            if (item.getUserList() == null || item.getUserList().size() == 0) {

                holder.ivHead1.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
                holder.ivHead2.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
                holder.ivHead3.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));

                holder.tvNick1.setVisibility(View.VISIBLE);
                holder.tvNick2.setVisibility(View.VISIBLE);
                holder.tvNick3.setVisibility(View.VISIBLE);
            } else {

                bindUsers(holder, item);
            }

            // The "%.0f" conversion needs a floating-point value and rounds half up. Example: a
            // price of 1250 becomes 12.5 and shows as 13.
            String price = String.format("%.0f", item.getPrice() / 100);

            price = price.toString();

            holder.tvPrice.setText(price);

            // The helper count assumes three helpers are needed. No list means three are still
            // needed, three or more means success, and otherwise the text holds 3 − size (two
            // users leave 1).
            if (item.getUserList() == null) {

                holder.tvNeedHelper.setText("\u8fd8\u5dee3\u4eba\u53ef\u62c6");
            } else if (item.getUserList().size() >= 3) {

                holder.tvNeedHelper.setText("\u62c6\u7ea2\u5305\u6210\u529f");
            } else {

                holder.tvNeedHelper.setText("\u8fd8\u5dee" + (3 - item.getUserList().size()) + "\u4eba\u53ef\u62c6");
            }

            if (item.getApp() != null && item.getApp().getAbstitle() != null) {

                holder.tvGameName.setText(item.getApp().getAbstitle());
            } else {

                holder.tvGameName.setText("");
            }

            if (item.getCreatetime() != null) {

                holder.tvCreateTime.setText(DateUtils.formatDateSmart(DateUtils.parseDateTime(item.getCreatetime())) + "\u521b\u5efa");
            } else {

                holder.tvCreateTime.setText("");
            }

            // The same branch is in setLeftTimeText, which the per-second refresh uses. If a
            // status case changes, both must change together.
            if (item.getStatus().equals("ongoing")) {

                if (item.getLeftTime() != null) {
                    holder.tvEndTime.setText(item.getLeftTime());
                } else {
                    holder.tvEndTime.setText("");
                }
            } else if (item.getStatus().equals("finish")) {

                holder.tvEndTime.setText("");
            } else if (item.getStatus().equals("timeout")) {
                holder.tvEndTime.setText("\u8d85\u8fc7\u65f6\u9650\u5931\u6548");
            } else if (item.getStatus().equals("endpromotion")) {
                holder.tvEndTime.setText("\u63a8\u5e7f\u7ed3\u675f\u5931\u6548");
            }

            // Styling comes after the text is set and depends only on status, so a recycled row
            // takes the colours of its new item.
            applyStatusStyle(holder, item);

            holder.tvInvite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showShareDialog(item);
                }
            });

            // setOnClickListener on a View makes it clickable, so the clickable flag has to be set
            // after it or a non-ongoing row would still open the share dialog.
            if (item.getStatus().equals("ongoing")) {

                holder.tvInvite.setClickable(true);
            } else {
                holder.tvInvite.setClickable(false);
            }

            return convertView;
        }

    }

    /**
     * Three styles: ongoing, finish, and every other status (timeout, endpromotion or anything
     * unknown). Only the last one grays the avatars.
     */
    private void applyStatusStyle(ViewHolder holder, RedPacketTaskModel item) {

        // Removes any gray filter a recycled row kept from an expired item before the new style is
        // applied.
        holder.ivHead1.clearColorFilter();
        holder.ivHead2.clearColorFilter();
        holder.ivHead3.clearColorFilter();

        if (item.getStatus().equals("ongoing")) {

            holder.tvUnit.setTextColor(Color.parseColor(colorOngoing));
            holder.tvPrice.setTextColor(Color.parseColor(colorOngoing));

            holder.tvNeedHelper.setTextColor(Color.parseColor(colorOngoing));
            holder.tvInvite.setTextColor(Color.parseColor(colorInviteActive));

            holder.friendLayout1.setBackground(getHostActivity().getResources().getDrawable(R.drawable.detail_red_packet_bg));
            holder.friendLayout2.setBackground(getHostActivity().getResources().getDrawable(R.drawable.red_packet_friend_bg));

        } else if (item.getStatus().equals("finish")) {

            holder.tvUnit.setTextColor(Color.parseColor(colorFinish));
            holder.tvPrice.setTextColor(Color.parseColor(colorFinish));

            holder.tvNeedHelper.setTextColor(Color.parseColor(colorFinish));
            holder.tvInvite.setTextColor(Color.parseColor(colorInviteInactive));

            holder.friendLayout1.setBackground(getHostActivity().getResources().getDrawable(R.drawable.detail_red_packet_bg));
            holder.friendLayout2.setBackground(getHostActivity().getResources().getDrawable(R.drawable.success_gray));

        } else {

            holder.tvUnit.setTextColor(Color.parseColor(colorInvalid));
            holder.tvPrice.setTextColor(Color.parseColor(colorInvalid));

            holder.tvNeedHelper.setTextColor(Color.parseColor(colorInvalid));
            holder.tvInvite.setTextColor(Color.parseColor(colorInviteInactive));

            // Set the logo into gray
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

            holder.ivHead1.setColorFilter(filter);
            holder.ivHead2.setColorFilter(filter);
            holder.ivHead3.setColorFilter(filter);

            holder.friendLayout1.setBackground(getHostActivity().getResources().getDrawable(R.drawable.invalid_investigation_item_background));
            holder.friendLayout2.setBackground(getHostActivity().getResources().getDrawable(R.drawable.success_gray));
        }
    }

    /**
     * Keeps the row's child views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {

        TextView tvPrice;
        TextView tvNeedHelper;
        TextView tvGameName;

        TextView tvCreateTime;
        TextView tvEndTime;

        TextView tvNick1;
        TextView tvNick2;
        TextView tvNick3;
        TextView tvInvite;
        TextView tvUnit;

        SimpleDraweeView ivHead1;
        SimpleDraweeView ivHead2;
        SimpleDraweeView ivHead3;

        View friendLayout1;
        View friendLayout2;

    }

    /**
     * Called only when the user list is non-empty. Avatar slots with no user get the default head
     * again, and nickname views show for empty slots only. For example, two users hide the first
     * two nicknames and leave the third visible.
     */
    private void bindUsers(ViewHolder holder, RedPacketTaskModel item) {

        List<RedPacketUser> users = item.getUserList();

        if (users.size() == 1) {

            holder.ivHead2.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
            holder.ivHead3.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));

            holder.tvNick1.setVisibility(View.GONE);
            holder.tvNick2.setVisibility(View.VISIBLE);
            holder.tvNick3.setVisibility(View.VISIBLE);

        } else if (item.getUserList().size() == 2) {

            holder.ivHead3.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));

            holder.tvNick1.setVisibility(View.GONE);
            holder.tvNick2.setVisibility(View.GONE);
            holder.tvNick3.setVisibility(View.VISIBLE);
        } else {

            holder.tvNick1.setVisibility(View.GONE);
            holder.tvNick2.setVisibility(View.GONE);
            holder.tvNick3.setVisibility(View.GONE);
        }

        // Only indexes 0 to 2 are drawn; users after the third have no slot. A null user or one
        // without an image URL gets the default head.
        for (int i = 0; i < item.getUserList().size(); i++) {

            RedPacketUser user = users.get(i);
            if (i == 0) {

                if (user != null && !TextUtils.isEmpty(user.getAbsImage())) {

                    holder.ivHead1.setImageURI(Uri.parse(user.getAbsImage()));
                } else {

                    holder.ivHead1.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
                }

                if (user != null) {
                    user.getAbstitle();
                }

            } else if (i == 1) {

                if (user != null && !TextUtils.isEmpty(user.getAbsImage())) {

                    holder.ivHead2.setImageURI(Uri.parse(user.getAbsImage()));
                } else {

                    holder.ivHead2.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
                }

                if (user != null) {
                    user.getAbstitle();
                }

            } else if (i == 2) {

                if (user != null && !TextUtils.isEmpty(user.getAbsImage())) {

                    holder.ivHead3.setImageURI(Uri.parse(user.getAbsImage()));
                } else {

                    holder.ivHead3.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_head));
                }

                if (user != null) {
                    user.getAbstitle();
                }
            }
        }

    }

    /**
     * Builds the share channel list, registers the share result listener, fills the dialog with
     * the item's title, content, image and task URL, and shows it. The dialog is created once, so
     * only the channel list from the first call is used.
     */
    private void showShareDialog(RedPacketTaskModel item) {

        final String taskID = item.getAbsId();

        List<ShareSelectModel> list = new ArrayList<ShareSelectModel>();

        Activity context = getHostActivity();

        ShareSelectModel manageModel = null;
        ShareSelectModel wechatModel = null;
        ShareSelectModel momentModel = null;
        ShareSelectModel qqModel = null;

        manageModel = new ShareSelectModel(ShareMethod.SinaWeibo, context.getResources().getString(R.string.share_channel_sina_weibo), null, null, R.drawable.icon_share_weibo_t);

        wechatModel = new ShareSelectModel(ShareMethod.Wechat, context.getResources().getString(R.string.share_channel_wechat), null, null, R.drawable.wechat_friend_share);

        momentModel = new ShareSelectModel(ShareMethod.WechatMoment, context.getResources().getString(R.string.share_channel_wechat_moment), null, null, R.drawable.wechat_moments_share);

        qqModel = new ShareSelectModel(ShareMethod.QQ, context.getResources().getString(R.string.share_channel_qq), null, null, R.drawable.icon_share_qq_t);

        list.add(manageModel);
        list.add(wechatModel);
        list.add(momentModel);
        list.add(qqModel);

        // Later calls reuse the existing dialog and only apply new attributes and a new need
        // count.
        if (shareDialog == null) {

            shareDialog = new ShareDialog(getHostActivity(), list);
        }

        // The callback is replaced on every call, so a share success is reported with the task id
        // of the item opened last.
        // ShareDialog's DefaultShareDispatcher reports a finished share as onCancel.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {

            @Override
            public void onCancel(PlatformType platformType) {

                super.onCancel(platformType);

                // The label is chosen by ordinal, so reordering the PlatformType constants changes
                // which label is logged; an ordinal outside 0 to 3 leaves it empty.
                String plantForm = "";

                // statistics label chosen by the platform's position in PlatformType
                switch (platformType.ordinal()) {
                    case 0:

                        plantForm = StatisticsConstant.SHARE_SINA_WEIBO;
                        break;

                    case 3:

                        plantForm = StatisticsConstant.SHARE_QQ;
                        break;

                    case 2:

                        plantForm = StatisticsConstant.SHARE_WECHAT_MOMENT;
                        break;

                    case 1:

                        plantForm = StatisticsConstant.SHARE_WECHAT;
                        break;
                }

                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();

                shareDialog.dismiss();

                // The event carries no parameter map when the task id is empty.
                Map<String, String> snNode = null;

                if (!TextUtils.isEmpty(taskID)) {
                    snNode = new HashMap<String, String>();
                    snNode.put("taskid", taskID);
                }

                AnalyticsFacade.onEvent(getHostActivity(), StatisticsConstant.SHARE_EVENT, plantForm, snNode);

            }
        });

        String shareUrl = item.getTaskUrl();

        Bitmap logo = null;
        Resources res = null;

        // The thumbnail is built only when the item has an image URL, and it comes from a bundled
        // default drawable rather than from that URL.
        if (!TextUtils.isEmpty(item.getAbsImage())) {


            res = getResources();

            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.red_packet_share_default);
            logo = BitmapUtils.toShareThumbnail(bmp);

            if (bmp != null) {

                // The decoded source bitmap is recycled once the thumbnail has been built from it.
                bmp.recycle();
            }
        }

        ShareSelectModel shareModel = new ShareSelectModel();
        shareModel.setImage(logo);
        shareModel.setImgUrl(item.getAbsImage());
        shareModel.setContent(item.getContent());
        shareModel.setTitle(item.getAbstitle());

        shareModel.setWeb_url(shareUrl);

        shareDialog.applyAttributes(shareModel);

        // The dialog receives 3 minus the number of helpers. With no user list the count stays 0.
        int count = 0;

        if (item != null && item.getUserList() != null) {

            count = 3 - item.getUserList().size();
        }

        shareDialog.setNeedCount(count);

        shareDialog.show();
    }

    /**
     * Finishes the host activity with a slide-out transition; the back button calls it.
     */
    private void close() {

        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * ResponseCallback entry for every requestData call. It merges a non-empty page into taskList,
     * updates the load state, and restarts the countdown.
     */
    @Override
    public void onTaskFinished(TaskModel taskModel) {

        // A response that comes after the fragment is detached or its activity is finishing is
        // dropped before any view is touched.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        try {

            if (taskModel.getReturnModel() != null) {

                returnModel = (RedPacketListReturnModel) taskModel.getReturnModel();
                List<RedPacketTaskModel> realData = returnModel.getList();

                if (realData != null && realData.size() > 0) {

                    // Only page 1 clears existing rows. A response with no rows leaves both
                    // taskList and page as they were.
                    if (page == 1) {

                        taskList.clear();
                    }

                    taskList.addAll(realData);
                    // Moved forward only after rows arrive, so a later pull-up asks for the page
                    // after them.
                    page++;
                    loadStateHelper.setState(StateLayout.HIDE_STATE);

                    notifyAdapter();

                }
            }
        } finally {
            // Done in finally so the pull indicator stops even if the merge throws.
            pullToRefreshListView.onRefreshComplete();

            // With no rows, a result of "200" means the server sent an empty list and shows the
            // empty state; any other result shows the retry state.
            if (taskList == null || taskList.size() == 0) {

                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {

                    loadStateHelper.setState(StateLayout.SHOW_EMPTY);
                } else {

                    loadStateHelper.setState(StateLayout.SHOW_RETRY);
                }
            }

            // Cancel and recreate here because a cancelled TimerTask cannot be scheduled again.
            // Delay 0 with a 1000 ms period makes the first tick run at once. If timer is null
            // after onDestroy, nothing is scheduled.
            if (timerTask != null && timer != null) {

                timerTask.cancel();

                createTimerTask();

                timer.schedule(timerTask, 0, 1000);

            }
        }

    }

    /**
     * Updates the end-time text of visible rows without rebinding them, using the times the timer
     * has already computed.
     */
    public void refreshVisibleLeftTime() {

        int headerviewsCount = listView.getHeaderViewsCount();
        int footerviewsCount = listView.getFooterViewsCount();

        int showfirst = listView.getFirstVisiblePosition();
        int showLast = listView.getLastVisiblePosition();

        // Number of child views on screen, including any header or footer rows.
        int count = showLast - showfirst + 1;
        for (int i = 0; i < count; i++) {

            // getChildAt counts from the first visible row, so child i maps to data position first
            // + i − headers. Example: first visible 3, one header, child 0 → position 2.
            // Out-of-range positions (header or footer rows) are skipped.
            int position = i + showfirst - headerviewsCount;

            if (position < 0 || position >= taskList.size()) {
                continue;
            }

            View itemShow = listView.getChildAt(i);

            TextView tvleftTime = (TextView) itemShow.findViewById(R.id.tv_end_time);

            RedPacketTaskModel item = taskList.get(position);

            setLeftTimeText(tvleftTime, item);
        }
    }

    /**
     * Requests the user's red packet list for the current page, count and maxId, authenticated
     * with the current guid, gtoken and deadline, and delivers the result to onTaskFinished.
     */
    protected void requestData() {

        String url = ApiUrls.v3ApiBaseUrl;
        String type = ApiUrls.userRedEnvelopeListPath;

        RedPacketListRequestModel model = new RedPacketListRequestModel(url, type);
        model.setCount(pageCount);
        model.setPage(page);
        model.setMax_id(maxId);

        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig c_cp = new RequestConfig();
        c_cp.setHttpType(HttpTypeEnum.get);
        // Cached data may be read for this request, but its response is not written to the cache.
        c_cp.setUseCache(true);
        c_cp.setSaveCache(false);
        c_cp.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        c_cp.setReturnClass(RedPacketListReturnModel.class);

        // Passes the page number with the request and this fragment as the callback for the parsed
        // RedPacketListReturnModel.
        RequestDispatcher.request(true, page, model, c_cp, this, null);

    }

    /**
     * Sets the end-time text for each status. Only ongoing rows show the moving countdown; finish
     * clears it, and other known statuses show fixed text.
     */
    private void setLeftTimeText(TextView tv, RedPacketTaskModel item) {

        if (item.getStatus().equals("ongoing")) {

            if (item.getLeftTime() != null) {
                tv.setText(item.getLeftTime());
            } else {
                tv.setText("");
            }

        } else if (item.getStatus().equals("finish")) {

            tv.setText("");
        } else if (item.getStatus().equals("timeout")) {
            tv.setText("\u8d85\u8fc7\u65f6\u9650\u5931\u6548");
        } else if (item.getStatus().equals("endpromotion")) {
            tv.setText("\u63a8\u5e7f\u7ed3\u675f\u5931\u6548");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                close();
                break;

            // A click on the view with this id shows the loading state again and repeats the
            // request for the current page.
            case 2131296674:
                loadStateHelper.setState(StateLayout.SHOW_LOADING);
                requestData();
                break;

            default:
                break;
        }
    }

    /**
     * Loading starts at creation, before onCreateView, and only when taskList holds no rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When shouldCreateView() is false the earlier rootView is reused, but the adapter is
        // rebuilt each time; the timer is kept.
        if (shouldCreateView()) {
            rootView = inflater.inflate(R.layout.fragment_red_packet_list, container, false);
        }

        // Runs whether the root view was inflated or reused, so listeners and the state layout are
        // always attached to the current rootView.
        initView();
        initTimer();

        return rootView;
    }

    /**
     * Cancelling the Timer ends its thread. The reference is cleared so onTaskFinished's guard
     * skips scheduling and a new initTimer would build a fresh Timer.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (timer != null) {

            timer.cancel();
        }

        timer = null;
    }

}
