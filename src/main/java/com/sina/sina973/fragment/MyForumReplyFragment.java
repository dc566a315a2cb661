/*
 * Shows the logged-in user's own forum replies in a pull-to-refresh list that loads page by page.
 * onCreateView measures the width of one character for the adapter, sets up a state overlay and
 * the list, and then starts the first load. loadReplies sends the current page and maxId together
 * with the user's credentials. onTaskFinished receives each result: it replaces the data for page
 * one or appends it otherwise, advances page and maxId from the last item, and moves the overlay
 * between loading, empty and retry. Pulling down resets paging to page one; pulling up continues
 * from the saved cursor.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.adapter.ForumReplyAdapter;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.UserForumReplyRequestModel;
import com.sina.sina973.returnmodel.MyForumReplyReturnModel;
import com.sina.sina973.returnmodel.MyTopicReplyListModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class MyForumReplyFragment extends BaseFragment2 implements
		ResponseCallback, OnClickListener {

	private StateLayout stateView;
	private PullToRefreshListView refreshListView;
	private PullUpdateTimeListener<ListView> pullEventListener;
	private ListView listView;
	private ViewGroup container;
	private ForumReplyAdapter adapter;
	private TextView hintView;
	private int replyWidth;
	/**
	 * Paging cursor: page is the next page to request and maxId the absId of the last reply
	 * received. Both advance only when a non-empty page arrives, and pull-down resets them.
	 */
	private int page = 1;
	private String maxId = "";
	private int pageSize = ApiUrls.pageSize;
	private List<MyForumReplyReturnModel> replies = new ArrayList<MyForumReplyReturnModel>();

	/**
	 * The same list object is handed to the adapter again before notifying it.
	 */
	private void refreshAdapter() {
		adapter.setReplies(replies);
		adapter.notifyDataSetChanged();
	}

	private void initListView(View contentView) {
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.refresh_listview);
		// BOTH enables pull-down to reload from the start and pull-up to fetch the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting the cursor first makes the request ask for page one, so
						// onTaskFinished replaces the list instead of appending to it.
						page = 1;
						maxId = "";
						loadReplies(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadReplies(false);
					}
				});
		pullEventListener = new PullUpdateTimeListener<ListView>(
				refreshListView.getLoadingLayoutProxy());
		refreshListView.setOnPullEventListener(pullEventListener);

		listView = refreshListView.getRefreshableView();
		adapter = new ForumReplyAdapter();
		adapter.setReplies(replies);
		adapter.setActivity(getHostActivity());
		adapter.setCharWidth(replyWidth);
		// Line width for the adapter is the screen width in pixels minus 30 dp converted by
		// dipToPx.
		int width = getHostActivity().getWindowManager().getDefaultDisplay().getWidth()
				- MiscUtils.dipToPx(getHostActivity(), 30.0F);
		adapter.setLineWidth(width);
		listView.setAdapter(adapter);
	}

	private void initStateView(View contentView) {
		container = (ViewGroup) contentView.findViewById(2131297588);
		stateView = new StateLayout(getHostActivity());
		// Passing this as the listener routes overlay taps to onClick, where the root_layout case
		// handles a retry.
		stateView.attachTo(container, this);
		stateView.setMessageRes(R.string.load_forum_content_error);
		stateView.setState(StateLayout.SHOW_LOADING);
	}

	private void initViews(View contentView) {
		hintView = (TextView) contentView
				.findViewById(R.id.forum_topic_reply_hint);
		// The text is set only so one character can be measured with no size limit; its measured
		// width becomes the adapter's character width. The hint is hidden once a result arrives.
		hintView.setText("回");
		hintView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		replyWidth = hintView.getMeasuredWidth();
		// Order matters: replyWidth has to be measured before initListView hands it to the
		// adapter.
		initStateView(contentView);
		initListView(contentView);
	}

	private void loadReplies(boolean isAutoRefresh) {
		UserForumReplyRequestModel model = new UserForumReplyRequestModel(
				ApiUrls.v3ApiBaseUrl, ApiUrls.commentOwnerListPath);
		model.setPage(page);
		model.setCount(pageSize);
		model.setMax_id(maxId);
		model.setGuid(UserManager.getInstance().getCurrentGuid());
		model.setGtoken(UserManager.getInstance().getCurrentGtoken());
		model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
		model.setUserid(UserManager.getInstance().getCurrentGuid());
		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setCacheEnabled(true);
		config.setEncryptEnabled(false);
		config.setNetworkEnabled(true);
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(MyTopicReplyListModel.class);
		// The page number and auto-refresh flag passed here are what onTaskFinished later reads
		// from the TaskModel.
		RequestDispatcher.request(isAutoRefresh, page, model, config, this,
				null);
	}

	@Override
	public void onTaskFinished(TaskModel model) {
		// Results that arrive after the fragment is detached or while the activity is finishing
		// are dropped before any view is touched.
		if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
			return;
		}
		TaskTypeEnum taskType = model.getReturnInfo().getTaskType();
		boolean isTaskRun = model.isTaskRun();

		try {
			MyTopicReplyListModel returnModel = (MyTopicReplyListModel) model.getReturnModel();
			if (null == returnModel) {
				return;
			}
			List<MyForumReplyReturnModel> list = returnModel.getList();
			// An empty first page clears the old data, so a reload that returns nothing shows an
			// empty list rather than stale replies.
			if (model.getPage() == 1 && (null == list || list.size() <= 0)) {
				replies.clear();
				refreshAdapter();
			}

			if (null != list && list.size() > 0) {
				if (model.getPage() == 1) {
					replies.clear();
					// The pull header's update time is refreshed only for a first page that came
					// from the network.
					if (taskType == TaskTypeEnum.getNet) {
						pullEventListener.refreshUpdateTime();
					}
				}
				replies.addAll(list);
				if (null != list && list.size() > 0) {
					// The cursor moves from the last item: if page 1 ends with a reply whose absId
					// is X, maxId becomes X and page becomes 2.
					MyForumReplyReturnModel lastModel = list.get(list.size() - 1);
					maxId = lastModel.getAbsId();
					page++;
				}
				hintView.setVisibility(View.GONE);
				stateView.setState(StateLayout.HIDE_STATE);
				refreshAdapter();
			}
		} finally {
			hintView.setVisibility(View.GONE);
			refreshListView.onRefreshComplete();
			// When isTaskRun is false, an auto-refresh result posts setRefreshing to a Handler
			// instead of calling it inside this callback. Any other result with no replies shows
			// the empty state for a 200 result and the retry state for anything else.
			if (!isTaskRun) {
				if (model.getIsAuToRefresh()) {
					new Handler().post(new Runnable() {
						public void run() {
							refreshListView.setRefreshing();
						}
					});
				} else {
					if (replies.size() <= 0) {
						if (String.valueOf(200)
								.equalsIgnoreCase(model.getResult())) {
							stateView
									.setState(StateLayout.SHOW_EMPTY);
						} else {
							stateView.setState(StateLayout.SHOW_RETRY);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
			// A tap on the overlay reloads only while no replies are shown, and puts the overlay
			// back into loading first.
			if (replies.size() <= 0) {
				stateView.setState(StateLayout.SHOW_LOADING);
				loadReplies(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView returns true; views are set up and the
        // first load started in both cases.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_reply_list, container, false);
        }
        initViews(contentView);
        loadReplies(true);
		return contentView;
	}
}
