/*
 * Presents share targets and extra actions as a paged grid of up to six tiles per page, and routes
 * each tap either to a platform share or to an action handler. buildPages fills the shared
 * pageRows and pageIconIds lists, which ItemPagerAdapter later reads to draw each page. Tiles
 * whose ShareMethod comes before FUNCTION in enum order start a share through NetworkGuard, and
 * tiles after FUNCTION go to onItemClick. Adding to an album runs as a chain: onItemClick stores
 * the image, title and game, requestAlbums fetches the user's albums, and albumRequestCallback
 * opens AddToAlbumFragment with the result.
 */
package com.sina.sina973.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.StringUtils;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.album.AddToAlbumFragment;
import com.sina.sina973.bussiness.share.MzShareSelectModel;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.album.GameDetailCallback;
import com.sina.sina973.custom.viewpagerindicator.IconPageIndicator;
import com.sina.sina973.custom.viewpagerindicator.IconPagerAdapter;
import com.sina.sina973.fragment.ComplainFragment;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.request.process.UserAlbumRequestManager;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.OneKeyShare;
import com.sina.sinagame.share.callback.PlatformReceiver;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.sina.sinagame.windowattacher.ShareWindowAttacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor reads sharePager right after the chained constructor returns, so the views must
 * already be bound by the time the superclass constructor finishes.
 */
public class ShareSelectDialog extends ShareWindowAttacher {

	/**
	 * Holds the same list object that was passed to the constructor; refreshPages rebuilds every
	 * page from it.
	 */
	protected List<ShareSelectModel> shareModels = new ArrayList<ShareSelectModel>();

	List<View> pageViews = new ArrayList<View>();
	List<View> compactPageViews = new ArrayList<View>();
	View noDataView;
	View emptyView;
	View contentView;
	ViewPager sharePager;
	View shareHeader;
	View shareFooter;
	IconPageIndicator shareIndicator;
	AddToAlbumFragment albumFragment;
	/**
	 * Read only by CompactPagerAdapter: when true, the COLLECT tile shows the collected icon and
	 * the cancel-collect text.
	 */
	protected boolean collected = false;
	private String albumImg;
	private String albumTitle;
	private EvreFenGameDetailModel gameDetail;
	private LoadingDialog loadingDialog;
	FragmentManager fragmentManager;
	/**
	 * Second half of the add-to-album flow. It closes the loading dialog opened in onDetailLoaded
	 * and creates the fragment on first use. It then passes the album list and the fields stored
	 * by onItemClick under the keys "data", "game", "img" and "title". With no result, the
	 * fragment is shown with whatever arguments it already had. Any exception, such as a failed
	 * cast of the return model, is printed and swallowed.
	 */
	ResponseCallback albumRequestCallback = new ResponseCallback() {
		@Override
		public void onTaskFinished(TaskModel taskModel) {
			// loadingDialog is created in onDetailLoaded before requestAlbums is called, so it
			// exists whenever this callback answers that request.
			loadingDialog.dismissWithCallback();
			if (albumFragment == null) {
				albumFragment = new AddToAlbumFragment(getActivity(), fragmentManager);
			}
			try {
				if (taskModel != null && taskModel.getReturnModel() != null) {
					AlbumListInfoModel model = (AlbumListInfoModel) taskModel.getReturnModel();
					List<AlbumListItemModel> list = model.getList();
					Bundle bundle = new Bundle();
					// The cast only succeeds if the returned list's runtime class implements
					// Serializable; otherwise the exception is caught below.
					bundle.putSerializable("data", (Serializable) list);
					bundle.putSerializable("game", gameDetail);
					bundle.putSerializable("img", albumImg);
					bundle.putSerializable("title", albumTitle);
					albumFragment.setArguments(bundle);
					albumFragment.showFragment();
				} else {
					albumFragment.showFragment();
				}
			} catch (Exception  e) {
				e.printStackTrace();
			}

		}
	};
	View albumFooter;
	View albumHeader;
	View albumView;
	ViewPager albumPager;
	IconPageIndicator albumIndicator;

