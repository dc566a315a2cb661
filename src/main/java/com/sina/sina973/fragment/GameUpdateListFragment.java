/*
 * Shows the games that have pending updates, read from a local store, as an expandable list with
 * ratings, sizes and per-row download buttons, and queues downloads for all of them from a bottom
 * bar. onCreate loads the list, adds up the sizes and registers package listeners before
 * onCreateView builds the list, the bar and the empty-state view in that order. Reserve and
 * purchase flags are fetched asynchronously and merged into the same model objects the adapter
 * shows; payment, login and logout events fetch them again. The update-all button goes through a
 * storage-permission check and a mobile-data prompt, then fetches addresses off the UI thread and
 * adds tasks to the shared DownloadManager. Install and replace events drop matching games and
 * recompute the total size.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.download.DownloadFileUtils;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.game.apppromoterlib.bussiness.PromoteParam;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameUpdateListActivity;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.ExpansionFileInfo;
import com.sina.sina973.bussiness.downloader.DownloadRecord2;
import com.sina.sina973.bussiness.downloader.DownloadRecord;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.bussiness.promotion.PromotionHelper;
import com.sina.sina973.bussiness.update.UpdateDbUtils;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.requestmodel.GameDownloadAddressRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.GameDownloadObject;
import com.sina.sina973.returnmodel.GameDownloadResponse;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import lib.game.core.event.pay.PaySuccessEvent;
import app.game.order.GameOrderRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 升级列表
 */
