/*
 * Shows a share card for a game evaluation. Intent extras are read in onCreate and bound to views
 * when the view is created: the game banner (plain and blurred), the game score, the reviewer (the
 * current user when type is "me", otherwise the evaluation's anchor), the reviewer's rating and a
 * QR code for the reply page of evaluateId. On entry the card shrinks slightly while a bar of
 * share buttons slides up; scrolling or tapping the card hides or restores that bar through the
 * isShow flag. Every share renders the scroll view's full content into a bitmap. QQ, Weibo and the
 * save button first write it to external storage behind a storage permission request, while WeChat
 * sends the bitmap directly.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.ScrollViewCustom;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PermissionUtils;
import com.sina.sina973.utils.QrCodeUtils;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import app.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Registers itself as the click listener for every button, so onClick dispatches on the view id.
 */
public class EvaluateShareFragment extends BaseFragment2 implements View.OnClickListener {
    private RelativeLayout rl_topDate;
    private ScrollViewCustom scrollView;
    private ImageView iv_close;
    private SimpleDraweeView imageView;
    private SimpleDraweeView iv_icon;
    private TextView tv_title;
    private RatingBar mRadioBar;
    private TextView tv_info;
    private SimpleDraweeView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_hupu;
    private TextView tv_entryCount;
    private TextView tv_evaluate;
    private SimpleDraweeView ivHupuIcon;
    private ImageView iv_codeAvatar;
    private SimpleDraweeView blurImage;
    private LinearLayout v_deatil_day;
    private RatingBar u_ratingBar;
    /**
     * Only the exact value "me" selects the current-user branch in bindData; a missing extra
     * leaves this null, which equals() handles.
     */
    private String type = "";
    /**
     * Evaluation text shown only in the "me" branch; other cases take the text from evaluateItem.
     */
    private String content;
    private EvreFenGameDetailModel gameDetail;
    private EvaluateItemModel evaluateItem;
    private String evaluateId;
    private LinearLayout pointLayout;
    private TextView pointText;
    /**
     * Reviewer rating for the "me" branch on the 5-star scale; defaults to 5 when the extra is
     * absent, and 0 or below hides the rating bar.
     */
    private float star;
    /**
     * Shown as-is in pointText; defaults to 0 when the intent lacks "mpoint".
     */
    private int point;
    private LinearLayout bottomLayout;
    private LinearLayout weiboButton;
    private LinearLayout friendCircelButton;
    private LinearLayout weixinButton;
    private LinearLayout QQButton;
    private LinearLayout savePhotoButton;
    /**
     * Fixed once in onCreate and used as the saved image's file name, so all saves from one
     * fragment instance target the same file.
     */
    private long timestamp;
    /**
     * Output of saveImage: the absolute path on success, empty otherwise. The QQ and Weibo flows
     * check this before sharing.
     */
    private String filePath = "";

