/*
 * Shows a pull-to-refresh list of anchor nicknames and pages through them from a server. onCreate
 * wires up the list, the adapter and a StateLayout, then requests the first page. requestAnchors
 * builds the request and hands it to CreditRequestProcessor, passing this activity as the
 * callback. onTaskFinished ends the pull, sets the status view, clears anchors when page 1
 * arrives, and appends each returned batch before refreshing the adapter. The anchors list is the
 * shared state: its size picks the next page and decides whether more can load. Helper methods
 * save, read a page of, and clear anchor records in a local db4o file.
 */
package com.sina.test.sina97973;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.config.AppConfig;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.builder.RequestBuilder;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiConstants;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullRefreshEventListener;
import com.sina.sina973.request.process.CreditRequestProcessor;
import com.sina.sina97973.R;
import com.sina.test.requestmodel.AchorListRequestModel;
import com.sina.test.returnmodel.AnchorListModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener, com.sina.engine.base.net.callback.ResponseCallback {
	TextView testText;
	PullToRefreshListView pullList;
	private AnchorListAdapter adapter;
	private ListView listView;
	private StateLayout statusView;
	private RelativeLayout mainLayout;
	/**
	 * Holds the list contents; the adapter holds this same list object, and its size drives the
	 * next page number and whether the footer is shown.
	 */
	private ArrayList<AnchorListModel> anchors = new ArrayList<AnchorListModel>();
	/**
	 * Kept so onTaskFinished can notify it when page 1 arrives as a getNet task.
	 */
	private PullRefreshEventListener<ListView> pullEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		testText = (TextView) findViewById(R.id.test_text);
		testText.setVisibility(View.GONE);
		pullList = (PullToRefreshListView) findViewById(R.id.test_list);
		pullList.setOnRefreshListener(new com.sina.test.sina97973.AnchorRefreshListener(this));
		pullEventListener = new PullRefreshEventListener<ListView>(pullList.getLoadingLayoutProxy());
		pullList.setOnPullEventListener(pullEventListener);
		this.listView = this.pullList.getRefreshableView();
		this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER );
		adapter = new AnchorListAdapter();
		listView.setAdapter(adapter);
		mainLayout = (RelativeLayout) this.findViewById(R.id.test_main_layout);
		// The state layout is attached over mainLayout with this activity as its click listener,
		// so its retry button reaches onClick.
		statusView = new StateLayout(this);
		statusView.attachTo(mainLayout, this);
		// anchors is always empty in a fresh onCreate, so the first page is requested each time
		// the activity is created.
		if (anchors.size() <= 0) {
			statusView.setState(0);
			requestAnchors(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are also reported to AppConfig; the default handling still runs
			// afterwards.
			AppConfig.getInstance().onBackKeyDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskFinished(TaskModel taskModel) {

		TaskTypeEnum mTaskTypeEnum = taskModel.getReturnInfo().getTaskTypeEnum();
		LogUtils.d("System.out", "getTaskTypeEnum==" + mTaskTypeEnum);
		// Status handling runs only for a task that is no longer running; an auto-refresh task
		// instead posts AutoRefreshRunnable to the main thread.
		if (!taskModel.isTaskRun()) {// 如果任务没在运行才需要考虑下一次刷新
			if (taskModel.getIsAuToRefresh()) {// 如果是自动刷新任务结束后不去处理界面
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new com.sina.test.sina97973.AutoRefreshRunnable(this));
			} else {// 如果不是自动刷新
				// The status view changes here only while no anchors are shown: a result of "200"
				// gives state 3, and anything else gives state 1.
				if (anchors.size() <= 0) {
					if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
						statusView.setState(3);
					} else {
						statusView.setState(1);
					}
				}
			}
		}
		// The pull animation is stopped on every callback, whether or not data came back.
		pullList.onRefreshComplete();
		List<AnchorListModel> models;
		if (taskModel.getReturnModel() != null) {
			models = (ArrayList<AnchorListModel>) taskModel.getReturnModel();
			if (models != null) {
				// 如果是刷新数据，先清空
				if (taskModel.getPage() == 1) {
					anchors.clear();
					if (mTaskTypeEnum == TaskTypeEnum.getNet) {
						this.pullEventListener.onNetDataRefreshed();
					}
				}
				anchors.addAll(models);
				refreshAdapter();
				// Any non-null result, even an empty list, switches the status view to state 2.
				statusView.setState(2);
			}
		}

	}

	/**
	 * 根据列表更新数据
	 */
	private void refreshAdapter() {
		// The adapter gets the same list object, so later changes to anchors show up after
		// notifyDataSetChanged.
		adapter.setItems(anchors);
		adapter.notifyDataSetChanged();
		// 最后一页不满时隐藏底部视图
		pullList.setHideFooterView(anchors.size() % ApiConstants.PAGE_COUNT > 0);
	}

	/**
	 * 请求主播列表
	 * 
	 * @param isRefresh
	 */
	final void requestAnchors(boolean isRefresh) {
		// The next page follows from what is loaded: with a page size of 10 and 20 anchors, page =
		// 20 / 10 + 1 = 3. A refresh forces page 1.
		int page = (anchors.size() / ApiConstants.PAGE_COUNT) + 1;
		if (isRefresh) {
			page = 1;
		}
		// 已加载到不满一页时不再加载更多
		if (pullList != null && anchors.size() % ApiConstants.PAGE_COUNT > 0) {
			if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				pullList.onRefreshComplete();
				return;
			}
		}
		// The server base URL comes from the sina973.server system property, with a fixed default.
		AchorListRequestModel model = new AchorListRequestModel(System.getProperty("sina973.server", "http://203.0.113.10/"), "kanApi.php");
		model.setAction("anchorList");
		model.setCount(10);
		model.setMax_id("");
		model.setPage(page);
		model.setType(0);
		model.setUsrid("");

		RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setAsync(true).setSaveToCache(true)
				.setReadFromCache(true).setRequestParam(ApiConstants.REQUEST_PARAM)
				.setReturnDataClassType(ReturnDataClassTypeEnum.list).setReturnClass(AnchorListModel.class);

		// Pages after the first are still read from the cache but are not saved to it.
		if(page>1){
			builder.setSaveToCache(false);
		}
		CreditRequestProcessor.process(isRefresh, page, model, builder, this, new AnchorRequestHandler(this));
	}

	public void saveAnchors(final List<AnchorListModel> models) {
		// Each call opens its own session on anchorlist.db4o and closes it in finally, even if
		// saving throws.
		Db4oSession session = new Db4oSession("anchorlist.db4o").open();
		try {
			for (final AnchorListModel model : models) {
				final String uid = model.getUid();
				session.save(model, new Predicate<AnchorListModel>() {
					private static final long serialVersionUID = 1L;

					@Override
					public boolean match(AnchorListModel candidate) {
						// Stored records are matched to the incoming model by uid, and this
						// predicate is passed to save along with the class name.
						return candidate != null && candidate.getUid().equals(uid);
					}
				}, AnchorListModel.class.getName());
			}
		} finally {
			session.close();
		}
	}

	/**
	 * 加载数据库中已保存的anchors
	 * 
	 * @return
	 */
	public List<AnchorListModel> loadSavedAnchors() {
		// Reads the stored page that would come next, using the same size-based page number as
		// requestAnchors, ordered by AnchorQueryComparator.
		int page = (anchors.size() / ApiConstants.PAGE_COUNT) + 1;
		List<AnchorListModel> models = new ArrayList<AnchorListModel>();
		Db4oSession session = new Db4oSession("anchorlist.db4o").open();
		try {
			List<AnchorListModel> l = session.queryPage(page, ApiConstants.PAGE_COUNT, new Predicate<AnchorListModel>() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(AnchorListModel candidate) {
					// Every stored record matches, so paging and ordering are left to queryPage.
					return true;
				}
			}, new AnchorQueryComparator(this));
			models.addAll(l);

		} finally {
			session.close();
		}
		return models;
	}

	/**
	 * 清除数据库中已保存的AnchorListModel
	 */
	final void clearSavedAnchors() {
		Db4oSession session = new Db4oSession("anchorlist.db4o").open();
		try {
			// The match-all predicate hands every stored AnchorListModel record to delete.
			session.delete(new Predicate<AnchorListModel>() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(AnchorListModel candidate) {
					return true;
				}
			}, AnchorListModel.class.getName());
		} finally {
			session.close();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_load_fail_button:
			// Retry sends a request only while the list is empty, mirroring the first load in
			// onCreate.
			if (anchors.size() <= 0) {
				statusView.setState(0);
				requestAnchors(false);
			}
			break;
		}

	}

	class AnchorListAdapter extends BaseAdapter {

		List<AnchorListModel> items;

		public AnchorListAdapter() {
			super();
		}

		/**
		 * @param items
		 *            the items to set
		 */
		public void setItems(List<AnchorListModel> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list, before the first setItems call, counts as empty.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AnchorListModel anchorModel = items.get(position);
			AnchorViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// is stored as the tag for later reuse.
			if (convertView == null) {
				holder = new AnchorViewHolder();
				convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.test_list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.test_item_title);
				convertView.setTag(holder);
			} else {
				holder = (AnchorViewHolder) convertView.getTag();
			}
			holder.titleView.setText(anchorModel.getNickname());
			return convertView;
		}

	}

	/**
	 * Caches the title view of one row so that recycled rows skip findViewById.
	 */
	class AnchorViewHolder {
		TextView titleView;
	}

}
