/*
 * Shows the games found for search_name in a pull-to-refresh list, with a header row that links to
 * matching tags. Requests go through SearchGameLoader with this fragment as the callback.
 * onTaskResult merges pages into evreFenGameDetailModels, reports counts to
 * mSearchResultCountListener and switches between the list and the no-data view. updateListData
 * then hands the list to GameListAdapter and, for a logged-in user, checkOrderState fetches
 * reserved and purchased flags. Those flags are checked again on user add, removal and info
 * changes and on pay success. The listeners and EventBus are registered in onCreateView and
 * released in onDestroyView.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.FlowLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SearchGameListModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sinagame.share.platforms.PlatformType;

import lib.game.core.event.pay.PaySuccessEvent;
import app.game.list.adapter.GameListAdapter;
import app.game.order.GameOrderRequests;
import app.search.SearchGameLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WonderfulSearchFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback, UserAddedListener, UserInfoListener, UserRemovalListener {

	/**
	 * onSearchResultCount receives the server's count for each parsed result, and 0 when the
	 * finished search left the list empty.
	 */
	public interface SearchResultCountListener extends SearchRecordFragment.SearchCallback {

		void onSearchResultCount(int count);

	}

	/**
	 * Delivered on the main thread only while the EventBus registration from onCreateView is
	 * active. With no games listed there is nothing to check.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPaySuccess(PaySuccessEvent info) {
		if (evreFenGameDetailModels != null && !evreFenGameDetailModels.isEmpty()) {
			refreshOrderState();
		}
	}

	/**
	 * The one list shared with the adapter through setGames. It is cleared for page 1 and appended
	 * to for later pages.
	 */
	private ArrayList<EvreFenGameDetailModel> evreFenGameDetailModels = new ArrayList<>();

	private GameListAdapter adapter;

	private ListView gameListView;
	private View extraView;
	private View extraViewLine;
	private View itemClickView;
	private TextView extraItemTextView;

	protected StateLayout waittingPanel;
	private RelativeLayout waittingLayout;
	private PullToRefreshListView pullToRefreshListView;
	private PullUpdateTimeListener<ListView> loadingViewHelper;

	/**
	 * Arguments must carry this key before onCreate runs; a missing arguments bundle makes
	 * onCreate throw.
	 */
	private static final String GAME_SEARCH_NAME = "search_name";
	private String search_name;
	private View searchDefaultView;
	private View ll_back;
	private TextView txt_search_string;
	// tag
	private ArrayList<GameTag> tagData = new ArrayList<GameTag>();

	/**
	 * Must be set before any search result is handled, because onTaskResult calls it without a
	 * null check.
	 */
	private SearchResultCountListener mSearchResultCountListener;

	public void setSearchResultCountListener(SearchResultCountListener listener) {
		mSearchResultCountListener = listener;
	}

	private FlowLayout ll_recommend_keywords;

	public WonderfulSearchFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		search_name = bundle.getString(GAME_SEARCH_NAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 监听器
		RunningEnvironment.getInstance().addUIListener(
				UserAddedListener.class, this);
		RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class,
				this);
		RunningEnvironment.getInstance()
				.addUIListener(UserInfoListener.class, this);
		EventBus.getDefault().register(this);
		// A view that already exists is returned as is; the listeners above are registered either
		// way.
		if (!shouldCreateView()) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.activity_wonderful_search, container,
				false);
		initView();
		// Replays an answer that arrived before the host existed, now that the views it updates
		// are built. Clearing it ensures it is applied once.
		if (earlyAnswer != null) {
			onTaskResult(earlyAnswer);
			earlyAnswer = null;
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.pauseDownloadButtons();
		}
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		// BOTH enables pull-down, which starts the search again from page 1, and pull-up, which
		// fetches the page in intPage.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestSearchData(true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestSearchData(false);

					}
				});

		// Wraps the loading layout so that refreshUpdateTime can stamp the header after a result
		// with data.
		loadingViewHelper = new PullUpdateTimeListener<ListView>(
				pullToRefreshListView.getLoadingLayoutProxy());
		pullToRefreshListView.setOnPullEventListener(loadingViewHelper);
		gameListView = pullToRefreshListView.getRefreshableView();

		gameListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
					}
				});

		extraView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_extra, null);
		extraViewLine = extraView.findViewById(R.id.extra_view_line);
		itemClickView = extraView.findViewById(R.id.extra_layout);
		extraItemTextView = (TextView) extraView.findViewById(R.id.extra_item_textview);
		// The header is added before setAdapter, an order that older ListView versions require.
		gameListView.addHeaderView(extraView);


		adapter = new GameListAdapter(getHostActivity());
		adapter.setGames(evreFenGameDetailModels);
		gameListView.setAdapter(adapter);

		waittingPanel = new StateLayout(getHostActivity());
		waittingLayout = (RelativeLayout) rootView.findViewById(R.id.waitting_layout);
		waittingPanel.attachTo(waittingLayout, this);
		// Loading is shown only when no games are held yet. Otherwise the existing list stays
		// visible.
		if (evreFenGameDetailModels.size() <= 0) {
			waittingPanel.setState(StateLayout.SHOW_LOADING);
		}

		searchDefaultView = rootView.findViewById(R.id.default_layout);
		txt_search_string = (TextView) rootView.findViewById(R.id.txt_search_str);
		ll_recommend_keywords = (FlowLayout) rootView.findViewById(R.id.ll_recommend_keywords);
		ll_back = rootView.findViewById(2131296940);


	}


	/**
	 * Sends the absId of every listed game in one request. For each game it copies the first
	 * matching entry's reserved and purchased flags into ordered and buy, then redraws. Games with
	 * no match keep their previous flags.
	 */
	private void checkOrderState(List<EvreFenGameDetailModel> tmodels) {
		List<String> absIdList = new ArrayList<String>();
		for (int i = 0; i < tmodels.size(); i++) {
			absIdList.add(tmodels.get(i).getAbsId());
		}

		GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
			@Override
			public void onTaskResult(TaskModel returnModel) {
				CheckOrderGameReturnModel checkOrderGameReturnModel = (CheckOrderGameReturnModel) returnModel
						.getReturnModel();
				// A reply with no return model leaves all flags and the list untouched.
				if (checkOrderGameReturnModel == null) {
					return;
				}
				List<CheckOrderGameDetailModel> checkOrderGameDetailModels = checkOrderGameReturnModel
						.getList();
				if (checkOrderGameDetailModels != null) {
					for (int i = 0; i < tmodels.size(); i++) {
						for (int j = 0; j < checkOrderGameDetailModels.size(); j++) {
							if (tmodels
									.get(i)
									.getAbsId()
									.equals(checkOrderGameDetailModels.get(j)
											.getAbsId())) {
								tmodels.get(i)
										.setOrdered(
												checkOrderGameDetailModels.get(j)
														.isReserved());
								tmodels.get(i).setBuy(
										checkOrderGameDetailModels.get(j)
												.isPurchased());
								break;
							}
						}
					}
					adapter.setGames(tmodels);
					adapter.notifyDataSetChanged();
					// true hides the footer. If pageSize were 10, 25 items leave a remainder of 5
					// and hide it, while 30 items leave 0 and keep it.
					boolean visibleFlag = (evreFenGameDetailModels.size() % ApiUrls.pageSize > 0) ? true
							: false;
					pullToRefreshListView.setHideFooterView(visibleFlag);
				}

			}

		}, true);
	}

	/**
	 * Redraws from the shared list and applies the same footer rule as checkOrderState. Order
	 * flags are fetched only for a logged-in user.
	 */
	private void updateListData() {
		adapter.setGames(evreFenGameDetailModels);
		adapter.notifyDataSetChanged();
		boolean visibleFlag = (evreFenGameDetailModels.size() % ApiUrls.pageSize > 0) ? true
				: false;
		pullToRefreshListView.setHideFooterView(visibleFlag);
		if (UserManager.getInstance().isLogin()) {
			checkOrderState(evreFenGameDetailModels);
		}

	}

	/**
	 * Skips the request until views exist and at least one game is listed.
	 */
	private void refreshOrderState() {
		if (adapter != null
				&& evreFenGameDetailModels != null
				&& !evreFenGameDetailModels.isEmpty()) {
			checkOrderState(evreFenGameDetailModels);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RunningEnvironment.getInstance().removeUIListener(
				UserAddedListener.class,
				this);
		RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class,
				this);
		RunningEnvironment.getInstance().removeUIListener(
				UserInfoListener.class, this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The next page to request. It grows by one per non-empty result and is reset to 1 by any new
	 * search.
	 */
	private int intPage = 1;
	/** A search's answer that came before the pager attached this page; its view shows it. */
	private TaskModel earlyAnswer;

	/**
	 * A new search starts again at page 1. Otherwise this reuses the page that the last non-empty
	 * result left in intPage.
	 */
	private void requestSearchData(boolean isNew) {
		if(isNew){
			intPage = 1;
		}
		SearchGameLoader.searchGames(search_name, intPage, null,
				WonderfulSearchFragment.this);
	}

	@Override
	public void onTaskResult(TaskModel model) {
		// Results can arrive before the page is attached (kept for its view) or after the fragment
		// is gone (dropped), so neither touches a view here.
		if (getHostActivity() == null) {
			earlyAnswer = model;
		}
		if (isDetached() || getHostActivity() == null
				|| getHostActivity().isFinishing()) {
			return;
		}
		// The no-data view below is shown only once this is false, so an empty interim answer does
		// not flash that view.
		boolean isTaskRunning = model.isTaskRun();
		if (model.getReturnModel() != null) {
			SearchGameListModel result = (SearchGameListModel) model
					.getReturnModel();
			tagData = result.getTagList();
			// The clear test uses the current intPage, not the page the model reports. For
			// example, page 1 with 15 games clears the list, adds them and sets intPage to 2; the
			// next pull-up appends page 2 and sets intPage to 3.
			if (intPage == 1) {
				evreFenGameDetailModels.clear();
			}
			final ArrayList<EvreFenGameDetailModel> mjb = result.getList();
			if (mjb != null && mjb.size() > 0) {
				this.evreFenGameDetailModels.addAll(mjb);
				intPage++;
				pullToRefreshListView.setHideFooterView(false);
			} else {
				pullToRefreshListView.setHideFooterView(true);
			}
			mSearchResultCountListener.onSearchResultCount(result.getCount());

		}

		// 仅当请求返回数据且数据长度为0显示错误数据页，否则一律显示下拉刷新
		if (evreFenGameDetailModels.size() <= 0 && !isTaskRunning) {
			evreFenGameDetailModels.clear();
			searchDefaultView.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);

			// Formats the searched name into the no-data message, and the listener is told there
			// are 0 results.
			String tityle = String.format(getResources().getString(
                    R.string.search_no_data), search_name);
			txt_search_string.setText(tityle);
			mSearchResultCountListener.onSearchResultCount(0);
		} else {
			searchDefaultView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			loadingViewHelper.refreshUpdateTime();
		}

		// The header lists each tag as " (name) ", using tags_name, then value, then an empty
		// string. Tags A and B give " (A)  (B) ". Tapping opens only the first tag.
		if (tagData != null && tagData.size() > 0) {
			extraViewLine.setVisibility(View.VISIBLE);
			itemClickView.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			for (GameTag tag : tagData) {
				String str;
				if (!TextUtils.isEmpty(tag.getTags_name())) {
					str = tag.getTags_name();
				} else if (!TextUtils.isEmpty(tag.getValue())) {
					str = tag.getValue();
				} else {
					str = "";
				}
				builder.append(" (");
				builder.append(str);
				builder.append(") ");
			}
			extraItemTextView.setText(String.format(getResources().getString(
                    R.string.search_records_tag_title), builder.toString()));
			itemClickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagGameListFragment.start(getHostActivity(),
							tagData.get(0).getValue(),
							tagData.get(0).getId());

				}
			});
		} else {
			extraViewLine.setVisibility(View.GONE);
			itemClickView.setVisibility(View.GONE);
		}

		// Runs for every answer that reaches this point, which also re-checks order flags for a
		// logged-in user.
		updateListData();
		waittingPanel.setState(StateLayout.HIDE_STATE);
		pullToRefreshListView.onRefreshComplete();
		// A finished auto-refresh answer posts setRefreshing to the main looper instead of calling
		// it within this callback.
		if(!isTaskRunning && model.getIsAuToRefresh()){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.setRefreshing();
				}
			});
		}
	}

	/**
	 * Logging in, logging out and info changes all re-fetch order flags, so the reserved and
	 * bought marks follow the current user.
	 */
	@Override
	public void onUserAdded(String userId, PlatformType type, UserItem userInfo) {
		refreshOrderState();
	}

	@Override
	public void onUserRemoved(UserItem userInfo) {
		refreshOrderState();
	}

	@Override
	public void onUserInfoChanged(String userId) {
		refreshOrderState();
	}

	/**
	 * Empty entries are ignored. A new term replaces search_name, empties the shared list and
	 * requests page 1. The adapter is only redrawn when the answer arrives.
	 */
	public void search(String entry) {
		if (!TextUtils.isEmpty(entry)) {
			this.search_name = entry;
			evreFenGameDetailModels.clear();
			requestSearchData(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the host activity directly, with no transition override.
		case R.id.iv_back:
			getHostActivity().finish();
			break;
		}
	}




}