    /**
     * overridePendingTransition is called right after finish() so the closing screen uses the
     * slide-to-bottom exit instead of the default transition.
     */
    private void closeActivity() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_to_bottom);
    }

    /**
     * Sums the heights of all children rather than using the view's own height, so the bitmap
     * covers the whole scrollable content and not just the visible part. The view must already be
     * laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Despite the name, true means the share bar has been slid away (set by hide) and false means
     * it is on screen (set by show and at entry).
     */
    private boolean isShow = false;

    /**
     * Slides the share bar down by one parent height and grows the card from 0.9 back to full size
     * over 300 ms. It also hides the close button. setFillAfter keeps both end states after the
     * animations finish.
     */
    private void hide() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1
        );
        animation.setDuration(300);
        animation.setFillAfter(true);
        // Clearing first replaces any animation still running on the bar, such as the entry slide,
        // instead of stacking on it.
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(animation);
        iv_close.setVisibility(View.GONE);
        isShow = true;


        // Reverses the 0.9 shrink applied by initAnimate and show, pivoting on the card's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        v_deatil_day.clearAnimation();
        v_deatil_day.setAnimation(scaleAnimation);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(animation);
        set.start();

    }

    /**
     * Only the first scroll while the bar is visible triggers hide; further scrolls are ignored
     * until a tap on the card calls show and resets the flag.
     */
    ScrollViewCustom.OnScrollChangedListener listener = new ScrollViewCustom.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (!isShow) {
                hide();
            }
            isShow = true;
        }
    };

    /**
     * The extras read here: "model" and "evaluate" must hold the serialized model types or the
     * casts throw, "id" feeds the QR code and Weibo link, "star" and "mpoint" have defaults 5 and
     * 0.
     */
    private void readIntentExtras() {
        Intent intent = getHostActivity().getIntent();
        type = intent.getStringExtra("type");
        content = intent.getStringExtra("content");
        gameDetail = (EvreFenGameDetailModel) intent.getSerializableExtra("model");
        evaluateItem = (EvaluateItemModel) intent.getSerializableExtra("evaluate");
        evaluateId = intent.getStringExtra("id");
        star = intent.getFloatExtra("star", 5);
        point = intent.getIntExtra("mpoint", 0);
    }

    /**
     * Looks up views, wires listeners, then binds data and starts the entry animation; it relies
     * on readIntentExtras having run in onCreate.
     */
    private void initViews(View view) {
        rl_topDate = (RelativeLayout) view.findViewById(R.id.rl_topDate);
        scrollView = (ScrollViewCustom) view.findViewById(R.id.scrollView);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Field names and ids are crossed: imageView holds R.id.iv_avatar and receives the banner,
        // while iv_avatar holds R.id.iv_image and receives the reviewer avatar.
        imageView = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mRadioBar = (RatingBar) view.findViewById(R.id.iv_radioBar);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        iv_avatar = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_hupu = (TextView) view.findViewById(R.id.tv_hupu);
        tv_entryCount = (TextView) view.findViewById(R.id.tv_entryCount);
        tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        ivHupuIcon = (SimpleDraweeView) view.findViewById(R.id.iv_hupuIcon);
        iv_codeAvatar = (ImageView) view.findViewById(R.id.iv_codeAvatar);
        blurImage = (SimpleDraweeView) view.findViewById(R.id.iv_blurImage);
        v_deatil_day = (LinearLayout) view.findViewById(R.id.v_deatil_day);
        u_ratingBar = (RatingBar) view.findViewById(R.id.u_ratingBar);
        pointLayout = (LinearLayout) view.findViewById(R.id.v_point);
        pointText = (TextView) view.findViewById(R.id.tv_point);
        bottomLayout = (LinearLayout) view.findViewById(R.id.v_bottom);

        weiboButton = (LinearLayout) view.findViewById(R.id.v_weibo);
        friendCircelButton = (LinearLayout) view.findViewById(R.id.v_friend_circel);
        weixinButton = (LinearLayout) view.findViewById(R.id.v_weixin);
        QQButton = (LinearLayout) view.findViewById(R.id.v_qq);
        savePhotoButton = (LinearLayout) view.findViewById(R.id.v_save_photo);

        weiboButton.setOnClickListener(this);
        friendCircelButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        QQButton.setOnClickListener(this);
        savePhotoButton.setOnClickListener(this);
        v_deatil_day.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(listener);
        iv_close.setOnClickListener(this);

        // bindData must follow the lookups above because it writes into those fields.
        bindData();
        initAnimate();
    }

    /**
     * Entry animation: the card shrinks from 1 to 0.9 over 500 ms while the share bar rises from
     * one parent height below over 600 ms. isShow stays false, matching a visible bar.
     */
    private void initAnimate() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        v_deatil_day.setAnimation(scaleAnimation);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setDuration(600);
        animation.setFillAfter(true);
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(animation);
        final AnimationSet set = new AnimationSet(true);
        // The close button appears only when the shrink finishes, so it is not tappable during the
        // entry motion.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_close.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(animation);
        set.start();


    }

    /**
     * Same motion as the entry but both parts take 300 ms and the close button appears at once.
     * Clearing isShow lets the next scroll or tap hide the bar again.
     */
    private void show() {
        iv_close.setVisibility(View.VISIBLE);
        isShow = false;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        v_deatil_day.clearAnimation();
        v_deatil_day.setAnimation(scaleAnimation);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setDuration(300);
        animation.setFillAfter(true);
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(animation);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(animation);
        set.start();
    }

    /**
     * Nothing is bound, including the QR code, when gameDetail is null. Otherwise it fills the
     * game header, then the reviewer block by type, then the QR code and the game score.
     */
    private void bindData() {
        if (gameDetail != null) {
            // The same banner URL feeds two views: blurImage gets a blurred copy via loadUrl, and
            // imageView gets the plain image.
            if (gameDetail.getBanner() != null && gameDetail.getBanner().getUrl() != null) {
                loadUrl(gameDetail.getBanner().getUrl(), blurImage);
                imageView.setImageURI(Uri.parse(gameDetail.getBanner().getUrl()));
            }
            iv_icon.setImageURI(Uri.parse(gameDetail.getAbsImage()));
            tv_title.setText(gameDetail.getAbstitle());
            pointLayout.setVisibility(View.VISIBLE);
            pointText.setText(String.valueOf(point));

            // "me" shows the logged-in user's profile, with rating and text from the intent. Any
            // other type uses the anchor and score of evaluateItem.
            if ("me".equals(type)) {
                if (UserManager.getInstance().getCurrentHeadUrl() != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentHeadUrl())) {
                    iv_avatar.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
                }
                tv_nickname.setText(UserManager.getInstance().getCurrentNickName());
                // A null auth icon hides both the icon and the auth name in this branch; in the
                // anchor branch below, each of the two is hidden on its own.
                if (UserManager.getInstance().getAuthIcon() != null) {
                    ivHupuIcon.setImageURI(Uri.parse(UserManager.getInstance().getAuthIcon()));
                    tv_hupu.setText(UserManager.getInstance().getAuthName());
                } else {
                    ivHupuIcon.setVisibility(View.GONE);
                    tv_hupu.setVisibility(View.GONE);
                }
                if (star <= 0) {
                    u_ratingBar.setVisibility(View.GONE);
                } else {
                    u_ratingBar.setVisibility(View.VISIBLE);
                    u_ratingBar.setRating(star);
                }
                tv_evaluate.setText(content);
                // Displays the stored total plus one, e.g. a stored count of 4 shows 5.
                tv_entryCount.setText("在猫爪已累计发布" + (UserManager.getInstance().getTotalCommentNum() + 1) + "条评价");
            } else {
                if (evaluateItem != null) {
                    if (evaluateItem.getAnchor() != null) {
                        if (evaluateItem.getAnchor().getAbsImage() != null && !TextUtils.isEmpty(evaluateItem.getAnchor().getAbsImage())) {
                            iv_avatar.setImageURI(Uri.parse(evaluateItem.getAnchor().getAbsImage()));
                        }
                        if (evaluateItem.getAnchor().getAbstitle() != null) {
                            tv_nickname.setText(evaluateItem.getAnchor().getAbstitle());
                        }
                        if (evaluateItem.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(evaluateItem.getAnchor().getAuthIcon())) {
                            ivHupuIcon.setImageURI(Uri.parse(evaluateItem.getAnchor().getAuthIcon()));
                        } else {
                            ivHupuIcon.setVisibility(View.GONE);
                        }
                        if (evaluateItem.getAnchor().getAuthName() != null) {
                            tv_hupu.setText(evaluateItem.getAnchor().getAuthName());
                        } else {
                            tv_hupu.setVisibility(View.GONE);
                        }
                        tv_entryCount.setText("在猫爪已累计发布" + evaluateItem.getAnchor().getCommentTotalCount() + "条评价");
                    } else {
                        tv_nickname.setText("");
                        ivHupuIcon.setVisibility(View.GONE);
                        tv_hupu.setVisibility(View.GONE);
                    }

                    tv_evaluate.setText(evaluateItem.getAbstitle());
                }
                // The score is halved to fit the 5-star bar, e.g. 7 gives 3.5; a missing item or a
                // score of 0 or less hides the bar.
                if (evaluateItem == null || evaluateItem.getScore() <= 0) {
                    u_ratingBar.setVisibility(View.GONE);
                } else {
                    u_ratingBar.setVisibility(View.VISIBLE);
                    u_ratingBar
                            .setRating((float) (evaluateItem.getScore() / 2.0));
                }
            }


            // Builds a 103 dp square QR code for the reply page URL ending in evaluateId.
            Bitmap bitmap = QrCodeUtils
                    .createQrCode("https://www.app-share.example/reply/index/"
                                    + evaluateId, MiscUtils.dip2px(getHostActivity(), 103),
                            MiscUtils.dip2px(getHostActivity(), 103), null, null);
            iv_codeAvatar.setImageBitmap(bitmap);
            // The game score is formatted by MiscUtils.formatScore, parsed, and mapped from a
            // 10-point to a 5-star scale, e.g. 8.6 gives 4.3. A score of 0 or less falls back to
            // primScore. If that is also 0 or less, the bar is hidden and a placeholder text is
            // shown. Parse errors are only logged, leaving the views as the layout set them.
            if (gameDetail.getStat() != null && gameDetail.getStat().getScore() != null) {
                try {
                    float score = Float.parseFloat(MiscUtils.formatScore(gameDetail.getStat().getScore()));
                    if (score > 0) {
                        mRadioBar.setRating(score / 10F * 5F);
                        tv_info.setText(score + "");
                    } else {
                        if (gameDetail.getStat().getPrimScore() != null) {
                            String score_sf = gameDetail.getStat().getPrimScore();
                            try {
                                score = Float.parseFloat(MiscUtils.formatScore(score_sf));
                                if (score > 0) {
                                    mRadioBar.setVisibility(View.VISIBLE);
                                    tv_info.setText(score + "");
                                    mRadioBar.setRating(score / 10F * 5F);
                                } else {
                                    mRadioBar.setVisibility(View.GONE);
                                    tv_info.setText("评分过少");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing for a null URL. Otherwise it builds a Fresco request whose postprocessor blurs
     * the decoded image before the view shows it.
     */
    private void loadUrl(String url, final SimpleDraweeView sdv) {
        if (url == null)
            return;
        /*** controller复用，不在简单的使用setImageUri */
        BasePostprocessor postprocessor = new BasePostprocessor() {

            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public void process(Bitmap bitmap) {
                // Fresco calls this on the decoded bitmap before display; the blur radius is 20.
                MiscUtils.blurBitmap(bitmap, 20);
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor)
                .build();
        PipelineDraweeController draweeController = (PipelineDraweeController) FrescoManager.getInstance().newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(sdv.getController())
                .build();
        sdv.setController(draweeController);
    }

    /**
     * Shown only for a storage permission the user has permanently denied. "Go to settings" runs
     * the SettingService to open system settings, and the negative button cancels it.
     */
    private void showPermissionDeniedDialog() {
        final SettingService mSettingService = AndPermission.defineSettingDialog(getHostActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder mDeniedDialog = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
        mDeniedDialog.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        mDeniedDialog.setTitle("没有相关权限");
        mDeniedDialog.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingService.execute();
                        dialog.dismiss();
                    }
                });
        mDeniedDialog.setNegativeButton("不了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingService.cancel();
                        dialog.dismiss();
                    }
                });
        mDeniedDialog.create().show();
    }

    /**
     * num selects the caller: 1 (save button) shows a success toast, 0 (QQ and Weibo sharing)
     * stays silent. filePath is cleared first, so any early exit leaves it empty for those callers
     * to detect.
     */
    private void saveImage(int num) {
        filePath = "";
        if (PermissionUtils.hasStoragePermission(getHostActivity())) {
            Bitmap bitmap = getScrollViewBitmap(scrollView);
            // Only one directory level is created, directly under the external storage root.
            File dir = new File(Environment.getExternalStorageDirectory(), "evrefen");
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = "mz" + timestamp + ".jpg";
            File file = new File(dir, fileName);
            // An existing file is kept as is, so a second save or share from the same fragment
            // instance reuses the first capture. The bitmap is written as PNG (PNG ignores the
            // quality value) into the .jpg-named file. A write error toasts the permission message
            // and returns with filePath still empty.
            if (!file.exists()) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    Toast.makeText(getHostActivity(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
            }
            // 通知图库扫描已保存的图片
            getHostActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + file.getAbsolutePath())));
            // The toast also requires a non-empty file on disk, not just a completed write.
            if (num == 1 && file.exists() && file.length() > 0) {
                CenterToast toast = new CenterToast(getHostActivity());
                toast.setMessage("图片已保存至手机");
                toast.show();
            }
            // Set even when the file was already there, so sharing after an earlier save still
            // finds the path.
            filePath = file.getAbsolutePath();
        } else {
            Toast.makeText(getHostActivity(), "请开启存储相关权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamp is taken once here, before any view exists, so recreating the view does
        // not change the output file name.
        timestamp = System.currentTimeMillis();
        // Extras must be in the fields before onCreateView, because initViews binds them straight
        // away.
        readIntentExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the existing contentView is returned unchanged, so
        // binding and the entry animation do not run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.evaluate_share_activity, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeActivity();
                break;
            case R.id.v_deatil_day:
                // isShow true means the bar is hidden, so a tap on the card brings it back, and
                // otherwise hides it.
                if (isShow) {
                    show();
                } else {
                    hide();
                }
                break;
            // QQ sharing needs storage permission because the SDK receives a file path. On grant
            // it checks that QQ is installed, hides the bar, saves silently and shares only if a
            // path came back.
            case R.id.v_qq:
                Request qqRequest = AndPermission.with(getHostActivity());
                qqRequest.permission(Permission.STORAGE);
                qqRequest.callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode,
                                  @NonNull List<String> grantPermissions) {
                        // The granted list is checked again with hasPermission before any file
                        // work.
                        if (AndPermission.hasPermission(getHostActivity(), grantPermissions)) {
                            if (isQQInstalled(getHostActivity())) {
                                hide();
                                saveImage(0);
                                if (!TextUtils.isEmpty(filePath)) {
                                    shareToQQ();
                                }
                            } else {
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("没有安装QQ客户端");
                                toast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode,
                                  @NonNull List<String> deniedPermissions) {
                        // Only permanently denied permissions lead to the settings dialog; an
                        // ordinary denial ends silently.
                        if (AndPermission.hasAlwaysDeniedPermission(getHostActivity(), deniedPermissions)) {
                            showPermissionDeniedDialog();
                        }
                    }
                });
                qqRequest.start();
                break;
            // Same flow as QQ but without an install check, sharing the saved file through the
            // Weibo platform.
            case R.id.v_weibo:
                Request weiboRequest = AndPermission.with(getHostActivity());
                weiboRequest.permission(Permission.STORAGE);
                weiboRequest.callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode,
                                  @NonNull List<String> grantPermissions) {
                        if (AndPermission.hasPermission(getHostActivity(), grantPermissions)) {
                            hide();
                            saveImage(0);
                            if (!TextUtils.isEmpty(filePath)) {
                                shareToWeibo();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode,
                                  @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(getHostActivity(), deniedPermissions)) {
                            showPermissionDeniedDialog();
                        }
                    }
                });
                weiboRequest.start();
                break;
            // WeChat needs no storage permission here because the bitmap is sent in memory;
            // argument 1 targets the timeline, 0 a chat.
            case R.id.v_friend_circel:
                hide();
                shareToWeixin(1);
                break;
            case R.id.v_weixin:
                hide();
                shareToWeixin(0);
                break;
            // Saves with num 1, so the user gets the saved-to-phone toast.
            case R.id.v_save_photo:
                Request saveRequest = AndPermission.with(getHostActivity());
                saveRequest.permission(Permission.STORAGE);
                saveRequest.callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode,
                                  @NonNull List<String> grantPermissions) {
                        if (AndPermission.hasPermission(getHostActivity(), grantPermissions)) {
                            hide();
                            saveImage(1);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode,
                                  @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(getHostActivity(), deniedPermissions)) {
                            showPermissionDeniedDialog();
                        }
                    }
                });
                saveRequest.start();
                break;
        }
    }

    /**
     * Shares the local image at filePath, which saveImage must have set. No listener is passed, so
     * the share result is not observed here.
     */
    private void shareToQQ() {
        Tencent auth = Tencent.createInstance("YOUR_QQ_APP_ID", getHostActivity());
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", filePath);
        bundle.putInt("req_type", 5);
        auth.shareToQQ(getHostActivity(), bundle, null);
    }

    /**
     * Builds the post text from what is present: the anchor title plus "对" when there is an
     * anchor, then the game title plus "的评价。", then the reply link. For anchor A and game G with
     * id 42 this gives "A对G的评价。点击查看：" followed by the link ending in /reply/index/42.
     */
    private void shareToWeibo() {
        SinaWeiboShare platform = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(getHostActivity(), PlatformType.SinaWeibo, null);
        SinaWeiboShareMediaModel sinaWeiboShareMediaModel = new SinaWeiboShareMediaModel();
        sinaWeiboShareMediaModel.setImg(filePath);
        String pre = "";
        if (evaluateItem != null && evaluateItem.getAnchor() != null) {
            pre = evaluateItem.getAnchor().getAbstitle() + "对";
        }
        if (gameDetail != null) {
            pre += gameDetail.getAbstitle() + "的评价。";
        }
        pre += "点击查看：https://www.app-share.example/reply/index/" + evaluateId;
        sinaWeiboShareMediaModel.setContent(pre);
        platform.authorizeAndShare(sinaWeiboShareMediaModel);
    }

    // 微信分享图片
    private void shareToWeixin(int type) {
        // Captures the content again instead of using a saved file, so this path works without
        // storage permission.
        Bitmap bitmap = getScrollViewBitmap(scrollView);
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is scaled to a fixed 100×200 regardless of the capture's aspect ratio.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 200, true);
        msg.thumbData = BitmapUtils.bitmapToBytes(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("img");
        req.message = msg;
        // type 0 sends to a chat session; any other value sends to the timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        final IWXAPI api = WXAPIFactory.createWXAPI(getHostActivity(), "YOUR_WECHAT_APP_ID", true);
        api.sendReq(req);
    }

    /**
     * Returns the prefix followed by the current milliseconds, e.g. "img123456" for "img" at
     * 123456 ms, or only the milliseconds when the prefix is null.
     */
    protected String generateTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Scans every installed package for an exact match of the QQ package name. It returns false
     * when the list is null or no package matches.
     */
    public boolean isQQInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
