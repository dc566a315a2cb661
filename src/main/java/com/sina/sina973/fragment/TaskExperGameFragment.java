/*
 * Runs a reward-task screen. The presenter loads game tasks, and showData flattens them into
 * parent and child rows of one adapter, below an inflated header that holds a banner image. A
 * screenshot upload runs as a chain of calls: a row click stores the child and row in pendingChild
 * and pendingPosition, then storage permission is requested, the photo picker returns on request
 * code 1105, the images are compressed on a worker thread, and ResultHandler passes the result on
 * message 1106 to the presenter. After each load, a separate request refreshes each game's
 * reserved and purchased flags. The bottom ad slot shows an in-house image received over EventBus,
 * or else an SDK banner.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.ImageBrowseActivity;
import com.sina.sina973.activity.SelectPhotoActivity;
import com.sina.sina973.adapter.RewardTaskAdapter;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.ExperGameDataEntity;
import com.sina.sina973.returnmodel.ExperGameItemEntity;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.RewardTaskChild;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import app.game.order.GameOrderRequests;
import app.presenter.BasePresenter;
import app.presenter.upload.RewardUploadPresenter;
import ui.popup.PopupPositionHelper;
import app.view.ItemListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for RewardUploadPresenter. The presenter reports back through showData,
 * showError, showLoading and the other callbacks, and user actions go back to it through
 * loadTasks, loadContentDetail and uploadImages.
 */
public class TaskExperGameFragment extends MvpFragment implements ItemListView, BaseQuickAdapter.OnItemChildClickListener,EvrefenImgView.AdClickListener {

    /**
     * Wrapper for the in-house bottom ad. onMZAdRequestSuccess makes it visible, and loadBottomAd
     * hides it when the SDK banner is used.
     */
    @BindView(R.id.vg_ad)
    View vg_ad;

