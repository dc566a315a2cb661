/*
 * Shows one forum topic as an expandable list: the topic itself is the first group, followed by
 * pages of replies and then, when the topic embeds exactly one game and replies run out, pages of
 * that game's evaluations. onCreate reads the topic id from the intent and calls fetchTopicDetail.
 * Its response stores topicDetail, binds the header views, puts a deep copy (headerModel) at the
 * head of itemList, and fires the follow, favorite, vote, game-order and ad queries. Paging fields
 * are shared by the pull-up handler, the sort and only-author controls and the EventBus handlers,
 * and each reset returns them to the first page before reloading. A single video player view is
 * moved between a portrait container and whichever list item asked to play.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.bussiness.Evaluate.EvaluateUtils;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.album.AlbumLinkTextView;
import com.sina.sina973.bussiness.forum.topic.SectionMasterChecker;
import com.sina.sina973.bussiness.forum.topic.TopicAttendRequests;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.usrTask.BrowseTaskManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.VideoPlayGuard;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.GetTopicCommentListRequestModel;
import com.sina.sina973.requestmodel.TopicDetailRequestModel;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.AlbumItemVideoModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.CheckCountModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.returnmodel.TopicAttendStateReturnModel;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.Sina973ShareManager;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.OneKeyShare;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.sina.sinagame.windowattacher.WindowAttacher;

import app.switchconfig.SwitchConfigManager;
import app.model.BaseListItem;
import app.model.ContainerBinder;
import app.model.LabelHolder;
import app.model.NameHolder;
import app.model.VideoLandscapeEvent;
import app.model.ReplySuccessEvent;
import app.model.TopicPublishedEvent;
import app.model.ReadyState;
import app.model.VideoItemViewHolder;
import ads.nativeexpress.NativeExpressAdLoader;
import app.dialog.ClickCountDialogFragment;
import promo.plain.SimpleTip;
import app.game.order.GameOrderRequests;
import app.topic.publish.OfflineReasonDialog;
import app.topic.comment.TopicCommentAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主题（帖子）详情页面
 */
