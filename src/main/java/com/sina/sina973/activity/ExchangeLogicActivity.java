/*
 * Drives the redemption of one item passed in as an ExchangeReturnModel. onCreate reads the model
 * and at once runs checkExchange. That method either redeems directly when the price is zero or
 * below, or asks for confirmation first. A successful redeem opens the code dialog, whose share
 * and view buttons open a share dialog. The share listener then requests the actual code for the
 * chosen platform and reveals it in the code dialog. The close, cancel and failure paths of the
 * dialogs and callbacks all end in exitWithAnim. All the network callbacks share one loading
 * dialog and one tip toast.
 */
package com.sina.sina973.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.bussiness.share.DefaultShareDispatcher;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.ExchangeReturnModel;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import app.redeem.CancelListener;
import app.redeem.ExchangeCodeDialog;
import app.redeem.ExchangeConfirmDialog;
import app.redeem.ExchangeManager;

import java.util.ArrayList;
import java.util.List;

public class ExchangeLogicActivity extends BaseFragmentActivity implements CancelListener {
    /**
     * This is set only from the exchange_object extra. checkExchange and the share code read it
     * without null checks, so the activity must be launched with that extra, as start() does.
     */
    private ExchangeReturnModel exchangeModel;
    LoadingDialog loadingDialog;
    CenterToast tipView;
    ExchangeConfirmDialog confirmDialog;
    ExchangeCodeDialog optionDialog;
    ShareDialog shareDialog;
    /**
     * Holds a color resource id, which getColor resolves when onCreate tints the status bar.
     */
    private int statusBarColor = 2131099702;
    /**
     * The share listener writes this just before reportShare reads it, so it carries the platform
     * of the latest share callback. It stays empty until the first such callback.
     */
    private String platform = "";

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves exchangeModel unchanged, which means null in a freshly created
        // activity.
        ExchangeReturnModel data=(ExchangeReturnModel)intent.getSerializableExtra("exchange_object");
        if(data!=null){
            exchangeModel=data;
        }
        loadingDialog = new LoadingDialog(this);
        // The toast is built on the application context rather than on this activity.
        tipView = new CenterToast(getApplicationContext());
        loadingDialog.setMessage("请稍等...");
    }

    /**
     * Worked example: price P, game title G and item title T give
     * 我在猫爪中免费领取了原价P的"G-T",你也快来领取吧！数量有限，先到先得~. With no price, 0元 stands in for P. With no game
     * title the quoted part reads "-T". With no item title the dash and T are both left out.
     */
    private String buildShareText() {
        String contentStr;
        if (exchangeModel.getPrice() != null) {
            contentStr = "我在猫爪中免费领取了原价" + exchangeModel.getPrice();
        } else {
            contentStr = "我在猫爪中免费领取了原价" + "0" + "元";
        }
        contentStr += "的\"";
        if (exchangeModel.getGame() != null && exchangeModel.getGame().getAbstitle() != null) {
            contentStr += exchangeModel.getGame().getAbstitle();
        }
        if (exchangeModel.getAbstitle() != null) {
            contentStr += "-" + exchangeModel.getAbstitle();
        }
        contentStr += "\",你也快来领取吧！数量有限，先到先得~";
        return contentStr;
    }

    /**
     * Builds a fresh ShareDialog on each call. It lists four targets in a fixed order and fills
     * the dialog with the share text, thumbnail and link taken from the current model.
     */
    private void showShareDialog() {
        List<ShareSelectModel> shareSelectList = new ArrayList<>();
        // 0新浪微博 1 微信 2 朋友圈
        ShareSelectModel weiboModel = new ShareSelectModel(ShareMethod.SinaWeibo, getResources().getString(2131624489),
                null, null, 2131232182);
        ShareSelectModel wxModel = new ShareSelectModel(ShareMethod.Wechat, getResources().getString(2131624491),
                null, null, 2131232185);
        ShareSelectModel wxFrdModel = new ShareSelectModel(ShareMethod.WechatMoment, getResources().getString(2131624490),
                null, null, 2131232186);
        ShareSelectModel qqModel = new ShareSelectModel(ShareMethod.QQ, getResources().getString(2131624487),
                null, null, 2131232180);

        shareSelectList.add(weiboModel);
        shareSelectList.add(wxModel);
        shareSelectList.add(wxFrdModel);
        shareSelectList.add(qqModel);

        // Any dialog that is still showing is dismissed first, because the field is about to be
        // overwritten.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog(this, shareSelectList);
        String content = buildShareText();
        Bitmap desBitmap = null;
        if (exchangeModel.getGame() != null && !TextUtils.isEmpty(exchangeModel.getGame().getAbsImage())) {
            // The game image is fetched through Fresco at call time and shrunk for the share
            // payload. With no image URL, desBitmap stays null.
            Bitmap resultBitmap = FrescoManager.getInstance().fetchBitmapByUrl(exchangeModel.getGame().getAbsImage());
            desBitmap = BitmapUtils.toThumbnail(resultBitmap);
        }
        String webUrl = null;

        if (exchangeModel.getGame() != null && exchangeModel.getGame().getShareUrl() != null) {
            webUrl = exchangeModel.getGame().getShareUrl();
        }
        // Falls back to an empty string so that setWeb_url is never given null.
        if (webUrl == null) {
            webUrl = "";
        }

        ShareSelectModel shareModel = new ShareSelectModel();
        shareModel.setTitle("来猫爪免费领取兑换码啦！");
        shareModel.setContent(content);
        if (exchangeModel.getGame() != null && !TextUtils.isEmpty(exchangeModel.getGame().getAbsImage())) {
            shareModel.setImgUrl(exchangeModel.getGame().getAbsImage());
        }
        shareModel.setImage(desBitmap);
        shareModel.setWeb_url(webUrl);

        // The listener is installed on the holder before the dialog is shown, so it is in place
        // when a share callback arrives.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType type) {

                // After the super call, the platform tag is chosen from the type's ordinal. Then
                // the code is requested and the share dialog is dismissed. An ordinal outside 0 to
                // 3 leaves the previous platform value in place.
                super.onCancel(type);

                // ordinal of PlatformType
                switch (type.ordinal()) {
                    case 1:
                        platform = "platform_weixin";
                        break;
                    case 2:
                        platform = "platform_weixinTimeline";
                        break;
                    case 3:
                        platform = "platform_qq";
                        break;
                    case 0:
                        platform = "platform_weibo";
                        break;
                }

                reportShare();
                Toast.makeText(RunningEnvironment.getInstance()
                        .getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // Dismisses the dialog currently held in the field.
                shareDialog.dismiss();
            }

        });
        shareDialog.applyAttributes(shareModel);
        shareDialog.setShareHandler(new DefaultShareDispatcher(this));
        shareDialog.show();

    }

    private void exitWithAnim() {
        finish();
        overridePendingTransition(2130772030, 2130772003);
    }

    /**
     * Requests the exchange code behind the loading dialog. It passes the item's id, the game's id
     * (or an empty id when there is no game) and the current platform tag.
     */
    private void reportShare() {
        loadingDialog.showWithCallback();
        ExchangeManager.fetchExchangeCode(exchangeModel.getAbsId(),
                exchangeModel.getGame() != null ? exchangeModel.getGame().getAbsId() : "", platform,
                new ExchangeManager.ExchangeCodeCallback() {

                    @Override
                    public void onSuccess(String code, String msg) {
                        loadingDialog.dismissWithCallback();
                        // The code goes into the code dialog only if one exists, while the
                        // server's message is shown in either case. The code is set and marked as
                        // shown before updateActionButton runs, so the button refresh sees the new
                        // state.
                        if (optionDialog != null) {
                            optionDialog.setCode(code);
                            optionDialog.setCodeShown(true);
                            optionDialog.updateActionButton();
                        }
                        tipView.setMessage(msg);
                        tipView.show();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        loadingDialog.dismissWithCallback();
                        tipView.setMessage(msg);
                        tipView.show();
                    }
                });
    }

    /**
     * Puts the model into the intent as a Serializable extra, under the key that initData reads.
     */
    public static void start(Activity context, ExchangeReturnModel model) {
        Intent exchangeIntent = new Intent(context, ExchangeLogicActivity.class);
        exchangeIntent.putExtra("exchange_object", model);
        context.startActivity(exchangeIntent);
    }

    public void showOptionDialog() {
        // The field is replaced on each call, so reportShare updates only the latest code dialog.
        optionDialog = new ExchangeCodeDialog(this);
        optionDialog.setShareListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showShareDialog();
            }
        });
        optionDialog.setCloseListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitWithAnim();
            }
        });
        optionDialog.setViewListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is only revealed after a share, so this tip is shown before the share
                // dialog opens.
                tipView.setMessage("完成分享后即可查看");
                tipView.show();
                showShareDialog();
            }
        });
        optionDialog.setCopyListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipView.setMessage("复制成功！");
                tipView.show();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever code the dialog currently holds. Until reportShare succeeds,
                // that is whatever the dialog started with.
                cmb.setText(((ExchangeCodeDialog) dialog).getCode());
            }
        });
        optionDialog.show();
        // The cancel listener sends the dialog's cancel to onCancel, which closes the activity.
        optionDialog.setCancelListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitWithAnim runs after the default back handling, so the exit transition it sets is the
        // last one applied.
        exitWithAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(statusBarColor), true);
        initData();
        checkExchange();
    }

    /**
     * The failure paths and the confirm dialog's negative button also call this, so all of them
     * leave through exitWithAnim.
     */
    @Override
    public void onCancel() {
        exitWithAnim();
    }

    public void checkExchange() {
        // Example: a price of 0 skips confirmation and redeems at once. A price of 5 shows the
        // confirm dialog and redeems only when its positive button is pressed.
        if (exchangeModel.getmPrice() <= 0) {
            loadingDialog.setMessage("请稍等...");
            loadingDialog.showWithCallback();
            ExchangeManager.exchange(exchangeModel.getAbsId(), new ExchangeManager.ExchangeResultCallback() {

                @Override
                public void onSuccess(String code, String msg) {
                    loadingDialog.dismissWithCallback();
                    showOptionDialog();
                    tipView.setMessage(msg);
                    tipView.show();
                }

                @Override
                public void onFailure(String code, String msg) {
                    // onCancel starts closing the activity before the message is shown. The
                    // message still goes through tipView, which was built on the application
                    // context.
                    loadingDialog.dismissWithCallback();
                    onCancel();
                    tipView.setMessage(msg);
                    tipView.show();
                }

            });
        } else {
            confirmDialog = new ExchangeConfirmDialog(this);
            confirmDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    loadingDialog.setMessage("请稍等...");
                    loadingDialog.showWithCallback();

                    ExchangeManager.exchange(exchangeModel.getAbsId(), new ExchangeManager.ExchangeResultCallback() {
                        @Override
                        public void onSuccess(String code, String msg) {
                            loadingDialog.dismissWithCallback();
                            // The confirm dialog is dismissed in both outcomes before moving on,
                            // so it never stays open over the code dialog or over a closing
                            // activity.
                            dialog.dismiss();
                            showOptionDialog();
                            tipView.setMessage(msg);
                            tipView.show();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            loadingDialog.dismissWithCallback();
                            dialog.dismiss();
                            onCancel();
                            tipView.setMessage(msg);
                            tipView.show();
                        }
                    });
                }
            });
            confirmDialog.setNegativeListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onCancel();
                }
            });
            // The dialog receives the model before it is shown. Its cancel listener, like the code
            // dialog's, is attached after show().
            confirmDialog.setExchange(exchangeModel);
            confirmDialog.show();
            confirmDialog.setCancelListener(this);
        }

    }

}
