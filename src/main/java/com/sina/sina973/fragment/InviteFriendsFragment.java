/*
 * Lists the current Weibo user's followers so each can be invited through a Weibo share. onCreate
 * registers this fragment for auth and fan-list callbacks on the Flutter channel and starts Weibo
 * login. onAuthResponse takes the user id and access token and asks the channel for the fan list.
 * onFansListResponse converts the returned items into FlaggedTriple entries, appends them to
 * friends and refreshes the list and the StateLayout. Tapping an invite button posts a share with
 * the configured invite text addressed to that follower and marks the entry invited.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.just.agentweb.R;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.pageRouter.WeiboBindPlugin;
import com.sina.sina973.returnmodel.FlaggedTriple;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class description: 邀请微博好友
 */
public class InviteFriendsFragment extends BaseFragment2 implements View.OnClickListener, WeiboBindPlugin.WeiboFansListListener, WeiboBindPlugin.WeiboAuthResponseListener {
    private View titleBar;
    private View backButton;
    private ViewGroup bottomBar;
    /**
     * Backing data for the list. The adapter receives this same list through setItems, so entries
     * added or flagged here show after notifyDataSetChanged. In each entry, getSecond is the name,
     * getFirst the description, getThird the avatar URL, and isFlagged whether the follower was
     * invited.
     */
    private List<FlaggedTriple> friends = new ArrayList<FlaggedTriple>();

    private PullToRefreshListView refreshListView;

    private PullUpdateTimeListener<ListView> pullEventHandler;
    private ListView listView;
    private FriendsAdapter friendsAdapter;


    private ViewGroup stateContainer;
    private StateLayout stateLayout;

