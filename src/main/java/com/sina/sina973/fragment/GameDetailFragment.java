/*
 * Shows one game, identified by the id read from the host activity's intent, and keeps it current.
 * onCreate reads the extras and registers for EventBus and sign-in callbacks; onCreateView
 * inflates once and starts DetailLoader, whose callback calls bindGame to fill every section.
 * bindGame also fetches the evaluations and opens a linked group buy, but only on the first bind
 * since gameDetail was null. gameDetail is the shared state that decides between showing retry and
 * keeping old content when a load fails. Sign-in, evaluation changes and new intents all reload
 * with refresh set, so the cache is skipped.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.ImageBrowseActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.adapter.GameDetailRecommendAdapter;
import com.sina.sina973.bussiness.Evaluate.EvaluateUtils;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.gamedetail.CustomRatingBar;
import com.sina.sina973.bussiness.gamedetail.ExpandCloseTextLayout;
import com.sina.sina973.bussiness.gamedetail.RatingRangeRectangleLayout;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.dialog.GroupSpellDialog;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EvreFenGameDetailRequestModel;
import com.sina.sina973.returnmodel.BusinessRecommendInfo;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.PromotIMG;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.DateUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.groupon.SpellRepository;
import app.payment.PayHelper2;
import app.payment.PurchaseStatusCache;
import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * The game page, hosted by GameDetailActivity (extra "gameId") and GameDetailAppLinkActivity
 * (extras "absid", "launchDownload"): the game's icon, name, tags and size, its trailer, screenshots
 * and description, its rating, the players' evaluations, related games, and the action button
 * (download, install, run, update, reserve or buy, with the paid-game gate of DisplayLogic2).
 * Other extras: "launchDownload" starts the button's action once the game is loaded, "progress"
 * plays the trailer from that position, "albumId" and "uid" credit an album's promotion, and
 * "groupBuyId" opens that group buy.
 */
public class GameDetailFragment extends BaseContentFragment implements View.OnClickListener, UserAddedListener {

    /**
     * This holds the value of "gameId", or of "absid" when that is empty. The detail request, the
     * evaluation requests and getGameId all use it.
     */
    String detailKey;
    /**
     * load uses stateLayout, so it can only be called after initViews has run in onCreateView.
     */
    DetailLoader detailLoader = new DetailLoader();

    /**
     * This is one-shot: bindGame clears it after the first successful bind, so later reloads don't
     * start the action again.
     */
    private boolean launchDownload;
    /**
     * A start position in milliseconds. A value above 0 makes bindTrailer start playback, and
     * playTrailer seeks to it once and then clears it.
     */
    private int playProgress;
    private String albumId;
    /**
     * This is read from the "uid" extra and handed to the download button together with albumId.
     */
    private String promoterId;
    /**
     * openGroupBuy clears this before fetching, so the dialog opens at most once for each intent
     * that names a group buy.
     */
    private String groupBuyId;

    /**
     * This is null until the first successful bind and is set back to null by onNewIntent.
     */
    private EvreFenGameDetailModel gameDetail;
    /**
     * Evaluations build up across pages. A reset starts the list with the hot ones, and then each
     * response appends its normal ones.
     */
    private final List<EvaluateItemModel> evaluates = new ArrayList<>();
    /**
     * The next page to request. It starts at 1, goes up by one only after a successful response,
     * and a reset puts it back to 1.
     */
    private int evaluatePage = 1;
    /**
     * The max id from the last response, passed along with the next page request. A reset clears
     * it to null.
     */
    private String evaluateMaxId;

    private StateLayout stateLayout;
    private TextView titleView;
    private FrameLayout trailerContainer;
    private SimpleDraweeView trailerCover;
    private SimpleDraweeView iconView;
    private TextView nameView;
    private TextView tagsView;
    private TextView infoView;
    private LinearLayout screenshotsLayout;
    private ExpandCloseTextLayout descriptionLayout;
    private TextView scoreView;
    private CustomRatingBar ratingBar;
    private TextView ratingCountView;
    private RatingRangeRectangleLayout ratingRange;
    private LinearLayout evaluatesLayout;
    private TextView evaluateMoreView;
    private View recommendTitle;
    private GameDetailRecommendAdapter recommendAdapter;
    private GameDownloadButton downloadButton;
    /** Starts a group buy of a game sold at a group price (the download button leaves those to the page). */
    private View grouponButton;
    /**
     * Created on the first playTrailer and reused after that. The lifecycle methods pass pause,
     * resume and destroy on to it.
     */
    private GiraffePlayer player;

