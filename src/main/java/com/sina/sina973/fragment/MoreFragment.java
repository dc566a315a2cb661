/*
 * Drives the user-centre screen inside a host activity: it builds the profile header, the menu
 * rows and two swipeable album sections, and keeps them in step with the login state. User data is
 * read from UserManager on resume, when the fragment becomes visible, and whenever a
 * RunningEnvironment account listener or an EventBus event fires. Listeners are registered when a
 * new view is inflated and removed in onDestroy. Each album section keeps a full list and a
 * preview list: a request clears both, the refresh callback refills them, and a uiHandler message
 * redraws the section, while the cache callbacks mirror the lists into a pooled Db4o store keyed
 * by the current user's guid. Scrolling fades the title bar and posts footer events, and the
 * avatar flow chains pick, crop, save and upload through onActivityResult.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.AssistantToolActivity;
import com.sina.sina973.activity.CreateAlbumActivity;
import com.sina.sina973.activity.EditMyInfoActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.MyAttenedUsersListActivity;
import com.sina.sina973.activity.MyCommentActivity;
import com.sina.sina973.activity.MyFansListActivity;
import com.sina.sina973.activity.MyForumActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.MyRedeemCodeListActivity;
import com.sina.sina973.activity.PointMallWebActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.SettingActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.activity.WalletActivity;
import com.sina.sina973.bussiness.album.ActivityTracker;
import com.sina.sina973.bussiness.update.UpdateGameRequestManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.bussiness.web.GameWebFragment;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.constant.PrefKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.ScrollViewCustom;
import com.sina.sina973.custom.view.SwipeListView;
import com.sina.sina973.request.process.Db4oConnectionPool;
import com.sina.sina973.request.process.EditUserInfoProcess;
import com.sina.sina973.request.process.ReminderDotProcess;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserAlbumRequestManager;
import com.sina.sina973.requestmodel.CustomTaskRequestModel;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.CustomTasks;
import com.sina.sina973.returnmodel.EditUserInfoModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.returnmodel.ReminderModel;
import com.sina.sina973.sharesdk.AccountInfo;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.DonateInfoListener;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.callback.TextResultListener;
import com.sina.sinagame.share.platforms.PlatformType;

import app.switchconfig.SwitchConfigManager;
import app.model.AlbumDetailHandler;
import lib.core.app.event.bus.CreateAlbumRefreshEvent;
import app.model.GameDetailHolder;
import app.model.ReadyState;
import app.shared.core.model.event.HideFootEvent;
import app.reminder.ReminderManager;
import app.analytics.AnalyticsFacade;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every clickable view wired in initViews and initTitleBar, and as
 * the five account callback types. Each account callback ends by calling refreshUserInfo so the
 * header matches UserManager. registerListeners adds this object to RunningEnvironment for four of
 * those types.
 */
public class MoreFragment extends BaseFragment2 implements View.OnClickListener, TextResultListener, UserAddedListener, UserRemovalListener, UserInfoListener, DonateInfoListener {
    private RelativeLayout titleBar;//标题栏
    private LinearLayout titleBarContent;//标题栏上的文字
    private SimpleDraweeView headerAvatarImage;//标题栏上的头像
    private TextView headerNickname;//标题栏上的昵称
    private ImageView settingIcon;//设置图标
    private ColorSimpleDraweeView authIconImage;//认证图标
    private TextView authNameText;//认证名称
    private SimpleDraweeView headImage;//头像
    private SimpleDraweeView messageIcon;//消息
    private ImageView backButton;
    private TextView messageBadge;
    private LinearLayout authIconLayout;//认证图标布局
    private LinearLayout examBadgeLayout;
    private LinearLayout albumCreateLayout;//创建合集布局
    private View feedbackView;//反馈
    /**
     * Gradient drawn behind the title bar; the scroll listener sets its alpha from the scroll
     * distance, capped at 255.
     */
    private Drawable titleBackground;

    private TextView balanceText;//余额
    private ViewGroup guestHeaderGroup;//游客头布局
    SimpleDraweeView bannerImage;//banner图

    private TextView nicknameText;//昵称
    private AppCompatTextView incomeAmountText;//总收益
    private TextView pointsText;//剩余积分
    private TextView introText;//介绍语
    private AppCompatTextView followingCountText;//关注人数
    private AppCompatTextView fansCountText;//粉丝人数
    private ImageView editInfoButton;//编辑资料
    private TextView editText;//编辑文字
    private ViewGroup loggedHeaderGroup;//设置头像昵称等的视图组
    private ViewGroup statsGroup;//点击进入钱包
    private ViewGroup pointsGroup;//积分
    private ViewGroup followingGroup;//关注
    private ViewGroup fansGroup;//粉丝
    private ViewGroup verifiedGroup;
    private SimpleDraweeView bgImage;
    /**
     * Written into the stored ReminderModel by updateReminderModel when the wallet row is opened.
     */
    int rewardNewCount;
    private View walletDot;
    private View updateDot;
    /**
     * Loaded lazily for the current guid by updateReminderModel, and set back to null on logout so
     * that the next user's record is loaded instead.
     */
    private ReminderModel reminderModel;
    private LinearLayout loggedInLayout;
    private LinearLayout loginLayout;
    private RelativeLayout createdMoreLayout;
    private RelativeLayout collectedMoreLayout;

    private SwipeListView createdAlbumList;
    private SwipeListView collectedAlbumList;
    private TextView createdMoreButton;
    private TextView collectedMoreButton;

    /**
     * Full album lists as returned by the server. createdPreview and collectedPreview hold what
     * the adapters show: the first two items while a section is collapsed, or the whole list while
     * it is expanded.
     */
    private List<AlbumListItemModel> createdAlbums = new ArrayList<>();
    private List<AlbumListItemModel> collectedAlbums = new ArrayList<>();
    private List<AlbumListItemModel> createdPreview = new ArrayList<>();
    private List<AlbumListItemModel> collectedPreview = new ArrayList<>();
    /**
     * Paging parameters passed to every album request. The page index stays 1, the page size is
     * Integer.MAX_VALUE and the keyword is empty, so one response is expected to carry the user's
     * whole list.
     */
    private int pageIndex = 1;
    private int pageSize = Integer.MAX_VALUE;
    private String keyword = "";
    private AlbumListAdapter createdAdapter;
    private AlbumListAdapter collectedAdapter;
    private int createdCount = 0;//我创建的合集数据总数
    private int collectedCount = 0;//我收藏的合集数据总数
    private TextView createdTitle;
    private TextView collectedTitle;
    private ImageView collectedArrow;
    private ImageView createdArrow;

    /**
     * Records the scroll content's initial top in window coordinates once layout has placed it;
     * the scroll listener measures every offset against this value. From API 16 the listener
     * removes itself after the first call; below that it stays registered and reads the position
     * again on each global layout.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (layoutDone) {
                return;
            }
            initialTopY = getTopInWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                scrollContentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    };
    private View scrollContentView;
    private int initialTopY;//滚动试图的初始位置Y坐标
    private int lastScrollY;//滚动视图顶部的上一次记录位置Y坐标
    /**
     * While true, the layout listener returns without reading the position.
     */
    boolean layoutDone = false;
    /**
     * Whether each album section shows its full list; toggled by the section's more row and reset
     * to false on logout.
     */
    boolean createdExpanded = false;
    boolean collectedExpanded = false;

    /**
     * Path of the cropped avatar saved by onActivityResult, which is then handed to uploadAvatar.
     */
    private String avatarPath;
    private String avatarFileName;
    /**
     * File name looked up inside cameraImageFile when the camera request returns.
     */
    private String headImgKey = "headImg";
    /**
     * Links filled by loadCustomTasks from the server's task entries. Both are reset to empty at
     * the start of each response, so the click handlers open whatever the latest response
     * provided.
     */
    private String wbgameUrl;
    private String mpointMallUrl;

    private File cameraImageFile;
    private String lastBgImage;
    private View mpointMallLayout;
    private ViewGroup wbgameGroup;
    private View wbgameLayout;
    private TextView wbgameTitleText;
    private TextView wbgameSubtitleText;
    private ViewGroup mpointGroup;
    private TextView mpointTitleText;
    private TextView mpointSubtitleText;
    private LoadingDialog loadingDialog;
    /**
     * <默认构造函数>
     */
    public MoreFragment() {

    }

    /**
     * Cache hooks for the created-album request. loadCache answers from the local Db4o store,
     * filtered to the current user. saveCache writes the server result there, marking each item as
     * created by the user before saving.
     */
    RequestCallback createdCallback = new RequestCallback() {
        @Override
        public void loadCache(TaskModel t) {
            AlbumListInfoModel albumListInfoModel = new AlbumListInfoModel();
            List<AlbumListItemModel> items = loadAlbumsFromDb(0);
            albumListInfoModel.setList(items);
            t.setReturnModel(albumListInfoModel);
        }

        @Override
        public void saveCache(TaskModel t) {
            // A first-page result clears the store first, so albums no longer on the server drop
            // out of the cache; later pages would only add or update rows.
            if (t.getPage() == 1) {
                clearAlbumCache(0);
            }
            if (t.getReturnModel() != null) {
                AlbumListInfoModel model = (AlbumListInfoModel) t.getReturnModel();
                List<AlbumListItemModel> list = model.getList();
                for (AlbumListItemModel value : list) {
                    value.setCreateByMe(true);
                }
                saveAlbumsToDb(list, 0);
            }
        }
    };

