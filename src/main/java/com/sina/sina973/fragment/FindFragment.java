/*
 * Drives a pull-to-refresh feed of sections, each a banner carousel, a tag row or a horizontal row
 * of games, users, collections or redeem entries. A load starts with loadEditorRecommend, whose
 * callback appends the editor sections and, once a result of task type getNet arrives, calls
 * loadRecommend for paged dynamic sections and asks AdManager2 for a banner ad. Both loaders share
 * the page counter and the items list, and each keeps its own db4o cache. Loaded sections reach
 * FindListAdapter through notifyAdapter, either directly or after fetchUserStates refreshes follow
 * flags.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.AllGameTagActivity;
import com.sina.sina973.activity.ExchangeLogicActivity;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.PointMallWebActivity;
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.custom.horizontalrecyclerview.OnItemClickListener;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.AutoCutTextView;
import com.sina.sina973.custom.view.AutoScrollViewPager;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.dialog.GuideDialog;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.pageRouter.UrlRouter;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.FindRequestModel;
import com.sina.sina973.returnmodel.ExchangeReturnModel;
import com.sina.sina973.returnmodel.FindRecommendListItemDataModel;
import com.sina.sina973.returnmodel.FindRecommendListItemModel;
import com.sina.sina973.returnmodel.FindRecommendListModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.SimpleGame;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.analytics.AnalyticsFacade;
import base.common.core.events.model.GameDetailCloseEvent;
import app.shared.core.model.event.HideFootEvent;
import app.model.ReadyState;
import app.model.RefreshCustomizeEvent;
import ui.scroll.ListScrollTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as a UI listener for user add and removal and on EventBus in onCreateView, and
 * removes all three in onDestroy. It is also the click listener for the state layout's retry
 * button and the home more and search buttons.
 */
public class FindFragment extends BaseFragment2 implements View.OnClickListener, UserAddedListener, UserRemovalListener {

    /**
     * Current real banner page, in 1..n of the n+2 wrap-around pages; it starts at 1 to match the
     * first real item.
     */
    private int bannerIndex = 1;
    /**
     * Sections in display order: editor sections first, recommend pages appended after them. Only
     * EditListLoadCallback clears it, and only when page is 1 and a non-empty list arrives.
     */
    private List<FindRecommendListItemModel> items = new ArrayList<>();
    /**
     * absIds from every user_list section seen since the last clear, joined by fetchUserStates
     * into one query; processItems appends without checking, so an id can appear more than once.
     */
    private List<String> userIds = new ArrayList<>();
    private FindListAdapter listAdapter;


    private StateLayout stateView;
    private FrameLayout stateContainer;
    private PullToRefreshListView refreshList;
    private ListView listView;
    protected PullUpdateTimeListener<ListView> pullEventListener;
    /**
     * Shared by both loaders: reset to 1 by pull-down and editor reloads, incremented by
     * RecommendLoadCallback after each non-empty page, and also used by loadCachedItems to pick
     * which cached page to read.
     */
    private int page = 1;
    private int pageSize = ApiUrls.pageSize;

    /**
     * indicatorViews, bannerViews and bannerTitles describe the banner last bound in getView;
     * BannerPageChangeListener reads indicatorViews and bannerTitles by the same page index, so
     * all three hold n+2 entries for n banner items.
     */
    List<ImageView> indicatorViews;
    List<View> bannerViews;
    List<String> bannerTitles = new ArrayList<>();
    /**
     * Set when a type 0 row is inflated; the lifecycle methods and start/stopBannerScroll use it
     * and do nothing while it is still null.
     */
    AutoScrollViewPager bannerPager;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the existing contentView is returned and the
        // inflation and registrations below do not run again.
        if (!detachOldView()){
            return contentView;
        }
        // 附加View
        contentView = layoutInflater.inflate(R.layout.fragment_find_layout, container, false);
        initListView(contentView);
        // Paired with the removals in onDestroy; EventBus delivers to the @Subscribe methods below
        // only while this registration stands.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * Requests the editor sections for the current user, sending guid, token and deadline. reset
     * puts page back to 1 and is passed on to RequestDispatcher; the response goes to
     * EditListLoadCallback, and cache reads and writes use the edit database.
     */
    private void loadEditorRecommend(boolean reset) {
        if (reset) {
            page = 1;
        }
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        FindRequestModel model = new FindRequestModel(baseUrl, "app/find/findByEditor");
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setSaveCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(FindRecommendListModel.class);
        // Pages after the first turn auto-refresh off; page 1 keeps whatever RequestConfig sets by
        // default.
        if (page > 1) {
            config.setAutoRefresh(false);
        }
        // readCache serves the edit database's current page as a FindRecommendListModel, or a null
        // model when it holds nothing; saveCache stores each non-empty response there.
        RequestCallback cacheCallback = new RequestCallback() {

            @Override
            public void readCache(TaskModel taskModel) {
                List<FindRecommendListItemModel> cachedItems = loadCachedItems();
                if (cachedItems != null && cachedItems.size() > 0) {
                    FindRecommendListModel model = new FindRecommendListModel();
                    model.setList(cachedItems);
                    taskModel.setReturnModel(model);
                } else {
                    taskModel.setReturnModel(null);
                }
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                // A first-page response replaces the whole cache: the database is deleted before
                // saving, so sections from an earlier load do not linger; later pages are merged
                // by dbId.
                if (taskModel.getPage() == 1) {
                    clearDb(getEditDbPath());
                }
                FindRecommendListModel listModel = (FindRecommendListModel) taskModel.getReturnModel();
                List<FindRecommendListItemModel> items = listModel.getList();
                // 缓存数据
                if (items != null && items.size() > 0) {
                    saveRecommendItems(items);
                }
            }
        };
        // reset and page travel to the dispatcher with the request; EditListLoadCallback itself
        // does not use reset.
        RequestDispatcher.request(reset, page, model, config, new EditListLoadCallback(reset), cacheCallback);
    }

    private void resetPage() {
        page = 1;
    }

    private void saveRecommendItems(List<FindRecommendListItemModel> items) {
        saveRecommendItems(items, getEditDbPath());
    }

    /**
     * Opens the db4o file, upserts each item and closes the file even if a save throws. The
     * predicate treats a stored item with the same dbId, as built in processItems, as the one to
     * replace, so saving one section twice leaves a single copy.
     */
    private void saveRecommendItems(List<FindRecommendListItemModel> items, String dbPath) {
        Db4oHelper db4oHelper = new Db4oHelper(dbPath);
        db4oHelper.open();
        try {
            for (final FindRecommendListItemModel item : items) {
                final String id = item.getDbId();
                db4oHelper.saveOrReplace(item, new Predicate<FindRecommendListItemModel>() {

                                     @Override
                                     public boolean match(FindRecommendListItemModel p) {
                                         // A null stored object also matches, so it is replaced as
                                         // well.
                                         if (p == null) {
                                             return true;
                                         }
                                         if (p.getDbId().equals(id)) {
                                             return true;
                                         }
                                         return false;
                                     }

                                 }
                        , FindRecommendListItemModel.class.getName());
            }
        } finally {
            db4oHelper.close();
        }
    }

    @Override
    protected void applyStatusBarColor() {
    }

