/*
 * Controls the appearance and clicks of a GameDownloadButton's three views (statusButton,
 * actionButton, secondButton) from an integer state set through setState. refresh picks a layout:
 * the waiting, order and ordered states show only the status label; awailable checks the game's
 * identifier and apk address, then whether the package is installed and older than the game's
 * versionCode, and sets up run, update or download controls; any other value shows the waiting
 * label. updateButtons registers a download callback and assigns listeners based on the
 * downloading and download-complete flags. handlePromotion resolves the download URL for promoted
 * games through PromotionManager before passing it to a callback. Each listener and runnable
 * created here receives this object.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.sina.game.apppromoterlib.bussiness.PromoteParam;
import com.sina.sina973.constant.StatConstants;
import com.sina.sina973.custom.view.CustomDialog;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.statistics.StatisticsAgent;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina97973.R;

public class DisplayLogic implements DownloadDisplay {
	/**
	 * Its view and game fields are read and written directly, so it must be set before refresh or
	 * updateButtons runs.
	 */
	GameDownloadButton button;
	/**
	 * Compared against DownloadState ordinals, so the enum order defines the codes: waiting 0,
	 * order 1, ordered 2, awailable 3; any other value, such as -1, takes the final branch of
	 * refresh.
	 */
	int downloadState;

	/**
	 * Reordering these constants would change the meaning of every stored state integer.
	 */
	enum DownloadState {
		waiting, order, ordered, awailable
	}

	/**
	 * Reset and set in refresh; updateButtons reads it to choose the "更新" label over "下载" when no
	 * completed download is recorded.
	 */
	private boolean installed;

	// gives the listener classes of this package access to the private handlePromotion
	static void access$5600(DisplayLogic logic, BuyAddressCallback callback) {
		logic.handlePromotion(callback);
	}

	@Override
	public void refresh() {
		// Reset on every refresh so that an installed flag from an earlier state or game does not
		// carry over.
		installed = false;
		// Cleared before the layout is chosen; updateButtons reads isDownloading after it
		// registers the download callback.
		button.setDownloading(false);
		if (downloadState == DownloadState.waiting.ordinal()) {
			button.statusButton.setVisibility(View.VISIBLE);
			button.actionButton.setVisibility(View.GONE);
			button.secondButton.setVisibility(View.GONE);
			button.statusButton.setText("敬请期待");
			button.statusButton.setTextColor(Color.parseColor("#919191"));
		} else if (downloadState == DownloadState.order.ordinal()) {
			button.statusButton.setVisibility(View.VISIBLE);
			button.actionButton.setVisibility(View.GONE);
			button.secondButton.setVisibility(View.GONE);

			// A new listener is set on each refresh and replaces the previous one on statusButton.
			button.statusButton.setOnClickListener(new OrderClickListener(this));
			button.statusButton.setText("预约");
			button.statusButton.setTextColor(Color.parseColor("#343434"));
		} else if (downloadState == DownloadState.ordered.ordinal()) {
			button.statusButton.setVisibility(View.VISIBLE);
			button.actionButton.setVisibility(View.GONE);
			button.secondButton.setVisibility(View.GONE);
			button.statusButton.setOnClickListener(new OrderedClickListener(this));
			button.statusButton.setText("已预约");
			button.statusButton.setTextColor(Color.parseColor("#343434"));
		} else if (downloadState == DownloadState.awailable.ordinal()) {
			// Without an identifier the install check cannot run, and without a buy address
			// containing ".apk" there is no package to download; for example, an address ending in
			// ".html" lands here.
			if (TextUtils.isEmpty(button.game.getIdentifier())
					|| TextUtils.isEmpty(button.game.getBuyAddress())
					|| !button.game.getBuyAddress().contains(".apk")) {
				// Demoting the state to -1 makes later refreshes go straight to the final else
				// branch until setState changes it.
				downloadState = -1;
				button.statusButton.setVisibility(View.VISIBLE);
				button.actionButton.setVisibility(View.GONE);
				button.secondButton.setVisibility(View.GONE);
				button.statusButton.setText("敬请期待");
				button.statusButton.setTextColor(Color.parseColor("#919191"));
			} else {
				if (com.sina.sina973.utils.AppUtils.isInstalled(
						com.sina.engine.base.config.AppConfig.getInstance()
								.getContext(), button.game.getIdentifier())) {
					installed = true;
					PackageManager pm = button.context.getPackageManager();
					// Stays 0 if the package lookup fails, so any game versionCode above 0 then
					// shows the update layout.
					int versionCode = 0;
					PackageInfo info;
					try {
						info = pm.getPackageInfo(
								button.game.getIdentifier(), 0);
						versionCode = info.versionCode;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					// For example, a game versionCode of 12 against an installed versionCode of 10
					// shows "更新"; 10 against 10 shows the run layout.
					if (button.game.getVersionCode() > versionCode) {
						button.statusButton.setVisibility(View.GONE);
						button.actionButton.setVisibility(View.VISIBLE);
						button.actionButton.setText("更新");
						button.secondButton.setVisibility(View.VISIBLE);
						updateButtons(true);
						// The runnable is queued on the button's message queue and runs after
						// refresh returns.
						button.post(new UpdateRunnable(this));
					} else {
						button.statusButton.setVisibility(View.GONE);
						button.actionButton.setVisibility(View.VISIBLE);
						button.secondButton.setVisibility(View.VISIBLE);
						button.actionButton.setText("运行");
						if (button.from != null && button.from.equals(
								GameDownloadButton.From.assitant_tool.name())) {
							button.actionButton.setText("运行");
						}
						// In the run layout both buttons receive run-type listeners instead of
						// download listeners.
						button.secondButton.setOnClickListener(new RunClickListener(this));
						button.actionButton.setOnClickListener(new LaunchClickListener(this));
					}
				} else {
					button.statusButton.setVisibility(View.GONE);
					button.actionButton.setVisibility(View.VISIBLE);
					button.secondButton.setVisibility(View.VISIBLE);
					updateButtons(true);
					// Not installed: same download setup as the update case, but with installed
					// still false, so the label is "下载" rather than "更新".
					button.post(new DownloadRunnable(this));
				}
			}
		} else {
			// Covers every unknown state, including the -1 set above.
			button.statusButton.setVisibility(View.VISIBLE);
			button.actionButton.setVisibility(View.GONE);
			button.secondButton.setVisibility(View.GONE);
			button.statusButton.setText("敬请期待");
			button.statusButton.setTextColor(Color.parseColor("#919191"));
		}
	}
	
	final void openDownloadLink() {
		// Passes the game's raw buy address to DownloadManager.
		DownloadManager.getInstance().download(button.game.getBuyAddress());
	}
	
	final void reportAndRun() {
		// A play report is sent only for logged-in users; the statistics event below fires only
		// when the button comes from the game detail page.
		if (UserManager.getInstance().isLogin()) {
			GameReporter.reportPlay(button.game.getAbsId(), null);
		}
		if (button.from != null && button.from.equals(GameDownloadButton.From.game_detail.name())) {
			StatisticsAgent.onEvent(button.context, StatConstants.GAME_DETAIL, StatConstants.GAME_DETAIL_RUN,
					null);
		}
		// The remaining work is queued on secondButton's message queue rather than run inline.
		button.secondButton.post(new ReportRunnable(this));
	}
	
	private void startDownload(String url) {
		// The callback is tied to this URL, so its updates refer to this game's download.
		DownloadManager.getInstance().register(url, new DownloadCallback(this, url));
	}
	
	@Override
	public void updateButtons(boolean start) {
		// With start false only labels and listeners are refreshed, and no new callback is
		// registered.
		if (start) {
			startDownload(button.game.getBuyAddress());
		}
		if (button.isDownloading()) {
			button.actionButton.setText("暂停");
			button.actionButton.setOnClickListener(new PauseClickListener(this));
			button.secondButton.setOnClickListener(new CancelClickListener(this));
		} else {
			// A completed download, recorded under the buy address in the download_complete
			// preference, takes priority and shows "安装" even for an installed package.
			if (PreferenceUtils.getBoolean(button.context, "download_complete",
					button.game.getBuyAddress(), false)) {
				button.actionButton.setText("安装");
			} else {
				if (installed) {
					button.actionButton.setText("更新");
				} else {
					button.actionButton.setText("下载");
				}
			}
			// The install, update and download labels all share the same pair of listeners.
			button.actionButton.setOnClickListener(new InstallClickListener(this));
			button.secondButton.setOnClickListener(new DownloadClickListener(this));
		}
	}
	
	final void showGooglePlayDialog() {
		
		// The flag is written before the dialog appears, whichever dialog button is then chosen.
		PreferenceUtils.putBoolean(button.context,
				"isShowGame", "isShowGame", false);
		View layout = LayoutInflater
				.from(button.context)
				.inflate(
						R.layout.assistan_tool_btn,
						null);
		// Taps on the inflated layout are handled separately from the two dialog buttons.
		layout.setOnClickListener(
				new AssistantClickListener(this));
		new CustomDialog.Builder(
				button.context).setTitle("提示")
				.setContentView(layout)
				.setMessage("运行游戏后，若提示”您的设备不支持Google Play服务...“，请在”我的-我的游戏-辅助工具“下载谷歌框架")
				.setPositiveButton("继续安装",
						new ContinueDialogListener(this))
				.setNegativeButton("取消",
						new CancelDialogListener(this))
				.create().show();
	}

	@Override
	public void setState(int state) {
		// Only stores the value; refresh must be called afterwards for the views to change.
		this.downloadState = state;
	}
	/**
	 * Receives the URL that should be downloaded once it is resolved.
	 */
	public interface BuyAddressCallback{
		void accept(String url);
	}
	private void handlePromotion(final BuyAddressCallback bac) {
		final String url = button.game.getBuyAddress();
		
		// promoted games (promot 1 or 2) get their download link through the promotion service
		boolean needToCheckStatus = button.game.getPromot() == 1
				|| button.game.getPromot() == 2;
		// Non-promoted games pass the stored buy address to the callback at once; a null callback
		// is skipped.
		if (!needToCheckStatus) {
			if (bac != null) bac.accept(url);
			return;
		}
		// The same promoteFrom value goes into the request parameters and to the result listener.
		final String from = button.promoteFrom;
		PromoteParam params = new PromoteParam();
		params.setFrom(from);
		params.setAbsId(button.game.getAbsId());
		params.setIn(PromoteParam.IN.APP);
		params.setLastPage(PromoteParam.LASTPAGE.COMPILATION);
		params.setPage(PromoteParam.PAGE.GAMEDETAIL);
		params.setSource(button.promoteSource);
		// The result listener also receives the original URL and the callback.
		com.sina.sina973.bussiness.promotion.PromotionManager.requestPromotion(
				button.context,
				params,
				new PromotionResultListener(this, from, bac, url),
				new PromotionErrorListener(this), true);
	}
}
