/*
 * Shows the current user's album collections as a pull-to-refresh, drag-sortable list with a
 * created section and a favorites section, in a normal mode and an edit mode. Full lists live in
 * createdAlbums and favoriteAlbums; refreshAlbumList and the per-row expand toggles copy all of
 * each, or its first three, into the shown lists and join them into albumList, which the inner
 * adapter splits under two header rows. Pull-down, account changes and EventBus events all go
 * through reloadAlbums, which requests page one and re-checks the header badge against reminders
 * kept in ReminderStore. Leaving edit mode submits both full lists, split by owner.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshDragSortListView;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortController;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.sina973.activity.MyAttendGameListActivity;
import com.sina.sina973.activity.MyAttenedUsersListActivity;
import com.sina.sina973.bus.event.AlbumAttentionEvent;
import com.sina.sina973.bus.event.AlbumCountEvent;
import com.sina.sina973.bus.event.AlbumCreatedEvent;
import com.sina.sina973.bus.event.AlbumEditedEvent;
import com.sina.sina973.bus.event.AlbumOpenEvent;
import com.sina.sina973.bus.event.GameAddedEvent;
import com.sina.sina973.bus.event.GameDeletedEvent;
import com.sina.sina973.custom.photoDraweeView.FitSizeSimpleDraweeView;
import com.sina.sina973.custom.view.TitleBarUserHeader;
import com.sina.sina973.request.process.AlbumRequestProcess;
import com.sina.sina973.request.process.ReminderStore;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.ReminderModel;
import com.sina.sina973.sharesdk.AccountChangeListener;
import com.sina.sina973.sharesdk.ScoreChangeListener;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.CreditDialog;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina97973.R;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered for score, user-added and account-change callbacks from onCreate until onDestroy;
 * onUserInfoChanged does nothing.
 */
