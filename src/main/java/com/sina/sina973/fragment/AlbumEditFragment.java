/*
 * Runs the screen that creates or edits a game collection (合集): onCreate reads the launching
 * intent, and onCreateView builds the header, cover, title and media list, then fills them from
 * the intent's models. Users add images, which are compressed on a worker thread and handed back
 * through the Handler; games, which arrive as EventBus events; and a cover, which returns through
 * onActivityResult. submit and confirmExit check the network, cover, title and presence of a game,
 * then send buildContentList's output to AlbumSubmitter. initViews must keep its call order,
 * because later init steps read views set by earlier ones. The worker thread and the Handler share
 * compressedImages, and onDestroy deletes the upload cache.
 */
package com.sina.sina973.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.SearchGameActivity;
import com.sina.sina973.activity.SelectPhotoActivity;
import com.sina.sina973.bussiness.album.AlbumSubmitter;
import com.sina.sina973.bussiness.mediaedit.MediaEditAdapter2;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.EmojilessEditText;
import com.sina.sina973.custom.view.FlowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.album.AlbumUIListener;
import com.sina.sina973.returnmodel.AlbumAnchorModel;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.AlbumDetailModel;
import com.sina.sina973.returnmodel.AlbumItemImageMode;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.MediaFocusModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import app.analytics.AnalyticsFacade;
import app.model.AlbumItemHandler;
import app.model.GameDetailHolder;
import app.model.TextSource;
import app.model.TextStore;
import cos.upload.CosUploader;
import ui.toast.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 合集编辑页
 */
public class AlbumEditFragment extends BaseContentFragment implements View.OnClickListener, AlbumUIListener {
    /**
     * These are the Handler's message codes. CONTENT_UPLOAD_RESULT expects msg.obj to be an
     * UploadResult; startCompress is the only place in this class that sends a message, and it
     * sends CONTENT_IMAGE_COMPRESS_FINISH.
     */
    private static final int CONTENT_UPLOAD_RESULT = 1101;
    private static final int CONTENT_IMAGE_COMPRESS_FINISH = 1102;

    /**
     * Comes from the "albumDetailModel" intent extra and stays null when none was passed. It
     * drives fillEditData and every check that locks the title and cover of a default game
     * collection.
     */
    private AlbumDetailModel albumDetailModel;
    // 编辑模式/创建模式
    private String editFlag;
    // 合集ID,如果是编辑则不为空
    private String albumId;

    /**
     * Set by readIntent to an "upload" folder inside the external cache dir, falling back to the
     * internal cache dir when that is null. Compressed copies are written here, and
     * clearUploadCache empties it in onDestroy.
     */
    private String uploadDir;

    /**
     * checkTitle fills this with the trimmed title, so checkTitle must run before any createAlbum
     * call that reads it.
     */
    private String title;

    /**
     * 当前为合集推荐
     */
    private boolean gameCollection;

    private ColorSimpleDraweeView coverImage;

    private EmojilessEditText titleEdit;

    private TextView titleCounter;

    private MediaEditAdapter2 mediaAdapter;


    private FlowLayout tagLayout;


    /**
     * Filled either from the edited model's image or from the cover picker result (request 1200).
     * checkCover rejects an empty value unless gameCollection is set.
     */
    private String coverUrl;

    /**
     * Created in initPopup and switched to HIDE_STATE in initTags, so initPopup has to run first.
     */
    private StateLayout popupMenu;
    // 提示
    private CenterToast toast;

    private TextView saveButton;

    private TextView pageTitle;

    private TextView confirmButton;

    private TextView publishButton;

    private TextView placeholderLabel;

    private TextView subtitleView;

    private TextView headerLabel;

    private ImageView closeButton;

    private View coverSection;

    private View coverContainer;

    private View coverChangeView;

    private View coverHint;

    private View chooseCoverView;

    private EvreFenGameDetailModel gameModel;


    private RecyclerView mediaList;

    private RelativeLayout popupContainer;

    private LinearLayout toolbarLayout;

    private View headerView;

    /**
     * buildContentList clears this and refills it with the url of each image item. createAlbum
     * receives the same list object, so it sees the refilled values.
     */
    private List<String> uploadedImageIds = new ArrayList<>();

    /**
     * Holds the models returned by the content-image picker; compressImages rewrites each model's
     * big image path in place.
     */
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();

    /**
     * Set to 1100 for content images and 1200 for the cover by openPhotoSelect; onActivityResult
     * branches on these same literal values.
     */
    private int photoRequestCode = 1200;

    private View photoButton;

    private View gameButton;

    private View dismissArea;

