/*
 * Shows a pull-to-refresh list of promotable games, fetched page by page, with a header that shows
 * the logged-in user's income and links to income details, created red packets and a forum topic.
 * onCreate starts the first request, and each response lands in onTaskFinished, which fills the
 * shared games list and advances the page and maxId cursor. The adapter holds that same list
 * reference, so refreshGameList only has to notify it. Each row's button either opens a red-packet
 * flow or sets selectedGame and calls showShareDialog, which reads that field. When the intent
 * carries a singleGameId, each response keeps only the matching game and the cursor is not
 * advanced.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.JoinInPromoterActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.bussiness.promotion.AgreementDialog;
import com.sina.sina973.bussiness.promotion.PromotionPriceDialog;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.SplitTextView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.ShareGiftProcess;
import com.sina.sina973.requestmodel.PromoteGameListRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.RankNewReturnModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import promo.redpacket.RedPacketTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, network callback and login/logout listener. The user listeners
 * are registered with RunningEnvironment in onCreate and removed again in onDestroy.
 */
public class PromoteGameListFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback, UserAddedListener, UserRemovalListener {
	private ImageView backButton;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private PullUpdateTimeListener<ListView> pullRefreshHelper;
	private StateLayout statusView;
	/**
	 * One-based page number sent with each request. It is reset to 1 on pull-down and incremented
	 * after each non-empty response in full-list mode.
	 */
	private int page = 1;
	/**
	 * The absId of the last item of the most recently loaded page, sent as max_id. An empty value
	 * asks for the list from its start.
	 */
	private String maxId = "";
	private int pageCount = ApiUrls.pageSize;
	/**
	 * The list the adapter displays. setGames stores this reference rather than a copy, so changes
	 * made here show up after notifyDataSetChanged.
	 */
	private List<EvreFenGameDetailModel> games = new ArrayList<>();
	private PromoteGameAdapter adapter;
	private ViewGroup contentContainer;
	private ViewGroup emptyViewContainer;
	private TextView joinPromoterText;
	private ShareDialog shareDialog;

	private LinearLayout incomeLayout;
	private SplitTextView incomeView;
    private SplitTextView giftIncomeView;
	/**
	 * Set from a row click just before showShareDialog, which reads its fields without a null
	 * check of its own.
	 */
	private EvreFenGameDetailModel selectedGame;
	private String sharePlatform;
	/**
	 * Created on first use in showGuide and reused afterwards.
	 */
	private RedPacketTip guideDialog;

	/**
	 * Read from the launch intent and null when no extra was given. A non-empty value limits the
	 * list to the game with that absId.
	 */
	private String singleGameId = "";