    @BindView(R.id.img_ad)
    EvrefenAdView img_ad;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.title_content)
    TextView title_content;

    @BindView(R.id.title_left_layout)
    ViewGroup title_left_layout;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smart_refresh;

    /**
     * Holds the SDK BannerView; the banner listener sets its visibility from each load result.
     */
    @BindView(R.id.bannerContainer)
    ViewGroup bannerContainer;
    /**
     * Container that the StateLayout attaches to for its loading, empty and retry overlays.
     */
    @BindView(R.id.frame_loading)
    FrameLayout frame_loading;
    private StateLayout loadingView;
    /**
     * Built once by loadBannerAd and reused after that; onDestroyView destroys it and sets it to
     * null, so the next view gets a new banner.
     */
    BannerView bannerView;

    Unbinder unbinder;
    /**
     * Read once, when the fragment object is built; loadBottomAd checks it for null before use.
     */
    TencentAdConfig tencentAdConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
    /**
     * Parent tasks from the last non-empty load; they are flattened into rewardItems for display.
     */
    private List<ExperGameItemEntity> experGames = new ArrayList<>();
    /**
     * The same list object goes to the RewardTaskAdapter constructor and to flattenToList as its
     * target, so notifyDataSetChanged redraws from what flattenToList wrote.
     */
    private List<BaseModel> rewardItems = new ArrayList<>();
    private RewardTaskAdapter rewardAdapter;
    /**
     * Header banner from the latest data. It is kept so that the layout listener can size it when
     * data arrives before the header is measured.
     */
    private AdItem adModel;
    /**
     * False until the header image's first layout pass; until then imageWidth stays 0 and showData
     * leaves sizing to the layout listener.
     */
    private boolean layoutReady;
    private EvrefenImgView imageView;
    private LinearLayout emptyLayout;
    /**
     * Vertical padding and inner width (width minus left and right padding) of the header image,
     * both captured in the global layout callback.
     */
    private int imagePaddingVertical;
    private int imageWidth;
    /**
     * Created in onCreate. It carries compressed images from the worker thread back to the thread
     * that created it.
     */
    private ResultHandler handler;
    /**
     * Upload folder under the external cache dir. It stays null when no such dir exists, and then
     * neither gif copies nor JPEG files are produced.
     */
    private String uploadDir;
    /**
     * Child whose screenshots are being uploaded. Cancelling the picker, or either button of the
     * settings dialog, sets it back to null and pendingPosition to -1.
     */
    private RewardTaskChild pendingChild;
    private int pendingPosition;
    private View headerView;


    /**
     * Gathers the game of each parent row, asks the server for their state by absId, writes the
     * reserved and purchased flags back onto those same game objects and redraws. Returns early
     * when there is no adapter, no data or no game, so an empty id list is never sent.
     */
    private void refreshOrderStatus() {
        if (rewardAdapter == null || rewardAdapter.getData() == null) {
            return;
        }
        List<BaseModel> data = rewardAdapter.getData();
        final List<EvreFenGameDetailModel> games = new ArrayList<>();
        for (BaseModel baseModel : data) {
            if (baseModel instanceof ExperGameItemEntity) {
                ExperGameItemEntity item = (ExperGameItemEntity) baseModel;
                if (item.getGame() != null) {
                    games.add(item.getGame());
                }
            }
        }
        if (games.isEmpty()) {
            return;
        }
        // The ids follow the order of games, but the reply is matched by absId rather than by
        // position, so entries in another order or missing entries still land on the right game.
        final List<String> absIdList = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            absIdList.add(games.get(i).getAbsId());
        }
        GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
            @Override
            public void onSuccess(final TaskModel taskModel) {
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                List<CheckOrderGameDetailModel> list = returnModel == null ? null : returnModel.getList();
                if (list != null) {
                    // For each game, the first reply entry with an equal absId wins; games absent
                    // from the reply keep their old flags. With 3 games and 4 entries this makes
                    // at most 12 comparisons.
                    for (int i = 0; i < games.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (games.get(i).getAbsId().equals(list.get(j).getAbsId())) {
                                games.get(i).setOrdered(list.get(j).isReserved());
                                games.get(i).setBuy(list.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    // Redraws only when the reply had a list; a null model or null list leaves the
                    // rows unchanged.
                    rewardAdapter.notifyDataSetChanged();
                }
            }
        }, true);
    }

    /**
     * 压缩待上传的图片：gif 图片直接复制，其余图片重新按 JPEG 质量压缩
     */
    private List<ImageModel> compressImages(List<ImageModel> picsList) {
        // Runs on the worker thread. Each kept ImageModel has its bigImage rewritten to the new
        // file and is added as the same object, so the caller's objects change too. An image that
        // fails to copy or to compress is left out, so the result can be shorter than the input.
        List<ImageModel> compressPicList = new ArrayList<>();
        for (int i = 0; i < picsList.size(); i++) {
            Log.e("img number:", i + "");
            String path = picsList.get(i).getBigImage().replace("file://", "");

            File file = new File(path);
            String orignalImgName = file.getName();
            Log.d("FPF", "compress2   orignalImgName: " + orignalImgName);

            // With no dot in the name, lastIndexOf gives -1 and the whole name becomes the type.
            // The match ignores case, so "GIF" is also uploaded as it is.
            String fileType = orignalImgName.substring(orignalImgName.lastIndexOf(".") + 1);

            // A gif is copied into uploadDir as <millis>_<index>.<ext>, for example <millis>_2.gif
            // at index 2. When uploadDir is null, or the copy throws, the gif is dropped from the
            // result.
            if (fileType.equalsIgnoreCase("gif")) {
                //gif图片不压缩，直接上传，否则将变成静态图
                if (uploadDir != null) {
                    File copyPath = new File(uploadDir);
                    if (!copyPath.exists()) {
                        // mkdir creates only the last level; its parent is the external cache dir
                        // that onCreate built uploadDir from.
                        copyPath.mkdir();
                    }
                    try {
                        // Adding the index keeps names apart when several gifs are copied within
                        // the same millisecond.
                        String picPath = uploadDir + File.separator + System.currentTimeMillis() + "_" + i + "." + fileType;
                        ImageFileUtils.copyFile(file, picPath);
                        picsList.get(i).setBigImage("file://" + picPath);
                        compressPicList.add(picsList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The limit 4000000L is passed to BitmapUtils.decodeBitmap. A null bitmap drops
                // the image without any message.
                Bitmap bitmap = BitmapUtils.decodeBitmap(path, 4000000L);
                if (bitmap != null) {
                    String filePath = saveCompressedBitmap(bitmap, orignalImgName, fileType);
                    if (filePath != null) {
                        picsList.get(i).setBigImage("file://" + filePath);
                        compressPicList.add(picsList.get(i));
                    }
                    // The bitmap is freed right after saving, whether or not saveCompressedBitmap
                    // returned a path.
                    bitmap.recycle();
                }
            }
        }
        return compressPicList;
    }

    /**
     * Works on the object returned by MapParser.deepCopy(pendingChild) and not on pendingChild
     * itself. It attaches the picked images and the row position, compresses on a new thread, and
     * posts message 1106 with that object. Any exception while preparing is caught and printed,
     * and no thread is started.
     */
    private void uploadCompressedImages(final List<ImageModel> resultImgList) {
        try {


            final RewardTaskChild taskChild = MapParser.deepCopy(pendingChild);
            taskChild.setCompressList(resultImgList);
            taskChild.setPosition(pendingPosition);


            // 在后台线程压缩图片，完成后交给主线程提交
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // pendingChild is read again on the worker; if it has been cleared by then,
                    // nothing is compressed or posted.
                    if (pendingChild != null) {
                        taskChild.setCompressList(compressImages(taskChild.getCompressList()));
                        // 1106 is the code ResultHandler switches on. Posting through the handler
                        // moves the presenter call off the worker thread and onto the handler's
                        // thread.
                        handler.sendMessage(handler.obtainMessage(1106, taskChild));
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the view height so the banner keeps its aspect ratio at the given inner width, then
     * binds it. Returns without change when the width is 0 (not yet measured), the ad has no image
     * URL, or the width or height string is zero or not an integer.
     */
    private void resizeAdView(EvrefenImgView mImgView, AdItem item, int imageWidth, int paddingVertical) {
        if(imageWidth==0){
            return;
        }
        if (mImgView != null && item != null && item.getAdImage() != null && !TextUtils.isEmpty(item.getAdImage().getUrl())) {
            int imgWidth;
            int imgHeight;
            try {
                imgWidth = Integer.valueOf(item.getAdImage().getWidth());
                imgHeight = Integer.valueOf(item.getAdImage().getHeight());
                if (imgWidth == 0 || imgHeight == 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Example: inner width 1000, image 750x300, padding 20 gives 1000*300/750+20 = 420.
            // Multiplying before dividing matters in int math, since 300/750 alone is 0.
            int viewHeight = imageWidth * imgHeight / imgWidth + paddingVertical;

            // The cast requires the image's parent in the header layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgView.getLayoutParams();
            layoutParams.height = viewHeight;
            mImgView.setLayoutParams(layoutParams);
            mImgView.bindAd(item);
        }
    }

    /**
     * Builds the SDK banner only on the first call and adds it to bannerContainer once. Later
     * calls return the same view, so loadAD can run again without adding a second child.
     */
    private BannerView loadBannerAd(String appId, String tencentAdId) {
        if (bannerView != null)
            return bannerView;
        bannerView = new BannerView(getHostActivity(), ADSize.BANNER, appId, tencentAdId);

        bannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Each load result sets the container's visibility: no ad hides it, and a received
                // ad shows it.
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADReceiv() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
        bannerContainer.addView(bannerView);
        return bannerView;
    }

    /**
     * Starts the picker from the host activity with request code 1105. It passes uploadCount as
     * maxImgNum and sets fixed_img_num. This fragment's onActivityResult sees the result only if
     * the activity passes it on. A count of 0 or less starts nothing.
     */
    private void openPhotoSelector(int uploadCount) {
        if (uploadCount > 0) {
            Intent intent = new Intent(getHostActivity(), SelectPhotoActivity.class);
            intent.putExtra("photo_selected_image_type", 1);
            intent.putExtra("maxImgNum", uploadCount);
            intent.putExtra("fixed_img_num", true);
            getHostActivity().startActivityForResult(intent, 1105);
        }
    }

    /**
     * Inflates the header without a parent, keeps its empty area and ad image, and waits for the
     * first layout pass to measure the image.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_exper_game_header, null);
        emptyLayout = headerView.findViewById(R.id.empty_area);
        imageView = headerView.findViewById(R.id.img_ad);
        imageView.setClickListener(this);
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so measuring happens a single time and later
                // layouts don't resize the view again.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutReady = true;
                int width = imageView.getWidth();
                imagePaddingVertical = imageView.getPaddingTop() + imageView.getPaddingBottom();
                imageWidth = width - imageView.getPaddingLeft() - imageView.getPaddingRight();
                // Covers data that arrived before layout. resizeAdView returns at once if adModel
                // is still null.
                resizeAdView(imageView, adModel, imageWidth, imagePaddingVertical);
            }
        });
    }

    /**
     * The retry click calls loadTasks(true), the same call that pull-to-refresh makes; the first
     * state shown is loading.
     */
    private void initLoadingView() {
        loadingView = new StateLayout(getHostActivity());
        loadingView.attachTo(frame_loading, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RewardUploadPresenter) presenter).loadTasks(true);
            }
        });
        // Touches smart_refresh as well, so this must run after ButterKnife has bound the views.
        showLoadingState();
    }

    /**
     * Pull-to-refresh only: load-more and auto load-more are both off.
     */
    private void initRecyclerView() {
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshlayout) {
                ((RewardUploadPresenter) presenter).loadTasks(true);
            }
        });
        smart_refresh.setEnableAutoLoadMore(false);
        smart_refresh.setEnableRefresh(true);
        smart_refresh.setReboundInterpolator(new AccelerateDecelerateInterpolator());
        smart_refresh.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recycler_view.setLayoutManager(layoutManager);
        rewardAdapter = new RewardTaskAdapter(rewardItems);
        // headerView must already exist here, which is why onViewCreated calls initHeaderView
        // before this method.
        rewardAdapter.addHeaderView(headerView);
        recycler_view.setAdapter(rewardAdapter);
        rewardAdapter.setOnItemChildClickListener(this);
    }

    private void initTitle() {
        // A left padding of 10dp, converted to pixels for the screen density.
        title_left_layout.setPadding(DisplayUtils.dpToPx(getHostActivity().getApplicationContext(), 10.0F), 0, 0, 0);
        title_content.setText("做游戏任务领报酬");
    }

    /**
     * Uses the SDK banner only when both the media id and the bottom slot id are set; loading it
     * also hides the in-house ad wrapper.
     */
    private void loadBottomAd() {
        if (tencentAdConfig != null && (!TextUtils.isEmpty(tencentAdConfig.getExperGameAdBottomId()) && !TextUtils.isEmpty(tencentAdConfig.getAppMediaId()))) {
            BannerView bannerView = loadBannerAd(tencentAdConfig.getAppMediaId(), tencentAdConfig.getExperGameAdBottomId());
            bannerView.loadAD();
            vg_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback for the bottom slot, called on a block event or when an in-house ad arrives without
     * an image.
     */
    private void reloadAd() {
        loadBottomAd();
    }

    public static TaskExperGameFragment newInstance() {
        return new TaskExperGameFragment();
    }

    /**
     * Shown only after storage has been denied for good. Either button ends the pending upload by
     * clearing pendingChild and setting pendingPosition to -1; the positive one also opens the
     * settings screen through the SettingService.
     */
    private void showPermissionDeniedDialog() {
        final SettingService requestExecutor = AndPermission.defineSettingDialog(getHostActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestExecutor.execute();
                dialog.dismiss();
                pendingChild = null;
                pendingPosition = -1;
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestExecutor.cancel();
                dialog.dismiss();
                pendingChild = null;
                pendingPosition = -1;
            }
        });
        builder.create().show();
    }

    /**
     * Encodes as JPEG, lowering quality by 10 from 100 until the bytes are at most 200,000 or the
     * quality reaches 0, then writes them to uploadDir/<millis>.jpg. For example, 350,000 bytes at
     * 100 and 180,000 at 90 stop at 90 after one retry. At quality 0 the loop ends even if the
     * data is still over the limit. Returns null when storage isn't mounted, uploadDir is null, or
     * any step throws.
     */
    private String saveCompressedBitmap(Bitmap bitmap, String orignalImgName, String fileType) {
        String filePath = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && uploadDir != null) {
            File cachePath = new File(uploadDir);
            if (!cachePath.exists()) {
                cachePath.mkdir();
            }

            byteArrayOutputStream = new ByteArrayOutputStream();
            int options = 100;
            try {
                File file = null;
                // The bytes written below are always JPEG, so every file gets ".jpg".
                filePath = uploadDir + File.separator + System.currentTimeMillis() + "." + "jpg";
                file = new File(filePath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
                while (byteArrayOutputStream.toByteArray().length > 200 * 1000 && options > 0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                    byteArrayOutputStream.reset();//重置baos即清空baos
                    byteArrayOutputStream.flush();
                    options -= 10;//每次都减少10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);//这里压缩options%，把压缩后的数据存放到baos中
                }
                // fos is closed in its own finally, so the file handle is released even when the
                // write throws; the outer catch then returns null.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(byteArrayOutputStream.toByteArray());
                } finally {
                    fos.close();
                }
                Log.e("upload size:", file.length() + "");

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, the write included, reaches compressImages as null, and that image
                // is dropped.
                filePath = null;

            } finally {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Stores the child and row before asking, because the permission callback and onActivityResult
     * read pendingChild instead of receiving it. On a grant, the picker asks for as many images as
     * the child's example list holds, or 1 when that list is null or empty. On a permanent denial
     * the settings dialog opens; an ordinary denial does nothing.
     */
    private void requestUploadPermission(final RewardTaskChild child, int position) {
        pendingChild = child;
        pendingPosition = position;
        Request requestPermission = AndPermission.with(getHostActivity());

        requestPermission.permission(Permission.STORAGE);
        requestPermission.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @androidx.annotation.NonNull List<String> grantPermissions) {
                // The picker opens only when hasPermission confirms the granted list.
                if (AndPermission.hasPermission(getHostActivity(), grantPermissions)) {//权限已全部获得
                    int uploadCount = 1;
                    if (pendingChild.getImageList() != null && pendingChild.getImageList().size() > 0 && pendingChild.getImageList() != null) {
                        uploadCount = pendingChild.getImageList().size();
                    }
                    openPhotoSelector(uploadCount);
                }
            }

            @Override
            public void onFailed(int requestCode, @androidx.annotation.NonNull List<String> deniedPermissions) {
                if (AndPermission.hasAlwaysDeniedPermission(getHostActivity(), deniedPermissions)) {//权限被永久拒绝
                    showPermissionDeniedDialog();
                }
            }
        });

        requestPermission.start();
    }

    /**
     * Called on the handler's thread by ResultHandler with the compressed copy; the presenter
     * receives the host activity along with it.
     */
    private void submitTaskImages(RewardTaskChild taskChild) {
        ((RewardUploadPresenter) presenter).uploadImages(getHostActivity(), taskChild);
    }

    /**
     * The presenter uses this callback to report a finished upload with the string "uploadImg".
     * The screen then shows a toast and reloads the list so the statuses update; any other value
     * is ignored.
     */
    @Override
    public void showHeader(Object data) {
        if (data instanceof String && data.toString().equals("uploadImg")) {
            CenterToast toast = new CenterToast(getHostActivity().getApplicationContext());
            toast.setMessage("截图已全部上传成功，任务审核中");
            toast.show();
            ((RewardUploadPresenter) presenter).loadTasks(true);
        }
    }

    /**
     * Ignores data. Shows the task-claimed toast and reloads the task list.
     */
    @Override
    public void showFooter(Object data) {
        CenterToast toast = new CenterToast(getHostActivity().getApplicationContext());
        toast.setMessage("任务领取成功");
        toast.show();
        ((RewardUploadPresenter) presenter).loadTasks(true);
    }

    /**
     * Only a String payload is shown, as a centred toast; other data is ignored and the list is
     * left as it is.
     */
    @Override
    public void showEmpty(Object data) {
        if (data instanceof String) {
            CenterToast toast = new CenterToast(getHostActivity().getApplicationContext());
            toast.setMessage(data.toString());
            toast.show();
        }
    }

    /**
     * Same handling as showEmpty: a String payload becomes a toast and anything else is dropped.
     */
    @Override
    public void showContent(Object data) {
        if (data instanceof String) {
            CenterToast toast = new CenterToast(getHostActivity().getApplicationContext());
            toast.setMessage(data.toString());
            toast.show();
        }
    }

    /**
     * Ends the pull animation and switches the overlay to its empty state.
     */
    @Override
    public void showError() {
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.SHOW_EMPTY);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new RewardUploadPresenter();
    }

    /**
     * Each state method here first ends any running pull-to-refresh, so the pull that started a
     * load ends whatever the outcome.
     */
    public void showLoadingState() {
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * The mapping as written: showLoading sets HIDE_STATE and hideLoading sets SHOW_RETRY.
     */
    @Override
    public void showLoading() {
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.HIDE_STATE);
    }

    @Override
    public void hideLoading() {
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.SHOW_RETRY);
    }

    /**
     * Handles only ExperGameDataEntity. It rebuilds the header ad, replaces experGames and
     * flattens it again when the list is non-empty, or else shows the empty area without touching
     * rewardItems. It then redraws and starts the order-status request, which returns early when
     * no row has a game.
     */
    @Override
    public void showData(final Object data, boolean isReFresh) {
        if (data instanceof ExperGameDataEntity) {
            // A new AdItem on every load, holding only the banner image; resizeAdView needs its
            // URL and its width and height strings.
            adModel = new AdItem();
            ExperGameDataEntity entity = (ExperGameDataEntity) data;
            adModel.setAdImage(entity.getBannerImg());
            if (layoutReady) {
                resizeAdView(imageView, adModel, imageWidth, imagePaddingVertical);
            }
            emptyLayout.setVisibility(View.GONE);
            if (entity.getDataList() != null && entity.getDataList().size() > 0) {
                experGames.clear();
                experGames.addAll(entity.getDataList());
                RewardTaskAdapter.flattenToList(experGames, rewardItems);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (rewardAdapter != null) {
                rewardAdapter.notifyDataSetChanged();
            }
            refreshOrderStatus();
        }
    }

    /**
     * overridePendingTransition comes after finish so the transition applies to the closing
     * activity.
     */
    @OnClick
    public void back() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.normal_open_in_anim, R.anim.normal_open_out_anim);
    }

    /**
     * Delivered on the main thread. Only a block event for the bottom slot switches to the SDK
     * banner; other block ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushThirdPartAd(AdManager2.AdBlockEvent event) {
        if (event != null) {
            if (AdConstants.experGameBottom.equals(event.getBlockId())) {
                reloadAd();
            }
        }
    }

    /**
     * Only request 1105 is handled. OK with at least one image starts compression; OK with none
     * returns and leaves pendingChild set; cancel clears pendingChild and sets the position to -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1105:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImageModel> resultImgList = data.getParcelableArrayListExtra("photo_select_model");
                    if (resultImgList == null || resultImgList.size() == 0) {
                        return;
                    }
                    uploadCompressedImages(resultImgList);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    pendingChild = null;
                    pendingPosition = -1;
                }

        }
    }

    /**
     * Registers with EventBus here, and onViewCreated registers again only if not registered. A
     * view recreated after onDestroyView, which unregisters, therefore receives events again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        handler = new ResultHandler(this);
        if (getHostActivity() != null && getHostActivity().getExternalCacheDir() != null) {
            // The path is <external cache dir>/upload. It stays null when the activity or its
            // external cache dir is unavailable.
            uploadDir = getHostActivity().getExternalCacheDir().getAbsolutePath() + File.separator + "upload";
        }
    }

    /**
     * When removeContentView() returns false, the existing contentView is returned as it is, with
     * no new inflation and no new binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_task_exper_game_layout, container, false);

        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinds the views, unregisters from EventBus and destroys the banner, so loadBannerAd builds
     * a new one for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Dispatches on the clicked child view's id. The item at the position is either a parent
     * ExperGameItemEntity or a RewardTaskChild, and each branch checks which type it got.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object model = adapter.getItem(position);
        if (model == null) {
            return;
        }
        switch (view.getId()) {
            // Opens the parent's web URL in an outside app only when
            // rewardAdapter.hasStartedChildTasks(item) is true; otherwise a toast asks the user to
            // claim a task first. An empty URL does nothing.
            case R.id.gift_experience_time: {
                if (model instanceof ExperGameItemEntity) {

                    ExperGameItemEntity item = (ExperGameItemEntity) model;
                    if (item != null) {
                        if (rewardAdapter == null) {
                            return;
                        }
                        if (!rewardAdapter.hasStartedChildTasks(item)) {
                            CenterToast centerToast = new CenterToast(getHostActivity());
                            centerToast.setMessage("请先领取任务");
                            centerToast.show();
                            return;
                        }
                        String link = item.getWebUrl();
                        if (!TextUtils.isEmpty(link)) {
                            // Uri.parse does not validate the link. The catch covers startActivity
                            // throwing, for example ActivityNotFoundException when no app handles
                            // the URI.
                            try {
                                Uri uri = Uri.parse(link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getHostActivity().startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getHostActivity(), "跳转url无效~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
            break;
            // Opens the tutorial through the shared ad action handler with type "topic"; an empty
            // tutorial id does nothing.
            case R.id.video_tutorial: {
                if (model instanceof ExperGameItemEntity) {
                    ExperGameItemEntity item = (ExperGameItemEntity) model;
                    if (item != null) {
                        String topicId = item.getTutorialId();
                        if (!TextUtils.isEmpty(topicId)) {
                            AdClickHandler.handleAdAction("topic", topicId, getHostActivity());
                        }
                    }
                }
            }
            break;
            // Status 0 claims the task through the presenter when the remaining count is positive,
            // and shows a toast when it is 0. Status 4 shows the item's alert message, or a
            // default text, in a popup below the button. Other statuses do nothing.
            case R.id.get_experience: {
                if (model instanceof RewardTaskChild) {
                    RewardTaskChild item = (RewardTaskChild) model;
                    if (item != null) {
                        if (item.getStatus() == 0) {
                            long hasLeftCount;
                            try {
                                hasLeftCount = item.getRemainCount();
                            } catch (Exception e) {
                                hasLeftCount = 0;
                            }
                            // The count is narrowed to int. The claim needs leftCount > 0, so a
                            // negative count neither claims the task nor shows the toast.
                            int leftCount = (int) hasLeftCount;
                            if (leftCount != 0) {
                                if (item.getStatus() == 0 && leftCount > 0) {
                                    //领取任务
                                    ((RewardUploadPresenter) presenter).loadContentDetail(item.getAbsId(), true);
                                }
                            } else {
                                CenterToast toast = new CenterToast(getHostActivity().getApplicationContext());
                                toast.setMessage("任务已被领取完啦");
                                toast.show();
                            }
                        } else if (item.getStatus() == 4) {
                            LayoutInflater inflater = LayoutInflater.from(getHostActivity());
                            View contentView = inflater.inflate(R.layout.layout_alert_msg, null);
                            final AppCompatTextView mMessage = (AppCompatTextView) contentView.findViewById(R.id.alertmsg);
                            String alertMsg = item.getAlertMsg();
                            if (TextUtils.isEmpty(alertMsg)) {
                                alertMsg = "对不起，审核未通过~";
                            }
                            // popupWindow wraps its content, allows outside touches and gets a
                            // transparent background, so a touch outside the popup closes it.
                            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            final PopupWindow popDirection = new PopupWindow(contentView, DisplayUtils.dpToPx(getHostActivity(), 150.0F), DisplayUtils.dpToPx(getHostActivity(), 100.0F), false);

                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            PopupPositionHelper popupPositionHelper = new PopupPositionHelper(288);
                            popupPositionHelper.calculateOffsets(view, popDirection);
                            // The text goes into the shared content view before showAsDropDown, so
                            // the popup measures with the final message.
                            mMessage.setText(alertMsg);
                            popupWindow.showAsDropDown(view);
                        }

                    }
                }
            }
            break;
            // Checks whether an upload is allowed, by status: 0 asks the user to claim first and 2
            // says the reward is already paid. For other statuses, a parent with a web URL may
            // upload at once. Otherwise an installed game must have launch state 1 from
            // DownloadLaunchManager, and a game that is not installed may still upload at status 3
            // or 4, while other statuses are asked to download it first.
            case R.id.take_snapshot: {
                if (model instanceof RewardTaskChild) {
                    RewardTaskChild item = (RewardTaskChild) model;
                    if (item != null) {
                        if (item.getStatus() == 0) {
                            CenterToast appMsgBar = new CenterToast(getHostActivity().getApplicationContext());
                            appMsgBar.setMessage("请先领取任务");
                            appMsgBar.show();
                        } else if (item.getStatus() == 2) {
                            CenterToast appMsgBar = new CenterToast(getHostActivity().getApplicationContext());
                            appMsgBar.setMessage("奖励已发放，不可再传");
                            appMsgBar.show();
                        } else {
                            if (rewardAdapter == null) {
                                return;
                            }
                            ExperGameItemEntity experGameItemEntity = rewardAdapter.getParentEntity(item);
                            // A child with no known parent ignores the click.
                            if (experGameItemEntity == null) return;

                            if (!TextUtils.isEmpty(experGameItemEntity.getWebUrl())) {
                                requestUploadPermission(item, position);
                            } else if (item.getStatus() != 2 && item.getGame() != null) {
                                PackageInfo packageInfo = null;
                                try {
                                    // getPackageInfo throws NameNotFoundException when the package
                                    // isn't installed, which leaves packageInfo null.
                                    packageInfo = getHostActivity().getPackageManager().getPackageInfo(item.getGame().getIdentifier(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (packageInfo != null) {

                                    // Launch states other than 1 and 0 fall through without any
                                    // message.
                                    int launchState = DownloadLaunchManager.getInstance().hasLaunchedAfterInstall(item.getGame().getIdentifier());
                                    if (launchState == 1) {
                                        requestUploadPermission(item, position);
                                    } else if (launchState == 0) {
                                        CenterToast appMsgBar = new CenterToast(getHostActivity().getApplicationContext());
                                        appMsgBar.setMessage("请在猫爪APP内启动游戏获得上传权限");
                                        appMsgBar.show();
                                    }
                                } else {
                                    if (item.getStatus() == 3 || item.getStatus() == 4) {
                                        view.setClickable(false);
                                        requestUploadPermission(item, position);
                                    } else {
                                        CenterToast appMsgBar = new CenterToast(getHostActivity().getApplicationContext());
                                        appMsgBar.setMessage("请先下载安装");
                                        appMsgBar.show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            // Opens the image browser at the first of the child's example images; a null or empty
            // list shows a toast instead.
            case R.id.experienceGameName: {//截图示例

                if (model instanceof RewardTaskChild) {
                    RewardTaskChild item = (RewardTaskChild) model;
                    if (item != null) {
                        if (item.getImageList() == null || item.getImageList().size() <= 0) {
                            CenterToast appMsgBar = new CenterToast(getHostActivity().getApplicationContext());
                            appMsgBar.setMessage("暂无截图示例...");
                            appMsgBar.show();
                            return;
                        }

                        // The browser model gets its own ArrayList filled from the child's list,
                        // not the child's list itself.
                        ArrayList<String> mImageList = new ArrayList<>();
                        mImageList.addAll(item.getImageList());
                        Intent intent = new Intent(getHostActivity(), ImageBrowseActivity.class);
                        ImagesBrowseModel browseModel = new ImagesBrowseModel();
                        browseModel.setCurPos(0);
                        browseModel.setImageUrlArray(mImageList);
                        intent.putExtra("image_browse_object", browseModel);
                        getHostActivity().startActivity(intent);
                    }
                }

            }
            break;
        }
    }

    /**
     * Order matters: the title, loading view and header are set up before initRecyclerView adds
     * the header, and loadTasks runs only after the views its callbacks use exist. It then
     * requests the bottom ad, whose result comes back over EventBus, and loads the
     * DownloadLaunchManager data that the screenshot check reads.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle();
        initLoadingView();
        initHeaderView();
        initRecyclerView();
        ((RewardUploadPresenter) presenter).loadTasks(true);
        AdManager2.getInstance().requestAd(AdConstants.experGameBottom);
        DownloadLaunchManager.getInstance().loadData();
    }

    @Override
    public void showItem(Object data) {

    }


    /**
     * Receives ad results for any block on the main thread and keeps only the bottom slot. With a
     * model and an image URL, it shows the rounded in-house image, hides the SDK banner, reports a
     * show event now and a click event on each click. Without them it falls back to the SDK
     * banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem adItem) {
        if (adItem != null) {
            if (AdConstants.experGameBottom.equals(adItem.getBlockId())) {
                if (adItem.getAdModel() != null && adItem.getAdImage() != null && adItem.getAdImage().getUrl() != null) {
                    vg_ad.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.GONE);
                    img_ad.setCornerRadius(DisplayUtils.dpToPx(getHostActivity(), 4.0F));
                    img_ad.bindAd(adItem);
                    img_ad.setTagType("tag_type_round_corner");
                    img_ad.setClickListener(new EvrefenImgView.AdClickListener() {
                        @Override
                        public void onAdClick(EvrefenImgView imgView, AdItem model) {
                            AdClickHandler.handleAdAction(model.getAdModel().getType(), model.getAdModel().getParam(), getHostActivity());
                            AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(), AdConstants.experGameBottom, AdConstants.clickAction, null);
                        }
                    });
                    AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(), AdConstants.experGameBottom, AdConstants.showAction, null);
                } else {
                    reloadAd();
                }
            }
        }
    }


    /**
     * Clicks on the header banner land here and are ignored.
     */
    @Override
    public void onAdClick(EvrefenImgView view, AdItem model) {

    }

    /**
     * Holds the fragment through a WeakReference so a queued message does not keep the fragment
     * from being collected. A message is dropped when the fragment is gone, has no activity, or
     * its activity is finishing.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<TaskExperGameFragment> fragmentRef;

        ResultHandler(TaskExperGameFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskExperGameFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getHostActivity() != null && !fragment.getHostActivity().isFinishing()) {

                switch (msg.what) {
                    // obj is the compressed RewardTaskChild copy posted by uploadCompressedImages.
                    case 1106: {
                        RewardTaskChild taskChild = (RewardTaskChild) msg.obj;
                        fragment.submitTaskImages(taskChild);
                    }
                }
            }

        }
    }
}