public class TopicDetailFragment extends BaseFragment2 implements View.OnClickListener, UserAddedListener,
        UserRemovalListener {

    /**
     * Typed as OneKeyShare. The teardown in onPause and onDestroy detaches it only when the
     * instance is also a WindowAttacher.
     */
    private OneKeyShare windowAttacher;

    /**
     * One player shared by every video in the topic. onPlayVideo re-parents its playerLayout into
     * the tapped item, and the orientation listener moves it between portraitContainer and
     * landscapeContainer.
     */
    private tcking.github.com.giraffeplayer.GiraffePlayer videoPlayer;

    /**
     * Loaded in onCreate, before the first fetch is started. Its download_button value gates
     * behaviour in many places: 0 strips media of type "game" from the topic and from each reply
     * page, and 1 enables the jumps to profiles, sections and the certification topic.
     */
    private SwitchConfigModel switchConfig;

    /**
     * 视频播放器布局
     */
    RelativeLayout playerLayout;

    /**
     * 竖向视频播放
     */
    private ViewGroup portraitContainer;

    /**
     * Created lazily by loadTencentAd and reused for later loads. onDestroy destroys it and sets
     * it to null.
     */
    private NativeExpressAdLoader tencentAdView;

    /**
     * Holds the express ad from NativeExpressAdLoader. It starts hidden, and onMZAdRequestSuccess
     * hides it again whenever the own banner in adContainer is shown.
     */
    private ViewGroup adViewContainer;

    /**
     * Own banner area in the header, found under the titlebar id. loadTencentAd hides it before
     * loading the other ad, so at most one of the two areas is switched visible by this class.
     */
    private View adContainer;

    protected View headerTitleView;

    /**
     * header部分的控件
     */
    private SimpleDraweeView anchorImageView;

    private TextView headerAnchorNameView;

    private TextView rewardButton;

    private TextView browseCountView;

    private TextView contentTitleView;

    private TextView headerTimeView;

    private TextView essenceTagView;

    /**
     * Starts in SHOW_LOADING. fetchTopicDetail moves it to HIDE_STATE on success or for a deleted
     * topic, and to SHOW_RETRY for a null model or an unrecognised result code.
     */
    protected StateLayout loadingView;

    private ViewGroup statusContainer;

    private PullToRefreshExpandableListView refreshView;

    private InputBottomView inputBar;

    private ExpandableListView listView;

    /**
     * Created in initHeaderView, and released and set to null in onDestroy. This is why several
     * late callbacks check it for null before notifying.
     */
    private TopicCommentAdapter adapter;

    // 当前评论列表
    private List<TopicCommentModel> commentList;

    // 当前显示在listview上的所有帖子
    private List<BaseModel> itemList;

    /**
     * Created on the first showShareDialog call and reused afterwards, so the share targets passed
     * on that first call are the ones it keeps.
     */
    private ShareDialog shareDialog;

    /**
     * Intent action. onCreate stores it only for "app_link" intents; onNewIntent stores it for
     * every non-null intent.
     */
    private String action;

    // 横向视频播放
    private ViewGroup landscapeContainer;

    /**
     * Evaluations loaded so far. It is cleared when the first evaluation page arrives, while the
     * same items are also appended to itemList for display.
     */
    private List<EvaluateItemModel> evaluateList = new ArrayList<EvaluateItemModel>();

    /**
     * Replaced in onCreate by the "absid" extra for app_link intents, or by the "topicId" extra
     * otherwise. onNewIntent replaces it only for app_link intents that carry a non-empty "absid".
     */
    private String topicId = "";

    /**
     * 1-based page for the reply request. loadComments advances it after each non-empty page.
     * Setting it back to 1 also makes the next response clear itemList down to the header.
     */
    private int page = 1;

    private int pageSize = ApiUrls.commentPageSize;

    /**
     * Cursor sent as max_id. It is empty for the first page, then holds the absId of the last
     * reply received; after a page ending in reply r40, the next request carries max_id r40.
     */
    private String maxId = "";

    /**
     * Either "time_positive", the default, or "time_reverse". The two sort radios set it, and
     * every reply request sends it as the sort parameter.
     */
    private String sortType = "time_positive";
    /**
     * Null while the only-author filter is off. When the filter is on it holds the topic author's
     * absId, which each reply request then carries as anchorId.
     */
    private String anchorId = null;

    private boolean favorited = false;

    /**
     * Seeded from the topic's stat favorite count in updateFavoriteCount. After that it moves by
     * one on each successful favorite or unfavorite, without another fetch; for example, 12
     * becomes 13 after favoriting.
     */
    private int favoriteCount = 0;

    private View headerView;

    private View sectionView;

    // 初始化非固定数据的空间代码
    private void initHeaderView() {
        // The header is added before setAdapter is called, which is the order older ListView
        // versions require for header views. For that reason initListView must already have set
        // listView.
        headerView = LayoutInflater.from(getHostActivity()).inflate(2131493174, null);
        listView.addHeaderView(headerView);

        // The adapter is created here, so any code that calls adapter methods expects onCreateView
        // to have run first.
        adapter = new TopicCommentAdapter<>(getHostActivity(), this);
        adapter.setContainerId(R.id.videoBinder);
        listView.setAdapter(adapter);

        headerAnchorNameView = (TextView) headerView.findViewById(R.id.header_anchor_name);
        headerTimeView = (TextView) headerView.findViewById(R.id.time);
        essenceTagView = (TextView) headerView.findViewById(R.id.essence_tag);
        anchorImageView = (SimpleDraweeView) headerView.findViewById(R.id.header_anchor_image);
        anchorImageView.setOnClickListener(this);
        headerAnchorNameView.setOnClickListener(this);

        contentTitleView = (TextView) headerView.findViewById(R.id.content_title);
        rewardButton = (TextView) headerView.findViewById(R.id.reward_button);
        rewardButton.setOnClickListener(this);
        browseCountView = (TextView) headerView.findViewById(R.id.read_count);

        // Both ad areas stay hidden until an ad event arrives. onMZAdRequestSuccess and
        // loadTencentAd then decide which of the two is shown.
        adContainer = headerView.findViewById(R.id.layout_titlebar);

        adViewContainer = (ViewGroup) headerView.findViewById(R.id.mz_ad_view_container);
        adContainer.setVisibility(View.GONE);
        adViewContainer.setVisibility(View.GONE);

        // The essence tag, which bindHeader shows only to section masters, opens an
        // OfflineReasonDialog for this topic whose listener wraps the fragment.
        essenceTagView.setOnClickListener(v -> new OfflineReasonDialog(getHostActivity(),
                new CommentDialogListener(this), "主题").show());
    }

    /**
     * Wires the three actions of the input bar: tapping the input replies, the picture toggles the
     * favorite, and the sticker opens sharing. All three read topicDetail, so they depend on a
     * detail response having arrived.
     */
    private void initBottomBar() {
        inputBar = (InputBottomView) contentView.findViewById(R.id.comment_bar);
        inputBar.setHint("回复主题");
        inputBar.setInputClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the first detail response there is nothing to reply to, so the tap is
                // ignored.
                if (topicDetail != null) {
                    // 是否禁止发言
                    if (topicDetail.isForbidPost()) {
                        // A section with posting forbidden shows the server's message when one is
                        // present, or a default text otherwise. This check stops the tap before
                        // login is even checked.
                        CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                        if (topicDetail.getForbidPostMsg() != null) {
                            toast.setMessage(topicDetail.getForbidPostMsg());
                        } else {
                            toast.setMessage("对不起，该版块禁止发言");
                        }
                        toast.show();
                        return;
                    }
                    // 去评论
                    if (UserManager.getInstance().isLogin()) {

                        // A logged-in user who has not finished the exam is sent to
                        // PromotionEntryDialog unless the "isFinishExam" preference is true.
                        // onCreate writes false to that preference each time the fragment is
                        // created.
                        if (!UserManager.getInstance().isFinishExam()) {
                            boolean hasPromotion = PreferenceUtils.getBoolean(getHostActivity(), "isFinishExam",
                                    "isFinishExam", Boolean.FALSE);
                            if (!hasPromotion) {
                                new PromotionEntryDialog(getHostActivity(), topicDetail.getAbsId()).show();
                                return;
                            }
                        }

                        PostTopicFragment.startReplyCreate(getHostActivity(), topicDetail.getAbsId());
                    } else {
                        UserManager.getInstance().doLogin(getHostActivity());
                    }
                }
            }
        });
        // Starts off. bindHeader switches it on only when the topic has a share URL.
        inputBar.setSendMode(false);
        inputBar.setPictureClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topicDetail == null) {
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    // Sends 0 to remove the favorite and 1 to add it. The icon, the favorited flag
                    // and the counter change only in onSuccess; onFailure leaves all three as they
                    // were.
                    if (favorited) {
                        TopicAttendRequests.attendTopic(topicDetail.getAbsId(), 0, new TopicAttendRequests.AttendCallback() {

                            @Override
                            public void onSuccess() {
                                inputBar.setPictureState(false, true);
                                favorited = false;
                                favoriteCount--;
                                inputBar.setNumber(favoriteCount);
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("取消收藏成功");
                                toast.show();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } else {
                        TopicAttendRequests.attendTopic(topicDetail.getAbsId(), 1, new TopicAttendRequests.AttendCallback() {

                            @Override
                            public void onSuccess() {
                                favorited = true;
                                favoriteCount++;
                                inputBar.setNumber(favoriteCount);
                                inputBar.setPictureState(true, true);
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("收藏成功");
                                toast.show();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                } else {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
            }
        });
        // The sticker slot of the input bar opens the same share dialog as the title-bar share
        // button.
        inputBar.setStickerClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void initListView() {
        refreshView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.comment_list);

        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                        // Resets reply paging so that the next response clears itemList and
                        // rebuilds it from the header; evaluation paging goes back to page 1 as
                        // well.
                        page = 1;
                        maxId = "";
                        evaluatePage = 1;
                        loadComments(false, false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                        // Once evaluations have started loading, further pulls page through them
                        // instead of replies. Evaluations start only after a reply page came back
                        // empty.
                        if (evaluateLoaded) {
                            loadEvaluates();
                        } else {

                            loadComments(false, false);
                        }
                    }
                });

        listView = refreshView.getRefreshableView();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes group clicks, so a tap never collapses a group;
            // expandAllGroups opens every group.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Removes the expand and collapse arrow that ExpandableListView draws next to each group.
        listView.setGroupIndicator(null);
        //app 评论点击跳转到评论的回复页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as an index into topicDetail's reply list,
                // and the reply page opens only while that list is non-empty.
                if (topicDetail.getReply() != null && topicDetail.getReply().getList() != null && topicDetail.getReply().getList().size() > 0) {
                    ForumReplyDetailFragment.startReplyActivity(getHostActivity(), topicDetail.getReply().getList().get(position).getAbsId());
                }
            }
        });

        // 间隔5秒以上的滑动累计5次后执行浏览任务
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE events more than 5 s after the last counted one are counted,
                // and the first move always counts. For example, moves at 0 s, 3 s, 6 s, 12 s, 18
                // s and 24 s count at 0, 6, 12, 18 and 24 s, so the task runs at 24 s.
                if (touchEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        long lastTime = System.currentTimeMillis();
                        if (lastTouchTime == -1 || lastTime - lastTouchTime > 5 * 1000) {
                            touchCount++;
                            lastTouchTime = lastTime;
                            if (touchCount >= 5) {
                                touchEnabled = false;
                                // Logged-in users run the active_in_app task once when
                                // UsrTaskManager reports it available. Guests run the bforum
                                // browse task when BrowseTaskManager allows it for this topic.
                                // touchEnabled is already false at this point, so this happens at
                                // most once per fragment.
                                if (UserManager.getInstance().isLogin()) {
                                    if (UsrTaskManager.getInstance().isTaskAvailable("active_in_app")) {
                                        UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                                        obj.setTopicid(topicDetail.getAbsId());
                                        UsrTaskManager.getInstance().doTaskWithTimes("active_in_app", obj, 1, false, new UsrTaskManager.DoTaskCallback() {
                                            @Override
                                            public void onSuccess(String taskKey, long intervarlTime, String message) {

                                            }

                                            @Override
                                            public void onFailure(String key, String message) {

                                            }
                                        });
                                    }
                                } else {
                                    if (BrowseTaskManager.getInstance().canExecute(topicDetail.getAbsId(), "bforum")) {
                                        BrowseTaskManager.getInstance().executeTask(getHostActivity(), topicDetail.getAbsId(), "bforum");
                                    }
                                }
                            }
                        }
                    }
                }
                // Returns false so the list still receives the gesture and scrolls normally.
                return false;
            }
        });

        // Pull-to-refresh works from the end of the list, which is where further reply or
        // evaluation pages are loaded.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    // 初始化状态View
    private void initStateView() {
        statusContainer = (ViewGroup) contentView.findViewById(R.id.state_container);
        loadingView = new StateLayout(getHostActivity());
        loadingView.attachTo(statusContainer, this);
        // The loading state stays on screen until fetchTopicDetail's response replaces it.
        loadingView.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Sets the title text, routes the title bar's image click to onClick, and adds an extra
     * inflated layout to the bar before the share button is looked up and wired to
     * showShareDialog.
     */
    private void initTitleBar() {
        headerTitleView = contentView.findViewById(R.id.title_bar);
        ViewUtils.setText(headerTitleView, "主题");
        ViewUtils.setImageClickListener(headerTitleView, this);
        ViewUtils.addInflatedView(getHostActivity(), headerTitleView, 2131493295);
        contentView.findViewById(R.id.share_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });
        headerTitleView.setOnClickListener(this);
    }

    /**
     * Starts the detail activity with the id in the "topicId" extra, the key onCreate reads for
     * intents without the app_link action.
     */
    public static void openTopic(Context activity, String absId) {
        Intent intent = new Intent(activity, EvreFenForumDetailActivity.class);
        intent.putExtra("topicId", absId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);

    }

    /**
     * playerLayout is created once and starts hidden inside portraitContainer. Later code moves
     * this same view between containers, always removing it from its current parent first, because
     * a view can have only one parent.
     */
    private void initVideoPlayer() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        portraitContainer = (ViewGroup) contentView.findViewById(R.id.portraitContainer);
        playerLayout = (RelativeLayout) inflater.inflate(2131493150, null);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        portraitContainer.addView(playerLayout, rl);
        playerLayout.setVisibility(View.GONE);

        videoPlayer = new tcking.github.com.giraffeplayer.GiraffePlayer(RunningEnvironment.getInstance().getApplication(), getHostActivity(), portraitContainer);

        videoPlayer.onComplete(new Runnable() {
            public void run() {
            }
        });
        videoPlayer.onInfo(new tcking.github.com.giraffeplayer.GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // All three cases request the sensor-driven orientation the log names, so the
                // screen may rotate once playback reports these events.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                    case 10002:
                        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        Log.e("Ori", "request sensor");
                        break;
                    default:
                        break;
                }
            }
        });
        // Any playback error only shows a short toast; the player and its layout are left in
        // place.
        videoPlayer.onError(new tcking.github.com.giraffeplayer.GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                Toast.makeText(TopicDetailFragment.this.getContext(), "video play error", Toast.LENGTH_SHORT).show();
            }
        });

        videoPlayer.setVisibilities(true, false, false);
        // State 0 returns the player to portraitContainer, calls setImmersiveMode and posts
        // VideoLandscapeEvent. State 1 moves it into landscapeContainer, which is the item
        // container remembered by onPlayVideo, calls exitImmersiveMode and posts ReadyState.
        videoPlayer.setOnScreenOrientationChangeListener(new tcking.github.com.giraffeplayer.GiraffePlayer.OnScreenOrientationChangeListener() {
            @Override
            public void onScreenOrientationChanged(int state) {

                if (videoPlayer != null) {
                    if (state == 0) {
                        if (videoPlayer.getTargetView() != null) {
                            videoPlayer.getTargetView().removeView(playerLayout);
                        }
                        DeviceUtils.setImmersiveMode(getHostActivity());
                        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        portraitContainer.addView(playerLayout, rl2);
                        videoPlayer.setTargetView(portraitContainer);
                        EventBus.getDefault().post(new VideoLandscapeEvent());
                    }
                    if (state == 1) {
                        if (videoPlayer.getTargetView() != null) {
                            videoPlayer.getTargetView().removeView(playerLayout);
                        }
                        DeviceUtils.exitImmersiveMode(getHostActivity());
                        RelativeLayout.LayoutParams landscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        landscapeContainer.addView(playerLayout, landscapeParams);
                        videoPlayer.setTargetView(landscapeContainer);
                        EventBus.getDefault().post(new ReadyState());
                    }
                }
            }
        });
    }

    /**
     * Order matters here. The list must exist before initHeaderView adds the header and adapter,
     * and every step looks up views inside contentView, so onCreateView must set contentView
     * first.
     */
    private void initViews() {
        initTitleBar();
        initStateView();
        initListView();
        initHeaderView();
        initBottomBar();
        initVideoPlayer();
    }

    /**
     * The "guide_up_topic" flag is written only after the dialog has shown. A call made while the
     * activity is finishing therefore leaves the flag unset, so a later call can still show the
     * guide.
     */
    public void showGuide() {
        if (guideDialog == null) {
            guideDialog = new SimpleTip();
        }
        boolean hasShown = PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "guide", "guide_up_topic", Boolean.FALSE);
        if (hasShown) {
            return;
        }

        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            guideDialog.setPreShowListener(new ClickCountDialogFragment.PreShowListener() {
                @Override
                public void onBeforeShow() {

                }
            });
            guideDialog.setPostShowListener(new ClickCountDialogFragment.PostShowListener() {
                @Override
                public void onAfterShow() {
                    PreferenceUtils.putBoolean(RunningEnvironment.getInstance().getApplication(), "guide", "guide_up_topic", Boolean.TRUE);
                }
            });
            guideDialog.showSafely(getFragmentManager(), this, "guide", getHostActivity());
        }
    }

    /**
     * Views of the anchor header, found and bound only in initAnchorHeader. They stay null until
     * that runs, which updateFollowState checks for.
     */
    private ColorSimpleDraweeView authIconView;
    private TextView authNameView;

    private TextView masterTagView;
    private SimpleDraweeView anchorAvatarView;
    private TextView anchorNameView;
    private TextView updateTimeView;

    private ShadowLayout followLayout;
    private ImageView followIcon;
    View followButton;

    ColorSimpleDraweeView sectionImageView;
    private TextView sectionNameView;

    /**
     * sortGroup holds the two sort radios plus the only-author radio, all bound in
     * initAnchorHeader.
     */
    private RadioGroup sortGroup;
    private RadioButton sortReverseRadio;
    private RadioButton sortPositiveRadio;
    private RadioButton onlyAuthorRadio;

    // 用户信息部分的初始化
    public void initAnchorHeader(View headerView) {
        // Each optional value is set only when ReflectUtils.chainBroken returns false for its
        // getter path. Otherwise the view keeps its image, or its text is set to empty.
        anchorAvatarView = ((SimpleDraweeView) headerView.findViewById(R.id.img_avatar));
        anchorAvatarView.setOnClickListener(this);
        if (!ReflectUtils.chainBroken(topicDetail, "getAnchor().getAbsImage()"))
            anchorAvatarView.setImageURI(Uri.parse(topicDetail.getAnchor().getAbsImage()));

        anchorNameView = (TextView) headerView.findViewById(R.id.anchor_name);
        anchorNameView.setOnClickListener(this);
        if (!ReflectUtils.chainBroken(topicDetail, "getAnchor().getAbstitle()")) {
            anchorNameView.setText(topicDetail.getAnchor().getAbstitle());
        } else {
            anchorNameView.setText("");
        }
        masterTagView = (TextView) headerView.findViewById(R.id.txt_section_master);
        // The master tag is made visible when any section master's absId equals the anchor's, and
        // the loop stops at the first match. This method never hides the tag.
        if (!ReflectUtils.chainBroken(topicDetail, "getSectionInfo().getMaster()") && topicDetail.getSectionInfo().getMaster().size() > 0) {
            for (TopicAnchorModel master : topicDetail.getSectionInfo().getMaster()) {
                if (master.getAbsId().equals(topicDetail.getAnchor().getAbsId())) {
                    masterTagView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        authIconView = (ColorSimpleDraweeView) headerView.findViewById(R.id.auth_icon);
        authIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With download_button at 1, tapping the certification icon or name opens the
                // topic whose id is the current configuration's certification intro id.
                if (switchConfig.getDownload_button() == 1) {
                    openTopic(getHostActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            }
        });
        authNameView = (TextView) headerView.findViewById(R.id.auth_name);
        authNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchConfig.getDownload_button() == 1) {
                    openTopic(getHostActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            }
        });
        // The certification icon and name are shown together only when the anchor has a non-empty
        // auth icon; otherwise both are hidden.
        if (topicDetail.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(topicDetail.getAnchor().getAuthIcon())) {
            authNameView.setVisibility(View.VISIBLE);
            authIconView.setVisibility(View.VISIBLE);
            authNameView.setText(topicDetail.getAnchor().getAuthName());
            authIconView.loadImageWithPlaceholder(topicDetail.getAnchor().getAuthIcon(), authIconView, false);
        } else {
            authIconView.setVisibility(View.GONE);
            authNameView.setVisibility(View.GONE);
        }
        updateTimeView = (TextView) headerView.findViewById(R.id.update_time);
        updateTimeView.setText(DateUtils.formatRelativeTimeString(topicDetail.getUpdateTime()));
        followLayout = (ShadowLayout) headerView.findViewById(R.id.sl_follow);
        followIcon = (ImageView) headerView.findViewById(R.id.follow_icon);
        followButton = headerView.findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
        // Repaints the follow button from the current followed value, which checkFollowState may
        // already have set before these views existed.
        updateFollowState();

        sectionImageView = ((ColorSimpleDraweeView) headerView.findViewById(R.id.section_icon));
        if (!ReflectUtils.chainBroken(topicDetail, "getSectionInfo().getAbsImage()"))
            sectionImageView.loadImageWithPlaceholder(topicDetail
                    .getSectionInfo().getAbsImage(), sectionImageView, false);
        sectionNameView = (TextView) headerView.findViewById(R.id.title);
        if (!ReflectUtils.chainBroken(topicDetail, "getSectionInfo().getAbstitle()")) {
            sectionNameView.setText(topicDetail
                    .getSectionInfo().getAbstitle());
        } else {
            sectionNameView.setText("");
        }

        sectionView = headerView.findViewById(R.id.layout_sec);
        sectionView.setOnClickListener(this);

        sortGroup = (RadioGroup) headerView.findViewById(R.id.radio_sort);
        // sortCheckedId remembers the last checked radio across rebinds of this header, and 0
        // means none was recorded. The restore happens before the per-radio listeners below are
        // attached, so it does not trigger a reload.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                sortCheckedId = checkedId;
            }
        });
        if (sortCheckedId != 0) {
            sortGroup.check(sortCheckedId);
        }
        sortReverseRadio = (RadioButton) headerView.findViewById(R.id.sort_reverse);
        sortPositiveRadio = (RadioButton) headerView.findViewById(R.id.sort_positive);
        onlyAuthorRadio = (RadioButton) headerView.findViewById(R.id.only_author);
        // Choosing a sort resets reply and evaluation paging and reloads page 1 with showTip true,
        // so the response shows a toast and rebuilds headerModel. The deselected radio also fires,
        // but with selected false, so only the new choice reloads.
        sortReverseRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean selected) {
                if (selected) {
                    maxId = "";
                    page = 1;
                    sortType = "time_reverse";
                    evaluatePage = 1;
                    evaluateMaxId = "";
                    evaluateLoaded = false;
                    loadComments(true, false);
                }
            }
        });
        sortPositiveRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean selected) {
                if (selected) {
                    maxId = "";
                    page = 1;
                    sortType = "time_positive";
                    evaluatePage = 1;
                    evaluateMaxId = "";
                    evaluateLoaded = false;
                    loadComments(true, false);
                }
            }
        });
        // Toggles on anchorId. When it is null, a tap sets it to the author's absId and checks the
        // radio; otherwise the tap clears it and unchecks the radio. Using a click handler means
        // taps on an already checked radio also arrive here.
        onlyAuthorRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (anchorId == null) {
                    maxId = "";
                    page = 1;
                    evaluatePage = 1;
                    evaluateMaxId = "";
                    evaluateLoaded = false;
                    anchorId = topicDetail.getAnchor().getAbsId();
                    onlyAuthorRadio.setChecked(true);
                    loadComments(true, true);
                } else {
                    maxId = "";
                    page = 1;
                    evaluatePage = 1;
                    evaluateMaxId = "";
                    evaluateLoaded = false;
                    anchorId = null;
                    onlyAuthorRadio.setChecked(false);
                    loadComments(true, true);
                }
            }
        });
    }

    /**
     * Latest detail from the server, replaced on each successful fetchTopicDetail. Many handlers
     * read it without a null check, and its anchor is never null after a fetch because a blank
     * anchor is substituted.
     */
    EvrefenForumDetailModel topicDetail;

    /**
     * Deep copy of topicDetail made by MapParser.deepCopy and placed in itemList for the adapter.
     * Vote flags and video playing states are written to this copy, not to topicDetail.
     */
    private EvrefenForumDetailModel headerModel;

    /**
     * 用户是否关注当前用户
     */
    private boolean followed = false;

    /**
     * overridePendingTransition is called right after finish, which is where Android expects it
     * for the exit animation to apply.
     */
    public void close() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * 取消/关注用户
     */
    private void toggleFollow() {
        // Guests are sent to login and nothing is requested.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(getHostActivity());
            return;
        }
        // 0 unfollows and 1 follows, chosen from the current state. followed changes only when the
        // result is "200", and then updateFollowState repaints the button.
        final int target = followed ? 0 : 1;

        UserRequestProcess.attendUser(topicDetail.getAnchor().getAbsId(),
                target, new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel model) {
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(
                                model.getResult())) {
                            if (target == 0) {
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("取消关注成功");
                                toast.show();
                                followed = false;
                            } else {
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("关注成功");
                                toast.show();
                                followed = true;
                            }
                            updateFollowState();
                        }
                    }
                });
    }

    /**
     * Returns until initAnchorHeader has found all three views. The shadow colour is applied
     * through post, so it runs later on the UI thread, after the background and icon have been
     * swapped.
     */
    private void updateFollowState() {
        if (followButton == null || followLayout == null || followIcon == null) {
            return;
        }
        if (followed) {
            followButton.setBackground(getHostActivity().getResources().getDrawable(2131230899));
            followIcon.setImageDrawable(getHostActivity().getResources().getDrawable(2131231699));
            followLayout.post(new Runnable() {
                @Override
                public void run() {
                    followLayout.setShadowColor(0x24FF6191);
                }
            });
        } else {
            followButton.setBackground(getHostActivity().getResources().getDrawable(2131231022));
            followLayout.post(new Runnable() {
                @Override
                public void run() {
                    followLayout.setShadowColor(Color.TRANSPARENT);
                }
            });

            followIcon.setImageDrawable(getHostActivity().getResources().getDrawable(2131231846));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_operation_view:
                close();
                break;
            // The four author views open the author's profile, and only when download_button is 1.
            case R.id.anchor_name:
            case R.id.header_anchor_name:
            case R.id.img_avatar:
            case R.id.header_anchor_image:
                if (switchConfig.getDownload_button() == 1) {
                    OtherUserMoreFragment.openOtherUserMore(getHostActivity(), topicDetail.getAnchor().getAbsId());
                }

                break;
            // The section row opens the section's topic list only when section info exists and
            // download_button is 1.
            case R.id.layout_sec:
                if (topicDetail.getSectionInfo() != null && switchConfig.getDownload_button() == 1) {
                    BoardTopicListFragment.launch(getHostActivity(), topicDetail.getSectionInfo().getAbsId());
                }
                break;
            case R.id.follow_button:
                toggleFollow();
                break;
            // Taps on the title bar are caught here and do nothing.
            case R.id.title_bar:
                break;
            // bindHeader shows this button only to the topic's author. It applies the same login
            // and exam gate as replying, then opens PostTopicFragment.startPostEdit with the whole
            // topic.
            case R.id.reward_button: {
                if (UserManager.getInstance().isLogin()) {

                    if (!UserManager.getInstance().isFinishExam()) {
                        boolean hasPromotion = PreferenceUtils.getBoolean(getHostActivity(), "isFinishExam",
                                "isFinishExam", Boolean.FALSE);
                        if (!hasPromotion) {
                            new PromotionEntryDialog(getHostActivity(), topicDetail).show();
                            return;
                        }
                    }

                    PostTopicFragment.startPostEdit(getHostActivity(), topicDetail);

                } else {
                    UserManager.getInstance().doLogin(getHostActivity());
                }
            }
            break;
            // Applies only the exam gate before opening the reply editor for this topic.
            case R.id.comment_button: {
                if (topicDetail != null) {
                    // 去评论
                    if (!UserManager.getInstance().isFinishExam()) {
                        boolean hasPromotion = PreferenceUtils.getBoolean(getHostActivity(), "isFinishExam",
                                "isFinishExam", Boolean.FALSE);
                        if (!hasPromotion) {
                            new PromotionEntryDialog(getHostActivity(), topicDetail.getAbsId()).show();
                            return;
                        }
                    }

                    PostTopicFragment.startReplyCreate(getHostActivity(), topicDetail.getAbsId());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * A login or logout changes per-user data such as follow and favorite state, votes and the
     * author-only button, so the detail and replies are fetched again.
     */
    @Override
    public void onUserAdded(String userId, PlatformType platformType, UserItem userItem) {
        fetchTopicDetail(true);
    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        fetchTopicDetail(true);
    }

    // 评论列表
    private void loadComments(final boolean showTip, final boolean onlyAuthor) {

        // showTip asks for a toast after a successful load, and onlyAuthor picks the only-author
        // text instead of the sort text. The request is built from the shared paging fields, so
        // callers reset page and maxId first when they want the first page.
        GetTopicCommentListRequestModel requestModel = new GetTopicCommentListRequestModel(
                ApiUrls.v3ApiBaseUrl, ApiUrls.bbsCommentListPath);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        requestModel.setPage(page);
        requestModel.setSort(sortType);
        requestModel.setAbsId(topicDetail.getAbsId());
        requestModel.setAnchorId(anchorId);

        RequestConfig config = new RequestConfig();

        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setCacheOnly(false);
        config.setUseSession(true);
        config.setReturnDataType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(TopicCommentModel.class);
        RequestDispatcher.request(true, page, requestModel, config, new ResponseCallback() {

            @Override
            public void onResponse(TaskModel model) {
                // A null return model skips every list change, but afterTopicLoad still runs
                // below.
                if (model.getReturnModel() != null) {
                    if (commentList == null) {
                        commentList = new ArrayList<TopicCommentModel>();
                    }
                    if (itemList == null) {
                        itemList = new ArrayList<BaseModel>();
                    }
                    // The first page rebuilds itemList with headerModel at index 0, so replies
                    // always follow the topic group.
                    if (page == 1) {
                        itemList.clear();
                        commentList.clear();
                        itemList.add(headerModel);
                    }
                    try {
                        List<TopicCommentModel> commentModelList = (List<TopicCommentModel>) model
                                .getReturnModel();
                        // An empty page means the replies have run out. If the topic holds exactly
                        // one game, evaluations start from their first page; otherwise only the
                        // refresh spinner is stopped.
                        if (commentModelList == null || commentModelList.size() == 0) {
                            if (singleGameFound && gameDetail != null) {
                                evaluatePage = 1;
                                evaluateMaxId = "";
                                loadEvaluates();
                            } else {
                                refreshView.onRefreshComplete();
                            }
                        } else {
                            if (switchConfig.getDownload_button() == 0) {  // 不展示下载按钮
                                // Each reply's media list is rebuilt without type "game" entries;
                                // replies without media are left untouched.
                                for (TopicCommentModel commentModel : commentModelList) {
                                    if (commentModel.getMedias() != null && commentModel.getMedias().size() > 0) {
                                        List<AlbumItemModel> albumItemList = new ArrayList<>();
                                        for (AlbumItemModel albumItemModel : commentModel.getMedias()) {
                                            if (!albumItemModel.getType().equalsIgnoreCase("game")) {
                                                albumItemList.add(albumItemModel);
                                            }
                                        }
                                        commentModel.setMedias(albumItemList);
                                    }
                                }
                            }

                            // After a page of replies, page moves on by one and maxId becomes the
                            // last reply's absId. For example, page 1 returning r1 to r20 leaves
                            // page at 2 and maxId at r20.
                            page++;
                            maxId = commentModelList.get(commentModelList.size() - 1)
                                    .getAbsId();
                            commentList.addAll(commentModelList);
                            itemList.addAll(commentModelList);
                            adapter.notifyDataSetChanged();
                            // Votes are queried for the whole commentList, not just the new page.
                            // With pages of 20, the third page therefore sends 60 ids.
                            loadCommentVotes(commentList);
                            refreshView.onRefreshComplete();
                        }
                        // Toasts need both showTip and a "200" result. Each toast branch first
                        // calls refreshHeaderModel, which rebuilds headerModel from topicDetail.
                        if (model.getResult().equals("200")) {
                            if (showTip) {
                                if (onlyAuthor) {
                                    if (anchorId != null) {
                                        refreshHeaderModel();
                                        CenterToast toast = new CenterToast(getHostActivity());
                                        toast.setMessage("只查看楼主");
                                        toast.show();
                                    } else {
                                        refreshHeaderModel();
                                        CenterToast toast = new CenterToast(getHostActivity());
                                        toast.setMessage("取消只看楼主");
                                        toast.show();
                                    }
                                } else {
                                    if (sortType.equals("time_positive")) {
                                        refreshHeaderModel();
                                        CenterToast toast = new CenterToast(getHostActivity());
                                        toast.setMessage("切换为热门查看");
                                        toast.show();
                                    } else if (sortType.equals("time_reverse")) {
                                        refreshHeaderModel();
                                        CenterToast toast = new CenterToast(getHostActivity());
                                        toast.setMessage("切换为最新查看");
                                        toast.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling the page is printed and swallowed;
                        // afterTopicLoad still runs.
                        e.printStackTrace();
                    }
                }
                // Runs for every response, including those without a return model.
                afterTopicLoad();
            }
        }, null);
    }

    // 加载完帖子以后的一些工作
    private void afterTopicLoad() {
        expandAllGroups();
        // 存在待完成的发帖任务时显示引导
        String pendingTaskKey = UsrTaskManager.getInstance().takePendingKey();
        // The guide shows only for the "declare_topic" key; a null or different key skips it.
        if (pendingTaskKey != null && pendingTaskKey.equals("declare_topic")) {
            showGuide();
        }
    }

    // 重新拉取帖子详情
    private void reloadTopic() {
        // Fetches the detail and, once it has arrived, the replies using the current paging
        // fields.
        fetchTopicDetail(true);
    }

    // 获取帖子详情
    private void fetchTopicDetail(final boolean reloadComment) {
        // reloadComment true also requests replies after the detail is stored; false refreshes
        // only the header and the secondary queries.
        TopicDetailRequestModel requestModel = new TopicDetailRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.topicInfoPath);

        requestModel.setAbsId(topicId);

        RequestConfig config = new RequestConfig();

        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setCacheOnly(false);
        config.setUseSession(true);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(EvrefenForumDetailModel.class);

        RequestDispatcher.request(true, 2, requestModel, config, new ResponseCallback() {

            @Override
            public void onResponse(TaskModel model) {
                // Responses that arrive after the fragment is detached or while its activity is
                // finishing are dropped, since the views and activity can no longer be used.
                if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                // A null model puts the state layout into retry and leaves everything else
                // untouched.
                if (model == null) {
                    loadingView.setState(StateLayout.SHOW_RETRY);
                    return;
                }
                // A "1003" result hides the state layout and shows the deleted-topic dialog, which
                // closes the screen on confirm or on cancel.
                if (model.getResult().equalsIgnoreCase("1003")) {
                    loadingView.setState(StateLayout.HIDE_STATE);
                    final CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                    builder.setTitle("提示");
                    builder.setMessage("主题已被删除了哦！");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        close();
                        dialog.dismiss();
                    });
                    builder.setOnCancelListener(dialog -> close());
                    builder.create().show();
                } else if (model.getResult().equalsIgnoreCase(String.valueOf(HttpURLConnection.HTTP_OK))) {
                    // A "200" result whose return model is of another type changes nothing, not
                    // even the loading state.
                    if (model.getReturnModel() != null
                            && model.getReturnModel() instanceof EvrefenForumDetailModel) {
                        topicDetail = (EvrefenForumDetailModel) model.getReturnModel();
                        if (switchConfig.getDownload_button() == 0) {  // 不展示下载按钮
                            if (topicDetail.getMedias() != null && topicDetail.getMedias().size() > 0) {
                                List<AlbumItemModel> albumItemList = new ArrayList<>();
                                for (AlbumItemModel albumItemModel : topicDetail.getMedias()) {
                                    if (!albumItemModel.getType().equalsIgnoreCase("game")) {
                                        albumItemList.add(albumItemModel);
                                    }
                                }
                                topicDetail.setMedias(albumItemList);
                            }
                        }

                        if (topicDetail != null) {
                            loadingView.setState(StateLayout.HIDE_STATE);
                            updateFavoriteCount();
                            // A missing anchor is replaced by one with empty strings, so later
                            // getAnchor().getAbsId() calls in this class have a value to read.
                            if (topicDetail.getAnchor() == null) {
                                TopicAnchorModel anchorModel = new TopicAnchorModel();
                                anchorModel.setAbsId("");
                                anchorModel.setAbstitle("");
                                anchorModel.setAbsImage("");
                                anchorModel.setAttend(false);
                                anchorModel.setAuthIcon("");
                                anchorModel.setAuthName("");
                                topicDetail.setAnchor(anchorModel);
                            }
                            adapter.setLandlordId(topicDetail.getAnchor().getAbsId());
                            // Resolved before loadComments sends its request, so an empty reply
                            // page already knows whether to fall back to evaluations.
                            resolveSingleGame();
                            if (reloadComment) {
                                loadComments(false, false);
                            }
                            // bindHeader fills the fixed header views. Then itemList is reduced to
                            // a fresh deep copy of the topic and handed to the adapter, and
                            // loadComments and loadEvaluates append to this same list later.
                            bindHeader();

                            if (itemList == null) {
                                itemList = new ArrayList<>();
                            }
                            itemList.clear();
                            headerModel = MapParser.deepCopy(topicDetail);
                            itemList.add(headerModel);
                            adapter.setItems(itemList);
                            adapter.notifyDataSetChanged();
                            // These queries run after itemList holds headerModel, because
                            // refreshGameOrderState reads games from itemList and loadTopicVotes
                            // writes to headerModel.
                            refreshGameOrderState();
                            expandAllGroups();
                            checkFavoriteState();
                            loadTopicVotes();
                            checkFollowState();

                            // Both ad slots are requested on every successful fetch. The AdItem
                            // and AdBlockEvent subscribers below filter on these two block ids.
                            AdManager2.getInstance().requestAd(AdConstants.topicDetailBanner);
                            AdManager2.getInstance().requestAd(AdConstants.topicDetailMiddle);
                        } else {
                            loadingView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                } else {
                    loadingView.setState(StateLayout.SHOW_RETRY);
                }
            }
        }, null);
    }

    /**
     * 1-based page of game evaluations, advanced after each non-empty response and reset to 1 with
     * the reply paging.
     */
    private int evaluatePage = 1;

    /**
     * Reset to empty with the other paging fields and passed unchanged to each evaluation request.
     */
    private String evaluateMaxId = "";

    /**
     * The single game found in the topic's media. Evaluations are requested for its absId and
     * sorted by heat_reverse.
     */
    private EvreFenGameDetailModel gameDetail;

    // 主题中是否只有一个游戏
    private boolean singleGameFound = false;

    /**
     * 主题是否只包含单个游戏
     */
    private void resolveSingleGame() {
        if (topicDetail == null || topicDetail.getMedias() == null
                || topicDetail.getMedias().size() <= 0) {
            return;
        }
        List<AlbumItemModel> contents = topicDetail.getMedias();
        List<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
        // Only media of type "game" that have a game with a non-null absId count. One game card
        // among images sets the flag and gameDetail; two game cards leave both as they were.
        for (AlbumItemModel item : contents) {
            if ("game".equals(item.getType()) && item.getGame() != null && item.getGame().getAbsId() != null) {
                games.add(item.getGame());
            }
        }
        if (games.size() == 1) {
            singleGameFound = true;
            gameDetail = games.get(0);
            if (adapter != null) {
                adapter.setGameDetail(gameDetail);
            }
        }
    }

    /**
     * Set true by the first evaluation response, after which pull-up loads evaluations.
     * resetPaging and the sort and only-author controls set it back to false.
     */
    private boolean evaluateLoaded = false;

    /**
     * Reads the games from the first EvrefenForumDetailModel in itemList, which is headerModel,
     * and asks whether each one is reserved or purchased. If that item has no media, the method
     * returns without sending a request.
     */
    private void refreshGameOrderState() {
        if (adapter == null || itemList == null || itemList.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<String>();
        final List<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
        for (BaseModel item : itemList) {
            if (item instanceof EvrefenForumDetailModel) {
                EvrefenForumDetailModel modelItem = (EvrefenForumDetailModel) item;
                if (modelItem.getMedias() == null || modelItem.getMedias().size() <= 0) {
                    return;
                }
                for (AlbumItemModel model : modelItem.getMedias()) {
                    if ("game".equals(model.getType()) && model.getGame() != null) {
                        games.add(model.getGame());
                        ids.add(model.getGame().getAbsId());
                    }
                }
                break;
            }
        }

        if (!ids.isEmpty() && !games.isEmpty()) {
            GameOrderRequests.requestCheckOrderGame(ids, new ResponseCallback() {

                @Override
                public void onResponse(TaskModel model) {

                    CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) model.getReturnModel();
                    List<CheckOrderGameDetailModel> list = returnModel == null ? null : returnModel.getList();
                    if (list == null) {
                        return;
                    }
                    // Each game takes the flags of the first response entry with the same absId,
                    // and games missing from the response keep their old flags. The flags are
                    // written onto the objects inside the list item, so the redraw below shows
                    // them.
                    for (int j = 0; j < games.size(); j++) {
                        for (int k = 0; k < list.size(); k++) {
                            if (games.get(j).getAbsId().equals(list.get(k).getAbsId())) {
                                games.get(j).setOrdered(list.get(k).isReserved());
                                games.get(j).setBuy(list.get(k).isPurchased());
                                break;
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true);
        }
    }

    /**
     * Requests the next page of evaluations for gameDetail. gameDetail is set only by
     * resolveSingleGame, which is what the call from loadComments checks for.
     */
    private void loadEvaluates() {
        EvaluateUtils.requestEvaluateList(gameDetail.getAbsId(), EvaluateUtils.Type.game.name(),
                EvaluateUtils.Sort.heat_reverse.name(), "", null, evaluatePage, evaluateMaxId, new ResponseCallback() {

                    @Override
                    public void onResponse(TaskModel model) {

                        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }

                        // Marked as loaded before parsing, so even an empty or null response
                        // switches pull-up to evaluations.
                        evaluateLoaded = true;
                        if (model != null) {
                            try {
                                if (model.getReturnModel() != null) {
                                    EvaluateModel contentModel = (EvaluateModel) model.getReturnModel();
                                    if (contentModel.getNormal() != null) {
                                        List<EvaluateItemModel> normalList = contentModel.getNormal();
                                        if (normalList.size() > 0) {
                                            // On page 1 only evaluateList is cleared. itemList is
                                            // appended to, so evaluations follow whatever replies
                                            // it already holds.
                                            if (evaluatePage == 1) {
                                                evaluateList.clear();
                                            }
                                            evaluatePage++;
                                            evaluateList.addAll(normalList);
                                            itemList.addAll(normalList);
                                            loadEvaluateVotes(normalList);
                                        } else if (evaluatePage == 1) {
                                            evaluateList.clear();
                                        }
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    expandAllGroups();
                                }
                            } catch (Throwable e) {
                                // When processing throws, the spinner is stopped before the
                                // throwable is rethrown, so the list does not stay in the
                                // refreshing state.
                                refreshView.onRefreshComplete();
                                throw e;
                            }
                        }
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * State for the scroll-count browse task in initListView: the number of counted moves, the
     * time of the last counted move (-1 before the first), and whether counting is still on.
     */
    private int touchCount = 0;
    private long lastTouchTime = -1;
    private boolean touchEnabled = true;

    /**
     * Id of the sort radio checked last, or 0 when none was recorded; initAnchorHeader reads and
     * writes it.
     */
    private int sortCheckedId = 0;

    /**
     * Expands one group per itemList entry, since a group's children show only while it is
     * expanded. itemList must be non-null when this is called.
     */
    private void expandAllGroups() {
        for (int i = 0; i < itemList.size(); i++) {
            listView.expandGroup(i);
        }
    }

    // 获取用户是否关注
    private void checkFollowState() {
        // Only the first entry of the returned list counts. An empty or null list leaves followed
        // unchanged.
        UserRequestProcess.queryUserState(topicDetail.getAnchor().getAbsId(), new ResponseCallback() {

            @Override
            public void onResponse(TaskModel model) {
                UserStateReturnModel followModel = (UserStateReturnModel) model.getReturnModel();
                List<UserStateDetailReturnModel> list = followModel.getList();
                if (list != null && list.size() > 0) {
                    followed = list.get(0).isAttentioned();
                    updateFollowState();
                }
            }
        });
    }

    // 获取用户是否收藏
    private void checkFavoriteState() {
        // Only the first entry counts, and it sets both the favorite icon and favorited. The
        // counter stays as updateFavoriteCount set it, and onFailure changes nothing.
        TopicAttendRequests.queryAttendState(topicDetail.getAbsId(), new TopicAttendRequests.AttendStateCallback() {

            @Override
            public void onStateLoaded(TopicAttendStateReturnModel model) {
                if (model.getList() != null && model.getList().size() > 0) {
                    if (model.getList().get(0).isFavorited()) {
                        inputBar.setPictureState(true, true);
                        favorited = true;
                    } else {
                        inputBar.setPictureState(false, true);
                        favorited = false;
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // 评论点赞信息
    private void loadEvaluateVotes(final List<EvaluateItemModel> itemModels) {
        // Builds the id list with a trailing comma and drops the last character, so e1 and e2 give
        // "e1,e2," and then "e1,e2". The list must be non-empty, as loadEvaluates guarantees, or
        // substring fails.
        String ids = "";
        for (int i = 0; i < itemModels.size(); i++) {
            ids += itemModels.get(i).getAbsId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        System.out.println("ids  " + ids);
        FollowManager.queryFollowStatus(ids, "comment", new ResponseCallback() {

            @Override
            public void onResponse(TaskModel model) {
                // On "200", each item takes the agree and cai flags of every response entry with
                // its absId. The adapter is not notified here, so the flags appear when the list
                // is next drawn.
                if (model.getResult().equalsIgnoreCase("200")) {
                    List<CheckCountModel> models = (List<CheckCountModel>) model.getReturnModel();
                    for (int i = 0; i < itemModels.size(); i++) {
                        for (int j = 0; j < models.size(); j++) {
                            if (itemModels.get(i).getAbsId()
                                    .equals(models.get(j).getAbsId())) {
                                itemModels.get(i).setIsAgree(models.get(j)
                                        .isAgree());
                                itemModels.get(i).setIsCai(models.get(j).isCai());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Joins ids without a trailing separator, so r1, r2 and r3 become "r1,r2,r3", and queries vote
     * state of type "forum". Matching is by absId in both directions, so the order of the response
     * does not matter. A null or empty list sends nothing.
     */
    private void loadCommentVotes(final List<TopicCommentModel> commentModelList) {
        if (commentModelList != null && commentModelList.size() > 0) {
            String ids = "";
            boolean first = true;
            for (TopicCommentModel model : commentModelList) {
                if (first) {
                    ids = model.getAbsId();
                    first = false;
                } else {
                    ids += "," + model.getAbsId();
                }
            }
            FollowManager.queryFollowStatus(ids, "forum",
                    new ResponseCallback() {

                        @Override
                        public void onResponse(TaskModel model) {
                            if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(
                                    model.getResult())) {
                                List<CheckCountModel> modelList = (List<CheckCountModel>) model
                                        .getReturnModel();
                                if (modelList != null && modelList.size() > 0) {
                                    for (CheckCountModel countModel : modelList) {
                                        for (TopicCommentModel commentModel : commentModelList) {
                                            if (countModel.getAbsId().equals(commentModel.getAbsId())) {
                                                commentModel.setAgree(countModel.isAgree());
                                                commentModel.setCai(countModel.isCai());
                                            }
                                        }
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    // 帖子点赞
    private void loadTopicVotes() {
        // Needs a topic id. The first entry of a "200" response sets agree and cai on headerModel
        // only, and topicDetail keeps its own flags.
        if (topicDetail == null || TextUtils.isEmpty(topicDetail.getAbsId())) {
            return;
        }
        FollowManager.queryFollowStatus(topicDetail.getAbsId(),
                "topic", new ResponseCallback() {

                    @Override
                    public void onResponse(TaskModel model) {
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(
                                model.getResult())) {
                            List<CheckCountModel> modelList = (List<CheckCountModel>) model
                                    .getReturnModel();
                            if (modelList != null && modelList.size() > 0) {
                                CheckCountModel countModel = modelList.get(0);
                                if (headerModel != null) {
                                    headerModel.setIsCai(countModel.isCai());
                                    headerModel.setIsAgree(countModel.isAgree());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Seeds favoriteCount from the server's stat and shows it on the input bar; a missing stat
     * keeps the previous count.
     */
    private void updateFavoriteCount() {
        if (topicDetail == null || topicDetail.getStat() == null) {
            return;
        }
        favoriteCount = topicDetail.getStat().getFavoriteCount();
        inputBar.setNumber(favoriteCount);
    }

    // 显示主题信息到header部分
    private void bindHeader() {
        // Same guarded binding as in initAnchorHeader, applied to the avatar and name at the top
        // of the list header.
        if (!ReflectUtils.chainBroken(topicDetail, "getAnchor().getAbsImage()"))
            anchorImageView.setImageURI(Uri.parse(topicDetail.getAnchor().getAbsImage()));

        if (!ReflectUtils.chainBroken(topicDetail, "getAnchor().getAbstitle()")) {
            headerAnchorNameView.setText(topicDetail.getAnchor().getAbstitle());
        } else {
            headerAnchorNameView.setText("");
        }

        // Each tag is appended to the title after two spaces, and one trailing space is added. The
        // tag text can then be covered by an ImageSpan that draws it as a label.
        if (!TextUtils.isEmpty(topicDetail.getAbstitle())) {
            String title = topicDetail.getAbstitle();
            int labelSize = 0;
            if (topicDetail.getTags() != null && topicDetail.getTags().size() > 0) {
                labelSize = topicDetail.getTags().size();
                for (int i = 0; i < topicDetail.getTags().size(); i++) {

                    title = title + "  " + topicDetail.getTags().get(i);
                }
            }

            title += " ";
            SpannableString spannableString = new SpannableString(title);
            for (int i = 0; i < labelSize; i++) {
                // Spans are placed from the end backwards, four characters per tag; the local
                // named start is the span's end, and end - i * 4 - 1 is its start. With title "T"
                // and tags "ab" and "cd", the text "T  ab  cd " has length 10, end is 8, i = 0
                // spans 7 to 9 ("cd"), and i = 1 spans 3 to 5 ("ab").
                int end = title.length() - 2;
                int start = title.length() - i * 4 - 1;
                Drawable drawable = getHostActivity().getResources().getDrawable(2131230955);
                drawable.setBounds(0, 0, 80, 50);
                spannableString.setSpan(
                        new ImageSpan(drawable) {
                            @Override
                            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                                             float x, int top, int y, int bottom, @NonNull Paint paint) {
                                // Here start and end are the span range passed to draw, not the
                                // outer locals. With bounds 80 by 50, ty is (50 - 30) / 2 = 10, so
                                // the drawable's top moves to y - 45 and the tag text is drawn
                                // bold in grey at size 30, at x + 10 and baseline y - 10.
                                Drawable b = getDrawable();
                                canvas.save();
                                int ty = (b.getBounds().bottom - 30) / 2;
                                canvas.translate(x, y - b.getBounds().bottom + ty / 2);
                                b.draw(canvas);
                                canvas.restore();
                                paint.setColor(Color.parseColor("#5d5d5d"));
                                paint.setTypeface(Typeface.create("normal", Typeface.BOLD));
                                paint.setTextSize(30);
                                canvas.drawText(text.subSequence(start, end).toString(), x + 10, y - ty, paint);
                            }
                        }, end - i * 4 - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTitleView.setText(spannableString);
        } else {
            contentTitleView.setText("");
        }

        // The author-only button shows only when the anchor's absId equals the current user's
        // guid.
        if (topicDetail.getAnchor().getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
            rewardButton.setVisibility(View.VISIBLE);
        } else {
            rewardButton.setVisibility(View.GONE);
        }
        // Rebuilds headerModel from topicDetail before the remaining header text is set.
        refreshHeaderModel();
        headerTimeView.setText(DateUtils.formatRelativeTimeString(topicDetail.getUpdateTime()));
        browseCountView.setText(String.valueOf(topicDetail.getStat().getBrowseCount()));

        // Without a share URL, the title-bar share button is hidden and the input bar's send mode
        // is turned off; with one, both are turned on.
        if (TextUtils.isEmpty(topicDetail.getShareUrl())) {
            inputBar.setSendMode(false);
            contentView.findViewById(R.id.share_button).setVisibility(View.GONE);
        } else {
            inputBar.setSendMode(true);
            contentView.findViewById(R.id.share_button).setVisibility(View.VISIBLE);
        }

        // The essence tag, which opens the offline-reason dialog, is shown only when
        // SectionMasterChecker accepts the topic's section info.
        if (SectionMasterChecker.isSectionMaster(topicDetail.getSectionInfo())) {
            essenceTagView.setVisibility(View.VISIBLE);
        } else {
            essenceTagView.setVisibility(View.GONE);
        }
    }

    // 分享帖子
    public void showShareDialog() {
        if (topicDetail == null) {
            return;
        }
        // The six share targets are rebuilt on every call but passed only to the first
        // ShareDialog, which is then reused.
        List<ShareSelectModel> shareSelects = new ArrayList<ShareSelectModel>();
        Activity activity = getHostActivity();
        ShareSelectModel weibo = new ShareSelectModel(ShareMethod.SinaWeibo, activity.getResources()
                .getString(2131624489), null, null, 2131232182);
        ShareSelectModel wechat = new ShareSelectModel(ShareMethod.Wechat, activity.getResources()
                .getString(2131624491), null, null, 2131232185);
        ShareSelectModel wechatFriend = new ShareSelectModel(ShareMethod.WechatMoment, activity.getResources()
                .getString(2131624490), null, null, 2131232186);
        ShareSelectModel qq = new ShareSelectModel(ShareMethod.QQ, activity.getResources()
                .getString(2131624487), null, null, 2131232180);
        ShareSelectModel copyUrl = new ShareSelectModel(ShareMethod.COPY_URL, activity.getResources()
                .getString(2131624104), null, null,
                2131231310);
        ShareSelectModel report = new ShareSelectModel(ShareMethod.REPORT, activity.getResources()
                .getString(2131624108), null, null,
                2131231814);

        shareSelects.add(weibo);
        shareSelects.add(wechat);
        shareSelects.add(wechatFriend);
        shareSelects.add(qq);
        shareSelects.add(copyUrl);
        shareSelects.add(report);

        // Later calls keep the existing dialog and only re-apply the model built below.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getHostActivity(), shareSelects);
        }
        String text = topicDetail.getAbstitle();
        String shareInfoPath = "";
        if (text == null) {
            text = "";
        }
        String shareImgPath = "http://static.example/share_icon.png";
        // The share text comes from the first "text" media with non-empty text. The loop stops
        // there even when parsing throws, which leaves shareInfoPath empty for the fallback below.
        if (topicDetail.getMedias() != null && topicDetail.getMedias().size() > 0) {
            for (AlbumItemModel model : topicDetail.getMedias()) {
                if (model.getType().equals("text")) {
                    if (model.getText() != null && !TextUtils.isEmpty(model.getText())) {
                        try {
                            Object[][] mentionSpans = AlbumLinkTextView.parseLinks(model
                                    .getText());
                            // When parseLinks returns at least one link in its first row, the text
                            // goes through stripLinks; otherwise it is used unchanged.
                            shareInfoPath = mentionSpans != null && mentionSpans.length != 0
                                    && mentionSpans[0] != null && mentionSpans[0].length != 0
                                    ? AlbumLinkTextView.stripLinks(model.getText()) : model.getText();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        } catch (Throwable ignored) {
                        }
                        break;
                    }
                }

            }
            // 取第一张有效图片的地址用于分享
            for (AlbumItemModel model : topicDetail.getMedias()) {
                // Takes the URL of the first "image" media that has a non-empty URL; if there is
                // none, the fixed default image path stays.
                if (!model.getType().equals("image")||model.getImage() == null
                        || TextUtils.isEmpty(model.getImage().getUrl()) ) {
                    continue;
                }
                shareImgPath = model.getImage().getUrl();
                break;
            }
        }

        // An empty share text gets a fixed promotional sentence, so the content is never empty.
        if (TextUtils.isEmpty(shareInfoPath)) {
            shareInfoPath = "来游戏岛，遇见和你一样享受游戏乐趣的小伙伴；来游戏岛，成为万众瞩目的游戏评论家！";
        }
        // imgUrl holds the topic's share URL and becomes web_url, with a fixed fallback when it is
        // empty.
        String imgUrl = topicDetail.getShareUrl();
        // An empty title falls back to the share text, so the dialog always receives a non-empty
        // title.
        if (TextUtils.isEmpty(text)) {
            text = shareInfoPath;
        }

        ShareSelectModel model = new ShareSelectModel();
        model.setTitle(text);
        model.setContent(shareInfoPath);
        model.setImgUrl(shareImgPath);
        model.setImagePath(shareImgPath);
        model.setComplainType("topic");
        model.setWeb_url(TextUtils.isEmpty(imgUrl) ? "https://www.share.example/" : imgUrl);
        model.setPromote(hasPromotedGame());
        model.setEvaluateId(topicDetail.getAbsId());
        model.setEvaluateTitle(text);
        model.setAnchorId(topicDetail.getAnchor().getAbsId());
        model.setAnchorTitle(topicDetail.getAnchor().getAbstitle());
        model.setAnchorImg(topicDetail.getAnchor().getAbsImage());
        // A mini-program payload is attached only when the topic names one with a non-empty
        // ancient id. Its four values go into a map under the keys shown.
        if (topicDetail.getMiniProgram() != null && !TextUtils.isEmpty(topicDetail.getMiniProgram().getAncientId())) {
            Map<String, Object> map = new HashMap<>();
            map.put("userName", topicDetail.getMiniProgram().getAncientId());
            map.put("path", topicDetail.getMiniProgram().getPath());
            map.put("withTicket", topicDetail.getMiniProgram().isWithTicket());
            map.put("miniProgramType", topicDetail.getMiniProgram().getProgramType());
            model.setwXMiniProgramObj(map);
        }

        // Registers a listener on ShareSdkHolder whose cancel callback shows a toast and dismisses
        // this dialog.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {

            @Override
            public void onCancel(PlatformType platform) {
                super.onCancel(platform);
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                shareDialog.dismiss();
            }
        });
        shareDialog.applyAttributes(model);
        shareDialog.show();
    }

    // 是否有推广的游戏
    private boolean hasPromotedGame() {
        if (topicDetail != null && topicDetail.getMedias() != null) {
            for (int i = 0; i < topicDetail.getMedias().size(); i++) {
                if ("game".equals(topicDetail.getMedias().get(i).getType())) {
                    // The first game media with promot 1 or 2 makes the result true and ends the
                    // scan.
                    if (topicDetail.getMedias().get(i).getGame().getPromot() == 1
                            || topicDetail.getMedias().get(i).getGame().getPromot() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Created lazily by showGuide and reused for later calls.
     */
    SimpleTip guideDialog;

    /**
     * 加载腾讯广告
     */
    private void loadTencentAd() {
        TencentAdConfig adConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        // Needs both the banner id and the app media id from the current configuration. If either
        // is empty nothing is loaded, and both ad areas keep their current visibility.
        if (adConfig == null) {
            return;
        }
        String bannerId = adConfig.getTopicDetailAdBannerId();
        String appId = adConfig.getAppMediaId();
        if (TextUtils.isEmpty(bannerId) || TextUtils.isEmpty(appId)) {
            return;
        }
        // Hides the own banner area before loading into adViewContainer. The loader is created
        // once and reused.
        adContainer.setVisibility(View.GONE);
        if (tencentAdView == null) {
            tencentAdView = new NativeExpressAdLoader(getHostActivity(), adViewContainer);
        }
        tencentAdView.loadAd(1, appId, bannerId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the fetch starts, because the fetch response reads download_button.
        switchConfig = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        Intent intent = getHostActivity().getIntent();

        // App-link intents carry the id as "absid", and a missing extra keeps the empty default.
        // Other intents use "topicId", the key openTopic writes.
        if (intent.getAction() != null && intent.getAction().equals("app_link")) {
            action = intent.getAction();
            if (intent.getStringExtra("absid") != null) {
                topicId = intent.getStringExtra("absid");
            }
        } else {
            topicId = intent.getStringExtra("topicId");
        }

        // The fetch starts before any view exists, and its callback uses loadingView, adapter and
        // header views that onCreateView creates.
        reloadTopic();
        // Paired with the unregister in onDestroy; the subscribers below run on the main thread.
        EventBus.getDefault().register(this);
        // Clears the exam preference on each creation, so the exam gate in the reply and edit
        // actions starts from false.
        PreferenceUtils.putBoolean(getHostActivity(), "isFinishExam",
                "isFinishExam", Boolean.FALSE);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when detachOldView returns true, but initViews wires the
        // views again on every call.
        if (detachOldView()) {
            contentView = layoutInflater.inflate(2131493086, container,
                    false);
        }
        initViews();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: unregisters from EventBus, then releases the player, window attacher,
        // share manager, ad loader and adapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Destroying the player also sets the activity back to SCREEN_ORIENTATION_NOSENSOR,
        // undoing the sensor requests made during playback.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
            if (getHostActivity() != null) {
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
        if (windowAttacher instanceof WindowAttacher) {
            ((WindowAttacher) windowAttacher).detach();
        }
        if (ShareManager.getInstance() instanceof Sina973ShareManager) {
            ((Sina973ShareManager) ShareManager.getInstance()).release();
        }
        if (tencentAdView != null){
            tencentAdView.destroyAd();
            tencentAdView = null;
        }
        if (adapter != null){
            adapter.releaseAd();
            adapter = null;
        }
        System.gc();
    }

    @Override
    public void onPause() {
        // Every pause stops playback. When the activity is finishing, the same player, window and
        // share teardown as onDestroy runs here too.
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (getHostActivity().isFinishing()) {
            if (videoPlayer != null) {
                videoPlayer.onDestroy();
                if (getHostActivity() != null) {
                    getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
            if (windowAttacher instanceof WindowAttacher) {
                ((WindowAttacher) windowAttacher).detach();
            }
            if (ShareManager.getInstance() instanceof Sina973ShareManager) {
                ((Sina973ShareManager) ShareManager.getInstance()).release();
            }
            System.gc();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the player's own state after a pause.
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshHeaderModel() {
        // Every text block is set to unlimited lines before copying, so the header shows the full
        // text. Expects a loaded topicDetail; a null media list is skipped.
        if (topicDetail.getMedias() != null) {
            for (AlbumItemModel model : topicDetail.getMedias()) {
                if (model.getType().equals("text")) {
                    model.setMaxLine(Integer.MAX_VALUE);
                }
            }
        }
        // headerModel is reassigned to a new copy and the adapter's footer is hidden; itemList
        // itself is not modified by this method.
        headerModel = MapParser.deepCopy(topicDetail);
        adapter.setFooterVisible(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * partly replaces only the header's media list with topicDetail's; otherwise the whole header
     * is copied again. topicDetail's media must be non-null, since the list is iterated without a
     * check.
     */
    public void refreshMedia(boolean partly) {
        for (AlbumItemModel model : topicDetail.getMedias()) {
            if (model.getType().equals("text")) {
                model.setMaxLine(Integer.MAX_VALUE);
            }
        }
        if (partly) {
            headerModel.setMedias(topicDetail.getMedias());
        } else {
            headerModel = MapParser.deepCopy(topicDetail);
        }
        adapter.setFooterVisible(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Back closes the screen with the custom transition and reports the key as handled; other keys
     * return false so the caller can process them.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }

    /**
     * "reply" and "review" reset all paging and fetch the detail and replies again, "topic" closes
     * the screen, and other labels are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflie(LabelHolder itemHolder) {
        switch (itemHolder.getLabel()) {
            case "reply":
            case "review":
                resetPaging();
                fetchTopicDetail(true);
                break;
            case "topic": {
                close();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Same dispatch as onOfflie, keyed on the holder's name instead of its label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvalidDetail(NameHolder itemHolder) {
        switch (itemHolder.getName()) {
            case "reply":
            case "review":
                resetPaging();
                fetchTopicDetail(true);
                break;
            case "topic": {
                close();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns to the first page of replies and evaluations, and evaluations stay off until replies
     * run out again.
     */
    private void resetPaging(){
        maxId = "";
        page = 1;
        evaluatePage = 1;
        evaluateMaxId = "";
        evaluateLoaded = false;
    }

    /**
     * Reloads replies from page 1 and leaves the evaluation fields as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyChange(ReplySuccessEvent itemHolder) {
        page = 1;
        maxId = "";
        loadComments(false, false);
    }

    /**
     * Fetches the detail again without reloading replies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicChange(TopicPublishedEvent event) {
        fetchTopicDetail(false);
    }

    /**
     * Stops playback, detaches the shared player layout from its current container and redraws the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVideo(ContainerBinder itemHolder) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.stop();
        if (videoPlayer.getTargetView() != null) {
            videoPlayer.getTargetView().removeView(playerLayout);
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(VideoItemViewHolder itemHolder) {
        AlbumItemVideoModel videoModel = itemHolder.getVideo();
        // Every other video in headerModel is marked as not playing, compared by reference, so
        // only the tapped one keeps its flag.
        for (AlbumItemModel model : headerModel.getMedias()) {
            if (model.getType().equals("video")) {
                AlbumItemVideoModel val = model.getVideo();
                if (val != null && val != videoModel) {
                    val.setPlaying(false);
                }
            }
        }
        // A video that is already playing is stopped before the player moves to the new container.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stop();
        }
        RelativeLayout container = itemHolder.getContainer();
        if (videoModel != null) {
            final String url = videoModel.getVideo_url();
            if (!TextUtils.isEmpty(url)) {
                // Without a player there is no playback, and the redraw at the end is skipped as
                // well.
                if (videoPlayer == null) {
                    return;
                }
                if (videoPlayer.getTargetView() != null) {
                    videoPlayer.getTargetView().removeView(playerLayout);
                }
                // The tapped item's container becomes landscapeContainer, the target the
                // orientation listener uses for state 1.
                landscapeContainer = container;
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(playerLayout, rl);
                videoPlayer.setTargetView(container);
                playerLayout.setVisibility(View.VISIBLE);
                // VideoPlayGuard decides whether play runs. The URL is captured in a final local
                // so the callback can use it later.
                VideoPlayGuard.getInstance().checkAndPlay(getHostActivity(), new VideoPlayGuard.PlayCallback() {
                    @Override
                    public void play() {
                        videoPlayer.play(url);
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A BaseListItem event triggers a full fetch of the detail and the replies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem itemHolder) {
        fetchTopicDetail(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushThirdPartAd(AdManager2.AdBlockEvent adItem){
        // Events are ignored while the fragment is not active. For the banner block the
        // NativeExpressAdLoader banner is loaded instead, and for the middle block the in-list ad
        // is cleared.
        if (!isActive()) {
            return;
        }
        if (AdConstants.topicDetailBanner.equals(adItem.getBlockId())){
            loadTencentAd();
        } else if (AdConstants.topicDetailMiddle.equals(adItem.getBlockId())){
            if (adapter != null){
                adapter.setAdModel(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem information) {
        if (!isActive()) {
            return;
        }
        // A banner ad needs a model, an image and an image URL. Then the own banner is shown, the
        // other container hidden, the ad view bound and a show stat reported; otherwise the
        // NativeExpressAdLoader banner is tried.
        if (AdConstants.topicDetailBanner.equals(information.getBlockId())){
            if (information != null && information.getAdModel() != null && information.getAdImage() != null
                    && information.getAdImage().getUrl() != null) {
                adContainer.setVisibility(View.VISIBLE);
                adViewContainer.setVisibility(View.GONE);
                EvrefenAdView adView = (EvrefenAdView) headerView.findViewById(R.id.mz_ad_view);
                if (adView != null){
                    adView.bindAd(information);
                    adView.setClickListener(new EvrefenImgView.AdClickListener() {
                        @Override
                        public void onAdClick(EvrefenImgView view, AdItem data) {
                            // A click runs the ad's action with its type and param, then reports a
                            // click stat for the banner block.
                            AdClickHandler.handleAdAction(data.getAdModel().getType(), data.getAdModel().getParam(), getHostActivity());
                            AdStatReporter.reportAdStat(information.getAdModel().getStatId(), AdConstants.topicDetailBanner
                                    , AdConstants.clickAction, null);
                        }
                    });
                }
                AdStatReporter.reportAdStat(information.getAdModel().getStatId(), AdConstants.topicDetailBanner
                        , AdConstants.showAction, null);
            } else {
                loadTencentAd();
            }
        } else if (AdConstants.topicDetailMiddle.equals(information.getBlockId())){
            // A valid middle ad goes to the adapter only when itemList has items, and an invalid
            // one clears the slot.
            if (information != null && information.getAdModel() != null && information.getAdImage() != null
                    && information.getAdImage().getUrl() != null){
                if (itemList != null && itemList.size() > 0) {
                    if (adapter != null){
                        adapter.setAdModel(information);
                    }
                }
            } else {
                if (adapter != null){
                    adapter.setAdModel(null);
                }
            }
        }
    }

    /**
     * Forwards the new configuration to the player, which this fragment routes every rotation
     * through.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only app-link intents with a non-empty absid switch to a new topic and reset paging. Any
     * other non-null intent reloads the current topic with its paging kept.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("app_link")) {
            String absId = intent.getStringExtra("absid");
            if(TextUtils.isEmpty(absId)){
                return;
            }
            topicId = absId;
            resetPaging();
            action = intent.getAction();
            reloadTopic();
        } else {
            reloadTopic();
        }

    }
}
