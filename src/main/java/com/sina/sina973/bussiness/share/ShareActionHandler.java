/*
 * Carries out the report, copy-link, open-link and add-to-album share methods. launch stores the
 * activity and then dispatches on the option's method. Add-to-album leaves the image, title,
 * fragment manager and game in fields, shows a loading dialog and requests the user's created
 * albums. The response callback reads those fields back to fill the album dialog's arguments. The
 * public methods read the stored activity, so launch has to run before any of them is called
 * directly.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;

import androidx.fragment.app.FragmentManager;

import com.android.overlay.utils.StringUtils;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.album.AddToAlbumFragment;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.album.GameDetailCallback;
import com.sina.sina973.fragment.ComplainFragment;
import com.sina.sina973.request.process.UserAlbumRequestManager;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

import java.io.Serializable;
import java.util.List;

public class ShareActionHandler implements ShareLauncher {
    /**
     * Replaced on every launch. copyUrl and openUrl return early while it is null, while the
     * report and album paths pass it straight on.
     */
    private Activity activity;
    /**
     * Built on the first album response and then reused, so it keeps the activity and fragment
     * manager that were current at that first response.
     */
    AddToAlbumFragment albumDialog;
    FragmentManager fragmentManager;

    @Override
    public void launch(ShareSelectModel item, Activity activity) {
        this.activity = activity;
        ShareMethod method = item.getMethod();
        // Any method not matched here, such as save, does nothing in this handler.
        if (method == ShareMethod.REPORT) {
            report(item);
        } else if (method == ShareMethod.COPY_URL) {
            copyUrl(item);
        } else if (method == ShareMethod.OPEN_URL) {
            openUrl(item);
        } else if (method == ShareMethod.ADD_ALBUM) {
            addAlbum(item);
        }
    }

    public void addAlbum(final ShareSelectModel shareModel) {
        // When the user is not logged in, only the login flow starts. The album step does not
        // resume afterwards, so the user has to pick the option again.
        if (UserManager.getInstance().isLogin()) {
            imgUrl = shareModel.getImgUrl();
            gameTitle = shareModel.getGametitle();
            fragmentManager = shareModel.getFragmentManager();
            // The callback runs immediately with the current game field; its game parameter is not
            // read. The field is replaced from the option only when the option is an
            // MzShareSelectModel. Otherwise it keeps the value from an earlier call on this
            // handler, or null.
            new GameDetailCallback() {
                @Override
                public void onDetailLoaded(EvreFenGameDetailModel game) {
                    // A single loading dialog per handler, created on the activity that was
                    // current the first time.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    progressDialog.show();
                    if (shareModel instanceof MzShareSelectModel) {
                        ShareActionHandler.this.game = ((MzShareSelectModel) shareModel).getGame();
                    }
                    requestAlbumList();
                }
            }.onDetailLoaded(game);
        } else {
            UserManager.getInstance().doLogin(activity);
        }
    }

    private LoadingDialog progressDialog;
    /**
     * Runs when the album-list request finishes. It hides the loading dialog first, so the album
     * window still opens on an empty response.
     */
    ResponseCallback albumCallback = new ResponseCallback() {
        @Override
        public void onRequestFinished(TaskModel taskModel) {
            progressDialog.dismissWithCallback();
            if (albumDialog == null) {
                albumDialog = new AddToAlbumFragment(activity, fragmentManager);
            }
            try {
                // With no return model, the window opens without new arguments being set.
                if (taskModel != null && taskModel.getReturnModel() != null) {
                    // If the return model is not an AlbumListInfoModel, the cast throws. The catch
                    // below then prints the trace, and the window is not shown.
                    AlbumListInfoModel infoModel = (AlbumListInfoModel) taskModel.getReturnModel();
                    List<AlbumListItemModel> list = infoModel.getList();
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable, so it must be a serializable list
                    // implementation. The four entries are stored under the keys data, game, img
                    // and title.
                    bundle.putSerializable("data", (Serializable) list);
                    bundle.putSerializable("game", game);
                    bundle.putSerializable("img", imgUrl);
                    bundle.putSerializable("title", gameTitle);
                    albumDialog.setArguments(bundle);
                    albumDialog.showWindow();
                } else {
                    albumDialog.showWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private EvreFenGameDetailModel game;
    private String imgUrl;
    private String gameTitle;

    private void requestAlbumList() {
        ResponseCallback responseCallback = albumCallback;
        // Page 1 with a page size of Integer.MAX_VALUE asks for every created album in one
        // response. The empty id string and the null request callback are passed as they stand.
        int page = 1;
        int pagesize = Integer.MAX_VALUE;
        String gameIds = "";
        RequestCallback labelid = null;
        UserAlbumRequestManager.fetchCreateAlbums(UserManager.getInstance().getCurrentGuid(),
                true,
                page,
                pagesize,
                gameIds,
                labelid,
                responseCallback, true);
    }

    /**
     * Both branches build the same complaint. When the user is logged out, it is deferred into a
     * runnable that the login flow receives; when logged in, it runs at once.
     */
    public void report(final ShareSelectModel shareModel) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(activity, new Runnable() {
                @Override
                public void run() {
                    // A null complain type is treated as a topic, as in the logged-in branch
                    // below.
                    if ("app".equals(shareModel.getComplainType())) {
                        EvreFenGameDetailModel model = new EvreFenGameDetailModel();
                        // An app complaint wraps the option's game id, image and title in a game
                        // detail model.
                        model.setAbsId(shareModel.getGameid());
                        model.setAbsImage(shareModel.getImgUrl());
                        model.setAbstitle(shareModel.getGametitle());
                        ComplainFragment.startComplain(activity, "app", model);
                    } else {
                        // A topic complaint wraps the evaluation id and title, with the anchor's
                        // id, image and title nested inside as its anchor.
                        EvaluateItemModel model = new EvaluateItemModel();
                        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
                        model.setAbsId(shareModel.getEvaluateId());
                        model.setAbstitle(shareModel.getEvaluateTitle());

                        anchor.setAbsId(shareModel.getAnchorId());
                        anchor.setAbsImage(shareModel.getAnchorImg());
                        anchor.setAbstitle(shareModel.getAnchorTitle());
                        model.setAnchor(anchor);
                        ComplainFragment.startComplain(activity, "topic", model);
                    }
                }
            });
        } else {
            // Same branching as the deferred runnable above: only the exact string app selects the
            // game complaint.
            if ("app".equals(shareModel.getComplainType())) {
                EvreFenGameDetailModel model = new EvreFenGameDetailModel();
                model.setAbsId(shareModel.getGameid());
                model.setAbsImage(shareModel.getImgUrl());
                model.setAbstitle(shareModel.getGametitle());
                ComplainFragment.startComplain(activity, "app", model);
            } else {
                EvaluateItemModel model = new EvaluateItemModel();
                EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
                model.setAbsId(shareModel.getEvaluateId());
                model.setAbstitle(shareModel.getEvaluateTitle());

                anchor.setAbsId(shareModel.getAnchorId());
                anchor.setAbsImage(shareModel.getAnchorImg());
                anchor.setAbstitle(shareModel.getAnchorTitle());
                model.setAnchor(anchor);
                ComplainFragment.startComplain(activity, "topic", model);
            }
        }
    }

    public void copyUrl(ShareSelectModel item) {
        // Returns without any feedback when there is no activity or no link.
        if (activity == null || item.getWeb_url() == null) {
            return;
        }
        // Uses android.text.ClipboardManager, whose setText replaces the current clip with the
        // link as plain text before the confirmation toast appears.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(item.getWeb_url());
        CenterToast toast = new CenterToast(activity);
        toast.setMessage("已将当前链接复制到剪贴板");
        toast.show();
    }

    public void openUrl(ShareSelectModel item) {
        if (activity == null || item.getWeb_url() == null) {
            return;
        }
        // Only strings that StringUtils accepts as web URLs open an external viewer through an
        // ACTION_VIEW intent; anything else gets a failure toast instead.
        if (StringUtils.isWebUrl(item.getWeb_url())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(item.getWeb_url());
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            CenterToast toast = new CenterToast(activity);
            toast.setMessage("操作失败");
            toast.show();
        }
    }
}