    public static void launchDetail(Context context, String gameId) {
        context.startActivity(buildIntent(context, gameId));
    }

    /**
     * Another name for launchDetail.
     */
    public static void startGameDetail(Context context, String gameId) {
        launchDetail(context, gameId);
    }

    public static void openGameDetail(Context context, String gameId) {
        launchDetail(context, gameId);
    }

    /**
     * From a playing video: the page's trailer goes on from the given position (ms).
     */
    public static void launchWithProgress(Context context, String gameId, int progress) {
        Intent intent = buildIntent(context, gameId);
        intent.putExtra("progress", progress);
        context.startActivity(intent);
    }

    /**
     * With launchDownload set, the page starts the game's download (or purchase) once loaded.
     */
    public static void launchWithDownload(Context context, String gameId, boolean launchDownload) {
        Intent intent = buildIntent(context, gameId);
        intent.putExtra("launchDownload", launchDownload);
        context.startActivity(intent);
    }

    /**
     * From an album: a download from this page is credited to the album and its author.
     */
    public static void launchWithAlbum(Context context, String gameId, String albumId, String uid) {
        Intent intent = buildIntent(context, gameId);
        intent.putExtra("albumId", albumId);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    private static Intent buildIntent(Context context, String gameId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public String getGameId() {
        return detailKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras come from the host activity's intent, so this fragment only works inside an
        // activity that was started with them.
        readIntent(getActivity().getIntent());
        // Both registrations are undone in onDestroy; if either were dropped there, this fragment
        // would stay registered after the page is destroyed.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
    }

    /**
     * Every field is overwritten, including by onNewIntent, so an extra missing from a new intent
     * resets its field to false, 0 or null.
     */
    private void readIntent(Intent intent) {
        detailKey = intent.getStringExtra("gameId");
        if (TextUtils.isEmpty(detailKey)) {
            detailKey = intent.getStringExtra("absid");
        }
        launchDownload = intent.getBooleanExtra("launchDownload", false);
        playProgress = intent.getIntExtra("progress", 0);
        albumId = intent.getStringExtra("albumId");
        promoterId = intent.getStringExtra("uid");
        groupBuyId = intent.getStringExtra("groupBuyId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a view already exists it is returned as it is, with no new load. Only a fresh
        // inflate finds the views and starts the first load.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_game_detail, container, false);
        initViews(contentView);
        // The first load may be answered from the cache, since refresh is false.
        detailLoader.load(detailKey, false);
        return contentView;
    }

    private void initViews(View root) {
        root.findViewById(R.id.game_detail_back).setOnClickListener(this);
        titleView = root.findViewById(R.id.game_detail_title);
        trailerContainer = root.findViewById(R.id.game_detail_trailer);
        trailerCover = root.findViewById(R.id.game_detail_trailer_cover);
        root.findViewById(R.id.game_detail_trailer_play).setOnClickListener(this);
        iconView = root.findViewById(R.id.game_detail_icon);
        nameView = root.findViewById(R.id.game_detail_name);
        tagsView = root.findViewById(R.id.game_detail_tags);
        infoView = root.findViewById(R.id.game_detail_info);
        screenshotsLayout = root.findViewById(R.id.game_detail_screenshots);
        descriptionLayout = root.findViewById(R.id.game_detail_description);
        scoreView = root.findViewById(R.id.game_detail_score);
        ratingBar = root.findViewById(R.id.game_detail_rating_bar);
        ratingCountView = root.findViewById(R.id.game_detail_rating_count);
        ratingRange = root.findViewById(R.id.game_detail_rating_range);
        evaluatesLayout = root.findViewById(R.id.game_detail_evaluates);
        evaluateMoreView = root.findViewById(R.id.game_detail_evaluate_more);
        evaluateMoreView.setOnClickListener(this);
        root.findViewById(R.id.game_detail_write_evaluate).setOnClickListener(this);
        recommendTitle = root.findViewById(R.id.game_detail_recommend_title);
        downloadButton = root.findViewById(R.id.game_detail_download);
        grouponButton = root.findViewById(R.id.game_detail_groupon);
        grouponButton.setOnClickListener(this);

        RecyclerView recommendList = root.findViewById(R.id.game_detail_recommends);
        recommendList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new GameDetailRecommendAdapter(R.layout.item_game_detail_recommend, new ArrayList<BusinessRecommendInfo>());
        // A tap on a recommendation hands that item's type and param to AdClickHandler, which
        // decides where the tap leads.
        recommendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BusinessRecommendInfo item = recommendAdapter.getItem(position);
            if (item != null) {
                AdClickHandler.handleAdAction(item.getType(), item.getParam(), getActivity());
            }
        });
        recommendList.setAdapter(recommendAdapter);

        stateLayout = new StateLayout(getActivity());
        // The state layout gets this fragment as its click listener, so its retry click ends up in
        // the last branch of onClick.
        stateLayout.attachTo((ViewGroup) root.findViewById(R.id.game_detail_body), this);
        stateLayout.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Loads the game by its id; a refresh skips the cache.
     */
    class DetailLoader {
        void load(String gameId, boolean refresh) {
            // Without an id the page shows the empty state and makes no request.
            if (TextUtils.isEmpty(gameId)) {
                stateLayout.setState(StateLayout.SHOW_EMPTY);
                return;
            }
            EvreFenGameDetailRequestModel requestModel = new EvreFenGameDetailRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.gameInfoPath);
            requestModel.setGameid(gameId);
            RequestConfig config = new RequestConfig();
            config.setHttpType(HttpTypeEnum.get);
            // A refresh turns the cache off, so a reload always goes to the server.
            config.setCacheEnabled(!refresh);
            config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
            config.setReturnModelClass(EvreFenGameDetailModel.class);
            RequestDispatcher.requestLatest(refresh, requestModel, config, new ResponseCallback() {
                @Override
                public void onTaskFinished(TaskModel taskModel) {
                    // Responses that arrive after the fragment is no longer active are dropped
                    // before any view is touched.
                    if (!isActive()) {
                        return;
                    }
                    // Success needs both a "200" result and a model of the expected class. When a
                    // reload fails after a game has already been shown, the old content stays and
                    // no retry is offered.
                    if ("200".equals(taskModel.getResult()) && taskModel.getReturnModel() instanceof EvreFenGameDetailModel) {
                        bindGame((EvreFenGameDetailModel) taskModel.getReturnModel());
                        stateLayout.setState(StateLayout.SHOW_CONTENT);
                    } else if (gameDetail == null) {
                        stateLayout.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }, null);
        }
    }

    /**
     * Hands a fragment to a DetailRefreshTask.
     */
    public class GameDetailHolder {
        final GameDetailFragment detailFragment;

        GameDetailHolder(GameDetailFragment detailFragment) {
            this.detailFragment = detailFragment;
        }
    }

    private void bindGame(EvreFenGameDetailModel game) {
        // This has to be worked out before gameDetail is overwritten, because it decides whether
        // the evaluations and the group buy are fetched.
        boolean firstBind = gameDetail == null;
        gameDetail = game;
        titleView.setText(game.getAbstitle());
        nameView.setText(game.getAbstitle());
        iconView.setImageURI(game.getAbsImage());
        StringBuilder tags = new StringBuilder();
        if (game.getTags() != null) {
            for (GameTag tag : game.getTags()) {
                // Tags are joined with " · " between them; the first gets no separator because the
                // builder is still empty. For example, ["RPG", "Online"] gives "RPG · Online".
                tags.append(tags.length() > 0 ? " · " : "").append(tag.getTags_name());
            }
        }
        tagsView.setText(tags);
        // A size of 0 or less shows as an empty string, and a missing version name shows as "-".
        String size = game.getTotalSize() > 0 ? Formatter.formatShortFileSize(getActivity(), game.getTotalSize()) : "";
        infoView.setText(getString(R.string.game_detail_info, TextUtils.isEmpty(game.getVersionName()) ? "-" : game.getVersionName(), size));
        bindTrailer(game);
        bindScreenshots(game.getScreenshots());
        descriptionLayout.setContent(TextUtils.isEmpty(game.getDescription()) ? "" : game.getDescription());
        bindRating(game);
        List<BusinessRecommendInfo> recommends = game.getBusinessInfo() == null ? null : game.getBusinessInfo().getRecommendDatas();
        // With no recommendations the adapter gets an empty list and the title is hidden.
        recommendAdapter.setNewData(recommends == null ? new ArrayList<BusinessRecommendInfo>() : recommends);
        recommendTitle.setVisibility(recommends == null || recommends.isEmpty() ? View.GONE : View.VISIBLE);

        // The group-buy button shows only when there is a group price, and neither the server
        // model nor the local purchase cache marks the game as bought.
        grouponButton.setVisibility(game.getGrouponApkPrice() > 0 && !game.isBuy()
                && !PurchaseStatusCache.getInstance().isPurchased(game.getAbsId()) ? View.VISIBLE : View.GONE);
        downloadButton.setFlagged(true);
        // The promoter and album ids from the intent reach the download button here.
        downloadButton.bind(game, promoterId, albumId);
        downloadButton.onSuccess();
        // The flag is cleared before refresh() runs the button's action, so it fires once per
        // intent.
        if (launchDownload) {
            launchDownload = false;
            downloadButton.refresh();
        }
        // Reloads of the same game leave the evaluations and the group buy alone. The evaluation
        // events request their own evaluation list, and onNewIntent clears gameDetail so that a
        // new game counts as a first bind.
        if (firstBind) {
            requestEvaluates(true);
            openGroupBuy();
        }
    }

    private void bindTrailer(EvreFenGameDetailModel game) {
        // A trailer needs both an object and a non-empty video url; otherwise the whole trailer
        // area is hidden.
        boolean hasTrailer = game.getTrailer() != null && !TextUtils.isEmpty(game.getTrailer().getVideo_url());
        trailerContainer.setVisibility(hasTrailer ? View.VISIBLE : View.GONE);
        if (!hasTrailer) {
            return;
        }
        if (game.getTrailer().getThumbnail() != null) {
            trailerCover.setImageURI(game.getTrailer().getThumbnail().getUrl());
        }
        // Playback starts by itself only when a start position was passed and no player exists
        // yet, so rebinding on a reload never restarts the video.
        if (playProgress > 0 && player == null) {
            playTrailer();
        }
    }

    /**
     * This needs gameDetail to have a trailer, which is the case when the play control is visible,
     * since bindTrailer hides the container otherwise.
     */
    private void playTrailer() {
        if (player == null) {
            player = new GiraffePlayer(RunningEnvironment.getInstance().getApplication(), getActivity(), trailerContainer);
        }
        trailerCover.setVisibility(View.GONE);
        player.play(gameDetail.getTrailer().getVideo_url());
        if (playProgress > 0) {
            // Seeking happens only once, because clearing playProgress makes any later play start
            // from the beginning.
            player.seekTo(playProgress, false);
            playProgress = 0;
        }
    }

    private void bindScreenshots(final List<PromotIMG> screenshots) {
        // Old thumbnails are removed first, so a reload never duplicates them, and a null list
        // leaves the row empty.
        screenshotsLayout.removeAllViews();
        if (screenshots == null) {
            return;
        }
        final ArrayList<String> urls = new ArrayList<>();
        for (PromotIMG image : screenshots) {
            urls.add(image.getUrl());
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < urls.size(); i++) {
            SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.item_game_detail_screenshot, screenshotsLayout, false);
            view.setImageURI(urls.get(i));
            final int position = i;
            // Every thumbnail shares the same url list and passes only its own index. For example,
            // tapping the third opens the image browser at position 2 with all the screenshots.
            view.setOnClickListener(v -> {
                ImagesBrowseModel model = new ImagesBrowseModel();
                model.setCurPos(position);
                model.setImageUrlArray(urls);
                Intent intent = new Intent(getActivity(), ImageBrowseActivity.class);
                intent.putExtra("image_browse_object", model);
                startActivity(intent);
            });
            screenshotsLayout.addView(view);
        }
    }

    /**
     * The score is out of ten; the stars show half of it.
     */
    private void bindRating(EvreFenGameDetailModel game) {
        float score = 0;
        int reviews = 0;
        if (game.getStat() != null) {
            reviews = game.getStat().getReview_count();
            try {
                // A score that cannot be parsed, null included, counts as 0, which shows the
                // no-score text.
                score = Float.parseFloat(game.getStat().getScore());
            } catch (Exception e) {
                score = 0;
            }
            if (game.getStat().getVote_info() != null && game.getStat().getVote_info().getCounts() != null) {
                // Counts are set only when present, so without vote info the range keeps whatever
                // it showed before.
                ratingRange.setCounts(game.getStat().getVote_info().getCounts());
            }
        }
        scoreView.setText(score > 0 ? String.valueOf(score) : getString(R.string.game_detail_no_score));
        // A score of 8.6, for example, shows as "8.6" with 4.3 stars.
        ratingBar.setRating(score / 2);
        ratingCountView.setText(getString(R.string.game_detail_rating_count, reviews));
    }

    private void requestEvaluates(final boolean reset) {
        if (reset) {
            evaluatePage = 1;
            evaluateMaxId = null;
        }
        // Evaluations are sorted by heat, and the page number and max id chosen above are what
        // select the page.
        EvaluateUtils.requestEvaluateList(detailKey, EvaluateUtils.Type.game.name(), EvaluateUtils.Sort.heat_reverse.name(),
                null, null, evaluatePage, evaluateMaxId, new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {
                        // A failed or late response leaves the list, page and max id unchanged, so
                        // pressing "more" again asks for the same page.
                        if (!isActive() || !"200".equals(taskModel.getResult()) || !(taskModel.getReturnModel() instanceof EvaluateModel)) {
                            return;
                        }
                        EvaluateModel model = (EvaluateModel) taskModel.getReturnModel();
                        if (reset) {
                            evaluates.clear();
                            evaluates.addAll(model.getHot());
                        }
                        evaluates.addAll(model.getNormal());
                        evaluateMaxId = model.getMax_id();
                        evaluatePage++;
                        // More pages are assumed while a page comes back full. For example, with a
                        // page size of 20, 20 normal evaluations keep "more" visible and 12 hide
                        // it.
                        bindEvaluates(model.getNormal().size() >= ApiUrls.commentPageSize);
                    }
                });
    }

    private void bindEvaluates(boolean hasMore) {
        // Every row is rebuilt from the whole list each time, so appending a page redraws the
        // earlier rows too.
        evaluatesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final EvaluateItemModel item : evaluates) {
            View row = inflater.inflate(R.layout.item_game_detail_evaluate, evaluatesLayout, false);
            if (item.getAnchor() != null) {
                ((SimpleDraweeView) row.findViewById(R.id.game_detail_evaluate_avatar)).setImageURI(item.getAnchor().getAbsImage());
            }
            ((TextView) row.findViewById(R.id.game_detail_evaluate_name)).setText(item.getAuthorNameString());
            ((RatingBar) row.findViewById(R.id.game_detail_evaluate_stars)).setRating(item.getScore() / 2f);
            ((TextView) row.findViewById(R.id.game_detail_evaluate_content)).setText(item.getAbstitle());
            ((TextView) row.findViewById(R.id.game_detail_evaluate_time)).setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
            ((TextView) row.findViewById(R.id.game_detail_evaluate_agree)).setText(String.valueOf(item.getAgreeCount()));
            // A tap opens that evaluation's detail together with the game currently bound.
            row.setOnClickListener(v -> EvaluateDetailFragment.startDetailWithGame(getActivity(), item, gameDetail));
            evaluatesLayout.addView(row);
        }
        evaluateMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /**
     * A group-buy link opens the group buy it names over the page, to join; the user's own group
     * buy of this game (if any) is handed on, as the dialog checks it before joining.
     */
    private void openGroupBuy() {
        if (TextUtils.isEmpty(groupBuyId)) {
            return;
        }
        // The id is cleared before the fetches start, so a second bind or call cannot open the
        // dialog again.
        String spellId = groupBuyId;
        groupBuyId = null;
        // The two fetches run one after the other: first the linked group buy, then the user's
        // group buys for this game. The dialog appears only if the first result is a SpellBean and
        // the fragment is still active.
        SpellRepository.fetchSpellDetail(spellId, spell -> SpellRepository.fetchMySpellList(gameDetail.getAbsId(), mine -> {
            if (spell instanceof SpellBean && isActive()) {
                new GroupSpellDialog(getActivity()).setGameAndSpell(gameDetail, (SpellBean) mine).setSingleSpell((SpellBean) spell).show();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.game_detail_back) {
            closeActivity();
        } else if (id == R.id.game_detail_groupon) {
            // This opens the purchase dialog for the game currently bound.
            PayHelper2.showPurchaseDialog(getActivity(), gameDetail, 1, -1L, null);
        } else if (id == R.id.game_detail_trailer_play) {
            playTrailer();
        } else if (id == R.id.game_detail_evaluate_more) {
            requestEvaluates(false);
        } else if (id == R.id.game_detail_write_evaluate) {
            // Writing needs a loaded game; if the user is not signed in, the sign-in flow starts
            // instead.
            if (gameDetail == null) {
                return;
            }
            if (UserManager.getInstance().isLogin()) {
                EvaluateFragment.launch(getActivity(), null, gameDetail);
            } else {
                UserManager.getInstance().doLogin(getActivity());
            }
        } else {
            // the state layout's retry
            stateLayout.setState(StateLayout.SHOW_LOADING);
            // A retry always skips the cache.
            detailLoader.load(detailKey, true);
        }
    }

    /**
     * An evaluation written, edited or deleted from this page changes its list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these result codes, coming back from this request code, touch the page; every one
        // of them reloads the evaluations from the first page.
        if (requestCode == 11201 && (resultCode == 11202 || resultCode == 11203)) {
            requestEvaluates(true);
            if (resultCode == 11203) {
                detailLoader.load(detailKey, true); // and a delete's count, N 人评价 (an edit's RefreshEvent reloads it)
            }
        }
    }

    /**
     * Posted events arrive on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluateSent(EvaluateFragment.EvaluateEvent event) {
        requestEvaluates(true);
        detailLoader.load(detailKey, true); // and its count, N 人评价
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluateEdited(EvaluateFragment.RefreshEvent event) {
        requestEvaluates(true);
        detailLoader.load(detailKey, true); // and its count, N 人评价
    }

    /**
     * Signing in changes what the page shows of the game (bought, reserved), so it reloads.
     */
    @Override
    public void onUserAdded(String openId, PlatformType type, UserItem user) {
        // Posting onto contentView runs the refresh from the UI thread's queue, and nothing
        // happens if no view has been made yet.
        if (contentView != null) {
            contentView.post(new DetailRefreshTask(new GameDetailHolder(this)));
        }
    }

    /**
     * A link opened again while the page is shown loads the game it names.
     */
    @Override
    public void onNewIntent(Intent intent) {
        readIntent(intent);
        // Clearing gameDetail makes the next bind a first bind, which refetches the evaluations
        // and shows retry if the load fails.
        gameDetail = null;
        stateLayout.setState(StateLayout.SHOW_LOADING);
        detailLoader.load(detailKey, true);
    }

    /**
     * Back stops the trailer and lets the activity close.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (player != null) {
            player.stop();
        }
        // Returning false leaves the back key unhandled, so the activity goes on to close.
        return false;
    }

    /**
     * Leaves the page; a page opened from a link with nothing under it opens the main screen.
     */
    public void closeActivity() {
        // When this page is the only activity left, the main screen is started before finishing,
        // so closing the page does not leave the app with nothing open.
        if (ActivityStack.getActivityCount() <= 1) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        // Both checks are needed because onDestroy can run without a view having been inflated or
        // a trailer having been played.
        if (downloadButton != null) {
            downloadButton.onFailure();
        }
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * An icon drawn in a line of text, centred on the text.
     */
    public class IconSpan extends ImageSpan {

        public IconSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // (descent + ascent) / 2 is the middle of the text relative to the baseline y, and
            // half the drawable's height is subtracted from it. For example, ascent -30, descent 8
            // and a bottom of 24 give y - 11 - 12 = y - 23, which centres the icon on y - 11.
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