	/**
	 * Builds six share targets and fills a ShareSelectModel from selectedGame. It then registers a
	 * result listener with ShareSdkHolder and shows the dialog. selectedGame must be set before
	 * this is called.
	 */
	private void showShareDialog() {
		String url;
		List<ShareSelectModel> shareSelectModelList = new ArrayList<ShareSelectModel>();
		Activity activity = getHostActivity();
		ShareSelectModel shareSelectModel_1 = new ShareSelectModel(ShareMethod.SinaWeibo, activity.getResources().getString(2131624489), null, null,
				2131232182);
		ShareSelectModel shareSelectModel_2 = new ShareSelectModel(ShareMethod.Wechat, activity.getResources().getString(2131624491), null, null,
				2131232185);
		ShareSelectModel shareSelectModel_3 = new ShareSelectModel(ShareMethod.WechatMoment, activity.getResources().getString(2131624490), null, null,
				2131232186);
		ShareSelectModel shareSelectModel_4 = new ShareSelectModel(ShareMethod.QQ, activity.getResources().getString(2131624487), null, null,
				2131232180);
		ShareSelectModel shareSelectModel_5 = new ShareSelectModel(ShareMethod.COPY_URL, activity.getResources().getString(2131624104), null, null,
				2131231310);
		ShareSelectModel shareSelectModel_6 = new ShareSelectModel(ShareMethod.REPORT, activity.getResources().getString(2131624108), null, null,
				2131231814);
		shareSelectModelList.add(shareSelectModel_1);
		shareSelectModelList.add(shareSelectModel_2);
		shareSelectModelList.add(shareSelectModel_3);
		shareSelectModelList.add(shareSelectModel_4);
		shareSelectModelList.add(shareSelectModel_5);
		shareSelectModelList.add(shareSelectModel_6);
		// The dialog is created only on the first call. Later calls reuse it with the target list
		// it was built with, so the list built above only matters the first time.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(getHostActivity(), shareSelectModelList);
		}
		String title = buildShareTitle();
		String content = buildShareContent();
		// When the game has no description, the content falls back to a formatted resource string
		// filled with the title.
		if (content == null || content.length() == 0) {
			String formatStr = getResources().getString(2131624128);
			content = String.format(formatStr, title);
		}
		Bitmap bitmap = null;
		// The share image comes from Fresco's bitmap cache for the game image URL and is passed
		// through BitmapUtils.toShareBitmap. No image is attempted when the URL is empty.
		if (!TextUtils.isEmpty(selectedGame.getAbsImage())) {
			Bitmap cache = FrescoManager.getInstance().fetchBitmapByUrl(selectedGame.getAbsImage());
			bitmap = BitmapUtils.toShareBitmap(cache);
		}
		url = selectedGame.getShareUrl();
		// A null share URL becomes an empty string, so the model never receives null here.
		if (url == null) {
			url = "";
		}
		ShareSelectModel model = new ShareSelectModel();

		// Only promot values 1 and 2 mark the share as a promotion. Value 3 and every other value
		// set it to false.
		if (selectedGame.getPromot() == 1 || selectedGame.getPromot() == 2) {
			model.setPromote(true);
		} else {
			model.setPromote(false);
		}

		model.setTitle(title);
		model.setContent(content);
		model.setImgUrl(selectedGame.getAbsImage());
		model.setImage(bitmap);
		model.setWeb_url(url);
		model.setGameid(selectedGame.getAbsId());
		model.setFragmentManager(getFragmentManager());
		model.setGametitle(selectedGame.getAbstitle());
		model.setComplainType("app");