    public AlbumEditFragment() {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the UI work in handleMessage relies on that being the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONTENT_IMAGE_COMPRESS_FINISH: // 图压缩完成
                    List<AlbumItemModel> albumItemModels = new ArrayList<>();
                    for (ImageModel model:compressedImages) {
                        AlbumItemModel albumItemModel = new AlbumItemModel();
                        albumItemModel.setType("image");
                        AlbumItemImageMode image = new AlbumItemImageMode();
                        image.setUrl(model.getBigImage());
                        image.setWidth(model.getOriginalWidth());
                        image.setHeight(model.getOriginalHeight());
                        albumItemModel.setImage(image);
                        albumItemModels.add(albumItemModel);
                    }
                    mediaAdapter.insertSplitItems(albumItemModels, true);

                    // Closes the dialog that onActivityResult opened for request 1100, which is
                    // the only path that starts compression.
                    loadingDialog.dismissWithCallback();
                    break;
                case CONTENT_UPLOAD_RESULT:
                    // Only valid when the sender put an UploadResult into msg.obj; any other
                    // object makes this cast throw.
                    UploadResult uploadResult = (UploadResult) msg.obj;
                    handleUploadResult(uploadResult);
                    break;
            }
        }
    };

    private LoadingDialog loadingDialog;

    /**
     * Dismissing the soft keyboard needs a window token, so nothing happens when no view in the
     * window holds focus.
     */
    private void hideKeyboard() {
        if (getActivity().getWindow().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    // 收起媒体列表
    private void hideMediaList() {
        toolbarLayout.setVisibility(View.GONE);
    }

    /**
     * Receives headerView from initViews, not the root view. It also sets saveButton, which
     * initTitle styles, so it must run before initTitle.
     */
    private void initCover(View rootView) {
        coverSection = rootView.findViewById(R.id.section_cover);
        // The cover image takes the width and height returned by calculateItemSize, applied
        // through new RelativeLayout params.
        int[] coverSize = DisplayUtils.calculateItemSize(getActivity(), 686, 387, 1, 0, 0, 0);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(coverSize[0], coverSize[1]);
        params.width = coverSize[0];
        params.height = coverSize[1];

        coverHint = rootView.findViewById(R.id.imgViewCoverHint);
        chooseCoverView = rootView.findViewById(R.id.chooseCoverView);
        chooseCoverView.setOnClickListener(this);
        coverChangeView = rootView.findViewById(R.id.coverChangeView);
        // The change view starts hidden; fillEditData or a cover result from onActivityResult
        // shows it.
        coverChangeView.setVisibility(View.GONE);
        coverImage = (ColorSimpleDraweeView) rootView.findViewById(R.id.coverImage);
        coverImage.setLayoutParams(params);
        coverContainer = rootView.findViewById(R.id.coverContainer);
        saveButton = (TextView)rootView.findViewById(R.id.btnSaveCover);
        saveButton.setOnClickListener(this);
    }

    /**
     * addOnLayoutChangeListener is a Honeycomb-level API, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initMediaList(View rootView) {
        // Also inflates headerView, which initCover and initTitle search, so this must run before
        // both.
        mediaList = (RecyclerView) rootView.findViewById(R.id.mediaListView);
        // 添加HeaderView
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_album_edit_header_layout, null);
        mediaAdapter = new MediaEditAdapter2(null, R.layout.activity_album_edit_footer, true);
        mediaAdapter.setImageEditable(false);

        mediaList.setAdapter(mediaAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mediaList.setLayoutManager(layoutManager);
        mediaAdapter.addHeaderView(headerView);
        mediaAdapter.setHasHeader(true);

        int[] result = MiscUtils.getScreenSize(getActivity());
        // A layout root that shrinks or grows by more than a third of the screen height counts as
        // the keyboard opening or closing. With a screen height of 1920 the threshold is 640, so a
        // bottom going from 1920 to 1100 (820) counts as opening, while a 300-pixel change is
        // ignored. The zero checks skip the first layout pass.
        int keyboardThreshold = result[1] / 3;
        View activityRootView = rootView.findViewById(R.id.layoutRoot);
        activityRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // When the keyboard opens for the title, the add toolbar is hidden; when it opens for
            // a media item, the toolbar is shown. It is hidden again when the keyboard closes.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
                // 键盘弹出
                if (titleEdit.isFocused()) {
                    hideMediaList();
                } else
                    showMediaList();
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
                // 键盘落下
                hideMediaList();
            }
        });
        toolbarLayout = (LinearLayout) rootView.findViewById(R.id.toolbarLayout);
        photoButton = rootView.findViewById(R.id.photoButton);
        gameButton = rootView.findViewById(R.id.gameButton);
        dismissArea = rootView.findViewById(R.id.dismissArea);
        photoButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
    }

    /**
     * Called from onCreate, before any view exists. albumId and gameCollection come only from
     * albumDetailModel, so a launch without that model leaves albumId null and later submits go
     * out as "create".
     */
    private void readIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            albumDetailModel = (AlbumDetailModel) intent.getSerializableExtra("albumDetailModel");

            /** 游戏推荐 */
            gameModel = (EvreFenGameDetailModel)intent.getSerializableExtra("albumGame");

            editFlag = intent.getStringExtra("flag");
            if (albumDetailModel != null) {
                albumId = albumDetailModel.getAbsId();

                /** 判断当前内容是否为默认的游戏推荐合集 */
                gameCollection = albumDetailModel.isGameCollection();
            }
        }
        // A missing "flag" extra means create mode, and the create analytics event below fires
        // only in that case.
        if (null == editFlag)
            editFlag = "create";

        if (editFlag.equals("create")) {
            AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.createAlbumKey, "", null);
        }
        uploadDir = (getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir()).getAbsolutePath() + File.separator + "upload";
    }

    /**
     * In edit mode with a model, fills the title, cover style and items, then returns early. In
     * every other case, including "edit" with a null model, the list is seeded with the intent's
     * game as a single game item when one was passed. Views from initCover and initTitle must
     * already exist.
     */
    private void fillEditData() {
        if (editFlag.equals("edit")) {
            if (albumDetailModel != null) {
                titleEdit.setText(albumDetailModel.getAbstitle());
                if (albumDetailModel.getAbstitle() != null) {
                    // 设置光标位置放到字的末尾
                    if (albumDetailModel.getAbstitle().length() > 14) {
                        titleEdit.setSelection(titleEdit.getText().length());
                    } else
                        titleEdit.setSelection(albumDetailModel.getAbstitle().length());
                    titleCounter.setText("" + albumDetailModel.getAbstitle().length());
                }

                // A default game collection greys the title and save button and swaps the choose
                // view for the change view. Its cover shows the model's image when present;
                // otherwise it shows a bundled resource URI with the container hidden.
                if (albumDetailModel.isGameCollection()) { // 配置游戏封面推荐
                    titleEdit.setTextColor(Color.parseColor("#cccccc"));
                    saveButton.setTextColor(Color.parseColor("#cccccc"));
                    saveButton.setBackgroundResource(R.drawable.album_edit_toolbar_disable_button);
                    chooseCoverView.setVisibility(View.GONE);
                    coverChangeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(albumDetailModel.getAbsImage())) {
                        coverContainer.setVisibility(View.VISIBLE);
                        this.coverUrl = albumDetailModel.getAbsImage();
                        coverImage.setImageURI(Uri.parse(albumDetailModel.getAbsImage()));
                    } else {
                        coverImage.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231200"));
                        coverContainer.setVisibility(View.GONE);
                    }
                } else { // 合集
                    // A regular collection hides the cover container, and an existing image
                    // switches the choose view to the change view.
                    titleEdit.setTextColor(Color.parseColor("#333333"));
                    saveButton.setTextColor(Color.parseColor("#ffffff"));
                    saveButton.setBackgroundResource(R.drawable.album_edit_toolbar_button);
                    coverContainer.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(albumDetailModel.getAbsImage())) {
                        chooseCoverView.setVisibility(View.GONE);
                        coverChangeView.setVisibility(View.VISIBLE);
                        this.coverUrl = albumDetailModel.getAbsImage();
                        coverImage.setImageURI(Uri.parse(albumDetailModel.getAbsImage()));
                    }
                }
                // An empty default game collection gets a single placeholder item carrying focus
                // and the edit hint. The same list goes to both setItems and setNewData, and
                // focusFirst then puts the cursor in it.
                if (albumDetailModel.isGameCollection() && CollectionUtils.isCollectionEmpty(albumDetailModel.getMedias())) {
                    // 如果合集是“游戏推荐”且合集内的内容为空，则显示默认占位的输入框Item
                    AlbumItemModel albumItemModel = new AlbumItemModel();
                    MediaFocusModel mediaFocusModel = new MediaFocusModel();
                    mediaFocusModel.setFocus(true);
                    albumItemModel.setFocus(mediaFocusModel);
                    albumItemModel.setShowEditHint(1);
                    List<AlbumItemModel> list = new ArrayList<>();
                    list.add(albumItemModel);
                    mediaAdapter.setItems(list);
                    mediaAdapter.setNewData(list);
                    mediaAdapter.focusFirst();
                } else {
                    mediaAdapter.setItems(albumDetailModel.getMedias());
                    mediaAdapter.resetItems();
                }


                mediaAdapter.notifyDataSetChanged();

                // Returning here means that in edit mode the intent's "albumGame" is ignored.
                return;
            }
        }
        // Create path: a game passed from the launching page becomes the first item of the new
        // collection.
        if (gameModel != null) {
            AlbumItemModel albumItemModel = new AlbumItemModel();
            albumItemModel.setType("game");
            albumItemModel.setGame(gameModel);
            List<AlbumItemModel> list = new ArrayList<>();
            list.add(albumItemModel);
            mediaAdapter.setItems(list);
        }

        mediaAdapter.resetItems();
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Reads views from headerView, so it needs initMediaList first, and styles saveButton, so it
     * needs initCover first.
     */
    private void initTitle(View rootView) {
        toast = new CenterToast(getActivity());

        titleCounter = (TextView) headerView.findViewById(R.id.textDeleteGame);
        headerLabel = (TextView) headerView.findViewById(R.id.infoTitle);

        subtitleView = (TextView) headerView.findViewById(R.id.infoDescription);
        placeholderLabel = (TextView) headerView.findViewById(R.id.textNoTitle);
        titleEdit = (EmojilessEditText) headerView.findViewById(R.id.etxtTitle);

        if (albumDetailModel != null && albumDetailModel.isGameCollection()) { // 默认推荐，标题不可改
            titleEdit.setTextColor(Color.parseColor("#cccccc"));
            saveButton.setTextColor(Color.parseColor("#cccccc"));
            saveButton.setBackgroundResource(R.drawable.album_edit_toolbar_disable_button);

            // In the default game collection the touch listener consumes ACTION_DOWN, so the title
            // never takes focus or opens the keyboard; a toast explains why instead.
            titleEdit.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (null != albumDetailModel && albumDetailModel.isGameCollection()) {
                        // 默认推荐内容点击提示
                        CenterToast centerToast = new CenterToast(getActivity());
                        centerToast.setMessage("默认合集标题不可修改");
                        centerToast.show();

                        return true;
                    }
                }

                return false;
            });
        } else {
            titleEdit.setTextColor(Color.parseColor("#333333"));
            saveButton.setTextColor(Color.parseColor("#ffffff"));
            saveButton.setBackgroundResource(R.drawable.album_edit_toolbar_button);

            // The plain text class has no multi-line flag; together with the watcher below, this
            // keeps the title on one line.
            titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter shows the trimmed length with all line breaks removed. Calling
                    // setText here runs this watcher again, and the second pass stops because the
                    // length no longer changes. For example, "ab\nc" (length 4) is rewritten to
                    // "abc"; on the next pass the length is 3 both before and after, so
                    // nothing more happens.
                    if (s != null && s.toString() != null) {
                        // Size 15 is used only while the field is empty; any text switches it to
                        // 23.
                        if (s.length() == 0) {
                            titleEdit.setTextSize(15);
                        } else
                            titleEdit.setTextSize(23);
                        int len = s.length();
                        String content = s.toString();
                        content = content.replaceAll("(\r\n|\r|\n|\n\r)", "");
                        // The counter uses the trimmed length, so "  abc" shows 3 while the field
                        // keeps its spaces.
                        titleCounter.setText("" + content.trim().length());

                        // Over 20 characters, the text is cut to the first 20 and the cursor moves
                        // to the end. Pasting 25 characters therefore leaves 20, and the
                        // re-entered pass sees 20 before and after and changes nothing.
                        if (content.length() > 20) {
                            titleEdit.setText(content.subSequence(0, 20));
                            titleEdit.setSelection(20);
                        } else if (len != content.length()) {
                            titleEdit.setText(content);
                            titleEdit.setSelection(content.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Focusing the title hides the add toolbar and clears focus in the media items, so
            // only one editor holds input.
            titleEdit.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    hideMediaList();
                    if (mediaAdapter != null) {
                        mediaAdapter.clearFocus();
                    }
                }
            });

            // The title starts focused in non-default mode, which fires the focus listener above
            // and hides the toolbar.
            titleEdit.requestFocus();
        }
    }

    /**
     * Hides the loading state that initPopup set, and depends on popupMenu already existing.
     */
    private void initTags(View rootView) {
        tagLayout = (FlowLayout) rootView.findViewById(R.id.tagLayout);
        popupMenu.setState(StateLayout.HIDE_STATE);
    }

    /**
     * popupMenu is built with the application context and starts in SHOW_LOADING until initTags
     * runs later in the same initViews call.
     */
    private void initPopup(View rootView) {
        popupContainer = (RelativeLayout) rootView.findViewById(R.id.popupContainer);
        popupMenu = new StateLayout(AppContext.getInstance().getContext());
        popupMenu.attachTo(popupContainer, this);
        popupMenu.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Only edit mode changes the confirm button text; both modes set their own page title.
     */
    private void initToolbar(View rootView) {
        closeButton = (ImageView) rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);

        pageTitle = (TextView) rootView.findViewById(R.id.title);
        if (editFlag.equals("edit")) {
            confirmButton.setText("完成");
            pageTitle.setText("编辑游戏合集");
        } else {
            pageTitle.setText("创建游戏合集");
        }
        confirmButton.setOnClickListener(this);

        // 底部预览按钮
        publishButton = (TextView)rootView.findViewById(R.id.publishButton);
        publishButton.setOnClickListener(this);
    }

    /**
     * Order matters: initPopup before initTags, initMediaList before the header-based steps,
     * initCover before initTitle, and fillEditData last because it writes into views from all of
     * them.
     */
    private void initViews(View rootView) {
        initPopup(rootView);
        initMediaList(rootView);
        initToolbar(rootView);

        initCover(headerView);
        initTitle(rootView);
        initTags(rootView);
        fillEditData();
    }

    /**
     * Shown only when storage permission is permanently denied; "去设置" runs AndPermission's setting
     * service, which opens the system settings, and "不了" cancels it.
     */
    private void showPermissionDenied() {
        final SettingService settingAction = com.yanzhenjie.permission.AndPermission.defineSettingDialog(getActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 执行操作。
                settingAction.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消操作。
                settingAction.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Writes a JPEG under uploadDir only when external storage is mounted and uploadDir is set,
     * returning null otherwise or when an exception occurs. The file name is the current time in
     * milliseconds.
     */
    private String saveCompressedBitmap(Bitmap image, String orignalImgName, String imgFormat) {
        String uploadPath = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist && uploadDir != null) {

            File file = new File(uploadDir);
            if (!file.exists()) {
                // mkdir creates just the last level, which works here because the cache dir above
                // it exists.
                file.mkdir();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                uploadPath = uploadDir + File.separator + System.currentTimeMillis() + ".jpg";

                File photo = new File(uploadPath);

                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int quality = 100;

                // Quality drops by 10 while the output is over 200,000 bytes. If quality 100 gives
                // 450 KB and quality 80 gives 190 KB, the loop re-encodes at 90 and then 80 and
                // writes the 80 version. At most ten passes occur, because quality 0 ends the loop
                // even if the output is still too large.
                while (baos.toByteArray().length > 200 * 1000 && quality > 0) {
                    quality -= 10;
                    baos.reset();
                    baos.flush();
                    image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }

                FileOutputStream fos = new FileOutputStream(photo);
                try {
                    fos.write(baos.toByteArray());
                } finally {
                    fos.close();
                }
                Log.e("upload size:", photo.length() + "");
                return uploadPath;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uploadPath;
    }

    /**
     * The worker in startCompress writes this before sending CONTENT_IMAGE_COMPRESS_FINISH, so the
     * Handler reads the new list when it handles that message.
     */
    private List<ImageModel> compressedImages = null;

    /**
     * 选图压缩
     */
    private List<ImageModel> compressImages(List<ImageModel> selectedModels) {
        List<ImageModel> compressedImages = new ArrayList<>();
        for (int i = 0; i < selectedModels.size(); i++) {
            String orignalImgName;
            Bitmap image = null;
            String orignalImagePath = selectedModels.get(i).getBigImage().replace("file://", "");
            File orignalImg = new File(orignalImagePath);
            orignalImgName = orignalImg.getName();
            Log.d("FPF", "compress2   orignalImgName: " + orignalImgName);
            // The format is the text after the last dot. A name with no dot yields the whole name.
            // The check below ignores case, so "GIF" is also copied without decoding.
            String imageFormat = orignalImgName
                    .substring(orignalImgName.lastIndexOf(".") + 1);
            if (imageFormat.equalsIgnoreCase("gif")) {
                if (uploadDir != null) {

                    File file = new File(uploadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String uploadPath = null;
                    try {
                        // Adding the loop index keeps GIF copy names distinct when several are
                        // copied within the same millisecond.
                        uploadPath = uploadDir + File.separator + System.currentTimeMillis() + "_" + i + "." + imageFormat;
                        ImageFileUtils.copyFile(orignalImg, uploadPath);

                        selectedModels.get(i).setBigImage("file://" + uploadPath);
                        compressedImages.add(selectedModels.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The continue keeps GIFs away from the decoder; a failed copy simply leaves that
                // image out.
                continue;
            } else {
                image = BitmapUtils.decodeBitmap(orignalImagePath, 4000000L);
            }

            if (image != null) {
                String uploadPath = saveCompressedBitmap(image, orignalImgName, imageFormat);
                if (uploadPath != null) {

                    selectedModels.get(i).setBigImage("file://" + uploadPath);
                    compressedImages.add(selectedModels.get(i));
                }
                // Frees the decoded pixels after writing, whether or not the save succeeded.
                image.recycle();
            }
        }

        return compressedImages;
    }

    /**
     * Each call starts a new thread; results come back only through compressedImages and the
     * Handler message.
     */
    private void startCompress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageModel> models = compressImages(selectedImages);
                compressedImages = models;
                Message message = handler.obtainMessage(CONTENT_IMAGE_COMPRESS_FINISH);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void handleUploadResult(UploadResult uploadResult) {
        List<String> succeededIds = uploadResult.succeededIds;
        if (succeededIds != null && succeededIds.size() <= uploadResult.failedIds.size()) {
            uploadResult.succeededIds.size();
        }
    }


    // 显示媒体内容添加列表
    private void showMediaList() {
        toolbarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty cover is accepted only for a default game collection; otherwise a "请选择封面" toast is
     * shown and false is returned.
     */
    private boolean checkCover() {
        if (TextUtils.isEmpty(coverUrl) && !gameCollection) {
            toast.setMessage("请选择封面");
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Scans the adapter's valid items and returns true at the first one of type "game"; a null
     * adapter counts as having none.
     */
    private boolean hasGameItem() {
        if (mediaAdapter != null) {
            List<AlbumItemModel> contentItemList = mediaAdapter.getValidItems();
            for (AlbumItemModel itemModel:contentItemList) {
                if (itemModel.getType().equals("game")) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Stores the trimmed title for later createAlbum calls. "  abc  " becomes "abc" and passes;
     * blank input shows "请填写标题"; more than 20 characters after trimming shows "字数超过限制".
     */
    private boolean checkTitle() {
        title = titleEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(title) && title.trim().length() > 0) {
            if (title.length() > 20) {
                toast.setMessage("字数超过限制");
                toast.show();
                return false;
            }
        } else {
            toast.setMessage("请填写标题");
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * With no network, shows an icon toast from a string resource and returns false.
     */
    private boolean checkNetwork() {
        if(!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order — network, cover, title, then at least one game — and the first failure
     * stops the submit. editFlag is then recomputed from albumId, replacing the intent value. When
     * the user is not logged in, nothing further happens.
     */
    private void submit() {
        if (!checkNetwork()) {
            return;
        }

        if (!checkCover())
            return;

        if (!checkTitle())
            return;

        if (!hasGameItem()) {
            toast.setMessage("请至少添加一款游戏");
            toast.show();
            return;
        }

        if (!TextUtils.isEmpty(albumId)) {
            editFlag = "edit";
        } else
            editFlag = "create";

        if (editFlag.equals("edit")) {
            if (UserManager.getInstance().isLogin()) {
                // 网络访问在dialog 确认之后
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认编辑");
                builder.setPositiveButton("确认编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // buildContentList runs only when the confirm button is pressed, so it
                        // captures the items present at that moment.
                        AlbumSubmitter.getInstance().createAlbum(getActivity(), editFlag, title, albumId, buildContentList(), uploadedImageIds, coverUrl, "" + System.currentTimeMillis(), gameCollection);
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

        } else {
            if (UserManager.getInstance().isLogin()) {
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认创建");
                builder.setPositiveButton("确认创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AlbumSubmitter.getInstance().createAlbum(getActivity(), editFlag, title, albumId, buildContentList(), uploadedImageIds, coverUrl, "" + System.currentTimeMillis(), gameCollection);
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

        }
    }

    // 删除目录下所有的文件
    private void deleteRecursive(File fileOrDirectory) {
        // Deletes files one by one but leaves every directory, including uploadDir itself, in
        // place.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        } else {
            fileOrDirectory.delete();
        }
    }

    /**
     * Started from onDestroy on its own thread, using the uploadDir that readIntent set.
     */
    private void clearUploadCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(uploadDir);
                if (file.exists() && file.isDirectory()) {
                    deleteRecursive(file);
                }
            }
        }).start();
    }

    /**
     * 打包发布的内容
     */
    private java.util.List<AlbumContentCommitModel> buildContentList() {
        uploadedImageIds.clear();
        java.util.List<AlbumContentCommitModel> contentList = new ArrayList<>();
        List<AlbumItemModel> contentItemList = mediaAdapter.getValidItems();

        for (AlbumItemModel item:contentItemList) {
            AlbumContentCommitModel contentModel = new AlbumContentCommitModel();
            if (item.getType().equals("text")) {
                if (item.getText() != null && item.getText().trim().length() == 0)
                    continue;
                contentModel.setType("text");
                contentModel.setText(item.getText());
            } else if (item.getType().equals("image")) {
                contentModel.setType("image");
                if (item.getImage() != null) {
                    contentModel.setImg_id(item.getImage().getUrl());
                    contentModel.setImg_width(item.getImage().getWidth());
                    contentModel.setImg_height(item.getImage().getHeight());
                    uploadedImageIds.add(item.getImage().getUrl());
                }
            } else if (item.getType().equals("game")) {
                contentModel.setType("game");
                contentModel.setGameid(item.getGame().getAbsId());
            }
            contentList.add(contentModel);
        }

        contentList.size();
        return contentList;
    }


    /**
     * Carries the succeeded and failed id lists in msg.obj for CONTENT_UPLOAD_RESULT.
     */
    class UploadResult {
        public List<String> succeededIds;
        public List<String> failedIds;
    }

    /**
     * Flag 1 opens the content-image picker with request 1100, and flag 0 opens the cover picker
     * with request 1200; any other flag reuses the previous request code. The picker is launched
     * from the activity, not the fragment.
     */
    private void openPhotoSelect(int initFlag) {
        Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
        intent.putExtra("photo_selected_image_type", initFlag);
        if (initFlag == 1) {
            photoRequestCode = 1100;
        } else if (initFlag == 0) {
            photoRequestCode = 1200;
        }
        getActivity().startActivityForResult(intent, photoRequestCode);
    }


    /**
     * AlbumUIListener callback, registered in onCreate through RunningEnvironment, that shows or
     * hides the add toolbar.
     */
    @Override
    public void onOverlayToggle(boolean append) {
        if (append)
            showMediaList();
        else
            hideMediaList();
    }
    /**
     * "保存并退出" repeats submit's checks but skips the login check and the second confirmation, and
     * does not close the screen itself; the screen closes only when onEditAlbumSuccess receives
     * its event. "直接退出" hides the keyboard and finishes at once.
     */
    public void confirmExit() {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setMessage("内容尚未保存，确认退出？");
        builder.setPositiveButton("保存并退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!checkNetwork()) {
                    return;
                }

                if (!checkCover())
                    return;

                if (!checkTitle())
                    return;

                if (!hasGameItem()) {
                    toast.setMessage("请至少添加一款游戏");
                    toast.show();
                    return;
                }

                if (!TextUtils.isEmpty(albumId)) {
                    editFlag = "edit";
                } else
                    editFlag = "create";
                AlbumSubmitter.getInstance().createAlbum(getActivity(), editFlag, title, albumId, buildContentList(), uploadedImageIds, coverUrl, "" + System.currentTimeMillis(), gameCollection);
            }
        });
        builder.setNegativeButton("直接退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                finishActivity();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Request 1100 loads content images: an empty or missing list returns without showing the
     * dialog; otherwise a loading dialog opens, selectedImages is replaced, and compression
     * starts. Request 1200 reads the chosen cover from the "CoverImageMode" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1100)
        {
            //本地图库
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<ImageModel> photoselectmodel = data.getParcelableArrayListExtra("photo_select_model");
                if (photoselectmodel == null || photoselectmodel.size() == 0)
                    return;
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setMessage("正在加载图片,请稍后...");
                loadingDialog.showWithCallback();
                selectedImages.clear();
                selectedImages.addAll(photoselectmodel);
                startCompress();
            }
        } else if (requestCode == 1200) { //change cover图
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                ImageModel selectModel = (ImageModel) bundle.get("CoverImageMode");
                String path = selectModel.getBigImage();
                Uri.parse(path);
                // A non-empty cover url shows the change view, hides the hint and loads the image;
                // an empty one still overwrites coverUrl, so checkCover then fails.
                coverUrl = selectModel.getBigImage();
                if (!TextUtils.isEmpty(coverUrl)) {
                    coverChangeView.setVisibility(View.VISIBLE);
                    coverHint.setVisibility(View.GONE);
                    coverImage.loadImageWithPlaceholder(coverUrl, coverImage, false);
                }
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus; wraps the chosen game in a "game" item and inserts
     * it into the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGameSuccess(GameDetailHolder gameDetailHolder) {
        EvreFenGameDetailModel gameModel = gameDetailHolder.getGameDetail();
        AlbumItemModel albumItemModel = new AlbumItemModel();
        albumItemModel.setGame(gameModel);
        albumItemModel.setType("game");
        List<AlbumItemModel> albumItemModels = new ArrayList<>();
        albumItemModels.add(albumItemModel);
        mediaAdapter.insertSplitItems(albumItemModels, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                hideKeyboard();
                confirmExit();
                break;
            case R.id.confirm_button:
                hideKeyboard();
                submit();
                break;
            case R.id.btnSaveCover:
            case R.id.chooseCoverView:
                // 选封面/封面编辑
                if (null != albumDetailModel && albumDetailModel.isGameCollection()) {
                    // 默认推荐内容点击提示
                    CenterToast centerToast = new CenterToast(getActivity());
                    centerToast.setMessage("默认合集封面不可修改");
                    centerToast.show();
                    return;
                }


                // Requests storage permission through AndPermission. On success the grant is
                // checked again before the cover picker opens; on failure, the settings dialog
                // appears only for a permanent denial.
                Request requestAction = com.yanzhenjie.permission.AndPermission.with(getActivity());
                requestAction.permission(com.yanzhenjie.permission.Permission.STORAGE);
                requestAction.callback(new com.yanzhenjie.permission.PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 准许权限。
                        if (com.yanzhenjie.permission.AndPermission.hasPermission(AlbumEditFragment.this.getActivity(), grantPermissions)) {
                            openPhotoSelect(0);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(AlbumEditFragment.this.getActivity(), deniedPermissions)) {
                            showPermissionDenied();
                        }
                    }
                });
                requestAction.start();
                break;
            case R.id.photoButton: { // 添加图片
                Request photoRequest = com.yanzhenjie.permission.AndPermission.with(getActivity());
                photoRequest.permission(com.yanzhenjie.permission.Permission.STORAGE);
                photoRequest.callback(new com.yanzhenjie.permission.PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 准许权限。
                        if (com.yanzhenjie.permission.AndPermission.hasPermission(AlbumEditFragment.this.getActivity(), grantPermissions)) {
                            // Opens the content-image picker, then hides the add toolbar and
                            // keyboard so they are not left open behind the picker.
                            openPhotoSelect(1);
                            hideMediaList();
                            hideKeyboard();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(AlbumEditFragment.this.getActivity(), deniedPermissions)) {
                            showPermissionDenied();
                        }
                    }
                });
                photoRequest.start();
            }
            break;
            case R.id.gameButton: { // 添加游戏
                // 跳转到游戏搜索页面
                Intent intent = new Intent(getActivity(), SearchGameActivity.class);
                // Passes the games already in the list to the search page.
                intent.putExtra("album_content_game_data", mediaAdapter.getGameList());
                startActivity(intent);
            }
            break;
            case R.id.dismissArea:
                hideKeyboard();
                break;
            case R.id.publishButton:  // 底部预览按钮
                hideKeyboard();
                // Builds a temporary model for the preview from the untrimmed title, the cover,
                // the valid items and the current user's profile as the anchor. The album id is
                // copied into the model and the intent only when one exists.
                AlbumDetailModel temp = new AlbumDetailModel();
                temp.setAbstitle(titleEdit.getText().toString());
                temp.setAbsImage(coverUrl);
                List<AlbumContentCommitModel> list = new ArrayList<>();
                temp.setMedias(mediaAdapter.getValidItems());
                AlbumAnchorModel anchorModel = new AlbumAnchorModel();
                anchorModel.setAbsId(UserManager.getInstance().getCurrentGuid());
                anchorModel.setAbsImage(UserManager.getInstance().getCurrentHeadUrl());
                anchorModel.setAbstitle(UserManager.getInstance().getCurrentNickName());
                anchorModel.setIntroduction(UserManager.getInstance().getIntroduction());
                anchorModel.setULevel(String.valueOf(UserManager.getInstance().getCurrentULevel()));
                temp.setAnchor(anchorModel);

                temp.setGameCollection(gameCollection);

                // 传ID 给预览页面，标题Bar 的ID
                if (!TextUtils.isEmpty(albumId)) {
                    temp.setAbsId(albumId);
                }

                Intent previewIntent = new Intent(getActivity(), AlbumDetailActivity.class);
                previewIntent.putExtra("albumDetailModel", temp);
                // 传ID 给预览页面，标题Bar 的ID
                if (!TextUtils.isEmpty(albumId)) {
                    previewIntent.putExtra("albumId", albumId);
                }

                previewIntent.putExtra("album_detail_state", 2); // 2 代表从合集编辑页跳转过去
                getActivity().startActivity(previewIntent);
                break;
        }
    }

    /**
     * Registers the UI listener and EventBus before readIntent; onDestroy undoes both
     * registrations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RunningEnvironment.getInstance().addUIListener(AlbumUIListener.class, this);
        EventBus.getDefault().register(this);
        readIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned as is and
        // initViews does not run again.
        boolean isAttached = detachOldView();
        if (!isAttached) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_album_edit_layout, container, false);

        initViews(contentView);
        return contentView;
    }

    /**
     * After unregistering, clears the upload cache on a background thread and shuts down the
     * CosUploader instance.
     */
    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(AlbumUIListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        clearUploadCache();
        CosUploader.getInstance().shutdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumFailed(TextSource event) {
        event.getText();
        throw null;
    }

    /**
     * A TextStore event closes the screen; confirmExit's save path relies on this to exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumSuccess(TextStore event) {
        finishActivity();
    }

    /**
     * Any AlbumItemHandler event redraws the whole adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChange(AlbumItemHandler handler) {
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }


    /**
     * overridePendingTransition is called right after finish so the slide-out animation applies to
     * this close.
     */
    public void finishActivity()
    {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.feed_slide_bottom_in, R.anim.rp_slide_out_to_bottom);
    }
}