    /**
     * Renders items with four row layouts chosen by getItemViewType. Each row's views, adapters
     * and page listener live in a ListItemHolder kept as the view tag, so recycled rows are
     * rebound rather than inflated again.
     */
    private class FindListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when items is empty; getView then skips all binding and returns the
            // bare row.
            if (items.size() > 0)
                return items.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by every type 1 row so their horizontal lists reuse item views across rows; with
         * setRecycleChildrenOnDetach the children go back to this pool when a row's list is
         * detached.
         */
        private RecyclerView.RecycledViewPool buttonViewPool = new RecyclerView.RecycledViewPool();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FindRecommendListItemModel item = (FindRecommendListItemModel) getItem(position);
            ListItemHolder holder = null;
            // ListView recycles views per type, so a convertView given here was built for this
            // same type and its holder has the fields this type needs.
            int type = getItemViewType(position);
            View contentView = null;
            // A new row is inflated only when no recycled view is given; its holder keeps the
            // views found for that layout.
            if (convertView == null) {
                holder = new ListItemHolder();
                // Type 0 is the banner row; its pager is also stored in bannerPager so the
                // lifecycle methods can start and stop auto scrolling.
                if (type == 0) {

                    contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.find_list_item1_layout, null);

                    holder.banner = (AutoScrollViewPager) contentView.findViewById(R.id.banner);
                    bannerPager = holder.banner;
                    holder.indicatorLayout = (LinearLayout) contentView.findViewById(R.id.find_indicator);
                    holder.titleView = (TextView) contentView.findViewById(R.id.banner_name);
                    contentView.setTag(holder);

                } else if (type == 2) {//标签
                    // Type 2 is the tag row: a horizontal list without header or label.
                    contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.find_list_item2_layout, null);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
                    holder.recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    contentView.setTag(holder);

                } else if (type == 3) {
                    // Type 3, used for sections whose param is cnxh, adds a more icon next to the
                    // label.
                    contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.find_list_item5_layout, null);
                    holder.headerView = contentView.findViewById(R.id.frame_header);
                    holder.labelView = (TextView) contentView.findViewById(R.id.label);
                    holder.recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                    holder.moreIcon = (ImageView) contentView.findViewById(R.id.more_icon);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    contentView.setTag(holder);

                } else {
                    // Type 1 covers every other section: a label header over a horizontal list
                    // whose item views go to buttonViewPool.
                    contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.find_list_item3_layout, null);
                    holder.headerView = contentView.findViewById(R.id.frame_header);
                    holder.labelView = (TextView) contentView.findViewById(R.id.label);
                    holder.recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    layoutManager.setRecycleChildrenOnDetach(true);
                    holder.recyclerView.setRecycledViewPool(buttonViewPool);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    contentView.setTag(holder);
                }
            } else {
                contentView = convertView;
                holder = (ListItemHolder) contentView.getTag();
            }
            // A null item only happens when items is empty, and the row is then left unbound.
            if (item != null) {
                // The banner is rebuilt on every bind: new page views and titles, new indicators,
                // and a fresh page listener bound to this holder and section.
                if ("rec_list".equals(item.getType())) {
                    if (holder.bannerAdapter == null) {
                        holder.bannerAdapter = new BannerPagerAdapter();
                    }
                    // createBannerViews also refills bannerTitles, so titles and pages stay index
                    // aligned.
                    bannerViews = createBannerViews(item.getDataList());
                    holder.bannerAdapter.setViews(bannerViews);
                    holder.bannerAdapter.setModels(item.getDataList());
                    indicatorViews = createIndicators(bannerViews.size(), holder.indicatorLayout);
                    if (null != holder.banner) {
                        holder.banner.setAdapter(holder.bannerAdapter);
                        holder.bannerAdapter.notifyDataSetChanged();
                        // The old listener is removed first; otherwise every rebind would add one
                        // more and all of them would react to each page change.
                        if (holder.pageChangeListener != null) {
                            holder.banner.removeOnPageChangeListener(holder.pageChangeListener);
                        }
                        holder.pageChangeListener = new BannerPageChangeListener(holder, item);
                        holder.banner.addOnPageChangeListener(holder.pageChangeListener);
                        // Page 0 is the wrap-around copy of the last item, so page 1 is the first
                        // real one.
                        holder.banner.setCurrentItem(1);
                        holder.banner.setInterval(3000);//设置滚动间隔时间
                        holder.banner.startAutoScroll();
                        holder.banner.setCycle(true);//设置是否无限循环滚动
                        holder.banner.setScrollState(1);
                        holder.banner.setStopOnTouch(false);//设置是否在touch后停止滚动
                        holder.banner.setSmoothScroll(true);

                        // Repeated without animation after the scroll settings, so the row shows
                        // page 1 directly instead of scrolling to it.
                        holder.banner.setCurrentItem(1, false);
                    }
                } else {
                    // For every other section an empty label clears the text, so a recycled row
                    // never keeps a previous section's label.
                    if (null != holder.labelView) {
                        if (!TextUtils.isEmpty(item.getLabel())) {
                            holder.labelView.setText(item.getLabel());
                        } else {
                            holder.labelView.setText("");
                        }
                    }
                    if (null != holder.moreIcon) {
                        // A new listener is set on every bind; the dialog it shows does not depend
                        // on the section.
                        holder.moreIcon.setOnClickListener(v -> {
                            GuideDialog dialog = new GuideDialog(getHostActivity());
                            dialog.show();
                        });
                    }
                    if (null != holder.recyclerView) {

                        // A section with a null or empty data list hides both its list and, below,
                        // its header.
                        if (null != item.getDataList() && item.getDataList().size() > 0) {
                            holder.recyclerView.setVisibility(View.VISIBLE);
                            if (holder.horizontalAdapter == null) {
                                holder.horizontalAdapter = new HorizontalItemAdapter();
                            }
                            // A copy is passed so the synthetic tag added next never enters the
                            // section's own dataList, which updateAttention and the task guides
                            // read.
                            List<FindRecommendListItemDataModel> datas = new ArrayList<>(item.getDataList());
                            // tag_list rows get a leading entry with an empty tag id, which
                            // ItemClickListener later hands to AllGameTagActivity as the tag.
                            if ("tag_list".equals(item.getType())) {
                                FindRecommendListItemDataModel tagModel = new FindRecommendListItemDataModel();
                                tagModel.setTagValue("所有分类");
                                tagModel.setTagId("");

                                datas.add(0, tagModel);
                            }
                            holder.horizontalAdapter.setItems(datas);
                            holder.recyclerView.setAdapter(holder.horizontalAdapter);
                            // setViewType runs after setAdapter, and onCreateViewHolder reads the
                            // field when views are created, so all rows of one list share one
                            // layout. Mapping: app_list style 0 to 0, style 1 to 1, user_list 2,
                            // collection_list 3, redeem_list 4, tag_list 5; an app_list with any
                            // other style keeps the adapter's previous type.
                            if ("app_list".equals(item.getType())) {
                                if (item.getStyle() == 0) {
                                    holder.horizontalAdapter.setViewType(0);
                                } else if (1 == item.getStyle()) {
                                    holder.horizontalAdapter.setViewType(1);
                                }
                            } else if ("user_list".equals(item.getType())) {
                                holder.horizontalAdapter.setViewType(2);
                            } else if ("collection_list".equals(item.getType())) {
                                holder.horizontalAdapter.setViewType(3);
                            } else if ("redeem_list".equals(item.getType())) {
                                holder.horizontalAdapter.setViewType(4);
                            } else if ("tag_list".equals(item.getType())) {
                                holder.horizontalAdapter.setViewType(5);
                            }

                        } else {
                            holder.recyclerView.setVisibility(View.GONE);
                        }
                    }

                    if (null != holder.headerView) {
                        if (null != item.getDataList() && item.getDataList().size() > 0) {
                            holder.headerView.setVisibility(View.VISIBLE);
                            holder.headerView.setTag(item);
                            // The section is stored as the header's tag; label and param come from
                            // the tag and the type from the bound item, which are the same object
                            // here. app_list with param cnxh opens all tags, other app_list a game
                            // list, user_list a user list, collection_list the collection page
                            // with navigationBack 1, redeem_list the exchange screen; other types
                            // do nothing.
                            holder.headerView.setOnClickListener(v -> {
                                FindRecommendListItemModel taggedItem = (FindRecommendListItemModel) v.getTag();
                                if ("app_list".equals(item.getType())) {
                                    if ("cnxh".equals(taggedItem.getParam())) {
                                        AllGameTagActivity.start(getHostActivity(),"","");
                                    } else {
                                        FindGameListFragment.start(getHostActivity(), taggedItem.getLabel(), taggedItem.getParam());
                                    }
                                } else if ("user_list".equals(item.getType())) {
                                    UserListFragment.launch(getHostActivity(), taggedItem.getLabel(), taggedItem.getParam());
                                } else if ("collection_list".equals(item.getType())) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("navigationBack","1");

                                    UrlRouter.openUrl(getHostActivity(),"/hejilist",params);
                                } else if ("redeem_list".equals(item.getType())) {
                                    RedeemFragment.startExchangeActivity(getHostActivity(), taggedItem.getLabel(), taggedItem.getParam());
                                }
                            });
                        } else {
                            holder.headerView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            return contentView;
        }

        @Override
        public int getViewTypeCount() {
            // Must exceed every value getItemViewType returns (0 to 3), because ListView keeps one
            // recycler per type index.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // rec_list maps to 0 and tag_list to 2; anything else is 3 when its param is cnxh and
            // 1 otherwise. The value picks the layout in getView.
            if (items.get(position).getType().equals("rec_list")) {
                return 0;
            } else if (items.get(position).getType().equals("tag_list")) {//标签
                return 2;
            } else {
                if ("cnxh".equals(items.get(position).getParam())) {
                    return 3;
                }
                return 1;
            }
        }

    }

    /**
     * Keeps the n+2 page carousel looping and updates indicators and title. It holds the row's
     * holder and section, but reads the indicator list and titles from fragment fields set by the
     * latest banner bind.
     */
    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        ListItemHolder holder;
        FindRecommendListItemModel item;

        public BannerPageChangeListener(ListItemHolder holder, FindRecommendListItemModel item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // For n = 3 the pages are 0..4: landing on 0 jumps to 3, the last real item, and
            // landing on 4 jumps to 1; pages 1 to 3 stay as they are.
            int newIndex = index;
            if (index == 0) {
                newIndex = item.getDataList().size();
            } else if (index == item.getDataList().size() + 1) {
                newIndex = 1;
            }
            // Both branches store newIndex in effect, since it equals index whenever no wrap
            // applies.
            if (index != newIndex) {
                bannerIndex = newIndex;
            } else {
                bannerIndex = index;
            }

            // Moves without animation, so the jump from a copy page to its real page is not seen;
            // for a real page it is the page already showing.
            holder.banner.setCurrentItem(bannerIndex, false);

            // Indicator i tracks page i; indicators 0 and n+1 were created hidden, so only real
            // pages show. The current one becomes a 30 by 2 dp bar and the rest 2 by 2 dp dots;
            // without a host activity the same numbers are used as raw pixels.
            for (int i = 0; i < indicatorViews.size(); i++) {
                ImageView imageView = indicatorViews.get(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.setMargins(8, 0, 8, 0);
                if (i == bannerIndex) {
                    if (null != getHostActivity()) {
                        params.width = DisplayUtils.dpToPx(getHostActivity(), 30);
                        params.height = DisplayUtils.dpToPx(getHostActivity(), 2);
                    } else {
                        params.width = 30;
                        params.height = 2;
                    }
                    indicatorViews.get(i).setBackgroundResource(R.drawable.setting_banner_current_bg);
                } else {
                    if (null != getHostActivity()) {
                        params.width = DisplayUtils.dpToPx(getHostActivity(), 2);
                        params.height = DisplayUtils.dpToPx(getHostActivity(), 2);
                    } else {
                        params.width = 2;
                        params.height = 2;
                    }
                    indicatorViews.get(i).setBackgroundResource(R.drawable.setting_banner_not_current_bg);
                }
                imageView.setLayoutParams(params);
            }
            // bannerTitles has one entry per page, so the index used for the indicators also finds
            // the title.
            holder.titleView.setText(bannerTitles.get(bannerIndex));
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Holds one row's views plus its adapters and page listener, so a rebind reuses the adapters
     * and can detach the previous listener.
     */
    class ListItemHolder {
        TextView titleView;
        AutoScrollViewPager banner;
        LinearLayout indicatorLayout;
        RecyclerView recyclerView;
        View headerView;
        TextView labelView;
        BannerPagerAdapter bannerAdapter;
        ImageView moreIcon;
        HorizontalItemAdapter  horizontalAdapter;
        BannerPageChangeListener pageChangeListener;
    }

    /**
     * Pull-down resets the page and reloads editor sections, whose callback chains to the
     * recommend load; pull-up loads the next recommend page directly.
     */
    private void initListView(View contentView) {
        refreshList = (PullToRefreshListView) contentView.findViewById(R.id.recyclerView);
        // BOTH enables pulling down and pulling up, matching the two callbacks below.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 加载数据
                resetPage();
                loadEditorRecommend(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecommend();
            }
        });
        pullEventListener = new PullUpdateTimeListener<ListView>(refreshList.getLoadingLayoutProxy());
        refreshList.setOnPullEventListener(pullEventListener);
        listView = refreshList.getRefreshableView();
        listAdapter = new FindListAdapter();
        listView.setAdapter(listAdapter);

        // Set up after the adapter so a fragment with no items yet starts in the loading state.
        initStateView(contentView);

        // 隐藏底部条
        new ListScrollTracker(listView, getHostActivity()).setCallback(new ListScrollTracker.ScrollCallback() {
            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onDirectionScroll(boolean down, int scrollDistance) {
                // Only a scroll longer than 50dp that moves down leads to HideFootEvent. Any
                // other change leads to ReadyState. On a 3x screen the threshold is 150 px.
                if (scrollDistance > DisplayUtils.dpToPx(getHostActivity(), 50)) {
                    if (down) {
                        Log.e("scroll", "hide");
                        EventBus.getDefault().post(new HideFootEvent());
                    } else {
                        Log.e("scroll", "show");
                        EventBus.getDefault().post(new ReadyState());
                    }
                } else {
                    Log.e("scroll", "show");
                    EventBus.getDefault().post(new ReadyState());
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

    }

    /**
     * Attaches a StateLayout into state_container with this fragment as click listener, which is
     * how its state_btn reaches onClick.
     */
    private void initStateView(View contentView) {
        stateView = new StateLayout(getHostActivity());
        stateContainer = (FrameLayout) contentView.findViewById(R.id.state_container);
        stateView.attachTo(stateContainer, this);
        if (items.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerPager stays null until a banner row is bound, so resuming before data arrives
        // starts nothing.
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible also asks AccountInfoManager for a full account sync before restarting
        // the banner; hiding only stops auto scroll.
        if (!hidden) {
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
            if (bannerPager != null) {
                bannerPager.startAutoScroll();
            }
        } else {
            if (bannerPager != null) {
                bannerPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebinds all rows after a game detail screen closes, without loading data again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameDetailClose(GameDetailCloseEvent event) {
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A customization change reloads editor sections from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCustomize(RefreshCustomizeEvent event) {
        loadEditorRecommend(true);
    }

    /**
     * Deletes the whole database at dbPath; both saveCache callbacks call it before storing a
     * first page.
     */
    private void clearDb(String dbPath) {
        Db4oHelper db4o = new Db4oHelper(dbPath);
        db4o.deleteDb();
    }

    /**
     * Handles editor section results. It clears items and userIds only when page is 1 and the list
     * is non-empty, so an empty or failed response keeps what is already shown. The reset argument
     * is not stored.
     */
    private class EditListLoadCallback implements ResponseCallback {

        public EditListLoadCallback(boolean reset) {
        }

        @Override
        public void onTaskFinished(final TaskModel taskModel) {
            // Does nothing once the fragment is detached or its activity is gone or finishing; no
            // follow-up load is posted then.
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            boolean isCached = false;
            // isCached is true for any FindRecommendListModel result, whether read from cache or
            // network; the instanceof check alone already rules out null.
            if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof FindRecommendListModel) {
                isCached = true;
            }
            if (isCached) {
                FindRecommendListModel model = (FindRecommendListModel) taskModel.getReturnModel();
                if (model != null && model.getList() != null && model.getList().size() > 0) {
                    if (page == 1) {
                        items.clear();
                        userIds.clear();
                    }
                    processItems(model.getList());
                    stateView.setState(StateLayout.HIDE_STATE);
                    notifyAdapter();

                }
            }
            // Posted so the follow-up starts after this callback returns. A getNet result leads to
            // the recommend load and a discovery banner ad request; any other task type starts
            // loadEditorRecommend(true) again.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (taskModel.getReturnInfo().getTaskType() == TaskTypeEnum.getNet) {
                        loadRecommend();
                        AdManager2.getInstance().requestAd(AdConstants.discoveryBanner);
                    } else  {
                        loadEditorRecommend(true);
                    }
                }
            });

        }

    }

    /**
     * For each returned state, scans every data item of every section and copies the follow flag
     * onto items with the same absId; the work grows with states times data items. Null or empty
     * input changes nothing.
     */
    private void updateAttention(List<UserStateDetailReturnModel> udata) {
        if (udata != null && udata.size() > 0) {
            for (UserStateDetailReturnModel model : udata) {
                Iterator<FindRecommendListItemModel> iterator = items.iterator();
                while (iterator.hasNext()) {
                    FindRecommendListItemModel item = iterator.next();
                    List<FindRecommendListItemDataModel> dataList = item.getDataList();
                    for (FindRecommendListItemDataModel dataItem : dataList) {
                        if (model.getAbsId().equals(dataItem.getAbsId())) {
                            dataItem.setAttentioned(model.isAttentioned());
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares a page of sections and appends them to items in input order. A null or empty list
     * appends nothing.
     */
    private void processItems(List<FindRecommendListItemModel> list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        for (FindRecommendListItemModel model : list) {
            // The cache key joins type, label and style; type app_list, label Hot and style 0 give
            // app_listHot0, so two sections with the same three values share one cache slot.
            model.setDbId(model.getType() + model.getLabel() + model.getStyle());
            // User sections add their absIds to userIds for the follow-state query.
            if ("user_list".equals(model.getType())) {
                List<FindRecommendListItemDataModel> users = model.getDataList();
                for (FindRecommendListItemDataModel u : users) {
                    userIds.add(u.getAbsId());
                }
            }else if ("redeem_list".equals(model.getType())){//积分商城
                List<FindRecommendListItemDataModel> redeems = model.getDataList();
                if (!CollectionUtils.isCollectionEmpty(redeems)) {
                    for (FindRecommendListItemDataModel redeem : redeems) {
                        // pointMall redeem entries get a SimpleGame holding absId pointMall and
                        // the entry's own image, so the redeem row binding, which shows the game
                        // image, shows the entry's picture.
                        if ("pointMall".equals(redeem.getType())){
                            redeem.setGame(new SimpleGame());
                            redeem.getGame().setAbsId(redeem.getType());
                            redeem.getGame().setAbsImage(redeem.getAbsImage());
                        }
                    }
                }
            }
        }
        items.addAll(list);
    }

    private void notifyAdapter() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles one page of dynamic sections: appends it when its request page equals the current
     * page, advances page on a non-empty list, hides the footer when no more data comes, then
     * either notifies the adapter or, for a signed-in user, refreshes follow flags after 300 ms.
     */
    private class RecommendLoadCallback implements ResponseCallback {

        @Override
        public void onTaskFinished(TaskModel taskModel) {
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            taskModel.getReturnInfo().getTaskType();
            // isCache holds taskModel.isTaskRun(); the finally block below acts only when it is
            // false.
            boolean isCache = taskModel.isTaskRun();
            try {
                FindRecommendListModel model = (FindRecommendListModel) taskModel.getReturnModel();
                if (model != null) {
                    // A response whose request page differs from page, for example one sent as
                    // page 2 that returns after a pull-down reset page to 1, is not appended, yet
                    // a non-empty list still advances page below.
                    if (((FindRequestModel) taskModel.getRequestModel()).getPage() == page) {
                        processItems(model.getList());
                    }
                    // Page 1 with a non-empty list sets page to 2 and keeps the footer; an empty
                    // list hides the footer as the end of data.
                    if (model.getList() != null && model.getList().size() > 0) {
                        page++;
                        refreshList.setHideFooterView(false);
                    } else {
                        refreshList.setHideFooterView(true);
                    }
                    if (!UserManager.getInstance().isLogin()) {
                        notifyAdapter();
                    } else {
                        // fetchUserStates runs on the UI thread after 300 ms and notifies the
                        // adapter once states arrive, or at once when there are no user ids.
                        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                fetchUserStates();
                            }
                        }, 300);
                    }
                    stateView.setState(StateLayout.HIDE_STATE);
                } else {
                    // A null model with result 200 is taken as no more pages.
                    if (taskModel.getResult().equalsIgnoreCase("200")) {
                        refreshList.setHideFooterView(true);
                    }
                }
            } finally {
                // Runs even when processing throws, so the pull header or footer stops its refresh
                // animation in every case.
                refreshList.onRefreshComplete();
                if (!isCache) {
                    // Without auto refresh, an empty items list shows the empty state for result
                    // 200 and the retry state otherwise. With auto refresh, page goes back to 1
                    // and loadRecommend is posted again.
                    if (!taskModel.getIsAuToRefresh()) {
                        if (items.size() <= 0) {
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                stateView.setState(StateLayout.SHOW_EMPTY);
                            } else {
                                stateView.setState(StateLayout.SHOW_RETRY);
                            }
                        }
                    } else {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                page = 1;
                                loadRecommend();

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Requests the current page of findRecommend with pageSize entries, cached in the dynamic
     * database just as the editor load uses the edit database; reset is always passed as true.
     */
    private void loadRecommend() {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        FindRequestModel model = new FindRequestModel(baseUrl, "app/find/findRecommend");
        model.setCount(pageSize);
        model.setPage(page);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setSaveCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(FindRecommendListModel.class);
        if (page > 1) {
            config.setAutoRefresh(false);
        }
        RequestCallback cacheCallback = new RequestCallback() {

            @Override
            public void readCache(TaskModel taskModel) {
                List<FindRecommendListItemModel> cachedItems = loadCachedItems(getDynamicDbPath());
                if (cachedItems != null && cachedItems.size() > 0) {
                    FindRecommendListModel model = new FindRecommendListModel();
                    model.setList(cachedItems);
                    taskModel.setReturnModel(model);
                } else {
                    taskModel.setReturnModel(null);
                }
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                // As with the edit cache, a first page replaces the database before saving.
                if (taskModel.getPage() == 1) {
                    clearDb(getDynamicDbPath());
                }
                FindRecommendListModel listModel = (FindRecommendListModel) taskModel.getReturnModel();
                List<FindRecommendListItemModel> items = listModel.getList();
                // 缓存数据
                if (items != null && items.size() > 0) {
                    saveRecommendItems(items, getDynamicDbPath());
                }
            }
        };
        RequestDispatcher.request(true, page, model, config, new RecommendLoadCallback(), cacheCallback);
    }

    private String getDynamicDbPath(){
        return DBConstant.FIND_DYNAMIC_RECOMMEND_LIST_FRAGMENT_DB_NAME.getPath();
    }

    private String getEditDbPath(){
        return DBConstant.FIND_EDIT_RECOMMEND_LIST_FRAGMENT_DB_NAME.getPath();
    }
    private List<FindRecommendListItemModel> loadCachedItems() {
        return loadCachedItems(getEditDbPath());
    }

    /**
     * Reads one page of cached sections using the current page and pageSize. The predicate accepts
     * every stored object and the comparator reports all as equal, so order comes from queryPage
     * itself; the result is a new list, which readCache treats as no cache when empty.
     */
    private List<FindRecommendListItemModel> loadCachedItems(String dbPath) {
        List<FindRecommendListItemModel> list = new ArrayList<FindRecommendListItemModel>();
        Db4oHelper db4oHelper = new Db4oHelper(dbPath);
        db4oHelper.open();
        try {
            list.addAll(db4oHelper.queryPage(page, pageSize, new Predicate<FindRecommendListItemModel>() {

                                             private static final long serialVersionUID = 1L;

                                             @Override
                                             public boolean match(FindRecommendListItemModel model) {
                                                 return true;
                                             }
                                         }

                    , new java.util.Comparator<FindRecommendListItemModel>() {

                        @Override
                        public int compare(FindRecommendListItemModel o1, FindRecommendListItemModel o2) {
                            return 0;
                        }
                    }));
        } finally {
            db4oHelper.close();
        }
        return list;
    }

    /**
     * state_btn is the StateLayout retry button; it reloads editor sections without resetting
     * page, and only while nothing is shown.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.home_more:
                startActivity(new Intent(getHostActivity(), MoreActivity.class));
                break;
            case R.id.home_search:
                startActivity(new Intent(getHostActivity(), SearchActivity.class));
                break;
            case R.id.state_btn:
                if (items.size() <= 0) {
                    stateView.setState(StateLayout.SHOW_LOADING);
                    loadEditorRecommend(false);
                }
                break;
            default:
                break;
        }
    }

    // 创建广告轮播内容的View
    private List<View> createBannerViews(List<FindRecommendListItemDataModel> models) {
        // Builds n+2 page views for n banner items: page 0 shows the last item, page n+1 the
        // first, and pages 1..n items 0..n-1. For items A, B, C the pages are C, A, B, C, A. An
        // empty list gives no pages and no titles.
        List<View> views = new ArrayList<>();
        // Titles are rebuilt together with the pages, one per page index.
        bannerTitles.clear();
        if (models.size() > 0) {
            // 插入图片
            final int count = models.size() + 2;
            for (int i = 0; i < count; i++) {
                View v = LayoutInflater.from(getHostActivity()).inflate(R.layout.ad_item_layout, null, false);
                EvrefenImgView adView = (EvrefenAdView) v.findViewById(R.id.ad_evrefen);
                views.add(v);
                // 添加图片
                FindRecommendListItemDataModel model = null;
                if (i == 0) {
                    model = models.get(models.size() - 1);
                } else if (i == count - 1) {
                    model = models.get(0);
                } else {
                    model = models.get(i - 1);
                }
                // The page's item is kept as its tag, so the click listener opens whichever item
                // that page shows.
                v.setTag(model);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FindRecommendListItemDataModel item = (FindRecommendListItemDataModel) v.getTag();
                        openItemTarget(item);
                    }
                });
                final FindRecommendListItemDataModel finalModel = model;
                // Ad clicks go to AdClickHandler with the clicked ad's type and param; the click
                // stat is reported only when this page's own item carries an ad model.
                adView.setClickListener(new EvrefenImgView.AdClickListener() {
                    @Override
                    public void onAdClick(EvrefenImgView adView, AdItem item) {
                        AdClickHandler.handleAdAction(item.getAdModel().getType(), item.getAdModel().getParam(), getHostActivity());
                        if (null != finalModel.getMzDisplayImageModel() && null != finalModel.getMzDisplayImageModel().getAdModel()) {
                            AdStatReporter.reportAdStat(finalModel.getMzDisplayImageModel().getAdModel().getStatId(), AdConstants.discoveryBanner, AdConstants.clickAction, null);
                        }

                    }
                });

                // Ad pages use the ad title, or an empty title when the ad has no model; other
                // pages use the item's abstitle.
                if (model.getMzDisplayImageModel() != null) {
                    if (null != model.getMzDisplayImageModel() && null != model.getMzDisplayImageModel().getAdModel()) {
                        bannerTitles.add(model.getMzDisplayImageModel().getAdModel().getAdtitle());
                    } else {
                        bannerTitles.add("");
                    }
                } else {
                    bannerTitles.add(model.getAbstitle());
                }
            }
        }
        return views;
    }

    // 创建底部指示器的View
    private List<ImageView> createIndicators(int count, LinearLayout parent) {
        // Creates one indicator per page, replacing the layout's children and the indicatorViews
        // field. Indicators 0 and count-1 stay hidden for the copy pages, 1 starts as the 30 by 2
        // dp current bar, the rest as 2 by 2 dp dots; count 5 gives hidden, bar, dot, dot, hidden.
        // A null parent gives an empty list.
        indicatorViews = new ArrayList<ImageView>();
        if (null == parent) {
            return indicatorViews;
        }
        parent.removeAllViews();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels here and in the page listener, not dp.
            params.setMargins(8, 0, 8, 0);

            // 创建底部指示器(小圆点)
            ImageView imageView = new ImageView(getHostActivity());
            if (i == 0) {
                // 把第0个位置的指示器隐藏起来
                imageView.setVisibility(View.GONE);
            } else if (i == 1) {
                imageView.setVisibility(View.VISIBLE);
                params.width = DisplayUtils.dpToPx(getHostActivity(), 30);
                params.height = DisplayUtils.dpToPx(getHostActivity(), 2);
                imageView.setBackgroundResource(R.drawable.setting_banner_current_bg);
            } else if (i > 1 && i < count - 1) {
                imageView.setVisibility(View.VISIBLE);
                params.width = DisplayUtils.dpToPx(getHostActivity(), 2);
                params.height = DisplayUtils.dpToPx(getHostActivity(), 2);
                imageView.setBackgroundResource(R.drawable.setting_banner_not_current_bg);
            } else {
                // 把最后一个位置的指示器隐藏起来
                imageView.setVisibility(View.GONE);
            }
            imageView.setLayoutParams(params);
            parent.addView(imageView);

            // 把ImageView对象添加到集合中，方便后面我们在ViewPager中使用切换的方法
            indicatorViews.add(imageView);
        }
        return indicatorViews;
    }

    /**
     * Serves the page views built by createBannerViews; the setters swap in the given lists as
     * they are.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();
        private List<FindRecommendListItemDataModel> models = new ArrayList<>();

        public void setViews(List<View> list) {
            views = list;
        }

        public void setModels(List<FindRecommendListItemDataModel> list) {
            models = list;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a rebind
            // shows the new views.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Wraps position into bannerTitles by modulo.
            return bannerTitles.get(position % bannerTitles.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in views and is added again when the
            // page comes back.
            if (object instanceof View) {
                ViewPager vp = (ViewPager) container;
                View view = (View) object;
                vp.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is added, then its item is found by the same wrap-around rule as
            // in createBannerViews: position 0 is the last item and the last position the first.
            container.addView(views.get(position));

            // 按照position拿取对应的广告
            FindRecommendListItemDataModel model = null;
            if (position == 0) {
                model = models.get(models.size() - 1);
            } else if (position == views.size() - 1) {
                model = models.get(0);
            } else {
                int newPosition = position;
                model = models.get(newPosition - 1);
            }

            ColorSimpleDraweeView frescoImageView = (ColorSimpleDraweeView) views.get(position).findViewById(R.id.ad_img);
            EvrefenAdView evrefenAdView = (EvrefenAdView) views.get(position).findViewById(R.id.ad_evrefen);
            evrefenAdView.setTagType("tag_type_normal_top");
            String url = "";
            if (!TextUtils.isEmpty(model.getAbsImage())) {
                url = model.getAbsImage();
            }
            // Items without an ad show their image through Fresco, with an empty URL when absImage
            // is empty; ad items bind the ad view instead and report a show stat each time the
            // page is instantiated.
            if (null == model.getMzDisplayImageModel()) {
                frescoImageView.loadImageWithPlaceholder(url, frescoImageView, false);
                evrefenAdView.setVisibility(View.GONE);
                frescoImageView.setVisibility(View.VISIBLE);
            } else {
                evrefenAdView.bindAd(model.getMzDisplayImageModel());
                evrefenAdView.setVisibility(View.VISIBLE);
                frescoImageView.setVisibility(View.GONE);
                if (null != model.getMzDisplayImageModel() && null != model.getMzDisplayImageModel().getAdModel()) {
                    AdStatReporter.reportAdStat(model.getMzDisplayImageModel().getAdModel().getStatId(), AdConstants.discoveryBanner, AdConstants.showAction, null);
                }
            }
            return views.get(position);
        }
    }

    /**
     * Signing in or out reloads editor sections from page 1 for the new account.
     */
    @Override
    public void onUserAdded(String uid, PlatformType pt, UserItem item) {
        loadEditorRecommend(true);
    }

    @Override
    public void onUserRemoved(UserItem item) {
        loadEditorRecommend(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible with no items starts the editor load without resetting page.
        if (isVisibleToUser) {
            loadIfEmpty();
        }
    }

    private void loadIfEmpty() {
        if (items.size() <= 0) {
            loadEditorRecommend(false);
        }
    }

    /**
     * Returns the first rec_list section, or null when there is none.
     */
    private FindRecommendListItemModel getRecListModel() {
        if (null != items && items.size() > 0) {
            for (FindRecommendListItemModel item : items) {
                if ("rec_list".equals(item.getType())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Ad items go to AdClickHandler when they carry an ad model and do nothing otherwise. Other
     * items open a screen by type with absId: web as a URL, then game, user, collect, topic or
     * review; unknown types do nothing. Game opens also log the discovery source.
     */
    private void openItemTarget(FindRecommendListItemDataModel item) {
        if (null != item.getMzDisplayImageModel()) {
            if (null != item.getMzDisplayImageModel().getAdModel()) {
                AdClickHandler.handleAdAction(item.getMzDisplayImageModel().getAdModel().getType(), item.getMzDisplayImageModel().getAdModel().getParam(), getHostActivity());
            }
        } else {
            if ("web".equals(item.getType())) {
                Intent intent = new Intent(getHostActivity(), CommonWebActivity.class);
                intent.putExtra("url", item.getAbsId());
                getHostActivity().startActivity(intent);
            } else if ("game".equals(item.getType())) {
                AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.gameDetailReadKey, EventKeys.fromDiscovery, null);
                GameDetailFragment.launchDetail(getHostActivity(), item.getAbsId());
            } else if ("user".equals(item.getType())) {
                OtherUserMoreFragment.openOtherUserMore(getHostActivity(), item.getAbsId());
            } else if ("collect".equals(item.getType())) {
                AlbumDetailFragment.startAlbumDetail(getHostActivity(), item.getAbsId());
            } else if ("topic".equals(item.getType())) {
                TopicDetailFragment.openTopic(getHostActivity(), item.getAbsId());
            } else if ("review".equals(item.getType())) {//评论
                ForumReplyDetailFragment.startReplyActivity(getHostActivity(), item.getAbsId());
            }
        }

    }

    /**
     * Dispatches on the pending task key; each guide runs only while its preference flag is false,
     * and comment_game or an unknown key does nothing. The chosen open method sets the key again
     * before it launches a game.
     */
    public void showTaskGuide() {
        String key = UsrTaskManager.getInstance().takePendingKey();
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "download_game"://下载游戏任务引导
                    if (!PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "guide", "guide_download", false)) {
                        openDownloadGame();
                    }
                    break;
                case "comment_game"://评论游戏任务引导

                    break;
                case "declare_game_comment"://评论声明游戏任务引导
                    if (!PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "task", "task_declare_game_comment", false)) {
                        openDeclareCommentGame();
                    }
                    break;
                case "share_game"://分享游戏任务引导
                    if (!PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "guide", "guide_share_game", false)) {
                        openShareGame(key);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans sections in order for the first data item with apply mode 3, taking only game items in
     * rec_list and any item in app_list, and stops at the first match. With no match nothing
     * happens.
     */
    private void openDownloadGame() {
        FindRecommendListItemDataModel item = null;
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                FindRecommendListItemModel model = items.get(i);
                if (null != model && "rec_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data && "game".equals(data.getType()) && 3 == data.getApplyMode()) {
                                item = data;
                                break;
                            }
                        }
                    }
                } else if (null != model && "app_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data && 3 == data.getApplyMode()) {
                                item = data;
                                break;
                            }
                        }
                    }
                }
                if (null != item) {
                    break;
                }
            }
        }
        if (null == item) {
            return;
        }
        UsrTaskManager.getInstance().setPendingKey("download_game");
        GameDetailFragment.launchWithProgress(getHostActivity(), item.getAbsId(), 0);
    }


    /**
     * Same scan as openDownloadGame, but the match is an item whose stat shows more than zero
     * reviews.
     */
    private void openDeclareCommentGame() {
        FindRecommendListItemDataModel item = null;
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                FindRecommendListItemModel model = items.get(i);
                if (null != model && "rec_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data && "game".equals(data.getType()) && null != data.getStat() && data.getStat().getReview_count() > 0) {
                                item = data;
                                break;
                            }
                        }
                    }
                } else if (null != model && "app_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data && null != data.getStat() && data.getStat().getReview_count() > 0) {
                                item = data;
                                break;
                            }
                        }
                    }
                }
                if (null != item) {
                    break;
                }
            }
        }
        if (null == item) {
            return;
        }
        UsrTaskManager.getInstance().setPendingKey("declare_game_comment");
        GameDetailFragment.launchWithProgress(getHostActivity(), item.getAbsId(), 0);
    }


    /**
     * Same scan with no extra condition: the first game in rec_list or the first non-null item in
     * app_list. The pending key is set again only when key is share_game.
     */
    private void openShareGame(String key) {
        FindRecommendListItemDataModel item = null;
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                FindRecommendListItemModel model = items.get(i);
                if (null != model && "rec_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data && "game".equals(data.getType())) {
                                item = data;
                                break;
                            }
                        }
                    }
                } else if (null != model && "app_list".equals(model.getType())) {
                    if (null != model.getDataList() && model.getDataList().size() > 0) {
                        for (int j = 0; j < model.getDataList().size(); j++) {
                            FindRecommendListItemDataModel data = model.getDataList().get(j);
                            if (null != data) {
                                item = data;
                                break;
                            }
                        }
                    }
                }
                if (null != item) {
                    break;
                }
            }
        }
        if (null == item) {
            return;
        }
        if (null != key && key.equals("share_game")) {
            UsrTaskManager.getInstance().setPendingKey("share_game");
        }
        GameDetailFragment.launchWithProgress(getHostActivity(), item.getAbsId(), 0);
    }

    /**
     * Places a banner ad in the rec_list section: an ad with a model and image URL replaces the
     * last ad entry found and is appended at the end of the dataList. Other block ids, an inactive
     * fragment or a feed without rec_list are ignored. The adapter is not notified here; the
     * banner picks the ad up when getView next rebuilds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem item) {
        if (isActive() && AdConstants.discoveryBanner.equals(item.getBlockId())) {
            FindRecommendListItemModel model = this.getRecListModel();
            if (null != model) {
                if (null != item && null != item.getAdModel() && null != item.getAdImage() && null != item.getAdImage().getUrl()) {
                    HotTopicDetail detail = new HotTopicDetail();
                    detail.setMzDisplayImageModel(item);
                    FindRecommendListItemDataModel data = new FindRecommendListItemDataModel();
                    data.setMzDisplayImageModel(item);
                    if (null != model.getDataList()) {
                        FindRecommendListItemDataModel removeItem = null;
                        // The loop keeps the last ad entry it sees, so with several ads only that
                        // one is removed.
                        for (FindRecommendListItemDataModel listItemDataModel : model.getDataList()) {
                            if (null != listItemDataModel.getMzDisplayImageModel()) {
                                removeItem = listItemDataModel;
                            }
                        }
                        if (null != removeItem) {
                            model.getDataList().remove(removeItem);
                        }
                        model.getDataList().add(data);
                    }
                }
            }
        }
    }

    /**
     * Adapter for one section's horizontal list. Every position shares the single viewType set by
     * setViewType, which picks the layout, the views ItemViewHolder looks up and what
     * ItemClickListener opens.
     */
    class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.ItemViewHolder> {
        /**
         * Filled by copying in setItems, so later adds or removals on the caller's list do not
         * reach this one.
         */
        List<FindRecommendListItemDataModel> items = new ArrayList<FindRecommendListItemDataModel>();
        private int viewType = 0;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Log.d("PF","onCreateViewHolder"+parent+", "+viewType );
            View contentView=null;
            // The viewType parameter is not used; the field decides the layout.
            if(this.viewType == 0){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.recommend_game_item_layout, null);
            }else if(1 == this.viewType){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.strategy_item_layout, null);
            }else if(2 == this.viewType){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.user_item_layout, null);
            }else if(this.viewType == 3){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.he_ji_item_layout, null);
            }else if(this.viewType == 4){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.exchange_item_layout, null);
            }else if(this.viewType == 5){
                contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.tag_item_layout, null);
            }

            return new ItemViewHolder(contentView, this.viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
            final FindRecommendListItemDataModel item ;
            if(null != viewHolder.topBar){
                viewHolder.topBar.setVisibility(View.VISIBLE);
            }
            // Only the last position shows the right side mark; the others are reset to gone
            // because holders are reused.
            if(null != viewHolder.lastItemMark){
                viewHolder.lastItemMark.setVisibility(View.GONE);
                if( position==items.size()-1){
                    viewHolder.lastItemMark.setVisibility(View.VISIBLE);
                }
            }


            // Binding stops here for an empty list or a null entry, after the marks above are set.
            if (null != items && items.size() > 0) {
                item = items.get(position);
            }else {
                return ;
            }

            if(item == null){
                return;
            }
            Log.d("PF","onBindViewHolder "+position+",  "+page);
            if (null != viewHolder.tagText) {
                viewHolder.tagText.setText(TextUtils.isEmpty(item.getTagValue()) ? "" : item.getTagValue());
            }

            if (null != viewHolder.titleText) {
                viewHolder.titleText.setText(TextUtils.isEmpty(item.getAbstitle()) ? "" : item.getAbstitle());
            }
            if (null != viewHolder.image) {
                viewHolder.image.loadImageWithPlaceholder(item.getAbsImage(), viewHolder.image, false);
            }

            // actionText exists only in redeem rows (type 4): the title falls back to the game's
            // title, and the image is replaced by the game image or the default icon, overriding
            // the absImage loaded just above.
            if (null != viewHolder.actionText) {
                String title = "";
                if (!TextUtils.isEmpty(item.getAbstitle())) {
                    title = item.getAbstitle();

                } else if (null != item.getGame() && !TextUtils.isEmpty(item.getGame().getAbstitle())) {
                    title = item.getGame().getAbstitle();
                }
                    viewHolder.titleText.setText(title);

                if (null != item.getGame() && null != item.getGame().getAbsImage()) {
                    viewHolder.image.loadImageWithPlaceholder(item.getGame().getAbsImage(), viewHolder.image, false);
                } else {
                    FrescoImgUtil.setDefaultIcon(viewHolder.image);
                }

                viewHolder.actionText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!UserManager.getInstance().isLogin()) {
                            UserManager.getInstance().doLogin(getHostActivity());
                        } else {
                            // pointMall entries open the mall page with absId as the URL; other
                            // redeem entries are copied into an ExchangeReturnModel for the
                            // exchange screen. Users who are not signed in go to login first.
                            if ("pointMall".equals(item.getType())) {
                                AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.mpointMallClickKey, PageSourceKeys.fromFind,null);
                                Intent intent = new Intent(getHostActivity(), PointMallWebActivity.class);
                                intent.putExtra("url",item.getAbsId());
                                getHostActivity().startActivity(intent);
                            }else {
                                ExchangeReturnModel exItem = new ExchangeReturnModel();
                                exItem.setAbsImage(item.getAbsImage());
                                exItem.setAbsId(item.getAbsId());
                                exItem.setAbstitle(item.getAbstitle());
                                exItem.setContent(item.getContent());
                                exItem.setGame(item.getGame());
                                exItem.setmPrice(item.getmPrice());
                                exItem.setPrice(item.getPrice());
                                exItem.setTotalCount(item.getTotalCount());
                                exItem.setRemainCount(item.getRemainCount());
                                ExchangeLogicActivity.start(getHostActivity(), exItem);
                            }
                        }
                    }
                });
            }

            // attentionButton exists only in user rows. mark holds the request to send next: a
            // followed user gets mark 0 and the selected style, an unfollowed one mark 1 and the
            // normal style.
            if (null != viewHolder.attentionButton) {
                if (item.isAttentioned()) {
                    int startColor = Color.parseColor("#FE5B8B");
                    int midColor = Color.parseColor("#FE5B8B");
                    int endColor = Color.parseColor("#FE5B8B");
                    viewHolder.attentionButton.setStartColor(startColor);
                    viewHolder.attentionButton.setMidColor(midColor);
                    viewHolder.attentionButton.setEndColor(endColor);
                    viewHolder.attentionButton.setImageResId(R.drawable.attention_select);
                    int shadowColor = Color.parseColor("#88FF6191");
                    viewHolder.attentionButton.setShadowColor(shadowColor);
                    viewHolder.attentionButton.invalidate();
                    item.setMark(0);
                } else {
                    int startColor = Color.parseColor("#F3F3F3");
                    int midColor = Color.parseColor("#F3F3F3");
                    int endColor = Color.parseColor("#F3F3F3");
                    viewHolder.attentionButton.setStartColor(startColor);
                    viewHolder.attentionButton.setMidColor(midColor);
                    viewHolder.attentionButton.setEndColor(endColor);
                    viewHolder.attentionButton.setImageResId(R.drawable.attention_normal);
                    int shadowColor = Color.parseColor("#66F3F3F3");
                    viewHolder.attentionButton.setShadowColor(shadowColor);
                    viewHolder.attentionButton.invalidate();
                    item.setMark(1);
                }
                viewHolder.attentionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!UserManager.getInstance().isLogin()) {
                            UserManager.getInstance().doLogin(getHostActivity());
                        } else {
                            // The callback gets the item and the button so it can flip both once
                            // the server answers.
                            UserRequestProcess.attendUser(item.getAbsId(),
                                    item.getMark(), new AttentionCallback(item, viewHolder.attentionButton));

                        }
                    }
                });
            }

            // The listener takes the adapter's viewType as it is at bind time.
            if (null != viewHolder.clickListener) {
                viewHolder.clickListener.bind(item, viewType);
            }

            viewHolder.setOnItemClickListener(viewHolder.clickListener);

        }

        /**
         * Copies the list without notifying; getView sets the adapter right after, which rebinds
         * the rows.
         */
        public void setItems(List<FindRecommendListItemDataModel> list) {
            Log.d("PF","setData");
            items.clear();
            items.addAll(list);
        }

        public void setViewType(int position) {
            Log.d("PF","setType");
            this.viewType = position;
        }

        @Override
        public int getItemCount() {
            Log.d("PF","getItemCount");
            if (items != null && items.size() > 0) {
                LogUtils.d("PF","getItemCount:"+items.size());
                return items.size();
            }else {
                return 0;
            }

        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        /**
         * Opens the bound item's target by type: 0 or 1 game detail, 2 user page, 3 collection, 4
         * point mall or the redeem entry's game, 5 the tag search with tag id and type.
         */
        class ItemClickListener implements OnItemClickListener {

            FindRecommendListItemDataModel model;
            int type = 0;


            @Override
            public void onItemClick(View view, int position) {
                if (type == 0 || type == 1) {
                    GameDetailFragment.launchDetail(getHostActivity(), model.getAbsId());
                } else if (type == 2) { //用户列表
                    OtherUserMoreFragment.openOtherUserMore(getHostActivity(), model.getAbsId());
                } else if (type == 3) {
                    AlbumDetailFragment.startAlbumDetail(getHostActivity(), model.getAbsId());
                } else if (type == 4) {
                    //积分商城与兑换纪录列表
                    if ("pointMall".equals(model.getType())){//积分商城
                        if (!UserManager.getInstance().isLogin()) {
                            UserManager.getInstance().doLogin(getHostActivity());
                        } else {
                            AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.mpointMallClickKey, PageSourceKeys.fromFind,null);
                            Intent intent = new Intent(getHostActivity(), PointMallWebActivity.class);
                            intent.putExtra("url",model.getAbsId());
                            getHostActivity().startActivity(intent);
                        }

                    }else {
                        // Non-mall redeem entries open their game only when a game with an absId
                        // is attached.
                        if (null != model.getGame() && null != model.getGame().getAbsId()) {
                            GameDetailFragment.launchDetail(getHostActivity(), model.getGame().getAbsId());
                        }
                    }
                }else if (type == 5) {//标签
                    /*
                    打开标签搜索*/
                    AllGameTagActivity.start(getHostActivity(),model.getTagId(),model.getType());
                }
            }

            public void bind(FindRecommendListItemDataModel model, int type) {
                this.model = model;
                this.type = type;
            }
        }

        /**
         * Looks up only the views its type uses and leaves the rest null, which the null checks in
         * onBindViewHolder rely on; type 1 finds no title view.
         */
        class ItemViewHolder extends com.sina.sina973.custom.horizontalrecyclerview.ItemViewHolder {

            ColorSimpleDraweeView image;
            AutoCutTextView titleText;
            TextView tagText;
            ShadowRectangle attentionButton;
            TextView actionText;
            ItemClickListener clickListener;
            View headerView;
            View topBar;
            View lastItemMark;

            public ItemViewHolder(View itemView, int type) {
                super(itemView);
                LogUtils.d("PF","ViewHolder");
                image = (ColorSimpleDraweeView) itemView.findViewById(R.id.image);
                headerView = itemView.findViewById(R.id.topic_layout);
                topBar = itemView.findViewById(R.id.top_bar_mark);
                lastItemMark = itemView.findViewById(R.id.right_side_bar_mark);
                if (type == 0) {//游戏推荐
                    titleText = (AutoCutTextView) itemView.findViewById(R.id.title_text);
                } else if (1 == type) {//游戏攻略

                } else if (2 == type) {//用户列表
                    titleText = (AutoCutTextView) itemView.findViewById(R.id.title_text);
                    attentionButton = (ShadowRectangle) itemView.findViewById(R.id.attention_button);
                } else if (3 == type) {// 合辑列表
                    titleText = (AutoCutTextView) itemView.findViewById(R.id.title_text);
                } else if (4 == type) {// 积分与兑换码列表
                    titleText = (AutoCutTextView) itemView.findViewById(R.id.title_text);
                    actionText = (TextView) itemView.findViewById(R.id.exchange_code);
                }else if (5 == type) {// 标签列表
                    tagText = (TextView) itemView.findViewById(R.id.tagText);
                }
                clickListener = new ItemClickListener();
            }
        }
    }

    /**
     * Applies a follow or unfollow result to the item and its button. Only result 200 changes
     * anything: mark 1 means a follow was sent, so the item becomes followed and mark flips to 0;
     * mark 0 flips it back. Example: an unfollowed user has mark 1, the tap succeeds, attentioned
     * becomes true and mark 0.
     */
    private class AttentionCallback implements ResponseCallback {

        FindRecommendListItemDataModel item;
        ShadowRectangle attentionView;

        public AttentionCallback(FindRecommendListItemDataModel item, ShadowRectangle _attentionView) {
            this.item = item;
            this.attentionView = _attentionView;
        }

        @Override
        public void onTaskFinished(TaskModel taskModel) {
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            String result = taskModel.getResult();
            if (String.valueOf(200).equalsIgnoreCase(result)) {
                boolean attentioned = false;
                if(item.getMark() != 0&& item.getMark() == 1){
                    attentioned = true;
                }
                item.setAttentioned(attentioned);
                if (item.isAttentioned()) {
                    int startColor = Color.parseColor("#FE5B8B");
                    int midColor = Color.parseColor("#FE5B8B");
                    int endColor = Color.parseColor("#FE5B8B");
                    attentionView
                            .setStartColor(startColor);
                    attentionView.setMidColor(midColor);
                    attentionView.setEndColor(endColor);
                    attentionView.setImageResId(R.drawable.attention_select);
                    int shadowColor = Color.parseColor("#88FF6191");
                    attentionView.setShadowColor(shadowColor);
                    attentionView.invalidate();
                    item.setMark(0);
                } else {
                    int startColor = Color.parseColor("#F3F3F3");
                    int midColor = Color.parseColor("#F3F3F3");
                    int endColor = Color.parseColor("#F3F3F3");
                    attentionView
                            .setStartColor(startColor);
                    attentionView.setMidColor(midColor);
                    attentionView.setEndColor(endColor);
                    attentionView.setImageResId(R.drawable.attention_normal);
                    int shadowColor = Color.parseColor("#66F3F3F3");
                    attentionView.setShadowColor(shadowColor);
                    attentionView.invalidate();
                    item.setMark(1);
                }
            }
        }

    }

    /**
     * Joins userIds with commas, so ids a and b give a,b, and queries their follow states; with no
     * ids it only notifies the adapter.
     */
    private void fetchUserStates() {
        StringBuilder builder = new StringBuilder();
        for (String userId : userIds) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(userId);
        }
        if (TextUtils.isEmpty(builder)) {
            notifyAdapter();
            return;
        }
        UserRequestProcess.queryUserState(builder.toString(), new UserStateCallback());
    }

    /**
     * On result 200 copies the follow flags into items and notifies the adapter; any other result
     * leaves the list as it was, with no redraw.
     */
    private class UserStateCallback implements ResponseCallback {

        @Override
        public void onTaskFinished(TaskModel taskModel) {
            String result = taskModel.getResult();
            if (String.valueOf(200).equalsIgnoreCase(result)) {
                UserStateReturnModel returnModel = (UserStateReturnModel) taskModel.getReturnModel();
                List<UserStateDetailReturnModel> udata = returnModel.getList();
                updateAttention(udata);
                notifyAdapter();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(FindFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public hooks for the host to start or stop the banner; both do nothing before a banner row
     * has been bound.
     */
    public void startBannerScroll(){
        if (bannerPager != null){
            bannerPager.startAutoScroll();
        }
    }

    public void stopBannerScroll(){
        if (bannerPager != null){
            bannerPager.stopAutoScroll();
        }
    }
}
