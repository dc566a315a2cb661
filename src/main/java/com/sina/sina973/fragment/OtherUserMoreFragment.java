/*
 * Shows another user's profile: a scrolling header with avatar, name, counts, income and badges,
 * above one list that switches among four tabs of that user's topics, evaluations, albums and
 * replies. onCreate reads the user id from the host activity's intent and fires the first page of
 * all four lists. onCreateView builds the views, then asks for the profile detail and for whether
 * the viewer follows this user. Each list callback appends a page to a list its adapter shares,
 * advances that tab's page number and max id, and redraws only when its tab is current; pulling up
 * on the list fetches the next page of the current tab. A scroll listener turns recorded row
 * heights into a scroll offset that fades in the title bar and shows a floating copy of the tabs
 * once the header passes under it, while profile details and created albums are cached in db4o
 * files through RequestCallback load and save hooks.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.OtherFansListActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.adapter.ForumReplyAdapter;
import com.sina.sina973.bussiness.comment.UserCommentListProcess;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.Db4oConnectionPool;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserAlbumRequestManager;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.AttendUserRequestModel;
import com.sina.sina973.requestmodel.OtherUserDetailRequestModel;
import com.sina.sina973.requestmodel.UserForumReplyRequestModel;
import com.sina.sina973.requestmodel.UserTopicListRequestModel;
import com.sina.sina973.returnmodel.AlbumListInfoModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.MyForumReplyReturnModel;
import com.sina.sina973.returnmodel.MyTopicReplyListModel;
import com.sina.sina973.returnmodel.NewCommentListReturnModel;
import com.sina.sina973.returnmodel.OtherUserDetailReturnModel;
import com.sina.sina973.returnmodel.PersonRankReturnModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.returnmodel.UserTopicModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.DisplayUtils;

import app.game.list.adapter.TopicListAdapter;
import app.switchconfig.SwitchConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header, title bar and tab views, and as the ResponseCallback
 * for the profile detail request made in requestUserDetail, whose answer arrives in onTaskComplete
 * at the end of the class.
 */
public class OtherUserMoreFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback{
	/**
	 * Selected tab: 0 topics, 1 evaluations, 2 albums, 3 replies. It picks the adapter in
	 * initListView, the request made on pull-up, the scroll slot the scroll listener writes, and
	 * whether a list callback redraws; after construction only switchTab changes it.
	 */
	private int currentTab = 0;

    /**
     * Overwritten in onCreate with the "userid" intent extra; every request, the album cache file
     * name, the detail cache lookup and the self-follow check use it.
     */
    private String userId = "";
	/**
	 * Stays null until onTaskComplete receives a detail model; initStatusView reads it to choose
	 * between the loading state and no state.
	 */
	private OtherUserDetailReturnModel userDetail;
	/**
	 * Whether the logged-in viewer follows this profile. It starts false, is set by the user-state
	 * query in onCreateView and by AttendCallback on success, and toggleAttention reads it to
	 * choose between an attend and a cancel request.
	 */
	private boolean isAttention = false;

	/**
	 * Inflated list header, added to the ListView in initListView so it scrolls with the rows; it
	 * takes adapter position 0.
	 */
	private RelativeLayout headerView;
	private ImageView backButton;
	private TextView nameText;
	private SimpleDraweeView avatarImage;
	private TextView introText;
	private RelativeLayout titleBar;
	private LinearLayout attentionLayout;
	/**
	 * Tab underlines inside the header; the floating title tab row holds a second set, the sub
	 * indicators below, which switchTab keeps in step with these.
	 */
	private LinearLayout topicIndicator;
	private LinearLayout replyIndicator;
	private LinearLayout evaluateIndicator;
	private LinearLayout albumIndicator;
	private LinearLayout topicSubIndicator;
	private LinearLayout replySubIndicator;
	private LinearLayout evaluateSubIndicator;
	private LinearLayout albumSubIndicator;
	private TextView commentCountText;
	private TextView topicCountText;
	private TextView replyCountText;
	private TextView albumCountText;
	private LinearLayout fansLayout;
	private SimpleDraweeView titleAvatar;
    /**
     * Follow label in the title area; both attentionHandler and AttendCallback write its text.
     */
    private TextView followTextView;
    private TextView evaluateTab;
    private AlbumAdapter albumAdapter;
    /**
     * Background of the title bar, whose alpha the scroll listener sets between 0 and 255 as the
     * header scrolls away.
     */
    private Drawable titleBackground;

