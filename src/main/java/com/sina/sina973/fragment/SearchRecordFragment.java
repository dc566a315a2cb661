/*
 * Shows a search page's past queries as a list and, in a header above the list, a flow of hot-word
 * tags, with the queries kept in a db4o file whose path comes from the parent SearchFragment.
 * onCreate takes the parent and loads the stored records into the shared records list, and
 * onCreateView then builds the list and its header. List and header changes are sent as uiHandler
 * messages, so the views are touched on the handler's thread. Deleting one record, clearing all
 * records and setHotTags each change the shared lists first and then send a message. Clicks on
 * tags and records are passed to the registered OnRecordClickListener.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.R;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.FlowLayout;
import com.sina.sina973.dbmodel.SearchRecordModel;

import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索记录fragment
 */
public class SearchRecordFragment extends BaseContentFragment implements View.OnClickListener {
    /**
     * The two message codes only need to differ from each other; uiHandler switches on them.
     */
    private final int MSG_UPDATE_RECORD = 977361;
    private final int MSG_UPDATE_TAG = 977362;

    private ListView recordList;
    /**
     * The adapter is given this same list object, so every change here shows up after the next
     * notifyDataSetChanged; it must be changed in place, never replaced.
     */
    private ArrayList<SearchRecordModel> records=new ArrayList<>();
    /**
     * Filled only by copying in setHotTags and read by populateTags.
     */
    private ArrayList<String> hotTags=new ArrayList<>();
    private RecordAdapter recordAdapter;
    private FlowLayout tagFlowLayout;
    private TextView historyTitle;
    private TextView clearButton;
    /**
     * 清除记录区域
     */
    private View clearRecordsView;

    private View headerView;
    private View footerDivider;
    /**
     * When null, tag and record clicks do nothing beyond the tag analytics call.
     */
    private OnRecordClickListener recordClickListener;
    /** 父级的搜索fragment*/
    private SearchFragment parentSearchFragment;

