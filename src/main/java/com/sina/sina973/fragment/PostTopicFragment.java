/*
 * Runs one screen that writes a forum topic ("post" mode) or a reply ("reply" mode), either new or
 * edited, set up from intent extras that onCreate reads before any view is built. The content
 * items (text, image, game, video) live in a MediaEditAdapter2. EventBus events add games, change
 * the section and, in post mode, save a draft through UnCommitTopicContentManager; the draft is
 * also saved when the app goes to background and is offered back when the view is created. Picked
 * photos are compressed or copied on a worker thread into an upload cache directory, then added on
 * the UI thread through uiHandler message 1102. Submitting validates the input, turns the adapter
 * into a commit list, and after a confirmation dialog passes it to TopicPublisher or
 * TopicReplyPublisher.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.activity.ForumSectionSelectActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.activity.SearchGameActivity;
import com.sina.sina973.activity.SelectPhotoActivity;
import com.sina.sina973.bussiness.forum.topic.UnCommitTopicContentManager;
import com.sina.sina973.bussiness.mediaedit.MediaEditAdapter2;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.album.AlbumKeyHolder;
import com.sina.sina973.custom.view.album.AlbumUIListener;
import com.sina.sina973.custom.view.CustomAlertDialog.AlertDialogBuilder;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.AlbumItemImageMode;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.HotTypeDetail;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.ThemeDetailReturnModel;
import com.sina.sina973.returnmodel.TopicSectionInfoModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import app.common.event.media.edit.MediaContentChangedEvent;
import app.model.AlbumItemHandler;
import app.model.GameDetailHolder;
import app.model.HotTypeHolder;
import app.model.TopicPublishedEvent;
import app.topic.publish.TopicPublisher;
import app.topic.publish.TopicReplyPublisher;
import cos.upload.CosUploader;
import ui.toast.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostTopicFragment extends BaseContentFragment implements View.OnClickListener, AlbumUIListener {
    /**
     * Defaults to "post". readIntentExtras overwrites it from the intent and falls back to "post"
     * when the extra is absent, so every later mode.equals call sees a non-null value. A value
     * other than "post" or "reply" takes neither branch in onClick, so submit then does nothing.
     */
    private String mode = "post";
    /**
     * Set only in post mode, from the "sectionInfo" extra that startPostCreate passes. When
     * present, initViews takes the section title and id from it, overriding what forumDetail
     * supplied.
     */
    private ThemeDetailReturnModel sectionInfo;
    /**
     * The topic or reply being edited, from the "evrefenForumDetailModel" extra. saveDraft writes
     * into this same object, and restoreDraft replaces it with the saved draft.
     */
    private EvrefenForumDetailModel forumDetail;
    private TextView sectionText;

    /**
     * In post mode this is the id of the topic being edited (null when creating, unless a restored
     * draft supplies one). In reply mode it is the topic being replied to. submitPost uses it to
     * choose create or edit, and drafts are saved, found and cleared by it.
     */
    private String topicId; //外部传入的帖子id
    private String sectionId; //外部传入的版块id

    /**
     * When non-empty, submitReply treats the submit as an edit of this reply and passes it to the
     * publisher.
     */
    private String replyTopicId; // 正在编辑的回帖ID
    private TextView wordCountText; //字数统计
    private TextView titleText;
    private ViewGroup sectionRow;
    private ViewGroup gameButton;
    private ViewGroup photoButton;

    private CenterToast messageToast;
    /**
     * Either "create" or "edit", defaulting to "create". The intent value only drives the UI setup
     * and loadEditData; submitPost and submitReply recompute it from topicId or replyTopicId
     * before publishing.
     */
    private String editFlag;
    /**
     * Created anew for each non-empty photo result and dismissed by uiHandler case 1102 once the
     * compressed images are added.
     */
    private LoadingDialog progressDialog;
    private EditText titleEdit;
    private TextView submitText;
    private ViewGroup bottomBar;
    private View focusedView;

    private MediaEditAdapter2 mediaAdapter;

    private RecyclerView mediaList;
    View headerView;


    /**
     * Filled only by checkTitle. Both publish calls read it, so checkTitle has to run in
     * submitPost before the confirmation dialog publishes.
     */
    private String titleValue; //标题内容
    /**
     * openPhotoSelector sets it to 1100 for index 1 and to 1200 for index 0. onActivityResult
     * accepts only 1100.
     */
    private int requestCode = 1200; //选择图片的request code
    /**
     * Refilled from each photo result. compressImages rewrites the big-image path of these same
     * ImageModel objects in place.
     */
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();//相册选择的图片

    /**
     * Cleared and refilled on every buildCommitList call with the image urls in content order.
     * Each publish call passes the list as it stands after the buildCommitList call in its own
     * argument list.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Written by the compression thread and read by uiHandler case 1102. It stays null until the
     * first compression finishes.
     */
    private List<ImageModel> compressedImages = null; //压缩后的图片

    private String uploadDir;
    /**
     * Non-null only while registered with ActivityStack. The null check in registerLifecycle keeps
     * a second call from adding a duplicate listener.
     */
    private ActivityStack.AppLifecycleListener lifecycleListener = null;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment. Messages posted from the compression thread therefore run on that thread, which is
     * where the adapter and the dialog may be touched.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101:
                    MediaPathPair mediaPathPair = (MediaPathPair) msg.obj;
                    handleMediaPaths(mediaPathPair);
                    break;
                // Sent by startCompressThread after compressedImages is set. Each compressed
                // ImageModel becomes an "image" AlbumItemModel holding its new file url and its
                // original size, and all of them are inserted in one call before the dialog is
                // dismissed. Images that failed compression are not in compressedImages, so they
                // are dropped: with 3 picked and 1 undecodable, 2 are inserted.
                case 1102:
                    List<AlbumItemModel> mediaList = new ArrayList<>();
                    for (ImageModel model : compressedImages) {
                        AlbumItemModel mediaItem = new AlbumItemModel();
                        AlbumItemImageMode imgModel = new AlbumItemImageMode();
                        imgModel.setUrl(model.getBigImage());
                        imgModel.setWidth(model.getOriginalWidth());
                        imgModel.setHeight(model.getOriginalHeight());
                        mediaItem.setImage(imgModel);
                        mediaItem.setType("image");
                        mediaList.add(mediaItem);
                    }
                    mediaAdapter.insertSplitItems(mediaList, true);
                    progressDialog.dismissWithCallback();
                    break;
            }
        }
    };

    /**
     * Saves a draft on every content change in post mode. Reply mode keeps no drafts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterChanged(MediaContentChangedEvent event) {
        if (mode.equals("post")) {
            saveDraft();
        }
    }

    /**
     * Takes the section id and label from a HotTypeHolder event. submitPost rejects an empty
     * sectionId, so this is the path that makes a new post submittable when no section came in
     * with the intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseSection(HotTypeHolder holder) {
        HotTypeDetail detail = holder.getTypeDetail();
        sectionId = detail.getAbsId();
        sectionText.setText(detail.getAbstitle());

    }

    /**
     * After a publish event in post mode, drops the draft stored under the current topicId so it
     * is not offered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicChange(TopicPublishedEvent event) {
        if (mode.equals("post")) {
            UnCommitTopicContentManager.getInstance().clearContent(topicId);
        }
    }


    /**
     * Wraps the chosen game in a single "game" item and inserts it. buildCommitList later sends
     * only the game's absId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGameSuccess(GameDetailHolder holder) {

        EvreFenGameDetailModel gameDetail = holder.getGameDetail();
        AlbumItemModel item = new AlbumItemModel();
        item.setGame(gameDetail);
        item.setType("game");
        List<AlbumItemModel> list = new ArrayList<>();
        list.add(item);
        mediaAdapter.insertSplitItems(list, true);
    }

    /**
     * EventBus registration happens in onCreate, before onCreateView builds the adapter, so an
     * event can arrive while mediaAdapter is still null; the check skips the redraw in that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChange(AlbumItemHandler event) {
        if (mediaAdapter != null)
            mediaAdapter.notifyDataSetChanged();

    }

    /**
     * 编辑主帖
     */
    public static void startPostEdit(final Activity context, EvrefenForumDetailModel model) {
        // The four launchers differ only in their extras. readIntentExtras reads "mode" and
        // "flag", and reads the model with getSerializableExtra, so the model must be
        // Serializable.
        Intent intent = new Intent(context, PostTopicActivity.class);
        intent.putExtra("mode", "post");
        intent.putExtra("flag", "edit");
        intent.putExtra("evrefenForumDetailModel", model);
        context.startActivity(intent);
    }

    /**
     * 发表主帖
     */
    public static void startPostCreate(final Activity context, ThemeDetailReturnModel sectionModel) {
        // Passes the section model so the create screen starts with that section already chosen.
        Intent intent = new Intent(context, PostTopicActivity.class);
        intent.putExtra("mode", "post");
        intent.putExtra("flag", "create");
        intent.putExtra("sectionInfo", sectionModel);
        context.startActivity(intent);
    }

    /**
     * 编辑回帖
     */
    public static void startReplyEdit(final Activity context, EvrefenForumDetailModel forumDetailModel, String topicId) {
        // forumDetailModel is the reply being edited (its id becomes replyTopicId), and topicId is
        // the topic it belongs to.
        Intent intent = new Intent(context, PostTopicActivity.class);
        intent.putExtra("mode", "reply");
        intent.putExtra("flag", "edit");
        intent.putExtra("evrefenForumDetailModel", forumDetailModel);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    /**
     * Sends only the parent topicId, so replyTopicId stays null and submitReply creates a new
     * reply.
     */
    public static void startReplyCreate(final Activity context, String topicId) {
        Intent intent = new Intent(context, PostTopicActivity.class);
        intent.putExtra("mode", "reply");
        intent.putExtra("topicId", topicId);
        intent.putExtra("flag", "create");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.putValue(getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE);
        // Registered here and unregistered in onDestroy. The handlers therefore live for the
        // fragment's whole lifetime, including the time before onCreateView runs.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(AlbumUIListener.class, this);
        // Must run before onCreateView: initViews and restoreDraft depend on mode, editFlag,
        // topicId and sectionId.
        readIntentExtras();
        registerLifecycle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only when detachOldView returns true; otherwise the existing contentView is
        // kept. initViews runs in both cases.
        if (detachOldView())
            contentView = inflater.inflate(R.layout.fragment_post_topic, container, false);
        initViews();
        // Runs after initViews because it writes into sectionText, titleEdit and mediaAdapter.
        if (mode.equals("post")) {
            restoreDraft(); //恢复草稿内容
        }


        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(AlbumUIListener.class, this);
        EventBus.getDefault().unregister(this);
        // Shuts down the shared CosUploader singleton when this screen is destroyed.
        CosUploader.getInstance().shutdown();
        unregisterLifecycle();
    }

    private void registerLifecycle() {
        if (lifecycleListener == null) {
            // The foreground callback does nothing. Going to background saves a draft in post
            // mode, as a MediaContentChangedEvent does.
            lifecycleListener = new ActivityStack.AppLifecycleListener() {
                @Override
                public void onApplicationEnterForeground(Activity foregroundActivity) {
                }

                @Override
                public void onApplicationEnterBackground(Activity backgroundActivity) {
                    // 切到后台时保存草稿
                    if (mode.equals("post")) {
                        saveDraft();
                    }
                }
            };
            ActivityStack.addAppLifecycleListener(lifecycleListener);
        }
    }

    private void unregisterLifecycle() {
        if (lifecycleListener != null) {
            ActivityStack.removeAppLifecycleListener(lifecycleListener);
            lifecycleListener = null;
        }
    }


    private void readIntentExtras() {
        // getExternalCacheDir returns null when external storage is unavailable, in which case the
        // internal cache dir is used. The result is that directory plus "/upload".
        uploadDir = (getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir()).getAbsolutePath() + File.separator + "upload";
        mode = getActivity().getIntent().getStringExtra("mode");
        editFlag = getActivity().getIntent().getStringExtra("flag");
        if (mode == null) {
            mode = "post";
        }
        if (editFlag == null) {
            editFlag = "create";
        }
        if (mode.equals("post")) {
            Intent intent = getActivity().getIntent();
            // Present only for an edit. This code assumes the model carries a non-null section
            // info whenever it is present.
            forumDetail = (EvrefenForumDetailModel) intent.getSerializableExtra("evrefenForumDetailModel");
            if (forumDetail != null) {
                topicId = forumDetail.getAbsId();
                sectionId = forumDetail.getSectionInfo().getAbsId();
            }
            // Read whether or not forumDetail was present; only startPostCreate puts this extra.
            sectionInfo = (ThemeDetailReturnModel) intent.getSerializableExtra("sectionInfo");
        }
        // In reply mode topicId is the parent topic and forumDetail is the reply being edited, so
        // their ids go to different fields than in post mode.
        if (mode.equals("reply")) {
            Intent intent = getActivity().getIntent();
            topicId = intent.getStringExtra("topicId");
            forumDetail = (EvrefenForumDetailModel) intent.getSerializableExtra("evrefenForumDetailModel");
            if (forumDetail != null) {
                replyTopicId = forumDetail.getAbsId();
            }
        }

    }

    private void initViews() {
        messageToast = new CenterToast(getActivity());

        sectionText = (TextView) contentView.findViewById(R.id.forum_topic_section_btn);
        sectionText.setOnClickListener(this);
        // When both forumDetail and sectionInfo carry a section, sectionInfo wins, because it is
        // applied second.
        if (forumDetail != null && forumDetail.getSectionInfo() != null)
            sectionText.setText(forumDetail.getSectionInfo().getAbstitle());

        if (sectionInfo != null) {
            sectionText.setText(sectionInfo.getAbstitle());
            sectionId = sectionInfo.getAbsId();
        }
        submitText = (TextView) contentView.findViewById(R.id.header_submit);
        titleText = (TextView) contentView.findViewById(R.id.header_title);
        submitText.setOnClickListener(this);


        gameButton = (ViewGroup) contentView.findViewById(R.id.forum_topic_post_game_btn);
        photoButton = (ViewGroup) contentView.findViewById(R.id.forum_topic_post_photo_btn);


        bottomBar = (ViewGroup) contentView.findViewById(R.id.post_bottom_bar);
        mediaList = (RecyclerView) contentView.findViewById(R.id.post_topic_list);

        // Inflated without a parent and added to the adapter only in post mode. titleEdit and
        // wordCountText live inside it, so in reply mode they exist but are never shown.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.post_layoutheader, null);
        wordCountText = (TextView) headerView.findViewById(R.id.word_count);
        mediaAdapter = new MediaEditAdapter2(null, R.layout.album_item_content_footer);
        mediaAdapter.setImageEditable(true);


        mediaList.setAdapter(mediaAdapter);
        // The cast assumes the default item animator, which is a SimpleItemAnimator. Turning off
        // change animations stops rows from cross-fading when they are updated in place.
        SimpleItemAnimator itemAnimator = ((SimpleItemAnimator) mediaList.getItemAnimator());
        itemAnimator.setSupportsChangeAnimations(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true); //必须设置
        mediaList.setLayoutManager(layoutManager);
        gameButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);


        titleEdit = (EditText) headerView.findViewById(R.id.post_title);

        sectionRow = (ViewGroup) contentView.findViewById(R.id.forum_topic_section_content);

        // Needs titleEdit and wordCountText to be found first, since the listeners use both.
        bindListeners();


        // Fills the title and items from forumDetail before the mode-specific setup below runs.
        loadEditData();

        View titleFocus = contentView.findViewById(R.id.post_focus_filter);
        titleFocus.setOnClickListener(this);


        // Reply mode has no title or section, so the section row is hidden, the header is left out
        // and the first content item gets focus. The prompt string is kept in the shared
        // AlbumKeyHolder.
        if (mode.equals("reply")) {
            if (editFlag.equals("edit")) {
                titleText.setText("修改回帖");
            } else {
                titleText.setText("回复楼主");
            }

            AlbumKeyHolder.getInstance().setAlbumKey("请输入回复内容(至少3个字)");
            sectionRow.setVisibility(View.GONE);
            mediaAdapter.setHasHeader(false);
            if (mediaAdapter != null)
                mediaAdapter.focusFirst();
        } else {
            mediaAdapter.addHeaderView(headerView);
            mediaAdapter.setHasHeader(true);
            AlbumKeyHolder.getInstance().setAlbumKey("添加：游戏、图片、文字");
            if (editFlag.equals("create")) {

                sectionRow.setVisibility(View.VISIBLE);
            } else if (editFlag.equals("edit")) {
                // setOnClickListener earlier made the label clickable. Setting clickable to false
                // after it stops an edited post from changing its section.
                sectionText.setClickable(false);
                titleText.setText("编辑主题");
            }
            // Focusing the title triggers its focus listener, which hides the bottom bar.
            titleEdit.requestFocus();
        }

        View v = contentView.findViewById(R.id.post_content_outside);
        v.setOnClickListener(this);
    }

    private void bindListeners() {
        // Keeps the title to one trimmed line of at most 30 characters. Calling setText inside
        // onTextChanged fires the watcher again; that second pass sees text that is already clean,
        // whose length equals selectionStart, so the recursion ends. For example, typing "abc"
        // then Enter gives a length of 4 and a cleaned length of 3, so "abc" is set, and the next
        // pass finds 3 == 3 and stops. Because of the trim, a trailing space disappears as soon as
        // it is typed.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text == null || text.toString() == null)
                    return;
                // An empty title uses the smaller size, 15, so the hint text fits; any text
                // switches it to 23.
                if (text.length() == 0) {
                    titleEdit.setTextSize(15);
                } else {
                    titleEdit.setTextSize(23);
                }

                int selectionStart = text.length();
                String trimmed = text.toString().trim();
                // 标题去掉换行，最多30个字
                String title = trimmed.replaceAll("(\r\n|\r|\n|\n\r)", "");
                // Shows the cleaned length before truncation. With 31 characters it briefly shows
                // 31, then the recursive pass after setText shows 30.
                wordCountText.setText("" + title.length());
                if (title.length() > 30) {
                    titleEdit.setText(title.subSequence(0, 30));
                    titleEdit.setSelection(30);
                } else if (selectionStart != title.length()) {
                    titleEdit.setText(title);
                    titleEdit.setSelection(title.length());
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When the title gains focus, the bottom bar hides and the adapter drops its item focus,
        // so only one editor holds focus at a time.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    hideBottomBar();
                    if (mediaAdapter != null)
                        mediaAdapter.clearFocus();
                }
            }
        });

        // The keyboard threshold is a third of element 1 of MiscUtils.getScreenSize. A value of
        // 1920 gives 640.
        final int minKeyboardHeight = MiscUtils.getScreenSize(getActivity())[1] / 3;

        // 根据布局高度变化判断键盘弹出或收起，切换底部栏
        View rootView = contentView.findViewById(R.id.activity_rootl);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The zero checks skip the first layout pass. A drop in the bottom edge larger
                // than the threshold means the keyboard opened: the bar hides while the title is
                // being typed and shows otherwise. A rise larger than the threshold means the
                // keyboard closed, and the bar hides. With a threshold of 640, a bottom moving
                // from 1800 to 1000 (a drop of 800) counts as opened.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > minKeyboardHeight)) {
                    if (titleEdit.isFocused())
                        hideBottomBar();
                    else
                        showBottomBar();
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > minKeyboardHeight)) {
                    hideBottomBar();

                }
            }
        });

    }

    /**
     * Loads content only in edit mode. A null or empty media list leaves the adapter's items
     * untouched, but resetItems and notifyDataSetChanged run in every mode.
     */
    private void loadEditData() {
        if (editFlag.equals("edit")) {
            if (forumDetail != null) {
                if (forumDetail.getAbstitle() != null)
                    titleEdit.setText(forumDetail.getAbstitle());

                if (forumDetail.getMedias() != null && forumDetail.getMedias().size() > 0) {
                    mediaAdapter.setItems(forumDetail.getMedias());

                }
            }
        }

        mediaAdapter.resetItems();
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_topic_section_btn:

                // Passes the current sectionId to the section picker.
                Intent intent = new Intent(this.getActivity(), ForumSectionSelectActivity.class);
                intent.putExtra("sectionId", sectionId);
                getActivity().startActivity(intent);
                break;
            case R.id.header_submit:

                // Hides the keyboard before checks and dialogs run. Mode selects which submit path
                // runs.
                hideKeyboard();
                if (mode.equals("post"))
                    submitPost();
                if (mode.equals("reply"))
                    submitReply();
                break;
            case R.id.post_focus_filter:
                // Moves focus onto this view, taking it away from the editors, before asking
                // whether to exit.
                contentView.findViewById(R.id.post_focus_filter).requestFocus();
                confirmExit();
                break;
            case R.id.forum_topic_post_game_btn:
                Intent searchGameIntent = new Intent(this.getActivity(), SearchGameActivity.class);
                // Passes the adapter's current game list to the search screen.
                searchGameIntent.putExtra("album_content_game_data", mediaAdapter.getGameList());
                startActivity(searchGameIntent);
                break;
            case R.id.forum_topic_post_photo_btn:
                // Asks for STORAGE through AndPermission. On a grant, the selector opens with
                // index 1, which uses request code 1100, the only code onActivityResult handles.
                com.yanzhenjie.permission.Request request = AndPermission.with(getActivity());
                request.permission(com.yanzhenjie.permission.Permission.STORAGE);
                request.callback(new com.yanzhenjie.permission.PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The selector opens only from this callback, and only when AndPermission.hasPermission accepts
                        // the list.
                        if (AndPermission.hasPermission(getActivity(), grantPermissions)) {
                            openPhotoSelector(1);

                            hideBottomBar();
                            hideKeyboard();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denial that is not permanent shows nothing; only a permanent denial
                        // leads to the settings dialog.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                            showPermissionDenied();
                        }
                    }
                });
                request.start();
                break;
            case R.id.post_content_outside:
                hideKeyboard();
                break;
            default:

                break;
        }
    }

    private void handleMediaPaths(final MediaPathPair pathPair) {
        List<String> bigImgPaths = pathPair.paths;
        List<String> smallImgPaths = pathPair.sources;
        if (bigImgPaths == null || bigImgPaths.size() > smallImgPaths.size()) {
            return;
        }
    }

    /**
     * Confirming closes the screen and, in post mode, clears the draft for topicId. finish() does
     * not destroy the fragment at once, so topicId can still be read after close(). Cancelling
     * only hides the keyboard again.
     */
    public void confirmExit() {
        hideKeyboard();

        AlertDialogBuilder builder =
                new AlertDialogBuilder(getActivity());
        builder.setMessage("内容尚未保存，确认退出？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                close();
                dialog.dismiss();
                if (mode.equals("post"))
                    UnCommitTopicContentManager.getInstance().clearContent(topicId);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void close() {
        getActivity().finish();
        // overridePendingTransition must be called right after finish() to replace the exit
        // animation.
        getActivity().overridePendingTransition(R.anim.overlay_no_anim, R.anim.overlay_out_anim);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Works only when the window has a focused view, whose window token the input method
        // needs. Otherwise it does nothing. The focused view is kept in focusedView.
        if (getActivity().getWindow().getCurrentFocus() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            focusedView = getActivity().getWindow().getCurrentFocus();
            inputMgr.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus()
                            .getWindowToken(),
                    0);
        }


    }

    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);

    }

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: network, then title, then non-empty content, then section. The first
     * failure shows its message and stops. The commit list is built again inside the confirm
     * handler, so the publisher gets the adapter's content as it is at the moment of confirmation.
     */
    private void submitPost() {
        if (!checkNetwork())
            return;
        if (!checkTitle())
            return;
        if (buildCommitList() == null || buildCommitList().size() == 0) {
            messageToast.setMessage("内容不能为空！");
            messageToast.show();
            return;
        }

        if (TextUtils.isEmpty(sectionId)) {
            messageToast.setMessage("请选择论坛版块！");
            messageToast.show();
            return;
        }
        // Create or edit depends on topicId, not on the intent flag. A restored draft that carries
        // a topic id turns a create screen into an edit.
        if (!TextUtils.isEmpty(topicId)) {
            editFlag = "edit";
        } else {
            editFlag = "create";
        }
        if (editFlag.equals("edit")) {
            // When the user is not logged in, neither branch shows a dialog or a message, so the
            // submit does nothing.
            if (UserManager.getInstance().isLogin()) {
                AlertDialogBuilder builder =
                        new AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认编辑");
                builder.setPositiveButton("确认编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The last argument is the current time in milliseconds, as a string.
                        TopicPublisher.getInstance().publish(getActivity(), editFlag,
                                titleValue, topicId, sectionId, buildCommitList(), imageUrls, System.currentTimeMillis() + "");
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
                AlertDialogBuilder builder =
                        new AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认创建");
                builder.setPositiveButton("确认创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TopicPublisher.getInstance().publish(getActivity(), editFlag,
                                titleValue, topicId, sectionId, buildCommitList(), imageUrls, System.currentTimeMillis() + "");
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

    /**
     * Reply checks are network and at least 3 characters of text; there is no title or section
     * check. replyTopicId decides between edit and create.
     */
    private void submitReply() {
        if (!checkNetwork())
            return;
        if (!checkNetwork())
            return;
        if (!checkTextLength())
            return;

        if (!TextUtils.isEmpty(replyTopicId)) {
            editFlag = "edit";
        } else {
            editFlag = "create";
        }
        if (editFlag.equals("edit")) {
            if (UserManager.getInstance().isLogin()) {
                AlertDialogBuilder builder =
                        new AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认编辑");
                builder.setPositiveButton("确认编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes the parent topicId and the reply being edited. The create branch
                        // below passes null in place of replyTopicId.
                        TopicReplyPublisher.getInstance().publishReply(getActivity(), editFlag,
                                topicId, replyTopicId, null, buildCommitList(), imageUrls, System.currentTimeMillis() + "");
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
                AlertDialogBuilder builder =
                        new AlertDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("是否确认创建");
                builder.setPositiveButton("确认创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TopicReplyPublisher.getInstance().publishReply(getActivity(), editFlag,
                                topicId, null, null, buildCommitList(), imageUrls, System.currentTimeMillis() + "");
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

    /**
     * Uses the application context, so the check and the toast do not depend on this fragment's
     * activity. It returns false after showing the icon toast.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return false;
        }
        return true;
    }

    private boolean checkTitle() {
        // Stores the trimmed title in titleValue, the field publish reads. A title of only spaces
        // trims to empty and is rejected.
        titleValue = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleValue) || titleValue.trim().length() <= 0) {
            messageToast.setMessage("请填写标题");
            messageToast.show();
            return false;
        }
        return true;
    }

    /**
     * Adds up the trimmed lengths of text items only, stopping once the sum reaches 3. Items "a",
     * "  " and "bc" give 1, then skip, then 3, so the check passes. Images and games count for
     * nothing, so a reply of only images fails.
     */
    private boolean checkTextLength() {
        int sum = 0;
        for (AlbumItemModel item : mediaAdapter.getValidItems()) {

            if (item.getType().equals("text")) {
                if (item.getText() != null && item.getText().trim().length() != 0) {
                    sum += item.getText().trim().length();
                    if (sum >= 3)
                        break;
                }

            }

        }
        if (sum >= 3)
            return true;
        messageToast.setMessage("请至少输入3个文字！");
        messageToast.show();
        return false;
    }

    /**
     * Makes one commit model per valid adapter item, in order, and refills imageUrls on the way.
     * Text items that are blank after trimming are skipped, while kept text is sent untrimmed. A
     * video or image item without its payload still adds a model that holds only the type.
     */
    private List<AlbumContentCommitModel> buildCommitList() {
        imageUrls.clear();
        List<AlbumContentCommitModel> list = new ArrayList<>();

        for (AlbumItemModel item : mediaAdapter.getValidItems()) {
            AlbumContentCommitModel dataModel = new AlbumContentCommitModel();
            if (item.getType().equals("video")) {
                dataModel.setType("video");
                if (item.getVideo() != null) {
                    dataModel.setVideo_url(item.getVideo().getVideo_url());
                    dataModel.setImg_id(item.getVideo().getThumbnail().getUrl());
                    dataModel.setImg_height(item.getVideo().getThumbnail().getHeight());
                    dataModel.setImg_width(item.getVideo().getThumbnail().getWidth());
                }
            } else if (item.getType().equals("text")) {
                if (item.getText() != null && item.getText().trim().length() == 0) {
                    continue;
                }
                dataModel.setType("text");
                dataModel.setText(item.getText());
            } else if (item.getType().equals("image")) {
                dataModel.setType("image");
                if (item.getImage() != null) {
                    dataModel.setImg_id(item.getImage().getUrl());
                    dataModel.setImg_height(item.getImage().getHeight());
                    dataModel.setImg_width(item.getImage().getWidth());
                    imageUrls.add(item.getImage().getUrl());
                }
            } else if (item.getType().equals("game")) {
                dataModel.setType("game");
                // Assumes every "game" item carries a game. Only its absId is sent.
                dataModel.setGameid(item.getGame().getAbsId());
            }
            list.add(dataModel);
        }
        list.size();
        return list;
    }


    private void showPermissionDenied() {
        // The settings dialog uses request code 0. execute() opens the system settings for the app
        // and cancel() ends the request.
        final SettingService setting = AndPermission.defineSettingDialog(getActivity(), 0);

        AlertDialogBuilder builder =
                new AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    // 对相册返回的数据进行处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepts results for request code 1100 with RESULT_OK, which
        // openPhotoSelector(1) uses. An empty selection does nothing.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            // The selector returns its picks under "photo_select_model". A null or empty list
            // shows no dialog and starts no work.
            ArrayList<ImageModel> arrayList = data.getParcelableArrayListExtra("photo_select_model");
            if (arrayList != null && arrayList.size() != 0) {
                progressDialog = new LoadingDialog(getActivity());
                progressDialog.setMessage("正在加载图片,请稍后...");
                progressDialog.showWithCallback();

                // Copied into the field because the worker thread reads selectedImages rather than
                // this local list.
                selectedImages.clear();
                selectedImages.addAll(arrayList);
                startCompressThread();
            }
        }
    }

    /**
     * Decoding, encoding and copying files run off the main thread. The result goes back through
     * message 1102, which is handled on uiHandler's thread.
     */
    private void startCompressThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressedImages = compressImages(selectedImages);
                uiHandler.sendMessage(uiHandler.obtainMessage(1102));
            }
        }).start();
    }



    private List<ImageModel> compressImages(List<ImageModel> images) {
        List<ImageModel> cpimages = new ArrayList<ImageModel>();
        File orignalImgFile;
        String orignalImgName;
        Bitmap cpImg;
        for (int i = 0; i < images.size(); i++) {
            Log.e("img number:", "" + i);
            String orignalImgPath = images.get(i).getBigImage().replace("file://", "");
            orignalImgFile = new File(orignalImgPath);
            orignalImgName = orignalImgFile.getName();
            Log.d("FPF", "compress2   orignalImgName: " + orignalImgName);
            // The suffix is the text after the last dot, or the whole name when there is none. The
            // comparison ignores case, so "a.GIF" is also copied without re-encoding.
            String suffixName = orignalImgName.substring(orignalImgName.lastIndexOf(".") + 1);
            if (suffixName.equalsIgnoreCase("gif")) {
                // gif 不压缩，直接复制到上传目录
                if (uploadDir != null) {
                    File uploadFile = new File(uploadDir);
                    if (!uploadFile.exists()) {
                        uploadFile.mkdir();
                    }
                    try {
                        // Adding the index i keeps two GIFs copied within the same millisecond
                        // from getting the same name, for example <millis>_0.gif and
                        // <millis>_1.gif.
                        String uploadImgPath = uploadDir + File.separator + System.currentTimeMillis() + "_" + i + "." + suffixName;
                        ImageFileUtils.copyFile(orignalImgFile, uploadImgPath);
                        images.get(i).setBigImage("file://" + uploadImgPath);
                        cpimages.add(images.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null decode result skips the image without adding it.
                cpImg = BitmapUtils.decodeBitmap(orignalImgPath, 4000000L);
                if (cpImg != null) {
                    orignalImgPath = saveCompressedBitmap(cpImg, orignalImgName, suffixName);
                    if (orignalImgPath != null) {
                        images.get(i).setBigImage("file://" + orignalImgPath);
                        cpimages.add(images.get(i));
                    }
                    // Frees the bitmap before the next image is decoded, so at most one decoded
                    // bitmap is held at a time.
                    cpImg.recycle();
                }
            }
        }
        return cpimages;
    }

    private String saveCompressedBitmap(Bitmap cpImg, String orignalImgName, String suffixName) {
        // Returns null unless external storage reports MEDIA_MOUNTED, even when uploadDir fell
        // back to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && uploadDir != null) {
            File uploadFile = new File(uploadDir);
            if (!uploadFile.exists()) {
                uploadFile.mkdir();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileOutputStream fos = null;
            try {
                String uploadImgPath;
                // The data is always JPEG, so every file gets the ".jpg" extension. Every name uses
                // the current millisecond.
                uploadImgPath = uploadDir + File.separator + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(uploadImgPath);
                // Quality starts at 100 and drops by 10 per pass until the data is at most 200000
                // bytes or quality reaches 0, which is at most 11 encodes. For example, 100 gives
                // 500000 bytes, 90 gives 260000 and 80 gives 180000, so the file is written at
                // quality 80. At 0 the data is written whatever its size.
                int quality = 100;
                cpImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // 逐步降低质量，直到不超过 200000 字节
                while (baos.toByteArray().length > 200000 && quality > 0) {
                    // Empties the buffer so it holds only the newest encoding.
                    baos.reset();
                    baos.flush();
                    quality = quality - 10;
                    cpImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                fos = new FileOutputStream(imageFile);
                fos.write(baos.toByteArray());
                Log.e("upload size:", "" + imageFile.length());
                // Returns the path only after the write. On an exception the error is logged and
                // control falls through to the null return; the finally block closes both streams
                // in either case.
                return uploadImgPath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.flush();
                    baos.close();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Index 1 uses 1100 and index 0 uses 1200; any other index reuses the last requestCode.
     * Because the activity starts the request, the code is not altered. The result reaches this
     * fragment's onActivityResult only if the host activity passes it on.
     */
    private void openPhotoSelector(int index) {
        Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
        intent.putExtra("photo_selected_image_type", index);
        if (index == 1) {
            requestCode = 1100;
        } else if (index == 0) {
            requestCode = 1200;
        }
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Comes through the AlbumUIListener registered in onCreate: the bar shows while the overlay is
     * on and hides when it goes off.
     */
    @Override
    public void onOverlayToggle(boolean overlay) {
        if (overlay)
            showBottomBar();
        else
            hideBottomBar();
    }


    /**
     * Writes into forumDetail itself when one exists, so the model being edited changes too;
     * otherwise it fills a new model. It stores the trimmed title, topicId, the valid items, and
     * the section id and label. It adds a section info when there is none, which is why
     * restoreDraft can read it without a check.
     */
    private void saveDraft() {
        EvrefenForumDetailModel detail = forumDetail;
        if (detail == null) {
            detail = new EvrefenForumDetailModel();
        }
        detail.setAbstitle(titleEdit.getText().toString().trim());
        detail.setAbsId(topicId);
        detail.setMedias(mediaAdapter.getValidItems());
        if (detail.getSectionInfo() == null) {
            detail.setSectionInfo(new TopicSectionInfoModel());
        }
        detail.getSectionInfo().setAbsId(sectionId);
        detail.getSectionInfo().setAbstitle(sectionText.getText().toString().trim());
        UnCommitTopicContentManager.getInstance().saveTopic(detail);

    }

    private void restoreDraft() {
        // Looks the draft up by topicId and sectionId. For a new post topicId is null and
        // sectionId is whatever the intent supplied.
        final EvrefenForumDetailModel exits = UnCommitTopicContentManager.getInstance().findTopic(topicId, sectionId);
        if (exits == null) {
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle("恢复内容");
        builder.setMessage("你有一份待发布内容，是否重新编辑？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Accepting the draft replaces forumDetail and the ids, so the next submit or
                // saveDraft uses the draft's topic and section.
                forumDetail = exits;
                topicId = forumDetail.getAbsId();
                sectionId = forumDetail.getSectionInfo().getAbsId();
                sectionText.setText(forumDetail.getSectionInfo().getAbstitle());

                if (forumDetail.getAbstitle() != null)
                    titleEdit.setText(forumDetail.getAbstitle());


                // Same order as loadEditData: set the items, reset them, then redraw.
                mediaAdapter.setItems(forumDetail.getMedias());

                mediaAdapter.resetItems();

                mediaAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining deletes the draft stored under the current topicId.
                UnCommitTopicContentManager.getInstance().clearContent(topicId);
            }
        });
        builder.create().show();
    }

    /**
     * Two parallel string lists carried by message 1101. handleMediaPaths returns early when paths
     * is null or longer than sources.
     */
    class MediaPathPair {
        public List<String> paths;
        public List<String> sources;
    }


}
