/*
 * Shows a paged, pull-to-refresh list of the user's "attention" messages, fetched from the message
 * API and mirrored in a db4o cache file. requestMessages builds each request and passes it to
 * RequestDispatcher with this fragment as the response callback. Its RequestCallback writes
 * network items to the cache in onDataLoaded and reads them back in onCacheLoad. onTaskFinished
 * merges each result into the shared messages list, advances page and maxId, and updates the
 * externally supplied count view and the loading state. Pull-down clears new flags, rewrites the
 * cache and reloads page one; pull-up asks for the next page.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sina973.R;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.MyFansListActivity;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyMessageRequestModel;
import com.sina.sina973.returnmodel.MyMessageDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyAttentionFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {

    /**
     * One-based page number sent with the next request; onTaskFinished increments it after each
     * non-empty result and resetPaging sets it back to 1.
     */
    private int page = 1;
    /**
     * absId of the last item in the most recent non-empty result, sent as max_id; the empty string
     * marks a fresh start from page 1.
     */
    private String maxId = "";
    private int pageSize = ApiUrls.pageSize;
    /**
     * Displayed list; the adapter holds this same list object, so changes here appear on the next
     * notify.
     */
    private List<MyMessageDetailModel> messages = new ArrayList<>();
    /**
     * Count of items in messages flagged is_new, recomputed over the whole list after every
     * result.
     */
    private int newCount = 0;
    private TextView countView;

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private PullUpdateTimeListener<ListView> pullEventHelper;
    private MessageAdapter adapter;
    private ViewGroup container;
    private StateLayout loadingView;

    /**
     * The count view belongs to the host; this fragment writes its text and visibility from
     * onTaskFinished and the pull-down handler.
     */
    public MyAttentionFragment(TextView tv) {
        this.countView = tv;
    }
    
    /**
     * Re-sets the shared list and notifies, so the ListView redraws rows from the current contents
     * of messages.
     */
    private void refreshAdapter() {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Reads the current page from the cache file with a match-all predicate and a comparator that
     * ranks every pair equal, so no sorting is applied here; the helper is closed in finally even
     * if the query throws.
     */
    private List<MyMessageDetailModel> loadCachedMessages() {
    	List<MyMessageDetailModel> msgs = new ArrayList<MyMessageDetailModel>();
    	Db4oHelper dbHelper = new Db4oHelper(getCachePath());
    	dbHelper.open();
    	List<MyMessageDetailModel> cached;
    	try {
    		cached = dbHelper.query(page, pageSize, new Predicate<MyMessageDetailModel>() {
	            public boolean match(MyMessageDetailModel msg) {
	                return true;
	            }
	        },
	        new Comparator<MyMessageDetailModel>() {
				@Override
				public int compare(MyMessageDetailModel msg1, MyMessageDetailModel msg2) {
					return 0;
				}
	        });
    	} finally {
    		dbHelper.close();
    	}
    	// Returns a separate ArrayList holding the query's items rather than the helper's own
    	// result list.
    	msgs.addAll(cached);
        return msgs;

    }
    
    private String getCachePath() {
    	return DBConstant.USER_ATTENTION_LIST.getPath();
    }

    /**
     * The StateLayout covers rl_content and reports clicks to this fragment's onClick, which
     * handles retry. Loading is shown only when nothing is loaded yet, so a view rebuilt with
     * messages already present shows the list directly.
     */
    private void initLoadingView(View contentView) {
        container = (ViewGroup) contentView.findViewById(R.id.rl_content);
        loadingView = new StateLayout(getHostActivity());
        loadingView.attachTo(container, this);
        loadingView.setMessageRes(R.string.no_my_message_text);
        if(messages.size() <= 0) {
            loadingView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initListView(View contentView) {
        initLoadingView(contentView);

        pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.my_message_content_pull_to_refresh_list);
        // BOTH enables pull-down for a full reload and pull-up for the next page.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Order matters: flags are cleared first, then the cache is emptied and rewritten
            	// so cached copies also lose their new state, then paging resets so
            	// requestMessages(true) asks for page 1 with an empty max_id.
            	countView.setVisibility(View.GONE);
            	for (int i = 0; i < messages.size(); i++) {
    	            messages.get(i).setIs_new(false);
    	        }
    			clearCache();
    			saveMessages(messages);
                resetPaging();
                requestMessages(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the page and maxId left by the last non-empty result.
                requestMessages(false);
            }
        });
        pullEventHelper = new PullUpdateTimeListener<ListView>(pullToRefreshList.getLoadingLayoutProxy());
        pullToRefreshList.setOnPullEventListener(pullEventHelper);

        listView = pullToRefreshList.getRefreshableView();
        adapter = new MessageAdapter();
        adapter.setItems(messages);
        listView.setAdapter(adapter);
    }

    private void requestMessages(boolean isRefresh) {

        // Request carries the paging cursor, the current user's guid, gtoken and deadline, and the
        // "attention" mark that selects this message category.
        MyMessageRequestModel model = new MyMessageRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.userMessageContentPath);
        model.setPage(page);
        model.setCount(pageSize);
        model.setMax_id(maxId);
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setMark("attention");

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setNeedsLogin(false);
        config.setShowLoading(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(MyMessageReturnModel.class);

        RequestCallback callback = new RequestCallback() {
			@Override
			public void onDataLoaded(TaskModel task) {
                MyMessageReturnModel mm = (MyMessageReturnModel) task.getReturnModel();
                // This local list shadows the field; only the response items are cached here, and
                // the displayed list is updated later in onTaskFinished.
                List<MyMessageDetailModel> messages = mm.getList();
            	if (messages != null && messages.size() > 0) {
            		saveMessages(messages);
            	}
			}

			@Override
			public void onCacheLoad(TaskModel task) {
				List<MyMessageDetailModel> msgs = loadCachedMessages();
				MyMessageReturnModel model = new MyMessageReturnModel();
				model.setList(msgs);
				// An empty cache yields a null return model, which onTaskFinished handles in its
				// no-data branch instead of clearing the displayed list.
				if (msgs != null && msgs.size() > 0) {
					task.setReturnModel(model);
				} else {
					task.setReturnModel(null);
				}
			}
			
		};

        RequestDispatcher.request(isRefresh, page, model, config, this, callback);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }
    
    /**
     * Writes each non-null item to the cache file, passing a predicate that matches stored entries
     * whose absId equals the item's absId, together with the class name; the helper is closed in
     * finally.
     */
    private void saveMessages(List<MyMessageDetailModel> messages) {
    	Db4oHelper dbHelper = new Db4oHelper(getCachePath());
    	dbHelper.open();
    	try {
	    	for (final MyMessageDetailModel message : messages) {
	    		if (message == null) {
	    			continue;
	    		}
	    		dbHelper.store(message, new Predicate<MyMessageDetailModel>() {
	    			@Override
	    			public boolean match(MyMessageDetailModel comparedMsg) {
	    				if (comparedMsg == null) {
	    					return false;
	    				}
	    				if (message.getAbsId().equals(comparedMsg.getAbsId())) {
	    					return true;
	    				}
	    				return false;
	    			}
	
				},  MyMessageDetailModel.class.getName());
			}
    	} finally {
    		dbHelper.close();
    	}
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // Returns before touching any view once the fragment is detached or its activity is
        // finishing.
        if (!isAdded() || isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskTypeEnum = taskModel.getReturnInfo().getTaskType();
        boolean isRunning = taskModel.isTaskRun();
        try {
            MyMessageReturnModel returnModel = (MyMessageReturnModel) taskModel.getReturnModel();
            if(returnModel != null) {
                // Page 1 replaces the list instead of appending; the pull header's update time
                // changes only for network results (getNet), not for cache loads.
                if(taskModel.getPage() == 1) {
                    messages.clear();
                    if(taskTypeEnum == TaskTypeEnum.getNet){ //刷新成功则更新刷新时间
                        pullEventHelper.refreshUpdateTime();
                    }
                }
                List<MyMessageDetailModel> saveMessages = returnModel.getList();
                if (saveMessages != null) {
                    messages.addAll(saveMessages);
                }
                
                // Example: after a merge leaving 5 items, 2 of them new, newCount is 2, the view
                // shows FormatUtils.formatInt(2) and becomes visible; with 0 new it is hidden.
                newCount = 0;
                for (int i = 0; i < messages.size(); i++) {
        	        if (messages.get(i).is_new() == true) {
        	        	newCount++;
        	        }
        	    }
                countView.setText(FormatUtils.formatInt(newCount));
                if (newCount == 0 || messages.size() == 0) {
                	countView.setVisibility(View.GONE);
                } else {
                	countView.setVisibility(View.VISIBLE);
                }
                
                refreshAdapter();
                // The cursor advances only when the result had items: a page of 20 ending in absId
                // "a20" sets maxId to "a20" and page from 1 to 2.
                if(saveMessages != null && saveMessages.size() > 0) {
                    maxId = saveMessages.get(saveMessages.size() - 1).getAbsId();
                    page++;
                }
                loadingView.setState(StateLayout.HIDE_STATE);
            } else {
                if(returnModel == null || returnModel.getList() == null || returnModel.getList().size() <= 0) {
                    // On a later page a missing result means a pull-up found nothing more, so a
                    // toast says so; page 1 relies on the state layout instead.
                    if (page != 1){
                        CenterToast centerToast = new CenterToast(getContext());
                        centerToast.setMessage("没有更多数据了");
                        centerToast.show();
                    }
                }
                countView.setVisibility(View.GONE);
            }
        } finally {
            // The pull indicator is stopped in every case. Once the task has stopped running, an
            // auto-refresh task starts a programmatic pull posted to the Handler so it runs after
            // this callback; otherwise an empty list shows the empty state when the result is
            // "200" and the retry state for any other result.
            pullToRefreshList.onRefreshComplete();
            if (!isRunning) {	//错误信息显示
                if(taskModel.getIsAuToRefresh()) {  //自动加载
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshList.setRefreshing();
                        }
                    });
                } else if(messages.size() <= 0) {
                    if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())){
                        loadingView.setState(StateLayout.SHOW_EMPTY);
                    }else{
                        loadingView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

	/**
	 * Empties the cache file; each caller then rewrites it through saveMessages.
	 */
	protected void clearCache() {
		Db4oHelper dbHelper = new Db4oHelper(getCachePath());
    	dbHelper.clear();
	}

    /**
     * Row subviews looked up once at inflate time and stored as the row's tag for reuse.
     */
    class ViewHolder {
        SimpleDraweeView avatar;
        TextView title;
        TextView time;
        TextView badge;
    }

    /**
     * Reads straight from the list passed to setItems without copying; getCount assumes setItems
     * has run.
     */
    class MessageAdapter extends BaseAdapter {

        private List<MyMessageDetailModel> items;

        public void setItems(List<MyMessageDetailModel> items) {
            this.items = items;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final MyMessageDetailModel message = items.get(position);
            // Inflates only when there is no recycled row; a recycled row reuses the holder from
            // its tag.
            if(convertView == null) {
                convertView = View.inflate(getHostActivity(), R.layout.list_item_msg, null);
                holder = new ViewHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.msg_item_avatar);
                holder.title = (TextView) convertView.findViewById(R.id.msg_item_name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.badge = (TextView) convertView.findViewById(R.id.msg_item_badge);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            if(message != null) {
                // Blank or null image URLs are skipped, leaving the avatar unchanged.
                if(message.getAbsImage() != null && !message.getAbsImage().equals("")) {
                	holder.avatar.setImageURI(Uri.parse(message.getAbsImage()));
                }
                holder.title.setText(message.getAbstitle());
                holder.time.setText(DateUtils.formatRelativeTimeString(message.getUpdateTime()));

                // INVISIBLE keeps the badge's space so row layout does not shift between new and
                // read items.
                if(message.is_new()) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.INVISIBLE);
                }
                
                convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the new flag in both lists, rewrites the whole cache so the read
						// state persists, redraws, then opens MyFansListActivity.
						items.get(position).setIs_new(false);
                        messages.get(position).setIs_new(false);
						clearCache();
						saveMessages(items);
						notifyDataSetChanged();
						
						//目标是我的粉丝列表界面
						Intent intent = new Intent(getHostActivity(), MyFansListActivity.class);
						startActivity(intent);	
					}
                });
            }

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the first load before any view exists; its result arrives in onTaskFinished.
        requestMessages(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false the existing contentView is returned as is, and
        // initListView is not run again, so listeners and the adapter are not set up twice.
        if(detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_my_message_content, container, false);
        }else {
            return contentView;
        }

        initListView(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Taps on the state layout's view retry only while the list is still empty, switching back
        // to the loading state first.
        if(v.getId() == R.id.loading_view) {  //重新加载
            if(messages.size() <= 0){
                loadingView.setState(StateLayout.SHOW_LOADING);
                requestMessages(false);
            }
        }
    }
    
    
}
