/*
 * A settings screen fragment that shows the total cache size, clears caches after the user
 * confirms, and drives a game-time recording switch that depends on the usage-access permission.
 * It also opens the video autoplay, notification, agreement and privacy pages, and handles logout.
 * Each resume registers the fragment as a DbClearedListener, recomputes the size synchronously
 * from four sources and syncs the switch; each pause unregisters it. Clearing runs as a chain: the
 * confirm dialog shows the loading dialog, clearCacheAsync deletes on a worker thread, and
 * onDbCleared later recomputes the size and either clears again or dismisses the dialog. The
 * cacheSize string is shared by refreshCacheSize, the handler and onDbCleared, and
 * awaitingUsageAccess carries the "went to system settings" state from the switch listener to the
 * next resume.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.storage.DirUtils;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.SettingInformActivity;
import com.sina.sina973.activity.SettingVideoActivity;
import com.sina.sina973.activity.UserProtocalActivity;
import com.sina.sina973.constant.BaseWebFragment;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.SlideSwitch;
import com.sina.sina973.custom.view.CustomAlertDialog.AlertDialogBuilder;
import com.sina.sina973.db.DbClearedListener;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.RequestModelFactory;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.returnmodel.VersionUpdateModel;
import com.sina.sina973.sharesdk.LogoutDialog;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.usercredit.Size;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.CacheDirs;
import com.sina.sina973.utils.ClearCacheTask;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.ShareActionListener;

import app.cache.proxy.CacheCleanUtils;
import app.analytics.AnalyticsFacade;
import app.switchconfig.SwitchConfigManager;
import app.update.VersionUpdateHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for every row it wires up, as the database-cleared
 * callback and as the user-removal callback.
 */
public class CacheSettingsFragment extends BaseFragment2 implements View.OnClickListener, DbClearedListener, UserRemovalListener {
    private TextView cacheSizeText;
    /**
     * Last computed total in megabytes, kept as decimal text; onDbCleared parses it with
     * BigDecimal, so it must always hold numeric text.
     */
    private String cacheSize = "0.00";
    private View clearCacheView;
    private LoadingDialog loadingDialog;
    private TextView versionText;
    private View updateRow;
    private RelativeLayout downloadLayout;
    private ViewGroup cacheSwitchLayout;
    private SlideSwitch slideSwitch;
    private RelativeLayout videoLayout; //视频
    private TextView autoPlayText;
    private RelativeLayout informLayout;
    private TextView logoutText;
    /**
     * Created lazily, and only while BaseWebFragment.debugMode is set; it gathers one line per
     * measured database file plus totals, and stays null otherwise.
     */
    List<String> debugLog;
    /**
     * Set when the switch sends the user to usage-access settings; the next syncSwitchState reads
     * it once, resets it and reports whether permission was granted; onDestroy also resets it.
     */
    private boolean awaitingUsageAccess = false;

    /**
     * Created without an explicit Looper, so it binds to the constructing thread's looper;
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onResume through postMessage; it only routes to refreshPlaceholder.
                case 222017:
                    refreshPlaceholder();
                    break;
                // Expects msg.obj to be the size string; note this path shows "(x.xM)" while
                // refreshCacheSize writes "x.xMB" into the same TextView.
                case 422021:
                    cacheSize = (String) msg.obj;
                    cacheSizeText.setText("(" + cacheSize + "M)");
                    loadingDialog.dismissWithCallback();
                    break;
            }
        }
    };

    private void refreshPlaceholder() {
    }

    /**
     * Builds the clear-confirmation dialog; only the positive button starts any work, the negative
     * one just closes it.
     */
    private void showClearConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        builder.setMessage("确认清除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog is shown before the clear starts so that a later
                // dismissWithCallback from onDbCleared or the handler has something to close.
                loadingDialog.show();
                clearCacheAsync();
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

    /**
     * Walks a directory tree deleting plain files at every level; the directories themselves are
     * left in place. It returns false when the path is missing or is a plain file (which is then
     * not deleted). Otherwise it returns true only if this top level held a subdirectory, e.g.
     * "/c" containing a.txt and sub/ deletes a.txt, recurses into "/c/sub" and returns true.
     */
    public static boolean deleteRecursively(String path) {
        boolean hasDir = false;
        File cacheDir;
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            return false;
        } else if (cacheFile.isDirectory()) {
            for (String file : cacheFile.list()) {
                // Avoids a doubled separator when the caller's path already ends with one.
                if (path.endsWith(File.separator)) {
                    cacheDir = new File(path + file);
                } else {
                    cacheDir = new File(path + File.separator + file);
                }
                if (cacheDir.isFile()) {
                    cacheDir.delete();
                }
                if (cacheDir.isDirectory()) {
                    // The recursive result is ignored; hasDir reflects only whether this level
                    // contained a subdirectory.
                    deleteRecursively(path + "/" + file);
                    hasDir = true;
                }
            }
            return hasDir;
        } else {
            return false;
        }
    }

