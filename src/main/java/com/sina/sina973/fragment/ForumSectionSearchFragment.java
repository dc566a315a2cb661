/*
 * Lets the user search forum sections by keyword. Past searches come from a local db4o file and
 * are shown until a query is entered; after that, a paged list fetched from the server is shown.
 * The search runs again on every text change. The keyboard search action also stores the keyword
 * in the history on a worker thread, and pull-up loads the next page using the shared pageIndex
 * and keyword fields. History is read into recentRecords for the RecyclerView adapter, and server
 * results go into searchResults for the ListView adapter. Tapping a result that allows posting
 * posts it on EventBus, closes this screen and opens PostTopicActivity.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.dbmodel.SearchRecordModel;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ForumSectionSearchRequestModel;
import com.sina.sina973.returnmodel.HotTypeDetail;

import org.greenrobot.eventbus.EventBus;

import app.analytics.AnalyticsFacade;
import app.model.HotTypeHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ForumSectionSearchFragment extends BaseContentFragment
        implements View.OnClickListener {

    private Handler handler = new Handler();

    /**
     * Next page to request. It is reset to 1 for each new keyword and raised by one after each
     * non-empty response, and the callback reads 1 as "replace the results" rather than "append".
     */
    private int pageIndex = 1;

    /**
     * Sent as max_id with every request; nothing in this class changes it.
     */
    private String maxId = "";

    /**
     * Sent as the count of items per page.
     */
    private int pageSize = 20;

    /**
     * Last keyword searched. Pull-up refresh and the submit button reuse it, so they search
     * whatever this holds at that moment.
     */
    private String keyword;

    private View emptyView;

    private TextView headerTitle;

    private ImageView backButton;

    private TextView cancelButton;

    private StateLayout stateView;

    private EditText searchInput;

    private ImageView clearButton;

    private RecyclerView historyRecyclerView;

    /**
     * History rows rendered by historyAdapter. The field is replaced with a new list rather than
     * edited in place, so the adapter must be notified after each swap.
     */
    private List<SearchRecordModel> recentRecords = new ArrayList<>();

    private SearchRecordAdapter historyAdapter;

    private HotTypeAdapter resultAdapter;

    private ListView resultList;

    private PullToRefreshListView resultListView;

    private View historyContainer;

    private TextView clearHistoryButton;

    private RelativeLayout resultLayout;

    /**
     * Results for the current keyword across all loaded pages. It is cleared when a new search
     * starts and appended to by the request callback.
     */
    private List<HotTypeDetail> searchResults = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the history before any view exists, so the adapter has rows as soon as it is
        // attached.
        loadRecentRecords();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when detachOldView() returns true; otherwise the contentView
        // already held is reused. Views are looked up and listeners rebound either way.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.section_search_layout, container, false);
        }
        initViews();
        bindSearchListeners();
        return contentView;
    }

    private void close() {
        // overridePendingTransition must follow finish() to apply to this exit.
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.anim_null_1000ms, R.anim.anim_right_out);
    }

    private void bindSearchListeners() {
        // Removing first keeps the same watcher from being registered twice when the view is
        // rebuilt.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.searchKey, EventKeys.inputKeywordKey, null);
                    // An empty box falls back to the hint text as the keyword, so the search
                    // action works with nothing typed. If the keyword is still empty, nothing
                    // happens, but the action is still consumed.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        keyword = (String) searchInput.getHint();
                    } else {
                        keyword = searchInput.getText().toString().trim();
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        // Saving also reopens the db file and trims it to the history limit, so
                        // this work runs off the UI thread. The keyword is captured before the
                        // thread starts.
                        final String savedKeyword = keyword;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SearchRecordModel record = new SearchRecordModel();
                                record.setRecordName(savedKeyword);
                                saveRecord(record);
                            }
                        }).start();
                        hideKeyboard();
                        // Page 1 and an emptied result list are set before the request, so the
                        // callback replaces the results rather than appending to old ones.
                        stateView.setState(StateLayout.SHOW_LOADING);
                        pageIndex = 1;
                        searchResults.clear();
                        showResultLayout();
                        searchForums(true,keyword);
                    }
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
    }


    private void initViews() {
        // Order matters here. showHistoryLayout uses resultLayout and historyContainer, which
        // initStateView and initHistoryList assign, so it has to run after them.
        initSearchBar(contentView);
        initResultList(contentView);
        initHistoryList(contentView);
        initStateView(contentView);
        focusSearchInput();
        showHistoryLayout();
    }

    private void initStateView(View v) {
        resultLayout = (RelativeLayout) v.findViewById(R.id.new_post_main_layout);
        stateView = new StateLayout(getHostActivity());
        // The loading and retry overlay sits inside resultLayout, so hiding resultLayout hides
        // that overlay as well.
        stateView.attachTo(resultLayout, this);
        emptyView = v.findViewById(R.id.empty_view);
        headerTitle = (TextView) v.findViewById(R.id.text_header_title);
        new LoadingDialog(getHostActivity());
    }

    private void initHistoryList(View v) {
        historyContainer = v.findViewById(R.id.container_keywords_history);
        clearHistoryButton = (TextView) v.findViewById(R.id.text_clear_history);
        clearHistoryButton.setOnClickListener(this);

        historyRecyclerView = (RecyclerView) v.findViewById(R.id.list_search_history);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new SearchRecordAdapter();
        historyRecyclerView.setAdapter(historyAdapter);
    }

    private void initResultList(View v) {
        resultListView = (PullToRefreshListView) v.findViewById(R.id.search_result_list);
        // Pulling down does nothing. Pulling up fetches the page held in pageIndex for the current
        // keyword, and the callback appends it.
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchForums(true, keyword);
            }
        });
        resultAdapter = new HotTypeAdapter();
        resultList = resultListView.getRefreshableView();
        resultList.setAdapter(resultAdapter);
    }

    private void loadRecentRecords() {
        // Passing true reverses the stored order for display.
        recentRecords = queryRecords(true);
    }

    private void initSearchBar(View v) {
        // Views are looked up in contentView, not in v; initViews passes contentView, so the two
        // are the same.
        backButton = (ImageView) contentView.findViewById(R.id.img_back);
        cancelButton = (TextView) contentView.findViewById(R.id.text_cancel);

        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        searchInput = (EditText) contentView.findViewById(R.id.search_input);
        clearButton = (ImageView) contentView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
    }

    private void focusSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // The keyboard request is posted 600 ms later on the main-thread handler instead of being
        // made at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 600);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit first clears an earlier no-results state by hiding emptyView and showing
            // the result container.
            emptyView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change starts a fresh page-1 search with the raw, untrimmed text. If the box is
            // emptied, the results are cleared and both the result and history panels are hidden.
            showResultLayout();
            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                keyword = searchInput.getText().toString();
                pageIndex = 1;
                searchResults.clear();
                showResultLayout();
                searchForums(true, keyword);
            } else {
                searchResults.clear();
                resultAdapter.notifyDataSetChanged();
                resultLayout.setVisibility(View.GONE);
                historyContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the box holds text.
            if (searchInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

        }
    };

    private void searchForums(boolean shouldHideKeyboard, final String searchKeyword) {
        // Builds a GET for one page. The response may be read from cache and is saved to it, and
        // it is parsed as a list of HotTypeDetail.
        ForumSectionSearchRequestModel requestModel = new ForumSectionSearchRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.sectionSearchPath);
        requestModel.setMax_id(maxId);
        requestModel.setPage(pageIndex);
        requestModel.setKeyword(searchKeyword);
        requestModel.setCount(pageSize);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setReadCache(true);
        requestConfig.setSaveMemory(false);
        requestConfig.setSaveCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnModelClass(HotTypeDetail.class);
        RequestDispatcher.request(false, 2, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Drops the response if the fragment is detached or the activity is gone or
                // finishing. This return comes before the try, so onRefreshComplete is not called
                // in that case.
                if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }

                try {
                    if (taskModel.getReturnModel() != null) {
                        List<HotTypeDetail> ret = (List<HotTypeDetail>) taskModel.getReturnModel();
                        // Page 1 replaces the list and later pages append to it. Example: the
                        // first response has 20 items, so pageIndex goes from 1 to 2 and the
                        // footer stays; a later empty page leaves pageIndex unchanged and hides
                        // the footer.
                        if (pageIndex == 1) {
                            searchResults.clear();
                        }
                        searchResults.addAll(ret);
                        if (ret != null && ret.size() > 0) {
                            ++pageIndex;
                            resultListView.setHideFooterView(false);
                        } else {
                            resultListView.setHideFooterView(true);
                        }
                        notifyResultsChanged();
                        stateView.setState(StateLayout.HIDE_STATE);
                    }
                } finally {
                    // This runs whether or not a return model arrived, so the pull-up spinner
                    // always stops here.
                    resultListView.onRefreshComplete();
                    // A result of "200" with no results at all shows the empty view in place of
                    // the list. Any other result, including null, shows the retry state.
                    if (taskModel.getResult() != null && taskModel.getResult().equals(String.valueOf(200))) {
                        if (searchResults != null && searchResults.size() <= 0) {
                            stateView.setState(StateLayout.HIDE_STATE);
                            emptyView.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                        }

                    } else {
                        stateView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }, null);
    }


    private void notifyResultsChanged() {
        resultAdapter.notifyDataSetChanged();
    }

    private void showResultLayout() {
        resultLayout.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
    }

    private void showHistoryLayout() {
        resultLayout.setVisibility(View.GONE);
        historyContainer.setVisibility(View.VISIBLE);
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently holds focus in the activity window.
        imm.hideSoftInputFromWindow(getHostActivity().getWindow().getCurrentFocus().getWindowToken(), 0);

    }

    //以下用来做历史记录的相关实现内容
    List<SearchRecordModel> allSearchRecords;

    /**
     * Largest number of history entries kept; trimHistory deletes the surplus after each save.
     */
    int maxHistorySize = 10;

    private void trimHistory() {
        // Reads the records in stored order and deletes from the front. Example: with 12 records
        // and the limit 10, diff is 2, so the records at indices 0 and 1 are removed.
        allSearchRecords = queryRecords(false);
        int diff = allSearchRecords.size() - maxHistorySize;
        if (diff > 0) {
            for (int i = 0; i < diff; ++i) {
                SearchRecordModel delModel = allSearchRecords.get(i);
                deleteRecord(delModel);
            }
        }
    }

    private void deleteRecord(final SearchRecordModel delModel) {
        // Opens the file just for this delete and closes it afterwards. The predicate matches by
        // name, so every stored record with delModel's name is removed.
        Db4oHelper db = new Db4oHelper(getRecordDbPath());
        db.open();
        db.delete(new Predicate<SearchRecordModel>() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean match(SearchRecordModel record) {
                if (record == null && record.getRecordName() == null) {
                    return true;
                }
                if (record.getRecordName().equals(delModel.getRecordName())) {
                    return true;
                }
                return false;
            }
        }, SearchRecordModel.class.getName());
        db.close();
    }

    private void saveRecord(SearchRecordModel searchModel) {
        Db4oHelper db = new Db4oHelper(getRecordDbPath());
        db.open();
        final String name = searchModel.getRecordName();
        // The predicate matches stored records with the same name, or null entries, so
        // saveOrUpdate is given a way to find an existing entry for this keyword.
        db.saveOrUpdate(searchModel, new Predicate<SearchRecordModel>() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean match(SearchRecordModel record) {
                if (record == null) {
                    return true;
                }

                if (record.getRecordName().equals(name)) {
                    return true;
                }
                return false;
            }
        }, SearchRecordModel.class.getName());
        db.close();
        // Trimming runs only after this close; queryRecords and deleteRecord each open and close
        // the file themselves.
        trimHistory();
    }

    /**
     * Opens the file, fetches every non-null record, copies them out, and closes the file.
     * descending reverses the fetched order, and the history list is loaded with it set to true.
     */
    public List<SearchRecordModel> queryRecords(boolean descending) {
        List<SearchRecordModel> results = new ArrayList<>();
        Db4oHelper db = new Db4oHelper(getRecordDbPath());
        db.open();
        List<SearchRecordModel> ret = db.query(new Predicate<SearchRecordModel>() {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean match(SearchRecordModel record) {
                if (record == null) {
                    return false;
                }
                return true;
            }

        }, new Comparator<SearchRecordModel>() {
            // Every pair ranks equal, so this comparator adds no ordering of its own.
            @Override
            public int compare(SearchRecordModel lhs, SearchRecordModel rhs) {
                return 0;
            }
        });
        // Example: fetched [a, b, c] becomes [c, b, a] when descending and stays [a, b, c]
        // otherwise.
        if (descending) {
            for (int i = ret.size() - 1; i >= 0; --i) {
                results.add(ret.get(i));
            }
        } else {
            results.addAll(ret);
        }
        db.close();
        return results;
    }

    public String getRecordDbPath() {
        return DBConstant.SEARCH_FORUM_SECTION_RECORD_NAME.getPath();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // Clearing the text first runs the watcher's empty-text branch, which hides both
                // panels. The history is then reread and shown.
                searchInput.setText("");
                recentRecords = queryRecords(true);
                historyAdapter.notifyDataSetChanged();
                showHistoryLayout();
                break;
            case R.id.img_back:
            case R.id.text_cancel:
                close();
                break;
            case R.id.text_clear_history:
                // Deletes each stored record by name on a worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (SearchRecordModel record : queryRecords(false)) {
                            deleteRecord(record);
                        }
                    }
                }).start();
                // The shown list is emptied right away on the UI thread. It does not wait for the
                // thread started above.
                recentRecords = new ArrayList<>();
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_submit:
                // Searches again with the last keyword at the current pageIndex.
                searchForums(true,keyword);
                break;
        }
    }

    class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.SearchRecordViewHolder> {

        @Override
        public void onBindViewHolder(SearchRecordViewHolder holder, int position) {
            // Rows are bound straight from recentRecords, so they show whatever list that field
            // holds when the adapter is notified.
            holder.titleView.setText(recentRecords.get(position).getRecordName());
        }

        @Override
        public SearchRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_search_history, parent, false);
            return new SearchRecordViewHolder(holderView);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list by reporting no rows.
            if (recentRecords == null) {
                return 0;
            }
            return recentRecords.size();
        }

        class SearchRecordViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public SearchRecordViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text_view_history_record);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives the row's adapter position at the time of the click.
                        int pos = getPosition();
                        SearchRecordModel model = recentRecords.get(pos);
                        // If posting is forbidden in a section, a toast shows that section's own
                        // message or a default one. The search below still runs either way.
                        if(model.isForbidPost()){
                            //提示发言受到限制
                            CenterToast centerToast=new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                            if(model.getForbidPostMsg()!=null){
                                centerToast.setMessage(model.getForbidPostMsg());
                            }else{
                                centerToast.setMessage("对不起，该版块禁止发言");
                            }
                            centerToast.show();
                        }

                        AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.searchKey, EventKeys.historyKey, null);
                        // setText fires the text watcher, which resets pageIndex to 1 and starts a
                        // search for this keyword. The explicit searchForums call below then
                        // starts another search for the same keyword.
                        outerFragment().keyword = titleView.getText().toString().trim();
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                        stateView.setState(StateLayout.SHOW_LOADING);
                        outerFragment().searchForums(true, outerFragment().keyword);
                        hideKeyboard();
                    }
                });
            }

            final SearchRecordAdapter outerAdapter() {
                return SearchRecordAdapter.this;
            }

        }
        /**
         * Gives the nested view holder a plain handle on the enclosing fragment.
         */
        final ForumSectionSearchFragment outerFragment() {
            return ForumSectionSearchFragment.this;
        }
    }


    class HotTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotTypeViewHolder holder;
            final HotTypeDetail detail = searchResults.get(position);
            // Row views are recycled. A new row stores its holder as the tag, and a reused row
            // reads the holder back from it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_post_chooser_new, null);
                holder = new HotTypeViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.text_forum_title);
                convertView.setTag(holder);
            } else {
                holder = (HotTypeViewHolder) convertView.getTag();
            }
            holder.titleView.setText(detail.getAbstitle());

            // The listener is replaced on every bind, so it always refers to the detail at this
            // row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A forbidden section only shows a toast and stays on this screen. Otherwise
                    // the choice is posted on EventBus, this screen closes, and PostTopicActivity
                    // is started with CLEAR_TOP and SINGLE_TOP, so an instance already in the task
                    // is brought to the front instead of a new one being stacked on top.
                    if(detail.isForbidPost()){
                        //提示发言受到限制
                        CenterToast centerToast=new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                        if(detail.getForbidPostMsg()!=null){
                            centerToast.setMessage(detail.getForbidPostMsg());
                        }else{
                            centerToast.setMessage("对不起，该版块禁止发言");
                        }
                        centerToast.show();
                    }else{
                        HotTypeHolder sectionHolder = new HotTypeHolder();
                        sectionHolder.setTypeDetail(detail);
                        EventBus.getDefault().post(sectionHolder);
                        close();
                        Intent it=new Intent(getHostActivity(),PostTopicActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getHostActivity().startActivity(it);

                    }


                }
            });
            return convertView;
        }

        class HotTypeViewHolder {
            TextView titleView;
        }
    }
}
