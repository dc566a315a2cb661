/*
 * Searches albums by keyword and shows the results two per row in a pull-to-refresh list, with
 * paging in both directions. search() or a pull sends a paged GET through RequestDispatcher, and
 * onTaskFinished is the single place where results arrive. There it updates the shared albums list
 * and the page counter, reports the total to the SearchCountListener, and switches between the
 * results list and a no-result view. The albums list is copied into AlbumGridAdapter, which
 * ConvertListToGridAdapter wraps for the ListView.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.ConvertListToGridAdapter;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AlbumListRequestModel;
import com.sina.sina973.returnmodel.SearchAlbumListItemModel;
import com.sina.sina973.returnmodel.SearchAlbumListModel;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.MiscUtils;

import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {


    /**
     * Dereferenced in onTaskFinished without a null check, so it must be set before the first
     * response arrives.
     */
    private SearchCountListener countListener;
    private RelativeLayout emptyContainer;
    protected StateLayout emptyView;
    private ConvertListToGridAdapter gridAdapter;
    private String keyword;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    /**
     * Accumulates every page loaded so far for the current keyword. It is cleared on a new search
     * and when page 1 comes back.
     */
    private ArrayList<SearchAlbumListItemModel> albums = new ArrayList<>();
    private AlbumGridAdapter albumAdapter;

    /**
     * The next page to request. It is reset to 1 on refresh and advanced only when a response
     * brings a non-empty list.
     */
    private int page = 1;
    private View noResultView;
    private TextView noResultText;
    private PullUpdateTimeListener<ListView> loadingHelper;

    /**
     * Hands the accumulated albums to the inner adapter, which copies them into its own list.
     * notifyDataSetChanged then redraws the wrapped grid.
     */
    private void refreshGrid() {
        albumAdapter.setItems(albums);
        albumAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.refresh_list);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAlbums(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAlbums(false);
            }
        });
        // The same helper serves as pull listener and update-time display. onTaskFinished
        // refreshes its time whenever results are shown.
        loadingHelper = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(loadingHelper);
        listView = refreshListView.getRefreshableView();
        albumAdapter = new AlbumGridAdapter(getHostActivity());
        // The album adapter is wrapped with two columns and 10dp spacing between columns and
        // between rows. AlbumGridAdapter's item width assumes the same three 10dp gaps.
        gridAdapter = new ConvertListToGridAdapter(getHostActivity(), ConvertListToGridAdapter.COLUMN.SIZE_2, albumAdapter);
        gridAdapter.setColumnSpacing(MiscUtils.dipToPx(getHostActivity(), 10.0F));
        gridAdapter.setRowSpacing(MiscUtils.dipToPx(getHostActivity(), 10.0F));

        listView.setAdapter(gridAdapter);
        emptyView = new StateLayout(getHostActivity());
        emptyContainer = (RelativeLayout) contentView.findViewById(R.id.empty_container);
        emptyView.attachTo(emptyContainer, this);
        // The loading state is shown only while nothing is loaded yet. onTaskFinished hides it
        // again after any response.
        if (albums.size() <= 0) {
            emptyView.setState(StateLayout.SHOW_LOADING);
        }
        noResultView = contentView.findViewById(R.id.search_no_result);
        noResultText = (TextView) contentView.findViewById(R.id.no_result_text);
    }

    /**
     * Pass true to restart at page 1 and false to fetch the page stored in page. Caching is off,
     * so every search goes to the network.
     */
    private void requestAlbums(boolean refresh) {

        if (refresh) page = 1;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAsync(true);
        requestConfig.setLocalOnly(false);
        requestConfig.setUseCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(SearchAlbumListModel.class);

        AlbumListRequestModel albumListRequestModel = new AlbumListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.searchCombinePath);
        albumListRequestModel.setCount(ApiUrls.pageSize);
        albumListRequestModel.setPage(page);

        // With no keyword stored, the request goes out without one.
        if (!TextUtils.isEmpty(keyword))
            albumListRequestModel.setKeyword(keyword);

        RequestDispatcher.request(refresh, page, albumListRequestModel, requestConfig, this, null);

    }

    /**
     * An empty keyword is ignored and the previous search stays. Otherwise old results are dropped
     * before page 1 is requested.
     */
    public void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            albums.clear();
            requestAlbums(true);
        }
    }

    public void setCountListener(SearchCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onTaskFinished(final TaskModel taskModel) {
        // Responses that arrive after the fragment is detached or the activity is finishing are
        // ignored, so no views are touched then.
        if (!isDetached() && getHostActivity() != null && !getHostActivity().isFinishing()) {

            boolean taskRun = taskModel.isTaskRun();
            if (taskModel.getReturnModel() != null) {
                SearchAlbumListModel returnModel = (SearchAlbumListModel) taskModel.getReturnModel();

                // A page-1 response replaces the list, so a pull-down refresh does not duplicate
                // earlier results.
                if (page == 1) albums.clear();
                ArrayList<SearchAlbumListItemModel> list = returnModel.getList();
                if (list != null && list.size() > 0) {
                    albums.addAll(list);
                    // The page advances only on a non-empty page. Example: page 1 returns 20
                    // items, so page becomes 2; an empty page 2 leaves it at 2 and hides the
                    // footer.
                    page++;

                    refreshListView.setHideFooterView(false);

                } else {
                    refreshListView.setHideFooterView(true);
                }

                // Reports the total count given by the server, not the number of albums loaded so
                // far.
                countListener.updateCount(returnModel.getCount());
            }


            // The no-result view appears only when nothing is loaded and the task is no longer
            // running. An in-flight task does not flash the no-result view. The count is then
            // reported as 0.
            if (albums.size() <= 0 && !taskRun) {
                albums.clear();
                noResultView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);
                // The search_no_game resource is a format string, and the current keyword is
                // inserted into it.
                String text = String.format(getResources().getString(R.string.search_no_game), keyword);
                noResultText.setText(text);
                countListener.updateCount(0);
            } else {
                noResultView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
                loadingHelper.refreshUpdateTime();
            }

            refreshGrid();

            emptyView.setState(StateLayout.HIDE_STATE);

            refreshListView.onRefreshComplete();
            // When a finished task asks for auto-refresh, the list is put back into its refreshing
            // state on the main looper after the current callbacks complete.
            if (!taskRun) {

                if (taskModel.getIsAuToRefresh()) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });


                }
            }
        }
    }

    class AlbumViewHolder {

        ColorSimpleDraweeView image;
        TextView title;
    }

    class AlbumGridAdapter extends BaseAdapter {
        /**
         * Image width and height in pixels. They are computed once from the screen width and
         * applied to each newly inflated item.
         */
        int[] itemSize = new int[]{0, 0};
        List<SearchAlbumListItemModel> items = new ArrayList<>();

        Context context;

        public AlbumGridAdapter(Context context) {
            super();

            this.context = context;

            int width;
            int height;

            // two columns with three 10dp gaps
            width = (int) ((((float) (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels
                    - MiscUtils.dipToPx(context, 10.0F) * 3)) / 2) + 0.5f);

            // Height is two thirds of the width, rounded. For a width of 495 this gives 330.
            height = (int) (width * 0.6666667F + 0.5f);

            itemSize[0] = width;

            itemSize[1] = height;

        }

        @Override
        public int getCount() {
            if (!CollectionUtils.isCollectionEmpty(items)) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (CollectionUtils.isCollectionEmpty(items) && position > items.size() - 1) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Copies the given albums instead of keeping the caller's list, so the caller clearing its
         * list later does not empty the adapter until setItems runs again. A null or empty
         * argument leaves the adapter empty.
         */
        public void setItems(List<SearchAlbumListItemModel> albums) {
            items.clear();
            if (!CollectionUtils.isCollectionEmpty(albums)) {
                items.addAll(albums);
            }
        }

        @Override
        public View getView(int index, View contentView, ViewGroup arg2) {
            final SearchAlbumListItemModel item = ((SearchAlbumListItemModel) getItem(index));
            // When no item is found, a bare album layout is returned with no holder and no click
            // listener.
            if (item == null) {
                contentView = LayoutInflater.from(getHostActivity()).inflate(
                        R.layout.list_item_album, null);
                return contentView;
            }
            AlbumViewHolder holder = null;

            if (contentView == null) {
                holder = new AlbumViewHolder();
                contentView = LayoutInflater.from(getHostActivity()).inflate(
                        R.layout.list_item_album, null);

                holder.image = (ColorSimpleDraweeView) contentView
                        .findViewById(R.id.item_image);
                // Image sizing is wrapped in a try block, so a failure while setting layout params
                // is printed and the view is still returned.
                try {
                    ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                    layoutParams.width = itemSize[0];
                    layoutParams.height = itemSize[1];
                    holder.image.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.title = (TextView) contentView
                        .findViewById(R.id.item_title);
                contentView.setTag(holder);
            } else {

                holder = (AlbumViewHolder) contentView.getTag();
            }

            // The image and title are set only when non-null. A null field leaves whatever the
            // view already shows.
            if (item.getAbsImage() != null) {

                holder.image.loadImageWithPlaceholder(item.getAbsImage(), holder.image, false);

            }

            if (item.getAbstitle() != null) {
                holder.title.setText(item.getAbstitle());
            }

            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the album detail for this item's id and logs an analytics event marked
                    // as coming from search results.
                    AlbumDetailFragment.startAlbumDetail(getHostActivity(), item.getAbsId());
                    AnalyticsFacade.onEventDisabled(getHostActivity().getApplicationContext(), EventKeys.albumDetailReadKey, EventKeys.fromSearchResult, null);

                }
            });

            return contentView;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button in the top bar is handled: it finishes the host activity.
        switch (view.getId()) {
            case R.id.top_bar_back:
                getHostActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the initial keyword from the search_name argument. This needs arguments to have
        // been set.
        keyword = getArguments().getString("search_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the existing view is returned as is and initViews does
        // not run again.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_search_album, container,
                false);
        initViews();
        return contentView;
    }


    /**
     * Adds a callback for the total result count on top of the tag-click listener it inherits.
     */
    public interface SearchCountListener extends SearchRecordFragment.OnTagClickListener {
        void updateCount(int count);
    }
}
