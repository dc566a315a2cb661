/*
 * Searches users by keyword and shows them in a pull-to-refresh list that pages in both
 * directions. loadUsers sends a paged request, and its answer arrives in onTaskComplete. That
 * method replaces or extends the shared users list, switches the empty-result view and reports the
 * count to a ResultCountListener. For a logged-in user it then asks fetchAttentionStates for each
 * listed user's follow state. UserListAdapter draws rows from the same list, and a follow-button
 * tap goes through AttentionResultCallback, which flips that row's state; an answer that arrives
 * before the host activity exists is held in earlyAnswer and replayed once onCreateView has built
 * the views.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.GameListRequestModel;
import com.sina.sina973.returnmodel.SearchUserListItemAppModel;
import com.sina.sina973.returnmodel.SearchUserListItemModel;
import com.sina.sina973.returnmodel.SearchUserListModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a UI listener for user addition and removal from onCreate until onDestroy; only an
 * added user triggers any work.
 */
public class SearchUserFragment extends BaseContentFragment implements OnClickListener, ResponseCallback, UserAddedListener, UserRemovalListener {

	private PullToRefreshListView refreshListView;
	private PullUpdateTimeListener<ListView> pullEventHelper;
	private ListView listView;
	private UserListAdapter userAdapter;
	/**
	 * Backing list for the adapter: cleared by a new search and when page 1 answers, and extended
	 * by each non-empty later page.
	 */
	private ArrayList<SearchUserListItemModel> users = new ArrayList<SearchUserListItemModel>();
	private String searchKeyword;
	protected StateLayout loadingView;
	private RelativeLayout statusLayout;
	/**
	 * Page to request next: a refresh resets it to 1, and each non-empty page raises it by one, so
	 * a page 1 with 20 rows makes the next pull-up ask for page 2.
	 */
	private int pageIndex = 1;
	private TextView emptyTextView;
	private View emptyView;
	/**
	 * Must be set before any answer arrives, since onTaskComplete calls it without a null check.
	 */
	private ResultCountListener resultCountListener;
	/** A search's answer that came before the pager attached this page; its view shows it. */
	private TaskModel earlyAnswer;

	/**
	 * Holds a row's child views in the row's tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		SimpleDraweeView avatarView;
		TextView nameView;
		TextView introView;
		ColorSimpleDraweeView authIconView;
		TextView authNameView;
		
		/**
		 * 显示游戏相关
		 */
		View appLayout;
		ColorSimpleDraweeView appIconView;
		TextView appNameView;
		
