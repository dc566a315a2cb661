/*
 * Shows an invite page in a web view and builds a shareable invite image with a QR code of the
 * user's link on it. A tap on the share button, or a share call from page script through onShare,
 * runs requestShareImage. That method fetches the image model from the server and downloads the
 * base image on a worker thread. The file reaches ShareHandler as message 0, generateQrImage draws
 * the QR code onto it on another thread, and the bitmap comes back as message 1, which opens
 * showSharePanel. The handler, image model, bitmap, drawer, dialog and canShare flag are static,
 * so every instance shares them. A treasure-box button on the same page follows TreasureBoxManager
 * state and PlaybackState events from EventBus, and an app lifecycle listener pauses and resumes
 * its timer.
 */
package com.sina.sina973.bussiness.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.HashUtils;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.bussiness.share.PlatformShareHandler;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.share.ShareView;
import com.sina.sina973.bussiness.usrTask.BoxCountdownDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadowlayout.ShadowLayoutNew;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.LaxingGetShareImgRequestModel;
import com.sina.sina973.returnmodel.BridgeShareModel;
import com.sina.sina973.returnmodel.LaxinConfigReturnModel;
import com.sina.sina973.returnmodel.LaxingGetShareImgReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.PermissionUtils;
import com.sina.sina973.utils.QrCodeUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import app.analytics.AnalyticsFacade;
import app.model.PlaybackState;
import app.treasure.TreasureBoxManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaxinShareFragment extends WebFragment implements ShareCallback {
    /**
     * Created in onCreate on the thread that runs it, so results posted from the download and
     * drawing threads are handled there. It is static so the static generateQrImage can post to
     * it.
     */
    private static ShareHandler shareHandler;
    /**
     * 扫码分享图片 包含二维码和生成分享图片
     */
    private static LaxingGetShareImgReturnModel shareImageModel;
    /**
     * Composed invite image from message 1; saveShareImage writes it to disk and showSharePanel
     * attaches it to the share model.
     */
    private static Bitmap shareBitmap;
    /**
     * Drawer that holds the share view, found in initListeners; its own click goes to onClick and
     * closes it while a panel is open.
     */
    private static View shareDrawer;
    private View treasureBox;
    private View emptyPanel;
    private ColorSimpleDraweeView treasureImage;
    private TextView actionText;
    private ImageView badgeIcon;
    private ShadowLayoutNew shadowLayout;
    private ActivityStack.AppLifecycleListener lifecycleListener;
    /**
     * Read through Color.parseColor in updateTreasureView, so it must stay in a #AARRGGBB or
     * #RRGGBB form.
     */
    private String backgroundColor = "#4dc9c7c7";//非激活状态的背景色
    /**
     * Set from getCurrentInterval after a successful dig. A value of -1 picks the tomorrow
     * countdown dialog; any other value is treated as milliseconds and divided by 1000, e.g. 90000
     * becomes a 90 second countdown.
     */
    private long dailyLimit = 0;

    private View titleBar2;
    private View backButton;
    /**
     * Base image URL from the last successful share-image response; it is part of the saved file's
     * name hash.
     */
    private String absImage;
    /**
     * Id from the same response; while it is null, reportShareResult sends nothing.
     */
    private String absId;
    private View shareButton;
    /**
     * Replaced by a new dialog on each requestShareImage call and dismissed by ShareHandler or by
     * the request callback.
     */
    private static LoadingDialog loadingDialog;
    /**
     * True while no share panel is open. showSharePanel sets it false and returns early while it
     * is false; hideSharePanel and onCreate set it back to true. The reset in onCreate is needed
     * because the static value outlives any single fragment.
     */
    private static boolean canShare = true;

    /**
     * This field and the two below hold the QR size and centre from the last composition, and they
     * feed the saved file's name hash.
     */
    private static int qrcodeWidth;
    private static int qrcodeHeight;
    private static int qrcodeCenterX;

    ShareView shareView;
    /**
     * Set from the platform ordinal in the share listener and passed to reportShareResult.
     */
    String sharePlatform;
    String shareContent;

    /**
     * Absolute path of the saved image, set only when saveShareImage succeeds and given to the
     * share model as its image URL.
     */
    private String imagePath;

    /**
     * Hides the box unless a task is available. Otherwise it wires the click to the dig task and
     * picks the first look from the manager's state, checked in this order: counting down,
     * exhausted, all collected, finished, anything else. Only the finished state shows the
     * animated box and leaves it clickable; the states that start the timer also register the
     * lifecycle listener.
     */
    private void setupTreasureBox() {
        if (!TreasureBoxManager.getInstance().isTaskAvailable()) {
            treasureBox.setVisibility(View.GONE);
        } else {
            treasureBox.setVisibility(View.VISIBLE);
            treasureBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Disabled before the task call so a second tap can't start another dig.
                        // Only onFailure or a later onTime event enables it again.
                        treasureBox.setClickable(false);
                        TreasureBoxManager.getInstance().refresh();
                        UsrTaskManager.getInstance().doTask("dig_treasure_box", new UsrTaskManager.DoTaskCallback() {
                            @Override
                            public void onSuccess(String taskId, long amount, String message) {
                                // Advances the box index by one before the next interval and the
                                // amounts are read, so those values belong to the next box.
                                TreasureBoxManager.getInstance().setIndexInCycle(TreasureBoxManager.getInstance().getIndex() + 1);
                                dailyLimit = TreasureBoxManager.getInstance().getCurrentInterval();
                                long addValue = TreasureBoxManager.getInstance().getAmount();
                                long extraTime = TreasureBoxManager.getInstance().getExtraAmount();
                                TreasureBoxManager.getInstance().startTimer();
                                registerLifecycle();
                                // The callback can arrive after the fragment has left the screen;
                                // the views and dialog are only touched while it is active.
                                if (isActive()) {
                                    treasureBox.setClickable(false);
                                    updateTreasureView(false);
                                    // Both branches build the same dialog with a dismiss-only
                                    // button and the same reward text. They differ only in whether
                                    // the countdown runs to tomorrow or for dailyLimit seconds.
                                    if (dailyLimit == -1) {
                                        BoxCountdownDialog dialog = new BoxCountdownDialog(getHostActivity());
                                        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        dialog.showTomorrowCountdown(extraTime);
                                        dialog.setMessage("+" + addValue + "M币");
                                    } else {
                                        BoxCountdownDialog dialog = new BoxCountdownDialog(getHostActivity());
                                        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        dialog.showCountdown(dailyLimit / 1000, extraTime);
                                        dialog.setMessage("+" + addValue + "M币");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String taskId, String message) {
                                // Built once with the application context and reused for later
                                // failures; a null message keeps the text set earlier.
                                if (messageDialog == null) {
                                    messageDialog = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                                }
                                if (message != null) {
                                    messageDialog.setMessage(message);
                                }
                                messageDialog.show();
                                // Re-enabled only here, so the user can try again after a failed
                                // dig.
                                treasureBox.setClickable(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The running and exhausted states both restart the timer and hook the lifecycle
            // listener, so the countdown stops while the app is in the background and resumes when
            // it comes back.
            if (TreasureBoxManager.getInstance().isCountingDown()) {
                updateTreasureView(false);
                TreasureBoxManager.getInstance().startTimer();
                registerLifecycle();
            } else if (TreasureBoxManager.getInstance().isExhausted()) {
                updateTreasureView(false);
                TreasureBoxManager.getInstance().startTimer();
                registerLifecycle();
            } else if (TreasureBoxManager.getInstance().isAllCollected()) {
                updateTreasureView(false);
                treasureBox.setClickable(false);
                actionText.setText("明天再来");
            } else if (TreasureBoxManager.getInstance().isFinished()) {
                updateTreasureView(true);
                treasureBox.setClickable(true);
            } else {
                updateTreasureView(false);
                treasureBox.setClickable(false);
                TreasureBoxManager.getInstance().startTimer();
                registerLifecycle();
            }
        }
    }

    /**
     * True loads the animated box drawable and hides the empty panel. False shows the empty panel
     * with the inactive background, shape and badge. The false branch leaves actionText's text as
     * it is, so callers set the text themselves.
     */
    private void updateTreasureView(boolean active) {
        if (active) {
            String uriString = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.gif_treasure_box;
            treasureImage.loadUrlAutoPlay(uriString, treasureImage, true);
            treasureImage.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
        } else {
            actionText.setBackground(getResources().getDrawable(R.drawable.treasure_shape));
            shadowLayout.setLayoutBackgroundColor(Color.parseColor(backgroundColor));
            badgeIcon.setImageDrawable(getResources().getDrawable(R.drawable.treasure_box_active));
            treasureImage.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册宝箱的生命周期
     */
    private void registerLifecycle() {
        // The null check keeps it to one listener however many paths call this.
        // unregisterLifecycle clears the field so a later call can register a new one.
        if (lifecycleListener == null) {
            lifecycleListener = new ActivityStack.AppLifecycleListener() {
                @Override
                public void onApplicationEnterForeground(Activity activity) {
                    TreasureBoxManager.getInstance().resume();
                }

                @Override
                public void onApplicationEnterBackground(Activity activity) {
                    TreasureBoxManager.getInstance().cancelTimer();
                }
            };
            ActivityStack.addAppLifecycleListener(lifecycleListener);
        }
    }

    /**
     * Returns early when no share image was fetched or no platform was mapped. Otherwise it sends
     * one analytics event for the four known platform strings and then reports the share to
     * LaxinManager; an unknown string still reaches that report, with no event.
     */
    private void reportShareResult(String sharePlatform) {
        if (absId == null || sharePlatform == null) {
            return;
        }
        // The guid is added only for a logged-in user and absId only when non-empty, so the map
        // can be empty.
        Map<String,String> param = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            param.put("guid", UserManager.getInstance().getCurrentGuid());
        }
        if (!TextUtils.isEmpty(absId)) {
            param.put("absId", absId);
        }
        if ("weibo".equals(sharePlatform)) {
            AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.finishInviteUserKey, EventKeys.inviteUserWeiboKey, param);
        } else if ("weixin".equals(sharePlatform)) {
            AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.finishInviteUserKey, EventKeys.inviteUserWeixinKey, param);
        } else if ("weixinTimeline".equals(sharePlatform)) {
            AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.finishInviteUserKey, EventKeys.inviteUserWeixinTimelineKey, param);
        } else if ("qq".equals(sharePlatform)) {
            AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.finishInviteUserKey, EventKeys.inviteUserQqKey, param);
        }
        // Runs after the event whatever the platform string, with false as its first argument.
        LaxinManager.getInstance().requestShareImage(false, absId, sharePlatform);
    }

    /**
     * 保存二维码图片到自定义目录
     */
    private boolean saveShareImage(int type) {
        // Without storage permission it shows a toast and returns false, so showSharePanel stops
        // before the share view opens.
        if (PermissionUtils.hasStoragePermission(getHostActivity())) {
            Bitmap bitmap = shareBitmap;
            File dir = new File(Environment.getExternalStorageDirectory(), "evrefen");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The name is a hash of the image URL, the QR geometry and the user's link. An existing
            // file with that name is reused as is and not rewritten.
            String shareImagePath = "mz" + HashUtils.hash(absImage + qrcodeHeight + qrcodeCenterX + qrcodeWidth + shareImageModel.getUserLinkUrl()) + ".jpg";
            File dirFile = new File(dir, shareImagePath);
            if (!dirFile.exists()) {
                try {
                    FileOutputStream fos = new FileOutputStream(dirFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
            }
            // Asks the media scanner to index the file so it appears in the gallery. If the
            // activity is finishing it returns false and leaves imagePath unchanged.
            if (!getHostActivity().isFinishing()) {
                getHostActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + dirFile.getAbsolutePath())));
            } else  {
                return false;
            }
            // Only type 1 shows the saved toast, and only when the file is non-empty;
            // showSharePanel passes 0, so saving for a share is silent.
            if (type == 1 && dirFile.exists() && dirFile.length() > 0) {
                CenterToast toast = new CenterToast(getHostActivity());
                toast.setMessage("图片已保存至手机");
                toast.show();
            }
            // Set only on this success path, so a failed save keeps the previous path.
            imagePath = dirFile.getAbsolutePath();
            return true;
        } else {
            // Same toast as a write failure, and the result is false.
            Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 取消宝箱的生命周期
     */
    private void unregisterLifecycle() {
        if (lifecycleListener != null) {
            ActivityStack.removeAppLifecycleListener(lifecycleListener);
            lifecycleListener = null;
        }
    }

    /**
     * 处理分享底图下载结果和二维码合成结果
     */
    private class ShareHandler extends Handler {
        /**
         * Message 0 carries the downloaded File or null; message 1 carries the composed Bitmap or
         * null. A null file ends the flow by closing the dialog. A null bitmap closes the dialog
         * without opening the panel.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    File file = (File) msg.obj;
                    // A real file moves to generateQrImage on another thread, which always answers
                    // with message 1.
                    if (file != null) {
                        generateQrImage(file);
                    } else {
                        // The dialog was created by requestShareImage before any download started,
                        // so it exists by the time message 0 arrives.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissWithCallback();
                        }
                    }
                    break;
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismissWithCallback();
                    }
                    // The bitmap is stored before showSharePanel because saving and sharing both
                    // read the static field.
                    if (bitmap != null) {
                        shareBitmap = bitmap;
                        showSharePanel();
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the base image on a new thread, optionally draws the QR code on it and posts the
     * result as message 1. Every exit posts message 1, with null on a decode failure or a zero QR
     * size. The server rectangle is in the image's own pixels, so the decode keeps full
     * resolution.
     */
    private static void generateQrImage(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap qrCodeCenterBmp = null;
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // With inScaled off the image is not resized for screen density, so the
                // rectangle's coordinates fall on the right pixels.
                opt.inScaled = false;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap originalImage = BitmapFactory.decodeFile(file.getAbsolutePath(), opt); // 分享的原图
                // An unreadable or missing file gives a null bitmap; posting null closes the
                // dialog and opens no panel.
                if (originalImage == null) {
                    Message msg = new Message();
                    msg.obj = null;
                    msg.what = 1;
                    shareHandler.sendMessage(msg);
                    return;
                }
                // The base image, the QR bitmap and the template all get the same density so
                // drawing on the canvas does not rescale between them.
                originalImage.setDensity(RunningEnvironment.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi);

                int bitmapWidth = originalImage.getWidth();
                int bitmapHeight = originalImage.getHeight();

                int qrCodeWidth = 0;
                int qrCodeHeight = 0;
                // A QR code is drawn only when both the rectangle and the link exist; if either is
                // missing, the plain base image is shared and the recorded QR geometry keeps its
                // old values.
                if (shareImageModel.getUserQrcodeRect() != null && shareImageModel.getUserLinkUrl() != null){
                    qrCodeWidth = shareImageModel.getUserQrcodeRect().getWidth();
                    qrCodeHeight = shareImageModel.getUserQrcodeRect().getHeight();
                    // A zero width or height counts as a failure and posts null, so no panel
                    // opens.
                    if (qrCodeWidth == 0 || qrCodeHeight == 0) {
                        Message msg = new Message();
                        msg.obj = null;
                        msg.what = 1;
                        shareHandler.sendMessage(msg);
                        return;
                    }

                    // The code is made at the target size with a white colour argument; the scale
                    // below covers a result that comes back at another size.
                    Bitmap qrCodeSource = QrCodeUtils.createQrCodeWithColor(shareImageModel.getUserLinkUrl(), qrCodeWidth, qrCodeHeight,
                            null, null, "#ffffff");
                    int sourceWidth = qrCodeSource.getWidth();
                    int sourceHeight = qrCodeSource.getHeight();
                    // 缩放到服务端指定的二维码尺寸
                    Matrix matrix = new Matrix();
                    // Scales each axis to the target size, e.g. a 300x300 source for a 240x240
                    // rectangle gives 0.8 on both axes.
                    matrix.postScale((float) qrCodeWidth / sourceWidth, (float) qrCodeHeight / sourceHeight);
                    qrCodeCenterBmp = Bitmap.createBitmap(qrCodeSource, 0, 0, sourceWidth, sourceHeight, matrix, true);
                    qrCodeCenterBmp.setDensity(RunningEnvironment.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi);
                    // Recorded only here so saveShareImage can include the geometry in the file
                    // name.
                    qrcodeWidth = qrCodeWidth;
                    qrcodeHeight = qrCodeHeight;
                    qrcodeCenterX = shareImageModel.getUserQrcodeRect().getCenterX();
                }
                // The decoded image is copied into a new ARGB_8888 bitmap, and the QR code is then
                // drawn onto that copy.
                Bitmap template = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                template.setDensity(RunningEnvironment.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi);
                Canvas canvas = new Canvas(template);
                canvas.drawBitmap(originalImage, 0, 0,null);
                canvas.save();

                if (shareImageModel.getUserQrcodeRect() != null && shareImageModel.getUserLinkUrl() != null) {
                    // Turns the centre into a top-left corner with integer halves, e.g. centre x
                    // 540 and width 240 give a left edge of 420.
                    canvas.drawBitmap(qrCodeCenterBmp, shareImageModel.getUserQrcodeRect().getCenterX() - qrCodeWidth / 2, shareImageModel.getUserQrcodeRect().getCenterY() - qrCodeHeight / 2, null);
                    canvas.restore();
                }
                // The bitmap goes back to the main thread, where ShareHandler stores it and opens
                // the panel.
                Message msg = new Message();
                msg.obj = template;
                msg.what = 1;
                shareHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void applyStatusBarColor() {
        StatusBarHelper.apply(getHostActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_laxin_share;
    }

    @Override
    protected void initShareView() {

    }

    @Override
    protected void initTitleBar() {
        // Back closes the whole host activity, not just this fragment.
        backButton = contentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
            }
        });
        titleBar2 = contentView.findViewById(R.id.title_bar_top2);
        // 适配状态栏
        int topH = DisplayUtils.getStatusBarHeight(getHostActivity());
        // The title bar's top margin is set to the status bar height so it sits below the status
        // bar; the layout params are changed in place.
        ViewGroup.MarginLayoutParams mMarginLP = (ViewGroup.MarginLayoutParams) titleBar2.getLayoutParams();
        mMarginLP.topMargin = topH;

        shareButton = contentView.findViewById(R.id.web_share);
        // The share button runs this fragment's onClick, which starts requestShareImage.
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
    }

    /**
     * Saves the image first, because the share model needs imagePath, and then checks canShare. So
     * a save can happen even when a panel is already open. Next it fills the share view with four
     * platforms, sets the text, image and listener, and slides the drawer up.
     */
    @Override
    public void showSharePanel() {
        // A failed save, such as missing permission or a finishing activity, stops here with no
        // panel.
        if (!saveShareImage(0)) {
            return;
        }

        // A panel is already open, so a second one is not stacked on it.
        if (!canShare)
            return;

        // Added in the order SinaWeibo, Wechat, WechatMoment and QQ, matching ordinals 0 to 3 that
        // the listener below maps.
        List<ShareSelectModel> models = new ArrayList<>();
        Activity mActivity = getHostActivity();
        ShareSelectModel wb = new ShareSelectModel(ShareMethod.SinaWeibo,
                mActivity.getResources().getString(R.string.social_share_sina_weibo),
                null,
                null,
                R.drawable.ic_share_weibo);

        ShareSelectModel wx = new ShareSelectModel(ShareMethod.Wechat,
                mActivity.getResources().getString(R.string.social_share_wx_friend),
                null,
                null,
                R.drawable.ic_share_wechat);

        ShareSelectModel fcircle = new ShareSelectModel(ShareMethod.WechatMoment,
                mActivity.getResources().getString(R.string.social_share_wx_moments),
                null,
                null,
                R.drawable.ic_share_circle);

        ShareSelectModel qq = new ShareSelectModel(ShareMethod.QQ,
                mActivity.getResources().getString(R.string.social_share_qq_friend),
                null,
                null,
                R.drawable.ic_share_qq);

        models.add(wb);
        models.add(wx);
        models.add(fcircle);
        models.add(qq);

        shareView.show(models,getHostActivity());

        // Without a model the text ends at the colon; with one, the user's link is appended
        // through %s.
        String shareContent = "玩玩游戏就能挣钱，注册可领最高18元随机红包，可立即提现哦！点击链接领红包：";
        if (shareImageModel != null) {
            shareContent = String.format("玩玩游戏就能挣钱，注册可领最高18元随机红包，可立即提现哦！点击链接领红包：%s", shareImageModel.getUserLinkUrl());
        }

        // The local copy shadows the field, so it is written back here.
        this.shareContent = shareContent;

        ShareSelectModel shareSelectModel = new ShareSelectModel();
        shareSelectModel.setContent(shareContent);
        shareSelectModel.setImage(shareBitmap);
        shareSelectModel.setImgUrl(imagePath);

        // The listener is set on the shared holder before display, replacing any set earlier. In
        // its onCancel method it maps the platform, shows a toast and reports the share.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener(){
            @Override
            public void onCancel(PlatformType platfrom) {
                super.onCancel(platfrom);
                // The ordinal follows the declaration order of PlatformType, so the mapping
                // depends on that order.
                int ordinal = platfrom.ordinal();
                // Only ordinals 0 to 3 (SinaWeibo, Wechat, WechatMoment, QQ) are mapped. Any other
                // ordinal leaves sharePlatform as it was, and if it was never set, reportShareResult
                // returns early on null.
                if (ordinal == 0) {
                    sharePlatform = "weibo";
                } else if (ordinal == 1) {//微信好友
                    sharePlatform = "weixin";
                } else if (ordinal == 2) {
                    sharePlatform = "weixinTimeline";
                } else if (ordinal == 3) {
                    sharePlatform = "qq";
                }
                // Uses the application context so the toast doesn't depend on the host activity.
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                reportShareResult(sharePlatform);
            }
        });

        // One share model serves every platform, so all four get the same text, bitmap and file
        // path.
        shareView.setAttributeForAll(shareSelectModel);
        shareView.setDialogHelper(new PlatformShareHandler(getHostActivity()));
        // Any platform tap hides the drawer and sets canShare back to true before the share goes
        // ahead.
        shareView.setShareClickListener(new ShareView.ShareClickListener() {
            @Override
            public void onItemClicked(ShareView shareView) {
                hideSharePanel();
            }
        });
        shareView.display();

        // Cleared only after display so an early return above leaves sharing open.
        canShare = false;
        shareDrawer.clearAnimation();
        // Slides the drawer from one parent height below up to its place, over 300 ms, and
        // fillAfter holds the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        shareDrawer.setAnimation(translateAnimation);

        // The set wraps the same translation and also keeps its end state.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        animationSet.start();
        shareDrawer.setVisibility(View.VISIBLE);
    }

    /**
     * Also handles the share button and the drawer background. The share text is rebuilt on each
     * click from the current model, before the model is fetched again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Same text as showSharePanel, with the link appended when a model exists.
        shareContent = "玩玩游戏就能挣钱，注册可领最高18元随机红包，可立即提现哦！点击链接领红包：";
        if (shareImageModel != null) {
            shareContent = String.format("玩玩游戏就能挣钱，注册可领最高18元随机红包，可立即提现哦！点击链接领红包：%s",shareImageModel.getUserLinkUrl());
        }
        switch (v.getId()) {
            case R.id.web_share: {
                requestShareImage();
                break;
            }
            // A drawer tap closes the panel only while one is open, i.e. canShare is false.
            case R.id.share_bg: {
                if (!canShare) {
                    hideSharePanel();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle = false;
        // The bridge gets this fragment as its share callback, so a share call from page script
        // runs onShare.
        jsBridgeHandler = new DefaultWebBridge();
        ((DefaultWebBridge)jsBridgeHandler).setShareCallback(this);
        // Replaces the static handler on each create so posted results reach the current
        // fragment's thread.
        shareHandler = new ShareHandler();
        // Reset here because the static flag can still be false from an earlier fragment whose
        // panel stayed open.
        canShare = true;
    }

    /**
     * Formats milliseconds as HH:MM:SS with each part zero-padded to two digits. For 3725000 ms
     * that is 1 hour, 2 minutes and 5 seconds, giving "01:02:05". Hours are not wrapped at 24, so
     * 100 hours prints as "100".
     */
    private String formatCountdown(long ms) {
        int hour = (int)(ms / (1000 * 60 * 60));
        int minute = (int)((ms % (1000 * 60 * 60)) / (1000 * 60));
        int second = (int)((ms % (1000 * 60)) / 1000);
        String strHour = "";
        // Padding applies below 10; a larger value is appended as is through string concatenation.
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour += hour;
        }
        String strMinute = "";
        if (minute < 10) {
            strMinute  = strHour + ":0" + minute;
        } else {
            strMinute = strHour + ":" + minute;
        }
        String strSecond = "";
        if (second < 10) {
            strSecond = strMinute + ":0" + second;
        } else {
            strSecond = strMinute + ":" + second;
        }
        return strSecond;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the EventBus registration in initListeners and removes the lifecycle
        // listener, so neither holds this fragment after its views are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unregisterLifecycle();
    }

    /**
     * Runs on the main thread for each PlaybackState event. A checked state means the day is done,
     * a playing state means a box is ready, and any other state shows the remaining time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTime(PlaybackState state) {
        // Checked comes before playing, so a state that is both is shown as done for the day.
        if (state.isChecked()) {
            updateTreasureView(false);
            treasureBox.setClickable(false);
            actionText.setText("明天再来");
            unregisterLifecycle();
        } else if (state.isPlaying()) {
            updateTreasureView(true);
            treasureBox.setClickable(true);
            unregisterLifecycle();
        } else {
            // Stays disabled and shows the event's duration through formatCountdown.
            treasureBox.setClickable(false);
            actionText.setText(formatCountdown(state.getDuration()));
        }
    }

    /**
     * Lazily built in the dig failure callback and reused for later failures.
     */
    CenterToast messageDialog;

    /**
     * Finds the views the treasure box needs before setupTreasureBox uses them, and registers for
     * EventBus here; onDestroyView undoes that registration.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        // Registered before setupTreasureBox starts any timer, so onTime can receive the events
        // that follow.
        EventBus.getDefault().register(this);
        shareDrawer = contentView.findViewById(R.id.share_bg);
        shareDrawer.setVisibility(View.GONE);
        shareDrawer.setOnClickListener(this);

        // actionText, badgeIcon and shadowLayout are looked up inside this view, not the whole
        // page.
        treasureBox = contentView.findViewById(R.id.treasure_box); // 浮动按钮
        emptyPanel = contentView.findViewById(R.id.empty_panel);
        treasureImage = contentView.findViewById(R.id.treasure_image);
        actionText = treasureBox.findViewById(R.id.action_text);
        badgeIcon = treasureBox.findViewById(R.id.badge_icon);
        shadowLayout = treasureBox.findViewById(R.id.shadow_layout);
        shareView = (ShareView) contentView.findViewById(R.id.shareview);
        // Needs every view above to be set, since it may call updateTreasureView at once.
        setupTreasureBox();
    }

    /**
     * Opens a new loading dialog and asks the server for the share image model with the user's
     * deadline, gtoken and guid. The call is a GET that neither reads nor writes the cache and
     * parses into LaxingGetShareImgReturnModel. On success the download thread and ShareHandler
     * close the dialog; on failure this callback does.
     */
    private void requestShareImage() {
        loadingDialog = new LoadingDialog(getHostActivity());
        loadingDialog.setMessage("请稍等...");
        loadingDialog.showWithCallback();
        LaxingGetShareImgRequestModel model = new LaxingGetShareImgRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.newUserEventImgPath);
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());

        // Auto-parse with an object return type puts a single model in the task's return value,
        // which the callback checks with instanceof.
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setAutoParse(true);
        config.setUseCache(false);
        config.setSaveCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(LaxingGetShareImgReturnModel.class);

        RequestDispatcher.dispatch(true, 1, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Success needs the "200" result and a model of the right type. absImage, absId
                // and the model are stored before the empty check, so an empty image still updates
                // the id and link.
                if (taskModel.getResult().equalsIgnoreCase("200") && taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof LaxingGetShareImgReturnModel) {
                    absImage = ((LaxingGetShareImgReturnModel) taskModel.getReturnModel()).getAbsImage();
                    absId = ((LaxingGetShareImgReturnModel) taskModel.getReturnModel()).getAbsId();
                    shareImageModel = (LaxingGetShareImgReturnModel) taskModel.getReturnModel();
                    // With no image URL the dialog closes and nothing is shared, without a
                    // message.
                    if (TextUtils.isEmpty(absImage)) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissWithCallback();
                        }
                        return;
                    }
                    // The download runs on its own thread; the callback posts message 0 only while
                    // the fragment is active.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageFileUtils.downloadFileResumable(absImage, new ImageFileUtils.FileResultCallback() {
                                @Override
                                public void onResult(File file) {
                                    if (isActive()) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = file;
                                        shareHandler.sendMessage(msg);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // Shows the server's message, or a default one when it is empty.
                    if (loadingDialog != null) {
                        loadingDialog.dismissWithCallback();
                    }
                    CenterToast toast = new CenterToast(getHostActivity());
                    if (TextUtils.isEmpty(taskModel.getMessage())) {
                        toast.setMessage("服务器异常，请稍后再试~");
                    } else {
                        toast.setMessage(taskModel.getMessage());
                    }
                    toast.show();
                }
            }
        }, null);
    }

    /**
     * The bridge model is not read; a page share runs the same fetch, compose and panel flow as
     * the button.
     */
    @Override
    public void onShare(BridgeShareModel model) {
        requestShareImage();
    }

    /**
     * 隐藏分享
     */
    @Override
    public void hideSharePanel() {
        // Sets canShare back so the next composed image can open a panel, then hides the drawer
        // with no animation.
        canShare = true;
        shareDrawer.clearAnimation();
        shareDrawer.setVisibility(View.GONE);
    }

    @Override
    protected void initLoadingPanel() {
        // the failed state shows over the page when the invite config can't be had
        emptyView = new StateLayout(getHostActivity());
        // Attached over the page container and hidden at first; initSubviews switches it to the
        // retry state.
        emptyView.attachTo((ViewGroup) contentView.findViewById(R.id.container), null);
        emptyView.setState(StateLayout.HIDE_STATE);
    }

    @Override
    protected void initSubviews() {
        // Uses the cached invite URL when present. Otherwise it loads the config first, and shows
        // the empty state if the request fails or the config has no URL.
        // the page's url is kept too: a change of the user's info reloads it
        if (LaxinManager.getInstance().getInviteUserDetailUrl() != null){
            // The URL is stored before loading so a later reload can use it.
            setUrl(LaxinManager.getInstance().getInviteUserDetailUrl());
            bridgeWebView.loadUrl(LaxinManager.getInstance().getInviteUserDetailUrl());
        } else {
            // Only reached when LaxinManager has no invite URL yet; its callback then decides
            // between loading the page and the retry state.
            LaxinManager.getInstance().requestConfig(new LaxinManager.LaxinConfigCallback() {
                @Override
                public void onRequestFailed() {
                    // A failed config request shows the retry state over the page.
                    emptyView.setState(StateLayout.SHOW_RETRY);
                }

                @Override
                public void onConfigLoaded(LaxinConfigReturnModel returnModel) {
                    // The manager's URL is checked again after the config loads, since the config
                    // itself is not read here.
                    if (LaxinManager.getInstance().getInviteUserDetailUrl() != null) {
                        setUrl(LaxinManager.getInstance().getInviteUserDetailUrl());
                        bridgeWebView.loadUrl(LaxinManager.getInstance().getInviteUserDetailUrl());
                    } else {
                        emptyView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            });
        }
    }
}