    /**
     * Reloads both sections with the refresh flag false; the response callbacks then decide
     * whether to load again with refresh set.
     */
    private void reloadAlbumLists() {
        loadCreatedAlbums(false);
        loadCollectedAlbums(false);
    }

    /**
     * Only makes the background image visible. The image itself is set by refreshUserInfo from
     * UserManager's background URL, and the url parameter is not read here.
     */
    private void showProfileBackground(String url) {
        bgImage.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the header from UserManager. When logged in, it fills the auth badge, exam badge,
     * avatar, nickname, background, income, points, follow and fan counts and the intro. For a
     * guest, it hides the logged-in views and shows a zero balance. It runs from onResume, from
     * every account callback and from refreshProfile, so it must give the same result when run
     * repeatedly.
     */
    private void refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            refreshMessageCount();
            // The auth badge shows only for a non-empty auth icon URL. initViews runs the same
            // check so the badge is right before the first refresh.
            if (UserManager.getInstance().getAuthIcon() != null && !TextUtils.isEmpty(UserManager.getInstance().getAuthIcon())) {
                authIconLayout.setVisibility(View.VISIBLE);
                authIconImage.loadImageWithPlaceholder(UserManager.getInstance().getAuthIcon(), authIconImage, false);
                authNameText.setText(UserManager.getInstance().getAuthName());
            } else {
                authIconLayout.setVisibility(View.GONE);
            }

            if (UserManager.getInstance().isFinishExam()) {
                examBadgeLayout.setVisibility(View.VISIBLE);
            } else {
                examBadgeLayout.setVisibility(View.GONE);
            }

            if (loggedInLayout != null) {
                loggedInLayout.setVisibility(View.VISIBLE);
            }

            guestHeaderGroup.setVisibility(View.GONE);
            loggedHeaderGroup.setVisibility(View.VISIBLE);
            // The large avatar and the small title-bar avatar are updated together. With an empty
            // URL neither is touched, so the previous image stays.
            if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentHeadUrl())) {
                headImage.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
                headerAvatarImage.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
            }
            // An empty nickname clears only the large text; the title-bar nickname keeps its old
            // value.
            if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentNickName())) {
                nicknameText.setText(UserManager.getInstance().getCurrentNickName());
                headerNickname.setText(UserManager.getInstance().getCurrentNickName());
            } else {
                nicknameText.setText("");
            }

            // Visible is set first and then decided below: a non-empty background URL keeps the
            // image visible and loads it, and an empty one hides it.
            bgImage.setVisibility(View.VISIBLE);
            String bgUrl = UserManager.getInstance().getCurrentBgImg();
            if (!TextUtils.isEmpty(bgUrl)) {
                bgImage.setVisibility(View.VISIBLE);
                // lastBgImage just tracks the most recent URL; the image is set again on every
                // call whether or not the URL changed.
                if (lastBgImage == null || !lastBgImage.equals(bgUrl)) {
                    lastBgImage = bgUrl;
                }
                bgImage.setImageURI(Uri.parse(bgUrl));
            } else {
                bgImage.setVisibility(View.GONE);
            }

            // The currency sign after the amount is shrunk to 10 dp. For a totalIncome of "12.50",
            // the text is "12.50元" and the span covers indexes 5 to 6, which is the final
            // character.
            String totalIncome = UserManager.getInstance().getUserTotalIncome();
            SpannableString span = new SpannableString(totalIncome + "元");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
            span.setSpan(sizeSpan, totalIncome.length(), totalIncome.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            incomeAmountText.setText(span);

            String points = FormatUtils.formatLong(UserManager.getInstance().getMPointOverCount());
            pointsText.setText(points);

            String following = UserManager.getInstance().getAttentionUserCount();
            followingCountText.setText(following);

            String fans = UserManager.getInstance().getFansCount();
            fansCountText.setText(fans);
            if (TextUtils.isEmpty(UserManager.getInstance().getIntroduction())) {
                introText.setText("Hello Gamer!");
            } else {
                introText.setText(UserManager.getInstance().getIntroduction());
            }

        } else {
            titleBarContent.setVisibility(View.INVISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            headImage.setBackgroundResource(R.drawable.default_headimg);
            bgImage.setVisibility(View.GONE);
            guestHeaderGroup.setVisibility(View.VISIBLE);
            loggedHeaderGroup.setVisibility(View.GONE);
            // Guests see a fixed zero balance. The span indexes 4 to 5 are written for "0.00元" and
            // select its last character, so changing the placeholder text means changing them too.
            String currentBalance = "0.00";
            SpannableString span = new SpannableString(currentBalance + "元");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
            span.setSpan(sizeSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceText.setText(span);
        }
    }

    /**
     * Same cache hooks as createdCallback, but for the collected-album store; each saved item is
     * marked as not created by the user.
     */
    RequestCallback collectedCallback = new RequestCallback() {
        @Override
        public void loadCache(TaskModel t) {
            AlbumListInfoModel albumListInfoModel = new AlbumListInfoModel();
            List<AlbumListItemModel> items = loadAlbumsFromDb(1);
            albumListInfoModel.setList(items);
            t.setReturnModel(albumListInfoModel);
        }

        @Override
        public void saveCache(TaskModel t) {
            if (t.getPage() == 1) {
                clearAlbumCache(1);
            }
            if (t.getReturnModel() != null) {
                final AlbumListInfoModel model = (AlbumListInfoModel) t.getReturnModel();
                final List<AlbumListItemModel> list = model.getList();
                for (AlbumListItemModel value : list) {
                    value.setCreateByMe(false);
                }
                saveAlbumsToDb(list, 1);
            }
        }
    };

    /**
     * Clears both collected lists before the request, because the response callback appends into
     * the preview; without the clear, a second response would show duplicate rows. The current
     * user's guid selects whose collection is fetched.
     */
    private void loadCollectedAlbums(boolean refresh) {
        collectedAlbums.clear();
        collectedPreview.clear();
        UserAlbumRequestManager.fetchCollectAlbums(UserManager.getInstance().getCurrentGuid(), refresh, pageIndex, pageSize, keyword, collectedCallback, collectedRefreshCallback, true);
    }

    private String getCreateAlbumDbPath() {
        return DBConstant.USER_CREATE_ALBUM_LIST_NAME.getPath();
    }

    private String getCollectAlbumDbPath() {
        return DBConstant.USER_COLLECT_ALBUM_LIST_NAME.getPath();
    }

    /**
     * Counterpart of loadCollectedAlbums for the created section. It empties the full and preview
     * lists, then fetches with createdCallback for caching and createdRefreshCallback for display.
     */
    private void loadCreatedAlbums(boolean refresh) {
        createdAlbums.clear();
        createdPreview.clear();
        UserAlbumRequestManager.fetchCreateAlbums(UserManager.getInstance().getCurrentGuid(), refresh, pageIndex, pageSize, keyword,
                createdCallback, createdRefreshCallback, true);
    }

    /**
     * Wraps the upload in a NetworkGuard with a Runnable. The Runnable replaces loadingDialog with
     * a new one, shows it, and sends the file path as the "avatar" field of editUserInfo. The
     * response dismisses the dialog, then shows a success toast for result "200" or a failure
     * toast for any other result. A null TaskModel only dismisses the dialog.
     */
    private void uploadAvatar(String avatarPath) {
        new NetworkGuard(getHostActivity(), new Runnable() {
            @Override
            public void run() {
                loadingDialog = new LoadingDialog(getHostActivity());
                loadingDialog.setMessage("图片上传中...");
                loadingDialog.show();
                EditUserInfoProcess.editUserInfo("avatar", null, avatarPath, null, null, null, 0, new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel taskModel) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (taskModel != null) {
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                EditUserInfoModel model = (EditUserInfoModel) taskModel.getReturnModel();
                                CenterToast ct = new CenterToast(getHostActivity());
                                ct.setMessage("上传成功");
                                ct.show();
                                showProfileBackground(model.getHeadUrl());
                            } else {
                                CenterToast ct = new CenterToast(getHostActivity());
                                ct.setMessage("上传失败");
                                ct.show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes albums into the created store for type 0, or the collected store for any other type.
     * Each item is stamped with the current guid, then saveOrUpdate matches an existing row with
     * the same absId and userId. Saving the same album twice therefore updates one row, while the
     * same album under two users stays as two rows. Exceptions are printed and swallowed, and the
     * store is returned to the pool in finally either way.
     */
    private void saveAlbumsToDb(final List<AlbumListItemModel> list, int type) {
        Db4oHelper dbHelper;
        if (type == 0) {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCreateAlbumDbPath());
        } else {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCollectAlbumDbPath());
        }
        try {
            dbHelper.open();
            final Db4oHelper db = dbHelper;
            for (final AlbumListItemModel data : list) {
                data.setUserId(UserManager.getInstance().getCurrentGuid());
                db.saveOrUpdate(data, new Predicate<AlbumListItemModel>() {
                    @Override
                    public boolean match(AlbumListItemModel model) {
                        return model.getAbsId().equals(data.getAbsId()) &&
                                data.getUserId().equals(model.getUserId());
                    }

                }, AlbumListItemModel.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseAlbumDb(type, dbHelper);
        }
    }

    /**
     * Starts the given activity from the host activity with an explicit Intent and no extras.
     */
    private void openActivity(Class<? extends Activity> c) {
        Intent intent = new Intent();
        intent.setClass(getHostActivity(), c);
        getHostActivity().startActivity(intent);
    }

    /**
     * Persists the wallet reminder for the current user. The model is looked up by guid only while
     * reminderModel is null, and created empty if none is stored. The guid and rewardNewCount are
     * then set, and the model is saved as a one-element list.
     */
    private void updateReminderModel() {
        if (reminderModel == null) {
            reminderModel = ReminderDotProcess.findByAbsId(UserManager.getInstance()
                    .getCurrentGuid());

            if (reminderModel == null) {
                reminderModel = new ReminderModel();
            }
        }

        reminderModel.setAbsId(UserManager.getInstance().getCurrentGuid());
        reminderModel.setRewardNewCount(rewardNewCount);
        List<ReminderModel> reminderList = new ArrayList<ReminderModel>();
        reminderList.add(reminderModel);
        ReminderDotProcess.saveReminders(reminderList);
    }

    /**
     * Stores a server Date in preferences as text in the device's default time zone, using the
     * year-month-day hour:minute:second pattern. For a null Date, the early return still passes
     * through finally, but time is still null there, so nothing is written. A formatting exception
     * is printed and also leaves the preference unchanged.
     */
    public static void saveDateTime(Date serverDate) {
        String time = null;
        try {
            if (serverDate == null) {
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(Calendar.getInstance().getTimeZone());
            time = formatter.format(serverDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!TextUtils.isEmpty(time)) {
                PreferenceUtils.putString(AppContext.getInstance()
                        .getContext(), PrefKeys.SERVER_TIME_PREF_NAME, PrefKeys.SERVER_TIME_PREF_KEY, time);
            }
        }
    }

    /**
     * Sizes the placeholder view at the top of the layout to the real status bar height, then
     * switches the host window to a light status bar.
     */
    @Override
    protected void applyStatusBarColor() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getHostActivity());
        View statuBarView = contentView.findViewById(R.id.more_title_statu_bar);
        statuBarView.getLayoutParams().height = statusBarHeight;
        StatusBarHelper.init(getHostActivity());
        StatusBarUtils.setLightStatusBar(getHostActivity().getWindow(), true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every view in the layout, wires the click listeners, builds both album adapters and
     * the scroll listener, and finally applies the download_button switch. It must run after
     * contentView is inflated and before refreshUserInfo, which uses the fields set here.
     */
    public void initViews(View rootView) {
        RelativeLayout mineWeatherLayout = (RelativeLayout) rootView.findViewById(R.id.mine_weather_layout);
        mineWeatherLayout.setOnClickListener(this);

        messageIcon = (SimpleDraweeView) rootView.findViewById(R.id.icon_message);
        messageIcon.setOnClickListener(this);

        RelativeLayout mineCenterLayout = (RelativeLayout) rootView.findViewById(R.id.mine_center_layout);
        mineCenterLayout.setOnClickListener(this);
        updateDot = rootView.findViewById(R.id.update_red_dot);

        authIconLayout = (LinearLayout) rootView.findViewById(R.id.authIconLayout);
        authIconLayout.setOnClickListener(this);
        authIconImage = (ColorSimpleDraweeView) rootView.findViewById(R.id.authIconImage);
        authNameText = (TextView) rootView.findViewById(R.id.authNameText);
        if (UserManager.getInstance().getAuthIcon() != null && !TextUtils.isEmpty(UserManager.getInstance().getAuthIcon())) {
            authIconLayout.setVisibility(View.VISIBLE);
            authIconImage.loadImageWithPlaceholder(UserManager.getInstance().getAuthIcon(), authIconImage, false);
            authNameText.setText(UserManager.getInstance().getAuthName());
        } else {
            authIconLayout.setVisibility(View.GONE);
        }

        examBadgeLayout = (LinearLayout) rootView.findViewById(R.id.ternExamLayout);
        if (UserManager.getInstance().isFinishExam()) {
            examBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            examBadgeLayout.setVisibility(View.GONE);
        }

        // Runs before the scroll listener is attached, which writes to titleBackground and
        // titleBarContent set by initTitleBar.
        initTitleBar(rootView);
        ((RelativeLayout) rootView.findViewById(R.id.mine_forum_layout)).setOnClickListener(this);

        RelativeLayout mineTaskLayout = (RelativeLayout) rootView.findViewById(R.id.mine_task_layout);
        mineTaskLayout.setOnClickListener(this);
        walletDot = rootView.findViewById(R.id.wallet_red_dot);

        backButton = (ImageView) rootView.findViewById(R.id.icon_back);
        backButton.setOnClickListener(this);
        messageBadge = (TextView) rootView.findViewById(R.id.messageBadge);
        albumCreateLayout = (LinearLayout) rootView.findViewById(R.id.albumCreateLayout);
        albumCreateLayout.setOnClickListener(this);

        View mineGameLayout = rootView.findViewById(R.id.mine_game_layout);
        mineGameLayout.setOnClickListener(this);
        View redeemCodeLayout = rootView.findViewById(R.id.redeem_code_layout);
        redeemCodeLayout.setOnClickListener(this);
        View partakeLayout = rootView.findViewById(R.id.partake_layout);
        partakeLayout.setOnClickListener(this);

        bannerImage = (SimpleDraweeView) rootView.findViewById(R.id.ad_image_more);
        feedbackView = rootView.findViewById(R.id.layout_feedback);
        feedbackView.setOnClickListener(this);

        guestHeaderGroup = (ViewGroup) rootView.findViewById(R.id.guestHeaderGroup);
        balanceText = (TextView) rootView.findViewById(R.id.balanceText);
        statsGroup = (ViewGroup) rootView.findViewById(R.id.mine_wallet_layout);
        loggedHeaderGroup = (ViewGroup) rootView.findViewById(R.id.loggedHeaderGroup);
        verifiedGroup = (ViewGroup) rootView.findViewById(R.id.verifiedGroup);
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.headImage);
        headImage.setOnClickListener(this);
        nicknameText = (TextView) rootView.findViewById(R.id.nicknameText);
        incomeAmountText = (AppCompatTextView) rootView.findViewById(R.id.incomeAmountText);
        bgImage = (SimpleDraweeView) rootView.findViewById(R.id.bgImage);
        editInfoButton = (ImageView) rootView.findViewById(R.id.editInfoButton);
        editText = (TextView) rootView.findViewById(R.id.editText);
        pointsGroup = (ViewGroup) rootView.findViewById(R.id.pointsGroup);
        pointsText = (TextView) rootView.findViewById(R.id.pointsText);
        followingGroup = (ViewGroup) rootView.findViewById(R.id.followingGroup);
        followingCountText = (AppCompatTextView) rootView.findViewById(R.id.followingCountText);
        fansGroup = (ViewGroup) rootView.findViewById(R.id.fansGroup);
        fansCountText = (AppCompatTextView) rootView.findViewById(R.id.fansCountText);
        introText = (TextView) rootView.findViewById(R.id.introText);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        loginLayout.setOnClickListener(this);
        editInfoButton.setOnClickListener(this);
        guestHeaderGroup.setOnClickListener(this);
        statsGroup.setOnClickListener(this);
        pointsGroup.setOnClickListener(this);
        verifiedGroup.setOnClickListener(this);
        followingGroup.setOnClickListener(this);
        fansGroup.setOnClickListener(this);

        // A dialog is created here, but uploadAvatar replaces it with a fresh one each time it
        // shows progress.
        loadingDialog = new LoadingDialog(getHostActivity());

        loggedInLayout = (LinearLayout) rootView.findViewById(R.id.loggedInLayout);

        RelativeLayout mineCommentLayout = (RelativeLayout) rootView.findViewById(R.id.mine_comment_layout);
        mineCommentLayout.setOnClickListener(this);

        // Both more rows start hidden; the refresh methods show a row only when its section has
        // more than two albums.
        createdMoreLayout = (RelativeLayout) rootView.findViewById(R.id.created_more_layout);
        collectedMoreLayout = (RelativeLayout) rootView.findViewById(R.id.collected_more_layout);
        collectedMoreLayout.setVisibility(View.GONE);
        createdMoreLayout.setVisibility(View.GONE);
        createdMoreLayout.setOnClickListener(this);
        collectedMoreLayout.setOnClickListener(this);

        createdAlbumList = (SwipeListView) rootView.findViewById(R.id.created_album_1_list);
        collectedAlbumList = (SwipeListView) rootView.findViewById(R.id.collected_album_1_list);
        createdMoreButton = (TextView) rootView.findViewById(R.id.created_more_btn);
        collectedMoreButton = (TextView) rootView.findViewById(R.id.collected_more_btn);

        createdMoreButton.setOnClickListener(this);
        collectedMoreButton.setOnClickListener(this);

        TextView history = (TextView) rootView.findViewById(R.id.mine_history);
        history.setOnClickListener(this);

        // Adapter for the created section. Its swipe action deletes an album, except the default
        // game collection, which shows a toast instead. The position is the row index in
        // createdPreview. While collapsed, the preview holds the first two albums; while expanded,
        // it holds the whole list; in both cases the same index addresses createdAlbums.
        createdAdapter = new AlbumListAdapter(0, getHostActivity(), createdAlbumList.getMenuWidth(), new AlbumActionListener() {
            @Override
            public void onItemAction(View view, final int position) {
                if (CollectionUtils.isCollectionEmpty(createdAlbums)) {
                    return;
                }
                if (createdAlbums.get(position).isGameCollection()) {
                    Toast.makeText(getHostActivity(), "默认合集不可删除", Toast.LENGTH_SHORT).show();
                }else {
                    UserAlbumRequestManager.deleteAlbum(getHostActivity(),
                            createdAlbums.get(position).getAbsId(), true, new UserAlbumRequestManager.AlbumCallback() {
                                // Example with three albums, collapsed: the preview is [A,B] and A
                                // at position 0 is deleted. The preview becomes [B], the albums
                                // [B,C], and the count 2. Because two remain and the section is
                                // collapsed, the preview is rebuilt as [B,C], and the more row
                                // hides because the count is not above 2.
                                @Override
                                public void onSuccess() {
                                    //刷新合集列表
                                    createdPreview.remove(position);
                                    createdAlbums.remove(position);
                                    createdCount = createdAlbums.size();
                                    if (createdAlbums.size() >= 2 && !createdExpanded) {
                                        createdPreview.clear();
                                        createdPreview.addAll(createdAlbums.subList(0, 2));
                                    }
                                    refreshCreatedView();
                                }

                                @Override
                                public void onFailure(TaskModel t) {
                                    Toast.makeText(getHostActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        // Adapter for the collected section. Its swipe action calls
        // UserAlbumRequestManager.createAlbum with the album's absId and true. On success, the
        // album leaves both lists and the preview is rebuilt in the same way as in the created
        // section.
        collectedAdapter = new AlbumListAdapter(1, getHostActivity(), collectedAlbumList.getMenuWidth(), new AlbumActionListener() {
            @Override
            public void onItemAction(View view, final int position) {
                UserAlbumRequestManager.createAlbum(getHostActivity(),
                        collectedAlbums.get(position).getAbsId(), true, new UserAlbumRequestManager.AlbumActionListener() {
                            @Override
                            public void onResult(TaskModel t) {

                            }

                            @Override
                            public void onSuccess() {
                                collectedPreview.remove(position);
                                collectedAlbums.remove(position);// 数据源移除此条合集
                                collectedCount = collectedAlbums.size();// UI重新计数

                                if (collectedAlbums.size() >= 2 && !collectedExpanded) {
                                    collectedPreview.clear();
                                    collectedPreview.addAll(collectedAlbums.subList(0, 2));
                                }
                                refreshCollectedView();
                            }

                            @Override
                            public void onFailure(TaskModel t) {
                                Toast.makeText(getHostActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }
        });

        // The adapters copy the preview lists into their own lists. Later changes to
        // createdPreview or collectedPreview reach the screen only after setAlbums runs again in
        // the refresh methods.
        createdAdapter.setAlbums(createdPreview);
        collectedAdapter.setAlbums(collectedPreview);
        createdAlbumList.setAdapter(createdAdapter);
        collectedAlbumList.setAdapter(collectedAdapter);
        // Each list's height is set from its content here, and again after every refresh.
        MiscUtils.setListViewHeight(createdAlbumList);
        MiscUtils.setListViewHeight(collectedAlbumList);

        createdTitle = (TextView) rootView.findViewById(R.id.mine_created_album_title);
        collectedTitle = (TextView) rootView.findViewById(R.id.mine_collected_album_title);

        collectedAlbumList.setFocusable(false);
        createdAlbumList.setFocusable(false);
        collectedArrow = (ImageView) rootView.findViewById(R.id.collected_arrow);
        createdArrow = (ImageView) rootView.findViewById(R.id.created_arrow);

        // A click opens the detail screen of the album at that row of the preview. The size check
        // covers the empty-state adapter, whose single row has no album behind it.
        createdAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (createdPreview != null && createdPreview.size() > 0) {
                    AlbumDetailFragment.startAlbumDetail(getHostActivity(), createdPreview.get(position).getAbsId());
                }
            }
        });

        collectedAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (collectedPreview != null && collectedPreview.size() > 0) {
                    AlbumDetailFragment.startAlbumDetail(getHostActivity(), collectedPreview.get(position).getAbsId());
                }
            }
        });

        scrollContentView = rootView.findViewById(R.id.ll_scroll_content);
        scrollContentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        ScrollViewCustom scrollView = (ScrollViewCustom) rootView.findViewById(R.id.mine_scrollview);
        // Scroll handling compares the content's current top with initialTopY. dY turns negative
        // once the content has scrolled up: with initialTopY at 400 and the current top at 250, dY
        // is -150.
        scrollView.setOnScrollChangedListener(new ScrollViewCustom.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                final int scrollY = getTopInWindow();
                // lastScrollY starts at 0, so the first callback treats the initial position as
                // the previous one rather than reading a jump from 0.
                if (lastScrollY == 0) {
                    lastScrollY = initialTopY;
                }
                final int dY = getTopInWindow() - initialTopY;

                // Direction events fire only once the content has moved more than 50 dp up. If the
                // top moved down since the last callback, ReadyState is posted; if it moved up,
                // HideFootEvent is posted; with no change, nothing is posted.
                if (dY < -DisplayUtils.dip2px(getHostActivity(), 50.0F)) {
                    if (scrollY > lastScrollY) {
                        ReadyState event = new ReadyState();
                        EventBus.getDefault().post(event);
                    } else if (scrollY < lastScrollY) {
                        HideFootEvent event = new HideFootEvent();
                        EventBus.getDefault().post(event);
                    }
                }

                // The title bar fades in with scroll distance: a dY of -100 gives alpha 100. From
                // -256 on, the background is fully opaque and, for a logged-in user, the small
                // avatar and nickname appear. Within the first 255 px, the title content is hidden
                // again.
                if (dY < -255) {
                    titleBackground.setAlpha(255);
                    if (UserManager.getInstance().isLogin()) {
                        titleBarContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleBarContent.setVisibility(View.INVISIBLE);
                    titleBackground.setAlpha(-dY);
                }
                // Kept for the next callback's direction check.
                lastScrollY = scrollY;
            }
        });

        wbgameGroup = (ViewGroup) rootView.findViewById(R.id.wbgameGroup);
        wbgameGroup.setOnClickListener(this);
        wbgameLayout = rootView.findViewById(R.id.wbgameLayout);
        wbgameTitleText = (TextView) rootView.findViewById(R.id.wbgameTitleText);
        wbgameSubtitleText = (TextView) rootView.findViewById(R.id.wbgameSubtitleText);
        mpointGroup = (ViewGroup) rootView.findViewById(R.id.mpointGroup);
        mpointGroup.setOnClickListener(this);
        mpointMallLayout = rootView.findViewById(R.id.mpointLayout);
        mpointTitleText = (TextView) rootView.findViewById(R.id.mpointTitleText);
        mpointSubtitleText = (TextView) rootView.findViewById(R.id.mpointSubtitleText);
        // When the download_button switch is 0, the menu is reduced. The task, comment, game,
        // forum, weather, center, partake, redeem, wallet and login-extra rows are hidden along
        // with their group views. The history row is relabelled "创建合集", and the two server-driven
        // rows are hidden. Each view is null-checked before it is hidden.
        if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 0) {
            if (mineTaskLayout != null) {
                mineTaskLayout.setVisibility(View.GONE);
            }
            if (mineCommentLayout != null) {
                mineCommentLayout.setVisibility(View.GONE);
            }
            ViewGroup commentGroup = (ViewGroup) rootView.findViewById(R.id.comment_group);
            if (commentGroup != null) {
                commentGroup.setVisibility(View.GONE);
            }
            if (mineGameLayout != null) {
                mineGameLayout.setVisibility(View.GONE);
            }
            ViewGroup forumGroup = (ViewGroup) rootView.findViewById(R.id.forum_group);
            if (forumGroup != null) {
                forumGroup.setVisibility(View.GONE);
            }
            if (mineWeatherLayout != null) {
                mineWeatherLayout.setVisibility(View.GONE);
            }
            ViewGroup weatherGroup = (ViewGroup) rootView.findViewById(R.id.weather_group);
            if (weatherGroup != null) {
                weatherGroup.setVisibility(View.GONE);
            }
            if (mineCenterLayout != null) {
                mineCenterLayout.setVisibility(View.GONE);
            }
            ViewGroup centerGroup = (ViewGroup) rootView.findViewById(R.id.center_group);
            if (centerGroup != null) {
                centerGroup.setVisibility(View.GONE);
            }
            if (partakeLayout != null) {
                partakeLayout.setVisibility(View.GONE);
            }
            ViewGroup partakeGroup = (ViewGroup) rootView.findViewById(R.id.partake_group);
            if (partakeGroup != null) {
                partakeGroup.setVisibility(View.GONE);
            }
            if (redeemCodeLayout != null) {
                redeemCodeLayout.setVisibility(View.GONE);
            }
            ViewGroup redeemGroup = (ViewGroup) rootView.findViewById(R.id.redeem_group);
            if (redeemGroup != null) {
                redeemGroup.setVisibility(View.GONE);
            }
            ViewGroup walletLineGroup = (ViewGroup) rootView.findViewById(R.id.wallet_line_group);
            if (walletLineGroup != null) {
                walletLineGroup.setVisibility(View.GONE);
            }
            ViewGroup walletGroup = (ViewGroup) rootView.findViewById(R.id.mine_wallet_layout);
            if (walletGroup != null) {
                walletGroup.setVisibility(View.GONE);
            }
            ViewGroup loginExtraGroup = (ViewGroup) rootView.findViewById(R.id.login_extra_group);
            if (loginExtraGroup != null) {
                loginExtraGroup.setVisibility(View.GONE);
            }
            ViewGroup loginLineGroup = (ViewGroup) rootView.findViewById(R.id.login_line_group);
            if (loginLineGroup != null) {
                loginLineGroup.setVisibility(View.GONE);
            }
            if (history != null) {
                history.setText("创建合集");
            }
            if (wbgameGroup != null) {
                wbgameGroup.setVisibility(View.GONE);
            }
            if (mpointGroup != null) {
                mpointGroup.setVisibility(View.GONE);
            }
        }
        // loadCustomTasks repeats the switch test and returns at once when it is 0, so the rows
        // hidden above stay hidden.
        loadCustomTasks();
    }

    /**
     * Redraws the created section from createdCount and createdPreview. With no albums, the list
     * gets the one-row empty adapter and a zero swipe menu width, so the empty row cannot be
     * swiped; otherwise the menu width returns to 300 and the real adapter is restored. The more
     * row shows only above two albums: 3 albums show it, 2 hide it. The title carries the full
     * count, not the preview size.
     */
    private void refreshCreatedView() {
        final int albumNum = createdCount;
        if (createdCount == 0) {
            createdAlbumList.setAdapter(new EmptyAlbumAdapter(0));
            createdAlbumList.setMenuWidth(0);
        } else {
            createdAlbumList.setMenuWidth(300);
            createdAlbumList.setAdapter(createdAdapter);
        }
        if (albumNum > 2) {
            createdMoreLayout.setVisibility(View.VISIBLE);
        } else {
            createdMoreLayout.setVisibility(View.GONE);
        }
        createdTitle.setText("我创建的合集(" + albumNum + ")");
        createdAdapter.setAlbums(createdPreview);
        createdAdapter.notifyDataSetChanged();
        MiscUtils.setListViewHeight(createdAlbumList);
    }

    /**
     * Same redraw for the collected section, driven by collectedCount and collectedPreview.
     */
    private void refreshCollectedView() {
        final int albumNum = collectedCount;
        if (collectedCount == 0) {
            collectedAlbumList.setAdapter(new EmptyAlbumAdapter(1));
            collectedAlbumList.setMenuWidth(0);
        } else {
            collectedAlbumList.setMenuWidth(300);
            collectedAlbumList.setAdapter(collectedAdapter);
        }
        if (albumNum > 2) {
            collectedMoreLayout.setVisibility(View.VISIBLE);
        } else {
            collectedMoreLayout.setVisibility(View.GONE);
        }
        collectedTitle.setText("我收藏的合集(" + albumNum + ")");
        collectedAdapter.setAlbums(collectedPreview);
        collectedAdapter.notifyDataSetChanged();
        MiscUtils.setListViewHeight(collectedAlbumList);
    }

    /**
     * Empties the created store for type 0, or the collected store otherwise. clear is called
     * without open. An exception propagates to the caller after the finally block has returned the
     * store to the pool.
     */
    private void clearAlbumCache(int type) {
        Db4oHelper dbHelper;
        if (type == 0) {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCreateAlbumDbPath());
        } else {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCollectAlbumDbPath());
        }
        try {
            dbHelper.clear();
        } finally {
            releaseAlbumDb(type, dbHelper);
        }
    }

    /** Gives the album store of this type back to the pool, and closes it once no one else uses it. */
    private void releaseAlbumDb(int type, Db4oHelper dbHelper) {
        // The path is derived again from the type, so callers must pass the same type they
        // acquired with, or the other store would be released.
        String path = type == 0 ? getCreateAlbumDbPath() : getCollectAlbumDbPath();
        Db4oConnectionPool.getInstance().release(path);
        if (!Db4oConnectionPool.getInstance().isInUse(path)) {
            dbHelper.close();
        }
    }

    /**
     * Finishes the host activity with a slide-out-right exit animation, set right after finish.
     */
    private void closeActivity() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
    }

    /**
     * A hidden badge is INVISIBLE, so it keeps its space in the layout. A non-zero count is shown
     * through formatInt.
     */
    public void refreshMessageCount() {
        // A logged-in user whose badge view is not yet bound returns early.
        if (UserManager.getInstance().isLogin()) {
            if (messageBadge == null) {
                return;
            }
            int messageCount = UserManager.getInstance().getMessageCount();
            if (messageCount == 0) {
                messageBadge.setVisibility(View.INVISIBLE);
            } else {
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.setText(FormatUtils.formatInt(messageCount));
            }

        } else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each resume re-reads the profile, so changes made in screens opened from here appear when
     * the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshProfile();
    }

    /**
     * Refreshes the header, asks AccountInfoManager for all account data, and sets the update and
     * wallet dots. The update dot follows the "update_dot_show" preference, which defaults to
     * false. The wallet dot is hidden when canClaimAllRewards returns true and shown otherwise.
     */
    public void refreshProfile() {
        refreshUserInfo();
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        if (PreferenceUtils.getBoolean(getHostActivity(), "update_dot_show", "update_dot_show", Boolean.FALSE)) {
            updateDot.setVisibility(View.VISIBLE);
        } else {
            updateDot.setVisibility(View.INVISIBLE);
        }
        if (walletDot != null) {
            if (UsrTaskManager.getInstance().canClaimAllRewards()) {
                walletDot.setVisibility(View.GONE);
            } else {
                walletDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the server-driven wbgame and point-mall rows. The GET request sends the user's
     * deadline, gtoken and guid. It may read a cached answer with a cache time of 60, refreshes
     * automatically, and does not check login. Each row shows its title and subtitle only when its
     * entry is in the response; a non-200 result or a different model type hides both rows.
     */
    public void loadCustomTasks() {
        if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 0) {
            return;
        }
        String url = ApiUrls.v3ApiBaseUrl;
        CustomTaskRequestModel model = new CustomTaskRequestModel(url, "app/event/customTask");
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setAutoRefresh(true);
        config.setCacheTime(60);
        config.setCheckLogin(false);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CustomTasks.class);
        RequestDispatcher.request(false, model, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // The response can arrive after the fragment is detached or the activity is
                // finishing; in that case the views are left untouched.
                if(!isDetached()&&getHostActivity()!=null&&!getHostActivity().isFinishing()) {
                    // The links are reset before parsing, so a row hidden by this response also
                    // loses its old link.
                    wbgameUrl = "";
                    mpointMallUrl = "";
                    if (taskModel.getResult().equalsIgnoreCase("200") && taskModel.getReturnModel() != null
                            && taskModel.getReturnModel() instanceof CustomTasks) {
                        CustomTasks tasks = (CustomTasks) taskModel.getReturnModel();
                        if (tasks != null && tasks.getWbgame() != null) {
                            wbgameUrl = tasks.getWbgame().getWebUrl();
                            wbgameGroup.setVisibility(View.VISIBLE);
                            wbgameLayout.setVisibility(View.VISIBLE);
                            wbgameTitleText.setText(tasks.getWbgame().getAbstitle());
                            wbgameSubtitleText.setText(tasks.getWbgame().getSubtitle());
                        } else {
                            wbgameGroup.setVisibility(View.GONE);
                            wbgameLayout.setVisibility(View.GONE);
                        }
                        if (tasks != null && tasks.getMpointMall() != null) {
                            mpointMallUrl = tasks.getMpointMall().getWebUrl();
                            mpointGroup.setVisibility(View.VISIBLE);
                            mpointMallLayout.setVisibility(View.VISIBLE);
                            mpointTitleText.setText(tasks.getMpointMall().getAbstitle());
                            mpointSubtitleText.setText(tasks.getMpointMall().getSubtitle());
                        } else {
                            mpointGroup.setVisibility(View.GONE);
                            mpointMallLayout.setVisibility(View.GONE);
                        }

                    } else {
                        wbgameGroup.setVisibility(View.GONE);
                        wbgameLayout.setVisibility(View.GONE);
                        mpointGroup.setVisibility(View.GONE);
                        mpointMallLayout.setVisibility(View.GONE);
                    }
                }
            }
        }, null);
    }

    /**
     * Dispatches clicks by view id. Most entries either open a screen directly or, for a
     * logged-out user, call doLogin, some with a Runnable that opens the same screen. The message
     * and banned-wallet cases return instead of breaking, which has the same effect because
     * nothing follows the switch.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.icon_back:
                closeActivity();
                break;
            case R.id.icon_setting:
                openActivity(SettingActivity.class);
                break;
            case R.id.partake_layout:
                openActivity(PromoteGameListActivity.class);
                break;
            case R.id.layout_feedback:
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.editInfoButton:
                openActivity(EditMyInfoActivity.class);
                break;
            case R.id.mine_comment_layout:
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getHostActivity(), MyCommentActivity.class));
                } else {
                    UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MoreFragment.this.startActivity(new Intent(getHostActivity(), MyCommentActivity.class));
                        }
                    });
                }
                break;
            // The button and its row share one toggle. Collapsing restores the first-two preview
            // only when at least two albums exist; with fewer, the preview already holds the whole
            // list. Expanding copies the full list. Either way, refreshCreatedView hands the new
            // preview to the adapter.
            case R.id.created_more_btn:
            case R.id.created_more_layout:
                if (createdExpanded) {
                    createdMoreButton.setText("加载更多");
                    createdArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_down_arrow));
                    createdExpanded = false;
                    if (createdAlbums != null && createdAlbums.size() >= 2) {
                        createdPreview.clear();
                        createdPreview.addAll(createdAlbums.subList(0, 2));
                    }
                } else {
                    createdMoreButton.setText("点击收起");
                    createdArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_up_arrow));
                    createdExpanded = true;
                    createdPreview.clear();
                    createdPreview.addAll(createdAlbums);
                }
                refreshCreatedView();
                break;
            // Same toggle for the collected section.
            case R.id.collected_more_btn:
            case R.id.collected_more_layout:
                if (collectedExpanded) {
                    collectedMoreButton.setText("加载更多");
                    collectedArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_down_arrow));
                    collectedExpanded = false;
                    if (collectedAlbums != null && collectedAlbums.size() >= 2) {
                        collectedPreview.clear();
                        collectedPreview.addAll(collectedAlbums.subList(0, 2));
                    }
                } else {
                    collectedMoreButton.setText("点击收起");
                    collectedArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_up_arrow));
                    collectedExpanded = true;
                    collectedPreview.clear();
                    collectedPreview.addAll(collectedAlbums);
                }
                refreshCollectedView();
                break;
            case R.id.title_back_layout:
                closeActivity();
                break;
            case R.id.mine_weather_layout:
                getHostActivity().startActivity(new Intent(getHostActivity(), AssistantToolActivity.class));
                break;
            case R.id.mine_center_layout:
                GameUpdateListFragment.start(getHostActivity());
                break;
            case R.id.icon_message:
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getHostActivity(), MyMessageActivity.class));
                    return;
                }
                UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                    @Override
                    public void run() {
                        MoreFragment.this.startActivity(new Intent(getHostActivity(), MyMessageActivity.class));
                    }
                });
                return;
            case R.id.authIconLayout:
                // Opens the topic whose id is configured as the certification intro.
                TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager.getInstance()
                        .getCurrentConfig().getCertificationIntroId());
                break;
            case R.id.pointsGroup:
                // Opens the configured point exchange page in a web screen; with no URL
                // configured, the click does nothing.
                String url = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent mpointIntent = new Intent(getHostActivity(), CommonWebActivity.class);
                    mpointIntent.putExtra("url", url);
                    getHostActivity().startActivity(mpointIntent);
                }
                break;
            case R.id.followingGroup:
                openActivity(MyAttenedUsersListActivity.class);
                break;
            case R.id.fansGroup:
                openActivity(MyFansListActivity.class);
                break;
            case R.id.mine_wallet_layout:
                // A banned wallet posts the ban notice and returns before the wallet opens or the
                // reminder is saved.
                if (UserManager.getInstance().isWalletBanned()) {
                    UserManager.getInstance().manualPostUserBanned();
                    return;
                }
                intent = new Intent(getHostActivity(), WalletActivity.class);
                getHostActivity().startActivity(intent);
                // The reminder is saved after startActivity, storing the current rewardNewCount
                // for this user.
                updateReminderModel();
                break;
            case R.id.albumCreateLayout:
                if (UserManager.getInstance().isLogin()) {
                    // The host activity is recorded in ActivityTracker before CreateAlbumActivity
                    // starts, both on the direct path and in the post-login Runnable.
                    ActivityTracker.getInstance().setCurrentActivity(getHostActivity());
                    startActivity(new Intent(getHostActivity(), CreateAlbumActivity.class));
                } else {
                    UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                        @Override
                        public void run() {
                            ActivityTracker.getInstance().setCurrentActivity(getHostActivity());
                            Intent intent = new Intent(getHostActivity(), CreateAlbumActivity.class);
                            MoreFragment.this.startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.loginLayout:
                UserManager.getInstance().doLogin(getHostActivity());
                break;
            case R.id.guestHeaderGroup:
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
                break;
            case R.id.mine_task_layout:
                if (UserManager.getInstance().isLogin()) {
                    // The task page view is logged with the user-centre source key before the
                    // screen opens.
                    AnalyticsFacade.onEvent(getContext(), PageSourceKeys.taskReadKey, PageSourceKeys.fromUserCenter, null);
                    intent = new Intent(getHostActivity(), TaskActivity.class);
                    getHostActivity().startActivity(intent);
                } else {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
                break;
            case R.id.mine_game_layout:
                if (UserManager.getInstance().isLogin()) {
                    openActivity(MyGameActivity.class);
                } else {
                    UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                        @Override
                        public void run() {
                            openActivity(MyGameActivity.class);
                        }
                    });
                }
                break;
            case R.id.redeem_code_layout:
                if (UserManager.getInstance().isLogin()) {
                    openActivity(MyRedeemCodeListActivity.class);
                } else {
                    UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                        @Override
                        public void run() {
                            openActivity(MyRedeemCodeListActivity.class);
                        }
                    });
                }
                break;
            case R.id.wbgameGroup:
                if (UserManager.getInstance().isLogin()) {
                    // Opens the wbgame link from the last loadCustomTasks response, which is empty
                    // if no response has provided one.
                    AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.wbkyClickKey, PageSourceKeys.fromUserCenterSecond, null);
                    GameWebFragment.openGameWeb(getHostActivity(), wbgameUrl);
                } else {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
                break;
            case R.id.mpointGroup:
                if (UserManager.getInstance().isLogin()) {
                    AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.mpointMallClickKey, PageSourceKeys.fromUserCenterThird, null);
                    Intent mpointIntent = new Intent(getHostActivity(), PointMallWebActivity.class);
                    // Passes the point-mall link from loadCustomTasks as the "url" extra.
                    mpointIntent.putExtra("url", mpointMallUrl);
                    getHostActivity().startActivity(mpointIntent);
                } else {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
                break;
            case R.id.mine_forum_layout:
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getHostActivity(), MyForumActivity.class));
                } else {
                    UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MoreFragment.this.startActivity(new Intent(getHostActivity(), MyForumActivity.class));
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one album row; getView fills a new holder for each row and stores it as
     * the view's tag.
     */
    class AlbumViewHolder {
        View itemRoot;
        SimpleDraweeView coverImage;
        View gameBadgeLayout;
        SimpleDraweeView anchorAvatar;
        TextView titleText;
        TextView favoriteText;
        TextView anchorNameText;
        TextView extraText;
        View actionLayout;
        TextView actionText;
    }


    /**
     * Callback for the swipe-revealed action of a row, given the row's position in the adapter.
     */
    interface AlbumActionListener {
        void onItemAction(View view, int position);
    }

    /**
     * Adapter with exactly one row, the empty-state message. Type 0 uses the created text, and any
     * other value the collected text.
     */
    class EmptyAlbumAdapter extends BaseAdapter {
        private final View emptyView;

        public EmptyAlbumAdapter(int type) {
            emptyView = View.inflate(getHostActivity(), R.layout.album_empty_layout, null);
            TextView textView = (TextView) emptyView.findViewById(R.id.textview);
            if (type == 0) {
                textView.setText("暂无创建合集");
            } else {
                textView.setText("暂无收藏合集");
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return emptyView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the same view for any position. The empty click listener and a touch listener
         * that returns true consume every touch on the row, so it cannot be swiped or clicked
         * through to an album.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            emptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return emptyView;
        }
    }

    /**
     * Row adapter for one album section. listType picks the action label, columnWidth sets the
     * width of the swipe action panel, and actionListener receives taps on that panel.
     */
    class AlbumListAdapter extends BaseAdapter {
        private int listType = 0; //0: create, 1:collect
        private List<AlbumListItemModel> albums = new ArrayList<>();
        private Context ctx;
        private int columnWidth = 0;
        private AlbumActionListener actionListener = null;

        public AlbumListAdapter(int type, Context context, int width, AlbumActionListener listener) {
            ctx = context;
            columnWidth = width;
            actionListener = listener;
            listType = type;
        }

        /**
         * Copies the given items into the adapter's own list, so the caller's list can change
         * afterwards without affecting the rows until the next call.
         */
        public void setAlbums(List<AlbumListItemModel> dataList) {
            if (albums != null) {
                albums.clear();
            } else {
                albums = new ArrayList<>();
            }
            albums.addAll(dataList);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds each row from scratch: a new row view is inflated on every call and convertView
         * is not reused. The root fills the parent, and the action panel gets the width fixed at
         * construction.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AlbumListItemModel albumListInfoModel1 = albums.get(position);
            convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_album_slide_list_mine, null);
            AlbumViewHolder holder = new AlbumViewHolder();
            holder.itemRoot = convertView.findViewById(R.id.layout_item_root);
            holder.actionLayout = convertView.findViewById(R.id.layout_edit);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.created_album_1_icon);
            holder.gameBadgeLayout = convertView.findViewById(R.id.layout_game_badge);
            holder.anchorAvatar = (SimpleDraweeView) convertView.findViewById(R.id.small_header_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.textview);
            holder.favoriteText = (TextView) convertView.findViewById(R.id.collection_num);
            holder.anchorNameText = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.extraText = (TextView) convertView.findViewById(R.id.small_text);
            holder.actionText = (TextView) convertView.findViewById(R.id.del);

            convertView.setTag(holder);

            if (listType == 0) {
                holder.actionText.setText("删除");
            } else {
                holder.actionText.setText("取消收藏");
            }

            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemRoot.setLayoutParams(rootParams);

            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.actionLayout.setLayoutParams(editParams);

            if (albumListInfoModel1.isGameCollection()) {
                if (!TextUtils.isEmpty(albumListInfoModel1.getAbsImage())) {
                    holder.gameBadgeLayout.setVisibility(View.VISIBLE);
                    holder.coverImage.setImageURI(Uri.parse(albumListInfoModel1.getAbsImage()));
                } else {
                    holder.coverImage.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.game_logo_default));
                    holder.gameBadgeLayout.setVisibility(View.GONE);
                }
            } else {
                holder.gameBadgeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(albumListInfoModel1.getAbsImage())) {
                    holder.coverImage.setImageURI(Uri.parse(albumListInfoModel1.getAbsImage()));
                }
            }

            if (albumListInfoModel1.getAnchor() != null && albumListInfoModel1.getAnchor().getAbsImage() != null &&
                    !TextUtils.isEmpty(albumListInfoModel1.getAnchor().getAbsImage())) {
                holder.anchorAvatar.setImageURI(Uri.parse(albumListInfoModel1.getAnchor().getAbsImage()));
            }
            if (!TextUtils.isEmpty(albumListInfoModel1.getAbstitle())) {
                holder.titleText.setText(albumListInfoModel1.getAbstitle());
            } else {
                holder.titleText.setText("");
            }

            if (albumListInfoModel1.getAnchor() != null && !TextUtils.isEmpty(albumListInfoModel1.getAnchor().getAbstitle())) {
                holder.anchorNameText.setText(albumListInfoModel1.getAnchor().getAbstitle());
            } else {
                holder.anchorNameText.setText("");
            }

            // The listener captures the position this row was built for and passes it to
            // actionListener.
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemAction(v, position);
                    }
                }
            });

            // A zero favourite count is shown as "0", and any other count as its decimal text.
            if (albumListInfoModel1.getFavoriteCount() != 0) {
                holder.favoriteText.setText(albumListInfoModel1.getFavoriteCount() + "");
            } else {
                holder.favoriteText.setText("0");
            }

            return convertView;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Account-change text callback; the text is only logged before the header is rebuilt.
     */
    @Override
    public void onResult(String text) {
        LogUtils.d("ACCOUNT", "MoreFragment:onAccountChanged(" + text + ")");
        refreshUserInfo();
    }

    @Override
    public void onUserInfoChanged(String text) {
        LogUtils.d("LOG_TEST", "MoreFragment  onUserInfoChanged() ");
        refreshUserInfo();
        refreshMessageCount();
    }

    /**
     * A newly added account reloads both album sections for its guid before the header and badge
     * are rebuilt.
     */
    @Override
    public void onUserAdded(String text, PlatformType platformType, UserItem userItem) {
        loadCreatedAlbums(false);
        loadCollectedAlbums(false);
        LogUtils.d("LOG_TEST", "MoreFragment  onUserAdded() ");
        refreshUserInfo();
        refreshMessageCount();
    }

    /**
     * On logout, the header switches to the guest view, stored reminders are cleared and the
     * cached reminder model is dropped. Both sections lose their albums, go back to collapsed and
     * are redrawn, and the message badge is hidden.
     */
    @Override
    public void onUserRemoved(UserItem userItem) {
        LogUtils.d("LOG_TEST", "MoreFragment  onUserRemoved() ");
        refreshUserInfo();

        ReminderDotProcess.clearReminders();
        reminderModel = null;
        createdAlbums.clear();
        collectedAlbums.clear();
        createdPreview.clear();
        collectedPreview.clear();
        createdMoreButton.setText("加载更多");
        createdArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_down_arrow));
        createdExpanded = false;
        collectedMoreButton.setText("加载更多");
        collectedArrow.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.more_down_arrow));
        collectedExpanded = false;
        refreshCollectedView();
        refreshCreatedView();
        messageBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnUserDonateInfoReceived(String donateKey, String devId, String copyRight, String gBalance, AccountInfo accounts) {
        refreshUserInfo();
    }

    /**
     * The screen size is initialised before any view is built. For a logged-in user, album loading
     * starts here, before onCreateView has bound the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.initScreenSize(getHostActivity());
        if (UserManager.getInstance().isLogin()) {
            loadCreatedAlbums(false);
            loadCollectedAlbums(false);
        }
    }

    /**
     * Opens the system crop action for a square 250 by 250 JPEG, returned as a bitmap in the
     * result extras because return-data is true. From API 19, the URI is turned into a file path
     * and passed as a file URI; below that, the original URI is used. The result comes back to the
     * host activity with request code 10020.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        String path = null;
        //Android 4.4之后的版本做兼容
        if (Build.VERSION.SDK_INT >= 19) {
            path = ImageFileUtils.getPathFromUri(getHostActivity(), uri);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            path = ImageFileUtils.getPathFromUri(getHostActivity(), uri);
            intent.setDataAndType(uri, "image/*");
        }
        // 裁剪结果在 onActivityResult 中以 10020 返回
        getHostActivity().startActivityForResult(intent, 10020);
    }

    /**
     * Builds a file name from the current millisecond time and remembers it in avatarFileName; if
     * currentTimeMillis returned 123, the name would be "123Avatar.jpg".
     */
    private String newAvatarFileName() {
        avatarFileName = System.currentTimeMillis() + "Avatar" + ".jpg";
        return avatarFileName;
    }

    /**
     * Feeds a picked image to the cropper. A data URI is cropped directly. Otherwise, a bitmap
     * under the "data" extra is inserted into the media store, the returned URI is cropped, and
     * the bitmap is then recycled. A null intent, missing extras or a missing bitmap do nothing.
     */
    private void handlePickedImage(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                cropImage(uri);
            } else {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap tempBmp = (Bitmap) extras.getParcelable("data");
                    if (tempBmp != null) {
                        String path = MediaStore.Images.Media.insertImage(getHostActivity()
                                .getContentResolver(), tempBmp, null, null);
                        // insertImage gives null when the media store does not take the photo.
                        if (path != null) {
                            cropImage(Uri.parse(path));
                        }
                        tempBmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * The steps of the avatar flow meet here, and any result other than RESULT_OK is ignored. Code
     * 10020 carries the cropped bitmap, which is saved under a new file name, recycled and
     * uploaded. Codes 10018 and 10019 rebuild an intent from the returned data and pass it to
     * handlePickedImage, whose crop request returns with 10020.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(MoreFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        getHostActivity();
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == 10020) {
            if (data != null) {
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                ImageFileUtils.ensureImageDir(getHostActivity());
                avatarPath = ImageFileUtils.saveBitmap(getHostActivity(), newAvatarFileName(), bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                uploadAvatar(avatarPath);
            }
        } else if (requestCode == 10018) {
            Intent intent = new Intent();
            // With cameraImageFile set, the image is read from the file named headImgKey inside
            // it; otherwise, the result's extras and data URI are copied across.
            if (cameraImageFile != null) {
                intent.setData(Uri.fromFile(new File(cameraImageFile, headImgKey)));
            } else {
                if (data.getExtras() != null) {
                    intent.putExtras(data.getExtras());
                }
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
            }
            handlePickedImage(intent);

        } else if (requestCode == 10019) {

            Intent intent = new Intent();
            if (data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            if (data.getData() != null) {
                intent.setData(data.getData());
            }
            handlePickedImage(intent);

        } else if (requestCode == 10001) {
            data.getStringExtra("nickname");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Any MyMessageReturnModel event hides the message badge, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(MyMessageReturnModel myMessageReturnModel) {
        messageBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes registerListeners here rather than in onDestroyView, because registration happens
     * only when a new view is inflated, not each time the view is recreated from the old one.
     */
    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(TextResultListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * When the tab becomes visible again, the parent tab's footer is shown and account info is
     * requested. Both album lists and the custom rows are reloaded, and reminder permissions are
     * requested if ReminderManager is enabled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getParentFragment() instanceof MainTabFragment) {
                MainTabFragment tab = (MainTabFragment) getParentFragment();
                tab.setFootVisible(true);
            }
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
            reloadAlbumLists();
            loadCustomTasks();
            if (ReminderManager.getInstance().isEnabled()) {
                ReminderManager.getInstance().requestPermissions(getHostActivity());
            }

        }

    }


    /**
     * Binds the title bar. Its layout background is set to alpha 0 and then replaced by the
     * gradient drawable that the scroll listener fades. The touch listener returns true, so
     * touches that the bar's children do not handle stop at the bar instead of reaching the
     * content underneath.
     */
    private void initTitleBar(View rootView) {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.profile_title_layout);
        titleBar.getBackground().setAlpha(0);

        titleBarContent = (LinearLayout) rootView.findViewById(R.id.profile_title_content);
        titleBarContent.setVisibility(View.INVISIBLE);
        headerAvatarImage = (SimpleDraweeView) rootView.findViewById(R.id.headImageSmall);
        headerNickname = (TextView) rootView.findViewById(R.id.nicknameTextSmall);
        settingIcon = (ImageView) rootView.findViewById(R.id.icon_setting);
        settingIcon.setOnClickListener(this);
        titleBackground = getHostActivity().getResources().getDrawable(R.drawable.gradient_shadow);
        titleBar.setBackgroundDrawable(titleBackground);
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Registers with EventBus and with the four RunningEnvironment listener types; onDestroy
     * undoes all five registrations.
     */
    private void registerListeners() {
        // EventBus throws when the same subscriber registers twice, so this runs only on the path
        // that inflates a new view.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        RunningEnvironment.getInstance().addUIListener(TextResultListener.class, this);
    }

    /**
     * When detachOldView returns false, the existing contentView is returned without binding or
     * registering again. Otherwise, the layout is inflated, bound, the badge set and the listeners
     * registered, in that order, because refreshMessageCount needs the messageBadge bound by
     * initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!detachOldView())
            return contentView;
        contentView = inflater.inflate(R.layout.more_fragment, container, false);
        initViews(contentView);
        refreshMessageCount();
        registerListeners();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * GameDetailHolder and CreateAlbumRefreshEvent both reload the created list. The two methods
     * share a name and differ only in event type, which EventBus uses to route events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateAlbumRefresh(final GameDetailHolder event) {
        loadCreatedAlbums(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateAlbumRefresh(final CreateAlbumRefreshEvent event) {
        loadCreatedAlbums(false);
    }

    /**
     * AlbumDetailHandler events reload the collected list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreAlbumRefresh(final AlbumDetailHandler event) {
        loadCollectedAlbums(false);
    }

    /**
     * Reads the cached albums of the created store for type 0, or the collected store otherwise.
     * Only rows whose userId equals the current guid match, so another account's cache is never
     * returned. If the query throws, the list created at the start is returned, so the result is
     * empty rather than null.
     */
    private List<AlbumListItemModel> loadAlbumsFromDb(int type) {
        List<AlbumListItemModel> list = new ArrayList<>();
        Db4oHelper dbHelper;

        if (type == 0) {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCreateAlbumDbPath());
        } else {
            dbHelper = Db4oConnectionPool.getInstance().acquire(getCollectAlbumDbPath());
        }
        try {
            dbHelper.open();
            list = dbHelper.query(new Predicate<AlbumListItemModel>() {
                @Override
                public boolean match(AlbumListItemModel st) {
                    if (st.getUserId().equals(UserManager.getInstance().getCurrentGuid())) {
                        return true;
                    } else {
                        return false;
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseAlbumDb(type, dbHelper);
        }
        return list;
    }

    /**
     * Returns the y coordinate of the scroll content's top in window coordinates, or -1 before the
     * view is bound. The value falls as the user scrolls down.
     */
    private int getTopInWindow() {
        int[] location = new int[2];
        if (scrollContentView != null) {
            scrollContentView.getLocationInWindow(location);
            int top = location[1];
            scrollContentView.getHeight();
            return top;
        }
        return -1;
    }

    /**
     * Display path for the created section. It stores the default game collection id, replaces
     * createdAlbums, and appends to createdPreview, which loadCreatedAlbums emptied before the
     * request; it then posts message 0 so uiHandler redraws. A missing model or any exception sets
     * the count to 0 and still redraws. If the task is marked for auto refresh and the network is
     * up, a forced reload is queued on the UI thread.
     */
    ResponseCallback createdRefreshCallback = new ResponseCallback() {
        @Override
        public void onResponse(TaskModel taskModel) {
            //解决fragment中回调导致的上下文可能为空问题
            if (!isAdded() || isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }

            final boolean refresh = taskModel.getIsAuToRefresh();
            try {
                if (taskModel != null && taskModel.getReturnModel() != null) {
                    AlbumListInfoModel obj = (AlbumListInfoModel) taskModel.getReturnModel();
                    List<AlbumListItemModel> list = obj.getList();
                    // Only the first game collection is saved, under "album_default_id" as both
                    // the preference file name and the key; the loop stops there.
                    for (int i = 0; i < list.size(); i++) {
                        // 记录默认游戏合集的id
                        AlbumListItemModel item = list.get(i);
                        if (item.isGameCollection()) {
                            String key = "album_default_id";
                            PreferenceUtils.putString(getHostActivity(), key,key, item.getAbsId());
                            break;
                        }
                    }
                    if (list != null) {
                        createdCount = list.size();
                        createdAlbums.clear();
                        createdAlbums.addAll(list);
                    }
                    // With 5 albums, the count is 5 and the preview takes the first two; with 2
                    // albums, both go into the preview.
                    if (createdCount > 2) {
                        createdPreview.addAll(list.subList(0, 2));
                    } else {
                        createdPreview.addAll(list);
                    }

                    Message msg = Message.obtain();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                } else {
                    createdCount = 0;
                    Message msg = Message.obtain();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                }
                if (refresh) {
                    if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadCreatedAlbums(true);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                createdCount = 0;
                Message msg = Message.obtain();
                msg.what = 0;
                uiHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Receives redraw messages from the two response callbacks: what 0 redraws the created section
     * and what 1 the collected one. The Handler is bound to the Looper of the thread that creates
     * the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    refreshCreatedView();
                    break;
                }
                case 1: {
                    refreshCollectedView();
                    break;
                }
            }
        }
    };

    /**
     * UpdateAppMode events show or hide the update dot; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTipView(UpdateGameRequestManager.UpdateAppMode appMode) {
        if (appMode != null) {
            if(appMode.isShow()){
                updateDot.setVisibility(View.VISIBLE);
            }else{
                updateDot.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Display path for the collected section. Each item is stamped with the current guid, and
     * collectedAlbums is replaced only by a non-empty list. Since loadCollectedAlbums cleared it
     * before the request, an empty list leaves the section empty with count 0. The preview takes
     * the first two albums when the count is above 2, otherwise all of them, and message 1
     * redraws. Errors set the count to 0 and still redraw, and auto refresh works as in the
     * created callback.
     */
    ResponseCallback collectedRefreshCallback = new ResponseCallback() {
        @Override
        public void onResponse(TaskModel taskModel) {
            //解决fragment中回调导致的上下文可能为空问题
            if (!isAdded() || isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            final boolean refresh = taskModel.getIsAuToRefresh();
            try {
                if (taskModel != null && taskModel.getReturnModel() != null) {
                    AlbumListInfoModel obj = (AlbumListInfoModel) taskModel.getReturnModel();
                    List<AlbumListItemModel> list = obj.getList();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setUserId(UserManager.getInstance().getCurrentGuid());
                    }
                    if (list != null) {
                        collectedCount = list.size();
                    } else {
                        collectedCount = 0;
                    }
                    if (list != null && list.size() > 0) {
                        collectedAlbums.clear();
                        collectedAlbums.addAll(list);
                    }
                    if (collectedCount > 2) {
                        collectedPreview.addAll(collectedAlbums.subList(0, 2));
                    } else {
                        collectedPreview.addAll(collectedAlbums);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                } else {
                    collectedCount = 0;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }
                if (refresh) {
                    if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadCollectedAlbums(true);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                collectedCount = 0;
                Message msg = Message.obtain();
                msg.what = 1;
                uiHandler.sendMessage(msg);

            }

        }
    };
}