    public InviteFriendsFragment() {
        int pageSize = ApiUrls.pageSize;
        // 未保存的 Handler，不会收到消息
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    refreshView();
                }
            }
        };
    }

    private void closeActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_nothing, R.anim.activity_slide_out_right);
    }

    /**
     * Hands the list to the adapter again, redraws the rows and switches the state overlay: an
     * empty list shows the empty message, otherwise the overlay is hidden.
     */
    private void refreshView() {
        friendsAdapter.setItems(friends);
        friendsAdapter.notifyDataSetChanged();
        if (friends.size() <= 0) {
            stateLayout.setState(StateLayout.SHOW_EMPTY);
        } else {
            stateLayout.setState(StateLayout.HIDE_STATE);
        }
    }

    private void initListView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_invite_friends_list);
        // This page has no paging: the pull-up handler below closes the refresh at once and shows
        // a no-more-data toast.
        refreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshListView.onRefreshComplete();
                CenterToast toast = new CenterToast(getContext());
                toast.setMessage("没有更多数据了");
                toast.show();
            }
        });
        pullEventHandler = new PullUpdateTimeListener<ListView>(
                refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullEventHandler);

        listView = refreshListView.getRefreshableView();
        friendsAdapter = new FriendsAdapter();
        listView.setAdapter(friendsAdapter);
    }

    private void initStateLayout(View view) {
        stateContainer = (ViewGroup) view.findViewById(R.id.invite_friends_state);
        stateLayout = new StateLayout(getActivity());
        stateLayout.attachTo(stateContainer, this);
        stateLayout.setMessageRes(R.string.common_no_data);

        // On first creation this runs before any data arrives, so the page starts on the empty
        // state until onAuthResponse switches it to loading.
        if (friends.size() <= 0) {
            stateLayout.setState(StateLayout.SHOW_EMPTY);
        } else {
            stateLayout.setState(StateLayout.HIDE_STATE);
        }
    }

    private void initTitleBar(View root) {
        String title = "邀请微博好友";
        titleBar = root.findViewById(R.id.title_layout);
        ViewUtils.setBackgroundRes(titleBar, R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.setting_icon_arrow);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.c333333));
        ViewUtils.setText(titleBar, title);
        backButton = root.findViewById(R.id.btn_titlebar_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        ViewUtils.addInflatedView(getActivity(), titleBar, R.layout.comment_head_share);
        bottomBar = (ViewGroup) root.findViewById(R.id.invite_friends_titlebar_bottom);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * The state layout is created before the list view, and both must exist before the fan-list or
     * auth callbacks use stateLayout or friendsAdapter.
     */
    private void initViews(View root) {
        initTitleBar(root);
        initStateLayout(root);
        initListView(root);
    }

    /**
     * Class description: 微博好友列表 ListAdapter
     */
    class FriendsAdapter extends BaseAdapter {
        /**
         * Null until setItems runs; getCount and getItem treat null as an empty list.
         */
        List<FlaggedTriple> items;

        private void setItems(List<FlaggedTriple> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder reuse: a new row inflates the layout and stores its looked-up views in a
         * FriendViewHolder tag, and a recycled row reads them back. Every field is then written
         * again from the entry, because a recycled row still shows the previous entry's text,
         * image and button state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = null;
            FriendViewHolder holder = null;
            if (convertView == null) {
                holder = new FriendViewHolder();
                itemView = View.inflate(getActivity(), R.layout.friend_list_item, null);
                // 用户头像
                holder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.friend_list_item_avatar);
                // 用户姓名
                holder.nameView = (TextView) itemView.findViewById(R.id.friend_list_item_user_name);
                // 描述
                holder.descView = (TextView) itemView.findViewById(R.id.friend_list_item_desc);
                // 邀请按钮
                holder.inviteButton = (TextView) itemView.findViewById(R.id.invite_button);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (FriendViewHolder) convertView.getTag();
            }
            final FlaggedTriple friend = items.get(position);
            if (friend != null) {
                if (holder.nameView != null) {
                    holder.nameView.setText(friend.getSecond());
                }
                if (holder.descView != null) {
                    holder.descView.setText(friend.getFirst());
                }
                if (holder.avatar != null) {
                    String url = friend.getThird();
                    if (url == null || url.equals("")) {
                        holder.avatar.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.icon_default_head));
                    } else {
                        holder.avatar.setImageURI(Uri.parse(url));
                    }
                }
                if (holder.inviteButton != null) {
                    // An invited entry shows the invited label, and both branches use the same
                    // background drawable. The click handler below also ignores taps on flagged
                    // entries.
                    if (friend.isFlagged()) {
                        holder.inviteButton.setText("已邀请");
                        holder.inviteButton.setTextColor(Color.parseColor("#c8c8c8"));
                        Drawable drawable = getActivity().getResources().getDrawable(
                                R.drawable.invite_btn_unadded);
                        holder.inviteButton.setBackgroundDrawable(drawable);
                        holder.inviteButton.setClickable(false);
                    } else {
                        holder.inviteButton.setText("邀请");
                        holder.inviteButton.setTextColor(Color.parseColor("#343434"));
                        Drawable drawable = getActivity().getResources().getDrawable(
                                R.drawable.invite_btn_unadded);
                        holder.inviteButton.setBackgroundDrawable(drawable);
                    }
                    holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recorded even for flagged entries, before the early return, so
                            // onActivityResult marks whichever row was tapped last.
                            selectedPosition = position;
                            if (friend.isFlagged()) {
                                return;
                            }

                            inviteContent = ConfigurationManager.getInstance().getCurrentConfig().getInviteContent();
                            // Builds the share text fresh from the current config on each tap:
                            // config text "T" and follower name "N" give "T@N". The field is
                            // overwritten, so the previous invite's text never carries over.
                            inviteContent = inviteContent + "@" + friend.getSecond();
                            shareInviteToWeibo();
                            // The entry is flagged right after the share is started, without
                            // waiting for a result, and the list redraws to show it as invited.
                            friend.setFlagged(true);
                            friendsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return itemView;
        }
    }

    class FriendViewHolder {
        // 用户头像
        SimpleDraweeView avatar;
        // 用户名
        TextView nameView;
        // 描述信息
        TextView descView;
        // 邀请按钮
        TextView inviteButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a view is kept from an earlier call, it is returned without running initViews
        // again, so the existing adapter and state stay in place.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onFansListResponse(List fans) {
        // Callbacks from the channel can arrive after the fragment is detached or its activity is
        // finishing; they are dropped then.
        if (!isActive()) {
            return;
        }
        List<FlaggedTriple> result= new ArrayList<FlaggedTriple>();
        try {
            if (!CollectionUtils.isListEmpty(fans)) {
                for (Object item : fans) {
                    // Each untyped item is serialized to JSON text and parsed back as
                    // FlaggedTriple, turning whatever shape the channel delivered into a typed
                    // entry. Items that parse to null are skipped.
                    String text = JSON.toJSONString(item);


                    FlaggedTriple weiboFan = JSON.parseObject(text, FlaggedTriple.class);
                    if (weiboFan != null) {
                        result.add(weiboFan);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs even if conversion throws and uses the entries converted before the failure:
            // with three items where the second fails, only the first is shown. An empty result
            // shows the empty state and leaves friends as it was.
            if (CollectionUtils.isCollectionEmpty(result)) {
                stateLayout.setState(StateLayout.SHOW_EMPTY);
            } else {
                // Appended, not replaced, so a second fan-list response adds its entries after the
                // existing ones.
                friends.addAll(result);
                stateLayout.setState(StateLayout.HIDE_STATE);
                this.refreshView();
            }
        }
   }

    public void bindWeibo(String accessToken, String userId, int authFrom) {
        // The channel call takes the user id before the token, the reverse of this method's
        // parameter order.
        FlutterBoostManager.getInstance().getFlutterChannel().requestFansList(userId, accessToken);
    }

    // 微博授权成功
    @Override
    public void onAuthResponse(Map info) {
        if (!isActive()) {
            return;
        }
        // Each value is used only if present as a String. A missing map, a missing key or a
        // non-string value leaves it empty. That path only logs and sends no request, so the state
        // overlay is unchanged.
        String userId = "";
        String token = "";
        if (info != null && info.get("userId") instanceof  String) {
            userId = (String)info.get("userId");
        }
        if (info != null && info.get("accessToken") instanceof  String) {
            token = (String)info.get("accessToken");
        }

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            stateLayout.setState(StateLayout.SHOW_LOADING);
            bindWeibo(token, userId, 0);
        } else {
            Logger.log("onWeiboBindAuthResponse userId or access_token is empty!!!!");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titlebar_back: {
                closeActivity();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Row index of the last invite tap, read by onActivityResult; starts at 0.
     */
    private int selectedPosition = 0;

    /**
     * Share text sent by shareInviteToWeibo; each invite tap replaces it with the config text plus
     * the follower mention.
     */
    private String inviteContent = "来猫爪，遇见和你一样享受游戏乐趣的小伙伴；来猫爪，成为万众瞩目的游戏评论家！";
    private String inviteTitle = "";

    /**
     * Does nothing unless the platform manager returns a SinaWeiboShare for Weibo. Content and
     * description both carry inviteContent, the title is inviteTitle, and the link and image come
     * from the current config.
     */
    public void shareInviteToWeibo() {
        if (PlatformManager.getInstance().getPlatform(getActivity(), PlatformType.SinaWeibo, null) == null
                || !(PlatformManager.getInstance().getPlatform(getActivity(), PlatformType.SinaWeibo, null) instanceof SinaWeiboShare)) {
            return;
        }

        SinaWeiboShareMediaModel mediaModel = new SinaWeiboShareMediaModel();

        String url = ConfigurationManager.getInstance().getCurrentConfig().getInviteUrl();

        mediaModel.setContent(inviteContent);
        mediaModel.setTitle(inviteTitle);
        mediaModel.setDescription(inviteContent);
        mediaModel.setActionUrl(url);
        mediaModel.setImg(ConfigurationManager.getInstance().getCurrentConfig().getInviteIconUrl());
        ((SinaWeiboShare) PlatformManager.getInstance().getPlatform(getActivity(), PlatformType.SinaWeibo, null)).authorizeAndShare(mediaModel);
    }

    /**
     * A result whose extra "ok" is true marks the row at selectedPosition invited; other results
     * leave the list as is. The entry may already have been flagged by the tap handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 邀请成功
        if (data != null && data.getBooleanExtra("ok", false)) {
            friends.get(selectedPosition).setFlagged(true);
            friendsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are registered before startWeiboLogin so that the auth and fan-list
        // responses find this fragment registered.
        FlutterBoostManager.getInstance().getFlutterChannel().addListener(WeiboBindPlugin.WeiboAuthResponseListener.class, this);
        FlutterBoostManager.getInstance().getFlutterChannel().addListener(WeiboBindPlugin.WeiboFansListListener.class, this);
        FlutterBoostManager.getInstance().getFlutterChannel().startWeiboLogin();
    }

    @Override
    public void onDestroy() {
        // Removed here so that the channel stops calling back into a destroyed fragment.
        FlutterBoostManager.getInstance().getFlutterChannel().removeListener(WeiboBindPlugin.WeiboAuthResponseListener.class, this);
        FlutterBoostManager.getInstance().getFlutterChannel().removeListener(WeiboBindPlugin.WeiboFansListListener.class, this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
