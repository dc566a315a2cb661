/*
 * Shows one user-made album (an ordered list of text, image, video and game items) and its comment
 * thread in a pull-to-refresh expandable list, and lets the viewer follow the author, favorite,
 * share, comment, edit or, in preview, submit the album. Loading starts in onCreate.
 * loadFromIntent reads an album id or a passed model, requestAlbumDetail fetches the detail, and
 * albumDetailCallback stores it in albumDetail and then runs updateUserState, requestComments and
 * bindAlbumDetail in that order. Comment pages arrive in onCommentsLoaded, which tracks paging
 * through pageIndex and lastCommentId. EventBus subscribers keep reply counts, follow state, newly
 * sent comments and one shared video player in step; the player's view, videoLayout, moves between
 * the tapped item's container and playerParent.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.CreateAlbumActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.album.AddToAlbumFragment;
import com.sina.sina973.bussiness.album.AlbumCommentAdapter;
import com.sina.sina973.bussiness.album.AlbumSubmitter;
import com.sina.sina973.bussiness.comment.CommentListListener;
import com.sina.sina973.bussiness.comment.CommentListManager;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.usrTask.BrowseTaskManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.VideoPlayGuard;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.album.AutoLinearLayout;
import com.sina.sina973.custom.view.album.GameDetailCallback;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.request.process.UserAlbumRequestManager;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.requestmodel.AlbumDetailRequestModel;
import com.sina.sina973.requestmodel.CommentRequestModel;
import com.sina.sina973.returnmodel.AlbumAnchorModel;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.AlbumDetailModel;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.AlbumItemVideoModel;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.CommentCountModel;
import com.sina.sina973.returnmodel.CommentGroupModel;
import com.sina.sina973.returnmodel.DefaultAlbumModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.PersonRankReturnModel;
import com.sina.sina973.returnmodel.SendCommentModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.Sina973ShareManager;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.OneKeyShare;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.sina.sinagame.windowattacher.WindowAttacher;

import app.analytics.AnalyticsFacade;
import app.switchconfig.SwitchConfigManager;
import app.model.AlbumDetailHandler;
import app.model.CommentHolder;
import app.model.ContainerBinder;
import app.model.VideoLandscapeEvent;
import app.model.ReadyState;
import app.model.SendCommentResult;
import app.model.TextSource;
import app.model.TextStore;
import app.model.VideoItemViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from the toolbar and header views, comment pages as a CommentListListener, and
 * account-binding callbacks as a UserAddedListener. The user listener is registered in onCreate
 * and removed in onDestroy.
 */