public class MainAblumFragment extends BaseFragment implements View.OnClickListener,
															   UserAddedListener,
															   AccountChangeListener, ScoreChangeListener {

    /**
     * True while the list is being managed: both sections show every album, rows show delete and
     * drag handles, pull-to-refresh is off and drag-sort is on.
     */
    private boolean editMode;

    /**
     * Passed as the animation flag of the request made by loadIfEmpty; no line in this class
     * assigns it, so it stays false.
     */
    private boolean needRefresh;

    /**
     * Badge in the list header for the current user's own reminder; set by updateNewBadge and
     * hidden when the followed-users entry is opened.
     */
    private TextView newAlbumBadge;

    private ImageView manageButton;

    private ViewGroup normalLayout;

    /**
     * Null until initList runs, which is why other methods check it before notifying.
     */
    AlbumListAdapter albumAdapter;

    private DragSortListView dragListView;

    private DragSortController dragController;

    /**
     * Pull-to-refresh wrapper; dragListView is the DragSortListView inside it, taken from
     * getRefreshableView.
     */
    PullToRefreshDragSortListView listView;

    private TitleBarUserHeader userHeader;

    private TextView finishButton;

    private TextView albumTitleView;

    private ImageView searchButton;

    /**
     * Full list of the user's created albums; shownCreatedAlbums and allAlbums are rebuilt from
     * it.
     */
    private List<AlbumListItemModel> createdAlbums = new ArrayList<AlbumListItemModel>();

    /**
     * Full list of favorite albums; shownFavoriteAlbums and allAlbums are rebuilt from it.
     */
    private List<AlbumListItemModel> favoriteAlbums = new ArrayList<AlbumListItemModel>();

    /**
     * Holds the followed-users and liked-games entries and the badge, added as the list header.
     */
    private View headerView;

    private DragSortListView.DropListener dropListener;

    /**
     * Count sent in AlbumCountEvent: reset to 0 by reloadAlbums, raised by updateNewBadge when the
     * header badge shows, lowered when that badge is dismissed.
     */
    int unreadReminderCount;

    /**
     * Ordinals 0 to 3 are the adapter's view types, matching getViewTypeCount of 4; P values are
     * section headers, C values album rows, MINE the created section and OTHER the favorite
     * section.
     */
    enum ViewType {
        TYPE_P_MINE, TYPE_P_OTHER, TYPE_C_MINE, TYPE_C_OTHER;
    }

    /**
     * Filled by resetSectionMarks as 0, 1 and 3 plus the own-album count; example with 2 own
     * albums: [0, 1, 5].
     */
    private List<Integer> sectionMarks = new ArrayList<Integer>();

    /**
     * Either all of createdAlbums or its first three, depending on createdExpanded.
     */
    List<AlbumListItemModel> shownCreatedAlbums = new ArrayList<AlbumListItemModel>();

    List<AlbumListItemModel> shownFavoriteAlbums = new ArrayList<AlbumListItemModel>();

    /**
     * createdAlbums followed by favoriteAlbums, whatever the collapse state; dispatchAlbumRemoval
     * splits and submits it.
     */
    List<AlbumListItemModel> allAlbums = new ArrayList<AlbumListItemModel>();

    /**
     * Backing list of the adapter: shown created albums first, then shown favorites. Adapter
     * positions and countOwnAlbums both derive from it, so it must be rebuilt whenever a shown
     * list changes.
     */
    List<AlbumListItemModel> albumList = new ArrayList<AlbumListItemModel>();

    /**
     * Whether the created section shows all its albums; drives the toggle text and icon in each
     * row.
     */
    boolean createdExpanded;

    boolean favoriteExpanded;

    RequestConfig requestParams;

    ResponseCallback requestListener;

    /**
     * Paging values passed to every request; reloadAlbums resets pageNumber to 1 and lastAlbumId
     * to empty before asking for the first page.
     */
    private int pageNumber;

    private int requestOffset;

    private String lastAlbumId;

    /**
     * Created on the first search tap and reused afterwards.
     */
    CreditDialog creditDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before any request so the @Subscribe handlers receive events from here on;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Runs in onCreate, before any view exists, so a request can start while albumList is
        // still empty.
        loadIfEmpty();

        // The three registrations pair one to one with the removals in onDestroy.
        RunningEnvironment.getInstance().addUIListener(ScoreChangeListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(AccountChangeListener.class, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        // When shouldCreateView returns false the earlier root view is returned as is and
        // initViews does not run again, so listeners and adapter stay in place.
        if (!this.shouldCreateView()) {

            view = this.rootView;
        } else {

            this.rootView = inflater.inflate(R.layout.main_album_fragment, container, false);
            this.initViews();
            view = this.rootView;
        }

        return view;
    }

    private void initViews() {

        // Order matters: initList creates the header and newAlbumBadge, findViews binds
        // normalLayout and finishButton, and the two update calls use both.
        this.initList();
        this.findViews();
        this.updateModeVisibility();
        this.updateNewBadge();
    }

    private void findViews() {

        this.userHeader = (TitleBarUserHeader) this.rootView.findViewById(R.id.user_head);
        this.normalLayout = (ViewGroup) this.rootView.findViewById(R.id.layout_normal);
        this.searchButton = (ImageView) this.rootView.findViewById(R.id.img_search);
        this.manageButton = (ImageView) this.rootView.findViewById(R.id.img_manage);
        this.finishButton = (TextView) this.rootView.findViewById(R.id.tv_finish);
        this.albumTitleView = (TextView) this.rootView.findViewById(R.id.title_album_main);
        // All four views route taps to onClick, which dispatches on view id.
        this.searchButton.setOnClickListener(this);
        this.manageButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.albumTitleView.setOnClickListener(this);
    }

    private void initList() {

        this.listView = (PullToRefreshDragSortListView) this.rootView.findViewById(R.id.list);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<DragSortListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DragSortListView> listViewPullToRefreshBase) {

                // Pulling down restarts paging from page one through reloadAlbums.
                MainAblumFragment.this.reloadAlbums();
                MainAblumFragment.this.dragListView.smoothScrollBy(0, 0);

            }

            // Pull-up does nothing; updateDragMode only allows pulling from the start.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DragSortListView> listViewPullToRefreshBase) {


            }
        });
        // Taken after the refresh listener is set; the listener reads it only when a pull happens.
        this.dragListView = (DragSortListView) this.listView.getRefreshableView();
        this.listView.setDropListener(this.dropListener);
        this.listView.setFloatAlpha(0.5f);
        // Fetches the list's own controller, configures its handle and background, and keeps it in
        // dragController.
        this.dragController = this.createDragController(this.listView);
        this.resetSectionMarks();
        // Inflated with no parent, so the header's root layout parameters from XML are not
        // applied.
        this.headerView = LayoutInflater.from(this.getActivity())
                .inflate(R.layout.album_main_list_header_attention_user, null);
        this.headerView.findViewById(R.id.layout_attention_user).setOnClickListener(this);
        this.headerView.findViewById(R.id.layout_liked_game).setOnClickListener(this);
        // The header sits above adapter position 0, so adapter positions below are counted after
        // it; it is added before setAdapter, which older ListView versions require.
        this.dragListView.addHeaderView(headerView);
        this.albumAdapter = new AlbumListAdapter();
        this.listView.setAdapter(this.albumAdapter);

        // newAlbumBadge comes from the header, not rootView, so it exists only after the header is
        // inflated above.
        this.newAlbumBadge = (TextView) this.headerView.findViewById(R.id.tv_album_new);
    }

    /**
     * Edit mode hides the normal title bar content and shows the finish button; normal mode does
     * the reverse.
     */
    private void updateModeVisibility() {

        if (this.editMode) {
            this.normalLayout.setVisibility(View.GONE);
            this.finishButton.setVisibility(View.VISIBLE);
        } else {
            this.normalLayout.setVisibility(View.VISIBLE);
            this.finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds shownCreatedAlbums: all created albums when expanding, otherwise at most the first
     * three. Example: 5 created with expand false give indices 0 to 2 and createdExpanded false; 2
     * created give both.
     */
    private void updateShownCreated(boolean expand) {

        this.shownCreatedAlbums.clear();

        if (expand) {
            this.shownCreatedAlbums.addAll(this.createdAlbums);
            this.createdExpanded = true;
        } else {
            if (createdAlbums != null && this.createdAlbums.size() > 3) {
                // addAll copies the subList's elements, so later structural changes to
                // createdAlbums do not show through.
                this.shownCreatedAlbums.addAll(this.createdAlbums.subList(0, 3));
            } else {
                this.shownCreatedAlbums.addAll(this.createdAlbums);
            }

            this.createdExpanded = false;
        }
    }

    /**
     * Same rule as updateShownCreated for the favorite section, keeping favoriteExpanded in step.
     */
    final void updateShownFavorites(boolean needExpanded) {

        this.shownFavoriteAlbums.clear();

        if (needExpanded) {

            this.shownFavoriteAlbums.addAll(this.favoriteAlbums);
            this.favoriteExpanded = true;

        } else {

            if (this.favoriteAlbums != null && this.favoriteAlbums.size() > 3) {

                this.shownFavoriteAlbums.addAll(this.favoriteAlbums.subList(0, 3));

            } else {

                this.shownFavoriteAlbums.addAll(this.favoriteAlbums);
            }

            this.favoriteExpanded = false;
        }
    }

    /**
     * Requests only when albumList is null or empty.
     */
    private void loadIfEmpty() {
        if (this.albumList == null || this.albumList.size() == 0) {
            this.requestAlbums(this.needRefresh);
        }
    }

    /**
     * Matches each album to its stored reminder by abs id, sets the album's isShowReminder and the
     * reminder's flags, then saves the reminder list. Each matched reminder's update time is moved
     * to the album's, so the next call compares against the newest time seen.
     */
    private void syncReminders(List<AlbumListItemModel> albumList) {

        final List<ReminderModel> reminderModels = ReminderStore.getReminders();

        List<String> tempAbsIds = new ArrayList<String>();

        if (reminderModels != null && reminderModels.size() > 0) {

            for (ReminderModel reminderModel : reminderModels) {
                if (reminderModel != null && !TextUtils.isEmpty(reminderModel.getAbsId())) {
                    final String absId = reminderModel.getAbsId();

                    for (AlbumListItemModel albumListItemModel : albumList) {
                        if (albumListItemModel != null && !TextUtils.isEmpty(albumListItemModel.getAbsId())) {

                            if (absId.equals(albumListItemModel.getAbsId())) {

                                // A newer album time raises the reminder and marks it unread.
                                // Example: stored time earlier than album time gives
                                // isShowReminder true and hasRead false; equal times fall to the
                                // else branch, which keeps the stored state.
                                if (DateUtils.parseDateTime(albumListItemModel.getUpdateTime()) > DateUtils.parseDateTime(reminderModel.getUpdateTime())) {
                                    albumListItemModel.isShowReminder = true;
                                    reminderModel.setIsShowReminder(true);

                                    reminderModel.setHasRead(false);
                                } else {

                                    // Time not newer: show only if the reminder is still raised
                                    // and not yet read.
                                    if (!reminderModel.isShowReminder()) {
                                        albumListItemModel.isShowReminder = false;
                                    } else {

                                        if (reminderModel.isHasRead()) {
                                            albumListItemModel.isShowReminder = false;
                                        } else {
                                            albumListItemModel.isShowReminder = true;
                                        }
                                    }
                                }

                                // Remembers matched ids so the pass below adds reminders only for
                                // albums the store does not know yet.
                                tempAbsIds.add(albumListItemModel.getAbsId());

                                reminderModel.setUpdateTime(albumListItemModel.getUpdateTime());
                            }
                        }
                    }
                }
            }
        }

        // Albums with no stored reminder get a new one holding their current time; their
        // isShowReminder is not set in this pass.
        for (AlbumListItemModel albumListItemModel : albumList) {
            if (albumListItemModel != null && !TextUtils.isEmpty(albumListItemModel.getAbsId())
                    && !(tempAbsIds.contains(albumListItemModel.getAbsId()))) {

                ReminderModel reminderModel = new ReminderModel();
                reminderModel.setAbsId(albumListItemModel.getAbsId());
                reminderModel.setUpdateTime(albumListItemModel.getUpdateTime());

                reminderModels.add(reminderModel);
            }
        }

        // Saves the whole list, including flags changed above and new entries.
        ReminderStore.saveReminders(reminderModels);

    }

    /**
     * Passes the current guid, the paging fields and the shared request params and callback;
     * results arrive through requestListener, since this method returns nothing.
     */
    private void requestAlbums(boolean shouldAnimating) {

        AlbumRequestProcess.requestAlbumList(UserManager.getInstance().getCurrentGuid(),
                shouldAnimating, pageNumber, requestOffset, lastAlbumId, this.requestParams, this.requestListener, false);
    }

    /**
     * Counts albums flagged isCreateByMe in albumList, the shown list, not in createdAlbums; the
     * adapter calls it on every getItemViewType, so each call walks the whole list.
     */
    private int countOwnAlbums() {

        int count = 0;

        if (this.albumList != null) {
            for (AlbumListItemModel albumListItemModel : this.albumList) {
                if (albumListItemModel.isCreateByMe()) count++;
            }
        }

        return count;
    }


    /**
     * Called once from initList, when albumList may still be empty; with no own albums it gives
     * [0, 1, 3].
     */
    private void resetSectionMarks() {

        this.sectionMarks.clear();

        this.sectionMarks.add(0);
        this.sectionMarks.add(1);
        this.sectionMarks.add(3 + countOwnAlbums());
    }


    /**
     * Rebuilds everything shown from the full lists. It touches listView, so it must run only
     * after onCreateView. Edit mode expands both sections so every album can be reordered or
     * removed.
     */
    public void refreshAlbumList() {

        this.updateModeVisibility();

        if (this.editMode) {
            this.updateShownCreated(true);
            this.updateShownFavorites(true);
        } else {
            this.updateShownCreated(false);
            this.updateShownFavorites(false);
        }

        if (this.albumList == null){

            this.albumList = new ArrayList<AlbumListItemModel>();
        }

        this.albumList.clear();

        this.albumList.addAll(this.shownCreatedAlbums);
        this.albumList.addAll(this.shownFavoriteAlbums);

        // allAlbums holds both full lists regardless of collapsing, so dispatchAlbumRemoval sees
        // every album.
        this.allAlbums.clear();
        this.allAlbums.addAll(this.createdAlbums);
        this.allAlbums.addAll(this.favoriteAlbums);

        if (this.albumAdapter != null) {

            this.albumAdapter.notifyDataSetChanged();
        }

        // Pull-to-refresh mode and drag-sort are switched together with editMode.
        this.updateDragMode();
        this.listView.setDragSortEnable(this.editMode);

    }

    /**
     * Edit mode disables pulling entirely; normal mode allows a pull from the top only, matching
     * the empty pull-up handler.
     */
    public void updateDragMode() {

        if (this.editMode) {
            this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private DragSortController createDragController(PullToRefreshDragSortListView listView) {

        DragSortController controller = listView.getDragSortController();

        // Only touches on the img_drag_bar view start a drag; album rows show that view only in
        // edit mode.
        controller.setDragHandleId(R.id.img_drag_bar);
        // Background color of the row while it is being dragged.
        controller.setBackgroundColor(Color.parseColor("#eaf1f9"));

        return controller;
    }

    private void updateHeadImage() {

        // An empty head URL falls back to Uri.EMPTY.
        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentHeadUrl())) {
            this.userHeader.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
        } else {
            this.userHeader.setImageURI(Uri.EMPTY);
        }
    }

    private String currentUserUpdateTime() {
        return UserManager.getInstance().getUpdateTime();
    }

    /**
     * Called when an account is added: the full lists are emptied in both branches; a logged-in
     * user triggers a reload, otherwise the list is redrawn and the badge hidden by
     * updateNewBadge.
     */
    @Override
    public void onUserAdded(String s, PlatformType platformType, UserItem userItem) {

        this.updateHeadImage();

        if (UserManager.getInstance().isLogin()) {
            this.allAlbums.clear();
            this.createdAlbums.clear();
            this.favoriteAlbums.clear();

            this.reloadAlbums();
        } else {

            this.allAlbums.clear();
            this.createdAlbums.clear();
            this.favoriteAlbums.clear();

            if (this.albumAdapter != null) {
                this.albumAdapter.notifyDataSetChanged();
            }

            updateNewBadge();
        }

    }

    private void updateNewBadge() {

        if (!UserManager.getInstance().isLogin()) {
            this.newAlbumBadge.setVisibility(View.GONE);
        } else {

            // The current user's own update time is tracked like an album to decide on the badge
            List<AlbumListItemModel> curUpdatesProb = new ArrayList<AlbumListItemModel>();
            AlbumListItemModel curUpdateProb = new AlbumListItemModel();
            curUpdateProb.setAbsId(UserManager.getInstance().getCurrentGuid());
            curUpdateProb.setUpdateTime(this.currentUserUpdateTime());
            curUpdatesProb.add(curUpdateProb);

            this.syncReminders(curUpdatesProb);

            // Example: a user update time newer than the stored one makes syncReminders set the
            // flag, the badge appears and the count goes from 0 to 1.
            if (curUpdateProb.isShowReminder) {
                this.newAlbumBadge.setVisibility(View.VISIBLE);
                ++unreadReminderCount;
            } else {
                this.newAlbumBadge.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onUserInfoChanged(String s) {
    }

    /**
     * Called on account removal. Unlike onUserAdded, the logged-out branch also clears albumList
     * and the shown lists, so the adapter draws only the two headers.
     */
    @Override
    public void onUserRemoved(UserItem userItem) {

        LogUtils.d("LOG_TEST", "MainAblumFragment  onUserRemoved() ");

        this.updateHeadImage();

        if (UserManager.getInstance().isLogin()) {
            this.allAlbums.clear();
            this.createdAlbums.clear();
            this.favoriteAlbums.clear();

            this.reloadAlbums();
        } else {

            this.allAlbums.clear();
            this.createdAlbums.clear();
            this.favoriteAlbums.clear();

            this.albumList.clear();
            this.shownCreatedAlbums.clear();
            this.shownFavoriteAlbums.clear();

            if (this.albumAdapter != null) {
                this.albumAdapter.notifyDataSetChanged();
            }

        }

        // Runs in both branches and after any reload started above, so the reminder store is
        // emptied on every removal.
        ReminderStore.clearReminders();
    }

    /**
     * Called for pull-down, login changes and every subscribed event. Resets paging and the unread
     * count before requesting, then re-checks the badge, which may set the count back to 1.
     */
    final void reloadAlbums() {

        this.pageNumber = 1;
        this.lastAlbumId = "";
        this.unreadReminderCount = 0;
        this.requestAlbums(true);

        this.updateNewBadge();
    }

    final void openAlbum(AlbumListItemModel albumListItemModel, boolean ownAlbum) {

        // Hands the activity and the album's abs id to LoadTasksRunnable.start.
        LoadTasksRunnable.start(this.getActivity(), albumListItemModel.getAbsId());
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloads the head image on each resume.
        this.updateHeadImage();
    }

    @Override
    public void onDestroy() {

        // Mirrors the registrations made in onCreate.
        RunningEnvironment.getInstance().removeUIListener(ScoreChangeListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(AccountChangeListener.class, this);

        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {

        final int viewId = view.getId();

        // Dispatch by view id; title_album_main is listened to but has no action.
        if (viewId == R.id.img_search) {

            // The dialog is built once, then shown with the rank page off on each tap.
            if (creditDialog == null) {
                creditDialog = new CreditDialog(this.getActivity());
            }

            creditDialog.setRankPage(false);

            creditDialog.show();
        } else if (viewId == R.id.img_manage) {

            // Entering edit mode only flips the flag and redraws; nothing is sent.
            this.editMode = true;
            this.refreshAlbumList();
        } else if (viewId == R.id.tv_finish) {

            // Leaving edit mode redraws first and then submits allAlbums, which holds both full
            // lists in their current order.
            this.editMode = false;
            this.refreshAlbumList();

            this.dispatchAlbumRemoval();

        } else if (viewId == R.id.title_album_main) {

        } else if (viewId == R.id.layout_attention_user) {

            // Logged-out users are sent to login and nothing else happens, so no count event is
            // posted.
            if (!UserManager.getInstance().isLogin()) {
                UserManager.getInstance().doLogin(this.getActivity());
                return;
            } else {

                Intent attendIntent = new Intent(getActivity(), MyAttenedUsersListActivity.class);
                getActivity().startActivity(attendIntent);

                // The current user's own reminder is stored under their guid, the same key
                // updateNewBadge uses.
                ReminderModel reminderModel = ReminderStore.getReminder(UserManager.getInstance().getCurrentGuid());

                if (reminderModel != null &&  reminderModel.isShowReminder()) {

                    newAlbumBadge.setVisibility(View.GONE);

                    final List<ReminderModel> reminderModelList = ReminderStore.getReminders();

                    // Marks every stored entry with that abs id as read and lowered, then saves,
                    // so the next syncReminders keeps the badge hidden until the user's update
                    // time moves again.
                    for (ReminderModel reminderModel1 : reminderModelList) {

                        if (reminderModel1.getAbsId().equals(reminderModel.getAbsId())) {
                            reminderModel1.setHasRead(true);
                            reminderModel1.setIsShowReminder(false);
                        }
                    }

                    ReminderStore.saveReminders(reminderModelList);

                    // Lowered only when the badge was raised, matching the increment in
                    // updateNewBadge.
                    --unreadReminderCount;
                }

                // Posted on every logged-in visit, even when the count did not change.
                AlbumCountEvent albumCountEvent = new AlbumCountEvent();
                albumCountEvent.setCount(unreadReminderCount);
                EventBus.getDefault().post(albumCountEvent);

            }

        } else if (viewId == R.id.layout_liked_game) {

            // Liked games open only outside edit mode; followed users open in both modes.
            if (!editMode) {
                Intent likeGameIntent = new Intent(getActivity(), MyAttendGameListActivity.class);
                getActivity().startActivity(likeGameIntent);
            }

        }
    }

    // Splits the albums into the current user's own ones and the others and submits each group.
    public void dispatchAlbumRemoval() {

        List<AlbumListItemModel> ownAlbums = new ArrayList<AlbumListItemModel>();
        List<AlbumListItemModel> otherAlbums = new ArrayList<AlbumListItemModel>();

        if (this.allAlbums != null) {
            for (AlbumListItemModel albumListItemModel : this.allAlbums) {
                // An album is own when its anchor's abs id equals the current guid; when
                // chainBroken returns true that chain is not called and the album goes to the
                // other group.
                if (!ReflectUtils.chainBroken(albumListItemModel, "getAnchor().getAbsId()")) {
                    if (albumListItemModel.getAnchor().getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
                        ownAlbums.add(albumListItemModel);
                    } else {
                        otherAlbums.add(albumListItemModel);
                    }
                } else {
                    otherAlbums.add(albumListItemModel);
                }
            }
        }

        // Each group is submitted only when non-empty, each with its own callback.
        if (ownAlbums.size() > 0) {
            AlbumRequestProcess.submitCreatedAlbums(this.getActivity(), ownAlbums, false,
                    new CreatedAlbumsSubmitCallback(this));
        }

        if (otherAlbums.size() > 0) {
            AlbumRequestProcess.submitFavoriteAlbums(this.getActivity(), otherAlbums, false,
                    new FavoriteAlbumsSubmitCallback(this));
        }
    }

    /**
     * All six subscribers run on the main thread and do the same thing: reload from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumSuccess(AlbumEditedEvent event) {
        this.reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGameSuccess(GameDeletedEvent event) {
        this.reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGameSuccess(GameAddedEvent event) {
        this.reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateAlbumSuccess(AlbumCreatedEvent event) {
        this.reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionAlbumSuccess(AlbumAttentionEvent event) {
        this.reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumOpen(AlbumOpenEvent event) {
        this.reloadAlbums();
    }

    /**
     * Maps adapter positions onto albumList with two header rows. Example: 2 shown created albums
     * flagged isCreateByMe and 3 favorites give 7 rows: 0 mine header, 1 and 2 own albums
     * (albumList 0 and 1), 3 favorite header, 4 to 6 favorites (albumList 2 to 4).
     */
    class AlbumListAdapter extends BaseAdapter {

        boolean headerVisible;

        boolean footerVisible;

        AlbumListAdapter() {

            this.headerVisible = true;

            this.footerVisible = true;
        }

        @Override
        public int getCount() {

            // Two header rows plus every shown album; with nothing loaded the list still shows
            // both headers.
            return 1 + 1 + albumList.size();
        }

        @Override
        public Object getItem(int i) {

            // Rows are built in getView straight from albumList, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * The favorite header sits at the own count plus one, recomputed from albumList on each
         * call. Example: own count 0 makes position 1 the favorite header and every later row a
         * favorite.
         */
        @Override
        public int getItemViewType(int position) {

            int type = -1;

            if (position == 0) {
                type = MainAblumFragment.ViewType.TYPE_P_MINE.ordinal();
            } else if (position == countOwnAlbums() + 1) {
                type = MainAblumFragment.ViewType.TYPE_P_OTHER.ordinal();
            } else {
                // Any position past the favorite header lands here as a favorite row.
                if (position > 0 && position <= 0 + countOwnAlbums()) {
                    type = MainAblumFragment.ViewType.TYPE_C_MINE.ordinal();
                } else {
                    type = MainAblumFragment.ViewType.TYPE_C_OTHER.ordinal();
                }
            }

            return type;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {

            // Each branch reuses a recycled view only when its tag is the matching holder,
            // otherwise it inflates a fresh row.
            final int type = this.getItemViewType(i);

            if (type == MainAblumFragment.ViewType.TYPE_P_MINE.ordinal()) {

                MineHeaderViewHolder mineHeaderViewHolder = null;

                if (itemView != null && itemView.getTag() instanceof MineHeaderViewHolder) {

                    mineHeaderViewHolder = (MineHeaderViewHolder) itemView.getTag();
                } else {
                    mineHeaderViewHolder = new MineHeaderViewHolder();
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.album_main_page_list_item_group, null);
                    mineHeaderViewHolder.countText = (TextView) itemView.findViewById(R.id.tv_num);
                    mineHeaderViewHolder.gapLayout = (ViewGroup) itemView.findViewById(R.id.layout_gap);
                    itemView.setTag(mineHeaderViewHolder);
                }

                // The gap stays hidden above the first section and is shown above the favorite
                // header, spacing the two sections.
                mineHeaderViewHolder.gapLayout.setVisibility(View.GONE);

                // Header counts use the full lists, so a collapsed section still shows its total.
                // Example: 5 created albums with 3 shown reads (5).
                if (createdAlbums != null) {
                    int count = createdAlbums.size();
                    mineHeaderViewHolder.countText.setText("我创建的合集(" + count + ")");
                } else {
                    mineHeaderViewHolder.countText.setText("我创建的合集(" + 0 + ")");
                }

                // Setting any listener makes the header clickable, so taps on it are taken here
                // and do nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (type == MainAblumFragment.ViewType.TYPE_P_OTHER.ordinal()) {

                OtherHeaderViewHolder otherHeaderViewHolder = null;

                if (itemView != null && itemView.getTag() instanceof OtherHeaderViewHolder) {

                    otherHeaderViewHolder = (OtherHeaderViewHolder) itemView.getTag();
                } else {
                    otherHeaderViewHolder = new OtherHeaderViewHolder();
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.album_main_page_list_item_group, null);
                    otherHeaderViewHolder.countText = (TextView) itemView.findViewById(R.id.tv_num);
                    otherHeaderViewHolder.gapLayout = (ViewGroup) itemView.findViewById(R.id.layout_gap);
                    itemView.setTag(otherHeaderViewHolder);
                }

                otherHeaderViewHolder.gapLayout.setVisibility(View.VISIBLE);

                if (favoriteAlbums != null) {

                    otherHeaderViewHolder.countText.setText("我收藏的合集(" + favoriteAlbums.size() + ")");
                } else {
                    otherHeaderViewHolder.countText.setText("我收藏的合集(" + 0 + ")");
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else if (type == MainAblumFragment.ViewType.TYPE_C_MINE.ordinal()) {

                // One header precedes own rows, so position i maps to albumList index i - 1.
                AlbumListItemModel albumListItemModel = albumList.get(i - 1);

                MainAblumFragment.MineAlbumViewHolder mineAlbumViewHolder = null;

                if (itemView != null && itemView.getTag() instanceof MainAblumFragment.MineAlbumViewHolder) {
                    mineAlbumViewHolder = (MainAblumFragment.MineAlbumViewHolder) itemView.getTag();
                } else {

                    mineAlbumViewHolder = new MainAblumFragment.MineAlbumViewHolder();
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.album_main_page_list_item, null);

                    mineAlbumViewHolder.descText = (TextView) itemView.findViewById(R.id.tv_des);
                    mineAlbumViewHolder.updateText = (TextView) itemView.findViewById(R.id.tv_des_update);
                    mineAlbumViewHolder.updateLayout = (ViewGroup) itemView.findViewById(R.id.layout_update);
                    mineAlbumViewHolder.descLayout = (ViewGroup) itemView.findViewById(R.id.layout_des);

                    mineAlbumViewHolder.titleText = (TextView) itemView.findViewById(R.id.tv_title);

                    mineAlbumViewHolder.deleteButton = (ImageView) itemView.findViewById(R.id.img_delete);
                    mineAlbumViewHolder.expandIcon = (ImageView) itemView.findViewById(R.id.img_expand_close);

                    mineAlbumViewHolder.dragHandle = (ImageView) itemView.findViewById(R.id.img_drag_bar);

                    mineAlbumViewHolder.albumImage = (FitSizeSimpleDraweeView) itemView.findViewById(R.id.img_album);

                    mineAlbumViewHolder.expandLayout = (ViewGroup) itemView.findViewById(R.id.layout_expand);

                    mineAlbumViewHolder.countText = (TextView) itemView.findViewById(R.id.tv_expand);

                    mineAlbumViewHolder.dividerLayout = (ViewGroup) itemView.findViewById(R.id.layout_divider);

                    itemView.setTag(mineAlbumViewHolder);
                }

                // Delete and drag handle appear only in edit mode.
                if (editMode) {
                    mineAlbumViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    mineAlbumViewHolder.dragHandle.setVisibility(View.VISIBLE);
                } else {
                    mineAlbumViewHolder.deleteButton.setVisibility(View.GONE);
                    mineAlbumViewHolder.dragHandle.setVisibility(View.GONE);
                }

                if (albumListItemModel != null && !TextUtils.isEmpty(albumListItemModel.getAbstitle())) {
                    mineAlbumViewHolder.titleText.setText(albumListItemModel.getAbstitle());
                } else {
                    mineAlbumViewHolder.titleText.setText("");
                }

                if (albumListItemModel != null && !TextUtils.isEmpty(albumListItemModel.getAbsImage())) {
                    mineAlbumViewHolder.albumImage.loadImage(albumListItemModel.getAbsImage(), mineAlbumViewHolder.albumImage);
                } else {
                    mineAlbumViewHolder.albumImage.loadImage
                            ("res://" + AppContext.getInstance().getContext().getPackageName() + "/2130837830", mineAlbumViewHolder.albumImage);
                }

                if (albumListItemModel != null && albumListItemModel.getGameList() != null) {

                    mineAlbumViewHolder.descText.setText(albumListItemModel.getGameList().size() + "个游戏");
                } else {

                    mineAlbumViewHolder.descText.setText(0 + "个游戏");
                }

                // Own albums use deleteMode true and favorites false, which picks the callback in
                // AlbumActionClickListener.
                mineAlbumViewHolder.deleteButton.setOnClickListener(new AlbumActionClickListener().
                        setAlbum(albumListItemModel).setDeleteMode(true));

                // setClickable(false) also turns off clicks a recycled row kept from an earlier
                // listener, so own rows do nothing when tapped in edit mode.
                if (editMode) {
                    itemView.setClickable(false);
                } else {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openAlbum(albumListItemModel, false);
                        }
                    });
                }

                // The update line replaces the game count when either increment is positive.
                // Example: 2 favorites and 0 rewards give 新增2收藏; 2 and 1 give 新增2收藏,1打赏.
                if (albumListItemModel.getFavoriteIncrement() <= 0 && albumListItemModel.getRewardIncrement() <= 0) {

                    mineAlbumViewHolder.descLayout.setVisibility(View.VISIBLE);
                    mineAlbumViewHolder.updateLayout.setVisibility(View.GONE);
                } else {

                    mineAlbumViewHolder.descLayout.setVisibility(View.GONE);
                    mineAlbumViewHolder.updateLayout.setVisibility(View.VISIBLE);

                    if (albumListItemModel.getFavoriteIncrement() > 0 && albumListItemModel.getRewardIncrement() <= 0) {

                        mineAlbumViewHolder.updateText.setText("新增" + albumListItemModel.getFavoriteIncrement() + "收藏");

                    }

                    if (albumListItemModel.getFavoriteIncrement() <= 0 && albumListItemModel.getRewardIncrement() > 0) {

                        mineAlbumViewHolder.updateText.setText("新增" + albumListItemModel.getRewardIncrement() + "打赏");
                    }

                    if (albumListItemModel.getFavoriteIncrement() > 0 && albumListItemModel.getRewardIncrement() > 0) {

                        mineAlbumViewHolder.updateText.setText("新增" + albumListItemModel.getFavoriteIncrement() + "收藏," +
                                albumListItemModel.getRewardIncrement() + "打赏");
                    }

                }

                // Every own row carries the toggle text and icon; the branch below decides which
                // row actually shows the toggle.
                if (createdExpanded) {
                    mineAlbumViewHolder.countText.setText("收起");
                    mineAlbumViewHolder.expandIcon.setImageResource(R.drawable.img_list_close);
                } else {
                    mineAlbumViewHolder.countText.setText("展开");
                    mineAlbumViewHolder.expandIcon.setImageResource(R.drawable.img_list_expand);
                }

                //当前只显示三条，且全部只有三条时，直接显示分隔
                if (shownCreatedAlbums.size() <= 3 && createdAlbums.size() <= 3) {

                    mineAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                    mineAlbumViewHolder.expandLayout.setVisibility(View.GONE);

                } else {

                    //当前收起
                    if (!createdExpanded) {
                        //下一个依然是我的，则显示分隔线
                        if (i + 1 < this.getCount()) {
                            // The toggle goes on the last own row, whose next position is the
                            // favorite header. Example: 5 created, collapsed, shown at 1 to 3; row
                            // 3 is followed by the header at 4 and shows the toggle.
                            if (this.getItemViewType(i + 1) != ViewType.TYPE_C_MINE.ordinal()) {

                                mineAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                mineAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                            } else {

                                mineAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                                mineAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                            }
                        } else {
                            //如果是最后一个，则需要显示收起
                            mineAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                            mineAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //展开时，编辑模式只显示分隔线
                        if (editMode) {

                            mineAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                            mineAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                        } else {

                            //如果下一个是我的，则收起模式对齐边线，如果不是，则显示在下一段
                            if (i + 1 < this.getCount()) {
                                if (this.getItemViewType(i + 1) != ViewType.TYPE_C_MINE.ordinal()) {

                                    mineAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                    mineAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                                } else {

                                    mineAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                                    mineAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                                }
                            } else {
                                //如果是最后一个，则需要显示收起
                                mineAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                mineAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                }

                // Toggling rebuilds albumList from the shown lists but leaves allAlbums and
                // editMode alone; the favorite header moves because countOwnAlbums reads the new
                // albumList.
                mineAlbumViewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        updateShownCreated(!createdExpanded);

                        albumList.clear();
                        albumList.addAll(shownCreatedAlbums);
                        albumList.addAll(shownFavoriteAlbums);

                        notifyDataSetChanged();

                    }
                });

            } else if (type == MainAblumFragment.ViewType.TYPE_C_OTHER.ordinal()) {

                // Two header rows precede favorite rows, so position i maps to albumList index i -
                // 2. Example: with 2 own albums, position 4 reads index 2, the first favorite.
                AlbumListItemModel albumListItemModel = albumList.get(i - 2);

                MainAblumFragment.OtherAlbumViewHolder otherAlbumViewHolder = null;

                if (itemView != null && itemView.getTag() instanceof MainAblumFragment.OtherAlbumViewHolder) {
                    otherAlbumViewHolder = (MainAblumFragment.OtherAlbumViewHolder) itemView.getTag();
                } else {
                    otherAlbumViewHolder = new MainAblumFragment.OtherAlbumViewHolder();
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.album_main_page_list_item, null);

                    otherAlbumViewHolder.descText = (TextView) itemView.findViewById(R.id.tv_des);
                    otherAlbumViewHolder.titleText = (TextView) itemView.findViewById(R.id.tv_title);
                    otherAlbumViewHolder.deleteButton = (ImageView) itemView.findViewById(R.id.img_delete);
                    otherAlbumViewHolder.expandIcon = (ImageView) itemView.findViewById(R.id.img_expand_close);
                    otherAlbumViewHolder.dragHandle = (ImageView) itemView.findViewById(R.id.img_drag_bar);
                    otherAlbumViewHolder.albumImage = (FitSizeSimpleDraweeView) itemView.findViewById(R.id.img_album);
                    otherAlbumViewHolder.newBadge = (TextView) itemView.findViewById(R.id.tv_album_new);
                    otherAlbumViewHolder.expandLayout = (ViewGroup) itemView.findViewById(R.id.layout_expand);
                    otherAlbumViewHolder.dividerLayout = (ViewGroup) itemView.findViewById(R.id.layout_divider);
                    otherAlbumViewHolder.expandText = (TextView) itemView.findViewById(R.id.tv_expand);

                    itemView.setTag(otherAlbumViewHolder);
                }

                if (editMode) {
                    otherAlbumViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    otherAlbumViewHolder.dragHandle.setVisibility(View.VISIBLE);
                } else {
                    otherAlbumViewHolder.deleteButton.setVisibility(View.GONE);
                    otherAlbumViewHolder.dragHandle.setVisibility(View.GONE);
                }

                if (albumListItemModel != null && !TextUtils.isEmpty(albumListItemModel.getAbstitle())) {
                    otherAlbumViewHolder.titleText.setText(albumListItemModel.getAbstitle());
                } else {
                    otherAlbumViewHolder.titleText.setText("");
                }

                if (albumListItemModel != null &&!TextUtils.isEmpty(albumListItemModel.getAbsImage())) {
                    otherAlbumViewHolder.albumImage.loadImage(albumListItemModel.getAbsImage(), otherAlbumViewHolder.albumImage);
                } else {
                    otherAlbumViewHolder.albumImage.loadImage
                            ("res://" + AppContext.getInstance().getContext().getPackageName() + "/2130837830", otherAlbumViewHolder.albumImage);
                }

                // Game count, then by and the anchor's title when present; example: 4 games and
                // anchor title T give "4 个 byT".
                String description = "";

                if (albumListItemModel != null && albumListItemModel.getGameList() != null) {

                    description = description + albumListItemModel.getGameList().size() + " 个 ";
                } else {

                    description = description + 0 + " 个 ";
                }

                if (albumListItemModel != null && albumListItemModel.getAnchor() != null &&
                        !TextUtils.isEmpty(albumListItemModel.getAnchor().getAbstitle())) {
                    description = description + "by" + albumListItemModel.getAnchor().getAbstitle();
                }

                otherAlbumViewHolder.descText.setText(description);

                otherAlbumViewHolder.deleteButton.setOnClickListener(new AlbumActionClickListener().
                        setAlbum(albumListItemModel).setDeleteMode(false));

                // Same edit-mode click rule as own rows.
                if (editMode) {
                    itemView.setClickable(false);
                } else {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openAlbum(albumListItemModel, true);
                        }
                    });
                }

                // The new badge reads the flag syncReminders set for this album.
                if (albumListItemModel.isShowReminder) {

                    otherAlbumViewHolder.newBadge.setVisibility(View.VISIBLE);
                } else {

                    otherAlbumViewHolder.newBadge.setVisibility(View.GONE);
                }

                if (favoriteExpanded) {
                    otherAlbumViewHolder.expandText.setText("收起");
                    otherAlbumViewHolder.expandIcon.setImageResource(R.drawable.img_list_close);
                } else {
                    otherAlbumViewHolder.expandText.setText("展开");
                    otherAlbumViewHolder.expandIcon.setImageResource(R.drawable.img_list_expand);
                }

                //当前只显示三条，且全部只有三条时，直接显示分隔
                if (shownFavoriteAlbums.size() <= 3 && favoriteAlbums.size() <= 3) {

                    otherAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                    otherAlbumViewHolder.expandLayout.setVisibility(View.GONE);

                } else {

                    //当前收起
                    if (!favoriteExpanded) {
                        if (i + 1 < this.getCount()) {
                            // The last favorite row is also the last row of the list, so it takes
                            // the outer else below and shows the toggle.
                            if (this.getItemViewType(i + 1) != ViewType.TYPE_C_OTHER.ordinal()) {

                                otherAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                otherAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                            } else {

                                otherAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                                otherAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                            }
                        } else {
                            //如果是最后一个，则需要显示收起
                            otherAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                            otherAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //展开时，编辑模式只显示分隔线
                        if (editMode) {

                            otherAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                            otherAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                        } else {

                            if (i + 1 < this.getCount()) {
                                if (this.getItemViewType(i + 1) != ViewType.TYPE_C_OTHER.ordinal()) {

                                    otherAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                    otherAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                                } else {

                                    otherAlbumViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                                    otherAlbumViewHolder.expandLayout.setVisibility(View.GONE);
                                }
                            } else {
                                //如果是最后一个，则需要显示收起
                                otherAlbumViewHolder.dividerLayout.setVisibility(View.GONE);
                                otherAlbumViewHolder.expandLayout.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                }

                // Toggling rebuilds albumList; own rows keep their positions because the created
                // section comes first.
                otherAlbumViewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        updateShownFavorites(!favoriteExpanded);

                        albumList.clear();
                        albumList.addAll(shownCreatedAlbums);
                        albumList.addAll(shownFavoriteAlbums);

                        notifyDataSetChanged();

                    }
                });
            }

            return itemView;
        }
    }

    /**
     * Both header holders bind the same layout; separate classes let the instanceof check reject a
     * recycled view bound as the other header.
     */
    class OtherHeaderViewHolder {

        ViewGroup gapLayout;

        TextView countText;
    }

    class MineHeaderViewHolder {

        ViewGroup gapLayout;

        TextView countText;
    }

    /**
     * Own rows and favorite rows inflate the same layout; the own holder binds the update lines
     * and the favorite holder binds the new badge instead.
     */
    class MineAlbumViewHolder {

        TextView titleText;

        TextView descText;

        TextView updateText;

        ImageView expandIcon;

        ImageView deleteButton;

        ViewGroup descLayout;

        ViewGroup updateLayout;

        ImageView dragHandle;

        FitSizeSimpleDraweeView albumImage;

        TextView countText;

        ViewGroup expandLayout;

        ViewGroup dividerLayout;
    }

    class OtherAlbumViewHolder {

        TextView titleText;

        TextView descText;

        ImageView expandIcon;

        ImageView deleteButton;

        ImageView dragHandle;

        FitSizeSimpleDraweeView albumImage;

        TextView newBadge;

        TextView expandText;

        ViewGroup expandLayout;

        ViewGroup dividerLayout;
    }

    /**
     * Built for each bind with chained setters; onClick asks removeAlbum for the album's abs id,
     * with a delete callback for own albums and an unfavorite callback otherwise.
     */
    class AlbumActionClickListener implements View.OnClickListener {

        AlbumListItemModel album;

        boolean deleteMode;

        @Override
        public void onClick(View v) {

            if (deleteMode) {
                AlbumRequestProcess.removeAlbum(MainAblumFragment.this.getActivity(), album.getAbsId(), true,
                        new AlbumDeleteCallback(this));
            } else {
                AlbumRequestProcess.removeAlbum(MainAblumFragment.this.getActivity(), album.getAbsId(), true,
                        new AlbumUnfavoriteCallback(this));
            }

        }

        /**
         * Returns this so it can be chained with setDeleteMode in getView.
         */
        public AlbumActionClickListener setAlbum(AlbumListItemModel album) {

            this.album = album;

            return this;
        }

        public AlbumActionClickListener setDeleteMode(boolean deleteMode) {

            this.deleteMode = deleteMode;

            return this;
        }
    }
}
