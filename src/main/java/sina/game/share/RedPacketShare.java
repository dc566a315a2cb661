/*
 * Two share flows for a game. createRedPacketTask checks login and the promoter agreement, then
 * asks ShareGiftProcess.shareGift to create a red packet task, toasting the outcome and opening
 * the created-tasks screen on a "200" result. showShareDialog builds the share targets, creates
 * one ShareDialog per instance on first use and reuses it after that. It then fills a
 * ShareSelectModel from the game's title, description, icon, URL and trailer, and registers a
 * listener that records the channel and dismisses the dialog. The private helpers compose the
 * title and description text.
 */
package sina.game.share;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.bussiness.promotion.AgreementDialog;
import com.sina.sina973.bussiness.share.MzShareSelectModel;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.request.process.ShareGiftProcess;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import java.util.ArrayList;
import java.util.List;

public class RedPacketShare {
    private ShareDialog shareDialog = null;
    private String shareChannel;

    /**
     * Any parse failure, including a null score, counts as non-zero: "0" and "0.0" give true, and
     * "abc" gives false.
     */
    private boolean isZeroScore(String score) {
        boolean isZero = false;
        try {
            if (Float.parseFloat(score) == 0) {
                isZero = true;
            }
        } catch (Exception e) {
            isZero = false;
        }
        return isZero;
    }

    /**
     * A null description gives an empty string; text longer than 50 characters keeps the first 50
     * plus "...", so a 60-character text becomes 53. Newlines are replaced after cutting, so they
     * count toward the 50.
     */
    private String buildDescription(EvreFenGameDetailModel game) {
        String shareDesc = "";
        if (game.getDescription() != null) {
            if (game.getDescription().length() <= 50) {
                shareDesc += game.getDescription();
            } else {
                shareDesc += game.getDescription().substring(0, 50) + "...";
            }
        }
        shareDesc = shareDesc.replace("\n", " ");
        return shareDesc;
    }

    /**
     * Appends a score suffix to the game title. getScore is used when present and non-zero, always
     * with the review count; otherwise getPrimScore is used, with the count only when it is
     * non-zero; if both are missing or zero, the bare title remains. Example: score "0", prim
     * score "8.5" and 12 reviews give the title plus 8.5分 and 12人评价 in parentheses.
     */
    private String buildTitle(EvreFenGameDetailModel game) {
        String shareTitle = "";
        shareTitle += game.getAbstitle();
        if (ReflectUtils.chainBroken(game, "getStat().getScore()") || isZeroScore(game.getStat().getScore())) {
            if (!ReflectUtils.chainBroken(game, "getStat().getPrimScore()") && !isZeroScore(game.getStat().getPrimScore())) {
                if (game.getStat().getReview_count() != 0) {
                    shareTitle += "（" + game.getStat().getPrimScore() + "分 " + game.getStat().getReview_count() + "人评价）";
                } else {
                    shareTitle += "（" + game.getStat().getPrimScore() + "分)";
                }
            }
        } else {
            shareTitle += "（" + game.getStat().getScore() + "分 " + game.getStat().getReview_count() + "人评价）";
        }
        return shareTitle;
    }

