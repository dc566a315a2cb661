/*
 * Hosts the home screen's tab fragment and acts as the entry point that turns launch intents into
 * navigation. On creation it adds the tab fragment, sends the host activity's "type"/"param"
 * extras to a matching screen, follows an app-link URI, registers for user login and logout
 * callbacks, and schedules a switch-config check two seconds later. Back-key presses go to the tab
 * fragment's recommend page first; otherwise a second press within 800 ms tears down the managers
 * and exits the process. The static ActivityAlertScheduler flag is shared state here: the
 * red-packet request and the download-button check switch it off, and onResume only refreshes and
 * schedules reminders while it is on.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.AlbumDetailAppLinkActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.GameDetailAppLinkActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.EvreFenTopDetailAppLinkActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.ReplyCommentActivity;
import com.sina.sina973.activity.TaskExperGameActivity;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.update.UpdateGameRequestManager;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.VideoRecordManager;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.ConfirmDialog;
import com.sina.sina973.request.process.ActivityAlertScheduler;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RPreminderRequestModel;
import com.sina.sina973.returnmodel.RPreminderReturnModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ClearCacheTask;
import com.sina.sina973.utils.MoneyFormatUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.analytics.AnalyticsFacade;
import app.events.bus.EventBusRegistry;
import app.model.RefreshCustomizeEvent;
import app.reminder.ReminderManager;
import app.treasure.TreasureBoxManager;
import app.switchconfig.SwitchConfigManager;

import org.greenrobot.eventbus.EventBus;

public class MainFragment extends BaseContentFragment implements
        UserRemovalListener, UserAddedListener  {
    /**
     * The hosted tab fragment; it is set by addContentFragment and cleared by resetState, so every
     * use checks it for null first.
     */
    private MainTabFragment contentFragment = null;
    /**
     * Set in onCreate so that the first onResume, which comes right after creation, skips the
     * refresh and reminder work that onCreate has already arranged.
     */
    private boolean skipNextResume;

    private void handleAppLink(Intent intent) {
        // 获取intent里的data
        Log.d("applinkLogic", "Mainfragment ->appLinkLogic-> id is " + intent.getStringExtra("absid"));
        // The "absid" intent extra only decides whether the link is handled at all; each forwarded
        // id is read again from the URI's own "absid" query parameter.
        if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getStringExtra("absid"))) {
            Uri uri = intent.getData();
            String pathStr = uri.getPath();
            Log.d("applinkLogic", "Mainfragment ->appLinkLogic-> uri is " + uri);
            Intent i = new Intent();
            if (!TextUtils.isEmpty(pathStr)) {
                // The path picks the app-link activity; "/Home" needs no navigation because this
                // fragment already is the home screen, and an empty path also returns without
                // starting anything.
                if ("/AlbumDetail".equals(pathStr)) {
                    String albumId = uri.getQueryParameter("absid");
                    i.setClass(getHostActivity(), AlbumDetailAppLinkActivity.class);
                    i.putExtra("absid", albumId);
                } else if ("/GameDetail".equals(pathStr)) {
                    String gameId = uri.getQueryParameter("absid");
                    i.setClass(getHostActivity(), GameDetailAppLinkActivity.class);
                    i.putExtra("absid", gameId);
                    i.putExtra("launchDownload", intent.getBooleanExtra("launchDownload", false));
                } else if ("/TopicDetail".equals(pathStr)) {
                    String topicId = uri.getQueryParameter("absid");
                    i.setClass(getHostActivity(), EvreFenTopDetailAppLinkActivity.class);
                    i.putExtra("absid", topicId);
                } else if ("/Home".equals(pathStr)) {
                    Log.d("applinkLogic", "Mainfragment -> AppLink.TO_HOME->uri is " + uri);
                    return;
                }
            } else {
                return;
            }

            // The "app_link" action lets the target activity tell a link launch apart from normal
            // in-app navigation.
            i.setAction("app_link");

            // reuse an existing instance and clear the activities above it
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The new activity is started from the host activity, not from this fragment, so any
            // result goes to the activity.
            getHostActivity().startActivity(i);
        }
    }

    /**
     * Releases every manager first, then records in preferences that the main screen is no longer
     * alive, and finally finishes the activity and ends the process after delayMillis on the UI
     * thread; handleKey passes 0.
     */
    private void exitApp(long delayMillis) {
        resetState();

        PreferenceUtils.putValue(getHostActivity(), "isMainAlive",
                "isMainAlive", Boolean.FALSE);

        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                getHostActivity().finish();
                System.exit(0);
            }
        }, delayMillis);
    }

    /**
     * Order of teardown: pending video records are reported before the download, install, update
     * and task managers are released, and the context and event-bus registrations are cleared in
     * between; lastBackTime is reset so that a fresh run needs a new double press.
     */
    private void resetState() {
        contentFragment = null;
        lastBackTime = 0;
        VideoRecordManager.getInstance().reportRecords();
        DownloadManager.getInstance().destroy();
        DownloadInstallManager.getInstance().release();
        UpdateGameRequestManager.getInstance().release();
        AppContext.getInstance().clear();
        EventBusRegistry.getInstance().unregisterAll();
        UsrTaskManager.getInstance().destroyManager();
        DownloadLaunchManager.getInstance().release();
    }

    /**
     * Asks the server for unopened red-packet rewards for the current user's deadline, gtoken and
     * guid, and shows a reward dialog when money is greater than zero.
     */
    private void requestRedPacket() {
        String baseUrl = ApiUrls.BASE_URL;
        String urlPath = ApiUrls.notOpenEventPath;

        // Alerts are paused while the request runs; every branch of the callback, including the
        // exception path, turns them back on, and when the dialog is shown either of its buttons
        // does it instead.
        ActivityAlertScheduler.setEnabled(false);

        RPreminderRequestModel requestModel = new RPreminderRequestModel(baseUrl, urlPath);

        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        // A fresh GET with no cache read or write, so a stale cached reward is never shown; the
        // response is parsed as a single RPreminderReturnModel object.
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setAsync(true);
        config.setUseCache(false);
        config.setSaveCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(RPreminderReturnModel.class);

        RequestDispatcher.request(true,
                1,
                requestModel,
                config,
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel model) {
                        try {
                            if (model.getReturnModel() != null) {
                                if (model.getReturnModel() instanceof RPreminderReturnModel) {
                                    final RPreminderReturnModel returnModel = (RPreminderReturnModel) model.getReturnModel();

                                    // A successful response with zero money counts as having no
                                    // reward and just re-enables alerts.
                                    if (returnModel.isSuccess() && returnModel.getMoney() > 0) {
                                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getHostActivity());
                                        // The formatted amount is used twice, once in the message
                                        // and once as the highlighted text, so both show the same
                                        // string.
                                        final String rewardText = MoneyFormatUtils.formatMoney(returnModel.getMoney());
                                        builder.setMessage("恭喜获得" + rewardText + "元现金红包");
                                        builder.setTitle("红包来了");
                                        builder.setHighlight("" + rewardText);
                                        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityAlertScheduler.setEnabled(true);
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setPositiveButton("查看明细", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ActivityAlertScheduler.setEnabled(true);
                                                // Tab index 0 of the income-detail page is the one
                                                // opened for red-packet details, the same page that
                                                // onCreate opens for "com_finish_redpacket" and
                                                // "invite_user".
                                                String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                                                Intent intent = new Intent(getHostActivity(), CommonWebActivity.class);
                                                intent.putExtra("url", webUrl);
                                                getHostActivity().startActivity(intent);
                                            }
                                        });
                                        builder.create().show();
                                    } else {
                                        ActivityAlertScheduler.setEnabled(true);
                                    }
                                } else {
                                    ActivityAlertScheduler.setEnabled(true);
                                }
                            } else {
                                ActivityAlertScheduler.setEnabled(true);
                            }
                        } catch (Exception e) {
                            ActivityAlertScheduler.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                },
                null);
    }

    /**
     * Time in milliseconds of the last back press that counted as a first press; 0 means none, so
     * the first press always counts as a first press.
     */
    private long lastBackTime = 0;

    /**
     * Returns true when this press comes within 800 ms of the recorded one. Example: a press at
     * time T records T and returns false; a press at T+500 gives 500, not over 800, so it returns
     * true; a press at T+900 instead returns false and records T+900. A true result leaves
     * lastBackTime unchanged.
     */
    private boolean isBackTooFast() {
        if (System.currentTimeMillis() - lastBackTime > 800) {
            lastBackTime = System.currentTimeMillis();
            return false;
        }

        return true;
    }

    /**
     * Pauses alerts, then reads the stored switch config: when download_button is 1 and the
     * configuration's channel check returns false, it starts the reminder request; otherwise it
     * starts the game-update check. The alert flag is not turned back on here.
     */
    private void checkDownloadButton() {
        SwitchConfigModel model = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        ActivityAlertScheduler.setEnabled(false);

        if (model.getDownload_button() == 1 && !ConfigurationManager.getInstance().isGoogleChannel()) {
            ReminderManager.getInstance().startRequest(0);
        } else {
            UpdateGameRequestManager.getInstance().start(getHostActivity());
        }
    }

    /**
     * Commits with state loss allowed because onCreate calls this, and a plain commit could throw
     * if the state were already saved.
     */
    public void addContentFragment() {
        contentFragment = new MainTabFragment();
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.add(R.id.main_content_container, contentFragment);
        t.commitAllowingStateLoss();
    }

    /**
     * Returns true for every back-key press: the recommend page may consume it, or else it becomes
     * a toast on the first press or an exit on the second. Other keys are returned unhandled as
     * false.
     */
    public boolean handleKey(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // 当在应用内点击back键的时候
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果某一tab的fragment处理了back键，就不在主界面上处理这个事件
            if (null != contentFragment && contentFragment.getRecommendFragment() != null) {
                // The recommend page gets the first chance at the key, for example to close its
                // own overlays, before the exit logic runs.
                consumed = contentFragment.getRecommendFragment().onKeyDownEvent(keyCode, event);

                if (true == consumed) {
                    return consumed;
                }
            }

            // 双击back键，退出界面
            if (isBackTooFast()) {
                // A delay of 0 still posts the finish through the UI-thread runnable, so the
                // current key event completes before the process ends.
                exitApp(0);
            } else {
                Toast.makeText(getHostActivity(), R.string.re_click_to_exit, Toast.LENGTH_SHORT).show();
            }

            consumed = true;
        }

        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the codes and passes the result on to the tab fragment, because its results are
        // delivered to this parent fragment.
        Logger.log(MainFragment.class.getSimpleName(),
                "requestCode: " + requestCode + " resultCode: " + resultCode);
        // 首页的onActivityResult方法
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place before any later lifecycle
        // step reads it.
        skipNextResume = true;

        super.onCreate(savedInstanceState);

        // The tab fragment is added before the intent dispatch below, so it exists even when
        // another activity is launched on top.
        addContentFragment();

        // The "type" extra chooses the destination and "param" carries its id, URL or order id;
        // without a type, only the app-link handling below runs.
        String type = getHostActivity().getIntent().getStringExtra("type");
        String param = getHostActivity().getIntent().getStringExtra("param");

        if (type != null) {
            final Activity activity = getHostActivity();
            Intent intent = null;

            if (type.equals("reply") || type.equals("attention") || type.equals("notice") || type.equals("position")) {
                intent = new Intent(getHostActivity(), MyMessageActivity.class);
                intent.putExtra("type", type);
            }  else if (type.equals("reward_review_success")) {
                // When the user is not logged in, the login callback opens the points-exchange
                // page itself, so intent stays null here and nothing is started below; a logged-in
                // user gets the page right away, and only if its URL is not empty.
                if (UserManager.getInstance().isLogin() == false) {
                    UserManager.getInstance().doLogin(activity,
                            new Runnable() {
                                @Override
                                public void run() {
                                    String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();

                                    if (!TextUtils.isEmpty(webUrl)) {
                                        Intent intent = new Intent(activity, CommonWebActivity.class);
                                        intent.putExtra("url", webUrl);
                                        activity.startActivity(intent);
                                    }
                                }
                            });
                } else {
                    String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();

                    if (!TextUtils.isEmpty(webUrl)) {
                        intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("url", webUrl);
                    }
                }
            }  else if (type.equals("reward_review_fail")) {
                intent = new Intent(activity, TaskExperGameActivity.class);
            } else if  (type.equals("com_game")) {
                intent = new Intent(activity, GameDetailActivity.class);
                intent.putExtra("gameId", param);
            } else if  (type.equals("com_collection")) {
                intent = new Intent(activity, AlbumDetailActivity.class);
                intent.putExtra("albumId", param);
            } else if  (type.equals("com_topic")) {
                intent = new Intent(activity, EvreFenForumDetailActivity.class);
                intent.putExtra("topicId", param);
            } else if  (type.equals("com_reply")) {
                intent = new Intent(activity, ReplyCommentActivity.class);
                intent.putExtra("commentid", param);
            } else if (type.equals("com_web")) {
                intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("url", param);
            } else if (type.equals("com_default")) {
                //do nothing
            } else if (type.equals("com_finish_redpacket")) {
                String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("url", webUrl);
            } else if (type.equals("com_join_redpacket") || type.equals("com_online_sharegame")) {
                intent = new Intent(activity, PromoteGameListActivity.class);
            } else if (type.equals("com_sharing_settle") || type.equals("com_get_sharing")) {
                // The order id from param is built into the daily promotion-income URL for both
                // the settle and the get-sharing notices.
                String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getPromotIncomeDailyUrlWithOrderId(param);
                intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("url", webUrl);
            }  else if (type.equals("invite_user")) {
                String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("url", webUrl);
            } else if (type.equals("join_inviteUser_activity")) {
                intent = new Intent(activity, LaxingActivity.class);
                // Records an analytics event marking that the invite page was opened from a push
                // notice.
                AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.readInviteViewKey, EventKeys.inviteViewFromPush, null);
            } else if (type.equals("withdraw_info_review")) {
                intent = new Intent(getHostActivity(), GestureVerifyActivity.class);
                // 2001 is passed as the "to" extra of the gesture verification screen.
                intent.putExtra("to", 2001);
            } else if (type.equals("withdraw_apply_review")) {
                String webUrl = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(1);
                intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("url", webUrl);
            } else if (type.equals("groupon_success")) {
                intent = new Intent(activity, MySpellListActivity.class);
            } else if (type.equals("groupon_fail")) {
                intent = new Intent(activity, MySpellListActivity.class);
            } else {
                // Every type not listed above, including unknown ones, is handed to the ad click
                // handler with its param; "com_default" is the one type that deliberately leads
                // nowhere.
                AdClickHandler.handleAdAction(type, param, getHostActivity());
            }

            if (intent != null) {
                getHostActivity().startActivity(intent);
            }
        }

        // The app link is handled after the push dispatch, so if both are present both activities
        // are started, the link's one last.
        handleAppLink(getHostActivity().getIntent());

        // Registered here for UI-thread login and logout callbacks and removed again in onDestroy,
        // so the two calls must stay paired.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);

        // The switch-config check runs two seconds after creation rather than at once, which
        // delays its alert pause and its reminder or update request.
        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                checkDownloadButton();
            }
        }, 2 * 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When detachOldView returns false the existing contentView is returned as it is, so the
        // layout is not inflated again when the view is recreated.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.main_frame, container, false);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A "backmain" value of "home" returns to the recommend tab and, if "customize" is set
        // (case-insensitive), posts an event to refresh the customized content; any other intent
        // goes on to the tab fragment.
        String backmain = intent.getStringExtra("backmain");
        String flag = intent.getStringExtra("customize");
        if ("home".equals(backmain)) {
            if (contentFragment != null) {
                contentFragment.selectTab(R.id.main_tab_recomend, false);
                if(null != flag && flag.equalsIgnoreCase("customize")){
                    EventBus.getDefault().post(new RefreshCustomizeEvent());
                }

            }
        } else {
            if (contentFragment != null) {
                contentFragment.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume after onCreate is skipped; later resumes, for example after
        // returning from another activity, do the work below.
        if (skipNextResume){
            skipNextResume = false;
            return;
        }

        if (contentFragment != null) {
            // Nothing is refreshed while alerts are paused by the red-packet request or the
            // download-button check.
            if (ActivityAlertScheduler.getEnabled()) {
                contentFragment.refreshRequest();
                // 350*1l is a 350 ms delay as a long; reminders are only enabled and scheduled
                // when the play-time dialog is not shown, so the two never appear together.
                if (!contentFragment.showPlayTimeDialog(350*1l, true)) {
                    ReminderManager.getInstance().setEnabled(true);
                    ReminderManager.getInstance().scheduleRequest();
                }
            }

        }
    }

    @Override
    public void onUserAdded(String uid, PlatformType type, UserItem user) {
        // On login, cached data is cleared in the background and the red-packet check runs for the
        // new user's credentials.
        new ClearCacheTask().execute();
        requestRedPacket();
    }

    @Override
    public void onUserRemoved(UserItem user) {
        // On logout the treasure-box state is reset so the next user does not see it.
        TreasureBoxManager.getInstance().reset();
    }
}