		/**
		 * 关注状态
		 */
		ShadowRectangle attentionBox;

		
	}

	class UserListAdapter extends BaseAdapter {
		Context context;

		public UserListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return users != null ? users.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final SearchUserListItemModel model = users.get(position);
			ViewHolder holder = null;
			View convertView_ = null;
			// A null convertView means a fresh row is inflated and its holder stored as the tag;
			// otherwise the recycled row's holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView_ = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_user_list, arg2, false);
				holder.avatarView = (SimpleDraweeView) convertView_.findViewById(R.id.iv_avatar);
				holder.nameView = (TextView) convertView_.findViewById(R.id.nameTextView);
				holder.introView = (TextView) convertView_.findViewById(R.id.tv_introduction);
				holder.appIconView = (ColorSimpleDraweeView) convertView_.findViewById(R.id.iv_card_icon);
				holder.appNameView = (TextView) convertView_.findViewById(R.id.tv_card_name);
				holder.attentionBox = (ShadowRectangle) convertView_.findViewById(R.id.attentionShadowLayout);
				holder.appLayout = convertView_.findViewById(R.id.cardLayout);
				holder.authIconView = (ColorSimpleDraweeView) convertView_.findViewById(R.id.iv_auth);
				holder.authNameView = (TextView) convertView_.findViewById(R.id.tv_auth);
				convertView_.setTag(holder);
			} else {
				convertView_ = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A row without an auth icon hides both the icon and the auth name; when shown, either
			// one opens the certification topic taken from the current configuration.
			if (model.getAuthIcon() == null || TextUtils.isEmpty(model.getAuthIcon())) {
				holder.authIconView.setVisibility(View.GONE);
				holder.authNameView.setVisibility(View.GONE);
			} else {
				holder.authIconView.setVisibility(View.VISIBLE);
				holder.authNameView.setVisibility(View.VISIBLE);
				holder.authIconView.loadImageWithPlaceholder(model.getAuthIcon(), holder.authIconView, false);
				holder.authNameView.setText(model.getAuthName());
			}
			
			holder.authIconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
				}
			});
			holder.authNameView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
				}
			});
			

			
			// A missing avatar URL clears the image, so a recycled row does not keep the previous
			// user's avatar.
			if (model.getAbsImage() != null) {
				holder.avatarView.setImageURI(Uri.parse(model.getAbsImage()));
			} else {
				holder.avatarView.setImageURI((Uri) null);
			}
			
			if (model.getAbstitle() != null) {
				holder.nameView.setText(model.getAbstitle());
			}
			holder.introView.setText(model.getIntroduction());
			
			final SearchUserListItemAppModel app = model.getApp();
			// The game card shows only when the user has an app with a non-empty id; tapping it
			// opens that game's detail page.
			if (app == null || TextUtils.isEmpty(app.getAbsId())) {
				holder.appLayout.setVisibility(View.GONE);
			} else {
				holder.appLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(app.getAbsImage())) {
					holder.appIconView.loadImageWithPlaceholder(app.getAbsImage(), holder.appIconView, false);
				}
				holder.appNameView.setText(app.getAbstitle());
				holder.appLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GameDetailFragment.launchDetail(getHostActivity(), app.getAbsId());
					}
				});
			}

			if (holder.attentionBox != null) {
				// Mark stores the action the next tap will request. A followed user gets mark 0
				// and the filled style; an unfollowed one gets mark 1 and the flat style.
				// attendUser receives this mark, and AttentionResultCallback reads it back to set
				// the new state.
				if (model.isAttention()) {
					int color = Color.parseColor("#ff6652");
					holder.attentionBox.setStartColor(color);
					holder.attentionBox.setMidColor(color);
					holder.attentionBox.setEndColor(color);
					holder.attentionBox.setImageResId(R.drawable.icon_red_attention);
					holder.attentionBox.setShadowAlpha(0.4f);
					holder.attentionBox.invalidate();
					model.setMark(0);
				} else {
					int color = Color.parseColor("#f3f3f3");
					holder.attentionBox.setStartColor(color);
					holder.attentionBox.setMidColor(color);
					holder.attentionBox.setEndColor(color);
					holder.attentionBox.setImageResId(R.drawable.icon_attention);
					holder.attentionBox.setShadowAlpha(0f);
					holder.attentionBox.invalidate();
					model.setMark(1);
				}

				// The listener is set on every bind because the row is recycled and must act on
				// the current model.
				holder.attentionBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A logged-out user is sent to login instead of the request being issued.
						if (!UserManager.getInstance().isLogin()) {
							UserManager.getInstance().doLogin(getHostActivity());
							return;
						}
						
						// 调用关注接口
						UserRequestProcess.attendUser(model.getAbsId(), model.getMark(), new AttentionResultCallback(model));
					}
				});
			}

			// Tapping elsewhere on the row opens that user's profile by id.
			convertView_.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OtherUserMoreFragment.openOtherUserMore(getHostActivity(), model.getAbsId());
				}
			});

			return convertView_;
		}

	}

	/**
	 * Applies the result of one follow toggle to its row model, but only while the host activity
	 * is alive and not finishing.
	 */
	private class AttentionResultCallback implements ResponseCallback {
		
		SearchUserListItemModel model;
		
		public AttentionResultCallback(SearchUserListItemModel model) {
			this.model = model;
		}

		@Override
		public void onTaskComplete(TaskModel task) {
			if (!isDetached() && getHostActivity() != null && !getHostActivity().isFinishing()) {
				// Only a "200" result changes state. Mark 0 turns following off and mark 1 turns
				// it on, each with a centered toast; any other mark ends as not followed. The
				// adapter then redraws.
				if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
					boolean attention = true;
					if (model.getMark() == 0) {
						CenterToast toast = new CenterToast(getHostActivity());
						toast.setMessage("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
						toast.show();
						attention = false;
					} else if (model.getMark() == 1) {
						CenterToast toast = new CenterToast(getHostActivity());
						toast.setMessage("\u5173\u6ce8\u6210\u529f");
						toast.show();
						attention = true;
					} else {
						attention = false;
					}
					model.setIsAttention(attention);
					userAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	private void refreshAdapter() {
		userAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins all listed user ids with commas (ids a, b, c give "a,b,c") and copies each returned
	 * follow flag onto every list entry with the same id.
	 */
	private void fetchAttentionStates() {
		String objectIds = "";
		
		for (int i = 0; i < users.size(); i++) {
			if (i < users.size() - 1) {
				objectIds += (users.get(i).getAbsId() + ",");
			} else {
				objectIds += users.get(i).getAbsId();
			}
		}

		UserRequestProcess.queryUserState(objectIds, new ResponseCallback() {

			@Override
			public void onTaskComplete(TaskModel task) {
				// Ignored unless the result is "200" with a return model; entries missing from the
				// reply keep their old flag.
				if (String.valueOf(200).equalsIgnoreCase(task.getResult()) && task.getReturnModel() != null) {
					List<UserStateDetailReturnModel> updatedUserStates = ((UserStateReturnModel) task.getReturnModel()).getList();
					
					for (UserStateDetailReturnModel usrm: updatedUserStates) {
						for (SearchUserListItemModel m : users) {
							if (usrm.getAbsId().equals(m.getAbsId())) {
								m.setIsAttention(usrm.isAttentioned());
							}
						}
					}
					
					refreshAdapter();
				}
			}
		});
	}

	private void initViews() {
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
		// BOTH lets pull-down reload from page 1 and pull-up fetch the next page.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadUsers(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadUsers(false);
			}
		});

		pullEventHelper = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
		refreshListView.setOnPullEventListener(pullEventHelper);

		listView = refreshListView.getRefreshableView();
		userAdapter = new UserListAdapter(getHostActivity());
		listView.setAdapter(userAdapter);

		loadingView = new StateLayout(getHostActivity());
		statusLayout = (RelativeLayout) contentView.findViewById(R.id.pageStatusLayout);
		loadingView.attachTo(statusLayout, this);
		// The loading state shows only while there is nothing to display, so a rebuilt view over
		// kept users skips it.
		if (users.size() <= 0) {
			loadingView.setState(StateLayout.SHOW_LOADING);
		}

		emptyView = contentView.findViewById(R.id.empty_result_view);
		emptyTextView = (TextView) contentView.findViewById(R.id.empty_result_text);
	}

	private void loadUsers(boolean isRefresh) {
		if (isRefresh) {
			pageIndex = 1;
		}
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setHttpType(HttpTypeEnum.get);
		// Cached data is read for this search, but the answer is not saved to the cache.
		requestConfig.setUseCache(true);
		requestConfig.setSaveCache(false);
		requestConfig.setRunOnMainThread(false);
		requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		requestConfig.setReturnModelClass(SearchUserListModel.class);
		GameListRequestModel requestModel = new GameListRequestModel(ApiUrls.v3ApiBaseUrl, "app/search/searchUser");
		requestModel.setCount(ApiUrls.pageSize);
		requestModel.setPage(pageIndex);
		// An empty keyword leaves the keyword parameter unset.
		if (!TextUtils.isEmpty(searchKeyword)) {
			requestModel.setKeyword(searchKeyword);
		}
		RequestDispatcher.request(isRefresh, pageIndex, requestModel, requestConfig, this, null);
	}

	@Override
	public void onTaskComplete(TaskModel task) {
		// An answer that comes before the page is attached is kept for its view (onCreateView).
		if (getHostActivity() == null) {
			earlyAnswer = task;
		}
		// Without a live host nothing is drawn; a kept early answer is replayed later from
		// onCreateView.
		if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
			return;
		}
		boolean hasCache = task.isTaskRun();
		if (task.getReturnModel() != null) {
			SearchUserListModel usersModel = (SearchUserListModel) task.getReturnModel();
			// Page 1 means a refresh, so the new page replaces the list; later pages append to it.
			if (pageIndex == 1) {
				users.clear();
			}
			ArrayList<SearchUserListItemModel> fetchedUsers = usersModel.getList();
			// An empty page hides the footer and leaves pageIndex unchanged, so the next pull-up
			// asks for the same page again.
			if (fetchedUsers != null && fetchedUsers.size() > 0) {
				users.addAll(fetchedUsers);
				pageIndex += 1;
				refreshListView.setHideFooterView(false);
			} else {
				refreshListView.setHideFooterView(true);
			}
			
			resultCountListener.onResultCount(usersModel.getCount());
		}

		// The empty-result view replaces the list only when there are no users and isTaskRun is
		// false; the keyword is formatted into the no_search_result_tip text, and the count
		// reported is 0.
		if (users.size() <= 0 && !hasCache) {
			users.clear();
			emptyView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			String emptyResultText = String.format(getResources().getString(R.string.no_search_result_tip), searchKeyword);
			emptyTextView.setText(emptyResultText);
			resultCountListener.onResultCount(0);
		} else {
			emptyView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			pullEventHelper.refreshUpdateTime();
		}
		
		// Follow states are queried again after every answer for a logged-in user, and the list
		// redraws once more when they return.
		if (UserManager.getInstance().isLogin()) {
			fetchAttentionStates();
		}
		refreshAdapter();
		loadingView.setState(StateLayout.HIDE_STATE);
		refreshListView.onRefreshComplete();
		// When isTaskRun is false and the task asks for auto refresh, a refresh is started by
		// posting to the main looper, after onRefreshComplete has run.
		if (!hasCache && task.getIsAuToRefresh()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					refreshListView.setRefreshing();
				}
			});
		}
	}

	/**
	 * An empty keyword is ignored; otherwise the list is cleared and page 1 is requested.
	 */
	public void searchFor(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			this.searchKeyword = keyword;
			users.clear();
			loadUsers(true);
		}
		
	}
	
	public void setResultCountListener(ResultCountListener listener) {
		this.resultCountListener = listener;
	}

	/**
	 * Implementers must also implement SearchRecordFragment.OnTagClickListener.
	 */
	public interface ResultCountListener extends SearchRecordFragment.OnTagClickListener {
		void onResultCount(int count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getHostActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
		RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
		// Requires arguments that hold the keyword under "search_name".
		searchKeyword = getArguments().getString("search_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When detachOldView returns false, the existing view is returned without rebuilding or
		// replaying anything.
		if (!detachOldView()) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.layout_pulltorefresh_list, container, false);
		initViews();
		// Replayed only after initViews, because onTaskComplete writes into the views that
		// initViews creates; cleared afterwards so it runs once.
		if (earlyAnswer != null) {
			onTaskComplete(earlyAnswer);
			earlyAnswer = null;
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
		RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
		super.onDestroy();
	}

	@Override
	public void onUserAdded(String authCode, PlatformType platformType, UserItem userItem) {
		// An added user refreshes the follow states of the rows already listed.
		fetchAttentionStates();
	}

	@Override
	public void onUserRemoved(UserItem userItem) {
	}

}
