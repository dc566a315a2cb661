/*
 * Full-screen share card showing the user's income, promo text, avatar and QR code. Once the views
 * are bound it asks for storage permission; on grant, expandCard shrinks the card, slides the
 * bottom bar in and opens the share panel, and after the animation the scroll view is captured and
 * saved to external storage. Card taps and the first scroll switch between that state and
 * collapseCard through the cardExpanded flag. Touching a share item hands the saved path, bitmap
 * and share text to the panel, and the SDK callback set in onCreate toasts and may report the
 * platform to the user task system.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.share.PlatformShareHandler;
import com.sina.sina973.bussiness.share.SaveImageAction;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.share.ShareView;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.ScrollViewCustom;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PermissionUtils;
import com.sina.sina973.utils.TextLinkUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 分享卡片 fragment 类
 */
public class ShareCardFragment extends BaseContentFragment implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private ScrollViewCustom scrollView;
    private ImageView closeButton;
    private SimpleDraweeView qrCodeView;
    private ImageView logoImage;
    private LinearLayout cardLayout;
    private SimpleDraweeView avatarView;
    private LinearLayout bottomLayout;
    private TextView incomeText;
    private TextView promoText;
    private ShareView shareView;
    /**
     * Last captured bitmap; onDestroyView recycles it, and a null value makes the next expand or
     * share touch capture again.
     */
    private Bitmap screenshot;
    private long createTime;
    private String qrCodeUrl;
    /**
     * Absolute path of the saved image, or empty when no capture succeeded; a share attaches it as
     * the image URL only when it is non-empty.
     */
    private String screenshotPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System.currentTimeMillis() is read once, so every save from this instance uses the same
        // "mz<createTime>.jpg" name.
        createTime = System.currentTimeMillis();
        initData();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is returned as-is, so bindViews, the image loads and the permission
        // request run only for a freshly inflated view.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_share_full_card, container, false);
        } else {
            return contentView;
        }

        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the bitmap's pixels; nulling the field makes later share touches capture
        // afresh instead of using the recycled bitmap.
        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void applyStatusBarColor() {
        StatusBarHelper.apply(getHostActivity());
    }

    private void initData() {

        //设置分享回调
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType platformType) {
                super.onCancel(platformType);
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // The platform is reported only while share_income_of_task is available; both
                // result callbacks are empty, so the outcome is ignored here.
                if (UsrTaskManager.getInstance().isTaskAvailable("share_income_of_task")) {
                    String name = "";
                    // Only ordinals 0 to 3 (SinaWeibo, Wechat, WechatMoment, QQ) get a name; any
                    // other ordinal sends an empty platform string.
                    switch (platformType.ordinal()) {
                        case 0:
                            name = "weibo";
                            break;
                        case 1:
                            name = "weixin";
                            break;
                        case 2:
                            name = "weixinTimeline";
                            break;
                        case 3:
                            name = "qq";
                            break;
                        default:
                            break;
                    }
                    UsrTaskAdditionObj out = new UsrTaskAdditionObj();
                    out.setPlatform(name.toLowerCase());
                    UsrTaskManager.getInstance().doTaskWithAddition("share_income_of_task", out,
                            new UsrTaskManager.DoTaskCallback() {
                                @Override
                                public void onSuccess(String taskKey, long resultCode, String resultMsg) {
                                }
                                @Override
                                public void onFailure(String taskKey, String resultMsg) {
                                }
                            });
                }
            }
        });

        // Read once when the fragment is created; loadImages later uses it, and an empty value
        // leaves the QR code view unset.
        qrCodeUrl = ConfigurationManager.getInstance().getCurrentConfig().getQrCodeImgUrl();
    }


    private void bindViews(View root) {
        titleLayout = root.findViewById(R.id.shareCardTitleLayout);
        scrollView = root.findViewById(R.id.shareCardScrollView);
        closeButton = root.findViewById(R.id.shareCardCloseBtn);
        qrCodeView = root.findViewById(R.id.shareCardQrCode);
        logoImage = root.findViewById(R.id.shareCardLogo);
        cardLayout = root.findViewById(R.id.shareCardFullContent);
        avatarView = root.findViewById(R.id.shareCardAvatar);
        bottomLayout = root.findViewById(R.id.shareCardBottomLayout);
        cardLayout.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(scrollListener);
        closeButton.setOnClickListener(this);

        incomeText = root.findViewById(R.id.shareCardIncomeTView);
        promoText = root.findViewById(R.id.shareCardPromoTxt);
        TextLinkUtils.setClickableText(promoText,"日赚588元现金！","#e95a5a");
        // The income text falls back to empty when the value is null or setText throws.
        if (UserManager.getInstance().getUserTotalIncome() != null) {
            try {
                incomeText.setText(UserManager.getInstance().getUserTotalIncome());
            }catch (Exception e) {
                e.printStackTrace();
                incomeText.setText("");
            }
        } else {
            incomeText.setText("");
        }

        int statusH = DisplayUtils.getStatusBarHeight(getHostActivity());
        ((ViewGroup.MarginLayoutParams) closeButton.getLayoutParams()).topMargin = statusH;

        shareView = root.findViewById(R.id.shareCardShareView);
        loadImages();
        // Every freshly inflated view asks for storage at once; on success this runs expandCard
        // and so opens the share panel.
        requestStoragePermission();
    }

    /**
     * Only the first scroll while cardExpanded is false collapses the card; the flag then stays
     * true, so later scrolls do nothing until expandCard clears it again.
     */
    ScrollViewCustom.OnScrollChangedListener scrollListener = new ScrollViewCustom.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (!cardExpanded) {
                collapseCard();
            }
            cardExpanded = true;
        }
    };


    /**
     * False after expandCard (card shrunk, share panel shown) and true after collapseCard; onClick
     * and the scroll listener read it to pick the next step.
     */
    private boolean cardExpanded = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareCardFullContent:
                // A tap while in collapseCard's state goes back through the permission check to
                // expandCard; a tap in the shrunk state collapses the card instead.
                if (cardExpanded) {
                    requestStoragePermission();
                } else {
                    collapseCard();
                }
                break;
            case R.id.shareCardCloseBtn:
                exitWithAnimation();
                break;
            default:
                break;
        }
    }



    private void collapseCard() {
        // Slides the bottom layout down by its own height (0 to 1) while the card scales from 0.9
        // back to 1 around its centre; setFillAfter keeps both end states after 300 ms.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        ta.setDuration(300);
        ta.setFillAfter(true);
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(ta);
        // The close button stays hidden until expandCard's animation ends and shows it again.
        closeButton.setVisibility(View.GONE);
        cardExpanded = true;
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, // 以自身中心为缩放中心
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        cardLayout.clearAnimation();
        cardLayout.setAnimation(animation);
        AnimationSet animationSet = new AnimationSet(true); // true代表共用插值器，false代表各自使用自己的
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(ta);
        animationSet.start();
    }




    private void requestStoragePermission() {
        // With the permission already held this goes straight to expandCard; otherwise the
        // AndPermission request calls expandCard on grant or shows the settings dialog on denial.
        if (AndPermission.hasPermission(getHostActivity(), Permission.STORAGE)) {
            expandCard();
        } else {
            Request rationale = AndPermission.with(getHostActivity());
            rationale.permission(Permission.STORAGE);
            rationale.callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    expandCard();
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    showStoragePermissionDenied();
                }
            });
            rationale.start();
        }
    }

    /**
     * "去设置" runs execute() on the object returned by AndPermission.defineSettingDialog and "不了" runs cancel(); both buttons
     * then dismiss the dialog.
     */
    private void showStoragePermissionDenied() {
        final SettingService cancel = AndPermission.defineSettingDialog(getHostActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder AppDialog = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
        AppDialog.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        AppDialog.setTitle("没有相关权限");
        AppDialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancel.execute();
                dialog.dismiss();
            }
        });
        AppDialog.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancel.cancel();
                dialog.dismiss();
            }
        });
        AppDialog.create().show();
    }

    /**
     * Maps the options' preferred config to bytes per pixel: 1 for ALPHA_8, 2 for ARGB_4444 and
     * RGB_565, and 4 for ARGB_8888 or anything else; fresh Options, as passed by
     * captureScrollView, default to ARGB_8888 and so give 4.
     */
    private static int getBytesPerPixel(BitmapFactory.Options options) {
        int bytesPerPixel;
        if (options.inPreferredConfig == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else if (options.inPreferredConfig == Bitmap.Config.ARGB_4444) {
            bytesPerPixel = 2;
        } else if (options.inPreferredConfig == Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 4;
        } else if (options.inPreferredConfig == Bitmap.Config.RGB_565) {
            bytesPerPixel = 2;
        } else {
            bytesPerPixel = 4;
        }
        return bytesPerPixel;
    }

    private Bitmap captureScrollView(ScrollView scrollView) {
        // The height is the sum of the children's heights, so the capture covers the whole
        // scrollable content rather than only the visible part.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // Headroom is maxMemory minus totalMemory (heap not yet claimed) plus freeMemory (free
        // space inside the claimed heap).
        long heapSize = (long) (int) Runtime.getRuntime().maxMemory() - (int) Runtime.getRuntime().totalMemory();
        long freeMoey = (int) Runtime.getRuntime().freeMemory();
        BitmapFactory.Options options = new BitmapFactory.Options();
        long memoryInfo = scrollView.getWidth() * h * getBytesPerPixel(options);
        long max = (freeMoey + heapSize);
        // 内存不足时按可用内存的一半计算缩小倍数
        long allowed = memoryInfo;
        // Example: width 1080 and height 4000 need 1080*4000*4 = 17,280,000 bytes. With 20,000,000
        // available, allowed equals that need, ratio is 1 and sampleSize 1. With 16,000,000
        // available, allowed is 8,000,000, ratio is sqrt(2.16) ≈ 1.47, and sampleSize rounds up to
        // 2, giving a 540x2000 bitmap.
        if (memoryInfo >= max) {
            allowed = max / 2;
        }
        float ratio = (float) Math.sqrt((double) memoryInfo / allowed);

        int sampleSize = ratio > 1 ? (int) Math.ceil(ratio) : 1;
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(scrollView.getWidth() / sampleSize, h / sampleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampleSize lets the full-size view draw itself into the smaller
        // bitmap.
        canvas.scale(1f / sampleSize, 1f / sampleSize);
        scrollView.draw(canvas);
        return bitmap;
    }


    /**
     * 保存截图
     * @param mode 0隐式保存  1显式保存
     */
    private void saveScreenshot(int mode) {
        // Capture failures are only logged; a null screenshot then clears screenshotPath and
        // nothing is written.
        if (PermissionUtils.hasStoragePermission(getHostActivity())) {
            screenshot = null;
            try {
                screenshot = captureScrollView(scrollView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "evrefen");
            if (!file.exists())
                file.mkdir();
            // The name depends only on createTime, so one fragment instance writes the file once;
            // later calls find it present, skip the write and reuse it.
            String name = "mz" + createTime + ".jpg";
            File filePic = new File(file, name);
            if (screenshot != null) {
                if (!filePic.exists()) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filePic);
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // A write error toasts and returns before the media scan and path update,
                        // leaving screenshotPath as it was.
                        Toast.makeText(getHostActivity(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // The media scan broadcast lets the gallery pick up the file; it runs whether the
                // file was just written or already existed.
                getHostActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePic.getAbsolutePath())));
                // Only mode 1 confirms with a toast, and only for a non-empty file; mode 0, used
                // by expandCard and the share touch, saves silently.
                if (mode == 1 && filePic.exists() && filePic.length() > 0) {
                    CenterToast toastWarm = new CenterToast(getHostActivity());
                    toastWarm.setMessage("图片已保存至手机");
                    toastWarm.show();
                }
                screenshotPath = filePic.getAbsolutePath();
            } else {
                screenshotPath = "";
            }
        } else {
            Toast.makeText(getHostActivity(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages() {
        // The avatar and QR code are set only for non-empty URLs; otherwise the views keep
        // whatever the layout gives them.
        if(!TextUtils.isEmpty(UserManager.getInstance().getCurrentHeadUrl())){
            avatarView.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
        }
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            qrCodeView.setImageURI(Uri.parse(qrCodeUrl));
        }
    }

    private void showSharePanel() {

        // The escaped share text is joined with the user's total income, or empty when that is
        // null, and then with the app download URL when the config has one.
        String shareChannel = "\u6211\u5728\u732b\u722a\u505a\u4efb\u52a1\u83b7\u5f97" +
                (UserManager.getInstance().getUserTotalIncome() != null ? UserManager.getInstance().getUserTotalIncome() : "") +
                "\u5143\u5956\u52b1\uff0c\u5728\u732b\u722a\u4e2d\u53d1\u8868\u7684\u6e38\u620f\u8bc4\u4ef7\u548c\u4e3b\u9898\u88ab\u4eba\u70b9\u8d5e\u8fd8\u53ef\u83b7\u5f97\u5927\u91cf\u88ab\u52a8\u6536\u76ca\u3002" +
                "\u70b9\u51fb\u4e0b\u8f7d\u732b\u722a\uff0c100\u4e07\u73b0\u91d1\u5956\u52b1\u7b49\u7740\u4f60\uff01";
        String content;
        if (ConfigurationManager.getInstance().getCurrentConfig() != null &&
                ConfigurationManager.getInstance().getCurrentConfig().getAppDownloadUrl() != null ) {
            content = shareChannel + ConfigurationManager.getInstance().getCurrentConfig().getAppDownloadUrl();
        } else {
            content = shareChannel;
        }

        List<ShareSelectModel> selectList = new ArrayList<>();
        Activity activity = getHostActivity();
        // Five targets in fixed order: the four social platforms followed by the save-image entry.
        ShareSelectModel sina = new ShareSelectModel(ShareMethod.SinaWeibo, activity.getResources().getString(R.string.share_sina_name), null, null, R.drawable.social_sina);
        ShareSelectModel wechat = new ShareSelectModel(ShareMethod.Wechat, activity.getResources().getString(R.string.share_wexin_text), null, null, R.drawable.social_wechat);
        ShareSelectModel wechatMoment = new ShareSelectModel(ShareMethod.WechatMoment, activity.getResources().getString(R.string.share_wexin_timeline_text), null, null, R.drawable.social_moment);
        ShareSelectModel qq = new ShareSelectModel(ShareMethod.QQ, activity.getResources().getString(R.string.share_qq_text), null, null, R.drawable.social_qq);
        ShareSelectModel save = new ShareSelectModel(ShareMethod.SAVE, "保存图片", null, null, R.drawable.share_save_icon);
        selectList.add(sina);
        selectList.add(wechat);
        selectList.add(wechatMoment);
        selectList.add(qq);
        selectList.add(save);
        shareView.show(selectList, getHostActivity());
        // One ShareSelectModel is shared by every touch; consume overwrites its content and image
        // each time before handing it to all items.
        final ShareSelectModel shareObj = new ShareSelectModel();
        shareView.setDialogHelper(new PlatformShareHandler(getHostActivity()));
        shareView.setShareAction(new SaveImageAction());
        // Tapping any share item collapses the card back to full size.
        shareView.setShareClickListener(new ShareView.ShareClickListener() {
            @Override
            public void onItemClicked(ShareView shareView) {
                collapseCard();
            }
        });
        shareView.setTouchUpListener(new ShareView.TouchUpListener() {
            @Override
            public boolean consume() {

                // If no screenshot or path exists yet, for example when the delayed save in
                // expandCard has not run or onDestroyView cleared the bitmap, a silent capture and
                // save runs synchronously first.
                if (screenshot == null || TextUtils.isEmpty(screenshotPath)) {
                    saveScreenshot(0);
                }

                if (!TextUtils.isEmpty(screenshotPath)) {
                    shareObj.setImgUrl(screenshotPath);
                }

                shareObj.setContent(content);
                shareObj.setImage(screenshot);
                shareView.setAttributeForAll(shareObj);
                return false;
            }
        });
        shareView.setShareTitle("图片分享至");
        shareView.display();
    }

    private void expandCard() {
        // Clearing the flag first makes the next card tap or scroll run collapseCard.
        cardExpanded = false;
        // The card scales from 1 to 0.9 around its centre over 500 ms while the bottom layout
        // slides up from one own-height below into place.
        ScaleAnimation sa = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, // 以自身中心为缩放中心
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeButton.setVisibility(View.VISIBLE);
                // The save waits 200 ms after the animation and is skipped when both a screenshot
                // and a path already exist; the close button reappears either way.
                if (screenshot == null || TextUtils.isEmpty(screenshotPath)) {
                    closeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveScreenshot(0);
                        }
                    }, 200);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sa.setFillAfter(true);
        cardLayout.clearAnimation();
        cardLayout.setAnimation(sa);

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(500);
        ta.setFillAfter(true);
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(ta);
        AnimationSet animationSet = new AnimationSet(true); // true代表共用插值器，false代表各自使用自己的
        animationSet.setFillAfter(true);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(ta);
        // showSharePanel runs before the animations start, so every expand rebuilds the panel's
        // items and listeners.
        showSharePanel();
        animationSet.start();
    }


    private void exitWithAnimation() {
        // Closing finishes the host activity and replaces its transition with the activity_no_anim
        // and activity_close animations.
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_close);
    }

}
