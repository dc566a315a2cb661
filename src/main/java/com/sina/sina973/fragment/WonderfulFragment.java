/*
 * Shows a two-column, pull-to-refresh grid of albums that loads one page at a time and opens an
 * album's detail page when a cell is tapped. onCreate starts the first request while
 * wonderfulPictures is still empty, and onCreateView then builds the title bar, the grid and the
 * state panel. requestWonderfulData sends max_id, count and intPage. onTaskResult replaces the
 * shared list on page 1 and appends to it on later pages, advances intPage, notifies the adapter
 * and switches the state panel. Pulling down resets the paging and pulling up asks for the next
 * page.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.StatConstants;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.WonderfulCollectionRequestModel;
import com.sina.sina973.returnmodel.AlbumDetailModel;
import com.sina.sina973.returnmodel.WonderfulReturnModel;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.TitleBarUtils;

import app.analytics.AnalyticsFacade;
import app.switchconfig.SwitchConfigManager;

import java.util.ArrayList;
import java.util.List;

public class WonderfulFragment extends BaseFragment implements View.OnClickListener, ResponseCallback {

	private View titleBarLayout;
	protected StateLayout waittingPanel;
	protected ViewGroup waittingLayout;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView gridView;
	private List<AlbumDetailModel> wonderfulPictures = new ArrayList<AlbumDetailModel>();

	private WonderfulPicturesGridAdapter wonderfulPicturesGridAdapter;

	/**
	 * The page number sent with the next request. onTaskResult sets it to the answered page plus
	 * one once the list holds any items, and a pull-down sets it back to 1.
	 */
	private int intPage = 1;
	private int count = ApiUrls.pageSize;
	/**
	 * Sent as-is with every request. Inside this class it is only ever reset, on a pull-down.
	 */
	private String max_id = "";

	public WonderfulFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When shouldCreateView is false, the earlier rootView is returned without inflating
		// again, so initView runs only on a fresh inflation.
		if (!shouldCreateView()) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.activity_wonderful,
				container, false);

		initView();
		return rootView;
	}
	
	@Override
	protected void applyStatusBarColor() {
		// The title spacer is sized to the status bar height so the content starts below the
		// transparent status bar that the next two calls set up.
		rootView.findViewById(R.id.dd_title).getLayoutParams().height = DisplayUtils
				.getStatusBarHeight(getHostActivity());
		StatusBarHelper.applyTransparent(getHostActivity());
		StatusBarUtils.setLightStatusBar(getHostActivity().getWindow(), true);
	}

	private void initView() {
		initTitleBarView(rootView);
		initGridView();
		initWaittingPanle();
		// The first request starts in onCreate and can finish before the view exists. In that case
		// the panel is hidden at once instead of staying on the loading state that
		// initWaittingPanle set.
		if (wonderfulPictures != null && wonderfulPictures.size() != 0) {
			waittingPanel.setState(StateLayout.HIDE_STATE);
		} else {
			waittingPanel.setState(StateLayout.SHOW_LOADING);
		}
	}

	private void initTitleBarView(View view) {
		titleBarLayout = view.findViewById(R.id.wonderful_title_bar);
		TitleBarUtils.setTitle(titleBarLayout, "精彩合集");
		TitleBarUtils.setRightImage(titleBarLayout, R.drawable.refrush_btn_nomal);
		TitleBarUtils.setClickListener(titleBarLayout, this);

		View rightBtn = titleBarLayout.findViewById(R.id.right_layout);
		// A download_button switch value of 0 hides the right-hand title button, which onClick
		// wires to closing the screen.
		if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance()
				.getContext()).getDownload_button() == 0) {
			rightBtn.setVisibility(View.GONE);
		}
	}

	private void initGridView() {
		pullToRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.pulltorefreshgridview);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting to page 1 makes onTaskResult clear the list before it adds the
						// fresh results.
						max_id = "";
						intPage = 1;
						requestWonderfulData();
					}

					@Override
					public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
						// Reuses intPage as the last non-empty result advanced it, so this fetches
						// the page after the one already shown.
						requestWonderfulData();

					}
				});
		gridView = pullToRefreshGridView.getRefreshableView();
		gridView.setNumColumns(2);
		gridView.setSelector(R.color.transparent);
		gridView.setVerticalSpacing(0);
		// The adapter survives view recreation and reads wonderfulPictures directly, so it never
		// holds a separate copy of the data.
		if (wonderfulPicturesGridAdapter == null) {
			wonderfulPicturesGridAdapter = new WonderfulPicturesGridAdapter();
		}
		gridView.setAdapter(wonderfulPicturesGridAdapter);
	}

	private void initWaittingPanle() {
		waittingLayout = (ViewGroup) rootView.findViewById(2131297998);
		waittingPanel = new StateLayout(getHostActivity());
		// This fragment is passed to the StateLayout as its click listener.
		waittingPanel.attachTo(waittingLayout, this);
		waittingPanel.setIconRes(R.drawable.default_loading_default);
		waittingPanel.setState(StateLayout.SHOW_LOADING);
	}

	private void initData() {
		// The list field starts out empty, so the first onCreate always requests. A later onCreate
		// with data already loaded sends nothing.
		if (wonderfulPictures == null || wonderfulPictures.size() == 0) {
			requestWonderfulData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:
			finishWithAnimation();
			break;
		}
	}

	/**
	 * overridePendingTransition is called after finish so that the zoom animation applies to this
	 * exit.
	 */
	public void finishWithAnimation() {
		getHostActivity().finish();
		getHostActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/**
	 * Builds a GET request that uses the cache but not cache-first and parses the reply into a
	 * WonderfulReturnModel. intPage is also handed to the dispatcher, and onTaskResult reads it
	 * back through model.getPage().
	 */
	private void requestWonderfulData() {
		WonderfulCollectionRequestModel wonderfulCollectionRequestModel = new WonderfulCollectionRequestModel(
                ApiUrls.v3ApiBaseUrl,
                ApiUrls.wonderfulAlbumListPath);
		wonderfulCollectionRequestModel.setMax_id(max_id);
		wonderfulCollectionRequestModel.setCount(count);
		wonderfulCollectionRequestModel.setPage(intPage);
		RequestConfig requestParamsModel = new RequestConfig();
		requestParamsModel.setHttpType(HttpTypeEnum.get);
		requestParamsModel.setCacheEnabled(true);
		requestParamsModel.setCacheFirst(false);
		requestParamsModel.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		requestParamsModel.setReturnModelClass(WonderfulReturnModel.class);
		RequestDispatcher.request(true, intPage,
                wonderfulCollectionRequestModel, requestParamsModel, this, null);
	}

	@Override
	public void onTaskResult(TaskModel model) {
		// Answers that arrive after detaching, or while the host is gone or finishing, are dropped
		// before any view is touched.
		if (isDetached() || getHostActivity() == null
				|| getHostActivity().isFinishing()) {
			return;
		}
		model.getReturnInfo().getCode();
		// Read before the try block, so the follow-up logic in finally only runs when isTaskRun is
		// false.
		boolean isTaskRunning = model.isTaskRun();
		try {
			WonderfulReturnModel wonderfulReturnModel = (WonderfulReturnModel) model
					.getReturnModel();
			if (wonderfulReturnModel != null) {
				List<AlbumDetailModel> wonderfulModels = wonderfulReturnModel
						.getList();
				// Page 1 replaces the list and later pages append to it. For example, 10 items on
				// page 1 give a list of 10 and intPage 2; another 10 from a pull-up give 20 items
				// and intPage 3.
				if (model.getPage() == 1) {
					wonderfulPictures.clear();
				}
				if (wonderfulModels != null && wonderfulModels.size() > 0) {
					wonderfulPictures.addAll(wonderfulModels);
				}
				refreshAdapter();

				// An empty first page leaves intPage at 1, so a pull-up asks for page 1 again.
				if (wonderfulPictures != null && wonderfulPictures.size() > 0) {
					intPage = model.getPage() + 1;
				}

				// The panel is hidden whenever a return model was parsed, even an empty one. The
				// finally block may then switch it to the empty or retry state.
				waittingPanel.setState(StateLayout.HIDE_STATE);
			}
		} finally {
			// Runs on every path, including a null return model or an exception, so the pull
			// indicator never stays spinning.
			pullToRefreshGridView.onRefreshComplete();
			if (isTaskRunning == false) {
				// When the model is flagged for auto refresh, the same request is posted again to
				// a Handler on the current thread's looper instead of settling the panel state.
				if (model.getIsAuToRefresh()) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							requestWonderfulData();
						}
					});
				} else {
					// Only an empty list changes the panel here. A result of "200" shows the empty
					// state and any other result shows retry.
					if (wonderfulPictures.size() <= 0) {
						if (String.valueOf(
                                200).equalsIgnoreCase(model.getResult())) {
							waittingPanel
									.setState(StateLayout.SHOW_EMPTY);
						} else {
							waittingPanel
									.setState(StateLayout.SHOW_RETRY);
						}
					}
				}
			}
		}

	}

	/**
	 * Creates and attaches an adapter only if none exists, then redraws the grid from
	 * wonderfulPictures.
	 */
	private void refreshAdapter() {
		if (wonderfulPicturesGridAdapter == null) {
			wonderfulPicturesGridAdapter = new WonderfulPicturesGridAdapter();
			gridView.setAdapter(wonderfulPicturesGridAdapter);
		}
		wonderfulPicturesGridAdapter.notifyDataSetChanged();
	}

	class WonderfulPicturesGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (wonderfulPictures == null) {
				return 0;
			} else {
				return wonderfulPictures.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Always null, so item data is taken from wonderfulPictures by position, as getView
			// does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final ViewHolder viewHolder;
			final AlbumDetailModel detailModel = wonderfulPictures
                    .get(position);
			// Views are inflated and sized only once each, then recycled through the ViewHolder
			// stored in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getHostActivity()).inflate(
                        R.layout.wonderful_pictures_detail_item, arg2,
                        false);
				viewHolder.itemTilte = (TextView) convertView
						.findViewById(R.id.mode01_item_title);
				viewHolder.itemLogo = (ColorSimpleDraweeView) convertView
						.findViewById(R.id.mode01_logo_id);
				viewHolder.itemLayout = (ViewGroup) convertView
						.findViewById(R.id.mode01_item_layout);

				// Index 0 is the image width and index 1 its height. The title gets the same width
				// so its end ellipsis lines up with the image edge.
				int[] itemLogoSize = DisplayUtils.getItemSize(getHostActivity(), 165, 110, 2, 16, 16, 16);
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) viewHolder.itemTilte
						.getLayoutParams();
				titleParams.width = itemLogoSize[0];
				viewHolder.itemTilte.setLayoutParams(titleParams);
				viewHolder.itemTilte.setEllipsize(TextUtils.TruncateAt.END);

				ViewGroup.LayoutParams params = viewHolder.itemLogo
						.getLayoutParams();
				params.width = itemLogoSize[0];
				params.height = itemLogoSize[1];
				viewHolder.itemLogo.setLayoutParams(params);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag();
			}

			// An empty title still calls setText so that a recycled cell does not keep the
			// previous album's title.
			if (TextUtils.isEmpty(detailModel.getAbstitle())) {
				viewHolder.itemTilte.setText("");
			} else {
				viewHolder.itemTilte.setText(detailModel.getAbstitle());
			}

			if (TextUtils.isEmpty(detailModel.getAbsImage())) {
				String defaultLogoResUrl = "res://"
						+ AppContext.getInstance().getContext()
								.getPackageName() + "/"
						+ R.drawable.default_square;
				viewHolder.itemLogo.loadImageWithPlaceholder(defaultLogoResUrl,
						viewHolder.itemLogo, false);
			} else {
				viewHolder.itemLogo.loadImageWithPlaceholder(detailModel.getAbsImage(),
						viewHolder.itemLogo, false);
			}

			// A new listener is set on each bind so that it captures this position's detailModel,
			// and a recycled cell opens the right album.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsFacade.onEvent(
							RunningEnvironment.getInstance()
									.getApplicationContext(),
							StatConstants.WONDERFUL_EVENT_ID,
							StatConstants.WONDERFUL_EVENT_LABEL, null);
					AlbumDetailFragment.startAlbumDetail(getHostActivity(), detailModel.getAbsId());

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView itemTilte;
			ColorSimpleDraweeView itemLogo;
			ViewGroup itemLayout;
		}
	}
}