    public OtherUserMoreFragment() {
        // Created but never kept or used
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    refreshAlbumList();
                }
            }
        };
    }

    /**
     * Launches the host activity with the id under the "userid" extra, which onCreate later reads
     * back from the host activity's intent.
     */
    public static void openOtherUserMore(Context mContext, String userId) {
        Intent intent;
        intent = new Intent(mContext,
                OtherUserMoreActivity.class);
        intent.putExtra("userid", userId);
        mContext.startActivity(intent);
    }

    /**
     * Inflates the list header and looks up its views. It must run before initListView, which
     * attaches headerView to the list and sets the indicators found here.
     */
    private void initHeaderViews() {
		headerView = (RelativeLayout)View.inflate(getHostActivity(), 2131493393, null);
		
		avatarImage = (SimpleDraweeView) headerView.findViewById(2131297116);
		nameText = (TextView) headerView.findViewById(R.id.names);
		introText = (TextView) headerView.findViewById(R.id.text_profile);
		
		agreeCountText = (TextView) headerView.findViewById(R.id.agree_count);
		
		fansLayout = (LinearLayout) headerView.findViewById(R.id.fans_layout);
		attentionLayout = (LinearLayout) headerView
				.findViewById(R.id.follow_layout);
		
		fansCountText = (AppCompatTextView)headerView.findViewById(R.id.fans_count);
		attentionCountText = (AppCompatTextView)headerView.findViewById(R.id.follow_count);
		incomeText = (AppCompatTextView)headerView.findViewById(R.id.income);
		commentCountText = (TextView) headerView.findViewById(2131298691);
		
		topicCountText = (TextView) headerView.findViewById(2131299011);
		replyCountText = (TextView) headerView.findViewById(2131299018);
		albumCountText = (TextView) headerView.findViewById(2131298633);
		evaluateTab = (TextView) headerView.findViewById(2131298687);
        followButton = (TextView) headerView.findViewById(R.id.following);

		albumTab = (TextView) headerView.findViewById(2131298631);
		replyTab = (TextView) headerView.findViewById(2131299016);
		
		topicIndicator = (LinearLayout) headerView.findViewById(R.id.topic_indicator);
		replyIndicator = (LinearLayout) headerView.findViewById(R.id.reply_indicator);
		evaluateIndicator = (LinearLayout) headerView.findViewById(R.id.evaluate_indicator);
		albumIndicator = (LinearLayout) headerView.findViewById(R.id.album_indicator);


        authLayout = (LinearLayout) headerView.findViewById(R.id.auth_layout);
        authIcon = (ColorSimpleDraweeView) headerView.findViewById(R.id.auth_icon);
        authNameText = (TextView) headerView.findViewById(2131298660);
        examLayout = (LinearLayout) headerView.findViewById(R.id.exam_layout);

		// Both report to onClick, where the auth_icon id opens the certification introduction
		// topic.
		authIcon.setOnClickListener(this);
		authNameText.setOnClickListener(this);

		evaluateTab.setOnClickListener(this);
		followButton.setOnClickListener(this);
		replyTab.setOnClickListener(this);
		albumTab.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		
		titleBarSpacer = (LinearLayout) headerView.findViewById(R.id.title_bar_spacer_layout);
		
		headerContent = (LinearLayout) headerView.findViewById(R.id.header_content);
		// A measured height exists only after a layout pass, so it is read in a posted runnable.
		// Until that runs headerHeight stays 0, and the scroll listener's headerHeight > 0 test
		// keeps the floating tab row hidden.
		headerContent.post(new Runnable() {
			public void run() {
				headerHeight = headerContent.getMeasuredHeight();
			
			}
		});
		// With the download_button switch at 0 the dividers beside the follow and fans counts are
		// hidden; findViewById returns null for an id absent from the header, hence the checks.
		if(SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button()==0){
			View follow_divider=headerView.findViewById(R.id.follow_divider);
			if(follow_divider!=null) {
				follow_divider.setVisibility(View.GONE);
			}
			View fans_divider=headerView.findViewById(R.id.fans_divider);
			if(fans_divider!=null) {
				fans_divider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets up the pull-to-refresh list: pull-up only, one adapter per tab over the fragment's own
	 * lists, the header, the scroll listener, and the adapter for whichever tab is selected at
	 * that moment.
	 */
	private void initListView(View v) {
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.user_more_list);
		
		// Only pulling from the end triggers loading, so the pull-down handler below is never
		// reached by a gesture and stays empty.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				
			}

			// Loads the next page of the visible tab with its page number, count and max id; the
			// matching callback advances page and max id after each non-empty page, so repeated
			// pulls walk forward. A pull on a tab whose first page came back empty asks for page 1
			// again.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				if(currentTab == 1){
                    UserCommentListProcess.getInstance().requestComments(true, userId, commentPage, commentCount, commentMaxId, new CommentListCallback());
				}else if(currentTab == 0){
                    requestTopicList();
				}else if(currentTab == 2){
                    UserAlbumRequestManager.fetchCreateAlbums(userId, true, albumPage, albumCount, albumMaxId, albumCacheCallback, albumCallback, true);
				}else if(currentTab == 3){
                    requestReplyList();
				}
			}

		});
		// Listens to pull events through the loading layout proxy; the list callbacks call
		// refreshUpdateTime on it after a network first page.
		pullToRefreshHelper = new PullUpdateTimeListener<>(pullToRefreshListView.getLoadingLayoutProxy());
		
		pullToRefreshListView.setOnPullEventListener(pullToRefreshHelper);
		listView = pullToRefreshListView.getRefreshableView();
		
		// EvaluateAdapter and AlbumAdapter keep the very list passed here, so callbacks that add
		// to evaluateItems or albumItems change what those adapters show after
		// notifyDataSetChanged or setAdapter.
		evaluateAdapter = new EvaluateAdapter();
		evaluateAdapter.setItems(evaluateItems);
		
		topicAdapter = new TopicListAdapter(getHostActivity(), 0);
		topicAdapter.setTopics(topicItems);
		
		albumAdapter = new AlbumAdapter();
		albumAdapter.setItems(albumItems);
		
		replyAdapter = new ForumReplyAdapter();
		replyAdapter.setActivity(getHostActivity());
		replyAdapter.setReplies(replyItems);
		replyAdapter.setCharWidth(0);
		// Line width for reply rows is the display width minus 30 dp; for instance a 1080 px wide
		// display on which dipToPx(30) returns 90 gives 990 px.
		int width = getHostActivity().getWindowManager().getDefaultDisplay().getWidth()
				- MiscUtils.dipToPx(getHostActivity(), 30.0F);
		replyAdapter.setLineWidth(width);

		// Removing first keeps the header from being added twice if this runs again on the same
		// list; the header is then added before setAdapter, which older ListView versions require.
		listView.removeHeaderView(headerView);
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new ScrollListener());

		// Sets only the header indicators for the starting tab; the title row's sub indicators
		// keep their layout visibility until switchTab changes them.
		switch (currentTab) {
		case 0:
			topicIndicator.setVisibility(View.VISIBLE);
			replyIndicator.setVisibility(View.INVISIBLE);
			evaluateIndicator.setVisibility(View.INVISIBLE);
			albumIndicator.setVisibility(View.INVISIBLE);
			listView.setAdapter(topicAdapter);
			break;
		case 1:
			topicIndicator.setVisibility(View.INVISIBLE);
			replyIndicator.setVisibility(View.INVISIBLE);
			evaluateIndicator.setVisibility(View.VISIBLE);
			albumIndicator.setVisibility(View.INVISIBLE);
			listView.setAdapter(evaluateAdapter);
			break;
		case 2:
			topicIndicator.setVisibility(View.INVISIBLE);
			replyIndicator.setVisibility(View.INVISIBLE);
			evaluateIndicator.setVisibility(View.INVISIBLE);
			albumIndicator.setVisibility(View.VISIBLE);
			listView.setAdapter(albumAdapter);
			break;
		case 3:
			topicIndicator.setVisibility(View.INVISIBLE);
			replyIndicator.setVisibility(View.VISIBLE);
			evaluateIndicator.setVisibility(View.INVISIBLE);
			albumIndicator.setVisibility(View.INVISIBLE);
			listView.setAdapter(replyAdapter);
			break;
		}
	}

	/**
	 * Attaches a StateLayout over the status container with a message and an icon resource;
	 * onTaskComplete later hides it or switches it to the empty state.
	 */
	private void initStatusView(View main) {
		statusContainer = (ViewGroup) main.findViewById(R.id.status_layout);

        statusLayoutManager = new StateLayout(getHostActivity());
        statusLayoutManager.attachTo(statusContainer, this);
        statusLayoutManager.setMessageRes(2131624605);
        statusLayoutManager.setIconRes(2131231893);

        // The detail request is issued only after initAllViews returns, in onCreateView, so on a
        // first creation userDetail is still null here and loading shows.
        if (userDetail == null) {
			statusLayoutManager.setState(StateLayout.SHOW_LOADING);
		}else{
			statusLayoutManager.setState(StateLayout.HIDE_STATE);
		}
	}

	/**
	 * Binds the fixed title bar and its floating tab row. The bar background starts fully
	 * transparent and the tab row GONE; the scroll listener changes both as the list moves.
	 */
	private void initTopViews(View main) {
        backButton = (ImageView) main.findViewById(R.id.back);
        followTextView = (TextView) main.findViewById(R.id.title_follow);
        backButton.setOnClickListener(this);
        followTextView.setOnClickListener(this);
        titleBarWrapper = (LinearLayout)main.findViewById(R.id.title_bar_wrapper);
        titleAvatar = (SimpleDraweeView) main.findViewById(R.id.title_avatar);
        titleNameText = (TextView) main.findViewById(R.id.title_name);
		titleBar = (RelativeLayout) main.findViewById(R.id.title_bar);

        titleBarWrapper.setVisibility(View.VISIBLE);
		titleBackground = getHostActivity().getResources().getDrawable(2131231016);
		// Alpha 0 makes the bar background invisible over the header at the top of the list; the
		// same Drawable stays in titleBackground so later setAlpha calls change the bar.
		titleBackground.setAlpha(0);
		titleBar.setBackgroundDrawable(titleBackground);
		// Returning true consumes every touch that lands on the title bar, so it is not delivered
		// to views beneath it.
		titleBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
				
		titleBarLayout = (LinearLayout) main.findViewById(R.id.title_bar_layout);
		
		
        topicTabText = (TextView) main.findViewById(R.id.title_evaluate_tab);
        albumTabText = (TextView) main.findViewById(R.id.title_album_tab);
        followTabText = (TextView)main.findViewById(R.id.title_following);
        replyTabText = (TextView) main.findViewById(R.id.title_reply_tab);

        // These ids match count views in the header, but the header is not yet in the view tree
        // when this runs, since initListView attaches it later, so main.findViewById searches only
        // the main layout's own views.
        commentTabCount = (TextView)main.findViewById(2131298691);
        topicTabCount = (TextView)main.findViewById(2131299011);
        albumTabCount = (TextView)main.findViewById(2131298633);
        replyTabCount = (TextView)main.findViewById(R.id.title_reply_count);
		
		topicTabText.setOnClickListener(this);
		albumTabText.setOnClickListener(this);
		replyTabText.setOnClickListener(this);
		followTabText.setOnClickListener(this);

        topicSubIndicator = (LinearLayout) main.findViewById(R.id.title_topic_sub_indicator);
        replySubIndicator = (LinearLayout) main.findViewById(R.id.title_reply_sub_indicator);
        evaluateSubIndicator = (LinearLayout) main.findViewById(R.id.title_evaluate_sub_indicator);
        albumSubIndicator = (LinearLayout) main.findViewById(R.id.title_album_sub_indicator);

        // The floating tab row stays hidden until the scroll listener finds the header scrolled
        // under the title; like the bar, it swallows touches.
        titleBarLayout.setVisibility(View.GONE);
		titleBarLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

    }

	/**
	 * Order matters: the header views must exist before initListView adds headerView and sets its
	 * indicators, and initTopViews must look up the title views before the header joins the view
	 * tree.
	 */
	private void initAllViews(View main) {
		initHeaderViews();
		initTopViews(main);
		initListView(main);
		initStatusView(main);
	}

    /**
     * Requests one page of this user's forum replies with the current page, count and max id plus
     * the viewer's guid, token and deadline. The page also goes to the dispatcher, and
     * replyCallback treats a task page of 1 as a fresh list.
     */
    private void requestReplyList() {
        UserForumReplyRequestModel requestModel = new UserForumReplyRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.commentOwnerListPath);
        requestModel.setPage(replyPage);
        requestModel.setCount(replyCount);
        requestModel.setMax_id(replyMaxId);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setUserid(userId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedCache(true);
        config.setNeedEncrypt(false);
        config.setNeedParse(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(MyTopicReplyListModel.class);
        // No RequestCallback is given, so unlike albums and the profile detail there are no local
        // load or save hooks for replies.
        RequestDispatcher.request(true, replyPage, requestModel, config, replyCallback, null);
    }

    /**
     * Album cache file per viewed profile; user id "42" gives "42_create_album_list_name.db4o".
     * Every pool acquire, release and isInUse call for this cache must use this same name.
     */
    private String getAlbumDbName(){
        return userId+"_create_album_list_name.db4o";
    }
    /**
     * Paging state per tab, each starting at page 1 with an empty max id and 10 rows a request.
     * After every non-empty page a callback raises page by one and sets max id to the absId of the
     * last row held; the page-1 check in each callback clears the list first.
     */
    private int commentPage = 1;
    private String commentMaxId = "";
    private int commentCount = 10;

    private int topicPage = 1;
    private String topicMaxId = "";
    private int topicCount = 10;

    private int replyPage = 1;
    private String replyMaxId = "";
    private int replyCount = 10;

    private int albumPage = 1;
    private String albumMaxId = "";
    private int albumCount = 10;

    /**
     * Set in initListView; the list callbacks stop its refresh indicator in their finally blocks.
     */
    protected PullToRefreshListView pullToRefreshListView;
    protected PullUpdateTimeListener<ListView> pullToRefreshHelper;
    protected ListView listView;

    /**
     * Backing lists for the four tabs; they are cleared and appended but never reassigned, because
     * the adapters hold these same objects.
     */
    private List<EvaluateItemModel> evaluateItems = new ArrayList<>();
    private List<HotTopicDetail> topicItems = new ArrayList<>();
    private List<MyForumReplyReturnModel> replyItems = new ArrayList<>();
    private List<AlbumListItemModel> albumItems = new ArrayList<>();

    /**
     * Adapter position of the first visible row per tab, written by the scroll listener and
     * restored with setSelection when that tab's list is shown again. Positions count the header
     * as 0, the same way setSelection does.
     */
    private int evaluateScrollPos;
    private int topicScrollPos;
    private int replyScrollPos;
    private int albumScrollPos;

    private TopicListAdapter topicAdapter;
    private ForumReplyAdapter replyAdapter;
    private EvaluateAdapter evaluateAdapter;
    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment; the user-state callback sends message 0 here and this handler rewrites the follow
     * label from isAttention.
     */
    private Handler attentionHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if(isAttention){
                    if(followTextView != null)
                        followTextView.setText("\u5df2\u5173\u6ce8");
                }else{
                    if(followTextView != null)
                        followTextView.setText("\u5173\u6ce8");
                }
            }
        }

    };
    private TextView agreeCountText;
    private AppCompatTextView fansCountText;
    private AppCompatTextView attentionCountText;
    private AppCompatTextView incomeText;
    private TextView albumTab;
    private TextView replyTab;
    private TextView followButton;
    private LinearLayout titleBarLayout;
    /**
     * Measured header content height in pixels; 0 until the runnable posted in initHeaderViews
     * runs.
     */
    private int headerHeight;
    /**
     * Maps adapter position to the height and top of that row as last seen when it was the first
     * visible row; rows never seen in that spot have no entry.
     */
    private SparseArray itemHeights = new SparseArray(0);
    /**
     * Copied from onScroll so computeScrollY knows how many recorded rows lie above the visible
     * area.
     */
    private int firstVisibleItem;
    private LinearLayout headerContent;

    private LinearLayout authLayout;
    private ColorSimpleDraweeView authIcon;
    private TextView authNameText;
    private LinearLayout examLayout;
    private TextView topicTabText;
    private TextView albumTabText;
    private TextView followTabText;
    private TextView replyTabText;
    private TextView commentTabCount;
    private TextView replyTabCount;
    private TextView titleNameText;

    private TextView topicTabCount;
    private TextView albumTabCount;
    private LinearLayout titleBarWrapper;
    private LinearLayout titleBarSpacer;

    /**
     * Estimates how far the list has scrolled: the recorded heights of all rows above the first
     * visible one, minus that row's top, which is zero or negative. With the header recorded at
     * 600 px and row 1 first visible at top -50, the result is 600 + 50 = 650. Rows with no record
     * add nothing.
     */
    private int computeScrollY() {
        int itemHeight = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemHeightInfo info = (ItemHeightInfo)itemHeights.get(i);
            if (null != info) {
                itemHeight +=info.height;
            }
        }
        // With no record for the first visible row, a blank info gives top 0, so the sum alone is
        // returned.
        ItemHeightInfo info = (ItemHeightInfo)itemHeights.get(firstVisibleItem);
        if (info == null) {
            info = new ItemHeightInfo();
        }
        return itemHeight - info.top;
    }

    /**
     * item高度信息
     */
    private class ItemHeightInfo{
        int height = 0;
        int top = 0;
    }

    /**
     * Tracks the per-tab positions and drives the title bar: the offset from computeScrollY shows
     * the floating tabs and fades in the title background.
     */
    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            firstVisibleItem = firstVisible;
            if (currentTab == 1) {
                evaluateScrollPos = firstVisible;
            } else if (currentTab == 0) {
                topicScrollPos = firstVisible;
            } else if (currentTab == 2) {
                albumScrollPos = firstVisible;
            } else if (currentTab == 3) {
                replyScrollPos = firstVisible;
            }
            // Child 0 is the first visible row; before the list lays out any child it is null, and
            // then nothing is recorded or changed.
            View childAt = view.getChildAt(0);
            if (childAt != null) {
                ItemHeightInfo info = (ItemHeightInfo) itemHeights.get(firstVisible);
                if (info == null) {
                    info = new ItemHeightInfo();
                }
                info.height = childAt.getHeight();
                info.top = childAt.getTop();
                // SparseArray.append falls back to put when the key is not above all existing
                // keys, so a position seen again replaces its record.
                itemHeights.append(firstVisible, info);
                // With a 900 px header and 40 dp measuring 120 px, the floating tabs appear from
                // scrollY 780; the spacer then goes INVISIBLE rather than GONE, so the header
                // keeps its height.
                int scrollY = computeScrollY();
                // Show the floating tab bar once the header has scrolled under the title bar
                if (headerHeight > 0
                        && scrollY >= headerHeight - DisplayUtils.dpToPx(getHostActivity(), 40.0F)) {
                    titleBarLayout.setVisibility(View.VISIBLE);
                    titleBarSpacer.setVisibility(View.INVISIBLE);
                } else {
                    titleBarLayout.setVisibility(View.GONE);
                    titleBarSpacer.setVisibility(View.VISIBLE);
                }
                // Alpha follows the offset one to one below 255: at scrollY 100 the background is
                // at 100 of 255, about 39 percent; from 255 on it is opaque and titleBarWrapper
                // becomes visible.
                if (scrollY <= 0) {
                    titleBarWrapper.setVisibility(View.INVISIBLE);
                    titleBackground.setAlpha(0);
                } else if (scrollY > 0 && scrollY < 255) {
                    titleBarWrapper.setVisibility(View.INVISIBLE);
                    titleBackground.setAlpha(scrollY);
                } else {
                    titleBarWrapper.setVisibility(View.VISIBLE);
                    titleBackground.setAlpha(255);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Header tabs and their title-row twins share cases: the albumTab id and title_following pick
     * tab 2, the evaluateTab id and title_evaluate_tab tab 1, following and title_album_tab tab 0,
     * the replyTab id and title_reply_tab tab 3.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.auth_icon:
        case 2131298658:
            TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
            break;
        case R.id.back:
            finishWithAnimation();
            break;
        // Fans and following both open OtherFansListActivity for this user; only the isFanFragment
        // flag differs between the two cases.
        case R.id.fans_layout:
                    Intent fansIntent = new Intent(getHostActivity(), OtherFansListActivity.class);
                    fansIntent.putExtra("userid", userId);
                    fansIntent.putExtra("isFanFragment", true);
                    startActivity(fansIntent);
            break;
        case R.id.follow_layout:

                    Intent intent = new Intent(getHostActivity(), OtherFansListActivity.class);
                    intent.putExtra("userid", userId);
                    intent.putExtra("isFanFragment", false);
                    startActivity(intent);

            break;
        case 2131298631:
        case R.id.title_following:
            switchTab(2);
            break;
        // Following needs a login: when logged out, doLogin gets a runnable that calls
        // toggleAttention, and the break keeps the toggle from running right away.
        case R.id.title_follow:
        	if(!UserManager.getInstance().isLogin()){
        		UserManager.getInstance().doLogin(getHostActivity(), new Runnable() {
					public void run() {
						toggleAttention();
					}
				});
        		break;
        	}
        	toggleAttention();
            break;
        case 2131298687:
        case R.id.title_evaluate_tab:
            switchTab(1);
            break;
        case R.id.following:
        case R.id.title_album_tab:
            switchTab(0);
            break;
        case 2131299016:
        case R.id.title_reply_tab:
            switchTab(3);
            break;
        default:
            break;
        }
    }

    /**
     * overridePendingTransition has to come straight after finish for the given enter and exit
     * animations to replace the default ones.
     */
    private void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * Redraws from data already in memory without a new request, updating both header and
     * title-row indicators. Selecting the current tab does nothing, and currentTab changes only
     * after the list is redrawn.
     */
    private void switchTab( int tab) {
    	if(currentTab == tab){
    		return;
    	}
    	
    	switch (tab) {
		case 0:
			topicIndicator.setVisibility(android.view.View.VISIBLE);
			topicSubIndicator.setVisibility(android.view.View.VISIBLE);
			
			replyIndicator.setVisibility(android.view.View.INVISIBLE);
			replySubIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateSubIndicator.setVisibility(android.view.View.INVISIBLE);
			albumIndicator.setVisibility(android.view.View.INVISIBLE);
			albumSubIndicator.setVisibility(android.view.View.INVISIBLE);
			
			refreshTopicList();
			break;
		case 1:
			topicIndicator.setVisibility(android.view.View.INVISIBLE);
			topicSubIndicator.setVisibility(android.view.View.INVISIBLE);
			
			replyIndicator.setVisibility(android.view.View.INVISIBLE);
			replySubIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateIndicator.setVisibility(android.view.View.VISIBLE);
			evaluateSubIndicator.setVisibility(android.view.View.VISIBLE);
			albumIndicator.setVisibility(android.view.View.INVISIBLE);
			albumSubIndicator.setVisibility(android.view.View.INVISIBLE);
			
			refreshEvaluateList();
			break;
		case 2:
			topicIndicator.setVisibility(android.view.View.INVISIBLE);
			topicSubIndicator.setVisibility(android.view.View.INVISIBLE);
			
			replyIndicator.setVisibility(android.view.View.INVISIBLE);
			replySubIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateSubIndicator.setVisibility(android.view.View.INVISIBLE);
			albumIndicator.setVisibility(android.view.View.VISIBLE);
			albumSubIndicator.setVisibility(android.view.View.VISIBLE);
			
			refreshAlbumList();
			break;
		case 3:
			topicIndicator.setVisibility(android.view.View.INVISIBLE);
			topicSubIndicator.setVisibility(android.view.View.INVISIBLE);
			
			replyIndicator.setVisibility(android.view.View.VISIBLE);
			replySubIndicator.setVisibility(android.view.View.VISIBLE);
			evaluateIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateSubIndicator.setVisibility(android.view.View.INVISIBLE);
			albumIndicator.setVisibility(android.view.View.INVISIBLE);
			albumSubIndicator.setVisibility(android.view.View.INVISIBLE);

			refreshReplyList();
			break;
		// onClick passes only 0 to 3; any other value shows the topic list with the header
		// indicators.
		default:
			topicIndicator.setVisibility(android.view.View.VISIBLE);
			replyIndicator.setVisibility(android.view.View.INVISIBLE);
			evaluateIndicator.setVisibility(android.view.View.INVISIBLE);
			albumIndicator.setVisibility(android.view.View.INVISIBLE);

			refreshTopicList();
			break;
		}
    	
    	
    	currentTab = tab;
    }
    
    /**
     * An empty list gets a one-row placeholder adapter instead; otherwise the adapter is rebound
     * to evaluateItems and the list jumps to the saved position, since setAdapter alone returns it
     * to the top.
     */
    private void refreshEvaluateList(){
    	if(evaluateItems.size()==0){
    		listView.setAdapter(new EmptyStateAdapter(0));
    	}else{
    		
    		evaluateAdapter.setItems(evaluateItems);
            evaluateAdapter.notifyDataSetChanged();
            listView.setAdapter(evaluateAdapter);
            
            listView.setSelection(evaluateScrollPos);
    	}
    }

    /**
     * One-row placeholder for an empty tab, keyed by its callers: 0 from refreshEvaluateList, 1
     * from refreshAlbumList, 2 from refreshTopicList, 3 from refreshReplyList. A new instance is
     * built each time a tab turns out empty.
     */
    class EmptyStateAdapter extends BaseAdapter{
        public EmptyStateAdapter(int emptyType){
            this.emptyType = emptyType;
        }
        /**
         * Field initializers run before the constructor body, so the view is inflated while the
         * adapter is built and needs the host activity then; getView returns this one view every
         * time.
         */
        View emptyView = View.inflate(getHostActivity(), 2131493391, null);
        private int emptyType = 0;
        public Object getItem(int p) {
            return emptyView;
        }

        public long getItemId(int p) {
            return p;
        }

        public View getView(int p, View cv, ViewGroup vg) {
        	TextView emptyTitle = (TextView)emptyView.findViewById(R.id.empty_text);
        	ImageView iconView = (ImageView)emptyView.findViewById(R.id.iconView);
        	// A type outside 0 to 3 leaves the text and icon as inflated.
        	if(emptyType == 0){
        		emptyTitle.setText("暂无评价");
        		iconView.setImageDrawable(getHostActivity().getResources().getDrawable(2131232005));
        	}else if(emptyType == 1){
        		emptyTitle.setText("暂无合集");
        		iconView.setImageDrawable(getHostActivity().getResources().getDrawable(2131232004));
        	}else if(emptyType == 2){
        		emptyTitle.setText("暂无主题");
        		iconView.setImageDrawable(getHostActivity().getResources().getDrawable(2131232004));
        	}else if(emptyType == 3){
        		emptyTitle.setText("暂无回帖");
        		iconView.setImageDrawable(getHostActivity().getResources().getDrawable(2131232004));
        	}
            return emptyView;
        }

        /**
         * The count is fixed at one, so the placeholder row sits under the header.
         */
        public int getCount() {
            return 1;
        }
    }
    
    private void refreshReplyList(){
    	if(replyItems.size()==0){
    		listView.setAdapter(new EmptyStateAdapter(3));
    	}else{
    		
    		replyAdapter.setReplies(replyItems);
            replyAdapter.notifyDataSetChanged();
            listView.setAdapter(replyAdapter);
            
            listView.setSelection(replyScrollPos);
    	}
    }
    
    private void refreshAlbumList(){
    	if(albumItems.size()==0){
    		listView.setAdapter(new EmptyStateAdapter(1));
    	}else{
    		albumAdapter.setItems(albumItems);
    		albumAdapter.notifyDataSetChanged();
            listView.setAdapter(albumAdapter);
            
            listView.setSelection(albumScrollPos);
    	}
    }
    
    private void refreshTopicList(){
    	if(topicItems.size() == 0){
    		listView.setAdapter(new EmptyStateAdapter(2));
    	}else{
    		topicAdapter.setTopics(topicItems);
    		topicAdapter.notifyDataSetChanged();
    		listView.setAdapter(topicAdapter);
    		listView.setSelection(topicScrollPos);
    	}
    }
    
    /**
     * Renders evaluation rows, with a view holder kept as each row's tag.
     */
    class EvaluateAdapter extends BaseAdapter{
    	private List<EvaluateItemModel> evaluateList = new ArrayList<>();

    	/**
    	 * Keeps the given list itself rather than a copy, so it sees later changes to
    	 * evaluateItems.
    	 */
    	public void setItems(List<EvaluateItemModel> items) {
    		evaluateList = items;
		}
    	
		public Object getItem(int p) {
			return evaluateList.get(p);
		}

		public long getItemId(final int p) {
			return p;
		}

		public View getView(int p, View cv, ViewGroup vg) {
			final EvaluateItemModel item = evaluateList.get(p);


            EvaluateViewHolder viewHolder ;
            View contentView = cv;
			if(evaluateList.size() == 0){
				contentView = View.inflate(getHostActivity(), 2131493391, null);
				return contentView;
			}
            // A fresh row is inflated and its views looked up once; a recycled row brings its
            // holder back through getTag.
            if(contentView == null){
                viewHolder = new EvaluateViewHolder();
                contentView = View.inflate(getHostActivity(), 2131493245, null);

                viewHolder.gameIcon = (ColorSimpleDraweeView) contentView.findViewById(R.id.game_icon);
                viewHolder.gameTitleText = (TextView) contentView.findViewById(2131298865);
                viewHolder.updateTimeText = (TextView) contentView.findViewById(R.id.evaluate_time);
                viewHolder.commentTitleText = (TextView) contentView.findViewById(2131298687);
                viewHolder.ratingBar = (RatingBar) contentView.findViewById(R.id.my_evaluate_score);
                viewHolder.durationText = (TextView) contentView.findViewById(R.id.game_duration);

                contentView.setTag(viewHolder);
            }else {
                viewHolder = (EvaluateViewHolder)contentView.getTag();
            }
            if (item != null) {
                if (item.getApp() != null && item.getApp().getAbsImage() != null && !TextUtils.isEmpty(item.getApp().getAbsImage())) {
                    viewHolder.gameIcon.loadImageWithPlaceholder(item.getApp().getAbsImage(), viewHolder.gameIcon, false);
                }
                // Icon and title open the game's detail only when the download_button switch is 1
                // and the item has an app.
                viewHolder.gameIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button()==1) {
                            if (item.getApp() != null) {
                                GameDetailFragment.launchDetail(getHostActivity(), item.getApp().getAbsId());
                            }
                        }
                    }
                });
                viewHolder.gameTitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button()==1) {
                            if (item.getApp() != null) {
                                GameDetailFragment.launchDetail(getHostActivity(), item.getApp().getAbsId());
                            }
                        }
                    }
                });
                if (item.getApp() != null &&item.getApp().getAbstitle()!=null) {
                    viewHolder.gameTitleText.setText(item.getApp().getAbstitle());
                }
                // The score is halved with integer division before setRating, so 8 gives a rating
                // of 4 and 7 gives 3; zero or less hides the bar.
                int rating = item.getScore();
                if (rating <= 0) {
                    viewHolder.ratingBar.setVisibility(android.view.View.GONE);
                } else {
                    viewHolder.ratingBar.setVisibility(android.view.View.VISIBLE);
                    viewHolder.ratingBar.setRating(rating / 2);
                }
                viewHolder.commentTitleText.setText(item.getAbstitle());
                viewHolder.updateTimeText.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));

                // The duration line shows only when formatDuration returns a non-empty string,
                // after a fixed label.
                String duration = DateUtils.formatDuration(item.getDuration());
                if( !TextUtils.isEmpty(duration)){
                    viewHolder.durationText.setVisibility(View.VISIBLE);
                    viewHolder.durationText.setText("游戏时长"+duration);
                }else{
                    viewHolder.durationText.setVisibility(View.GONE);
                }
            }else{
                viewHolder.durationText.setVisibility(View.GONE);
            }
            // The whole row opens the evaluation detail for this item.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvaluateDetailFragment.startDetail(getHostActivity(), item);
                }
            });
            return contentView;
		}

		public int getCount() {
			return evaluateList.size();
		}
    	
    }

    class EvaluateViewHolder {
        ColorSimpleDraweeView gameIcon;

        TextView gameTitleText;
        TextView updateTimeText;
        TextView commentTitleText;
        RatingBar ratingBar;
        TextView durationText;
        }
    /**
     * Renders album rows; like EvaluateAdapter it keeps the passed list itself, here albumItems.
     */
    class AlbumAdapter extends BaseAdapter{
    	private List<AlbumListItemModel> albumList = new ArrayList<>();

    	public void setItems(List<AlbumListItemModel> items) {
    		albumList = items;
		}
	        

		public int getCount() {
			return albumList.size();
		}

		public Object getItem(int p) {
			return albumList.get(p);
		}

		public long getItemId(int p) {
			return p;
		}

		public View getView(int p, View cv, ViewGroup vg) {
			final AlbumListItemModel item = albumList.get(p);

			AlbumItemViewHolder holder;
			View contentView = cv;
			if(contentView==null){
                contentView = LayoutInflater.from(getHostActivity()).inflate(2131492931, null);

                holder = new AlbumItemViewHolder();
				holder.avatarView = (SimpleDraweeView) contentView.findViewById(2131297088);
				holder.collectionBadge = contentView.findViewById(R.id.logo);
				holder.anchorAvatarView = (SimpleDraweeView)contentView.findViewById(R.id.anchor_avatar);

				holder.itemTitleText = (TextView) contentView.findViewById(2131298865);
				holder.favoriteCountText = (TextView) contentView.findViewById(R.id.view_count);
				holder.anchorTitleText = (TextView) contentView.findViewById(2131298659);
				holder.anchorNameText = (TextView) contentView.findViewById(R.id.anchor_names);
				holder.itemCountText = (TextView) contentView.findViewById(R.id.album_count);
                
				contentView.setTag(holder);
            }else {
                holder = (AlbumItemViewHolder)contentView.getTag();
            }

            if (item.isGameCollection()) {
                if (TextUtils.isEmpty(item.getAbsImage())) {
                    holder.avatarView.setImageURI(Uri.parse("res://"+ AppContext.getInstance().getContext().getPackageName()+"/2131231197"));
                    holder.collectionBadge.setVisibility(android.view.View.GONE);
                }else {
                    holder.collectionBadge.setVisibility(android.view.View.VISIBLE);
					holder.avatarView.setImageURI(Uri.parse(item.getAbsImage()));
                }
			}else {
                holder.collectionBadge.setVisibility(android.view.View.GONE);
				if (!TextUtils.isEmpty(item.getAbsImage())) {
					holder.avatarView.setImageURI(Uri.parse(item.getAbsImage()));
				}
			}
            
            // The anchor avatar falls back to a bundled drawable when the anchor or its image is
            // missing.
            if (item.getAnchor() != null && !TextUtils.isEmpty(item.getAnchor().getAbsImage())) {
                holder.anchorAvatarView.setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
            }else {
                holder.anchorAvatarView.setImageURI(Uri.parse("res://"+ AppContext.getInstance().getContext().getPackageName()+"/2131231245"));
            }
            
            // Titles are set to empty strings rather than left alone, so a recycled row never
            // keeps the previous album's text.
            if (!TextUtils.isEmpty(item.getAbstitle())) {
            	holder.itemTitleText.setText(item.getAbstitle());
            }else {
            	holder.itemTitleText.setText("");
            }
            if (item.getAnchor() != null && !TextUtils.isEmpty(item.getAnchor().getAbstitle())) {
            	holder.anchorTitleText.setText(item.getAnchor().getAbstitle());
            }else {
            	holder.anchorTitleText.setText("");
            }
            // Concatenation with an empty string turns the count into its decimal text.
            holder.favoriteCountText.setText(""+item.getFavoriteCount());
            
            // Each row opens the album detail by the album's absId.
            contentView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlbumDetailFragment.startAlbumDetail(getHostActivity(), item.getAbsId());
				}
			});
			return contentView;
		}
		class AlbumItemViewHolder {

			View collectionBadge;
			SimpleDraweeView avatarView;

            SimpleDraweeView anchorAvatarView;
            TextView                 itemTitleText;
            TextView                 favoriteCountText;

            TextView                 anchorTitleText;

            TextView                 anchorNameText;
			TextView                 itemCountText;
        }
		
    }
	/**
	 * Fetches the profile detail with caching; the answer reaches this fragment's onTaskComplete.
	 * The RequestCallback reads the cached model for userId from db4o and writes a fetched model
	 * back, keyed by user id.
	 */
	private void requestUserDetail() {
        OtherUserDetailRequestModel requestModel = new OtherUserDetailRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.otherUserInfoPath);
        requestModel.setUserid(userId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedCache(true);
        config.setNeedEncrypt(false);
        config.setNeedParse(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(OtherUserDetailReturnModel.class);
        RequestDispatcher.request(true, 0, requestModel, config, this, new RequestCallback() {
            @Override
            public void loadCache(TaskModel taskModel) {
                // loadCachedUserDetail returns null when nothing is cached for this id, leaving
                // the task without a return model.
                taskModel.setReturnModel(loadCachedUserDetail());
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                // Only a non-null fetched model is written, so an empty response leaves the cached
                // row as it was.
                OtherUserDetailReturnModel model = (OtherUserDetailReturnModel) taskModel.getReturnModel();
                if (model != null) {
                    saveUserDetailToDb(model);
                }
            }
        });
    }

    /**
     * Refuses to follow oneself by comparing the viewer's guid with userId. The request type comes
     * from isAttention, which stays false until the user-state query answers, so a tap before then
     * asks to attend.
     */
    private void toggleAttention(){
        if(UserManager.getInstance().getCurrentGuid().equals(userId)){
            CenterToast toast = new CenterToast(getHostActivity());
            toast.setMessage("不能关注自己哟");
            toast.show();
            return;
        }
        int type;
        String targetsId=userId;
        if(isAttention){
            type = AttendUserRequestModel.MARK_ATTEND_CANCEL;
        }else{
            type = AttendUserRequestModel.MARK_ATTEND;
        }
        // The type and target go into the callback so its message and the new state match the
        // request that was sent.
        UserRequestProcess.attendUser(targetsId, type, new AttendCallback(type,targetsId));
    }

    /**
     * Handles the attend or cancel response. On success the label, isAttention and an EventBus
     * PersonRankReturnModel carrying the id and new state are updated; any other result only shows
     * a failure toast for the requested action.
     */
    class AttendCallback implements ResponseCallback{
        int attendType = 0;String targetAbsId;
        public AttendCallback(int type,String targetAbsId){
            this.attendType = type;
            this.targetAbsId=targetAbsId;
        }
        public void onTaskComplete(TaskModel taskModel) {
            // The response can come after the fragment has left its activity; toasts and view
            // changes need a live host activity.
            if(isDetached()||getHostActivity()==null||getHostActivity().isFinishing()){
                return;
            }
            // String.valueOf(200) is "200"; equalsIgnoreCase returns false for a null result,
            // which therefore counts as failure.
            if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())){
                if(attendType==AttendUserRequestModel.MARK_ATTEND_CANCEL){
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("取消关注成功");
                    toast.show();
                    followTextView.setText("关注");
                    isAttention = false;
                    PersonRankReturnModel returnModel =new PersonRankReturnModel();
                    returnModel.setAbsId(targetAbsId);
                    returnModel.setAttention(false);
                    // Posted on the default EventBus so subscribers elsewhere can update their own
                    // follow state for this id.
                    EventBus.getDefault().post(returnModel);
                }else if(attendType == AttendUserRequestModel.MARK_ATTEND){

                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("关注成功");
                    toast.show();
                    followTextView.setText("已关注");
                    isAttention = true;
                    PersonRankReturnModel returnModel =new PersonRankReturnModel();
                    returnModel.setAbsId(targetAbsId);
                    returnModel.setAttention(true);
                    EventBus.getDefault().post(returnModel);
                }
            }else{
                if(attendType==AttendUserRequestModel.MARK_ATTEND_CANCEL){
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("取消关注失败");
                    toast.show();
                }else if(attendType==AttendUserRequestModel.MARK_ATTEND){
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("关注失败");
                    toast.show();
                }
            }
        }
    }

    /**
     * Empties this profile's album cache file. The helper is acquired from the pool by file name
     * and, after release, closed only when the pool reports no other holder of that name.
     */
    private void clearAlbumCache(int type) {
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getAlbumDbName());
        try {
            db4oHelper.clear();
        } finally {
            Db4oConnectionPool.getInstance().release(getAlbumDbName());
            if (!Db4oConnectionPool.getInstance().isInUse(getAlbumDbName())) {
                db4oHelper.close();
            }
        }
    }

    protected ViewGroup statusContainer;
    protected StateLayout statusLayoutManager;

    /**
     * Fills header and title bar from userDetail, so it may run only after that field is set, as
     * onTaskComplete does.
     */
    private void bindUserDetail(){
        avatarImage.setImageURI(Uri.parse(userDetail.getHeadUrl()));
        nameText.setText(userDetail.getName());
        titleNameText.setText(userDetail.getName());

        titleAvatar.setImageURI(Uri.parse(userDetail.getHeadUrl()));

        introText.setText(userDetail.getIntroduction());
        agreeCountText.setText(""+userDetail.getAgreeCount());

        fansCountText.setText(""+userDetail.getFansUserCount());
        attentionCountText.setText(""+userDetail.getAttentionUserCount());
        // Income is held in hundredths: 12345 becomes 123.45 and then the text "123.45" plus a
        // unit character; the size span covers exactly that last character, from money.length() to
        // one past it, at 10 dip.
        String money = String.format("%.2f", Double.valueOf(userDetail.getTotalInCome()*0.01f));
        SpannableString sp = new SpannableString(money+"元");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
        sp.setSpan(sizeSpan, money.length(),money.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        incomeText.setText(sp);


        // The auth row shows only for a non-empty icon URL, which is loaded with a placeholder.
        if (userDetail.getAuthIcon() != null && !TextUtils.isEmpty(userDetail.getAuthIcon())){
            authLayout.setVisibility(View.VISIBLE);
            authIcon.loadImageWithPlaceholder(userDetail.getAuthIcon(),authIcon,false);
            authNameText.setText(userDetail.getAuthName());
        }else{
            authLayout.setVisibility(View.GONE);
        }

        // The exam badge follows isExamfinish.
        if (userDetail.isExamfinish()){
            examLayout.setVisibility(View.VISIBLE);
        }else{
            examLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the target id and asks for page 1 of all four lists before any view exists, so every
     * tab's rows and counts are fetched whichever tab is opened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is missing.
        userId = getHostActivity().getIntent().getStringExtra("userid");
        UserCommentListProcess.getInstance().requestComments(true, userId, commentPage, commentCount, commentMaxId, new CommentListCallback());
        requestTopicList();
        requestReplyList();
        UserAlbumRequestManager.fetchCreateAlbums(userId, true, albumPage, albumCount, albumMaxId, albumCacheCallback, albumCallback, true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the view built earlier is returned as is, without new
        // views or new detail and state requests.
        if (!detachOldView())
            return contentView;

        contentView =inflater.inflate(2131493392, container, false);

        initAllViews(contentView);

        // Views exist now, so the detail and user-state callbacks have something to write into.
        requestUserDetail();
        // Gets the viewer's follow state for this user; a null task, a null model or an empty list
        // leaves isAttention unchanged, otherwise the first entry decides and a message to
        // attentionHandler updates the label.
        UserRequestProcess.queryUserState(userId, new ResponseCallback() {
			public void onTaskComplete(TaskModel taskModel) {
				if(taskModel==null){
					return;
				}
				UserStateReturnModel usrm = (UserStateReturnModel)taskModel.getReturnModel();
				if(usrm==null){
					return;
				}
				if(usrm.getList()==null||usrm.getList().size()<=0){
					return;
				}
				UserStateDetailReturnModel usdm = usrm.getList().get(0);
				isAttention = usdm.isAttentioned();
                 Message msg = Message.obtain();
                 msg.what = 0;
                 attentionHandler.sendMessage(msg);
			}
		});
        return contentView;
    }

    /**
     * Handles each page of created albums, from cache or network. Rows are appended, the list is
     * redrawn if the album tab is current, both album counts are set, and max id and page move on;
     * an empty page after the first shows a no-more toast.
     */
    ResponseCallback albumCallback = new ResponseCallback() {
        @Override
        public void onTaskComplete(TaskModel taskModel) {
            if (!isAdded() || isDetached() || null == getHostActivity() || getHostActivity().isFinishing()) {
                return;
            }

            TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
            // Read before the body so the finally block can decide whether an auto refresh
            // follows.
            boolean taskIsRun = taskModel.isTaskRun();
            try {
                if (taskModel == null || taskModel.getReturnModel() == null) {
                    return;
                }
                AlbumListInfoModel returnModel = (AlbumListInfoModel) taskModel.getReturnModel();
                List<AlbumListItemModel> itemList = returnModel.getList();
                if (null != itemList && itemList.size() > 0) {
                    // Page 1 starts a fresh list, so rows from the cache or an earlier load are
                    // dropped before the new ones are added.
                    if (taskModel.getPage() == 1) {
                        albumItems.clear();
                        // The update-time label is refreshed only for rows that came from the
                        // network.
                        if (type == TaskTypeEnum.getNet) {
                        	pullToRefreshHelper.refreshUpdateTime();
                        }
                    }
                    albumItems.addAll(itemList);

                    if (currentTab == 2) {
                        refreshAlbumList();
                    }
                    albumCountText.setText(FormatUtils.formatInt(returnModel.getCount()));
                    albumTabCount.setText(FormatUtils.formatInt(returnModel.getCount()));
                    // The last row's absId becomes the max id for the next request; with 25 rows
                    // held it is the id of the row at index 24.
                    albumMaxId = albumItems.get(albumItems.size() - 1).getAbsId();

                    albumPage++;
                } else {
                    if (albumPage != 1) { // 非首次加载
                        CenterToast toast = new CenterToast(getHostActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	// Runs on every path through the try, including its early return, so the pull-up
            	// indicator stops.
            	pullToRefreshListView.onRefreshComplete();
                if (!taskIsRun) {
                    // 判断当前是否是自动刷新
                    if (taskModel.getIsAuToRefresh()) {
                        // A new Handler on this thread runs setRefreshing after this callback has
                        // returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                            	pullToRefreshListView.setRefreshing();
                            }
                        });
                    } else if (albumItems == null || albumItems.size() < 1) {
                        String.valueOf(200).equalsIgnoreCase(taskModel.getResult());
                    }
                }
            }
        }
    };
    /**
     * Cache hooks for the created-album request. loadCache wraps the rows from this profile's
     * cache file; saveCache marks each fetched row as created by me and saves them.
     */
    RequestCallback albumCacheCallback = new RequestCallback() {

        @Override
        public void loadCache(TaskModel taskModel) {
            AlbumListInfoModel returnModel = new AlbumListInfoModel();
            List<AlbumListItemModel> cachedList = loadCachedAlbums(0);
            returnModel.setList(cachedList);
            taskModel.setReturnModel(returnModel);
        }

        @Override
        public void saveCache(TaskModel taskModel) {
            // Page 1 empties the file first so a fresh first page replaces old rows; later pages
            // add to it.
            if (taskModel.getPage() == 1) {
                clearAlbumCache(0);
            }
            AlbumListInfoModel returnModel = (AlbumListInfoModel) taskModel.getReturnModel();
            if (returnModel != null) {
                List<AlbumListItemModel> tempList = returnModel.getList();
                for (AlbumListItemModel itemModel : tempList) {
                    itemModel.setCreateByMe(true);
                }

                saveAlbumListToDb(tempList, 0);
            }
        }
    };

    /**
     * Type 0 reads this profile's created-album file, any other type the collected-album file
     * named by UserAlbumRequestManager. Only rows stamped with the current viewer's guid match,
     * which saveAlbumListToDb writes, so rows saved under another login stay hidden. An exception
     * leaves the empty list as the result.
     */
    private List<AlbumListItemModel> loadCachedAlbums(int type) {
        List<AlbumListItemModel> database = new ArrayList<>();
        Db4oHelper db4oHelper;
        if (type == 0) {
            db4oHelper = Db4oConnectionPool.getInstance().acquire(getAlbumDbName());
        } else {
            db4oHelper = Db4oConnectionPool.getInstance().acquire(UserAlbumRequestManager.getCollectAlbumListName());
        }
        try {
            db4oHelper.open();
            database = db4oHelper.query(new Predicate<AlbumListItemModel>() {

                @Override
                public boolean match(AlbumListItemModel et) {
                    if (et.getUserId().equals(UserManager.getInstance().getCurrentGuid())) {
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The release and close must name the same file as the acquire above.
            if (type == 0) {
                Db4oConnectionPool.getInstance().release(getAlbumDbName());
                if (!Db4oConnectionPool.getInstance().isInUse(getAlbumDbName())) {
                    db4oHelper.close();
                }
            } else {
                Db4oConnectionPool.getInstance().release(UserAlbumRequestManager.getCollectAlbumListName());
                if (!Db4oConnectionPool.getInstance().isInUse(UserAlbumRequestManager.getCollectAlbumListName())) {
                    db4oHelper.close();
                }
            }
        }

        return database;
    }

    /**
     * One detail cache file serves all viewed profiles; rows are told apart by userid.
     */
    private String getUserDetailDbPath() {
        return DBConstant.OTHER_USER_DETAIL_DB_NAME.getPath();
    }

    /**
     * Uses its own helper rather than the pool, opened and closed around a single query, and
     * returns the first row whose userid matches, or null when none does.
     */
    private OtherUserDetailReturnModel loadCachedUserDetail() {
        Db4oHelper helper = new Db4oHelper(getUserDetailDbPath());
        List<OtherUserDetailReturnModel> result;
        helper.open();
        try {
            result = helper.query(new Predicate<OtherUserDetailReturnModel>() {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean match(OtherUserDetailReturnModel et) {
                    if (et.getUserid().equals(userId)) {
                        return true;
                    }
                    return false;
                }
            });
        } finally {
            helper.close();
        }
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Stamps each row with the viewer's guid, then saves or updates by absId and guid, so saving
     * the same album under the same login replaces its row instead of adding another.
     */
    private void saveAlbumListToDb(final List<AlbumListItemModel> list, int type) {
        Db4oHelper db4oHelper;
        if (type == 0) {
            db4oHelper = Db4oConnectionPool.getInstance().acquire(getAlbumDbName());
        } else {
            db4oHelper = Db4oConnectionPool.getInstance().acquire(UserAlbumRequestManager.getCollectAlbumListName());
        }
        try {
            db4oHelper.open();
            for (final AlbumListItemModel data : list) {
                data.setUserId(UserManager.getInstance().getCurrentGuid());
                // The predicate finds an existing row for the same album and the same viewer.
                db4oHelper.saveOrUpdate(data, new Predicate<AlbumListItemModel>() {

                    @Override
                    public boolean match(AlbumListItemModel et) {
                        return et.getAbsId().equals(data.getAbsId()) && data.getUserId().equals(et.getUserId());
                    }
                }, AlbumListItemModel.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (type == 0) {
                Db4oConnectionPool.getInstance().release(getAlbumDbName());
                if (!Db4oConnectionPool.getInstance().isInUse(getAlbumDbName())) {
                    db4oHelper.close();
                }
            } else {
                Db4oConnectionPool.getInstance().release(UserAlbumRequestManager.getCollectAlbumListName());
                if (!Db4oConnectionPool.getInstance().isInUse(UserAlbumRequestManager.getCollectAlbumListName())) {
                    db4oHelper.close();
                }
            }
        }
    }

    /**
     * Saves or replaces the detail row with the same userid; the parameter shadows the field of
     * the same name, and the predicate compares with the parameter.
     */
    private void saveUserDetailToDb(final OtherUserDetailReturnModel userDetail) {
        Db4oHelper helper = new Db4oHelper(getUserDetailDbPath());
        helper.open();
        try {
            helper.saveOrUpdate(userDetail, new Predicate<OtherUserDetailReturnModel>() {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean match(OtherUserDetailReturnModel et) {
                    if (et.getUserid().equals(userDetail.getUserid())) {
                        return true;
                    }
                    return false;
                }
            }, OtherUserDetailReturnModel.class.getName());
        } finally {
            helper.close();
        }
    }

    /**
     *
     * <p>
     * 初始化评论的回调，处理加载更多、首次加载,下拉刷新后的显示
     * </p>
     *
     */
    class CommentListCallback implements ResponseCallback {
        /**
         * Same paging rules as albumCallback, for evaluations. Its finally block also redraws the
         * evaluation list when that tab is current, so an empty first page still swaps in the
         * placeholder.
         */
        @Override
        public void onTaskComplete(TaskModel taskModel) {
            if (!isAdded() || isDetached() || null == getHostActivity() || getHostActivity().isFinishing()) {
                return;
            }

            TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
            boolean taskIsRun = taskModel.isTaskRun();
            try {
                NewCommentListReturnModel returnModel = (NewCommentListReturnModel) taskModel.getReturnModel();
                if (returnModel != null) {
                    List<EvaluateItemModel> tempList = returnModel.getList();
                    if (null != tempList && tempList.size() > 0) {
                        if (taskModel.getPage() == 1) {
                            evaluateItems.clear();
                            if (type == TaskTypeEnum.getNet) {
                            	pullToRefreshHelper.refreshUpdateTime();
                            }
                        }
                        evaluateItems.addAll(tempList);

                        if (currentTab == 1) {
                            refreshEvaluateList();
                        }
                        commentCountText.setText(FormatUtils.formatInt(returnModel.getCount()));
                        commentTabCount.setText(FormatUtils.formatInt(returnModel.getCount()));
                        commentMaxId = evaluateItems.get(evaluateItems.size() - 1).getAbsId();

                        commentPage++;
                    } else {
                        if (commentPage != 1) { // 非首次加载
                            CenterToast toast = new CenterToast(getHostActivity());
                            toast.setMessage("没有更多数据了");
                            toast.show();
                        }
                    }
                }
            } finally {
            	if (currentTab == 1) {
                    refreshEvaluateList();
                }
            	pullToRefreshListView.onRefreshComplete();
                if (!taskIsRun) {
                    // 判断当前是否是自动刷新
                    if (taskModel.getIsAuToRefresh()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                            	pullToRefreshListView.setRefreshing();
                            }
                        });
                    } else if (evaluateItems == null || evaluateItems.size() < 1) {
                        String.valueOf(200).equalsIgnoreCase(taskModel.getResult());
                    }

                }
            }
        }
    }

    /**
     * Topic pages with the same paging rules; the count shown is the total the response reports,
     * not the rows held. The finally block redraws the topic list when that tab is current.
     */
    ResponseCallback topicCallback = new ResponseCallback() {
        @Override
        public void onTaskComplete(TaskModel taskModel) {
            if (!isAdded() || isDetached() || null == getHostActivity() || getHostActivity().isFinishing()) {
                return;
            }

            TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
            boolean taskIsRun = taskModel.isTaskRun();

            try {
                UserTopicModel returnModel = (UserTopicModel) taskModel.getReturnModel();
                if (returnModel != null && returnModel instanceof UserTopicModel) {
                    List<HotTopicDetail> itemList = returnModel.getList();
                    int totalCount = returnModel.getCount();
                    if (null != itemList && itemList.size() > 0) {
                        if (taskModel.getPage() == 1) {
                            topicItems.clear();
                            if (type == TaskTypeEnum.getNet) {
                            	pullToRefreshHelper.refreshUpdateTime();
                            }
                        }
                        topicItems.addAll(itemList);
                        if (currentTab == 0) {
                            refreshTopicList();
                        }
                        topicCountText.setText(FormatUtils.formatInt(totalCount));
                        topicTabCount.setText(FormatUtils.formatInt(totalCount));
                        topicMaxId = topicItems.get(topicItems.size() - 1).getAbsId();
                        topicPage ++;
                    } else {
                        if (topicPage != 1) { // 非首次加载
                            CenterToast toast = new CenterToast(getHostActivity());
                            toast.setMessage("没有更多数据了");
                            toast.show();
                        }
                    }
                }
            } finally{
            	if (currentTab == 0) {
                    refreshTopicList();
                }
            	pullToRefreshListView.onRefreshComplete();
                 if (!taskIsRun) {
                    // 判断当前是否是自动刷新
                    if (taskModel.getIsAuToRefresh()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                            	pullToRefreshListView.setRefreshing();
                            }
                        });
                    } else if (topicItems == null || topicItems.size() < 1) {
                        String.valueOf(200).equalsIgnoreCase(taskModel.getResult());
                    }

                }
            }
        }
    };

    /**
     * Requests one page of topics this user created, using TYPE_CREATE, with page, count, max id
     * and the viewer's credentials; results go to topicCallback, and no cache hooks are given.
     */
    private void requestTopicList() {
        UserTopicListRequestModel requestModel = new UserTopicListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.topicOwnerListPath);
        requestModel.setPage(topicPage);
        requestModel.setCount(topicCount);
        requestModel.setMax_id(topicMaxId);
        requestModel.setUserid(userId);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setType(UserTopicListRequestModel.TYPE_CREATE);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedCache(true);
        config.setNeedEncrypt(false);
        config.setNeedParse(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(UserTopicModel.class);
        RequestDispatcher.request(true, topicPage, requestModel, config, topicCallback, null);
    }

    /**
     * Reply pages with the same paging rules as the other list callbacks.
     */
    ResponseCallback replyCallback = new ResponseCallback() {
        @Override
        public void onTaskComplete(TaskModel taskModel) {
            if (!isAdded() || isDetached() || null == getHostActivity() || getHostActivity().isFinishing()) {
                return;
            }

            TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
            boolean taskIsRun = taskModel.isTaskRun();

            try {
                MyTopicReplyListModel returnModel = (MyTopicReplyListModel) taskModel.getReturnModel();
                // Returning here still runs the finally block, so the reply list is redrawn and
                // the indicator stops even with no model.
                if (returnModel == null) {
                    return;
                }

                List<MyForumReplyReturnModel> itemList = returnModel.getList();
                int totalCount = returnModel.getCount();
                if (null != itemList && itemList.size() > 0) {
                    if (taskModel.getPage() == 1) {
                        replyItems.clear();
                        if (type == TaskTypeEnum.getNet) {
                        	pullToRefreshHelper.refreshUpdateTime();
                        }
                    }
                    replyItems.addAll(itemList);
                    if (currentTab == 3) {
                        refreshReplyList();
                    }
                    replyCountText.setText(FormatUtils.formatInt(totalCount));
                    replyTabCount.setText(FormatUtils.formatInt(totalCount));
                    replyMaxId = replyItems.get(replyItems.size() - 1).getAbsId();
                    replyPage++;
                } else {
                    if (replyPage != 1) { // 非首次加载
                        CenterToast toast = new CenterToast(getHostActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    }
                }
            } finally {
            	if (currentTab == 3) {
                    refreshReplyList();
                }
            	pullToRefreshListView.onRefreshComplete();
                if (!taskIsRun) {
                    // 判断当前是否是自动刷新
                    if (taskModel.getIsAuToRefresh()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                            	pullToRefreshListView.setRefreshing();
                            }
                        });
                    } else if (topicItems == null || topicItems.size() < 1) {
                        String.valueOf(200).equalsIgnoreCase(taskModel.getResult());
                    }

                }
            }
        }
    };

    /**
     * Receives the profile detail: a model is stored, bound to the views and the state layout
     * hidden; with no model the empty state shows.
     */
    @Override
    public void onTaskComplete(TaskModel model) {
        if (!isAdded() || isDetached() || null == getHostActivity() || getHostActivity().isFinishing())
            return;

        TaskTypeEnum type = model.getReturnInfo().getTaskType();
        boolean taskIsRun = model.isTaskRun();

        OtherUserDetailReturnModel returnModel = (OtherUserDetailReturnModel)model.getReturnModel();
        if (returnModel != null) {
            userDetail = returnModel;
            bindUserDetail();
            statusLayoutManager.setState(StateLayout.HIDE_STATE);
        }else{
            statusLayoutManager.setState(StateLayout.SHOW_EMPTY);
        }

    }
}
