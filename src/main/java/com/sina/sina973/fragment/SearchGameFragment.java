/*
 * Drives a game search screen: a keyword typed into the search box, or picked from a stored
 * history list, goes to a paged search loader, and the results fill a pull-to-refresh list. A row
 * can be sent back over the event bus as the chosen game. Search history lives in a db4o store
 * that is written on background threads, read back reversed for display, and trimmed to pageSize
 * entries after each save. The shared fields gameList, pageIndex and keyword tie the steps
 * together: every new search clears the list and resets the page to 1 before loading, and each
 * non-empty page advances the page. Games already in the album passed in through the launching
 * intent are flagged so their add buttons stay hidden.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsFacade;
import app.search.SearchGameLoader;
import app.model.GameDetailHolder;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameResultActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.dbmodel.SearchRecordModel;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RecommendGameRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SearchGameListModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for the back, result, clear, clear-history and submit views, and
 * for the state layout's retry view, so onClick dispatches on the view id.
 */
public class SearchGameFragment extends BaseContentFragment implements
        View.OnClickListener {
    private ListView listView;
    private GameListAdapter gameAdapter;
    private TextView submitButton;
    private SearchRecordAdapter recordAdapter;
    private PullToRefreshListView pullListView;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView resultButton;
    private RecyclerView recordRecycler;
    private StateLayout statusHelper;
    private TextView noResultText;
    private View resultLayout;
    private RelativeLayout hintLayout;
    private View recordLayout;
    private TextView clearRecordsButton;
    private ImageView backButton;

    /**
     * Games already in the album, read from the launching intent and never null after
     * readIntentData. Each page of results is compared against them by absId, and the list is also
     * handed on to GameResultActivity.
     */
    private ArrayList<EvreFenGameDetailModel> albumGames;

    /**
     * Next page to request; while it is 1, the next response replaces gameList instead of
     * appending to it.
     */
    private int pageIndex = 1;

    /**
     * Tag filter sent with every search; nothing in this class assigns it, so it stays empty.
     */
    private String gameTag = "";

    /**
     * Last submitted search text, trimmed; paging, retry, the submit request and the no-result
     * message all reuse it.
     */
    private String keyword;

    /**
     * Created with the fragment, so posted runnables run on that thread; it hands the history
     * reload back from the worker thread and delays the keyboard.
     */
    private Handler handler = new Handler();

    private LoadingDialog loadingDialog;

    /**
     * Backing list of GameListAdapter; cleared on each new search and extended page by page.
     */
    private List<EvreFenGameDetailModel> gameList = new ArrayList<EvreFenGameDetailModel>();
    /**
     * Backing list of SearchRecordAdapter; loadRecords replaces it wholesale rather than editing
     * it, so the adapter must be notified after each swap.
     */
    private List<SearchRecordModel> recordList = new ArrayList<SearchRecordModel>();

    /**
     * beforeTextChanged and onTextChanged fire on every change, including setText calls from the
     * clear button and history rows, so those paths always leave history hidden and the hint area
     * shown until they show history again.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (searchInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Any edit removes the no-result panel left by the previous search.
            resultLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Typing hides the history list in favour of the hint area.
            showHintLayout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the album list and reversed history are ready when
        // onCreateView calls refreshRecordVisibility.
        readIntentData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView reports false, the view inflated earlier is returned as is and none
        // of the setup below runs again, so listeners are not attached twice.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_search_game, container, false);
        // initViews must come first: it creates recordAdapter and the layouts that
        // refreshRecordVisibility touches.
        initViews(contentView);
        bindSearchInput();
        requestSearchFocus();
        refreshRecordVisibility();
        return contentView;
    }

    /**
     * For each album game, sets isAlreadyAdd to 1 on the first result with the same absId; getView
     * reads this flag to hide the add button. For example, album ids {7} against results {5, 7}
     * mark only the second row. With an empty album nothing changes, and the cost is album size
     * times page size.
     */
    private void markAlreadyAdded(List<EvreFenGameDetailModel> list) {
        if (albumGames != null && albumGames.size() > 0) {
            for (EvreFenGameDetailModel model : albumGames) {
                for (EvreFenGameDetailModel source : list) {
                    if (model.getAbsId().equals(source.getAbsId())) {
                        source.setIsAlreadyAdd(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Used while typing and at the start of a search: the hint/status area replaces history.
     */
    private void showHintLayout() {
        hintLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
    }

    /**
     * Shows history instead of the hint whenever any records are loaded, so callers must assign
     * recordList before calling.
     */
    private void refreshRecordVisibility() {
        if (recordList != null && recordList.size() > 0) {
            hintLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            recordAdapter.notifyDataSetChanged();
        } else {
            hintLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
        }
    }

    // Deletes the oldest records so that at most pageSize remain
    private void trimRecordHistory() {
        // Reads the unreversed order and deletes its first size-minus-pageSize entries; for
        // example, 13 stored records with pageSize 10 delete the first three. Each deletion
        // reopens the store through deleteRecord, and it matches by name, so every record sharing
        // that name goes too.
        allRecords = loadRecords(false);
        int trimCount = allRecords.size() - pageSize;
        if (trimCount > 0) {
            for (int i = 0; i < trimCount; i++) {
                deleteRecord(allRecords.get(i));
            }
        }
    }

    /**
     * Opens its own helper on the shared store path and removes the records whose name equals
     * delModel's. Both the history trim and clear-all call it from worker threads.
     */
    private void deleteRecord(final SearchRecordModel delModel) {
        Db4oHelper dbHelper = new Db4oHelper(getDbPath());
        dbHelper.open();
        Predicate<SearchRecordModel> predicate = new Predicate<SearchRecordModel>() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean match(SearchRecordModel model) {
                if (model == null && model.getRecordName() == null) {
                    return true;
                } else if (model.getRecordName().equals(delModel.getRecordName())) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        dbHelper.delete(predicate, SearchRecordModel.class.getName());
        dbHelper.close();
    }

    /**
     * Scratch list filled by trimRecordHistory.
     */
    List<SearchRecordModel> allRecords;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_back:
                finishAndHideKeyboard();
                break;
            case R.id.txt_search_game_result:
                // Passes the album list under the same extra key this fragment reads, and launches
                // with request code 1973, which onActivityResult checks.
                Intent intent = new Intent(getActivity(), GameResultActivity.class);

                intent.putExtra("gameLabelId", "5");
                intent.putExtra("gameId", "3");
                intent.putExtra("album_content_game_data", albumGames);
                getActivity().startActivityForResult(intent, 1973);
                break;
            case R.id.xtv_search_game_clear:
                // setText("") fires the text watcher first, which hides history; reloading the
                // records afterwards lets refreshRecordVisibility show it again if any remain.
                searchInput.setText("");
                recordList = loadRecords(true);
                refreshRecordVisibility();
                break;
            case R.id.txt_search_game_clear:
                // Store access runs off the UI thread; only the reload and the adapter
                // notification are posted back through handler, because adapter views must change
                // on the UI thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (SearchRecordModel record : loadRecords(false)) {
                            deleteRecord(record);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recordList = loadRecords(true);
                                recordAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
                break;
            case R.id.view_status_retry:
                // Retries with the current pageIndex and keyword, so a failed later page is
                // requested again rather than page 1.
                loadSearchResults(true, keyword);
                break;

            case R.id.txt_search_game_submit:
                // The dialog is shown before the request, and every branch of the callback
                // dismisses it.
                loadingDialog.setMessage("正在提交！");
                loadingDialog.showWithCallback();
                submitGame();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current keyword, with the signed-in user's guid, token and deadline, to
     * ApiUrls.otherGameSavePath. It is an asynchronous GET with caching and retries off and the
     * long timeout.
     */
    private void submitGame() {
        RecommendGameRequestModel requestModel = new RecommendGameRequestModel(
                ApiUrls.appApiBaseUrl, ApiUrls.otherGameSavePath);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setAsync(true);
        config.setTimeout(ApiUrls.longTimeout);
        config.setCacheEnabled(false);
        config.setRetryEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestModel.setGame(keyword);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestDispatcher.sendRequest(true, 2, requestModel, config,
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel model) {
                        // If the fragment has left, the callback only closes the dialog and
                        // returns, so no toast is built against a missing activity.
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            loadingDialog.dismiss();
                            return;
                        }
                        if (model == null) {
                            loadingDialog.dismiss();
                            return;
                        } else {
                            loadingDialog.dismiss();
                            // Only a result of "200", compared ignoring case, shows the server's
                            // message; other results close the dialog silently.
                            if (model.getResult().equalsIgnoreCase(String.valueOf(200))) {
                                CenterToast mToast = new CenterToast(
                                        getActivity());
                                mToast.setMessage(model.getMessage());
                                mToast.show();
                            }
                        }
                    }
                }, null);
    }

    private void notifyGameListChanged() {
        gameAdapter.notifyDataSetChanged();
    }


    /**
     * Asks SearchGameLoader for page pageIndex of keyword under gameTag; the callback merges that
     * page into gameList and picks which panel shows.
     */
    private void loadSearchResults(Boolean showLoading, String keyword) {
        SearchGameLoader.searchGames(keyword, pageIndex, gameTag, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Responses that arrive after the fragment has left are dropped without touching
                // any views.
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    if (taskModel.getReturnModel() != null) {
                        SearchGameListModel model = (SearchGameListModel) taskModel.getReturnModel();
                        List<EvreFenGameDetailModel> list = model.getList();
                        if (list == null) {
                            list = new ArrayList<EvreFenGameDetailModel>();
                        }

                        // Flags are set before the rows join gameList, so the first render already
                        // hides the matching add buttons.
                        markAlreadyAdded(list);

                        // A pageIndex of 1 means this is the first page of a new search, so the
                        // old results are replaced.
                        if (pageIndex == 1) {
                            gameList.clear();
                        }
                        gameList.addAll(list);

                        // A non-empty page advances pageIndex and keeps the footer for pulling up
                        // more; an empty page hides the footer. For example, pages 1 and 2 with
                        // rows followed by an empty page 3 leave pageIndex at 3.
                        if (list != null && list.size() > 0) {
                            pageIndex++;
                            pullListView.setHideFooterView(false);
                        } else {
                            pullListView.setHideFooterView(true);
                        }
                        notifyGameListChanged();
                        statusHelper.setState(StateLayout.HIDE_STATE);
                    }
                } finally {
                    // Inside finally, so the refresh indicator stops even if handling the page
                    // throws.
                    pullListView.onRefreshComplete();
                    // Any result other than "200", including null, switches to the retry state.
                    // With "200" and no rows at all, the no-result panel replaces the hint.
                    if (taskModel.getResult() != null && taskModel.getResult().equals(String.valueOf(200))) {
                        if (gameList != null && gameList.size() <= 0) {
                            statusHelper.setState(StateLayout.HIDE_STATE);
                            resultLayout.setVisibility(View.VISIBLE);
                            hintLayout.setVisibility(View.GONE);
                            // Colours characters from index 6 up to keyword length plus 8 of the
                            // formatted message; for keyword "abc" that is indices 6 to 11.
                            SpannableStringBuilder builder = DisplayUtils
                                    .createColorText(
                                            String.format(getResources()
                                                    .getString(R.string.search_no_result_keyword),
                                                    SearchGameFragment.this.keyword),
                                            6,
                                            SearchGameFragment.this.keyword.length() + 8,
                                            getResources().getColor(R.color.font_color_dig_blue));
                            noResultText.setText(builder);
                        }
                    } else {
                        statusHelper.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        });
    }

    /**
     * initTopBar looks up views in contentView rather than its parameter; the two are the same
     * view here because onCreateView assigns contentView before calling this.
     */
    private void initViews(View view) {
        initTopBar(view);
        initPullList(view);
        initRecordList(view);
        initStatusViews(view);
    }

    private void initTopBar(View view) {
        resultButton = (ImageView) contentView
                .findViewById(R.id.txt_search_game_result);
        resultButton.setOnClickListener(this);

        backButton = (ImageView) contentView
                .findViewById(R.id.fragment_back);
        backButton.setOnClickListener(this);

        searchInput = (EditText) contentView.findViewById(R.id.edt_search_game);

        clearButton = (ImageView) contentView
                .findViewById(R.id.xtv_search_game_clear);
        clearButton.setOnClickListener(this);
    }

    private void initRecordList(View view) {
        recordLayout = view.findViewById(R.id.view_search_records_container);

        clearRecordsButton = (TextView) view
                .findViewById(R.id.txt_search_game_clear);
        clearRecordsButton.setOnClickListener(this);

        recordRecycler = (RecyclerView) view
                .findViewById(R.id.view_search_records);

        // History entries stack as a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        recordRecycler.setLayoutManager(linearLayoutManager);
        recordAdapter = new SearchRecordAdapter();
        recordRecycler.setAdapter(recordAdapter);

    }

    private void initStatusViews(View view) {
        hintLayout = (RelativeLayout) view
                .findViewById(R.id.search_game_hint_layout);

        // The state layout is attached over the hint area with this fragment as listener; onClick
        // answers view_status_retry by reloading the current page.
        statusHelper = new StateLayout(getActivity());
        statusHelper.attachTo(hintLayout, this);

        resultLayout = view.findViewById(R.id.search_game_result_layout);

        noResultText = (TextView) view
                .findViewById(R.id.txt_search_game_no_result);

        submitButton = (TextView) view
                .findViewById(R.id.txt_search_game_submit);
        submitButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Largest number of history records kept after each save; trimRecordHistory deletes the
     * surplus.
     */
    int pageSize = 10;

    private void requestSearchFocus() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // The keyboard is requested 600 ms after focus rather than at once, using the input method
        // manager from the input's own context.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }

        }, 600);
    }

    private void initPullList(View mView) {
        pullListView = (PullToRefreshListView) mView
                .findViewById(R.id.lv_search_result);
        // Only pulling up loads anything: it fetches the next page for the current keyword.
        // Pulling down does nothing.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadSearchResults(true, keyword);

            }

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        gameAdapter = new GameListAdapter();
        listView = pullListView.getRefreshableView();
        listView.setAdapter(gameAdapter);
    }

    private void bindSearchInput() {
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(),
                            EventKeys.searchKey,
                            EventKeys.inputKeywordKey, null);
                    // An empty or blank box consumes the action and starts no search.
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        return true;
                    }
                    // The trimmed text becomes keyword and is saved to history on a worker thread.
                    // Meanwhile the UI switches to loading, clears the old rows and restarts at
                    // page 1 before requesting.
                    keyword = searchInput.getText().toString().trim();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            SearchRecordModel model = new SearchRecordModel();
                            model.setRecordName(keyword);
                            saveSearchRecord(model);
                        }
                    }).start();
                    hideSoftKeyboard();
                    statusHelper.setState(StateLayout.SHOW_LOADING);
                    gameList.clear();
                    showHintLayout();
                    // pageIndex must be 1 before loadSearchResults, so the callback replaces
                    // results rather than appending.
                    pageIndex = 1;
                    loadSearchResults(true, keyword);

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Closes the host activity with a slide-out animation, then hides the keyboard.
     */
    private void finishAndHideKeyboard() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_no,
                R.anim.anim_horizontal_out_to_right);
        hideSoftKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 1973 used when launching the result screen; a successful result closes this
        // screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == 1973) {
            getActivity().finish();
            hideSoftKeyboard();
        }
    }

    /**
     * Takes the window token from the window's currently focused view.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus()
                .getWindowToken(), 0);
    }

    /**
     * An absent album extra becomes an empty list, so markAlreadyAdded and the result launch never
     * see null. History is then loaded reversed for display.
     */
    private void readIntentData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            albumGames = (ArrayList<EvreFenGameDetailModel>) intent
                    .getExtras().get("album_content_game_data");
        }
        if (albumGames == null) {
            albumGames = new ArrayList<EvreFenGameDetailModel>();
        }
        recordList = loadRecords(true);
    }

    /**
     * Saves with a predicate that selects stored records of the same name, or null entries, then
     * closes the store and trims so at most pageSize records remain. Called from a worker thread
     * after a keyboard search.
     */
    private void saveSearchRecord(SearchRecordModel model) {
        Db4oHelper dbHelper = new Db4oHelper(getDbPath());
        dbHelper.open();
        final String name = model.getRecordName();
        Predicate<SearchRecordModel> predicate = new Predicate<SearchRecordModel>() {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean match(SearchRecordModel other) {
                if (other == null) {
                    return true;
                }
                if (other.getRecordName().equals(name)) {
                    return true;
                }
                return false;
            }
        };
        dbHelper.saveOrUpdate(model, predicate,
                SearchRecordModel.class.getName());
        dbHelper.close();
        trimRecordHistory();
    }

    /**
     * Returns every non-null stored record in a new list, and closes the store only after copying.
     * The comparator returns 0 for every pair, so it imposes no order of its own, and reverse
     * copies the query's order back to front. Display uses true; trimming and clear-all use false.
     */
    public List<SearchRecordModel> loadRecords(boolean reverse) {
        List<SearchRecordModel> modelList = new ArrayList<SearchRecordModel>();
        Db4oHelper dbHelper = new Db4oHelper(getDbPath());
        dbHelper.open();
        List<SearchRecordModel> list = dbHelper.query(
                new Predicate<SearchRecordModel>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(SearchRecordModel model) {
                        if (model != null) {
                            return true;
                        }
                        return false;
                    }
                }, new Comparator<SearchRecordModel>() {

                    @Override
                    public int compare(SearchRecordModel first,
                                       SearchRecordModel second) {
                        return 0;
                    }
                });
        if (reverse) {
            for (int i = list.size() - 1; i >= 0; i--) {
                modelList.add(list.get(i));
            }
        } else {
            modelList.addAll(list);
        }
        dbHelper.close();

        return modelList;
    }

    /**
     * Single store path shared by every open in this class.
     */
    public String getDbPath() {
        return DBConstant.SEARCH_GAME_RECORD_NAME.getPath();
    }

    /**
     * Renders recordList as one text row per record; tapping a row reruns that search.
     */
    class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.RecordViewHolder> {

        class RecordViewHolder extends RecyclerView.ViewHolder {

            TextView recordText;

            public RecordViewHolder(View itemView) {
                super(itemView);
                recordText = (TextView) itemView
                        .findViewById(R.id.txt_search_record_text);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(),
                                EventKeys.searchKey,
                                EventKeys.historyKey, null);
                        // setText fires the text watcher, which hides history and shows the hint
                        // area. The cursor then goes after the last character, for example index 3
                        // for "abc".
                        keyword = recordText.getText().toString().trim();
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                        statusHelper.setState(StateLayout.SHOW_LOADING);
                        // Same reset as a keyboard search, but this path saves no new history
                        // record.
                        gameList.clear();
                        pageIndex = 1;
                        loadSearchResults(true, keyword);
                        hideSoftKeyboard();
                    }
                });
            }

        }

        @Override
        public SearchRecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View hintView = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_search_record, parent, false);
            return new RecordViewHolder(hintView);
        }

        @Override
        public void onBindViewHolder(SearchRecordAdapter.RecordViewHolder holder, int position) {
            holder.recordText.setText(recordList.get(position).getRecordName());
        }

        @Override
        public int getItemCount() {
            if (recordList == null) {
                return 0;
            }
            return recordList.size();
        }

    }

    /**
     * Rows come straight from gameList by position, and positions double as item ids.
     */
    class GameListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gameList.size();
        }

        @Override
        public Object getItem(int position) {
            return gameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvreFenGameDetailModel game = gameList.get(position);
            GameViewHolder viewHolder;
            // Rows are recycled: a new row stores its views in a GameViewHolder as its tag, and a
            // reused row reads them back, so the code below must reset every field it shows.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_search_list, null);
                viewHolder = new GameViewHolder();
                viewHolder.posterImage = (ColorSimpleDraweeView) convertView
                        .findViewById(R.id.item_search_list_icon);
                viewHolder.titleText = (TextView) convertView
                        .findViewById(R.id.item_search_list_name_text);
                viewHolder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.item_search_list_score);
                viewHolder.priceText = (TextView) convertView
                        .findViewById(R.id.item_search_list_price);
                viewHolder.tagLayout = (SingelLineLayout) convertView
                        .findViewById(R.id.item_search_list_tag_layout);
                viewHolder.scoreText = (TextView) convertView
                        .findViewById(R.id.item_search_list_score_text);
                viewHolder.promotImage = (ImageView) convertView.findViewById(R.id.item_search_list_promot_img);
                viewHolder.addButton = (TextView) convertView.findViewById(R.id.item_search_list_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GameViewHolder) convertView.getTag();
            }

            if (game != null) {
                // Promotion values 1, 2 and 3 show the marker; any other value hides it.
                if (game.getPromot() == 1
                        || game.getPromot() == 2
                        || game.getPromot() == 3) {
                    viewHolder.promotImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.promotImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(game.getAbsImage())) {
                    viewHolder.posterImage.loadImageWithPlaceholder(game.getAbsImage(), viewHolder.posterImage, false);
                } else {
                    String uri = String.format("res://%s/%d", AppContext.getInstance().getContext().getPackageName(), R.mipmap.default_image);
                    viewHolder.posterImage.loadImageWithPlaceholder(uri, viewHolder.posterImage, false);
                }
                if (game.getAbstitle() != null) {
                    viewHolder.titleText.setText(game.getAbstitle());
                } else {
                    viewHolder.titleText.setText("");
                }
                if (game.getStat() != null) {
                    if (game.getStat().getScore() != null) {
                        try {
                            // The formatted score is parsed, and a score above 0 maps to stars by
                            // dividing by 10 and multiplying by 5, so 8.6 gives 4.3. A score of 0
                            // or less falls back to primScore with the same mapping. If that is
                            // also 0 or less, the bar hides and the fallback text shows, and parse
                            // failures are printed and leave the row as it was.
                            float score = Float
                                    .parseFloat(MiscUtils.formatScore(game
                                            .getStat().getScore()));
                            if (score > 0) {
                                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                                viewHolder.ratingBar
                                        .setRating(score / 10 * 5);
                                viewHolder.scoreText.setText(score + "");
                            } else {
                                if (game.getStat().getPrimScore() != null) {
                                    String primScore = game.getStat().getPrimScore();
                                    try {
                                        float newScore = Float.parseFloat(MiscUtils.formatScore(primScore));
                                        if (newScore > 0) {
                                            viewHolder.ratingBar.setVisibility(View.VISIBLE);
                                            viewHolder.scoreText.setText(newScore + "");
                                            viewHolder.ratingBar.setRating(newScore / 10 * 5);
                                        } else {
                                            viewHolder.ratingBar.setVisibility(View.GONE);
                                            viewHolder.scoreText.setText("评分过少");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleared first because a recycled row may still hold the previous game's tags.
                viewHolder.tagLayout.removeAllViews();

                // Platform 1 or 2 each adds one gray label ahead of the game's own tags; any other
                // value adds none.
                if (game.getPlatform() == 1) {
                    TextView tag = new TextView(getActivity());
                    tag.setText("仅Android");
                    tag.setPadding(16, 6, 16, 6);
                    tag.setTextColor(Color.parseColor("#919191"));
                    tag.setTextSize(11);
                    tag.setBackgroundResource(R.drawable.shape_round_corner_tag_bg_gray);
                    viewHolder.tagLayout.addView(tag);
                } else if (game.getPlatform() == 2) {
                    TextView tag = new TextView(getActivity());
                    tag.setText("仅IOS");
                    tag.setPadding(16, 6, 16, 6);
                    tag.setTextColor(Color.parseColor("#919191"));
                    tag.setTextSize(11);
                    tag.setBackgroundResource(R.drawable.shape_round_corner_tag_bg_gray);
                    viewHolder.tagLayout.addView(tag);
                }
                if (game.getTags() != null) {
                    for (int i = 0; i < game.getTags().size(); i++) {

                        TextView tag = new TextView(getActivity());
                        tag.setText(game.getTags().get(i).getValue());
                        tag.setPadding(16, 6, 16, 6);
                        tag.setTextSize(11);
                        tag.setTextColor(Color.parseColor("#919191"));
                        tag.setBackgroundResource(R.drawable.shape_round_corner_tag_bg_gray);
                        viewHolder.tagLayout.addView(tag);

                        // The cast requires the tag layout to give its children
                        // RelativeLayout.LayoutParams; each tag then gets a left margin of 10.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) tag.getLayoutParams();
                        layoutParams.leftMargin = 10;
                        tag.setLayoutParams(layoutParams);
                    }
                    if (viewHolder.tagLayout.getChildCount() == 0) {
                        viewHolder.tagLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.tagLayout.setVisibility(View.VISIBLE);
                    }
                }

                if (!TextUtils.isEmpty(game.getPrice())) {
                    viewHolder.priceText.setText(game.getPrice());
                } else {
                    viewHolder.priceText.setText("");
                }
            }

            // An isAlreadyAdd of 0 shows the add button; any other value, such as the 1 set by
            // markAlreadyAdded, hides it.
            if (game.getIsAlreadyAdd() == 0) {
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh model carries the row's id, image, title, buy address, platform,
                        // stat and tags, but not its price or promotion. It is posted in a
                        // GameDetailHolder on the default event bus, and then the screen closes.
                        GameDetailHolder holder = new GameDetailHolder();
                        EvreFenGameDetailModel model = new EvreFenGameDetailModel();
                        model.setAbsId(game.getAbsId());
                        model.setAbsImage(game.getAbsImage());
                        model.setAbstitle(game.getAbstitle());
                        model.setBuyAddress(game.getBuyAddress());
                        model.setPlatform(game.getPlatform());
                        model.setStat(game.getStat());
                        model.setTags(game.getTags());
                        holder.setGameDetail(model);
                        EventBus.getDefault().post(holder);
                        finishAndHideKeyboard();
                    }
                });
            } else {
                viewHolder.addButton.setVisibility(View.GONE);

            }

            return convertView;
        }

        /**
         * Cached row views, so findViewById runs only once per inflated row.
         */
        class GameViewHolder {
            ColorSimpleDraweeView posterImage;
            TextView titleText;
            RatingBar ratingBar;
            TextView scoreText;
            TextView priceText;
            SingelLineLayout tagLayout;
            ImageView promotImage;
            TextView addButton;
        }
    }
}