	/**
	 * Holds one entry per page, so its size equals the page count; onBindView uses that size to
	 * tell whether there are at least two pages.
	 */
	private List<Integer> pageIconIds = new ArrayList<Integer>();
	/**
	 * Indexed in step with pageViews: row n holds the six models drawn on page n. It is cleared
	 * and refilled on each buildPages call.
	 */
	List<ItemRow> pageRows = new ArrayList<ItemRow>();

	private List<Integer> compactPageIconIds = new ArrayList<Integer>();
	List<ItemRow> compactPageRows = new ArrayList<ItemRow>();

	ItemPagerAdapter pagerAdapter;
	CompactPagerAdapter compactPagerAdapter;
	protected SimpleActionListener shareListener;
	protected PlatformReceiver resultListener;

	protected View.OnClickListener collectListener;
	protected View.OnClickListener fontListener;
	protected View.OnClickListener activateListener;
	protected View.OnClickListener launchListener;
	protected View.OnClickListener downloadListener;
	protected View.OnClickListener editListener;
	protected View.OnClickListener deleteListener;
	protected View.OnClickListener reportListener;
	protected View.OnClickListener refreshListener;

	private CloseListener closeListener;
	private MethodSelectListener methodListener;

	/**
	 * Builds the pages before any adapter is attached; onBindView attaches pagerAdapter later.
	 */
	public ShareSelectDialog(Activity context, List<ShareSelectModel> modelList, PlatformReceiver listener) {
		this(context);
		setAnimations(R.anim.x_bottom_fade_in, R.anim.x_bottom_fade_out);
		shareModels = modelList;
		pageViews = buildPages(modelList);
		pagerAdapter = new ItemPagerAdapter();
		compactPagerAdapter = new CompactPagerAdapter();
		pagerAdapter.setPageViews(pageViews);
		compactPagerAdapter.setPageViews(compactPageViews);
		// With four or more models the pager height is set to 160dp converted to pixels, for
		// example through dpToPx. With three or fewer, the layout's own height is kept.
		if (modelList != null && modelList.size() > 3) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sharePager.getLayoutParams();
			lp.height = DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 160.0F);
		}
		// Receives the platform object that shareWithAuthorizer resolves for each share.
		resultListener = listener;
	}

	public ShareSelectDialog(Activity context) {
		this(context, R.layout.myshare_select_dialog, R.id.myshare_select_layout);
	}

	protected ShareSelectDialog(Activity context, int layoutId, int layoutViewId) {
		super(context, layoutId, layoutViewId);
	}

	public interface MethodSelectListener {
		void onMethodSelected(ShareMethod method);
	}

	public interface CloseListener {
		void onClose();
	}

	/**
	 * Rebuilds pages from the current shareModels. Because getItemPosition returns POSITION_NONE,
	 * notifyDataSetChanged drops every existing page and instantiates the new views.
	 */
	protected void refreshPages() {
		pageViews = buildPages(shareModels);
		pagerAdapter.setPageViews(pageViews);
		pagerAdapter.notifyDataSetChanged();
		compactPagerAdapter.setPageViews(compactPageViews);
		compactPagerAdapter.notifyDataSetChanged();
		if (shareModels != null && shareModels.size() > 3) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sharePager.getLayoutParams();
			lp.height = DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 160.0F);
		}
	}

	@SuppressLint("InflateParams")
	private List<View> buildPages(List<ShareSelectModel> data) {
		List<View> pages = new ArrayList<View>();
		pageIconIds.clear();
		pageRows.clear();
		if (data != null && data.size() > 0) {
			int leftover = data.size() % 6;
			int pageCount = data.size() / 6;
			pageCount += (leftover > 0 ? 1 : 0);

			for (int i = 0; i < pageCount; i++) {
				pageRows.add(new ItemRow());
			}
			int count = data.size();
			int itemNum = 0;
			int pageNum = 0;
			for (int i = 0; i < count; i++) {
				// Moves to the next row once six slots are filled; pageRows was sized in advance,
				// so pageNum never runs past it.
				if (itemNum >= 6) {
					pageNum++;
					itemNum = 0;
				}
				ShareSelectModel model = data.get(i);
				ItemRow row = pageRows.get(pageNum);
				row.setModel(itemNum, model);
				itemNum++;
			}
		}

		for (ItemRow row : pageRows) {
			// Inflated without a parent; the view is attached to the pager only in
			// instantiateItem.
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.myshare_select_item_layout, null, false);
			pages.add(viewGroup);

			// Title views are looked up by the name "R.id.myshare_select_item_title_" plus the
			// slot number, so the item layout must define ids 0 to 5. Share methods (before
			// FUNCTION) get the network-gated listener, and action methods (after FUNCTION) get
			// ItemClickListener. A FUNCTION tile gets neither.
			for (int j = 0; j < 6; j++) {
				if (row.getModel(j) != null && row.getModel(j).getMethod() != null) {
					if (row.getModel(j).getMethod().ordinal() < ShareMethod.FUNCTION.ordinal()) {
						View titleView = viewGroup.findViewById(RunningEnvironment.getInstance().getResId("R.id.myshare_select_item_title_" + j));
						titleView.setOnClickListener(new LoginGateClickListener(row.getModel(j)));
					}
					if (row.getModel(j).getMethod().ordinal() > ShareMethod.FUNCTION.ordinal()) {
						View titleView = viewGroup.findViewById(RunningEnvironment.getInstance().getResId("R.id.myshare_select_item_title_" + j));
						titleView.setOnClickListener(new ItemClickListener(row.getModel(j)));
					}
				} else if (j == 3) {
					View spaceView = viewGroup.findViewById(R.id.myshare_select_item_space_);
					spaceView.setVisibility(View.GONE);
				}
			}

			// Adds one indicator icon per page, always the same drawable.
			pageIconIds.add(R.drawable.icon_places);
		}
		return pages;
	}

	private void requestAlbums() {
		// The request runs for the current user's guid, and its result is delivered to
		// albumRequestCallback.
		UserAlbumRequestManager.fetchCreateAlbums(UserManager.getInstance().getCurrentGuid(), true, 1, Integer.MAX_VALUE, "", null, albumRequestCallback, true);

	}

	@Override
	public void show(Activity activity, String newsId) {
		if (AppContext.debug && newsId == null) {
			throw new IllegalArgumentException("newsid should not be null!");
		}
		showWindow();
	}

	/**
	 * Pages are inflated in advance by buildPages. instantiateItem only binds the matching
	 * ItemRow's models to the six title views each time the pager creates that page.
	 */
	class ItemPagerAdapter extends PagerAdapter implements IconPagerAdapter {

		protected List<View> pageViews = new ArrayList<View>();

		@Override
		public int getIconResId(int index) {
			// The modulo wraps the index onto the list; the list must not be empty, or the
			// division by zero throws.
			return pageIconIds.get(index % pageIconIds.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				View view = (View) object;
				((ViewPager) container).removeView(view);
			}
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ItemRow item = getRow(position);
			View view = pageViews.get(position);
			for (int i = 0; i < 6; i++) {
				TextView titleView = (TextView) view.findViewById(RunningEnvironment.getInstance().getResId("R.id.myshare_select_item_title_" + i));
				ShareSelectModel selectModel = item.getModel(i);
				// A slot with no model or an icon id of 0 is made INVISIBLE rather than GONE, so
				// the remaining tiles keep their grid positions.
				if (selectModel != null && selectModel.getIconId() != 0) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(selectModel.getIcon_name());
					Drawable drawableUp = getActivity().getResources().getDrawable(selectModel.getIconId());
					// setCompoundDrawables draws nothing unless the drawable has bounds, hence the
					// explicit bounds from its minimum size.
					drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
					titleView.setCompoundDrawables(null, drawableUp, null, null);
				} else {
					titleView.setVisibility(View.INVISIBLE);
				}
			}
			((android.view.ViewGroup) container).addView(view);
			return view;
		}

		protected ItemRow getRow(int position) {
			return pageRows.get(position);
		}

		public void setPageViews(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so a data-set change rebuilds all pages instead of
			// keeping the old views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, as returned by instantiateItem.
			return arg0 == arg1;
		}
	}

	/**
	 * Variant that binds only slots 0-3 from compactPageRows and uses compactPageIconIds for the
	 * indicator.
	 */
	class CompactPagerAdapter extends ItemPagerAdapter {
		@Override
		public int getIconResId(int index) {
			return compactPageIconIds.get(index % compactPageIconIds.size());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ItemRow item = getRow(position);
			View view = pageViews.get(position);
			for (int i = 0; i < 4; i++) {
				TextView titleView = (TextView) view.findViewById(RunningEnvironment.getInstance().getResId("R.id.myshare_select_item_title_" + i));
				ShareSelectModel selectModel = item.getModel(i);
				if (selectModel != null && selectModel.getIconId() != 0) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(selectModel.getIcon_name());
					Drawable drawableUp = getActivity().getResources().getDrawable(selectModel.getIconId());
					drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
					titleView.setCompoundDrawables(null, drawableUp, null, null);
					// When collected is true, the COLLECT tile's own icon and name are replaced
					// with the collected drawable and the cancel-collect string; otherwise the
					// model's values stay.
					if (ShareMethod.COLLECT == selectModel.getMethod()) {
						if (collected) {
							Drawable dr = null;
							String title = "";
							if (collected) {
								dr = getActivity().getResources().getDrawable(R.drawable.share_dialog_icon_collected);
								title = getActivity().getResources().getString(R.string.cancel_collect);
							} else {
								dr = getActivity().getResources().getDrawable(R.drawable.share_dialog_icon_collect);
								title = getActivity().getResources().getString(R.string.do_collect);
							}
							dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
							titleView.setCompoundDrawables(null, dr, null, null);
							titleView.setText(title);
						}
					}
				} else {
					titleView.setVisibility(View.INVISIBLE);
				}
			}
			((android.view.ViewGroup) container).addView(view);
			return view;
		};

		@Override
		protected ItemRow getRow(int position) {
			return compactPageRows.get(position);
		}
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		emptyView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		albumView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (shareModels.size() == 0) {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			shareFooter.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			shareFooter.setVisibility(View.VISIBLE);
			// The adapter is attached here rather than in the constructor, and the indicator is
			// bound after it so that it reads the adapter's icons.
			sharePager.setAdapter(pagerAdapter);
			shareIndicator.setViewPager(sharePager);
			sharePager.setCurrentItem(0);
			// The indicator's selection is set only when there are two or more pages.
			if (pageIconIds.size() >= 2) {
				shareIndicator.setCurrentItem(0);
			}
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(View parentView) {
		// Giving the panel a do-nothing click listener makes it clickable, so taps on it are
		// consumed there instead of reaching views beneath it.
		parentView.findViewById(R.id.myshare_select_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		parentView.findViewById(R.id.myshare_select_button_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});

		emptyView = parentView.findViewById(R.id.myshare_select_content_empty);
		contentView = parentView.findViewById(R.id.myshare_select_content);
		shareFooter = parentView.findViewById(R.id.layout_share_list_footer);
		shareHeader = parentView.findViewById(R.id.layout_share_list_header);
		sharePager = (ViewPager) parentView.findViewById(R.id.pager_share);
		// setOverScrollMode is only available from API level 9, hence the guard.
		if (Build.VERSION.SDK_INT >= 9) {
			sharePager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		}
		shareIndicator = (IconPageIndicator) parentView.findViewById(R.id.indicator_share);
		// Keeps the indicator's highlighted page in sync with the page the user swipes to.
		shareIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				shareIndicator.setCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		shareIndicator.setIndicatorAttr(2130968903);
		noDataView = parentView.findViewById(R.id.alert_share_no_data);
		albumView = parentView.findViewById(R.id.album_view);
		albumHeader = parentView.findViewById(R.id.album_header);
		albumPager = (ViewPager) parentView.findViewById(R.id.album_pager);
		if (Build.VERSION.SDK_INT >= 9) {
			albumPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		}
		albumIndicator = (IconPageIndicator) parentView.findViewById(R.id.album_indicator);
		albumIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				albumIndicator.setCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		albumIndicator.setIndicatorAttr(2130968903);
		albumFooter = parentView.findViewById(R.id.album_footer);
	}

	@Override
	public void onCancel() {
		close();
	}

	@Override
	public void setItemClickListener(ShareMethod method, View.OnClickListener clickListener) {
		if (ShareMethod.COLLECT == method) {
			collectListener = clickListener;
		} else if (ShareMethod.FONT == method) {
			fontListener = clickListener;
		} else if (ShareMethod.ACTIVATE == method) {
			activateListener = clickListener;
		} else if (ShareMethod.LAUNCH == method) {
			launchListener = clickListener;
		} else if (ShareMethod.DOWNLOAD == method) {
			downloadListener = clickListener;
		} else if (ShareMethod.EDIT == method) {
			editListener = clickListener;
		} else if (ShareMethod.DELETE == method) {
			deleteListener = clickListener;
		} else if (ShareMethod.REPORT == method) {
			reportListener = clickListener;
		} else if (ShareMethod.REFRESH == method) {
			refreshListener = clickListener;
		}
	}

	@Override
	public void close() {
		dismiss();
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	@Override
	public boolean isShowing() {
		return isWindowShowing();
	}

	@Override
	public void addItem(ShareSelectModel model) {
		for (ShareSelectModel m : shareModels) {
			m.cloneAttribute(model);
		}
		refreshPages();
	}

	/**
	 * Runs synchronously on the calling thread through run() in shareToWeibo. It forwards each
	 * outcome to shareListener only when one is set.
	 */
	class ShareRunnable implements Runnable {

		ShareSelectModel model;

		public ShareRunnable(ShareSelectModel model) {
			this.model = model;
		}

		@Override
		public void run() {
			shareWithAuthorizer(model, new ShareActionListener() {

				@Override
				public void onShareSuccess(PlatformType p) {
					if (shareListener != null) {
						shareListener.onSuccess(p);
					}
				}

				@Override
				public void onShareFail(PlatformType p) {
					if (shareListener != null) {
						shareListener.onFailure(p);
					}
				}

				@Override
				public void onShareCancel(PlatformType p) {
					if (shareListener != null) {
						shareListener.onCancel(p);
					}
				}
			});
		}

	}

	/**
	 * Always has exactly six slots, pre-filled with blank models. A get outside 0-5 returns null
	 * and a set outside that range is ignored.
	 */
	class ItemRow {
		List<ShareSelectModel> models = new ArrayList<ShareSelectModel>();

		public ItemRow() {
			for (int i = 0; i < 6; i++) {
				models.add(new ShareSelectModel());
			}
		}

		public ShareSelectModel getModel(int pos) {
			if (pos < 0 || pos >= models.size()) {
				return null;
			}
			return models.get(pos);
		}

		public void setModel(int pos, ShareSelectModel model) {
			if (pos >= 0 && pos < models.size()) {
				models.set(pos, model);
			}
		}
	}

	/**
	 * Closes the dialog before dispatching, so action handlers run after the dismiss and after
	 * closeListener.
	 */
	class ItemClickListener implements View.OnClickListener {

		ShareSelectModel model;

		public ItemClickListener(ShareSelectModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			close();
			onItemClick(v, model);
		}

	}

	/**
	 * Passes the share to NetworkGuard as a runnable; the dialog is closed and the share is
	 * started only if that runnable is run.
	 */
	class LoginGateClickListener implements View.OnClickListener {

		ShareSelectModel model;

		public LoginGateClickListener(ShareSelectModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			new NetworkGuard(getActivity(), new Runnable() {
				@Override
				public void run() {
					close();
					getOuter().shareToWeibo(model);
				}
			});
		}

		/**
		 * Needed inside the anonymous Runnable, where this refers to the runnable rather than to
		 * the dialog.
		 */
		final ShareSelectDialog getOuter() {
			return ShareSelectDialog.this;
		}
	}

	/**
	 * Dispatches by method to the registered listener or to a built-in action, then reports the
	 * method to methodListener. Only the early returns in the COPY_URL and OPEN_URL branches skip
	 * that report.
	 */
	protected void onItemClick(View v, ShareSelectModel model) {
		ShareMethod method = model.getMethod();
		if (ShareMethod.COLLECT == method) {
			if (collectListener != null) {
				collectListener.onClick(v);
			}
		} else if (ShareMethod.FONT == method) {
			if (fontListener != null) {
				fontListener.onClick(v);
			}
		} else if (ShareMethod.ACTIVATE == method) {
			if (activateListener != null) {
				activateListener.onClick(v);
			}
		} else if (ShareMethod.LAUNCH == method) {
			if (launchListener != null) {
				launchListener.onClick(v);
			}
		} else if (ShareMethod.DOWNLOAD == method) {
			if (downloadListener != null) {
				downloadListener.onClick(v);
			}
		} else if (ShareMethod.EDIT == method) {
			if (editListener != null) {
				editListener.onClick(v);
			}
		} else if (ShareMethod.DELETE == method) {
			if (deleteListener != null) {
				deleteListener.onClick(v);
			}
		} else if (ShareMethod.REFRESH == method) {
			if (refreshListener != null) {
				refreshListener.onClick(v);
			}
		} else if (ShareMethod.REPORT == method) {
			if (reportListener != null) {
				reportListener.onClick(v);
			}

			// REPORT calls reportListener and also opens the complaint screen. A user who is not
			// logged in logs in first, and the same complaint model is built in the login
			// callback.
			if (!UserManager.getInstance().isLogin()) {
				UserManager.getInstance().doLogin(getActivity(), new Runnable() {
					@Override
					public void run() {
						EvreFenGameDetailModel evreFenGameDetailModel = new EvreFenGameDetailModel();
						evreFenGameDetailModel.setAbsId(model.getGameid());
						evreFenGameDetailModel.setAbsImage(model.getImgUrl());
						evreFenGameDetailModel.setAbstitle(model.getGametitle());
						ComplainFragment.startComplain(getActivity(), "app", evreFenGameDetailModel);
					}
				});
			} else {
				EvreFenGameDetailModel evreFenGameDetailModel = new EvreFenGameDetailModel();
				evreFenGameDetailModel.setAbsId(model.getGameid());
				evreFenGameDetailModel.setAbsImage(model.getImgUrl());
				evreFenGameDetailModel.setAbstitle(model.getGametitle());
				ComplainFragment.startComplain(getActivity(), "app", evreFenGameDetailModel);
			}
		} else if (ShareMethod.COPY_URL == method) {// 复制链接
			// The copy needs both an activity and a URL; without them the method returns before
			// notifying methodListener.
			if (getActivity() == null || model.getWeb_url() == null) {
				return;
			}
			// Uses the legacy android.text ClipboardManager, whose setText stores plain text.
			ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			mClipboardManager.setText(model.getWeb_url());
			CenterToast mToast = new CenterToast(getActivity());
			mToast.setMessage("已将当前链接复制到剪贴板");
			mToast.show();
		} else if (ShareMethod.OPEN_URL == method) {// 打开链接
			if (getActivity() == null || model.getWeb_url() == null) {
				return;
			}
			// Only strings that StringUtils treats as web URLs are opened with ACTION_VIEW;
			// anything else shows a failure toast.
			if (StringUtils.isWebUrl(model.getWeb_url())) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(model.getWeb_url());
				intent.setData(content_url);
				getActivity().startActivity(intent);
			} else {
				CenterToast mToast = new CenterToast(getActivity());
				mToast.setMessage("操作失败");
				mToast.show();
			}
		} else if (ShareMethod.ADD_ALBUM == method) {//添加到相册
			// These fields stay set after this call, and albumRequestCallback reads them once the
			// album request finishes.
			albumImg = model.getImgUrl();
			albumTitle = model.getGametitle();
			fragmentManager = model.getFragmentManager();
			GameDetailCallback callback = new GameDetailCallback() {
				@Override
				public void onDetailLoaded(EvreFenGameDetailModel gameDetail) {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					ShareSelectDialog.this.gameDetail = gameDetail;
					requestAlbums();
				}
			};
			// Game details come only from MzShareSelectModel; for any other model the add-to-album
			// flow stops here.
			if (model instanceof MzShareSelectModel) {
				MzShareSelectModel mzModel = (MzShareSelectModel) model;
				callback.onDetailLoaded(mzModel.getGame());
			}
		}
		if (methodListener != null)
			methodListener.onMethodSelected(method);
	}

	protected void shareToWeibo(ShareSelectModel model) {
		// The ShareMethod is matched to a PlatformType by case-insensitive name, giving null when
		// no name matches or the method is null. Weibo builds its own media model and shares
		// through authorizeAndShare. Every other target gets the title suffix and is shared
		// synchronously through ShareRunnable.
		ShareMethod shareMethod = model.getMethod();
		PlatformType t = null;
		if (shareMethod != null) {
			for (PlatformType it : PlatformType.values()) {
				if (it.name().equalsIgnoreCase(shareMethod.name())) {
					t = it;
					break;
				}
			}
		}
		if (PlatformType.SinaWeibo == t) {
			// Sharing happens only when the manager returns a SinaWeiboShare; any other result is
			// silently skipped.
			if (PlatformManager.getInstance().getPlatform(getContext(), PlatformType.SinaWeibo, null) != null && PlatformManager.getInstance().getPlatform(getContext(), PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
				SinaWeiboShare weiboShare = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(getContext(), PlatformType.SinaWeibo, null);
				SinaWeiboShareMediaModel weiboModel = new SinaWeiboShareMediaModel();
				String title = String.valueOf("");
				title += model.getTitle();
				String content = model.getContent();
				String web_url = model.getWeb_url();
				weiboModel.setContent(content);
				// This second setContent replaces the first. The posted text is title, three
				// spaces, content, the URL and a fixed attribution suffix.
				weiboModel.setContent(title + "   " + content + web_url + " 来自 @DemoGames");
				weiboModel.setTitle(title);
				weiboModel.setDescription(content);
				weiboModel.setActionUrl(web_url);
				weiboModel.setImg(model.getImgUrl());
				weiboShare.authorizeAndShare(weiboModel);
			}
		} else {
			// The suffix is written into the model's own title once; a title that already ends
			// with it is left as is.
			if (model.getTitle() == null || !model.getTitle().endsWith("-猫爪推荐好游戏")) {
				model.setTitle(model.getTitle() + "-猫爪推荐好游戏");
			}
			new ShareRunnable(model).run();
		}
	}

	/**
	 * Looks up the platform with an authorize adapter that wraps listener, fills ShareParams from
	 * the model, and shares only if a platform was found. resultListener receives the platform
	 * even when it is null.
	 */
	protected void shareWithAuthorizer(ShareSelectModel model, ShareActionListener listener) {
		ShareMethod shareMethod = model.getMethod();
		PlatformType t = null;
		if (shareMethod != null) {
			for (PlatformType it : PlatformType.values()) {
				if (it.name().equalsIgnoreCase(shareMethod.name())) {
					t = it;
					break;
				}
			}
		}
		// t is passed even when it is null because no PlatformType name matched.
		SharePlatform pl = PlatformManager.getInstance().getPlatform(getContext(), t, AuthorizeManager.getInstance().getAuthorizeAdapter(listener));
		ShareParams shareParams = new ShareParams();
		shareParams.title = model.getTitle();
		shareParams.text = model.getContent();
		shareParams.web_url = model.getWeb_url();
		shareParams.img = model.getImage();
		shareParams.imgUrl = model.getImgUrl();
		// The image is chosen in this order: a bitmap already on the model, then the bitmap
		// fetched through Fresco for imgUrl, then the bundled icon_sum drawable. With neither a
		// bitmap nor a URL, img stays null.
		if (shareParams.img == null && shareParams.imgUrl != null) {
			shareParams.img = BitmapUtils.toBitmap(FrescoManager.getInstance().fetchBitmapByUrl(shareParams.imgUrl));
			if (shareParams.img == null)
				shareParams.img = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_sum);
		}
		shareParams.appname = model.getAppname();
		// A null or empty app name falls back to the app_version_name string resource.
		if (shareParams.appname == null || shareParams.appname.length() == 0) {
			shareParams.appname = getContext().getString(R.string.app_version_name);
		}
		if (pl != null)
			pl.share2(shareParams);
		if (resultListener != null) {
			resultListener.returnPlatform(pl);
		}
	}
}