    /**
     * Logged-out users get a dialog offering login, and nothing here retries the request once they
     * have logged in.
     */
    public static void createRedPacketTask(Activity activity, final String gameId) {
        if (UserManager.getInstance().isLogin()) {
            // Without the promoter agreement, the request waits for confirmation in the agreement
            // dialog; cancelling does nothing.
            if (!UserManager.getInstance().isAgreePromot()) {
                AgreementDialog agreementDialog = new AgreementDialog(activity, new AgreementDialog.AgreementListener() {
                    @Override
                    public void onConfirmed() {
                        // The agreement flag is stored before the request, so it stays set even if
                        // task creation then fails.
                        UserManager.getInstance().setAgreePomot(true);
                        ShareGiftProcess.shareGift(gameId, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel model) {
                            // A null model and any result other than "200" both show the failure
                            // toast.
                            if (model != null) {
                                if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                                    CenterToast toast = new CenterToast(activity);
                                    toast.setMessage("红包任务创建成功");
                                    toast.show();
                                    activity.startActivity(new Intent(activity, RedPacketICreatedActivity.class));
                                } else {
                                    CenterToast toast = new CenterToast(activity);
                                    toast.setMessage("红包任务创建失败");
                                    toast.show();
                                }
                            } else {
                                CenterToast toast = new CenterToast(activity);
                                toast.setMessage("红包任务创建失败");
                                toast.show();
                            }
                        }});
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                agreementDialog.setMessage("该游戏处于推广阶段，你还未同意推广员协议,同意后才可发起拆红包");
                agreementDialog.show();
            } else {
                // Same handling as the agreement path, sent immediately when the user has already
                // agreed.
                ShareGiftProcess.shareGift(gameId, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel model) {
                    if (model != null) {
                        if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                            CenterToast toast = new CenterToast(activity);
                            toast.setMessage("红包任务创建成功");
                            toast.show();
                            activity.startActivity(new Intent(activity, RedPacketICreatedActivity.class));
                        } else {
                            CenterToast toast = new CenterToast(activity);
                            toast.setMessage("红包任务创建失败");
                            toast.show();
                        }
                    } else {
                        CenterToast toast = new CenterToast(activity);
                        toast.setMessage("红包任务创建失败");
                        toast.show();
                    }
                }});
            }

        } else {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
            builder.setTitle("提示");
            builder.setMessage("该游戏处于推广阶段,登录后才可发起拆红包");
            builder.setPositiveButton("去登录", (dialog, which) -> {
                UserManager.getInstance().doLogin(activity);
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    /**
     * A fresh target list is built on each call, but the list reaches the dialog only when the
     * dialog is created on the first call; later calls reuse that dialog with its original
     * targets.
     */
    public void showShareDialog(Fragment fragment, EvreFenGameDetailModel game) {
        List<ShareSelectModel> shareData = new ArrayList<>();
        ShareSelectModel sinaWeibo = new ShareSelectModel(ShareMethod.SinaWeibo,
                fragment.getResources().getString(2131624489), null, null,
                2131232182);
        ShareSelectModel wechat = new ShareSelectModel(ShareMethod.Wechat,
                fragment.getResources().getString(2131624491), null, null,
                2131232185);
        ShareSelectModel wechatMoment = new ShareSelectModel(ShareMethod.WechatMoment,
                fragment.getResources().getString(2131624490), null, null,
                2131232186);
        ShareSelectModel shareToQQ = new ShareSelectModel(ShareMethod.QQ,
                fragment.getResources().getString(2131624487), null, null,
                2131232180);
        ShareSelectModel shareCopyUrl = new ShareSelectModel(ShareMethod.COPY_URL,
                fragment.getResources().getString(2131624104), null, null,
                2131231310);
        MzShareSelectModel shareAddToAlbum = new MzShareSelectModel(ShareMethod.ADD_ALBUM,
                fragment.getResources().getString(2131624101), null, null,
                2131232174);
        ShareSelectModel share_report = new ShareSelectModel(ShareMethod.REPORT,
                fragment.getResources().getString(2131624108), null, null,
                2131231814);
        shareData.add(sinaWeibo);
        shareData.add(wechat);
        shareData.add(wechatMoment);
        shareData.add(shareToQQ);
        shareData.add(shareCopyUrl);
        // The add-to-album entry carries the game only when one is given; it is listed either way.
        if (null != game)
            shareAddToAlbum.setGame(game);
        shareData.add(shareAddToAlbum);
        shareData.add(share_report);
        if (null == shareDialog) {
            shareDialog = new ShareDialog(fragment.getActivity(), shareData);
        }

        // With no game, the dialog is created but neither filled nor shown.
        if (null == game) {
            return;
        }
        String title = buildTitle(game);
        String description = buildDescription(game);
        // buildDescription never returns null, so only an empty result falls back to a string
        // resource formatted with the title.
        if (description == null || description.length() == 0) {
            description = String.format(fragment.getResources().getString(2131624128), title);
        }
        Bitmap iconBitmap = null;

        if (!TextUtils.isEmpty(game.getAbsImage())) {
            // The icon is fetched through Fresco by URL and compressed only when an image URL
            // exists; otherwise the model gets a null image.
            iconBitmap = BitmapUtils.compressBitmap(FrescoManager.getInstance().fetchBitmapByUrl(game.getAbsImage()));
        }
        String shareUrl = game.getShareUrl();
        // A missing share URL is sent as an empty string.
        if (shareUrl == null) {
            shareUrl = "";
        }
        ShareSelectModel model = new ShareSelectModel();
        // Promotion values 1 and 2 mark the share as promoted; any other value does not.
        if (game.getPromot() == 1 || game.getPromot() == 2) {
            model.setPromote(true);
        } else {
            model.setPromote(false);
        }
        model.setTitle(title);
        model.setContent(description);
        model.setImgUrl(game.getAbsImage());
        model.setImage(iconBitmap);
        model.setWeb_url(shareUrl);
        model.setGameid(game.getAbsId());
        model.setFragmentManager(fragment.getFragmentManager());
        model.setGametitle(game.getAbstitle());
        model.setComplainType("app");
        // The video URL is set only when a trailer with a video URL exists.
        if (null != game && null != game.getTrailer() && null != game.getTrailer().getVideo_url()) {
            model.setVideoUrl(game.getTrailer().getVideo_url());
        }


        // A new listener is handed to ShareSdkHolder on each call; it writes shareChannel and
        // dismisses this instance's dialog.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType platformType) {
                super.onCancel(platformType);
                // channel name by the ordinal of the platform type
                switch (platformType.ordinal()) {
                    // Ordinal 1 and any value above 4 leave shareChannel as it was after an
                    // earlier callback.
                    case 0:
                        shareChannel = "weibo";
                        break;
                    case 2:
                        shareChannel = "weixin";
                        break;
                    case 3:
                        shareChannel = "weixinTimeline";
                        break;
                    case 4:
                        shareChannel = "qq";
                        break;
                }

                // The toast uses the application context, so it does not depend on the fragment
                // still being attached.
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
                shareDialog.dismiss();
            }
        });
        // Attributes are applied after the listener is registered and before the dialog is shown.
        shareDialog.applyAttributes(model);
        shareDialog.show();
    }
}
