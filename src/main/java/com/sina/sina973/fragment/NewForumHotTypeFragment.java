/*
 * Shows the forum section page. When a user is logged in it first loads the followed sections and
 * wraps them as one titled entry, then loads the hot sections and puts those ahead of it; when
 * logged out it loads only hot sections. Both requests read and write a local Db4o cache, and
 * their results collect in typeList, which renderTypes turns into a title plus a three-column grid
 * (or an empty view) for each entry. A banner slot shows an ad item delivered over EventBus, or
 * falls back to a native express ad when none is stored. Loads start on view creation, the refresh
 * button, reconnects, login, followed-board changes, and becoming visible once ten minutes have
 * passed.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.OnConnectionChangedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.connection.ConnectionType;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.forum.section.HotTopicManager;
import com.sina.sina973.bussiness.forum.section.MyAttendTypeManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ForumMyAttendTypeRequestModel;
import com.sina.sina973.requestmodel.HotTopicRequestModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.HotTypeDetail;
import com.sina.sina973.returnmodel.HotTypeReturnModel;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import ads.nativeexpress.NativeExpressAdLoader;
import app.game.common.event.model.BoardAttendChangedEvent;
import app.model.ReadyState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewForumHotTypeFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener, UserRemovalListener, UserAddedListener, OnConnectionChangedListener {

    /**
     * Sent as the request count for both requests, and also used as the Db4o page size when
     * reading cached data.
     */
    private int pageSize = 10;
    /**
     * Page and max id for the hot-section request; page also selects the page read from the
     * hot-section cache.
     */
    private int page = 1;
    private String maxId = "";
    /**
     * Page and max id for the followed-section request; attendPage also selects the page read from
     * the followed-section cache.
     */
    private int attendPage = 1;
    private String attendMaxId = "";
    private StateLayout statusView;
    private LinearLayout typeContainer;
    /**
     * Entries in display order for renderTypes. When logged in, hot types sit at the front and the
     * followed-section entry is last.
     */
    private List<HotTypeReturnModel> typeList = new ArrayList<>();
    /**
     * The full followed-section list, not trimmed to six; the header icon passes it to
     * AttendForumFragment.
     */
    private ArrayList<HotTypeDetail> detailList = new ArrayList<>();
    /**
     * True only when the last followed-section response held at least one section and onTaskResult
     * added its entry to typeList; onUserRemoved relies on this.
     */
    private boolean hasAttended = false;
    private EvrefenAdView adView;
    /**
     * Last ad item received for the discovery banner block; refreshAd reads it and falls back to
     * the native ad when it or its image is missing.
     */
    private AdItem adModel;
    private View adLayout;
    private NativeExpressAdLoader adLoader;
    private ViewGroup adContainer;
    /**
     * Bottom margin in dp for tabLayout; -1 leaves the inflated layout as is.
     */
    private int bottomMargin = -1;
    /**
     * Rebuilds the container from scratch, so each call shows exactly the current typeList. Each
     * entry adds two children: a title, then a grid or an empty view.
     */
    private void renderTypes() {
        typeContainer.removeAllViews();
        for (int i = 0; i < typeList.size(); i++) {
            View hotTypeTitleView = View.inflate(getHostActivity(), R.layout.hotgametypetitleview, null);
            ImageView hotTypeImg = hotTypeTitleView.findViewById(R.id.section_img);
            TextView hotTitle = (TextView) hotTypeTitleView.findViewById(R.id.title);
            hotTitle.setText(typeList.get(i).getLabel());
            // Only the followed-section entry shows the icon; the match uses the same literal
            // label that onTaskResult sets.
            if (typeList.get(i).getLabel().equals("我关注的版块")) {
                hotTypeImg.setVisibility(View.VISIBLE);
            } else {
                hotTypeImg.setVisibility(View.GONE);
            }
            // The listener is attached to every title's icon, but only the visible one can be
            // tapped. It passes detailList, which holds every followed section rather than the six
            // shown.
            hotTypeImg.setOnClickListener(view -> AttendForumFragment.startAttendForum(getHostActivity(), detailList));
            View hotTypeDetailView = View.inflate(getHostActivity(), R.layout.hottypedetailgridview, null);
            View divider = hotTypeDetailView.findViewById(R.id.divider);
            // The last entry gets no divider below its grid.
            if (i == typeList.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            GridView hotTypeDetailgrid = (GridView) hotTypeDetailView.findViewById(R.id.detail_grid);
            typeContainer.addView(hotTypeTitleView);
            hotTypeDetailgrid.setNumColumns(3);
            // Entries with a null or empty list get an empty view in place of the grid, which
            // keeps the two-children-per-entry layout.
            if (typeList.get(i).getList() != null && typeList.get(i).getList().size() > 0) {
                HotTypeDetailAdapter hotType = new HotTypeDetailAdapter();
                hotType.setItems(typeList.get(i).getList());
                hotTypeDetailgrid.setAdapter(hotType);
                MiscUtils.setGridViewHeight(getHostActivity(), hotTypeDetailgrid);
                hotType.notifyDataSetChanged();
                typeContainer.addView(hotTypeDetailView);
            } else {
                View emptyView = View.inflate(getHostActivity(), R.layout.empty_view_attend, null);
                typeContainer.addView(emptyView);
            }
        }
        // The container is empty only when typeList is empty, since every entry adds two views.
        if (typeContainer.getChildCount() == 0) {
            statusView.setState(StateLayout.SHOW_EMPTY);
        } else {
            statusView.setState(StateLayout.HIDE_STATE);
        }
    }


    /**
     * Receives hot-section results. requestHotTypes creates a new instance for each request, so
     * its lists only track deliveries made to that one instance.
     */
    class HotTypeCallback implements ResponseCallback {

        /**
         * The received types that have at least one section; they are handed to HotTopicManager.
         */
        private ArrayList<HotTypeReturnModel> cachedTypes = new ArrayList<>();

        /**
         * The copies this callback last put into typeList, so a later delivery can replace them.
         */
        private ArrayList<HotTypeReturnModel> shownTypes = new ArrayList<>();

        @Override
        public void onTaskResult(TaskModel taskModel) {
            // Results arriving after the fragment is detached, or while the activity is finishing,
            // are dropped because rendering needs the host activity.
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            taskModel.getIsAuToRefresh();
            try {
                List<HotTypeReturnModel> hotTypes = (List<HotTypeReturnModel>) taskModel.getReturnModel();
                // When logged out, typeList is emptied so only hot types remain. When logged
                // in, typeList keeps the entry that onTaskResult added just before requesting hot
                // types, and only the hot types from an earlier delivery are dropped.
                if (!UserManager.getInstance().isLogin()) {
                    typeList.clear();
                }
                // Drops the entries this instance inserted before (matched by equals), so a
                // repeated delivery replaces hot types instead of stacking them.
                typeList.removeAll(shownTypes);
                shownTypes.clear();
                cachedTypes.clear();
                // Returning here still runs the finally block. For example, a logged-in user with
                // followed sections and no hot types sees only the followed entry.
                if (hotTypes == null || hotTypes.size() <= 0) {
                    return;
                }
                // Types with a null or empty list are skipped. For example, 4 received types with
                // one empty list leave 3 to show.
                for (int i = 0; i < hotTypes.size(); i++) {
                    if (hotTypes.get(i).getList() != null && hotTypes.get(i).getList().size() > 0) {
                        cachedTypes.add(hotTypes.get(i));
                    }
                }
                ArrayList<HotTypeReturnModel> hotTypeDetailList = MapParser.deepCopy(cachedTypes);
                if (typeList != null) {
                    // Inserted at index 0, so hot types come before the followed-section entry
                    // that onTaskResult added.
                    typeList.addAll(0, hotTypeDetailList);
                    shownTypes.addAll(hotTypeDetailList);
                }
                HotTopicManager.getInstance().updateHotTypes(cachedTypes, true);
            } finally {
                // The banner ad is requested only for network results; the ad item arrives later
                // through onMZAdRequestSuccess.
                if (taskModel.isNetRequest()) {
                    AdManager2.getInstance().requestAd(AdConstants.discoveryBanner);
                }
                // Rendering sits in finally, so a failed cast or an early return still redraws the
                // container and replaces the loading state.
                renderTypes();
            }
        }
    }

    /**
     * Backs one entry's grid. setItems copies the given items into its own list, so later changes
     * to the caller's list do not affect the grid.
     */
    class HotTypeDetailAdapter extends BaseAdapter {

        private List<HotTypeDetail> items = new ArrayList<>();

        public void setItems(List<HotTypeDetail> items) {
            this.items.clear();
            this.items.addAll(items);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: views are looked up once when inflated and kept in the tag for
            // recycled cells.
            if (convertView == null) {
                convertView = View.inflate(getHostActivity(), R.layout.detailhottypeview, null);
                holder = new ViewHolder();
                holder.cover = convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.topicCount = (TextView) convertView.findViewById(R.id.post_count);
                holder.hotTag = convertView.findViewById(R.id.hot_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HotTypeDetail item = items.get(position);
            if (item != null) {
                if (item.getAbsImage() != null && !TextUtils.isEmpty(item.getAbsImage())) {
                    holder.cover.loadImageWithPlaceholder(item.getAbsImage(), holder.cover, false);
                }
                // A newline is appended after the title text.
                holder.title.setText(item.getAbstitle() + "\n");
                holder.topicCount.setText("主题数: " + FormatUtils.formatInt(item.getStat().getTopic_count()));
                // INVISIBLE keeps the tag's space in the cell, unlike GONE.
                if ("hot".equals(item.getTag())) {
                    holder.hotTag.setVisibility(View.VISIBLE);
                } else {
                    holder.hotTag.setVisibility(View.INVISIBLE);
                }
            }
            final HotTypeDetail detail = item;
            // The listener is set on every bind, so a recycled cell opens the board of the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoardTopicListFragment.launch(getHostActivity(), detail.getAbsId());
                }
            });
            return convertView;
        }


        class ViewHolder {
            ColorSimpleDraweeView cover;
            TextView title;
            TextView topicCount;
            RelativeLayout hotTag;
        }
    }

    private void initViews(View rootView) {
        typeContainer = rootView.findViewById(R.id.type_container);
        ViewGroup stateLayout = rootView.findViewById(R.id.root_view);
        statusView = new StateLayout(getHostActivity());
        // This fragment is the StateLayout's click listener; onClick handles its refresh_button.
        statusView.attachTo(stateLayout, this);
        statusView.setMessageRes(2131624224);
        // The loading state shows only while the container has no children; renderTypes later
        // switches it to empty or hidden.
        if (typeContainer.getChildCount() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
        }
        // Applies bottomMargin to tabLayout in pixels. Params that are not MarginLayoutParams are
        // wrapped in new ones so a bottom margin can be set.
        if (bottomMargin != -1) {
            ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.tabLayout).getLayoutParams();
            ViewGroup.MarginLayoutParams marginParam;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParam = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginParam = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            marginParam.bottomMargin = DisplayUtils.dpToPx(getHostActivity(), bottomMargin);
            rootView.findViewById(R.id.tabLayout).setLayoutParams(marginParam);
        }
        adLayout = (LinearLayout) rootView.findViewById(R.id.root);
        // The ad area stays hidden until refreshAd or loadTencentAd makes it visible.
        adLayout.setVisibility(View.GONE);
        adView = adLayout.findViewById(R.id.discovery_ad_img);
        adContainer = adLayout.findViewById(R.id.discovery_ad_container);

    }

    /**
     * Wipes the whole Db4o store for the cache type. The onSaveCache callbacks call it for page 1,
     * so a first-page response replaces the earlier cache instead of merging with it.
     */
    protected void clearDbCache(int cacheType) {
        Db4oHelper mDb4oHelper = new Db4oHelper(getDbPath(cacheType));
        mDb4oHelper.clear();
    }

    /**
     * 获取本地缓存数据
     * <p>
     * cacheType:0:本地缓存关注的版块数据 1:本地缓存热门版块数据
     */
    private List<HotTypeDetail> loadAttendDetails(int cacheType) {
        // Reads page attendPage of size pageSize from the followed-section cache. The predicate
        // matches everything and the comparator reports every pair equal, so no filter or order is
        // imposed. An empty cache yields an empty list.
        List<HotTypeDetail> listData = new ArrayList<>();
        com.sina.engine.base.db4o.Db4oHelper db4o = new com.sina.engine.base.db4o.Db4oHelper(getDbPath(cacheType));
        db4o.open();
        List<HotTypeDetail> queried = null;
        try {
            queried = db4o.queryPage(attendPage, pageSize, new com.db4o.query.Predicate<HotTypeDetail>() {
                @Override
                public boolean match(HotTypeDetail myattentions) {
                    return true;
                }
            }, new Comparator<HotTypeDetail>() {
                @Override
                public int compare(HotTypeDetail o1, HotTypeDetail o2) {
                    return 0;
                }
            });
        } finally {
            // The store is closed before the rows are copied out, so it is closed even if the
            // query throws.
            db4o.close();
            listData.addAll(queried);
        }
        return listData;

    }

    /**
     * 读取本地缓存的热门版块
     *
     * @param cacheType 缓存类型
     */
    private List<HotTypeReturnModel> loadHotTypes(int cacheType) {
        List<HotTypeReturnModel> listData = new ArrayList<>();
        com.sina.engine.base.db4o.Db4oHelper db4o = new com.sina.engine.base.db4o.Db4oHelper(getDbPath(cacheType));
        db4o.open();
        List<HotTypeReturnModel> queried = null;
        try {
            queried = db4o.queryPage(page, pageSize, new com.db4o.query.Predicate<HotTypeReturnModel>() {
                @Override
                public boolean match(HotTypeReturnModel myattentions) {
                    return true;
                }
            }, new Comparator<HotTypeReturnModel>() {
                @Override
                public int compare(HotTypeReturnModel o1, HotTypeReturnModel o2) {
                    return 0;
                }
            });
        } finally {
            db4o.close();
            listData.addAll(queried);
        }
        return listData;

    }


    /**
     * 保存关注页数据
     * 保存到本地数据库 用于缓存
     *
     * @param cacheType 缓存类型
     */
    private void saveAttendDetails(final List<HotTypeDetail> listData, int cacheType) {
        // saveOrUpdate matches stored rows by absId, so a section already cached is updated rather
        // than stored twice. Null items are skipped, and each item's absId is compared with
        // equals, so it must not be null.
        Db4oHelper mDb4oHelper = new Db4oHelper(getDbPath(cacheType));
        mDb4oHelper.open();
        try {
            for (final HotTypeDetail item : listData) {
                if (item == null) {
                    continue;
                }
                mDb4oHelper.saveOrUpdate(item, new com.db4o.query.Predicate<HotTypeDetail>() {

                    @Override
                    public boolean match(HotTypeDetail candidate) {
                        String itemId = candidate.getAbsId();
                        if (item.getAbsId().equals(itemId)) {
                            return true;
                        }
                        return false;
                    }
                }, HotTypeDetail.class.getName());
            }
        } finally {
            mDb4oHelper.close();
        }
    }

    /**
     * 0 selects the followed-section store; any other value selects the hot-section store.
     */
    private String getDbPath(int cacheType) {
        if (cacheType == 0) {
            return DBConstant.USER_ATTEND_FORUM_TYPE_LIST.getPath();
        } else {
            return DBConstant.FORUM_HOT_TYPE_LIST.getPath();
        }
    }

    /**
     * 保存热门版块数据
     * 保存到本地数据库 用于缓存
     *
     * @param listData  解析model
     * @param cacheType 缓存类型
     */
    private void saveHotTypes(final List<HotTypeReturnModel> listData, int cacheType) {
        // Stored hot types are matched by label, so a type with the same label overwrites the
        // cached one.
        Db4oHelper mDb4oHelper = new Db4oHelper(getDbPath(cacheType));
        mDb4oHelper.open();
        try {
            for (final HotTypeReturnModel item : listData) {
                if (item == null) {
                    continue;
                }
                mDb4oHelper.saveOrUpdate(item, new com.db4o.query.Predicate<HotTypeReturnModel>() {

                    @Override
                    public boolean match(HotTypeReturnModel candidate) {
                        String itemId = candidate.getLabel();
                        if (item.getLabel().equals(itemId)) {
                            return true;
                        }
                        return false;
                    }

                }, HotTypeReturnModel.class.getName());

            }
        } finally {
            mDb4oHelper.close();
        }
    }

    @Override
    public void onTaskResult(TaskModel taskModel) {
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        taskModel.getIsAuToRefresh();
        try {
            // Both lists are cleared first, so a second delivery replaces rather than appends. Any
            // hot types already shown are dropped and come back with the chained request.
            typeList.clear();
            detailList.clear();
            List<HotTypeDetail> attendDetail = (List<HotTypeDetail>) taskModel.getReturnModel();
            if (!CollectionUtils.isCollectionEmpty(attendDetail)) {
                detailList.addAll(attendDetail);
            }
            HotTypeReturnModel attendType = new HotTypeReturnModel();
            List<HotTypeReturnModel> attendTypeList = new ArrayList<>();
            if (!CollectionUtils.isCollectionEmpty(attendDetail)) {
                attendType.setList(attendDetail);
            }
            attendType.setLabel("我关注的版块");
            // The manager receives the full list before the trim below.
            attendTypeList.add(MapParser.deepCopy(attendType));
            MyAttendTypeManager.getInstance().updateMyAttendTypes(attendTypeList, true);
            // The displayed entry keeps at most six sections. For example, 9 followed sections put
            // 6 in the grid, while detailList and the manager keep all 9.
            if (attendType.getList() != null && attendType.getList().size() > 6) {
                attendType.setList(attendType.getList().subList(0, 6));
            }
            // An empty or null result sets hasAttended to false and adds no followed entry.
            if (attendDetail != null && attendDetail.size() > 0) {
                hasAttended = true;
                typeList.add(attendType);
            } else {
                hasAttended = false;
            }
            // Rendering happens only in HotTypeCallback, so the followed entry appears once hot
            // types have been handled.
            requestHotTypes(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides both ad views first, then shows either the stored image ad or, when any piece of it is
     * missing, the native ad.
     */
    public void refreshAd() {
        adView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        if ((adModel == null) || (adModel.getAdModel() == null) || (adModel.getAdImage() == null) || (adModel.getAdImage().getUrl() == null)) {
            loadTencentAd();
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        HotTopicDetail hotTopicDetail = new HotTopicDetail();
        hotTopicDetail.setMzDisplayImageModel(adModel);
        adView.bindAd(adModel);
        // A click runs the ad's configured action and reports a click stat for the discovery
        // banner.
        adView.setClickListener(new EvrefenImgView.AdClickListener() {
            @Override
            public void onAdClick(EvrefenImgView mzLazyImgView, AdItem mzAdDisplayImgModel) {
                AdClickHandler.handleAdAction(mzAdDisplayImgModel.getAdModel().getType(), mzAdDisplayImgModel.getAdModel().getParam(), getHostActivity());
                AdStatReporter.reportAdStat(adModel.getAdModel().getStatId(), AdConstants.discoveryBanner, AdConstants.clickAction, null);
            }
        });

        // A show stat is reported on every call that binds the image ad.
        AdStatReporter.reportAdStat(adModel.getAdModel().getStatId(), AdConstants.discoveryBanner, AdConstants.showAction, null);

    }

    /**
     * Loads the followed sections using the current user's credentials. The result goes to this
     * fragment's onTaskResult.
     */
    public void requestAttendTypes(boolean isReaded) {
        String appTtl = ApiUrls.v3ApiBaseUrl;
        String ctrTtl = ApiUrls.sectionFollowPath;
        ForumMyAttendTypeRequestModel model = new ForumMyAttendTypeRequestModel(appTtl, ctrTtl);
        model.setCount(pageSize);
        model.setMax_id(attendMaxId);
        model.setPage(attendPage);
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setUserid(UserManager.getInstance().getCurrentGuid());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setWriteCache(true);
        config.setNeedUserToken(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(HotTypeDetail.class);
        RequestCallback rcb = new RequestCallback() {
            @Override
            public void onLoadCache(TaskModel taskModel) {
                // An empty cache is reported as null, which onTaskResult treats as no followed
                // sections.
                List<HotTypeDetail> attentionsModel = loadAttendDetails(0);
                if (attentionsModel == null || attentionsModel.size() == 0) {
                    taskModel.setReturnModel(null);
                } else {
                    taskModel.setReturnModel(attentionsModel);
                }
            }

            @Override
            public void onSaveCache(TaskModel taskModel) {
                // A first-page response clears the store before saving, so sections no longer
                // followed drop out of the cache.
                if (taskModel.getPage() == 1) {
                    clearDbCache(0);
                }
                List<HotTypeDetail> attendEntity = (List<HotTypeDetail>) taskModel.getReturnModel();
                if (attendEntity != null && attendEntity.size() > 0) {
                    saveAttendDetails(attendEntity, 0);
                }
            }
        };
        RequestDispatcher.request(isReaded, attendPage, model, config, this, rcb);
    }

    /**
     * Loads the hot sections without a user token, so it works while logged out. Its result goes
     * to a new HotTypeCallback.
     */
    public void requestHotTypes(boolean isReaded) {
        String appTtl = ApiUrls.v3ApiBaseUrl;
        String ctrTtl = ApiUrls.hotSectionPath;
        HotTopicRequestModel model = new HotTopicRequestModel(appTtl, ctrTtl);
        model.setPage(page);
        model.setCount(pageSize);
        model.setMax_id(maxId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setWriteCache(true);
        config.setNeedUserToken(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(HotTypeReturnModel.class);
        RequestCallback hotTypeCb = new RequestCallback() {
            @Override
            public void onLoadCache(TaskModel taskModel) {
                // An empty cache is reported as null, which HotTypeCallback treats as no hot
                // types.
                List<HotTypeReturnModel> hotTypeModels = loadHotTypes(1);
                if (hotTypeModels == null || hotTypeModels.size() == 0) {
                    taskModel.setReturnModel(null);
                } else {
                    taskModel.setReturnModel(hotTypeModels);
                }
            }

            @Override
            public void onSaveCache(TaskModel taskModel) {
                // A first-page response clears the hot-section store before saving.
                if (taskModel.getPage() == 1) {
                    clearDbCache(1);
                }
                List<HotTypeReturnModel> typeEntity = (List<HotTypeReturnModel>) taskModel.getReturnModel();
                if (typeEntity != null && typeEntity.size() > 0) {
                    saveHotTypes(typeEntity, 1);
                }
            }
        };
        RequestDispatcher.request(isReaded, page, model, config, new HotTypeCallback(), hotTypeCb);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushThirdPartAd(AdManager2.AdBlockEvent event) {
        if (!AdConstants.discoveryBanner.equals(event.getBlockId())) {
            return;
        }
    }

    /**
     * Only refreshes while the ad area is hidden, so a shown image ad is not rebound and its show
     * stat is not reported again.
     */
    public void refreshAdIfHidden() {
        if (adLayout.getVisibility() != View.VISIBLE) {
            refreshAd();
        }
    }


    @Override
    public void onClick(View v) {
        // The refresh button reloads along the same path used when the view is created: followed
        // sections, then hot types, when logged in; otherwise hot types only.
        if (v.getId() == R.id.refresh_button) {
            if (UserManager.getInstance().isLogin()) {
                requestAttendTypes(true);
            } else {
                requestHotTypes(true);
            }
        }
    }

    @Override
    protected void applyStatusBarColor() {
    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onConnectionChanged(ConnectionType connectionType) {
        // Reloads only when the new state is connected.
        if (!NetworkUtils.isConnected(getHostActivity())) {
            return;
        }
        if (UserManager.getInstance().isLogin()) {
            requestAttendTypes(true);
        } else {
            requestHotTypes(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(OnConnectionChangedListener.class, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned as is and no
        // request is made.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.forum_hot_type_layout,
                container, false);
        initViews(contentView);
        if (UserManager.getInstance().isLogin()) {
            requestAttendTypes(true);
        } else {
            requestHotTypes(true);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(
                UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(
                UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(
                OnConnectionChangedListener.class, this);
        EventBus.getDefault().unregister(this);
        // Destroys the native ad loader and drops it, so a later loadTencentAd would create a new
        // one.
        if (adLoader != null) {
            adLoader.destroyAd();
            adLoader = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem adModel) {
        if (AdConstants.discoveryBanner.equals(adModel.getBlockId())) {
            this.adModel = adModel;
        }
    }

    @Override
    public void onUserAdded(String nickname, PlatformType platformType, UserItem user) {
        requestAttendTypes(true);
    }

    @Override
    public void onUserRemoved(UserItem user) {
        // 移除“我关注的版块”的标题和列表
        if (hasAttended) {
            // Each type in renderTypes adds exactly two children, a title and then either a grid
            // or an empty view. Hot types are inserted ahead of the followed-sections entry, so
            // removing the last child twice drops its pair. hasAttended is true only when
            // onTaskResult put the followed-sections entry into typeList.
            typeContainer.removeViewAt(typeContainer.getChildCount() - 1);
            typeContainer.removeViewAt(typeContainer.getChildCount() - 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventBus.getDefault().post(new ReadyState());
        }
        if (isVisibleToUser && shouldRefresh()) {
            if (UserManager.getInstance().isLogin()) {
                long current = System.currentTimeMillis();
                // The time is stored before the request, so the next visible-triggered reload
                // waits another ten minutes.
                PreferenceUtils.putLong(getHostActivity(), "requestdata", "requestdata", current);
                requestAttendTypes(true);
            } else {
                long current = System.currentTimeMillis();

                PreferenceUtils.putLong(getHostActivity(), "requestdata", "requestdata", current);
                requestHotTypes(true);
            }
        }
    }

    private boolean shouldRefresh() {
        // Integer division by ten minutes in milliseconds: 25 minutes gives 1500000 / 600000 = 2,
        // so true; 9 minutes gives 0, so false. With no stored time, the default is now, so the
        // result is false.
        long nowTime = System.currentTimeMillis();
        long lastTime = PreferenceUtils.getLong(getHostActivity(), "requestdata", "requestdata", nowTime);
        return (nowTime - lastTime) / (10 * 60 * 1000) > 0;
    }

    /**
     * Loads one native express ad into adContainer, using ids from the current configuration. It
     * returns without showing anything when the config or either id is missing.
     */
    private void loadTencentAd() {
        TencentAdConfig tencentAdConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        if (tencentAdConfig == null || TextUtils.isEmpty(tencentAdConfig.getHotSectionAdBannerId()) || TextUtils.isEmpty(tencentAdConfig.getAppMediaId())) {
            return;
        }
        // The loader is created lazily and reused until onDestroy destroys it.
        if (adLoader == null) {
            adLoader = new NativeExpressAdLoader(getHostActivity(), adContainer);
        }
        adLayout.setVisibility(View.VISIBLE);
        // refreshAd hides adContainer before calling here, so on that path the load always
        // proceeds.
        if (adContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        adLoader.loadAd(1, tencentAdConfig.getAppMediaId(), tencentAdConfig.getHotSectionAdBannerId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(BoardAttendChangedEvent event) {
        requestAttendTypes(true);
    }
}
