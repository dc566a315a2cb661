/*
 * Loads a list of downloadable items from the server and shows each one as a row with a cover,
 * title, summary, an expandable description and a download button. onCreate requests the list when
 * it is empty. onTaskFinished replaces assistantList with any non-empty result and then calls
 * refreshAdapter, which rebuilds expandedStates to match. A StateLayout over the list container
 * switches between loading, hidden, empty and retry states, and its retry click comes back through
 * onClick to request again. The adapter keeps the download buttons of the rows it inflates, so
 * they can be released on each refresh and in onDestroy.
 */
package com.sina.sina973.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.returnmodel.AssistantListModel;
import com.sina.sina973.returnmodel.AssistantModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AssistantListFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener {

    /**
     * Row data read by the adapter. This class clears and refills it in place rather than
     * reassigning it, so the adapter always reads the current contents.
     */
    protected List<AssistantModel> assistantList = new ArrayList<AssistantModel>();
    /**
     * One flag per row of assistantList, true while that row's description is shown. getView
     * indexes it by position, so it must be the same length as assistantList. refreshAdapter
     * restores that after each data change.
     */
    protected List<Boolean> expandedStates = new ArrayList<Boolean>();

    protected StateLayout stateLayout;
    protected ViewGroup listContainer;
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected AssistantAdapter adapter;

    private View backButton;

    private void initAdapter() {
        adapter = new AssistantAdapter();
        listView.setAdapter(adapter);
    }

    private void initViews(View parent) {
        // The id points to a PullToRefreshListView. The inner ListView it wraps is what receives
        // the adapter.
        refreshView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        listView = refreshView.getRefreshableView();

        // Both pull directions reload the whole list; there is no paging.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAssistantList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAssistantList();
            }
        });
        // With the mode set to DISABLED, pulling does not trigger these listeners. Reloads come
        // from onCreate and from the retry click.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        listContainer = (ViewGroup) parent.findViewById(R.id.list_container);
        // The StateLayout is attached over the list container with this fragment passed as its
        // listener. onClick handles R.id.refush by showing loading and requesting again.
        stateLayout = new StateLayout(getHostActivity());
        stateLayout.attachTo(listContainer, this);

        // If rows are already loaded, the overlay is hidden at once. Otherwise loading shows until
        // onTaskFinished sets another state.
        if (assistantList != null && assistantList.size() != 0) {
            stateLayout.setState(StateLayout.HIDE_STATE);
        } else {
            stateLayout.setState(StateLayout.SHOW_LOADING);
        }

        backButton = parent.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        initAdapter();
    }

    /**
     * 更新adapter
     */
    protected void refreshAdapter() {
        // initAdapter needs listView, which is set in initViews.
        if (adapter == null){
            initAdapter();
        }

        // The list is rebuilt from scratch. For example, 3 rows give [false, false, false], so
        // every row starts collapsed after new data arrives.
        expandedStates.clear();
        if (assistantList != null){
            for (int i=0;i<assistantList.size();i++){
                expandedStates.add(false);
            }
        }

        // Download buttons are released before the rows rebind. Buttons on rows bound after
        // this are tracked again in getView.
        adapter.releaseButtons();
        adapter.notifyDataSetChanged();

    }

    protected void requestDataIfEmpty() {
        // Skips the request when this instance already holds rows.
        if (assistantList == null || assistantList.size() == 0) {
            requestAssistantList();
        }
    }

    protected void requestAssistantList(){
        // Sends a GET request whose result is parsed as one AssistantListModel object. Caching is
        // enabled, but the cache is not read first. The response arrives in onTaskFinished,
        // because this fragment is passed as the ResponseCallback.
        RequestModel requestModel = new RequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.androidSupportToolsPath);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setReadCacheFirst(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(AssistantListModel.class);

        RequestDispatcher.request(true, 1, requestModel, requestConfig, this, null);
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // Drops the response when the fragment is detached or its activity is gone or finishing.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        try {
            if (taskModel.getReturnModel() != null) {
                AssistantListModel listModel = (AssistantListModel) taskModel.getReturnModel();
                List<AssistantModel> details = listModel.getList();
                // An empty or missing list leaves the previous rows in place; only a non-empty
                // result replaces them.
                if (details != null && details.size() > 0) {
                    assistantList.clear();
                    assistantList.addAll(details);
                    stateLayout.setState(StateLayout.HIDE_STATE);
                    // This must follow the list change so that expandedStates is resized before
                    // the list rebinds.
                    refreshAdapter();
                }
            }
        } finally {
            // This runs even if casting or reading the model throws. The pull indicator is reset,
            // and an empty list gets an overlay state.
            refreshView.onRefreshComplete();
            if (assistantList == null || assistantList.size() == 0) {
                // With no rows, a result of "200" counts as a successful but empty answer and
                // shows the empty state. Any other result shows retry.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    stateLayout.setState(StateLayout.SHOW_EMPTY);
                } else {
                    stateLayout.setState(StateLayout.SHOW_RETRY);
                }
            }
        }
    }

    public void close() {
        // Applies the exit animation pair right after finishing the host activity.
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.default_anim_without, R.anim.default_anim_finish);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Shows loading again before the new request so the overlay reflects the reload.
        if (R.id.refush == id) {
            stateLayout.setState(StateLayout.SHOW_LOADING);
            requestAssistantList();
        } else if (id == R.id.back_button) {
            close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestDataIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only when a new view is inflated; a kept view keeps its views, listeners,
        // the StateLayout and the adapter.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_assistant_list, container, false);
            initViews(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tracked download buttons when the fragment is destroyed.
        adapter.releaseButtons();
    }

    class AssistantAdapter extends BaseAdapter {

        /**
         * Buttons of rows inflated by this adapter. Recycled rows reuse their button, so the list
         * grows only when a row is inflated. The contains check in getView keeps a button from
         * being added twice.
         */
        private List<GameDownloadButton> downloadButtons = new ArrayList<GameDownloadButton>();

        public AssistantAdapter() {
        }

        /**
         * Calls onFailure on every tracked button and then empties the list. Buttons are tracked
         * again as their rows are bound.
         */
        public void releaseButtons() {
            if (downloadButtons != null && downloadButtons.size() > 0) {
                for (GameDownloadButton button : downloadButtons) {
                    button.onFailure();
                }
            }
            downloadButtons.clear();
        }

        @Override
        public int getCount() {
            // Reads the fragment's list directly. notifyDataSetChanged is still needed to make the
            // list rebind.
            if (assistantList == null) {
                return 0;
            }
            return assistantList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AssistantModel dataModel = assistantList.get(position);

            EvreFenGameDetailModel gameModel = new EvreFenGameDetailModel();
            gameModel.setApplyMode(2);
            gameModel.setAbstitle(dataModel.getAbstitle());

            final ViewHolder holder;

            // A new row is inflated, its child views are cached in a ViewHolder on the tag, and
            // its download button is tracked. A recycled row takes its holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_assistant_list, parent, false);
                holder.coverImage = (ColorSimpleDraweeView) convertView.findViewById(R.id.cover);
                holder.downloadButton = (GameDownloadButton) convertView.findViewById(R.id.download);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
                holder.summaryText = (TextView) convertView.findViewById(R.id.summary);
                holder.expandToggle = (TextView) convertView.findViewById(R.id.toggle);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.description);

                convertView.setTag(holder);

                downloadButtons.add(holder.downloadButton);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (TextUtils.isEmpty(dataModel.getAbsImage())) {
                String imageUrl = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.no_title_cover;
                holder.coverImage.loadImageWithPlaceholder(imageUrl, holder.coverImage, false);
            }else {
                holder.coverImage.loadImageWithPlaceholder(dataModel.getAbsImage(), holder.coverImage, false);
            }

            // Each text is set on every bind, including to an empty string, so a recycled row
            // never keeps the previous item's text.
            if (TextUtils.isEmpty(dataModel.getAbstitle())) {
                holder.titleText.setText("");
            } else {
                holder.titleText.setText(dataModel.getAbstitle());
            }

            if (TextUtils.isEmpty(dataModel.getSummary())) {
                holder.summaryText.setText("");
            } else {
                holder.summaryText.setText(dataModel.getSummary());
            }

            if (TextUtils.isEmpty(dataModel.getDescription())) {
                holder.descriptionText.setText("");
            } else {
                holder.descriptionText.setText(dataModel.getDescription());
            }

            // Visibility and the arrow icon are reapplied from expandedStates on every bind,
            // because a recycled row may still show the other state. setBounds is needed because
            // setCompoundDrawables draws using the bounds already set on the drawable.
            if (expandedStates.get(position)) {
                holder.descriptionText.setVisibility(View.VISIBLE);
                Drawable stateDrawable = getResources().getDrawable(R.drawable.collapse);
                stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());
                holder.expandToggle.setCompoundDrawables(null, null, stateDrawable, null);
            } else {
                holder.descriptionText.setVisibility(View.GONE);
                Drawable stateDrawable = getResources().getDrawable(R.drawable.expand);
                stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());
                holder.expandToggle.setCompoundDrawables(null, null, stateDrawable, null);
            }

            // The download button gets its own model, built from the item's title, buyAddress and
            // package identifier, with apply mode 3.
            EvreFenGameDetailModel detailModel = new EvreFenGameDetailModel();
            detailModel.setAbstitle(dataModel.getAbstitle());
            detailModel.setApplyMode(3);
            detailModel.setBuyAddress(dataModel.getBuyAddress());
            detailModel.setIdentifier(dataModel.getPkg());

            // The order on each bind is: bind the model, turn the enabled flag off, make sure the
            // button is tracked, then call onSuccess. releaseButtons later calls onFailure on
            // these same tracked buttons.
            holder.downloadButton.bind(detailModel, null, null);
            holder.downloadButton.setEnabledFlag(false);
            if (!downloadButtons.contains(holder.downloadButton)) {
                downloadButtons.add(holder.downloadButton);
            }
            holder.downloadButton.onSuccess();

            // A new listener is set on each bind so that it captures this row's current position
            // and holder. A click flips the stored flag and updates the row directly, without
            // notifyDataSetChanged. For example, tapping row 2 while it is collapsed sets
            // expandedStates[2] to true and shows its description.
            holder.expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedStates.get(position)) {
                        expandedStates.set(position, false);
                        holder.descriptionText.setVisibility(View.GONE);
                        Drawable drawableRight = getResources().getDrawable(R.drawable.expand);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        holder.expandToggle.setCompoundDrawables(null, null, drawableRight, null);
                    } else {
                        expandedStates.set(position, true);
                        holder.descriptionText.setVisibility(View.VISIBLE);
                        Drawable drawableRight = getResources().getDrawable(R.drawable.collapse);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        holder.expandToggle.setCompoundDrawables(null, null, drawableRight, null);
                    }
                }
            });

            return convertView;
        }

        /**
         * Child views of one row, kept on the row view's tag so that recycled rows skip
         * findViewById.
         */
        class ViewHolder{
            ColorSimpleDraweeView coverImage;
            TextView titleText;
            TextView summaryText;
            TextView expandToggle;
            TextView descriptionText;
            GameDownloadButton downloadButton;
        }
    }
}