		if ((selectedGame != null) && (selectedGame.getTrailer() != null) && (selectedGame.getTrailer().getVideo_url() != null)) {
			model.setVideoUrl(selectedGame.getTrailer().getVideo_url());
		}
		// A new listener is installed on each call and replaces the one on the shared holder. Its
		// callback therefore dismisses the dialog of the most recent share.
		ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
			@Override
			public void onCancel(PlatformType platformType) {
				super.onCancel(platformType);
				// platform picked by its position in PlatformType
				switch (platformType.ordinal()) {
				case 0:
					sharePlatform = "weibo";
					break;
				case 2:
					sharePlatform = "weixin";
					break;
				case 3:
					sharePlatform = "weixinTimeline";
					break;
				case 4:
					sharePlatform = "qq";
					break;
				}
				Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
				shareDialog.dismiss();
			}

		});
		// Attributes are applied before show, so the dialog opens with the current game's data.
		shareDialog.applyAttributes(model);
		shareDialog.show();
	}

	private void finishWithAnimation() {
		getHostActivity().finish();
		// overridePendingTransition has to follow finish for the given animations to apply to this
		// exit.
		getHostActivity().overridePendingTransition(2130772030, 2130772029);
	}

	private void refreshGameList() {
		// The adapter is handed the same list again before being told the data changed.
		adapter.setGames(games);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the hosting activity with an optional game id. A null or empty id gives the full list.
	 */
	public static void startPromoteGameList(Activity context, String aSingleGameId) {
		Intent intent = new Intent(context, PromoteGameListActivity.class);
		intent.putExtra("singleGameId", aSingleGameId);
		context.startActivity(intent);
	}

	private void readSingleGameId() {
		singleGameId = getHostActivity().getIntent().getStringExtra("singleGameId");
	}

	/**
	 * Requires listView, so initListView must run first. Income views are visible only while
	 * logged in, and onUserAdded and onUserRemoved update them later.
	 */
	private void initHeaderView() {
		View view = View.inflate(getHostActivity(), 2131493417, null);
		listView.addHeaderView(view);

		TextView showIncomeBtn = (TextView) view.findViewById(R.id.a1f);
		TextView myRedPacketBtn = (TextView) view.findViewById(R.id.a1q);
		TextView promoteForumBtn = (TextView) view.findViewById(R.id.a22);
		showIncomeBtn.setOnClickListener(this);
		myRedPacketBtn.setOnClickListener(this);

		incomeLayout = (LinearLayout) view.findViewById(R.id.j_);
		incomeView = (SplitTextView) view.findViewById(R.id.a1g);
		giftIncomeView = (SplitTextView) view.findViewById(R.id.a1r);
		if (UserManager.getInstance().isLogin()) {
			incomeLayout.setVisibility(View.VISIBLE);
			incomeView.setText(UserManager.getInstance().getUserPromoteIncome());
            giftIncomeView.setText(UserManager.getInstance().getGiftIncome());
		} else {
			incomeLayout.setVisibility(View.GONE);
		}

		// The forum button does nothing when the current config gives no topic id.
		promoteForumBtn.setOnClickListener(v -> {
			String topicId = ConfigurationManager.getInstance().getCurrentConfig().getPromotShareForumId();
			if (!TextUtils.isEmpty(topicId)) {
				TopicDetailFragment.openTopic(getHostActivity(), topicId);
			}
		});
	}

	private void initListView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.a24);
		// BOTH enables pull-down, which resets the cursor and reloads page 1, and pull-up, which
		// asks for the next page using the current page and maxId.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The cursor is reset before the request so that onTaskFinished sees page 1 and
				// clears the old rows.
				page = 1;
				maxId = "";
				requestGameList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestGameList(true);
			}
		});
		// The helper tracks the pull events; onTaskFinished calls refreshUpdateTime on it after a
		// fresh network load of page 1.
		pullRefreshHelper = new PullUpdateTimeListener<>(refreshListView.getLoadingLayoutProxy());
		refreshListView.setOnPullEventListener(pullRefreshHelper);
		listView = refreshListView.getRefreshableView();
		adapter = new PromoteGameAdapter();
		adapter.setGames(games);
		listView.setAdapter(adapter);
	}

    /**
     * The fragment is passed to the state layout as its click listener. The loading state is shown
     * only while no games are held, so a rebuilt view over existing data starts with the state
     * hidden.
     */
    private void initStatusView(View view) {
        emptyViewContainer = (ViewGroup) view.findViewById(R.id.v0);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(emptyViewContainer, this);
        statusView.setMessageRes(2131624372);
        if (games.size() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
        } else {
            statusView.setState(StateLayout.HIDE_STATE);
        }
    }

	private void initTopViews(View view) {
		backButton = (ImageView) view.findViewById(R.id.bx);
		joinPromoterText = (TextView) view.findViewById(R.id.a1j);
		backButton.setOnClickListener(this);
		joinPromoterText.setOnClickListener(this);
	}

	/**
	 * Order matters here: initHeaderView adds its header to the listView that initListView
	 * creates.
	 */
	private void initViews(View view) {
		initTopViews(view);
		initStatusView(view);
		initListView(view);
		initHeaderView();
	}

	/**
	 * Returns true only when the text parses to exactly 0. Null or unparseable text is caught and
	 * counts as not zero: "0.0" gives true, while "8.5" and "abc" give false.
	 */
	private boolean isZeroScore(String scoreText) {
		boolean zeroScore = false;
		try {
			float score = Float.parseFloat(scoreText);
			if (score == 0.0f) {
				zeroScore = true;
			}
		} catch (Exception ignore) {
		}
		return zeroScore;
	}

	/**
	 * Takes at most the first 50 characters of the description, adds "..." when it was longer,
	 * then turns newlines into spaces. For example, a 60-character description becomes 53
	 * characters. A null description yields an empty string.
	 */
	private String buildShareContent() {
		String content = "";
		if (selectedGame.getDescription() != null) {
			if (selectedGame.getDescription().length() <= 50) {
				content += selectedGame.getDescription();
			} else {
				content += selectedGame.getDescription().substring(0, 50) + "...";
			}
		}
		return content.replace("\n", " ");

	}

	/**
	 * Appends a score suffix to the title. It prefers getStat().getScore() unless
	 * ReflectUtils.chainBroken reports that chain or the score is zero, and otherwise falls back
	 * to getPrimScore(). For example, a score of "8.6" with 120 reviews gives "Title（8.6分
	 * 120人评价）". A primary score of "7.0" with zero reviews gives "Title（7.0分)". If neither score
	 * qualifies, the title is returned alone.
	 */
	private String buildShareTitle() {
		String title = "";
		title += selectedGame.getAbstitle();
		if (!(ReflectUtils.chainBroken(selectedGame, "getStat().getScore()") || isZeroScore(selectedGame.getStat().getScore()))) {
			title += "（" + selectedGame.getStat().getScore() + "分 " + selectedGame.getStat().getReview_count() + "人评价）";
		} else if (!(ReflectUtils.chainBroken(selectedGame, "getStat().getPrimScore()") || isZeroScore(selectedGame.getStat().getPrimScore()))) {
			if (selectedGame.getStat().getReview_count() != 0) {
				title += "（" + selectedGame.getStat().getPrimScore() + "分 " + selectedGame.getStat().getReview_count() + "人评价）";
			} else {
				title += "（" + selectedGame.getStat().getPrimScore() + "分)";
			}
		}

		return title;
	}

	/**
	 * Sends a GET for the current page and cursor. It allows cached results up to 600 seconds old
	 * and parses the reply as RankNewReturnModel. The response comes back through onTaskFinished
	 * on this fragment, and the page number passed to dispatch is the one onTaskFinished reads
	 * from the model.
	 */
	private void requestGameList(boolean showLoading) {
		PromoteGameListRequestModel model = new PromoteGameListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.promoteGameListPath);
		model.setPage(page);
		model.setCount(pageCount);
		model.setMax_id(maxId);

		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setCacheEnabled(true);
		config.setForceNet(false);
		config.setCacheExpireSeconds(600);
		config.setEncrypted(false);
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(RankNewReturnModel.class);

		RequestDispatcher.dispatch(showLoading, page, model, config, this, null);
	}

	/**
	 * Shows the two-page guide only when the main-page guide flag is already set, the list guide
	 * flag is not, and the row is position 0. The list flag is stored afterwards even when the
	 * activity was finishing and no dialog was shown. Every later call therefore returns early.
	 */
	private void showGuide(int position, View first, View second) {
		if (!PreferenceUtils.getValue(RunningEnvironment.getInstance().getApplication(), "guide", "promote_main_page", false)) {
			return;
		}
		if (PreferenceUtils.getValue(RunningEnvironment.getInstance().getApplication(), "guide", "promote_list", false)) {
			return;
		}
		if (position == 0) {
			if (guideDialog == null) {
				guideDialog = new RedPacketTip();
			}
			List<View> guideViews = new ArrayList<>();
			guideViews.add(first);
			guideViews.add(second);
			guideDialog.setPageViews(guideViews);
			if (getHostActivity() != null && !getHostActivity().isFinishing()) {
				guideDialog.showSafely(getFragmentManager(), this, "guide", getHostActivity());
			}
			PreferenceUtils.putValue(RunningEnvironment.getInstance().getApplication(), "guide", "promote_list", true);
		}
	}

	/**
	 * Starts the given activity class with an empty intent from the host activity.
	 */
	private void startActivityOf(Class<? extends Activity> clz) {
		Intent intent = new Intent();
		intent.setClass(getHostActivity(), clz);
		getHostActivity().startActivity(intent);
	}

	/**
	 * Responses arriving after detach, or while the host is missing or finishing, are ignored.
	 */
	@Override
	public void onTaskFinished(TaskModel model) {
		if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
			return;
		}
		TaskTypeEnum taskTypeEnum = model.getReturnInfo().getTaskType();
		boolean isTaskRun = model.isTaskRun();
		try {
			RankNewReturnModel promoteReturnModel = (RankNewReturnModel) model.getReturnModel();
			List<EvreFenGameDetailModel> gameDetailModels = promoteReturnModel.getList();
			// A non-empty page updates the list. An empty response beyond page 1 only shows a
			// no-more-data toast.
			if (gameDetailModels != null && gameDetailModels.size() > 0) {
				// A first-page response replaces the list. The pull header time is refreshed only
				// when the result came from the network and not from cache.
				if (model.getPage() == 1) {
					games.clear();
					if (taskTypeEnum == TaskTypeEnum.getNet) {
						pullRefreshHelper.refreshUpdateTime();
					}
				}
				// In single-game mode only the first matching game is added. Page and maxId stay
				// unchanged, so a pull-up requests the same page again.
				if (!TextUtils.isEmpty(singleGameId)) {
					for (EvreFenGameDetailModel game : gameDetailModels) {
						if (singleGameId.equals(game.getAbsId())) {
							games.add(game);
							break;
						}
					}
				} else {
					games.addAll(gameDetailModels);
					if (gameDetailModels != null && gameDetailModels.size() > 0) {
						// The cursor moves to the last item's absId and the next page. For
						// example, after page 1 ends with absId "42", the next request sends page
						// 2 and max_id "42".
						maxId = gameDetailModels.get(gameDetailModels.size() - 1).getAbsId();
						page++;
					}
				}
				refreshGameList();
				statusView.setState(StateLayout.HIDE_STATE);
			} else if (page != 1) {
				CenterToast centerToast = new CenterToast(getHostActivity());
				centerToast.setMessage("没有更多数据了");
				centerToast.show();
			}
		} finally {
			// The pull indicator is stopped on every path, including when the cast or list access
			// above throws.
			refreshListView.onRefreshComplete();

			// The final state is chosen only when isTaskRun is false.
			if (!isTaskRun) {
				if (model.getIsAuToRefresh()) {
					// Posted so that setRefreshing runs after this callback and after
					// onRefreshComplete above, putting the list back into the refreshing state.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							refreshListView.setRefreshing();
						}
					});
				} else {
					if (games.size() <= 0) {
						// An empty list with result "200" shows the empty state. Any other result
						// shows the retry state.
						if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
							statusView.setState(StateLayout.SHOW_EMPTY);
						} else {
							statusView.setState(StateLayout.SHOW_RETRY);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Layout ids are matched here. Only views that registered this fragment as their listener
		// reach this method, so row views that share these ids in the item layout do not end up
		// here.
		switch (v.getId()) {
		case R.id.bx:
			finishWithAnimation();
			break;
		case R.id.a1f:
			// Opens the income detail page at tab index 0 in the common web activity.
			String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
			Intent intent = new Intent(getHostActivity(), CommonWebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.a1q:
			Intent indent = new Intent(getHostActivity(), RedPacketICreatedActivity.class);
			startActivity(indent);
			break;
		case R.id.a1j:
			startActivityOf(JoinInPromoterActivity.class);
			break;
		case R.id.v3:
			// A retry reloads only while the list is empty. It shows loading first and asks for no
			// pull indicator.
			if (games.size() <= 0) {
				statusView.setState(StateLayout.SHOW_LOADING);
				requestGameList(false);
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singleGameId must be read before the first request, because onTaskFinished uses it
		// to filter. The request is sent before onCreateView has built any view.
		readSingleGameId();
		requestGameList(false);
		RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
		RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);

		new AlertDialog.Builder(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When detachOldView returns false, the existing content view is returned as is and no
		// view setup runs again.
		if (!detachOldView()) {
			return contentView;
		}
		contentView = inflater.inflate(2131493420, container, false);
		contentContainer = (ViewGroup) contentView.findViewById(R.id.v0);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
		RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Caches a row's views so they are looked up once per inflated row. The holder is stored in
	 * the row's tag.
	 */
	class PromoteViewHolder {
		ColorSimpleDraweeView icon;
		TextView titleText;
		TextView subtitleText;
		TextView priceText;
		RatingBar ratingBar;
		TextView descText;
		SingelLineLayout tagLayout;
		ImageView promoBadge;
		LinearLayout container;
		TextView actionButton;
		TextView redPacketText;

		ViewGroup firstPanel;
		ViewGroup secondPanel;
		TextView earnText;

		View promoTag;
		View noPromoTag;
	}

	/**
	 * items is the fragment's games list. Positions index into that list only, since the list
	 * header is not part of this adapter.
	 */
	class PromoteGameAdapter extends BaseAdapter {
		private List<EvreFenGameDetailModel> items = new ArrayList<>();

		public void setGames(List<EvreFenGameDetailModel> games) {
			this.items = games;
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

		private void bindEarnText(PromoteViewHolder holder, EvreFenGameDetailModel item) {
			String price = formatPromotPrice(item);
			holder.earnText.setText("预计赚￥" + price);

		}

		/**
		 * Takes the larger of the Android and iOS unit prices, treated as hundredths of the
		 * currency and printed with two decimals. With a red-packet task the value is doubled and
		 * a third of the task price is added, then truncated. For example, prices 150 and 120 give
		 * 150, shown as "1.50". With a task price of 300, the result is 150*2 + 100 = 400, shown
		 * as "4.00".
		 */
		private String formatPromotPrice(EvreFenGameDetailModel item) {
			long androidPrice = item.getPromotUnitPriceAndroid();
			long iosPrice = item.getPromotUnitPriceiOS();
			long unitPrice = androidPrice > iosPrice ? androidPrice : iosPrice;

			if (item instanceof EvreFenGameDetailModel && item.getRedPacketTask() != null) {
				unitPrice = (long) (unitPrice * 2 + item.getRedPacketTask().getPrice() / 3.0f);
			}
			return String.format("%.2f", unitPrice / 100f);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PromoteViewHolder holder;
			// A new row is inflated and its holder filled only when there is no view to recycle.
			// Otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = View.inflate(getHostActivity(), 2131493246, null);
				holder = new PromoteViewHolder();
				holder.icon = (ColorSimpleDraweeView) convertView.findViewById(R.id.n2);

				holder.titleText = (TextView) convertView.findViewById(R.id.a1a);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.lx);
				holder.priceText = (TextView) convertView.findViewById(R.id.a1h);
				holder.tagLayout = (SingelLineLayout) convertView.findViewById(R.id.h5);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.a1p);
				holder.promoBadge = (ImageView) convertView.findViewById(R.id.ml);
				holder.container = (LinearLayout) convertView.findViewById(R.id.i2);
				holder.actionButton = (TextView) convertView.findViewById(R.id.a1f);
				holder.redPacketText = (TextView) convertView.findViewById(R.id.a1q);

				holder.promoTag = convertView.findViewById(R.id.a2g);
				holder.noPromoTag = convertView.findViewById(R.id.a2h);

				holder.firstPanel = (ViewGroup) convertView.findViewById(R.id.a2q);
				holder.secondPanel = (ViewGroup) convertView.findViewById(R.id.a2s);
				holder.earnText = (TextView) convertView.findViewById(R.id.a1e);
				holder.descText = (TextView) convertView.findViewById(R.id.a1j);

				convertView.setTag(holder);
			} else {
				holder = (PromoteViewHolder) convertView.getTag();
			}

			final EvreFenGameDetailModel model = items.get(position);
			// Every branch sets the badge, both tags and the description text. A recycled row
			// therefore never keeps the state of the game it showed before.
			if (model.getPromot() == 1) {
				holder.promoBadge.setVisibility(View.VISIBLE);
				holder.promoTag.setVisibility(View.VISIBLE);
				holder.noPromoTag.setVisibility(View.GONE);
				holder.descText.setText("Android、iOS手机安装游戏都可获得分成收入");
			} else if (model.getPromot() == 2) {
				holder.promoBadge.setVisibility(View.VISIBLE);
				holder.promoTag.setVisibility(View.VISIBLE);
				holder.noPromoTag.setVisibility(View.GONE);
				holder.descText.setText("仅Android手机安装游戏可获得分成收入");
			} else if (model.getPromot() == 3) {
				holder.promoBadge.setVisibility(View.VISIBLE);
				holder.promoTag.setVisibility(View.VISIBLE);
				holder.noPromoTag.setVisibility(View.GONE);
				holder.descText.setText("仅iOS手机安装游戏可获得分成收入");
			} else {
				holder.promoBadge.setVisibility(View.GONE);
				holder.promoTag.setVisibility(View.GONE);
				holder.noPromoTag.setVisibility(View.VISIBLE);
				holder.descText.setText("Android、iOS手机安装游戏都可获得分成收入");
			}

			// Games with a red-packet task get a button that opens a price dialog. Its first
			// option creates a red-packet task, and its second shares the game like the plain
			// button does.
			if (model.getRedPacketTask() != null) {
				holder.redPacketText.setVisibility(View.GONE);
				holder.actionButton.setText("红包推广");
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromotionPriceDialog(getHostActivity(), new PromotionPriceDialog.PromotionPriceDialogListener() {
							@Override
							public void onCloseClicked(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void onFirstOptionClicked(Dialog dialog) {
								// The activity and model are captured as finals for use by the
								// asynchronous callbacks below.
								final Activity activity = getHostActivity();
								final EvreFenGameDetailModel gameModel = model;
								dialog.dismiss();
								// Creating a task needs a login and agreement to the promoter
								// terms. Without agreement, confirming the dialog stores the
								// agreement through UserManager and then creates the task. Without
								// a login, a prompt offers to log in.
								if (UserManager.getInstance().isLogin()) {
									if (!UserManager.getInstance().isAgreePromot()) {
										final AgreementDialog agreementDialog = new AgreementDialog(getHostActivity(), new AgreementDialog.AgreementListener() {
											@Override
											public void onConfirmed() {
												UserManager.getInstance().setAgreePomot(true);
												ShareGiftProcess.shareGift(gameModel.getAbsId(), new ResponseCallback() {

													@Override
													public void onTaskFinished(TaskModel model) {
														if (model != null) {
															// Only result "200" counts as success: it shows a
															// toast and opens the list of created red packets. A
															// null model or any other result shows a failure
															// toast.
															if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
																CenterToast centerToast = new CenterToast(activity);
																centerToast.setMessage("红包任务创建成功");
																centerToast.show();
																Intent intent = new Intent(activity, RedPacketICreatedActivity.class);
																activity.startActivity(intent);
															} else {
																CenterToast centerToast = new CenterToast(activity);
																centerToast.setMessage("红包任务创建失败");
																centerToast.show();
															}
														} else {
															CenterToast centerToast = new CenterToast(activity);
															centerToast.setMessage("红包任务创建失败");
															centerToast.show();
														}
													}
												});
											}

											@Override
											public void onCancelled() {

											}
										});
										agreementDialog.setMessage("该游戏处于推广阶段，你还未同意推广员协议,同意后才可发起拆红包");
										agreementDialog.show();
									} else {
										ShareGiftProcess.shareGift(gameModel.getAbsId(), new ResponseCallback() {

											@Override
											public void onTaskFinished(TaskModel model) {
												if (model != null) {
													// Same handling as the agreement path: "200" opens
													// the created red packets, and anything else,
													// including a null model, shows the failure toast.
													if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
														CenterToast centerToast = new CenterToast(activity);
														centerToast.setMessage("红包任务创建成功");
														centerToast.show();
														Intent intent = new Intent(activity, RedPacketICreatedActivity.class);
														activity.startActivity(intent);
													} else {
														CenterToast centerToast = new CenterToast(activity);
														centerToast.setMessage("红包任务创建失败");
														centerToast.show();
													}
												} else {
													CenterToast centerToast = new CenterToast(activity);
													centerToast.setMessage("红包任务创建失败");
													centerToast.show();
												}
											}
										});
									}
								} else {
									CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
									builder.setTitle("提示");
									builder.setMessage("该游戏处于推广阶段,登录后才可发起拆红包");
									builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only the login is started here. The red-packet
											// action is not retried after the login.
											UserManager.getInstance().doLogin(getHostActivity());
											dialog.dismiss();
										}
									});
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
								}
							}

							@Override
							public void onSecondOptionClicked(Dialog dialog) {
								dialog.dismiss();
								// The position was captured when this row was bound, so this picks
								// the same game as model.
								selectedGame = items.get(position);
								showShareDialog();
							}
						}, model).show();
					}
				});
			} else {
				holder.redPacketText.setVisibility(View.GONE);
				holder.actionButton.setText("推广赚钱");
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a red-packet task the button goes straight to sharing the bound
						// game.
						selectedGame = items.get(position);
						showShareDialog();
					}
				});
			}

			bindEarnText(holder, model);
			getHostActivity();
			// The icon is loaded only when the game has an image URL.
			if (!TextUtils.isEmpty(model.getAbsImage())) {
				holder.icon.loadImageWithPlaceholder(model.getAbsImage(), holder.icon, false);
			}
			holder.titleText.setText(model.getAbstitle());

			// An empty or null price clears the text, so a recycled row does not show an old
			// price.
			if (!TextUtils.isEmpty(model.getPrice())) {
				holder.priceText.setText(model.getPrice());
			} else {
				holder.priceText.setText("");
			}

			// Both panels are hidden for every row.
			holder.secondPanel.setVisibility(View.GONE);
			holder.firstPanel.setVisibility(View.GONE);

			// Tapping anywhere on the row opens the game detail for its absId.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameDetailFragment.launchDetail(getHostActivity(), model.getAbsId());
				}
			});

			// Called on every bind with the badge and button as the guide's pages. Only position 0
			// can show it, and the stored flag stops it from showing after the first time.
			showGuide(position, holder.promoBadge, holder.actionButton);

			return convertView;
		}
	}

	/**
	 * Relies on the header views created in initHeaderView. After a login it shows the current
	 * cash value and gift income, and it hides the income row when no user is logged in.
	 */
	@Override
	public void onUserAdded(String userId, PlatformType platformType, UserItem userItem) {
		if (UserManager.getInstance().isLogin()) {
			incomeLayout.setVisibility(View.VISIBLE);
			incomeView.setText(UserManager.getInstance().getCurrentCash().getValue());
            giftIncomeView.setText(UserManager.getInstance().getGiftIncome());
		} else {
			incomeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserRemoved(UserItem userItem) {
		if (UserManager.getInstance().isLogin()) {
			incomeLayout.setVisibility(View.VISIBLE);
			incomeView.setText(UserManager.getInstance().getCurrentCash().getValue());
            giftIncomeView.setText(UserManager.getInstance().getGiftIncome());
		} else {
			incomeLayout.setVisibility(View.GONE);
		}
	}

}