public class AlbumDetailFragment extends BaseContentFragment
        implements View.OnClickListener, CommentListListener, UserAddedListener {
    /**
     * The player_container view. videoLayout is moved here when the orientation listener reports
     * 0.
     */
    private ViewGroup playerParent;
    RelativeLayout videoLayout;
    /**
     * Set by onPlayVideo to the tapped video item's container. videoLayout returns here when the
     * orientation listener reports 1.
     */
    private ViewGroup fullscreenParent;
    /**
     * One player is shared by every video item. initVideoPlayer destroys the previous instance and
     * builds a new one each time bindAlbumDetail runs.
     */
    private tcking.github.com.giraffeplayer.GiraffePlayer player;

    /**
     * Read once in onCreate. When getDownload_button() is 0, game items are dropped from each
     * loaded detail and the reward text is hidden. The author avatar opens the author's page only
     * when the value is 1.
     */
    private SwitchConfigModel switchConfig;
    private View gameCoverMask;
    private ImageView backButton;
    private TextView titleView;
    private TextView toolbarTitle;
    private TextView editButton;
    private TextView saveButton;
    private ImageView shareButton;
    private ViewGroup headerView;
    private PullToRefreshExpandableListView pullRefreshList;
    private ExpandableListView listView;
    private View coverHolder;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView anchorAvatar;
    private TextView rewardText;
    private TextView anchorNameView;
    private View divider;
    private TextView headerTitleView;
    private View attentionButton;
    private ShadowLayout attentionShadow;
    private ImageView attentionIcon;
    private ViewGroup bottomBar;
    private InputBottomView inputBottomView;
    private CommentInputDialog commentInputDialog;
    private ColorSimpleDraweeView authIconView;
    private TextView authNameView;
    LoadingDialog loadingDialog;
    private StateLayout statusView;
    private RelativeLayout statusContainer;
    /**
     * Held weakly. releasePlayer dereferences it in onDestroy to clear the images it holds.
     */
    private WeakReference<AutoLinearLayout> gameContainerRef;
    private AlbumCommentAdapter adapter;
    private OneKeyShare activityWindow;
    ShareDialog shareDialog;
    private String albumId;
    private String flag;
    private AlbumDetailModel albumDetail;
    /**
     * Set either from the intent extra "album_detail_state", which defaults to 0, or by
     * updateUserState after each detail load. A value of 2 makes loadFromIntent and the
     * status_container retry skip the network load.
     */
    private int userState = 1;  // 0：游客，1：自己，2：预览
    /**
     * A value of 1 marks the first comment page. After each page it is recomputed as
     * commentItems.size() / pageSize + 1, so 23 rows with a page size of 10 give page 3.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Id of the last real comment loaded so far. requestComments sends it with each page request
     * as a cursor.
     */
    private String lastCommentId = "";
    private List<BaseModel> listItems = new ArrayList<>();
    /**
     * Rows handed to the adapter: the default items first, then the real comments, then the
     * no-data placeholder when there are no comments.
     */
    private List<CommenItemtModel> commentItems = new ArrayList<>();
    /**
     * Holds the placeholder row from buildEmptyComments so that onCommentSendSuccess can clear it
     * before the first real comment is inserted.
     */
    private List<CommenItemtModel> temporaryCommentItems = new ArrayList<>();
    /**
     * Only the validItems loaded since the last first-page reset. The last of them supplies
     * lastCommentId.
     */
    private List<CommenItemtModel> addedCommentItems = new ArrayList<>();
    /**
     * Count of default rows at the head of the first page. onCommentSendSuccess inserts a new
     * comment at this index, so with 2 default rows the new comment lands at index 2, below them
     * and above older comments.
     */
    private int ignoreCount = 0;
    private int commentCount;
    private boolean hasCover = false;
    private int gameCount = 0;
    /**
     * Becomes "app_link" when the screen is opened through an app link, in loadFromIntent or
     * onNewIntent.
     */
    private String action = "";
    /**
     * A side output of buildContentModels: the cover path first (a local copy when the cover is
     * remote), then the URL of each image item. It is passed to AlbumSubmitter alongside the
     * content models.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * clickedTimes and firstClickTime count list drag events spaced more than 5 seconds apart.
     * isClick turns false after the fifth counted drag and stays false, so the browse task fires
     * at most once per fragment.
     */
    private int clickedTimes = 0;
    private long firstClickTime = -1;
    private boolean isClick = true;
    /**
     * Passed to the adapter as its video listener. When a game's detail has loaded it requires
     * login, shows the loading dialog, records the game in selectedGame and fetches the user's own
     * albums; gameListCallback then opens the add-to-album window.
     */
    GameDetailCallback gameSelectListener = new GameDetailCallback() {
        @Override
        public void onDetailLoaded(EvreFenGameDetailModel gameDetailModel) {
            // 弹出添加到合集的弹框
            if (!UserManager.getInstance().isLogin()) {
                UserManager.getInstance().doLogin(getAttachedActivity());
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getAttachedActivity());
            }
            loadingDialog.show();
            selectedGame = gameDetailModel;
            requestUserAlbums();
        }
    };
    /**
     * Must be set before requestUserAlbums is sent, because gameListCallback reads it into the
     * window's arguments.
     */
    private EvreFenGameDetailModel selectedGame = null;

    AddToAlbumFragment gameListFragment;

    /**
     * Receives the current user's album list for the add-to-album window.
     */
    ResponseCallback gameListCallback = new ResponseCallback() {
        @Override
        public void onResponse(TaskModel taskModel) {
            // Drops responses that arrive after the fragment has left its activity. loadingDialog
            // is always created in gameSelectListener before this request is sent, so it is
            // non-null here.
            if (!isAdded() || isDetached() || getAttachedActivity() == null || getAttachedActivity().isFinishing()) return;
            loadingDialog.dismissWithCallback();
            // Created lazily once and then reused for later selections.
            if (gameListFragment == null) {
                gameListFragment = new AddToAlbumFragment(getAttachedActivity(), getChildFragmentManager());
            }
            try {
                // With a returned list, the window receives the albums, the chosen game and this
                // album's cover and title as arguments. Without one, it opens with whatever
                // arguments were set on an earlier call, or none.
                if (taskModel != null && taskModel.getReturnModel() != null) {
                    AlbumListInfoModel infoModel = (AlbumListInfoModel) taskModel.getReturnModel();
                    List<AlbumListItemModel> items = infoModel.getList();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) items);
                    bundle.putSerializable("game", selectedGame);
                    bundle.putSerializable("img", albumDetail.getAbsImage());
                    bundle.putSerializable("title", albumDetail.getAbstitle());
                    gameListFragment.setArguments(bundle);
                    gameListFragment.showWindow();
                } else {
                    gameListFragment.showWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the album detail response for every load path: first load, app link, retry and
     * reload after account binding.
     */
    private ResponseCallback albumDetailCallback = new ResponseCallback() {
        @Override
        public void onResponse(TaskModel taskModel) {
            if (isDetached() || getAttachedActivity() == null || getAttachedActivity().isFinishing()) return;
            if (taskModel != null) {
                // Result "1003" means the author deleted the album. The loading overlay is hidden,
                // and both the OK button and cancelling the dialog close the activity.
                if (taskModel.getResult().equalsIgnoreCase("1003")) {
                    statusView.setState(StateLayout.HIDE_STATE);
                    CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getAttachedActivity());
                    builder.setTitle("提示");
                    builder.setMessage("合集已被作者删除了哦！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishActivity();
                        }
                    });
                    builder.create().show();
                    return;
                } else if (taskModel.getReturnModel() != null
                        && taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                    if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                        albumDetail = (AlbumDetailModel) taskModel.getReturnModel();
                        // When the switch is 0, every item whose type is "game" is removed before
                        // anything else reads medias, so the game count, the share text and the
                        // submit models never see them. For example, [text, game, image] becomes
                        // [text, image].
                        if (switchConfig.getDownload_button() == 0) {
                            if (albumDetail.getMedias() != null && albumDetail.getMedias().size() > 0) {
                                List<AlbumItemModel> mMedias = new ArrayList<>();
                                for (AlbumItemModel mItemModel : albumDetail.getMedias()) {
                                    if (!mItemModel.getType().equalsIgnoreCase("game")) {
                                        mMedias.add(mItemModel);
                                    }
                                }
                                albumDetail.setMedias(mMedias);
                            }
                        }
                        // userState has to be set before bindAlbumDetail, because
                        // updateActionVisibility and updateFavoriteButton read it. The comment
                        // request is sent before binding, and its callback later reads
                        // albumDetail's id.
                        updateUserState();
                        requestComments();
                        bindAlbumDetail();
                    }
                } else {
                    // Any other result code, or a missing model, leaves the retry state showing.
                    statusView.setState(StateLayout.SHOW_RETRY);
                }
            } else {
                statusView.setState(StateLayout.SHOW_RETRY);
            }
        }
    };

    /**
     * Pushes commentItems to the adapter again and expands the groups before notifying, so every
     * group stays open after the redraw.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setCommentList(commentItems);
            expandAllGroups();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the album's medias into submit models in their original order. Text items whose text
     * is only whitespace are skipped. An image item without an image is still added, as type image
     * with no id. Game items carry the game's id. The image URLs are collected into imageUrls on
     * the way.
     */
    private List<AlbumContentCommitModel> buildContentModels() {
        imageUrls.clear();
        // 图片列表
        if (!TextUtils.isEmpty(albumDetail.getAbsImage())) {
            if (albumDetail.getAbsImage().startsWith("http")) {
                String cachedPath = copyCachedImage(albumDetail.getAbsImage());
                if (cachedPath != null) imageUrls.add(cachedPath);
            } else {
                imageUrls.add(albumDetail.getAbsImage());
            }
        }
        // 整合metas
        List<AlbumContentCommitModel> commitModels = new ArrayList<>();
        for (AlbumItemModel itemModel : albumDetail.getMedias()) {
            AlbumContentCommitModel commitModel = new AlbumContentCommitModel();
            if (itemModel.getType().equals("text")) {
                if (itemModel.getText() != null && itemModel.getText().trim().length() == 0) {
                    continue;
                }
                commitModel.setType("text");
                commitModel.setText(itemModel.getText());
            } else if (itemModel.getType().equals("image")) {
                commitModel.setType("image");
                if (itemModel.getImage() != null) {
                    commitModel.setImg_id(itemModel.getImage().getUrl());
                    commitModel.setImg_width(itemModel.getImage().getWidth());
                    commitModel.setImg_height(itemModel.getImage().getHeight());
                    imageUrls.add(itemModel.getImage().getUrl());
                }
            } else if (itemModel.getType().equals("game")) {
                commitModel.setType("game");
                commitModel.setGameid(itemModel.getGame().getAbsId());
            }
            commitModels.add(commitModel);
        }
        return commitModels;
    }

    /**
     * Looks up the encoded cache key for url in Fresco's main disk cache. On a hit it copies the
     * cached file into an "upload" folder under the external cache dir, or under the internal
     * cache dir when there is no external one, and returns the copy's absolute path. It returns
     * null when the image is not cached or the copy fails.
     */
    private String copyCachedImage(String url) {
        ImageRequest request = ImageRequest.fromUri(url);
        DefaultCacheKeyFactory defaultCacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        CacheKey cacheKey = defaultCacheKeyFactory.getEncodedCacheKey(request, RunningEnvironment.getInstance().getApplicationContext());
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource != null) {
            // The cast relies on the main disk cache handing back file-backed resources.
            File file = ((FileBinaryResource) resource).getFile();
            String path = (getAttachedActivity().getExternalCacheDir() != null ? getAttachedActivity().getExternalCacheDir() : getAttachedActivity().getCacheDir()).getAbsolutePath() + File.separator + "upload";
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The copy is named after the cached file plus ".jpg". FileOutputStream truncates any
            // earlier copy with that name.
            File tmp = new File(path, file.getName() + ".jpg");
            if (file != null) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    out = new FileOutputStream(tmp);
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return tmp.getAbsolutePath();
        }
        return null;
    }

    /**
     * Puts only the album id in the intent, so loadFromIntent reads userState as the default 0 and
     * requests the detail from the server.
     */
    public static void startAlbumDetail(final Context context, final String albumId) {
        final Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("albumId", albumId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before loading begins, so no event is missed. Both registrations
        // are undone in onDestroy.
        EventBus.getDefault().register(this);
        switchConfig = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        // The load starts here, before any view exists. onCreateView later calls bindAlbumDetail,
        // so a model passed in the intent is shown without waiting for the network.
        loadFromIntent(getAttachedActivity().getIntent());
    }

    /**
     * Shows the bottom input bar. The input dialog is created on the first tap and reused
     * afterwards; its send posts a comment of type "collection" for albumId, and a successful send
     * comes back through onCommentSendSuccess.
     */
    private void initInputBar(final View view) {
        inputBottomView = (InputBottomView) view.findViewById(R.id.input_bottom_view);
        inputBottomView.setVisibility(View.VISIBLE);
        inputBottomView.setInputClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (commentInputDialog == null) {
                    commentInputDialog = CommentInputDialog.newInstance();
                    commentInputDialog.setBottomView(inputBottomView);
                    commentInputDialog.setSendListener(new CommentInputDialog.SendListener() {
                        public void onSend() {
                            CommentHelper.sendComment(0, commentInputDialog.getInputText(), 0, MiscUtils.getDeviceInfo(), albumId, "collection", "", getAttachedActivity());
                        }
                    });
                }
                // Prevents showing the same dialog fragment a second time while it is already on
                // screen.
                if (!commentInputDialog.isVisible()) {
                    commentInputDialog.show(getFragmentManager(), "input");
                }
            }
        });
        inputBottomView.setStickerVisible(false);
    }

    /**
     * Handles two intent shapes. An "app_link" action with an "absid" extra sets only albumId. Any
     * other intent supplies the model, the id, the flag and the state. The detail is requested
     * unless userState is 2, in which case the model from the intent is shown as it is.
     */
    private void loadFromIntent(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("app_link")) {
            action = intent.getAction();
            if (intent.getStringExtra("absid") != null) {
                albumId = intent.getStringExtra("absid");
            }
        } else {
            if (intent != null && intent.getExtras() != null) {
                albumDetail = (AlbumDetailModel) intent.getExtras().get("albumDetailModel");
                albumId = (String) intent.getExtras().get("albumId");
                flag = (String) intent.getExtras().get("flag");
                userState = intent.getIntExtra("album_detail_state", 0);
            }
        }
        if (userState != 2) requestAlbumDetail(true);
    }

    /**
     * Inflates the list header and keeps references to its views. The cover holder takes its width
     * from index 0 and its height from index 1 of DisplayUtils.calculateItemSize, computed for the
     * base dimensions given.
     */
    private void initHeader() {
        headerView = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(2131492922, null);
        coverImage = (SimpleDraweeView) headerView.findViewById(R.id.cover_image);
        gameCoverMask = headerView.findViewById(R.id.game_cover_mask);
        coverHolder = headerView.findViewById(R.id.cover_holder);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverHolder.getLayoutParams();
        int[] sizes = DisplayUtils.calculateItemSize(getAttachedActivity(), 686, 387, 1, 0, 0, 0);
        params.width = sizes[0];
        params.height = sizes[1];
        coverHolder.setLayoutParams(params);

        anchorAvatar = (SimpleDraweeView) headerView.findViewById(R.id.anchor_avatar);
        anchorAvatar.setOnClickListener(this);
        rewardText = (TextView) headerView.findViewById(R.id.reward_text);
        // INVISIBLE rather than GONE keeps the reward text's space in the layout.
        if (switchConfig.getDownload_button() == 0) {
            rewardText.setVisibility(View.INVISIBLE);
        }
        anchorNameView = (TextView) headerView.findViewById(R.id.anchor_name_text);
        gameContainerRef = new WeakReference<AutoLinearLayout>((AutoLinearLayout) headerView.findViewById(R.id.game_list));
        // Starts the game list container empty.
        gameContainerRef.get().removeAllViews();
        toolbarTitle = (TextView) headerView.findViewById(R.id.toolbar_title);
        divider = headerView.findViewById(R.id.toolbar_shadow);
        headerTitleView = (TextView) headerView.findViewById(R.id.title_text_view);
        bottomBar = (ViewGroup) headerView.findViewById(R.id.bottom_layout);
        attentionShadow = (ShadowLayout) headerView.findViewById(R.id.attention_shadow);
        attentionIcon = (ImageView) headerView.findViewById(R.id.attention_icon);
        attentionButton = headerView.findViewById(R.id.attention_button);
        attentionButton.setOnClickListener(this);
        authIconView = (ColorSimpleDraweeView) headerView.findViewById(R.id.anchor_auth);
        authNameView = (TextView) headerView.findViewById(R.id.auth_name);
        authIconView.setOnClickListener(this);
        authNameView.setOnClickListener(this);
    }

    /**
     * Only pulling from the end is enabled, and the pull-down handler does nothing. Pulling up
     * loads the next comment page, using the current pageIndex and lastCommentId.
     */
    private void initList(final View view) {
        pullRefreshList = (PullToRefreshExpandableListView) view.findViewById(R.id.list_view);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            public void onPullDownToRefresh(final PullToRefreshBase<ExpandableListView> pullToRefreshBase) {

            }

            public void onPullUpToRefresh(final PullToRefreshBase<ExpandableListView> pullToRefreshBase) {
                requestComments();
            }
        });
        listView = pullRefreshList.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new AlbumCommentAdapter<>(getAttachedActivity(), "collection", AlbumDetailFragment.this);
        adapter.setLayoutId(2131296412);
        adapter.setVideoListener(gameSelectListener);
        listView.setAdapter(adapter);
        // 评论范围内处理浏览任务
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isClick) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    long now = System.currentTimeMillis();
                    if (firstClickTime == -1 || (now - firstClickTime) > 5000) {
                        clickedTimes++;
                        firstClickTime = now;
                        if (clickedTimes < 5) {
                            return false;
                        } else {
                            isClick = false;
                            if (UserManager.getInstance().isLogin()) {
                                if (UsrTaskManager.getInstance().isTaskAvailable("active_in_app")) {
                                    UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
                                    additionObj.setCollectionid(albumDetail.getAbsId());
                                    UsrTaskManager.getInstance().doTaskWithTimes("active_in_app", additionObj, 1,
                                            false, new UsrTaskManager.DoTaskCallback() {
                                                @Override
                                                public void onSuccess(String taskType, long taskId,
                                                                      String message) {

                                                }

                                                @Override
                                                public void onFailure(String taskType, String message) {

                                                }
                                            });
                                }
                            } else {
                                if (BrowseTaskManager.getInstance().canExecute(albumDetail.getAbsId(), "bablum")) {
                                    BrowseTaskManager.getInstance().executeTask(getAttachedActivity(), albumDetail.getAbsId(), "bablum");
                                }
                            }

                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Overlays a StateLayout in status_container, with this fragment as its click listener so the
     * retry button reaches onClick. It starts in the loading state.
     */
    private void initStatusView(View view) {
        statusContainer = (RelativeLayout) view.findViewById(R.id.status_container);
        statusView = new StateLayout(getAttachedActivity());
        statusView.attachTo(statusContainer, this);
        statusView.setIconRes(2131231710);
        statusView.setMessageRes(2131624259);
        statusView.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Ends the pull animation and hides the status overlay after the first comment page.
     */
    private void finishListRefresh() {
        pullRefreshList.onRefreshComplete();
        statusView.setState(StateLayout.HIDE_STATE);
    }

    private void initActionButtons(View view) {
        backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        editButton = (TextView) view.findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        saveButton = (TextView) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        shareButton = (ImageView) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
    }

    /**
     * Tears down any previous player, detaching videoLayout from its current target first. It then
     * inflates a fresh videoLayout, hidden, into playerParent and attaches a new player there.
     */
    private void initVideoPlayer() {
        if (player != null) {
            if (player.getTargetView() != null) player.getTargetView().removeView(videoLayout);
            player.onDestroy();
        }
        LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
        playerParent = (ViewGroup) contentView.findViewById(R.id.player_container);
        videoLayout = (RelativeLayout) inflater.inflate(2131493150, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerParent.addView(videoLayout, lp);
        videoLayout.setVisibility(View.GONE);

        player = new tcking.github.com.giraffeplayer.GiraffePlayer(RunningEnvironment.getInstance().getApplication(), getAttachedActivity(), playerParent);
        player.onComplete(new Runnable() {
            @Override
            public void run() {

            }
        });
        player.onInfo(new tcking.github.com.giraffeplayer.GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // For the three info codes listed, orientation control goes back to the sensor. No
                // other code changes it.
                switch (what) {
                    case 701:
                        getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                    case 702:
                        getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                    case 10002:
                        getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                }
            }
        });
        player.onError(new tcking.github.com.giraffeplayer.GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                Toast.makeText(getContext(), "video play error", Toast.LENGTH_SHORT).show();
            }
        });
        player.setVisibilities(true, false, false);
        player.showCenterControl(false);
        // Report 0 enters immersive mode, moves videoLayout into playerParent and posts
        // VideoLandscapeEvent. Report 1 leaves immersive mode, moves it back into fullscreenParent
        // and posts ReadyState. In both cases the view is removed from its old parent first,
        // because addView throws when a view already has a parent.
        player.setOnScreenOrientationChangeListener(new tcking.github.com.giraffeplayer.GiraffePlayer.OnScreenOrientationChangeListener() {
            @Override
            public void onScreenOrientationChanged(int screenOrientation) {
                if (screenOrientation == 0) {
                    if (player.getTargetView() != null) player.getTargetView().removeView(videoLayout);
                    DeviceUtils.setImmersiveMode(getAttachedActivity());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    playerParent.addView(videoLayout, lp);
                    player.setTargetView(playerParent);
                    EventBus.getDefault().post(new VideoLandscapeEvent());
                }
                if (screenOrientation == 1) {
                    if (player.getTargetView() != null) player.getTargetView().removeView(videoLayout);
                    DeviceUtils.exitImmersiveMode(getAttachedActivity());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    fullscreenParent.addView(videoLayout, lp);
                    player.setTargetView(fullscreenParent);
                    EventBus.getDefault().post(new ReadyState());
                }
            }
        });
    }

    /**
     * The header has to be built before the list, because initList adds headerView to it.
     */
    private void initViews(View view) {
        initActionButtons(view);
        initHeader();
        initList(view);
        initInputBar(view);
        initStatusView(view);
    }

    /**
     * Returns true when any game item has promot 1 or 2. The result goes into the share model. It
     * reads medias without a null check whenever albumDetail is set.
     */
    private boolean hasPromotedGame() {
        if (albumDetail != null) {
            for (int i = 0; i < albumDetail.getMedias().size(); i++) {
                if ("game".equals(albumDetail.getMedias().get(i).getType())) {
                    if (albumDetail.getMedias().get(i).getGame().getPromot() == 1
                            || albumDetail.getMedias().get(i).getGame().getPromot() == 2)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Ends the pull animation and hides the status overlay after a later comment page.
     */
    private void finishPageRefresh() {
        pullRefreshList.onRefreshComplete();
        statusView.setState(StateLayout.HIDE_STATE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so that the player can relayout for the new orientation.
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Clears the images held by the game list container. Only onDestroy calls it.
     */
    private void releasePlayer() {
        gameContainerRef.get().clearImages();
    }

    /**
     * Sends a GET for the combined album info with caching enabled and the response parsed as
     * AlbumDetailModel. The request carries albumId and the current user's guid, token and
     * deadline. isFirstPage and the constant are passed to RequestDispatcher unchanged, and the
     * result reaches albumDetailCallback.
     */
    private void requestAlbumDetail(boolean isFirstPage) {
        AlbumDetailRequestModel requestModel = new AlbumDetailRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.combineAlbumInfoPath);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setNeedSign(false);
        config.setEncrypt(false);
        config.setTimeout(ApiUrls.longTimeout);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(AlbumDetailModel.class);

        requestModel.setAbsId(albumId);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestDispatcher.request(isFirstPage, 2, requestModel, config, albumDetailCallback, null);
    }

    /**
     * Requests comments of the collection type for this album, using the current pageIndex and
     * lastCommentId as the cursor. The results come back to this fragment's onCommentsLoaded.
     */
    private void requestComments() {
        CommentListManager.getInstance().requestComments(albumId, CommentRequestModel.TYPE_COLLECTION, pageIndex, lastCommentId, this);
    }

    /**
     * Fetches the albums the current user has created: page 1 with Integer.MAX_VALUE as the page
     * size, so they all come back in one response to gameListCallback.
     */
    private void requestUserAlbums() {
        UserAlbumRequestManager.fetchCreateAlbums(UserManager.getInstance().getCurrentGuid(), true, 1,
                Integer.MAX_VALUE, "", null, gameListCallback, true);
    }

    /**
     * Fills the header, the list groups, the toolbar and the favorite state from albumDetail. When
     * albumDetail is null, every step is skipped and only the auth views are hidden.
     */
    private void bindAlbumDetail() {
        if (albumDetail != null) {
            // Replacing a missing anchor with one made of empty strings keeps every later
            // getAnchor() read in this class from seeing null.
            if (albumDetail.getAnchor() == null) {
                AlbumAnchorModel albumAnchorModel = new AlbumAnchorModel();
                albumAnchorModel.setAbsId("");
                albumAnchorModel.setAbstitle("");
                albumAnchorModel.setAbsImage("");
                albumAnchorModel.setAuthIcon("");
                albumAnchorModel.setAuthName("");
                albumAnchorModel.setBgImage("");
                albumAnchorModel.setMedalState("");
                albumAnchorModel.setIntroduction("");
                albumAnchorModel.setULevel("");
                albumDetail.setAnchor(albumAnchorModel);
            }
            if (albumDetail.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(albumDetail.getAnchor().getAuthIcon())) {
                authIconView.loadImageWithPlaceholder(albumDetail.getAnchor().getAuthIcon(), authIconView, false);
                authIconView.setVisibility(View.VISIBLE);
            } else {
                authIconView.setVisibility(View.GONE);
            }
            // Each bind builds a new player, so a rebind after a reload stops anything that was
            // playing.
            initVideoPlayer();
            // Counts the game items, so [game, text, game] gives 2. When medias is null or empty,
            // the previous count is kept.
            if (albumDetail.getMedias() != null && albumDetail.getMedias().size() > 0) {
                gameCount = 0;
                int size = albumDetail.getMedias().size();
                for (int i = 0; i < size; i++) {
                    AlbumItemModel entity = albumDetail.getMedias().get(i);
                    if (entity != null && entity.getType().equals("game")) {
                        gameCount++;
                    }
                }
            }

            // A game collection with a cover shows it under the mask, and one without a cover
            // falls back to a bundled drawable with no mask. Other albums never show the mask, and
            // they leave the cover untouched when absImage is empty.
            if (albumDetail.isGameCollection()) {
                if (!TextUtils.isEmpty(albumDetail.getAbsImage())) {
                    gameCoverMask.setVisibility(View.VISIBLE);
                    coverImage.setImageURI(Uri.parse(albumDetail.getAbsImage()));
                } else {
                    coverImage.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231200"));
                    gameCoverMask.setVisibility(View.GONE);
                }
            } else {
                gameCoverMask.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(albumDetail.getAbsImage())) {
                    coverImage.setImageURI(Uri.parse(albumDetail.getAbsImage()));
                }
            }

            rewardText.setText("共推荐了" + gameCount + "款游戏");
            if (albumDetail.getAnchor() != null) {
                if (!TextUtils.isEmpty(albumDetail.getAnchor().getAbsImage())) {
                    anchorAvatar.setImageURI(Uri.parse(albumDetail.getAnchor().getAbsImage()));
                }
                anchorNameView.setText(albumDetail.getAnchor().getAbstitle());
            }

            if (listItems == null) listItems = new ArrayList<>();
            listItems.clear();
            // Group 0 is the album body, or a DefaultAlbumModel placeholder for a game collection
            // with no items. Group 1 holds the comments. listItems therefore always has two
            // entries, and expandAllGroups opens both.
            if (albumDetail.isGameCollection() && (albumDetail.getMedias() == null || albumDetail.getMedias().size() <= 0)) {
                DefaultAlbumModel mp = new DefaultAlbumModel();
                listItems.add(mp);
            } else {
                listItems.add(albumDetail);
            }
            CommentGroupModel group = new CommentGroupModel();
            listItems.add(group);

            adapter.setModels(listItems);
            adapter.notifyDataSetChanged();
            expandAllGroups();

            titleView.setText(albumDetail.getAbstitle());
            toolbarTitle.setText(albumDetail.getAbstitle());
            updateActionVisibility();
            // Resets the count from the server before updateFavoriteButton applies favoriteDelta
            // to it.
            favoriteCount = albumDetail.getFavoriteCount();
            updateFavoriteButton();
            statusView.setState(StateLayout.HIDE_STATE);
        }
        if (albumDetail != null && albumDetail.getAbstitle() != null) {
            headerTitleView.setText(albumDetail.getAbstitle());
        }
        // albumDetail.getAnchor() is non-null here whenever albumDetail is set, because the
        // placeholder above fills a missing anchor.
        if (albumDetail != null && albumDetail.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(albumDetail.getAnchor().getAuthIcon())) {
            authNameView.setText(albumDetail.getAnchor().getAuthName());
            authIconView.loadImageWithPlaceholder(albumDetail.getAnchor().getAuthIcon(), authIconView, false);
            authNameView.setVisibility(View.VISIBLE);
            authIconView.setVisibility(View.VISIBLE);
        } else {
            authNameView.setVisibility(View.GONE);
            authIconView.setVisibility(View.GONE);
        }
    }

    /**
     * A guest gets 0. A logged-in user gets 1 when the anchor id equals the current guid and 0
     * otherwise. When the anchor is null, userState is left unchanged. This method never produces
     * 2.
     */
    private void updateUserState() {
        if (!UserManager.getInstance().isLogin()) {
            userState = 0;
        } else {
            if (albumDetail != null) {
                if (albumDetail.getAnchor() != null) {
                    if (albumDetail.getAnchor().getAbsId().equals(UserManager.getInstance().getCurrentGuid()))
                        userState = 1;
                    else userState = 0;
                }
            } else userState = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the previous contentView is reused without being
        // rebuilt.
        if (!detachOldView()) return contentView;
        contentView = inflater.inflate(2131492921, container, false);
        initViews(contentView);
        bindAlbumDetail();
        return contentView;
    }

    /**
     * Runs from the preview save button. flag becomes "create" when the album has no id and "edit"
     * otherwise. Each failed check (no cover, empty title, no game) shows a toast and closes the
     * activity. A non-null absImage, or being a game collection, counts as having a cover.
     */
    private void submitAlbum() {
        flag = "edit";
        if (albumDetail.getAbsId() == null) flag = "create";
        hasCover = false;
        if (albumDetail.getAbsImage() != null || albumDetail.isGameCollection()) {
            hasCover = true;
        }

        if (!hasCover) {
            CenterToast toast = new CenterToast(getAttachedActivity());
            toast.setMessage("请选择封面");
            toast.show();
            finishActivity();
            return;
        }

        if (!checkTitle()) return;

        // gameCount comes from the last bindAlbumDetail call.
        if (gameCount == 0) {
            CenterToast toast = new CenterToast(getAttachedActivity());
            toast.setMessage("请至少添加一款游戏");
            toast.show();
            finishActivity();
            return;
        }

        String message = "";
        String ok = "";
        if (flag.equals("edit")) {
            message = "是否确认编辑";
            ok = "确认编辑";
        } else {
            message = "是否确认创建";
            ok = "确认创建";
        }
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getAttachedActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Java evaluates arguments left to right, so buildContentModels fills imageUrls
                // before imageUrls itself is passed. The current time in milliseconds is sent as a
                // string.
                AlbumSubmitter.getInstance().createAlbum(getAttachedActivity(), flag, albumDetail.getAbstitle(), albumId,
                        buildContentModels(), imageUrls, albumDetail.getAbsImage(),
                        System.currentTimeMillis() + "", albumDetail.isGameCollection());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 关注、取消关注
     */
    private void toggleAttention() {
        // Does nothing without a loaded album, an anchor and a non-empty anchor id.
        if (albumDetail == null) return;
        AlbumAnchorModel anchor = albumDetail.getAnchor();
        if (anchor != null) {
            if (!TextUtils.isEmpty(anchor.getAbsId())) {
                // Sends 1 to follow when the user does not follow yet, and 0 to unfollow.
                int followFlag = !albumDetail.isIsAttention() ? 1 : 0;
                final String id = albumDetail.getAnchor().getAbsId();
                UserRequestProcess.attendUser(id, followFlag, new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel response) {
                        if (isDetached() || getAttachedActivity() == null || getAttachedActivity().isFinishing()) return;
                        if (response != null) {
                            // On success the local state is flipped according to the value held
                            // before the request. The server message is preferred for the toast.
                            // PersonRankReturnModel is posted so that other screens, and
                            // onAttentionStateChanged here, pick up the change.
                            if (response.getResult().equalsIgnoreCase(String.valueOf(200))) {
                                CenterToast toast = new CenterToast(getAttachedActivity());
                                if (!albumDetail.isIsAttention()) { //  关注
                                    if (!TextUtils.isEmpty(response.getMessage())) {
                                        toast.setMessage(response.getMessage());
                                    } else {
                                        toast.setMessage("关注成功");
                                    }
                                    albumDetail.setIsAttention(true);
                                    attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131230899));
                                    attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231699));
                                    // The shadow color is set through post, so it runs on a later
                                    // UI loop pass after the background change.
                                    attentionShadow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionShadow.setShadowColor(0x24FF6191);
                                        }
                                    });
                                    PersonRankReturnModel isAttentionReturnModel = new PersonRankReturnModel();
                                    isAttentionReturnModel.setAbsId(id);
                                    isAttentionReturnModel.setAttention(true);
                                    EventBus.getDefault().post(isAttentionReturnModel);
                                } else { // 取消关注
                                    if (!TextUtils.isEmpty(response.getMessage())) {
                                        toast.setMessage(response.getMessage());
                                    } else {
                                        toast.setMessage("取消关注");
                                    }
                                    albumDetail.setIsAttention(false);
                                    attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131231022));
                                    attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231846));
                                    attentionShadow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionShadow.setShadowColor(Color.TRANSPARENT);
                                        }
                                    });
                                    PersonRankReturnModel isAttentionReturnModel = new PersonRankReturnModel();
                                    isAttentionReturnModel.setAbsId(id);
                                    isAttentionReturnModel.setAttention(false);
                                    EventBus.getDefault().post(isAttentionReturnModel);
                                }

                                toast.show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses which controls show for the current userState. Preview (2) shows only save and the
     * title "预览". The author (1) gets edit, share and input, with the follow bar hidden. Everyone
     * else gets share, input and the follow bar, painted from albumDetail's follow flag.
     */
    private void updateActionVisibility() {
        if (userState == 2) {
            inputBottomView.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);

            divider.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("预览");

            bottomBar.setVisibility(View.GONE);
        } else {
            if (userState == 1) {
                inputBottomView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);

                divider.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                // 关注状态、隐藏
                inputBottomView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the save button's space, which GONE would free.
                saveButton.setVisibility(View.INVISIBLE);

                divider.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);

                if (!albumDetail.isIsAttention()) {
                    attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131231022));
                    attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231846));
                    attentionShadow.post(new Runnable() {
                        @Override
                        public void run() {
                            attentionShadow.setShadowColor(Color.TRANSPARENT);
                        }
                    });
                } else {
                    attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131230899));
                    attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231699));
                    attentionShadow.post(new Runnable() {
                        @Override
                        public void run() {
                            attentionShadow.setShadowColor(0x24FF6191);
                        }
                    });
                }
                attentionButton.setClickable(true);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null or empty title shows a toast, closes the activity and returns false.
     */
    private boolean checkTitle() {
        if (TextUtils.isEmpty(albumDetail.getAbstitle())) {
            CenterToast toast = new CenterToast(getAttachedActivity());
            toast.setMessage("请填写标题");
            toast.show();
            finishActivity();
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        // Destroys the player and locks orientation to NOSENSOR, undoing the sensor orientation
        // requested during playback.
        if (player != null) {
            player.onDestroy();
            if (getAttachedActivity() != null) {
                getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
        releasePlayer();
        // These mirror the registrations in onCreate. The remaining cleanup is the same as onPause
        // performs when the activity is finishing, so it can run twice.
        EventBus.getDefault().unregister(this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        super.onDestroy();
        if (activityWindow != null) {
            if (activityWindow instanceof WindowAttacher) {
                ((WindowAttacher) activityWindow).detach();
            }
        }
        if (ShareManager.getInstance() instanceof Sina973ShareManager) {
            ((Sina973ShareManager) ShareManager.getInstance()).release();
        }
        CommentListManager.getInstance().clearListener();
        // Only a request to the runtime; the JVM decides whether to collect.
        System.gc();
    }

    /**
     * Builds a single no-data row in the "玩家评论" section, used when a first page has no comments at
     * all.
     */
    private List<CommenItemtModel> buildEmptyComments() {
        List<CommenItemtModel> itemtModels = new ArrayList<>();
        CommenItemtModel item = new CommenItemtModel();
        item.setPinnedSectionName("玩家评论");
        item.setType(1);
        item.setIsNoData(true);
        itemtModels.add(item);
        return itemtModels;
    }

    /**
     * Builds a local row for the comment just sent: the id and content from the server, and the
     * current user's name, avatar and guid, timestamped now with zero agrees and replies. The
     * comment shows without reloading the list.
     */
    private CommenItemtModel buildSentComment(SendCommentModel sendCommentModel) {
        CommenItemtModel item = new CommenItemtModel();
        item.setAbsId(sendCommentModel.getAbsId());
        item.setAbstitle(sendCommentModel.getContent());
        item.setLogo(UserManager.getInstance().getCurrentHeadUrl());
        item.setNickname(UserManager.getInstance().getCurrentNickName());
        item.setUpdateTime(DateUtils.getCurrentDateTime());
        item.setAgreeCount(0);
        item.setReplyCount(0);
        item.setPinnedSectionName("玩家评论");
        item.setType(1);
        item.setIsNoData(false);
        EvaluateItemAnchorModel itemAnchorModel = new EvaluateItemAnchorModel();
        itemAnchorModel.setAbsId(UserManager.getInstance().getCurrentGuid());
        itemAnchorModel.setAbsImage(UserManager.getInstance().getCurrentHeadUrl());
        itemAnchorModel.setAbstitle(UserManager.getInstance().getCurrentNickName());
        item.setAnchor(itemAnchorModel);
        return item;
    }

    /**
     * Opens the editor with the loaded model and flag "edit". onEditAlbumSuccess closes this
     * screen once that album is saved.
     */
    private void openEditor() {
        if (albumDetail == null) return;
        Intent intent = new Intent(getAttachedActivity(), CreateAlbumActivity.class);
        intent.putExtra("albumDetailModel", albumDetail);
        intent.putExtra("flag", "edit");
        getAttachedActivity().startActivity(intent);
    }

    /**
     * Expands groups 0 to listItems.size() - 1, which matches the groups set on the adapter in
     * bindAlbumDetail.
     */
    private void expandAllGroups() {
        for (int g = 0; g < listItems.size(); g++) {
            pullRefreshList.getRefreshableView().expandGroup(g);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            action = intent.getAction();
            // An app link with a non-empty absid reloads that album. Any other intent is used only
            // when it carries albumDetailModel, and then it takes the same path as a first start.
            if (!TextUtils.isEmpty(action) && action.equals("app_link")) {
                String id = intent.getStringExtra("absid");
                if (TextUtils.isEmpty(id)) return;
                albumId = id;
                requestAlbumDetail(true);
            } else if (intent.getExtras().get("albumDetailModel") != null) {
                loadFromIntent(intent);
            }
        }
    }

    /**
     * Builds the share sheet with six options. The dialog is created once, so the option list from
     * the first call stays in use. It returns without showing when ReflectUtils.chainBroken
     * reports a break on getMedias().
     */
    public void showShareDialog() {
        if (albumDetail == null) return;
        List<ShareSelectModel> mList = new ArrayList<>();
        Activity activity = getAttachedActivity();
        ShareSelectModel weibo = new ShareSelectModel(ShareMethod.SinaWeibo, activity.getResources().getString(2131624489), null, null, 2131232182);
        ShareSelectModel friend = new ShareSelectModel(ShareMethod.Wechat, activity.getResources().getString(2131624491), null, null, 2131232185);
        ShareSelectModel moment = new ShareSelectModel(ShareMethod.WechatMoment, activity.getResources().getString(2131624490), null, null, 2131232186);
        ShareSelectModel qq = new ShareSelectModel(ShareMethod.QQ, activity.getResources().getString(2131624487), null, null, 2131232180);
        ShareSelectModel copy = new ShareSelectModel(ShareMethod.COPY_URL, activity.getResources().getString(2131624104), null, null, 2131231310);
        ShareSelectModel report = new ShareSelectModel(ShareMethod.REPORT, activity.getResources().getString(2131624108), null, null, 2131231814);
        mList.add(weibo);
        mList.add(friend);
        mList.add(moment);
        mList.add(qq);
        mList.add(copy);
        mList.add(report);
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getAttachedActivity(), mList);
        }
        String title = albumDetail.getAbstitle();
        if (title == null) title = "";
        String content = "";
        if (ReflectUtils.chainBroken(albumDetail, "getMedias()")) return;
        // The text is the author's name followed by the game count; an author "X" with 3 games
        // gives "X 共推荐了3款游戏".
        content = albumDetail.getAnchor().getAbstitle() + " 共推荐了" + gameCount + "款游戏";
        Bitmap image = null;
        if (!TextUtils.isEmpty(albumDetail.getAbsImage())) {
            // The cover bitmap is fetched through Fresco and compressed before being attached to
            // the share model.
            image = FrescoManager.getInstance().fetchBitmapByUrl(albumDetail.getAbsImage());
            image = BitmapUtils.compressBitmap(image);
        }
        String url = albumDetail.getShareUrl();
        ShareSelectModel mModel = new ShareSelectModel();
        mModel.setPromote(hasPromotedGame());
        mModel.setTitle(title);
        mModel.setContent(content);
        mModel.setImgUrl(albumDetail.getAbsImage());
        mModel.setImage(image);
        mModel.setComplainType("app");
        // The web URL falls back to a fixed address when the album has no share URL.
        mModel.setWeb_url(TextUtils.isEmpty(url) ? "https://www.gamebox.example/" : url);

        // Sets a listener whose onCancel reports the share to analytics, shows a toast and
        // dismisses the dialog.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType platformType) {
                super.onCancel(platformType);
                reportShare(platformType);
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                shareDialog.dismiss();
            }
        });
        shareDialog.applyAttributes(mModel);
        shareDialog.show();
    }

    /**
     * Maps the platform to its analytics source key. Any other platform is reported as an empty
     * string.
     */
    protected void reportShare(PlatformType platformType) {
        Map<String, String> map = new HashMap<>();
        String platform = "";
        if (PlatformType.SinaWeibo == platformType) {
            platform = EventKeys.weiboSource;
        } else if (PlatformType.Wechat == platformType) {
            platform = EventKeys.weixinSource;
        } else if (PlatformType.WechatMoment == platformType) {
            platform = EventKeys.weixinTimelineSource;
        } else if (PlatformType.QQ == platformType) {
            platform = EventKeys.qqSource;
        }
        map.put("platform", platform);
        AnalyticsFacade.onEventDisabled(getAttachedActivity(), EventKeys.albumShareKey, platform, null);
    }

    /**
     * The first page resets all three lists, puts the default rows first, records their count in
     * ignoreCount and leaves select mode. Each page then appends its valid rows and moves the
     * cursor to the last one. With 2 default and 10 valid rows, commentItems holds 12, ignoreCount
     * is 2 and pageIndex becomes 12 / 10 + 1 = 2.
     */
    @Override
    public void onCommentsLoaded(List<CommenItemtModel> defaultItems, List<CommenItemtModel> validItems) {
        if (pageIndex == 1) {
            commentItems.clear();
            addedCommentItems.clear();
            temporaryCommentItems.clear();
            commentItems.addAll(defaultItems);
            ignoreCount = defaultItems.size();
            adapter.setSelectMode(false);
        }
        commentItems.addAll(validItems);
        addedCommentItems.addAll(validItems);
        if (addedCommentItems.size() > 0)
            lastCommentId = addedCommentItems.get(addedCommentItems.size() - 1).getAbsId();
        // When nothing has loaded, the placeholder row is added once and the adapter's select mode
        // is set, which in this class marks the placeholder as showing. A later empty result only
        // ends the refresh.
        if (commentItems == null || commentItems.size() <= 0) {
            if (!adapter.isSelectMode()) {
                adapter.setSelectMode(true);
                temporaryCommentItems.addAll(buildEmptyComments());
                commentItems.addAll(temporaryCommentItems);
            } else {
                pullRefreshList.onRefreshComplete();
                return;
            }
        }
        if (adapter != null) {
            adapter.setCommentList(commentItems);
            expandAllGroups();
            adapter.notifyDataSetChanged();
        }
        if (pageIndex == 1) {
            finishListRefresh();
            // The comment count is fetched only with the first page. The badge shows it, or 0 on
            // failure or when the model is null.
            CommentHelper.getCommentCount("collection", albumDetail.getAbsId(), new CommentHelper.CommentCountCallback() {
                @Override
                public void onCountLoaded(CommentCountModel model) {
                    if (model != null) {
                        commentCount = model.getCount();
                        inputBottomView.setBadge(model.getCount());
                    } else inputBottomView.setBadge(0);
                }

                @Override
                public void onCountFailed(TaskModel model) {
                    inputBottomView.setBadge(0);
                }
            });
        } else {
            finishPageRefresh();

        }
        pageIndex = (commentItems.size()) / pageSize + 1;
    }

    /**
     * Copies the new reply count onto the first top-level row (type 1) whose id matches, ignoring
     * case, then redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentReplySuccess(CommentHolder holder) {
        CommenItemtModel model = holder.getComment();
        for (CommenItemtModel item : commentItems) {
            if (item.getAbsId().equalsIgnoreCase(model.getAbsId()) && item.getType() == 1) {
                item.setReplyCount(model.getReplyCount());
                break;
            }
        }
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStateChanged(PersonRankReturnModel model) {
        // Only events for this album's author are applied, including the one toggleAttention
        // posts itself.
        if (albumDetail == null || albumDetail.getAnchor() == null
                || !TextUtils.equals(model.getAbsId(), albumDetail.getAnchor().getAbsId())) return;
        // Applies the received state and repaints the follow button with the same resources that
        // toggleAttention uses.
        albumDetail.setIsAttention(model.isAttention());
        if (albumDetail.isIsAttention()) {
            attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131230899));
            attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231699));
            attentionShadow.post(new Runnable() {
                @Override
                public void run() {
                    attentionShadow.setShadowColor(0x24FF6191);
                }
            });
        } else {
            attentionButton.setBackground(getAttachedActivity().getResources().getDrawable(2131231022));
            attentionIcon.setImageDrawable(getAttachedActivity().getResources().getDrawable(2131231846));
            attentionShadow.post(new Runnable() {
                @Override
                public void run() {
                    attentionShadow.setShadowColor(Color.TRANSPARENT);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult commentResult) {
        SendCommentModel model = commentResult.getLegacyComment();
        // Results whose text is not this album's id belong to other targets and are ignored.
        if (!albumId.equals(commentResult.getText())) return;
        if (pageIndex == 1) {
            // On the first page, an empty list or a showing placeholder is cleared before the real
            // comment goes in.
            if (commentItems.size() == 0 || adapter.isSelectMode()) {
                temporaryCommentItems.clear();
                commentItems.clear();
            }
        }
        commentCount++;
        // Inserts the new row just below the default rows, bumps the local count and shows it on
        // the badge without reloading.
        adapter.addComment(ignoreCount, buildSentComment(model));
        adapter.setSelectMode(false);
        expandAllGroups();
        adapter.notifyDataSetChanged();
        inputBottomView.setBadge(commentCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumSuccess(TextStore store) {
        if (store == null || store.getText() == null) return;
        // Closes this screen once the editor reports a save for this album.
        if (store.getText().equals(albumId)) {
            finishActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumFailed(TextSource source) {
        source.getText();
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(VideoItemViewHolder holder) {
        // Marks every other video item as not playing, comparing items by reference, and stops
        // current playback. It then moves videoLayout into the tapped item's container, makes that
        // container the fullscreen target and plays once VideoPlayGuard's check calls back. A
        // missing item or URL only stops playback.
        final AlbumItemVideoModel curItemModel = holder.getVideo();
        for (AlbumItemModel itemModel : albumDetail.getMedias()) {
            if (itemModel.getType().equals("video")) {
                AlbumItemVideoModel videoItemModel = itemModel.getVideo();
                if (videoItemModel == null) continue;
                if (videoItemModel != curItemModel) videoItemModel.setPlaying(false);
            }
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        final RelativeLayout container = holder.getContainer();
        if (curItemModel != null) {
            final String url = curItemModel.getVideo_url();
            if (!TextUtils.isEmpty(url)) {
                if (player == null) return;
                if (player.getTargetView() != null) player.getTargetView().removeView(videoLayout);
                fullscreenParent = container;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                container.addView(videoLayout, lp);
                player.setTargetView(fullscreenParent);
                videoLayout.setVisibility(View.VISIBLE);
                VideoPlayGuard.getInstance().checkAndPlay(getAttachedActivity(), new VideoPlayGuard.PlayCallback() {
                    @Override
                    public void play() {
                        player.play(url);
                    }
                });
            }
        }
        // Redraws the rows so they pick up the playing flags set above.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVideo(ContainerBinder containerBinder) {
        // Stops playback and detaches videoLayout from whichever container holds it.
        if (player == null) return;
        player.stop();
        if (player.getTargetView() != null) player.getTargetView().removeView(videoLayout);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finishActivity();
                break;
            case R.id.attention_button:
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getAttachedActivity());
                    return;
                } else {
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.albumDetailSubviewClickKey, EventKeys.attentionUserKey, null);
                    toggleAttention();
                }
                break;
            case R.id.anchor_avatar:
                // Opens the author's page only when the switch value is 1.
                if (switchConfig.getDownload_button() == 1) {
                    OtherUserMoreFragment.openOtherUserMore(getAttachedActivity(), albumDetail.getAnchor().getAbsId());
                }
                break;
            case R.id.save_button:
                submitAlbum();
                break;
            case R.id.edit_button:
                // Editing is offered only for a loaded album not flagged isNoEdit. Otherwise a
                // toast points the user to the PC site.
                if (albumDetail != null && !albumDetail.isNoEdit()) {
                    openEditor();
                } else {
                    CenterToast toast = new CenterToast(getAttachedActivity());
                    toast.setMessage("请到PC端编辑");
                    toast.show();
                }
                break;
            case R.id.share_button:
                AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.albumDetailSubviewClickKey, EventKeys.shareKey, null);
                showShareDialog();
                break;
            case 2131296674:
                // This status view click reloads the detail except in preview, whose data comes
                // only from the intent.
                if (userState != 2) {
                    requestAlbumDetail(true);
                }
                break;
            case R.id.status_btn_retry:
                requestAlbumDetail(true);
                break;
            case R.id.anchor_auth:
            case R.id.auth_name:
                // The auth icon and the auth name both open the topic named by the current
                // configuration's certification intro id.
                TopicDetailFragment.openTopic(getAttachedActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the player that onPause paused.
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
        // When the activity is finishing, this runs the same teardown as onDestroy here, without
        // waiting for it.
        if (getAttachedActivity().isFinishing()) {
            if (player != null) {
                player.onDestroy();
                if (getAttachedActivity() != null) {
                    getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
            if (activityWindow != null) {
                if (activityWindow instanceof WindowAttacher) {
                    ((WindowAttacher) activityWindow).detach();
                }
            }
            if (ShareManager.getInstance() instanceof Sina973ShareManager) {
                ((Sina973ShareManager) ShareManager.getInstance()).release();
            }
            CommentListManager.getInstance().clearListener();
            System.gc();
        }
    }

    /**
     * 用户新添加回调，实现绑定成功刷新主播信息
     */
    @Override
    public void onUserAdded(String appID, PlatformType platform, UserItem userItem) {
        // Reloads only when the album shown belongs to the current user, so that the anchor info
        // picks up the newly bound account.
        if (albumDetail != null) {
            AlbumAnchorModel anchorModel = albumDetail.getAnchor();
            if (anchorModel != null) {
                if (anchorModel.getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
                    requestAlbumDetail(true);
                }
            }
        }
    }

    /**
     * Starts from the server count in bindAlbumDetail. updateFavoriteButton adds favoriteDelta to
     * it and floors the result at 0, so a count of 5 with a delta of 1 becomes 6.
     */
    private int favoriteCount = 0;
    private int favoriteDelta = 0;

    /**
     * 更新相册收藏状态
     */
    public void updateFavoriteButton() {
        // Applies favoriteDelta first, then returns when no album is loaded. Otherwise it sets the
        // picture icon's state, with the second argument false for the author and true for anyone
        // else, and attaches a fresh click listener for the current favorite state.
        favoriteCount += favoriteDelta;
        if (favoriteCount < 0) favoriteCount = 0;
        if (albumDetail == null) return;

        if (albumDetail.isFavorited()) {
            if (userState == 1) {
                inputBottomView.setPictureState(true, false);
            } else {
                inputBottomView.setPictureState(true, true);
            }
            inputBottomView.setPictureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners require login and do nothing for the author. A success posts
                    // an AlbumDetailHandler wrapping albumDetail so other screens can refresh.
                    if (!UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().doLogin(getAttachedActivity());
                        return;
                    }
                    if (userState == 1) return;
                    UserAlbumRequestManager.createAlbum(getAttachedActivity(), albumId, true, new UserAlbumRequestManager.AlbumActionCallback() {
                        @Override
                        public void onFavoriteFailed(TaskModel model) {

                        }

                        @Override
                        public void onFavorited() {
                            albumDetail.setFavorited(true);
                            updateFavoriteButton();
                            final AlbumDetailHandler handler = new AlbumDetailHandler();
                            handler.handleAlbumDetail(albumDetail);
                            EventBus.getDefault().post(handler);
                        }

                        @Override
                        public void onUnfavorited() {
                            albumDetail.setFavorited(false);
                            favoriteDelta = -1;
                            updateFavoriteButton();
                            final AlbumDetailHandler handler = new AlbumDetailHandler();
                            handler.handleAlbumDetail(albumDetail);
                            EventBus.getDefault().post(handler);
                        }

                        @Override
                        public void onUnfavoriteFailed(TaskModel model) {
                            if (!TextUtils.isEmpty(model.getMessage())) {
                                Toast.makeText(getAttachedActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getAttachedActivity(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            if (userState == 1) {
                inputBottomView.setPictureState(false, false);
            } else {
                inputBottomView.setPictureState(false, true);
            }
            inputBottomView.setPictureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.albumDetailSubviewClickKey, EventKeys.favoriteKey, null);
                    if (!UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().doLogin(getAttachedActivity());
                        return;
                    }
                    if (userState == 1) return;
                    // Favorites the album through collectAlbum. A failure toasts the server
                    // message or a default text.
                    UserAlbumRequestManager.collectAlbum(getAttachedActivity(), albumId, true, new UserAlbumRequestManager.AlbumActionCallback() {
                        @Override
                        public void onFavoriteFailed(TaskModel model) {
                            if (!TextUtils.isEmpty(model.getMessage())) {
                                Toast.makeText(getAttachedActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getAttachedActivity(), "收藏失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFavorited() {
                            albumDetail.setFavorited(true);
                            favoriteDelta = 1;
                            final AlbumDetailHandler handler = new AlbumDetailHandler();
                            handler.handleAlbumDetail(albumDetail);
                            EventBus.getDefault().post(handler);
                            updateFavoriteButton();
                        }

                        @Override
                        public void onUnfavorited() {

                        }

                        @Override
                        public void onUnfavoriteFailed(TaskModel model) {

                        }
                    });

                }
            });
        }
    }


    /**
     * Finishes the host activity and applies its exit animation. overridePendingTransition has to
     * come right after finish() to take effect.
     */
    public void finishActivity() {
        getAttachedActivity().finish();
        getAttachedActivity().overridePendingTransition(2130772030, 2130772029);
    }
}