    /**
     * overridePendingTransition is called right after finish so the given close animations apply
     * to this exit.
     */
    private void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.activity_close_top_bottom, R.anim.activity_alpha_out);
    }

    /**
     * Starts the version-update helper in mode 1 and registers a callback that shows a toast when
     * the helper reports completion.
     */
    private void showDownloadTip() {
        VersionUpdateHelper helper = VersionUpdateHelper.getInstance(getHostActivity());
        helper.start(1);
        helper.setCallback(new VersionUpdateHelper.Callback() {

            @Override
            public void onComplete() {
                Toast.makeText(getHostActivity(), getResources().getString(R.string.string_update_version_de), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called on every resume; it does nothing when the switch row is absent or hidden
     * (pre-Lollipop, config off, or Google channel).
     */
    private void syncSwitchState() {
        if (null == cacheSwitchLayout) {
            return;
        }
        if (cacheSwitchLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only on the first resume after a trip to usage-access settings: it logs success or
        // failure with location "设置". On success it also turns recording on and runs a
        // ClearCacheTask.
        if (awaitingUsageAccess) {
            awaitingUsageAccess = false;
            Map<String, String> map = new HashMap<>();
            map.put("location", "设置");
            if (AppUtils.hasUsageStatsPermission()) {
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionConfirmKey, EventKeys.installRunPermissionConfirmSuccessKey, map);
                AppUtils.setRecordGameTime(true);
                new ClearCacheTask().execute();
            } else {
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionConfirmKey, EventKeys.installRunPermissionConfirmFailKey, map);
            }
        }
        // The switch shows on only when the permission is present and the saved preference is
        // true. If the permission was revoked in system settings, the switch shows off while the
        // preference stays true.
        if (AppUtils.hasUsageStatsPermission() && AppUtils.getRecordGameTime()) {
            AppUtils.setRecordGameTime(true);
            if (null != slideSwitch) {
                slideSwitch.setState(true);
            }
        } else {
            if (null != slideSwitch) {
                slideSwitch.setState(false);
            }
        }
    }

    /**
     * Runs on a new worker thread so file deletion stays off the UI thread. Exceptions from the
     * directory delete and CacheCleanUtils are swallowed, so the image-pipeline disk clear and
     * requestToClear still run afterwards.
     */
    public void clearCacheAsync() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    deleteRecursively(CacheDirs.getCacheDir(getHostActivity()).getPath());
                    CacheCleanUtils.clearCache(getHostActivity());
                } catch (Exception e) {
                }
                FrescoManager.getInstance().clearDiskCaches();
                RunningEnvironment.getInstance().requestToClear();
            }
        }).start();
    }

    /**
     * Sums the on-disk bytes of database files whose DBConstant priority is zero or below; entries
     * with positive priority never count. Non-serial entries are one file at dbPath plus
     * getPath(). Serial entries count every file in the database directory whose name contains the
     * prefix anywhere. The total is returned as a Size in bytes.
     */
    Size calculateDbSize() {
        if (BaseWebFragment.debugMode && debugLog == null)
            debugLog = new ArrayList<String>();
        long size = 0;
        // The database directory is either the "/db" subdirectory or the engine's default database
        // directory, chosen by AppContext.useDbSubDir.
        File dbDir = AppContext.useDbSubDir ? DirUtils.getSubDir(getHostActivity(), "/db") : DirUtils.getDbDir(getHostActivity());
        String dbPath = dbDir.getAbsolutePath() + File.separator;
        for (DBConstant dbConstant : DBConstant.values()) {
            int priotity = dbConstant.getPriority();
            boolean serial = dbConstant.isSerial();
            if (priotity <= 0) {
                if (!serial) {
                    String dbFile = dbPath + dbConstant.getPath();
                    File file = new File(dbFile);
                    if (file.exists()) {
                        long fia = file.length();
                        String log = "name:" + dbFile + ", size:" + fia;
                        LogUtils.d("CLEAR", log);
                        if (BaseWebFragment.debugMode)
                            debugLog.add(log);
                        size += fia;
                    }
                } else {
                    final String _prefix = dbConstant.getPrefix();
                    // Matching uses contains rather than startsWith, so prefix "chat" would match
                    // both "chat_1.db" and "mychat.db-journal".
                    File[] files = dbDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String filename) {
                            if (filename != null && filename.length() > 0 && filename.contains(_prefix)) {
                                return true;
                            }
                            return false;
                        }
                    });
                    for (File file : files) {
                        if (null != file && file.exists()) {
                            long fia = file.length();
                            String log = "name:" + file.getAbsolutePath() + ", size:" + fia;
                            LogUtils.d("CLEAR", log);
                            if (BaseWebFragment.debugMode)
                                debugLog.add(log);
                            size += fia;
                        }
                    }
                }
            }
        }
        Size fileSize = new Size();
        fileSize.setValue(size);
        // The log shows the raw byte total plus megabytes truncated to two decimals, e.g. 1.2399
        // MB logs as "[1.23]".
        String log = "total:" + size + "[" + new BigDecimal(fileSize.getMSize()).setScale(2, BigDecimal.ROUND_DOWN).toString() + "]";
        LogUtils.d("CLEAR", log);
        if (BaseWebFragment.debugMode) {
            // Records how many debug lines were collected before the total line is appended.
            debugLog.add("size:" + debugLog.size());
            debugLog.add(log);
        }
        return fileSize;
    }

    /**
     * Recursively adds file lengths under the given location. A missing path, or a directory whose
     * listFiles returns null, yields a freshly constructed Size with nothing added.
     */
    protected Size calculateFileSize(File location) {
        if (location.exists()) {
            if (location.isDirectory()) {
                File[] files = location.listFiles();
                Size fileSize = new Size();
                if (files == null) {
                } else if (files.length > 0) {
                    for (File file : files) {
                        Size tempSize = calculateFileSize(file);
                        fileSize.setValue(fileSize.getValue() + tempSize.getValue());
                    }
                }
                return fileSize;
            } else {
                Size fileSize = new Size();
                long fia = location.length();
                fileSize.setValue(fia);
                return fileSize;
            }
        }
        return new Size();
    }

    /**
     * Rebuilds the image pipeline's main disk cache directory by joining the config's base
     * directory with its base directory name, so that cache can be measured.
     */
    public File getImageCacheDir() {
        final DiskCacheConfig diskCacheConfig = FrescoManager.getInstance().getImagePipelineConfig().getMainDiskCacheConfig();
        final File primary = diskCacheConfig.getBaseDirectoryPathSupplier().get();
        return new File(primary, diskCacheConfig.getBaseDirectoryName());

    }

    /**
     * Binds every row and sets visibility from the switch config. A non-zero download_button on a
     * non-Google channel shows the download row; the update row appears only if the cached version
     * response is newer than the installed version code. The cache switch additionally needs API
     * 21 or later, and the video row needs download_button to be exactly 1.
     */
    public void initViews(final View rootView) {
        clearCacheView = rootView.findViewById(R.id.clear_cache_row);
        clearCacheView.setOnClickListener(this);
        View agreementRow = rootView.findViewById(R.id.agreement_row);
        if (agreementRow != null)
            agreementRow.setOnClickListener(this);
        View privacyRow = rootView.findViewById(R.id.privacy_row);
        if (privacyRow != null)
            privacyRow.setOnClickListener(this);
        refreshPlaceholder();
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cache_size);
        loadingDialog = new LoadingDialog(getHostActivity());
        loadingDialog.setMessageResId(R.string.tip_data_clear);
        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        versionText.setText(MiscUtils.getVersionName(getHostActivity()));
        updateRow = rootView.findViewById(R.id.update_row);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(this);
        SwitchConfigModel switchConfigModel = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        if (switchConfigModel.getDownload_button() != 0 && !ConfigurationManager.getInstance().isGoogleChannel()) {
            downloadLayout.setVisibility(View.VISIBLE);
            // Reads only the cached response for the version request; no network request is made
            // here.
            VersionUpdateModel model = (VersionUpdateModel) RequestDispatcher.getCachedData(RequestModelFactory.buildNoParameRequest());
            if (model != null && model.getVersion_id() > MiscUtils.getVersionCode(getHostActivity())) {
                updateRow.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.update_row_tv)).setText(TextUtils.isEmpty(model.getVersion()) ? "" : model.getVersion());
            } else {
                updateRow.setVisibility(View.GONE);
            }
        } else {
            updateRow.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        }
        cacheSwitchLayout = (ViewGroup) rootView.findViewById(R.id.cache_switch_layout);
        //添加后台游戏时间打开按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && switchConfigModel.getDownload_button() != 0 && !ConfigurationManager.getInstance().isGoogleChannel()) {
            cacheSwitchLayout.setVisibility(View.VISIBLE);
            final boolean isShown = AppUtils.hasUsageStatsPermission();
            slideSwitch = (SlideSwitch) rootView.findViewById(R.id.slide_switch);
            if (AppUtils.getRecordGameTime() && isShown) {
                slideSwitch.setState(true);
            }else{
                slideSwitch.setState(false);
            }
            slideSwitch.setSwitchListener(new SlideSwitch.SwitchListener() {
                @Override
                public void open() {
                    // Without permission it opens usage-access settings, or shows a toast when no
                    // activity handles that intent, and leaves the preference untouched for
                    // syncSwitchState to decide on return. With permission it enables recording at
                    // once.
                    boolean isShown = AppUtils.hasUsageStatsPermission();
                    if (!isShown) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            if (intent.resolveActivity(getHostActivity().getPackageManager()) != null) {
                                getHostActivity().startActivity(intent);
                            } else {
                                Toast.makeText(getHostActivity(), "请前往设置，允许本应用访问使用情况统计", Toast.LENGTH_LONG).show();
                            }
                            // Set on both the settings and the toast branch, so the next resume
                            // still evaluates and logs the outcome.
                            awaitingUsageAccess = true;
                        }
                    } else {
                        AppUtils.setRecordGameTime(true);
                    }
                }

                @Override
                public void close() {
                    AppUtils.setRecordGameTime(false);
                }
            });
        } else {
            cacheSwitchLayout.setVisibility(View.GONE);
        }

        videoLayout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        SwitchConfigModel model = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        // Unlike the other rows, which test for non-zero, the video row requires the value to be
        // exactly 1.
        if (1 == model.getDownload_button()) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        autoPlayText = (TextView) rootView.findViewById(R.id.auto_play_text);
        // Defaults to "wifi" when unset; any value other than the three handled leaves the
        // layout's default text.
        String str_auto_play = PreferenceUtils.getString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "wifi");
        if (str_auto_play.equals("all")) {
            autoPlayText.setText("任何网络下都自动播放");
        } else if (str_auto_play.equals("wifi")) {
            autoPlayText.setText("仅在WIFI下自动播放");
        } else if (str_auto_play.equals("no")) {
            autoPlayText.setText("不自动播放");
        }
        videoLayout.setOnClickListener(this);
        View noticeRow = rootView.findViewById(R.id.notice_row);
        informLayout = (RelativeLayout) rootView.findViewById(R.id.msgs_remind);
        // The notice row and the message-reminder row are always hidden here, though the reminder
        // row still gets the click listener.
        noticeRow.setVisibility(View.GONE);
        informLayout.setVisibility(View.GONE);
        informLayout.setOnClickListener(this);

        logoutText = (TextView) rootView.findViewById(R.id.logout_text);
        // The logout text is visible only for a logged-in user; onClick rechecks login before
        // acting.
        if (UserManager.getInstance().isLogin()) {
            logoutText.setVisibility(View.VISIBLE);
        } else {
            logoutText.setVisibility(View.GONE);
        }
        logoutText.setOnClickListener(this);
    }

    /**
     * Runs synchronously on the caller's thread. It adds the megabytes of the home cache dir, the
     * image pipeline cache, the databases and the CacheCleanUtils directory, then truncates to one
     * decimal, e.g. 1.27 + 0.5 + 0.04 + 0 = 1.81 becomes "1.8".
     */
    void refreshCacheSize() {
        File homeImgsDir = CacheDirs.getCacheDir(getHostActivity());
        if (BaseWebFragment.debugMode) {
            if (debugLog == null)
                debugLog = new ArrayList<String>();
            if (null != homeImgsDir && homeImgsDir.exists())
                debugLog.add("CacheDir:" + homeImgsDir.getAbsolutePath() + "\n");
        }
        double imgsSize = calculateFileSize(homeImgsDir).getMSize();
        LogUtils.d("CLEAR", "IMGS SIZE:" + imgsSize + "MB");
        double imgPipelineSize = calculateFileSize(getImageCacheDir()).getMSize();
        LogUtils.d("CLEAR", "IMG_PIPELINE SIZE:" + imgPipelineSize + "MB");
        double dbSize = calculateDbSize().getMSize();
        LogUtils.d("CLEAR", "DB SIZE:" + dbSize + "MB");
        double webViewSize = calculateFileSize(CacheCleanUtils.getCacheDir(getHostActivity())).getMSize();
        cacheSize = new BigDecimal(imgsSize + imgPipelineSize + dbSize + webViewSize).setScale(1, BigDecimal.ROUND_DOWN).toString();
        LogUtils.d("CLEAR", "TOTAL SIZE:" + cacheSize + "MB");
        // The null check keeps this callable before initViews has bound the TextView.
        if (null != cacheSizeText)
            cacheSizeText.setText(cacheSize + "MB");
    }

    /**
     * Only what is set on the message; because delivery happens on the handler's looper, callers
     * need not be on that thread.
     */
    public void postMessage(int key) {
        Message message = new Message();
        message.what = key;
        handler.sendMessage(message);
    }

    /**
     * Runs when RunningEnvironment notifies registered DbClearedListener instances, which only
     * happens between onResume and onPause.
     */
    @Override
    public void onDbCleared() {
        refreshCacheSize();
        // A non-zero recomputed size starts another clear; a size of "0.0" ends the chain by
        // dismissing the loading dialog if it is still showing.
        if (0d != (new BigDecimal(cacheSize)).doubleValue()) {
            clearCacheAsync();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissWithCallback();
            }
        }
    }

    /**
     * Request and result codes are not checked; any non-null result intent has its "result" extra
     * copied into the autoplay label, which is how SettingVideoActivity's choice appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("result");
        autoPlayText.setText(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_layout:
                showDownloadTip();
                break;
            case R.id.clear_cache_row:
                showClearConfirm();
                break;
            case R.id.msgs_remind:
                // A logged-out user is sent to login instead of to the notification settings.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getHostActivity());
                    return;
                }
                Intent intent = new Intent(getHostActivity(), SettingInformActivity.class);
                startActivity(intent);
                break;
            // The agreement and privacy rows open the same activity, differing only in the url
            // extra and the title resource id.
            case R.id.agreement_row: {
                Intent i = new Intent(getHostActivity(), UserProtocalActivity.class);
                i.putExtra("url", "http://help-site.example/help/userProtocol");
                i.putExtra("title", R.string.user_agreement);
                startActivity(i);
                break;
            }
            case R.id.privacy_row: {
                Intent i = new Intent(getHostActivity(), UserProtocalActivity.class);
                i.putExtra("url", "http://help-site.example/help/userPrivacyPolicy");
                i.putExtra("title", R.string.privacy_policy);
                startActivity(i);
                break;
            }
            case R.id.video_layout:
                Intent i = new Intent(getHostActivity(), SettingVideoActivity.class);
                // Started for result so that onActivityResult can refresh the autoplay label.
                startActivityForResult(i, 0);
                break;

            case R.id.logout_text:
                if (!UserManager.getInstance().isLogin())
                    return;
                // On successful logout it hides the text and closes the screen, but only while the
                // host activity is still alive and not finishing.
                new LogoutDialog(getHostActivity(), new ShareActionListener() {
                    @Override
                    public void onLogoutSuccess(PlatformType platformType) {
                        logoutText.setVisibility(View.GONE);
                        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                            finishWithAnimation();
                        }
                    }
                }).build().show();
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
        // The open transition is applied on every view creation. When detachOldView returns false,
        // the existing contentView is reused without running initViews again.
        getHostActivity().overridePendingTransition(R.anim.activity_open_bottom_top, R.anim.activity_close_top_bottom);
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_cache_settings, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        awaitingUsageAccess = false;
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so database-cleared
        // callbacks never reach a paused fragment.
        RunningEnvironment.getInstance().removeUIListener(DbClearedListener.class, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RunningEnvironment.getInstance().addUIListener(DbClearedListener.class, this);
        // The order matters: the size is recomputed before syncSwitchState, which consumes
        // awaitingUsageAccess and may start a ClearCacheTask after a settings trip.
        postMessage(222017);
        refreshCacheSize();
        syncSwitchState();
    }

    @Override
    public void onUserRemoved(UserItem item) {
        // Hides logout when a user is removed, matching the logged-out state set in initViews.
        logoutText.setVisibility(View.GONE);
    }
}