    /**
     * 消息处理handler在ui线程执行
     */
    private Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // MSG_UPDATE_RECORD rebinds the adapter and shows the clear area and footer divider
            // only while records exist; MSG_UPDATE_TAG shows the title only while tags exist and
            // rebuilds the tag views.
            switch (msg.what){
                case MSG_UPDATE_RECORD:
                    recordAdapter.setRecords(records);
                    recordAdapter.notifyDataSetChanged();
                    // For example, deleting the last row leaves size 0, so both the clear area and
                    // the divider are hidden.
                    if(records.size()<=0){
                        clearRecordsView.setVisibility(View.GONE);
                        footerDivider.setVisibility(View.GONE);
                    }else {
                        clearRecordsView.setVisibility(View.VISIBLE);
                        footerDivider.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_UPDATE_TAG:
                    if(hotTags.size()>0){
                        historyTitle.setVisibility(View.VISIBLE);
                    }else {
                        historyTitle.setVisibility(View.GONE);
                    }
                    populateTags();
                    break;
            }
        }
    };

    /**
     * 异步清空搜索记录
     */
    private void clearHistoryAsync(){
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Rows are dropped from the database before the in-memory list is cleared. This
                // runs on a worker thread, so the list clear and the view refresh are posted to the handler.
                clearDatabase();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        records.clear();
                        recordAdapter.notifyDataSetChanged();
                        // records is empty by now, so this message also hides the clear area and
                        // the divider.
                        sendUiMessage(MSG_UPDATE_RECORD);
                    }
                });
            }
        })).start();

    }

    /**
     * Builds one styled TextView per hot tag. It removes the old views first so that repeated
     * updates don't pile up, and it returns early without an activity because each TextView needs
     * a Context.
     */
    private void populateTags(){
        if(getBaseActivity()==null){
            return;
        }
        tagFlowLayout.removeAllViews();

        for (final String tag : hotTags) {
            TextView tv = new TextView(getBaseActivity());
            tv.setLayoutParams(new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(Color.parseColor("#343434"));
            tv.setTextSize(13);
            tv.setBackgroundResource(R.drawable.search_tag_textview_bg_sel);
            // An empty or null tag still gets a chip, only without text.
            if (!TextUtils.isEmpty(tag)) {
                tv.setText(tag);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event is sent on every tag click, even when no listener is
                    // set.
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.searchKey,
                            EventKeys.hotKey, null);
                    if(recordClickListener!=null){
                        recordClickListener.onTagClick(tag);
                    }
                }
            });
            tagFlowLayout.addView(tv);
        }
    }

    /**
     * 从db中删除一条记录
     * @param delModel
     */
    private void deleteRecord(final SearchRecordModel delModel){
        // Runs on the caller's thread, which is the main thread for the row delete button, and
        // opens and closes the parent's db file around the delete.
        Db4oHelper helper = new Db4oHelper(parentSearchFragment.getSearchRecordDbPath());
        helper.open();
        helper.delete(new Predicate<SearchRecordModel>() {
            private static final long serialVersionUID = 1L;
            public boolean match(SearchRecordModel record) {
                // Besides entries whose name equals the deleted one (every duplicate of it, too),
                // this also removes any null entries or entries with a null name.
                if(record==null||record.getRecordName()==null){
                    return true;
                }else if(record.getRecordName().equals(delModel.getRecordName())){
                    return true;
                }else {
                    return false;
                }
            }
        }, SearchRecordModel.class.getName());
        helper.close();
    }

    /**
     * 清空搜索记录数据库
     */
    private void clearDatabase(){
        // Called from the worker thread in clearHistoryAsync; it removes every stored record at
        // the parent's path.
        Db4oHelper helper = new Db4oHelper(parentSearchFragment.getSearchRecordDbPath());
        helper.clearAll();
    }

    private void initViews(){
        recordList=(ListView)contentView.findViewById(R.id.recordListView);
        recordAdapter=new RecordAdapter();
        recordAdapter.setRecords(records);

        // The header is added before setAdapter because ListView on older Android versions rejects
        // headers added after an adapter is set.
        headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_search_history_header, null);
        recordList.addHeaderView(headerView);
        recordList.setAdapter(recordAdapter);

        tagFlowLayout=(FlowLayout)headerView.findViewById(R.id.tagFlowLayout);
        historyTitle=(TextView)headerView.findViewById(R.id.historyTitle);
        footerDivider=headerView.findViewById(R.id.footerDivider);
        // setHotTags also skips its tag message in this mode, so the hidden tag views are never
        // filled.
        if(parentSearchFragment.isSearchAlbumUser()){
            //搜索用戶和搜索专辑不需要显示热词
            tagFlowLayout.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        }

        clearButton=(TextView)headerView.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        clearRecordsView=headerView.findViewById(R.id.clearRecordsView);
        // The first visibility comes from the records that onCreate already loaded.
        if(records.size()<=0){
            clearRecordsView.setVisibility(View.GONE);
        }else {
            clearRecordsView.setVisibility(View.VISIBLE);
        }

        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when a finger-driven scroll begins, not on flings or
                // when scrolling stops.
                if(scrollState== SCROLL_STATE_TOUCH_SCROLL){
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    View focusView = getBaseActivity().getCurrentFocus();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(
                                focusView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 从数据库中获取缓存的搜索记录
     */
    public List<SearchRecordModel> loadRecords(final boolean isReverse){
        // Opens the parent's db, keeps every non-null record and closes the helper again. The
        // comparator returns 0, so it adds no ordering of its own. With isReverse the helper's
        // order is flipped: stored [a, b, c] comes back as [c, b, a].
        List<SearchRecordModel> tempRecords=new ArrayList<>();
        Db4oHelper helper = new Db4oHelper(parentSearchFragment.getSearchRecordDbPath());
        helper.open();

        List<SearchRecordModel> dbRecords =
                helper.query(
                        new Predicate<SearchRecordModel>() {
                            private static final long serialVersionUID = 1L;
                            public boolean match(SearchRecordModel tag) {
                                if (tag != null) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        },new Comparator<SearchRecordModel>() {
                            @Override
                            public int compare(SearchRecordModel o1, SearchRecordModel o2) {
                                return 0;
                            }
                        }
                );

        //需要时按逆序返回
        if(isReverse){
            for(int i=dbRecords.size()-1;i>=0;i--){
                tempRecords.add(dbRecords.get(i));
            }
        }else {
            tempRecords.addAll(dbRecords);
        }

        helper.close();
        return tempRecords;
    }

    /**
     * 从数据库中重新加载当前的记录
     */
    public void reloadRecords(){
        // Refills the shared list in place so that the adapter's reference stays valid, always in
        // reversed order.
        records.clear();
        records.addAll(loadRecords(true));
        sendUiMessage(MSG_UPDATE_RECORD);
    }

    /**
     * 发送ui消息到接受消息listener中(在主线程处理收到的消息)
     */
    public void sendUiMessage(int msgId){
        // Can be called from any thread, because the Handler delivers the message on the looper of
        // the thread that created this fragment.
        Message msg = new Message();
        msg.what=msgId;
        uiHandler.sendMessage(msg);
    }

    /**
     * Copies the given list, so the caller's later changes don't reach hotTags; a null argument
     * throws NullPointerException in addAll.
     */
    public void setHotTags(List<String> hotTags){
        this.hotTags.clear();
        this.hotTags.addAll(hotTags);
        if(!parentSearchFragment.isSearchAlbumUser()){
            sendUiMessage(MSG_UPDATE_TAG);
        }
    }

    public void setRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    /**
     * Caches a row's two child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView nameView;
        ImageView deleteButton;
    }

    /**
     * Reads from the list given in setRecords. getItem always returns null, so callers use that
     * list directly, and each item id is simply the position.
     */
    class RecordAdapter extends BaseAdapter{
        List<SearchRecordModel> records;
        public void setRecords(List<SearchRecordModel> list){
            this.records=list;
        }
        @Override
        public int getCount() {
            if(records!=null){
                return records.size();
            }else {
                return 0;
            }
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // ListView's header wrapper takes care of the header row, so i indexes records
            // directly.
            final SearchRecordModel model=records.get(i);
            ViewHolder holder;
            if(view==null){
                holder=new ViewHolder();
                view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_search_record_item, null);
                holder.nameView=(TextView)view.findViewById(R.id.recordNameView);
                holder.deleteButton=(ImageView) view.findViewById(R.id.deleteButton);
                view.setTag(holder);
            }else {
                holder=(ViewHolder) view.getTag();
            }

            // A null model or an empty name shows blank text instead of stale text from a recycled
            // row.
            if(model!=null&&!TextUtils.isEmpty(model.getRecordName())){
                holder.nameView.setText(model.getRecordName());
            }else {
                holder.nameView.setText("");
            }

            // Both listeners are reset on every bind because a recycled row would otherwise still
            // act on its earlier model.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从数据库中删除
                    deleteRecord(model);
                    // The in-memory list is changed after the db delete, and the message then
                    // rebinds the list and updates the clear area.
                    SearchRecordFragment.this.records.remove(model);
                    sendUiMessage(MSG_UPDATE_RECORD);
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recordClickListener!=null){
                        recordClickListener.onRecordClick(model);
                    }
                }
            });
            return view;
        }
    }

    /** A search page told of what a search found. */
    public interface SearchCallback {
    }

    /**
     * Implemented together with OnRecordClickListener, so a single listener gets both tag clicks
     * and record clicks.
     */
    public interface OnTagClickListener{
        /**
         * 点击标签时被调用
         * @param tag 里面的具体值
         */
        void onTagClick(String tag);
    }

    public interface OnRecordClickListener extends OnTagClickListener {
        /**
         * 记录被点击时调用
         * @param record 被点击的记录
         */
        void onRecordClick(SearchRecordModel record);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment has to be nested in a SearchFragment: any other parent makes the cast fail,
        // and with no parent the db path lookup in reloadRecords throws.
        this.parentSearchFragment=(SearchFragment)getParentFragment();
        //从数据库加载缓存记录
        reloadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is returned as it is and
        // initViews is skipped.
        if(detachOldView() == false){
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_fragment_search_record, container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.searchBackButton:
                //销毁父activity
                getBaseActivity().finish();
                break;
            case R.id.clearButton:
                //清空数据库，并且清空历史记录view
                clearHistoryAsync();
                break;
        }
    }
}
