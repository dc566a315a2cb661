/*
 * Runs a search screen that swaps child fragments in one container: search history with hot tags
 * when the input is empty, and results once a keyword is submitted. A keyword comes from the IME
 * search action, a history entry or a hot tag. Each of these sets searchFromType, shows the
 * results, and adds the keyword to the db4o search-history database through saveOrUpdate. A
 * recommend request, cached in its own db4o file, supplies the hot tags that onResponse passes to
 * the history fragment. Child fragments are committed with commitAllowingStateLoss and their
 * fields are cleared on removal, so the next show builds a new one.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.dbmodel.SearchRecordModel;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.SearchRecommendRequestModel;
import com.sina.sina973.returnmodel.SearchRecommendModel;

import app.switchconfig.SwitchConfigManager;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
        SearchRecordFragment.OnRecordClickListener, ResponseCallback {
    private TextView cancelButton;

    private EditText searchInput;
    private ImageView clearButton;

    private Handler handler = new Handler();

    /**
     * Read from the "search_type" intent extra and passed to new result fragments. initViews may
     * force it to 0, and setSearchType may change it later.
     */
    private int searchType = 0;

    private SearchResultFragment resultFragment;

    /**
     * Intent-supplied keyword, used as the input hint. An empty input submitted from the keyboard
     * searches this keyword.
     */
    private String searchName;

    private SearchRecordFragment recordFragment;

    /**
     * How the current search started, passed to the result fragment: 0 typed, 1 hot tag, 2 history
     * entry.
     */
    private int searchFromType = 0;

    private SearchSuggestFragment suggestFragment;

    private boolean searchAlbumUser = false;

    /**
     * Latest hot tags from the recommend request, replaced as a whole on each non-null response.
     */
    private ArrayList<String> recommendList = new ArrayList<String>();

    /**
     * Trimmed text before and after each edit, compared so that whitespace-only edits do not
     * reopen the history.
     */
    private String textBefore;

    private String textAfter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType =
                getActivity().getIntent().getIntExtra(
                        "search_type", 0);
        searchName =
                getActivity().getIntent().getStringExtra(
                        "search_name");
        searchAlbumUser =
                getActivity().getIntent().getBooleanExtra(
                        "is_search_album_user", false);
    }

    private void hideRecordFragment() {
        // Nothing is done while the activity is missing or finishing. The field is nulled even
        // though the commit is allowed to lose state, so later calls see the fragment as gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        if (recordFragment != null) {
            transaction.remove(recordFragment);
            recordFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideResultFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        if (resultFragment != null) {
            transaction.remove(resultFragment);
            resultFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideSuggestFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        if (suggestFragment != null) {
            transaction.remove(suggestFragment);
            suggestFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        cancelButton = (TextView) contentView
                .findViewById(2131296558);
        cancelButton.setOnClickListener(this);
        searchInput = (EditText) contentView
                .findViewById(2131298116);
        searchInput.setHint("搜索游戏名称");
        // When the gift_show_tag switch is 0, a string resource becomes the hint and searchType
        // falls back to 0 unless it is 2. A non-null searchName then overrides either hint.
        if (SwitchConfigManager.getSwitchConfig(getActivity()).getGift_show_tag() == 0) {
            searchInput.setHint(getResources().getString(2131624221));
            if (searchType != 2) {
                searchType = 0;
            }
        }
        if (searchName != null) {
            searchInput.setHint(searchName);
        }
        clearButton = (ImageView) contentView
                .findViewById(2131298113);
        clearButton.setOnClickListener(this);

    }

    private void bindListeners() {
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = null;
                    // An empty input searches the "search_name" hint, so that hint can be submitted
                    // without typing.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        keyword = searchName;
                    } else {
                        keyword = searchInput.getText().toString().trim();
                    }
                    // A blank keyword with no searchName submits nothing, yet the action is still
                    // reported as handled.
                    if (!TextUtils.isEmpty(keyword)) {
                        final String k = keyword;
                        // The history record is written to db4o on a new thread, so the results
                        // are shown without waiting for the write.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                addSearchRecord(k);
                            }
                        }).start();
                        searchFromType = 0;
                        showResultFragment(keyword);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false lets the EditText handle the touch as usual after the history is
                // shown for an empty input.
                showRecordIfEmpty();
                return false;
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the input has text.
            if (searchInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            textBefore = s.toString().trim();
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            textAfter = s.toString().trim();
            // For example, deleting the last character changes "a" to "", so the history is shown
            // again; adding a trailing space leaves the trimmed text the same and does nothing.
            if (!textAfter.equals(textBefore)) {
                showRecordIfEmpty();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (detachOldView()) {
            contentView =
                    inflater.inflate(2131493480,
                            container, false);
            // Views must exist before listeners are bound. showRecordIfEmpty then puts the history
            // fragment in place at once, because the input starts empty.
            initViews();
            bindListeners();
            requestRecommend();
            showRecordIfEmpty();
            focusInput();
        }
        return contentView;
    }

    private void focusInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        // The input is focused first, and the keyboard is asked for 600 ms later through the
        // shared handler.
        searchInput.requestFocus();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) searchInput
                                .getContext()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 600);

    }

    private void showResultFragment(String searchName) {
        // The keyboard is hidden through the activity's current focus before the results are
        // shown.
        hideSuggestFragment();
        InputMethodManager imm =
                (InputMethodManager) getActivity()
                        .getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        FragmentManager fm =
                getChildFragmentManager();
        FragmentTransaction fragmentTransaction =
                fm.beginTransaction();
        // If a tagged result fragment is already showing, it only gets the new keyword, so its
        // arguments, including searchType and searchFromType, stay as first set.
        if (fm.findFragmentByTag("search_result") != null
                && resultFragment != null) {
            resultFragment.updateKeyword(searchName);
            return;
        }
        if (resultFragment == null) {
            resultFragment =
                    new SearchResultFragment();
        }

        // A new or reused result fragment gets fresh arguments holding the keyword, the search
        // type and how the search started. It then replaces whatever fills the container, for
        // example the history fragment.
        Bundle data = new Bundle();
        data.putString("search_name", searchName);
        data.putInt("search_type", searchType);
        data.putInt("search_from_type", searchFromType);
        resultFragment.setArguments(data);
        resultFragment.setSearchFragment(this);

        fragmentTransaction.replace(
                2131296828, resultFragment,
                "search_result");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showRecordFragment() {
        // The suggest and result fragments are removed first. Because resultFragment is nulled,
        // the next search builds a new result fragment.
        hideSuggestFragment();
        hideResultFragment();
        FragmentManager fm =
                getChildFragmentManager();
        FragmentTransaction fragmentTransaction =
                fm.beginTransaction();
        // The history fragment is created once with this fragment as its listener, and it is
        // skipped when it is already attached under its tag.
        if (fm.findFragmentByTag("search_record") != null
                && recordFragment != null) {
            return;
        }

        if (recordFragment == null) {
            recordFragment =
                    new SearchRecordFragment();
            recordFragment.setRecordClickListener(this);
        }
        fragmentTransaction.replace(
                2131296828, recordFragment,
                "search_record");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showRecordIfEmpty() {
        // Any exception here is printed and ignored, including a null input before the views are
        // built.
        try {
            String keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showRecordFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel removes all child fragments, finishes with the given transition, and hides
            // the keyboard when a view still has focus.
            case 2131296558:
                if (getActivity() == null) {
                    return;
                }
                hideRecordFragment();
                hideResultFragment();
                hideSuggestFragment();
                getActivity().finish();
                getActivity().overridePendingTransition(
                        2130772008,
                        2130772009);
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity()
                                    .getSystemService(
                                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 2131298113:
                // Clearing the text fires the text watcher. The direct call below also shows the
                // history if the text had no changes to report.
                searchInput.setText("");
                showRecordIfEmpty();
                break;
        }
    }

    private void requestRecommend() {
        RequestConfig requestConfig =
                new RequestConfig();

        requestConfig.setHttpType(
                HttpTypeEnum.get);
        // The recommend list uses the cache with expiry checking against ApiUrls.cacheExpireTime
        // and saves fresh results.
        requestConfig.setReadCache(true);
        requestConfig.setCheckExpire(true);
        requestConfig.setSaveCache(true);
        requestConfig.setExpireTime(
                ApiUrls.cacheExpireTime);
        requestConfig.setReturnDataClassType(
                ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(
                SearchRecommendModel.class);

        RequestCallback requestCallback =
                new RequestCallback() {

                    @Override
                    public void writeCache(TaskModel taskModel) {

                        // The recommend database is emptied only when the task reports page 1. A
                        // non-empty model is then stored.
                        if (taskModel.getPage() == 1) {
                            Db4oHelper db =
                                    new Db4oHelper(
                                            DBConstant.SEARCH_RECOMMEND_LIST
                                                    .getPath());
                            db.open();
                            db.clear();
                            db.close();
                        }
                        SearchRecommendModel model =
                                (SearchRecommendModel) taskModel
                                        .getReturnModel();
                        if (model != null
                                && model.getList() != null
                                && model.getList().size() > 0) {
                            saveRecommend(model);
                        }
                        LogUtils.e("engine", "save db sucess");
                    }

                    @Override
                    public void readCache(TaskModel taskModel) {

                        // The cached value is the first stored model, or null when the database is
                        // empty.
                        taskModel
                                .setReturnModel(loadRecommendFromDb());
                        LogUtils.e("engine", "get db sucess");
                    }

                };
        SearchRecommendRequestModel searchRecommendRequestModel =
                new SearchRecommendRequestModel(
                        ApiUrls.v3ApiBaseUrl,
                        "app/search/searchRecommend");
        // This request passes page 2 to the dispatcher, without a progress dialog, and the result
        // goes to this fragment's onResponse.
        RequestDispatcher.request(false, 2,
                searchRecommendRequestModel, requestConfig,
                SearchFragment.this, requestCallback);
    }

    public SearchRecommendModel loadRecommendFromDb() {
        Db4oHelper db =
                new Db4oHelper(
                        DBConstant.SEARCH_RECOMMEND_LIST
                                .getPath());
        db.open();
        List<SearchRecommendModel> recordList =
                db.query(new Predicate<SearchRecommendModel>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(
                            SearchRecommendModel arg0) {
                        return true;
                    }
                }, null);
        SearchRecommendModel ret = null;
        if (recordList != null && recordList.size() > 0) {
            ret = recordList.get(0);
        }
        db.close();
        return ret;
    }

    private void saveRecommend(SearchRecommendModel model) {
        Db4oHelper db =
                new Db4oHelper(
                        DBConstant.SEARCH_RECOMMEND_LIST
                                .getPath());
        db.open();
        db.save(
                model,
                new com.db4o.query.Predicate<SearchRecommendModel>() {
                    @Override
                    public boolean match(
                            SearchRecommendModel searchRecommendModel) {
                        return false;
                    }
                });
        db.close();
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        // A null return model leaves the current tags in place. Tags go to the history fragment
        // only if it exists at that moment.
        if (taskModel.getReturnModel() != null) {
            SearchRecommendModel model =
                    (SearchRecommendModel) taskModel.getReturnModel();
            recommendList.clear();
            if (model.getList() != null) {
                recommendList.addAll(model.getList());
            }
            if (recordFragment != null) {
                recordFragment.setHotTags(recommendList);
            }
        }
    }

    public String getSearchRecordDbPath() {
        return DBConstant.SEARCH_RECORD_DB_NAME.getPath();
    }

    /**
     * Wraps the keyword in a new SearchRecordModel. The database is opened and closed on each
     * call, on whichever thread calls it.
     */
    private void addSearchRecord(String recordName) {
        SearchRecordModel model = new SearchRecordModel();
        model.setRecordName(recordName);
        saveSearchRecord(model);
    }

    private void saveSearchRecord(SearchRecordModel searchRecordModel) {
        Db4oHelper db = new Db4oHelper(getSearchRecordDbPath());
        db.open();
        final String name = searchRecordModel.getRecordName();
        // The predicate matches a stored record with the same name, or a null entry, which
        // saveOrUpdate uses to find an existing entry for the keyword.
        db.saveOrUpdate(searchRecordModel, new com.db4o.query.Predicate<SearchRecordModel>() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean match(SearchRecordModel model) {
                if (model == null) {
                    return true;
                }
                if (model.getRecordName().equals(name)) {
                    return true;
                }
                return false;
            }
        }, SearchRecordModel.class.getName());
        db.close();
    }


    @Override
    public void onRecordClick(SearchRecordModel data) {
        // History entries with no name are ignored. A clicked entry is searched again with
        // searchFromType 2 and is not saved again.
        if (data == null
                || TextUtils.isEmpty(data.getRecordName())) {
            return;
        }
        setInputText(data.getRecordName());
        searchFromType = 2;
        showResultFragment(data.getRecordName());
    }

    private void setInputText(String text) {
        // The watcher is removed while the text is set, so the change does not reopen the history
        // fragment. The clear button is therefore shown by hand.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setText(text);
        // The cursor goes to the end of the text, capped at 15; for example a 20-character keyword
        // puts it at 15 and an 8-character one at 8.
        int productId = text.length();
        if (productId > 15) {
            productId = 15;
        }
        searchInput.setSelection(productId);
        searchInput.addTextChangedListener(textWatcher);
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTagClick(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        // Hot tags use searchFromType 1. The results are shown before the input is filled, and the
        // tag is saved as history on the calling thread.
        searchFromType = 1;
        showResultFragment(tags);
        setInputText(tags);
        addSearchRecord(tags);
    }

    public boolean isSearchAlbumUser() {
        return searchAlbumUser;
    }

    public void setSearchType(int type) {
        // Takes effect when a result fragment next gets new arguments, not while an existing
        // tagged result fragment only updates its keyword.
        searchType = type;
    }

}