public class GameUpdateListFragment extends BaseContentFragment implements View.OnClickListener,
        DownloadInstallManager.PackageEventListener, UserAddedListener, UserRemovalListener {

    private ListView listView;
    private View bottomBar;
    private View downloadAllButton;
    private TextView totalSizeText;
    /**
     * Sum of getTotalSize() over the loaded games, in bytes, added up by loadUpdateList;
     * initDownloadBar formats it once for the bar text.
     */
    private long totalSize = 0;
    /**
     * Created in initListView, so it stays null until the view is built; the order-status callback
     * and the event handlers check it before use.
     */
    private UpdateAdapter adapter;

    private ViewGroup containerView;
    // 状态页
    private StateLayout statusView;
    /**
     * The adapter stores this same list instance through setModels, so removing an element here
     * and calling notifyDataSetChanged is enough to drop the row.
     */
    private List<EvreFenGameDetailModel> gameList = new ArrayList<>();
    /**
     * Package identifiers registered with DownloadInstallManager in loadUpdateList, kept so
     * onDestroy can remove this fragment as their listener.
     */
    private List<String> listenedPackages = new ArrayList<>();

    /**
     * Number of decimals formatDecimal puts in the size pattern; with 2 the pattern becomes
     * "%.2f".
     */
    private static long DECIMAL_DIGITS = 2;
    /**
     * Sizes use binary units: 1 KB = 1024 bytes, 1 MB = 1,048,576 bytes, 1 GB = 1,073,741,824
     * bytes.
     */
    private static long KB_UNIT = 1 * 1024;
    private static long MB_UNIT = KB_UNIT * 1024;
    private static long GB_UNIT = MB_UNIT * 1024;

    /**
     * 获取预约及购买状态
     */
    private void loadOrderStatus(final List<EvreFenGameDetailModel> list) {
        // With a null or empty list no request is sent, and every game keeps the reserve and
        // purchase flags it already has.
        if (list == null || list.size() == 0) {
            return;
        }
        // One absId per game, in list order; the request carries them all at once and the reply is
        // matched back by absId.
        List<String> params = new ArrayList<>();
        for (EvreFenGameDetailModel mzModel : list) {
            params.add(mzModel.getAbsId());
        }
        GameOrderRequests.requestCheckOrderGame(params, new ResponseCallback() {

            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // The return model may be missing, so orderStates is null in that case and the
                // list is left untouched.
                CheckOrderGameReturnModel checkOrderGameReturnModel = (CheckOrderGameReturnModel) taskModel
                        .getReturnModel();
                List<CheckOrderGameDetailModel> orderStates = checkOrderGameReturnModel == null ? null
                        : checkOrderGameReturnModel.getList();
                if (orderStates != null) {
                    // For each game the reply is scanned for the first entry with the same absId;
                    // the break stops at that first match. Example: games [A, B] and reply
                    // [B(reserved), A(purchased)] give A purchased and B reserved; a game absent
                    // from the reply keeps its old flags.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < orderStates.size(); j++) {
                            if (list.get(i).getAbsId()
                                    .equals(orderStates.get(j).getAbsId())) {
                                list.get(i).setOrdered(orderStates.get(j)
                                        .isReserved());
                                list.get(i).setBuy(orderStates.get(j)
                                        .isPurchased());
                                break;
                            }
                        }
                    }
                    // The flags were written straight into the shared model objects, so redrawing
                    // the visible rows is all that is needed to show them.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }, true);
    }

    /**
     * 关闭并且带有动画
     */
    private void finishWithAnimation() {
        // The transition override is applied after finish() so that it replaces the default exit
        // animation for this close.
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.slide_new_top_to_bottom, R.anim.slide_out_from_top);
    }

    private static String formatDecimal(double d) {
        // The "%%" escapes a literal percent sign, so with DECIMAL_DIGITS = 2 this builds "%.2f";
        // the second format then uses the default locale, so the decimal separator may be a comma.
        String pattern = String.format(Locale.getDefault(), "%%.%df", DECIMAL_DIGITS);
        return String.format(pattern, d);
    }

    private static String formatGb(long size) {
        // Example: 2,147,483,648 bytes / 1,073,741,824 = 2.0, shown as "2.00 GB".
        return formatDecimal(size / (double) GB_UNIT) + " GB";
    }

    private static String formatKb(long size) {
        // Example: 512 bytes / 1024 = 0.5, shown as "0.50 KB"; zero bytes gives "0.00 KB".
        return formatDecimal(size / (double) KB_UNIT) + " KB";
    }

    private static String formatMb(long size) {
        // Example: 1,572,864 bytes / 1,048,576 = 1.5, shown as "1.50 MB".
        return formatDecimal(size / (double) MB_UNIT) + " MB";
    }

    public static void start(Context context) {
        Intent i = new Intent(context, GameUpdateListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Caches the subviews of one inflated row so getView does not search the row again when the
     * row is recycled.
     */
    class ViewHolder {
        ColorSimpleDraweeView iconView;
        TextView titleText;
        RatingBar ratingBar;
        TextView sizeText;
        ImageView promotIcon;
        ImageView expandIcon;
        GameDownloadButton downloadButton;
        TextView versionText;
        View expandArea;
        TextView descriptionText;
    }

    /**
     * Sets up the bottom bar; it relies on gameList and totalSize already being filled by
     * loadUpdateList in onCreate.
     */
    private void initDownloadBar(View view) {
        bottomBar = view.findViewById(R.id.download_all_bar_layout);
        downloadAllButton = view.findViewById(R.id.update_all_button);
        downloadAllButton.setOnClickListener(this);
        totalSizeText = (TextView) view.findViewById(R.id.total_size_text);
        // totalSize comes from loadUpdateList; later changes to the list update this text through
        // updateTotalSize instead.
        totalSizeText.setText(String.format(getResources().getString(R.string.update_all_textmeta), formatSize(totalSize)));
        // The button starts disabled, and the loop below enables it only if some game has no
        // download record yet.
        downloadAllButton.setEnabled(false);
        downloadAllButton.setBackgroundColor(Color.parseColor("#841A1A1A"));
        if (!CollectionUtils.isCollectionEmpty(gameList)) {
            bottomBar.setVisibility(View.VISIBLE);
            // Enables the button as soon as one game has no DownloadManager record keyed by its
            // buy address. Example: three games, two already queued and one not, leave the button
            // enabled; all three queued keep it disabled.
            for (int i = 0; i < gameList.size(); i++) {
                EvreFenGameDetailModel model = gameList.get(i);
                DownloadRecord record = DownloadManager.getInstance().getRecordById(model.getBuyAddress());
                if (record == null) {
                    downloadAllButton.setEnabled(true);
                    downloadAllButton.setBackgroundColor(Color.parseColor("#FF1A1A1A"));
                    break;
                }
            }
        } else {
            // An empty list hides the whole bar, so there is no update-all action.
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void loadUpdateList() {
        // Replaces gameList with the stored update entries; each entry found below is counted into
        // totalSize and watched for install events.
        gameList = UpdateDbUtils.loadAll();
        if (!CollectionUtils.isCollectionEmpty(gameList)) {
            for (EvreFenGameDetailModel model : gameList) {
                // Adds to the existing field value instead of resetting it first, so the total
                // counts every model loaded through this method.
                totalSize += model.getTotalSize();
                // Registers this fragment for install events of each game's package, and remembers
                // the identifier so onDestroy can unregister it.
                DownloadInstallManager.getInstance().addListener(model.getIdentifier(), this);
                listenedPackages.add(model.getIdentifier());
            }
        }
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.game_update_list_view);
        adapter = new UpdateAdapter();
        // The adapter keeps a reference to gameList itself, not a copy, which is what lets the
        // package handlers remove rows by editing gameList.
        adapter.setModels(gameList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called after the adapter exists so that the asynchronous reply can refresh the rows it
        // updates.
        loadOrderStatus(gameList);
    }

    /**
     * Adapter over the shared game list; it also collects the download buttons of the rows it
     * inflates so they can be released together.
     */
    private class UpdateAdapter extends BaseAdapter {
        private List<EvreFenGameDetailModel> models;
        private Matrix matrix = new Matrix();
        /**
         * The arrow drawn as-is for an expanded row; its 180-degree rotated copy is used for a
         * collapsed row.
         */
        private Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_arrow)).getBitmap();
        private Bitmap mReverseBitmap;
        private List<GameDownloadButton> downloadButtons;

        public UpdateAdapter() {
            matrix.setRotate(180);
            // Creates the rotated copy once in the constructor, so rows only switch between two
            // prepared bitmaps while scrolling.
            mReverseBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            downloadButtons = new ArrayList<>();
        }

        /**
         * Calls onFailure on each collected button; onDestroy and setModels use it to release
         * them.
         */
        public void releaseButtons() {
            if (downloadButtons != null && downloadButtons.size() > 0) {
                for (GameDownloadButton button : downloadButtons) {
                    button.onFailure();
                }
            }
        }

        /**
         * Stores the list reference, then releases and forgets the buttons collected for the
         * previous list before the new one is shown.
         */
        public void setModels(List<EvreFenGameDetailModel> models) {
            this.models = models;
            if (downloadButtons != null) {
                releaseButtons();
                downloadButtons.clear();
            }
        }

        @Override
        public int getCount() {
            // The count follows the current size of the shared list, so removals show after
            // notifyDataSetChanged.
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes when an earlier game is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a freshly inflated row builds a holder and adds its button to downloadButtons;
            // a recycled row reuses its holder, so each button is collected once.
            if (convertView == null) {
                convertView = View.inflate(getHostActivity(), R.layout.listview_item_game_update, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ColorSimpleDraweeView) convertView.findViewById(R.id.game_icon_image_view);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.game_name_text);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.game_comment_text);
                viewHolder.promotIcon = (ImageView) convertView.findViewById(R.id.promot_icon);
                viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
                viewHolder.downloadButton = (GameDownloadButton) convertView.findViewById(R.id.download_button);
                viewHolder.versionText = (TextView) convertView.findViewById(R.id.game_version_text);
                viewHolder.expandArea = convertView.findViewById(R.id.expand_area);
                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.game_description_text);
                convertView.setTag(viewHolder);
                downloadButtons.add(viewHolder.downloadButton);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every view is reset from this model on each call, because a recycled row still shows
            // the values of the game it last displayed.
            final EvreFenGameDetailModel model = models.get(position);

            if (model != null) {
                // Only promot values 1, 2 or 3 show the icon; any other value hides it.
                if (model.getPromot() == 1 || model.getPromot() == 2 || model.getPromot() == 3) {
                    viewHolder.promotIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.promotIcon.setVisibility(View.GONE);
                }
                // With no image URL the icon is cleared, so a recycled row does not keep another
                // game's icon.
                if (!TextUtils.isEmpty(model.getAbsImage())) {
                    viewHolder.iconView.loadImageWithPlaceholder(model.getAbsImage(), viewHolder.iconView, false);
                } else {
                    viewHolder.iconView.setImageURI((android.net.Uri) null);
                }
                // A null title is replaced with an empty string so a recycled row does not keep
                // another game's name.
                if (model.getAbstitle() != null) {
                    viewHolder.titleText.setText(model.getAbstitle());
                } else {
                    viewHolder.titleText.setText("");
                }
                // Starts each row with the rating bar hidden and the too-few-ratings text; any
                // parse error below leaves these defaults in place.
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.sizeText.setText("评分过少");
                if (model.getStat() != null && model.getStat().getScore() != null) {
                    try {
                        // The score is trimmed to two decimals before parsing, so the text shows
                        // the parsed float, for example "8.6".
                        String score = MiscUtils.trimToTwoDecimals(model
                                .getStat()
                                .getScore());
                        float scorefloat = Float.parseFloat(score);

                        // Only a positive score is shown; zero or a negative value falls through
                        // to the primScore check.
                        if (scorefloat > 0) {
                            viewHolder.ratingBar.setVisibility(View.VISIBLE);
                            // Halves the score for the rating bar: a score of 8.6 sets a rating of
                            // 4.3.
                            viewHolder.ratingBar.setRating(scorefloat / 10 * 5);
                            viewHolder.sizeText.setText(scorefloat + "");
                        } else {
                            // primScore is used only when the main score is not positive; if it is
                            // null, the defaults set above stay.
                            if (model.getStat().getPrimScore() != null) {
                                score = model.getStat()
                                        .getPrimScore();
                                try {
                                    scorefloat = Float
                                            .parseFloat(MiscUtils
                                                    .trimToTwoDecimals(score));

                                    // Same rule as the main score: a positive primScore of 7.0
                                    // sets a rating of 3.5, and zero or less restores the
                                    // defaults.
                                    if (scorefloat > 0) {
                                        viewHolder.ratingBar
                                                .setVisibility(View.VISIBLE);
                                        viewHolder.sizeText.setText(scorefloat
                                                + "");
                                        viewHolder.ratingBar
                                                .setRating(scorefloat / 10 * 5);
                                    } else {
                                        viewHolder.ratingBar
                                                .setVisibility(View.GONE);
                                        viewHolder.sizeText.setText("评分过少");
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

                // Fills the version placeholder of the string resource with the model's version
                // name.
                viewHolder.versionText.setText(String.format(getResources().getString(R.string.vesion_update_textmeta), model.getVersionName()));
                viewHolder.descriptionText.setText(model.getDescription());
                // Binds the button to this row's game and then calls onSuccess; the matching
                // onFailure calls come from releaseButtons.
                viewHolder.downloadButton.bind(model, null, null);
                viewHolder.downloadButton.onSuccess();

                // The expanded state is stored on the model, not on the view, so it survives
                // scrolling and recycling.
                if (model.isShowAll()) {
                    viewHolder.expandIcon.setImageBitmap(bitmap);
                    viewHolder.descriptionText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.expandIcon.setImageBitmap(mReverseBitmap);
                    viewHolder.descriptionText.setVisibility(View.GONE);
                }

                // A new listener is set on every bind so that the click toggles the model this row
                // shows now, not an earlier one.
                viewHolder.expandArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the stored state and redraws, which swaps the arrow bitmap and
                        // shows or hides the description.
                        boolean showAll = !model.isShowAll();
                        model.setShowAll(showAll);
                        notifyDataSetChanged();
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the game's detail page by absId.
                        GameDetailFragment.launchDetail(getHostActivity(), model.getAbsId());
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Puts a state layout inside the empty container, showing the empty message only when there
     * are no updates.
     */
    private void initStatusView(View view) {
        containerView = (ViewGroup) view.findViewById(R.id.root_empty_container);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(containerView, this);
        statusView.setMessageRes(R.string.empty_update_text);
        if (!CollectionUtils.isCollectionEmpty(gameList)) {
            // A non-empty list hides the state layout so the list is visible.
            statusView.setState(StateLayout.HIDE_STATE);
        } else {
            statusView.setState(StateLayout.SHOW_EMPTY);
        }
    }

    private void initViews(View view) {
        // The list comes first because it starts the order-status request that needs the adapter;
        // the bar and status view only read gameList.
        initListView(view);
        initDownloadBar(view);
        initStatusView(view);
    }

    private void promote(String url, String id) {
        // Builds the promotion parameters from the game's absId with default placement values and
        // sends them with the application context.
        PromoteParam param = new PromoteParam();
        param.setTargetId(id);
        param.setIn(PromoteParam.IN.APP);
        param.setPage(PromoteParam.PAGE.DEFAULT);
        param.setLastPage(PromoteParam.LASTPAGE.DEFAULT);

        PromotionHelper.promote(RunningEnvironment.getInstance().getApplicationContext(), param,
                null, null, true);
    }

    /**
     * Picks the largest unit the size reaches, using the binary thresholds above, and formats it
     * with two decimals.
     */
    public static String formatSize(long size) {
        // A negative size yields an empty string rather than a negative number.
        if (size < 0) {
            return "";
        }
        // Example: exactly 1,048,576 bytes is not a GB and reaches the MB threshold, so it shows
        // "1.00 MB".
        if (size >= GB_UNIT) {
            return formatGb(size);
        } else if (size >= MB_UNIT) {
            return formatMb(size);
        } else {
            return formatKb(size);
        }
    }

    private void requestStoragePermission() {
        // With nothing to update, neither the permission request nor any download is started.
        if (CollectionUtils.isCollectionEmpty(gameList)) {
            return;
        }
        Request request = AndPermission.with(getHostActivity());
        // Request code 0 is also passed to the settings dialog built in onFailed.
        request.requestCode(0);
        request.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Checks again that the granted permissions are actually held before any download
                // starts.
                if (AndPermission.hasPermission(getHostActivity(), grantPermissions)) {
                    // Off Wi-Fi the user has to agree to mobile data first, unless DownloadManager
                    // already allows it.
                    if (!MiscUtils.isWifiConnected(RunningEnvironment.getInstance().getApplicationContext())) {
                        if (!DownloadManager.getInstance().isAllowDownload()) {
                            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                            // Confirmation dialog: cancel dismisses only, while continue allows
                            // mobile downloads and starts downloadAll.
                            builder.setTitle("正在使用非WiFi网络，下载将产生流量费用");
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Sets the shared allow flag first, so later update-all taps
                                    // skip this dialog and take the toast branch while it stays
                                    // set.
                                    DownloadManager.getInstance().setAllowDownload(true);
                                    // downloadAll runs off the UI thread; it switches back to the
                                    // UI thread itself to disable the button.
                                    RunningEnvironment.getInstance().runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadAll(gameList);
                                        }
                                    });
                                }
                            });
                            final CustomAlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // Mobile data is already allowed, so the user is only told by a toast
                            // and the download starts at once.
                            Toast.makeText(getHostActivity(), "即将使用流量下载该应用！", Toast.LENGTH_SHORT).show();
                            RunningEnvironment.getInstance().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    downloadAll(gameList);
                                }
                            });
                        }
                    } else {
                        // On Wi-Fi no prompt is shown and the download starts directly.
                        RunningEnvironment.getInstance().runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                downloadAll(gameList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // When storage access is denied, a dialog offers to open the system settings; the
                // setting action is either executed or cancelled by the two buttons.
                SettingService settingAction = AndPermission.defineSettingDialog(getHostActivity(), 0);
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
                builder.setTitle("没有相关权限");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingAction.execute();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingAction.cancel();
                        dialog.dismiss();
                    }
                });
                final CustomAlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Asks for the storage permission group and starts the request; the answer arrives through
        // the callback set above.
        request.permission(Permission.STORAGE);
        request.start();
    }

    /**
     * Queues downloads for all given games: the first game's address request runs first, and only
     * its callback, on success or failure, starts the requests for the others.
     */
    private void downloadAll(List<EvreFenGameDetailModel> models) {
        if (CollectionUtils.isCollectionEmpty(models)) {
            return;
        }
        // Splits the list into the first game and a copy of the rest. Example: [A, B, C] gives
        // first A and rest [B, C]; a single game leaves the rest empty.
        final EvreFenGameDetailModel firstModel = models.get(0);
        final List<EvreFenGameDetailModel> leftModels = new ArrayList<>();
        if (!CollectionUtils.isCollectionEmpty(models)) {
            if (models.size() > 1) {
                for (int i = 1; i < models.size(); i++) {
                    leftModels.add(models.get(i));
                }
            }
        }
        // This method runs on a background thread, so the button is disabled through the UI thread
        // to prevent a second start.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadAllButton.setEnabled(false);
                downloadAllButton.setBackgroundColor(Color.parseColor("#841A1A1A"));
            }
        });

        if (firstModel != null) {
            // Reports the promotion for the game before its download address is fetched.
            promote(firstModel.getBuyAddress(), firstModel.getAbsId());
            // Fetches the real download addresses for the first game; the reply lists the APK and
            // any expansion files.
            PromotionHelper.fetchDownloadAddress(null, firstModel, new PromotionHelper
                    .DownloadAddressCallback() {
                @Override
                public void onSuccess(GameDownloadResponse response, RequestModel model) {
                    if (response != null) {
                        // Collects the expansion files to be downloaded with this game's APK
                        // record.
                        List<ExpansionFileInfo> infos = new ArrayList<>();
                        DownloadRecord2 record = null;
                        List<GameDownloadObject> downloadInfo = response.getDownloadInfo();
                        if (downloadInfo != null && downloadInfo.size() > 0) {
                            for (GameDownloadObject object : downloadInfo) {
                                // An "apk" entry gives the main download record using that entry's
                                // address; if several "apk" entries arrive, the last one is kept.
                                if (object.getType().equals("apk")) {
                                    DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                    builder.downloadUrl(object.getBuyAddress());
                                    builder.fileName(response.getAbstitle() + ".apk");
                                    builder.buyAddress(response.getBuyAddress());
                                    builder.identifier(response.getIdentifier());
                                    builder.trackKey(response.getTrackKey());
                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                            .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                            .getPath());
                                    builder.absId(response.getAbsId());
                                    builder.userGuid(UserManager.getInstance().getCurrentGuid());
                                    record = builder.build();
                                } else if (object.getType().equals("main")) {
                                    String name = ExpansionFileInfo.mainObbFileName(object.getVersionCode(), response.getIdentifier());
                                    ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                    builder.downloadUrl(object.getBuyAddress());
                                    builder.fileName(name);
                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                    ExpansionFileInfo info = builder.build();
                                    infos.add(info);
                                } else if (object.getType().equals("patch")) {
                                    String name = ExpansionFileInfo.patchObbFileName(object.getVersionCode(), response.getIdentifier());
                                    ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                    builder.downloadUrl(object.getBuyAddress());
                                    builder.fileName(name);
                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                    ExpansionFileInfo info = builder.build();
                                    infos.add(info);
                                }
                            }
                            // With no "apk" entry in the reply, the APK record falls back to the
                            // response's own buy address as its URL.
                            if (record == null) {
                                DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                bb.downloadUrl(response.getBuyAddress());
                                bb.fileName(response.getAbstitle() + ".apk");
                                bb.buyAddress(response.getBuyAddress());
                                bb.identifier(response.getIdentifier());
                                bb.trackKey(response.getTrackKey());
                                bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                        .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                        .getPath());
                                bb.absId(response.getAbsId());
                                bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                record = bb.build();
                            }
                        } else {
                            // An empty or missing download list also falls back to the response's
                            // buy address, with no expansion files.
                            DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                            bb.downloadUrl(response.getBuyAddress());
                            bb.fileName(response.getAbstitle() + ".apk");
                            bb.buyAddress(response.getBuyAddress());
                            bb.identifier(response.getIdentifier());
                            bb.trackKey(response.getTrackKey());
                            bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                    .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                    .getPath());
                            bb.absId(response.getAbsId());
                            bb.userGuid(UserManager.getInstance().getCurrentGuid());
                            record = bb.build();
                        }
                        // Hands the APK record, its expansion files and the model to
                        // DownloadManager as one task.
                        DownloadManager.getInstance().addTaskWithRequests(record, infos, firstModel);

                        // Starts the address requests for the remaining games only now, once the
                        // first game is queued; they run concurrently and each queues itself.
                        if (!CollectionUtils.isCollectionEmpty(leftModels)) {
                            for (int i = 0; i < leftModels.size(); i++) {
                                final EvreFenGameDetailModel lm = leftModels.get(i);
                                promote(lm.getBuyAddress(), lm.getAbsId());
                                PromotionHelper.fetchDownloadAddress(null, lm, new PromotionHelper.DownloadAddressCallback() {
                                    @Override
                                    public void onSuccess(GameDownloadResponse response, RequestModel model) {
                                        if (response != null) {
                                            List<ExpansionFileInfo> infos = new ArrayList<>();
                                            DownloadRecord2 record = null;
                                            List<GameDownloadObject> downloadInfo = response.getDownloadInfo();
                                            if (downloadInfo != null && downloadInfo.size() > 0) {
                                                for (GameDownloadObject object : downloadInfo) {
                                                    // Same entry handling as for the first game: "apk"
                                                    // gives the record, "main" and "patch" give
                                                    // expansion files.
                                                    if (object.getType().equals("apk")) {
                                                        DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                                        builder.downloadUrl(object.getBuyAddress());
                                                        builder.fileName(response.getAbstitle() + ".apk");
                                                        builder.buyAddress(response.getBuyAddress());
                                                        builder.identifier(response.getIdentifier());
                                                        builder.trackKey(response.getTrackKey());
                                                        builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                                .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                                .getPath());
                                                        builder.absId(response.getAbsId());
                                                        builder.userGuid(UserManager.getInstance().getCurrentGuid());
                                                        record = builder.build();
                                                    } else if (object.getType().equals("main")) {
                                                        String name = ExpansionFileInfo.mainObbFileName(object.getVersionCode(), response.getIdentifier());
                                                        ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                                        builder.downloadUrl(object.getBuyAddress());
                                                        builder.fileName(name);
                                                        builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                                        ExpansionFileInfo info = builder.build();
                                                        infos.add(info);
                                                    } else if (object.getType().equals("patch")) {
                                                        String name = ExpansionFileInfo.patchObbFileName(object.getVersionCode(), response.getIdentifier());
                                                        ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                                        builder.downloadUrl(object.getBuyAddress());
                                                        builder.fileName(name);
                                                        builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                                        ExpansionFileInfo info = builder.build();
                                                        infos.add(info);
                                                    }
                                                }
                                                // No "apk" entry: the record uses the response's buy
                                                // address.
                                                if (record == null) {
                                                    DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                                    bb.downloadUrl(response.getBuyAddress());
                                                    bb.fileName(response.getAbstitle() + ".apk");
                                                    bb.buyAddress(response.getBuyAddress());
                                                    bb.identifier(response.getIdentifier());
                                                    bb.trackKey(response.getTrackKey());
                                                    bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                            .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                            .getPath());
                                                    bb.absId(response.getAbsId());
                                                    bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                                    record = bb.build();
                                                }
                                            } else {
                                                DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                                bb.downloadUrl(response.getBuyAddress());
                                                bb.fileName(response.getAbstitle() + ".apk");
                                                bb.buyAddress(response.getBuyAddress());
                                                bb.identifier(response.getIdentifier());
                                                bb.trackKey(response.getTrackKey());
                                                bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                        .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                        .getPath());
                                                bb.absId(response.getAbsId());
                                                bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                                record = bb.build();
                                            }
                                            // Queues this remaining game with its own expansion
                                            // files.
                                            DownloadManager.getInstance().addTaskWithRequests(record, infos, lm);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message, RequestModel model) {
                                        // If the address request fails, the record is rebuilt from
                                        // the game model carried by the request and queued without
                                        // expansion files or a track key.
                                        EvreFenGameDetailModel child = null;
                                        if (model != null && model instanceof GameDownloadAddressRequestModel) {
                                            child = ((GameDownloadAddressRequestModel) model).getGameModel();
                                        }
                                        // When the request model is not the game address type,
                                        // nothing is queued for this game.
                                        if (child != null) {
                                            DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                            bb.downloadUrl(child.getBuyAddress());
                                            bb.fileName(child.getAbstitle() + ".apk");
                                            bb.buyAddress(child.getBuyAddress());
                                            bb.identifier(child.getIdentifier());
                                            bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                    .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                    .getPath());
                                            bb.absId(child.getAbsId());
                                            bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                            DownloadRecord2 record = bb.build();
                                            DownloadManager.getInstance().addTaskWithRequests(record, null, lm);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message, RequestModel model) {
                    // The first game's request failed; it is queued from its own model using its
                    // buy address as the URL, without expansion files.
                    EvreFenGameDetailModel child = null;
                    if (model != null && model instanceof GameDownloadAddressRequestModel) {
                        child = ((GameDownloadAddressRequestModel) model).getGameModel();
                    }
                    if (child != null) {
                        DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                        bb.downloadUrl(child.getBuyAddress());
                        bb.fileName(child.getAbstitle() + ".apk");
                        bb.buyAddress(child.getBuyAddress());
                        bb.identifier(child.getIdentifier());
                        bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                .getPath());
                        bb.absId(child.getAbsId());
                        bb.userGuid(UserManager.getInstance().getCurrentGuid());
                        DownloadRecord2 record = bb.build();
                        DownloadManager.getInstance().addTaskWithRequests(record, null, firstModel);
                    }
                    // The remaining games are still requested after the first one fails, using the
                    // same success and failure handling as above.
                    if (!CollectionUtils.isCollectionEmpty(leftModels)) {
                        for (int i = 0; i < leftModels.size(); i++) {
                            final EvreFenGameDetailModel lm = leftModels.get(i);
                            promote(lm.getBuyAddress(), lm.getAbsId());
                            PromotionHelper.fetchDownloadAddress(null, lm, new PromotionHelper.DownloadAddressCallback() {
                                @Override
                                public void onSuccess(GameDownloadResponse response, RequestModel model) {
                                    if (response != null) {
                                        List<ExpansionFileInfo> infos = new ArrayList<>();
                                        DownloadRecord2 record = null;
                                        List<GameDownloadObject> downloadInfo = response.getDownloadInfo();
                                        if (downloadInfo != null && downloadInfo.size() > 0) {
                                            for (GameDownloadObject object : downloadInfo) {
                                                if (object.getType().equals("apk")) {
                                                    DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                                    builder.downloadUrl(object.getBuyAddress());
                                                    builder.fileName(response.getAbstitle() + ".apk");
                                                    builder.buyAddress(response.getBuyAddress());
                                                    builder.identifier(response.getIdentifier());
                                                    builder.trackKey(response.getTrackKey());
                                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                            .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                            .getPath());
                                                    builder.absId(response.getAbsId());
                                                    builder.userGuid(UserManager.getInstance().getCurrentGuid());
                                                    record = builder.build();
                                                } else if (object.getType().equals("main")) {
                                                    String name = ExpansionFileInfo.mainObbFileName(object.getVersionCode(), response.getIdentifier());
                                                    ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                                    builder.downloadUrl(object.getBuyAddress());
                                                    builder.fileName(name);
                                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                                    ExpansionFileInfo info = builder.build();
                                                    infos.add(info);
                                                } else if (object.getType().equals("patch")) {
                                                    String name = ExpansionFileInfo.patchObbFileName(object.getVersionCode(), response.getIdentifier());
                                                    ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                                                    builder.downloadUrl(object.getBuyAddress());
                                                    builder.fileName(name);
                                                    builder.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment.getInstance().getApplicationContext(), "/DownLoadFile/Apk").getPath());
                                                    ExpansionFileInfo info = builder.build();
                                                    infos.add(info);
                                                }
                                            }
                                            // No "apk" entry in this reply: the record falls back
                                            // to the response's buy address.
                                            if (record == null) {
                                                DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                                bb.downloadUrl(response.getBuyAddress());
                                                bb.fileName(response.getAbstitle() + ".apk");
                                                bb.buyAddress(response.getBuyAddress());
                                                bb.identifier(response.getIdentifier());
                                                bb.trackKey(response.getTrackKey());
                                                bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                        .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                        .getPath());
                                                bb.absId(response.getAbsId());
                                                bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                                record = bb.build();
                                            }
                                        } else {
                                            DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                            bb.downloadUrl(response.getBuyAddress());
                                            bb.fileName(response.getAbstitle() + ".apk");
                                            bb.buyAddress(response.getBuyAddress());
                                            bb.identifier(response.getIdentifier());
                                            bb.trackKey(response.getTrackKey());
                                            bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                    .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                    .getPath());
                                            bb.absId(response.getAbsId());
                                            bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                            record = bb.build();
                                        }
                                        // Queues this remaining game with any expansion files
                                        // found in its reply.
                                        DownloadManager.getInstance().addTaskWithRequests(record, infos, lm);
                                    }
                                }

                                @Override
                                public void onFailure(String message, RequestModel model) {
                                    // Fallback for a failed request on a remaining game, built
                                    // from the model carried by the request.
                                    EvreFenGameDetailModel child = null;
                                    if (model != null && model instanceof GameDownloadAddressRequestModel) {
                                        child = ((GameDownloadAddressRequestModel) model).getGameModel();
                                    }
                                    if (child != null) {
                                        DownloadRecord2.DownloadRecordBuilder bb = DownloadRecord2.builder();
                                        bb.downloadUrl(child.getBuyAddress());
                                        bb.fileName(child.getAbstitle() + ".apk");
                                        bb.buyAddress(child.getBuyAddress());
                                        bb.identifier(child.getIdentifier());
                                        bb.saveDir(DownloadFileUtils.getDownloadDirectory(RunningEnvironment
                                                .getInstance().getApplicationContext(), "/DownLoadFile/Apk")
                                                .getPath());
                                        bb.absId(child.getAbsId());
                                        bb.userGuid(UserManager.getInstance().getCurrentGuid());
                                        DownloadRecord2 record = bb.build();
                                        DownloadManager.getInstance().addTaskWithRequests(record, null, lm);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Recomputes the bar text after the list changes; an empty list hides the bar instead.
     */
    private void updateTotalSize(List<EvreFenGameDetailModel> models) {
        if (CollectionUtils.isCollectionEmpty(models)) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        // A local sum; the totalSize field keeps the value from loadUpdateList and only the text
        // changes. Example: remaining games of 100 MB and 50 MB show "150.00 MB".
        long totalSize = 0;
        for (EvreFenGameDetailModel m : models) {
            if (m != null) {
                totalSize += m.getTotalSize();
                // Registers the listener again for each remaining game's identifier.
                DownloadInstallManager.getInstance().addListener(m.getIdentifier(), this);
            }
        }
        totalSizeText.setText(String.format(getResources().getString(R.string.update_all_textmeta), formatSize(totalSize)));
    }

    @Override
    public void onClick(View v) {
        // The update-all button leads into the permission check; the back button closes the screen
        // with the slide animation.
        switch (v.getId()) {
            case R.id.back_button:
                finishWithAnimation();
                break;
            case R.id.update_all_button:
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the list before any view exists, so the view setup in onCreateView finds gameList
        // and totalSize filled.
        loadUpdateList();
        // Clears the stored update-dot flag once this screen is opened.
        PreferenceUtils.putValue(getHostActivity(), "update_dot_show", "update_dot_show", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation registers on EventBus, whether the view is kept or freshly
        // inflated, and onDestroyView unregisters.
        if (!detachOldView()) {
            EventBus.getDefault().register(this);
            return contentView;
        }
        // Only a fresh inflation runs initViews; a kept view is returned with its adapter, bar and
        // status view as they were.
        contentView = inflater.inflate(R.layout.activity_game_update_layout, container, false);
        initViews(contentView);
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download buttons still held by the adapter, and the package listeners.
        adapter.releaseButtons();
        for (String pkgName : listenedPackages) {
            DownloadInstallManager.getInstance().removeListener(pkgName, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call made on every onCreateView, so each registration has one
        // unregister.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be refreshed directly in the reply handler
     * chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        // After a payment the purchase flags are fetched again for the whole list, only once the
        // adapter exists.
        if (gameList != null && !gameList.isEmpty() && adapter != null) {
            loadOrderStatus(gameList);
        }
    }

    @Override
    public void onUserAdded(String userGuid, PlatformType loginType, UserItem userItem) {
        // A login can change reserve and purchase state, so the flags are fetched again for the
        // new account.
        if (gameList != null && !gameList.isEmpty() && adapter != null) {
            loadOrderStatus(gameList);
        }
    }

    @Override
    public void onUserRemoved(final UserItem user) {
        // After a logout the flags are fetched again so the rows stop showing the removed
        // account's state.
        if (gameList != null && !gameList.isEmpty() && adapter != null) {
            loadOrderStatus(gameList);
        }
    }

    /**
     * Removing a package leaves the update list unchanged.
     */
    @Override
    public void onPackageRemoved(String pkgName) {

    }

    @Override
    public void onPackageAdded(String pkgName) {
        // 需要判断版本信息
        if (!isActive()) {
            return;
        }
        EvreFenGameDetailModel target = null;
        // Finds the first game whose identifier equals the installed package name; an unknown
        // package ends here.
        for (EvreFenGameDetailModel model : gameList) {
            if (pkgName.equals(model.getIdentifier())) {
                target = model;
                break;
            }
        }
        if (target == null) {
            return;
        }
        // 读取已安装的版本号
        PackageManager pm = getContext().getPackageManager();
        // If the package lookup throws, version stays 0, so the game is removed only when its
        // server version code is 0 or less.
        int version = 0;
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            if (info != null) {
                // Example: server versionCode 120 and installed 118 keeps the row; installed 120
                // or higher removes it.
                version = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 已安装的版本不低于服务器的版本，从列表中删除
        if (version >= target.getVersionCode()) {
            gameList.remove(target);
            adapter.notifyDataSetChanged();
            // Removing the last game switches the state layout to the empty message.
            if (CollectionUtils.isCollectionEmpty(gameList)) {
                statusView.setState(StateLayout.SHOW_EMPTY);
            }
            // Hides the bar when the list is now empty, otherwise recomputes the total size text.
            updateTotalSize(gameList);
        }
    }

    @Override
    public void onPackageReplaced(String pkgName) {
        if (!isActive()) {
            return;
        }
        // Same lookup as onPackageAdded: the first game with a matching identifier.
        EvreFenGameDetailModel target = null;
        for (EvreFenGameDetailModel model : gameList) {
            if (pkgName.equals(model.getIdentifier())) {
                target = model;
                break;
            }
        }
        if (target == null) {
            return;
        }
        // Unlike onPackageAdded, a replaced package is removed without comparing versions.
        gameList.remove(target);
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isCollectionEmpty(gameList)) {
            statusView.setState(StateLayout.SHOW_EMPTY);
        }
        // Keeps the bottom bar in step with the shortened list.
        updateTotalSize(gameList);
    }
}
