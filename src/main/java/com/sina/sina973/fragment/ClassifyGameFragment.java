/*
 * Shows a paged list of games filtered by the classify values passed in the fragment arguments,
 * and lets the user pick one game to send back to the calling screen. onCreate reads the
 * selections and the album's games from the host intent, then initViews builds the pull-to-refresh
 * list and asks for the first page. Each pull calls requestGames, and the response comes back
 * through onTaskFinished, which appends to or replaces `games` and rebinds the adapter. The
 * adapter holds the same `games` reference, so the list size is both what is shown and the counter
 * for the next page. Tapping a row's add button posts a copy of that game on the EventBus, sets
 * RESULT_OK and closes the activity.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ClassfiyRequestModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.ClassifyItemModel;
import com.sina.sina973.returnmodel.ClassifyModel;
import com.sina.sina973.returnmodel.ClassifyUpdateModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.MiscUtils;
import app.model.GameDetailHolder;
import app.switchconfig.SwitchConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyGameFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener {

	protected ListView listView;
	protected PullToRefreshListView pullRefreshView;
	protected PullUpdateTimeListener<ListView> pullEventHelper;
	protected StateLayout statusHelper;
    protected RelativeLayout containerLayout;

	protected GameListAdapter adapter;
	protected View headerView;

	/**
	 * Every page loaded so far, in order; refreshAdapter hands this same list to the adapter.
	 */
	protected ArrayList<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
	/**
	 * Games already in the album, read from the host intent; rows with the same absId get no add
	 * button.
	 */
	private ArrayList<EvreFenGameDetailModel> albumGames;

	
	/**
	 * Maps each classify absId to the item name chosen for it; a key missing from the arguments
	 * maps to null.
	 */
	private Map<String, String> classifySelection;
	private List<String> classifyKeys;
	
	
	/**
	 * Closes the host activity with the same slide-out animation the back path in this package
	 * uses.
	 */
	private void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
	
	/**
	 * Rebinds the shared list and hides the load-more footer once the last page came back short. A
	 * count that is an exact multiple of the page size keeps the footer.
	 */
	private void refreshAdapter() {
		adapter.setList(games);
		adapter.notifyDataSetChanged();
        pullRefreshView.setHideFooterView(games.size() % ApiUrls.pageSize > 0);
	}


    /**
     * Asks for the next page, or for page 1 when isRefresh is set; the result arrives
     * asynchronously in onTaskFinished through this fragment's ResponseCallback.
     */
    private void requestGames(boolean isRefresh) {

        // Page index comes from how many games are held: with a page size of 10 and 25 games, 25 /
        // 10 + 1 = 3.
        int pageIndex = games.size() / ApiUrls.pageSize + 1;
        if (isRefresh) {
            pageIndex = 1;
        }
        String maxid = "";
        // A remainder means the last page was short, so no more pages exist. A pull-up is ended at
        // once with no request, while a pull-down still refreshes.
        if (pullRefreshView != null && games.size() % ApiUrls.pageSize > 0) {
            PullToRefreshBase.Mode currentMode = pullRefreshView.getCurrentMode();
            if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                pullRefreshView.onRefreshComplete();
                return;
            }
        }

        if (games != null && games.size() > 0) {
            // The absId of the last loaded game is sent as max_id with every request, including a
            // refresh of page 1.
            maxid = games.get(games.size() - 1).getAbsId();
        }

        String condition =buildConditionJson();

        ClassfiyRequestModel classfiyRequestModel = new ClassfiyRequestModel(
                ApiUrls.v3ApiBaseUrl, ApiUrls.filterGameListPath);
        classfiyRequestModel.setPage(pageIndex);
        classfiyRequestModel.setCount(ApiUrls.pageSize);
        classfiyRequestModel.setMax_id(maxid);
        classfiyRequestModel.setCondition(condition);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setLoginRequired(false);
        config.setParseEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(ClassfiyModel.class);
        // The pageIndex passed here is what onTaskFinished later reads from getPage() to decide
        // whether to clear the list first.
        RequestDispatcher.request(isRefresh, pageIndex, classfiyRequestModel,
                config, this, null);
		
	}
	
	/**
	 * Sets isAlreadyAdd to 1 on incoming games whose absId matches an album game, which makes
	 * getView hide their add button. The inner break stops at the first match, so only one net
	 * game is marked per album game.
	 */
	private void markAddedGames(List<EvreFenGameDetailModel> list){
		if (albumGames != null && albumGames.size() > 0) {
			for (EvreFenGameDetailModel localGame : albumGames) {
				for (EvreFenGameDetailModel netGame : list) {
					if (localGame.getAbsId().equals(netGame.getAbsId())) {
						netGame.setIsAlreadyAdd(1);
						break;
					}
				}
			}
		}
	}

    /**
     * Builds the JSON condition for the filter request from the configured classify list, cut down
     * to the selected item of each classify. classifySelection must already be filled by
     * loadArguments.
     */
    protected String buildConditionJson() {
        ClassifyUpdateModel model = new ClassifyUpdateModel();
        model.setClassifyList(ConfigurationManager.getInstance().getCurrentConfig().getClassifyList());

        for (ClassifyModel classify : model.getClassifyList()) {
            if (classify == null || classify.getItem() == null) {
                continue;
            }
            // A null selection matches no name, so every item of that classify is removed and it
            // goes out with an empty item list.
            String selection = classifySelection.get(classify.getAbsId());

            List<ClassifyItemModel> items = classify.getItem();

            // keep only the item matching the selected value of this classify
            int i = 0;
            // Removal is done in place, and i only advances when an item is kept, because remove
            // shifts later items down. Example: items A, B, C with selection "b" remove A at index
            // 0, keep B and move to 1, then remove C, leaving only B.
            while (i < items.size()) {
                ClassifyItemModel item = items.get(i);

                if (item == null || item.getName() == null) {
                    items.remove(i);
                    continue;
                }

                if (!item.getName().equalsIgnoreCase(selection)) {
                    items.remove(i);
                    continue;
                }

                i++;
            }
        }

        // For a serialized model like {"classifyList":[...]}, the two steps below return just the
        // [...] array.
        String json = MiscUtils.toJsonString(model);

        // strip the outer braces and the list key, leaving only the array
        json = json.substring(1, json.length() - 1);
        json = json.replace("\"classifyList\":", "");
        return json;
    }
	
	/**
	 * Runs from onCreate before any view exists, so the selections and album list are ready when
	 * initViews makes the first request.
	 */
	protected void loadArguments(){
		if (getArguments() != null) {
			// The configured default sort gives the argument keys to read, one selection per
			// classify.
			classifyKeys = ConfigurationManager.getInstance().getClassifyDefaultSort();
			classifySelection = new HashMap<>(classifyKeys.size());
			for (String key : classifyKeys) {
				classifySelection.put(key, getArguments().getString(key));
			}

		}

		Intent intent = getHostActivity().getIntent();
		if (intent != null) {
			albumGames = (ArrayList<EvreFenGameDetailModel>) intent.getExtras().get("album_content_game_data");
		}
		// An empty album list is used when the intent had none, so markAddedGames marks nothing.
		if (albumGames == null) {
			albumGames = new ArrayList<EvreFenGameDetailModel>();
		}
	}
	
	/**
	 * Called with the outcome of a requestGames call. It first drops results that reach a detached
	 * fragment or a finishing host, since the views may be gone.
	 */
	@Override
	public void onTaskFinished(final TaskModel taskModel) {
		boolean isReqeustError = taskModel.isTaskRun();
		if(isDetached()){
			return;
		}
		if (getHostActivity() == null || getHostActivity().isFinishing()) {
			return;
		}
		// While isTaskRun() is false, either a refresh is started on the main looper for
		// auto-refresh tasks, or, with no games shown yet, an empty or retry state is picked.
		if (!isReqeustError) {
			if (taskModel.getIsAuToRefresh()) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						pullRefreshView.setRefreshing();
					}
				});
			} else {
				if (games.size() <= 0) {
					String status = String.valueOf(taskModel.getResult());
					// A result of 200 with nothing loaded means the filter truly matched nothing;
					// any other result offers the retry button.
					if (String.valueOf(200).equalsIgnoreCase(status)) {
						statusHelper.setState(StateLayout.SHOW_EMPTY);
					} else {
						statusHelper.setState(StateLayout.SHOW_RETRY);
					}
				}
			}
		}
		// The pull indicator is always stopped, even when no model came back.
		pullRefreshView.onRefreshComplete();
		if (taskModel.getReturnModel() == null) {
			return;

		}
		ClassfiyModel classfiy = (ClassfiyModel) taskModel.getReturnModel();
		List<EvreFenGameDetailModel> items = classfiy.getList();
		// An empty or missing list leaves `games` as it was, so a refresh that returns nothing
		// keeps the old rows on screen.
		if (items != null && items.size() > 0) {
			markAddedGames(items);
			// Page 1 replaces the list, as a pull-down refresh does; any later page is appended.
			if (taskModel.getPage() == 1) {
				games.clear();
			}
			games.addAll(items);
			refreshAdapter();
			statusHelper.setState(StateLayout.HIDE_STATE);
			pullEventHelper.refreshUpdateTime();
		}
	}
		
	/**
	 * Wires up the list, the state overlay and the first request. It only runs when onCreateView
	 * builds a new content view.
	 */
	protected void initViews(View rootView) {
		headerView = getHostActivity().findViewById(R.id.header_layout);
		if (headerView != null) {
			Log.d("GG", "***height="+headerView.getHeight());
		}
		pullRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		// BOTH enables both directions: pull-down refreshes from page 1 and pull-up loads the next
		// page.
		pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestGames(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestGames(false);
			}
		});
		// The pull listener updates the last-refresh time on the loading layout, and
		// refreshUpdateTime is called after each successful load.
		pullEventHelper = new PullUpdateTimeListener<ListView>(pullRefreshView.getLoadingLayoutProxy());
		pullRefreshView.setOnPullEventListener(pullEventHelper);
		
		listView = pullRefreshView.getRefreshableView();
		adapter = new GameListAdapter(getHostActivity());
		listView.setAdapter(adapter);
		
		statusHelper = new StateLayout(getHostActivity());
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.container_layout);
        // The state layout sits over the container and reports its button clicks to this
        // fragment's onClick.
        statusHelper.attachTo(containerLayout, this);
		statusHelper.setMessageRes(R.string.empty_game_list);
		statusHelper.setIconRes(R.drawable.empty_icon_my_game);

		// The first load is made only when no games are held yet.
		if (games.size() <= 0) {
			statusHelper.setState(StateLayout.SHOW_LOADING);
			requestGames(false);
		}

	}

	@Override
	public void onClick(View v) {
		// The retry button reloads only while the list is empty; otherwise the rows already shown
		// stay.
		if (R.id.state_layout_button == v.getId()) {
			if (games.size() <= 0) {
				statusHelper.setState(StateLayout.SHOW_LOADING);
				requestGames(false);
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // beforeInit is an empty hook for subclasses and runs before the arguments are read.
        beforeInit();
        loadArguments();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When detachOldView() returns false, the content view built earlier is returned and
		// initViews is not run again.
		if(!detachOldView()){
			return contentView;
		}
		contentView = inflater.inflate(getLayoutId(), container, false);
		initViews(contentView);
		return contentView;
	}

    /**
     * Subclasses can override the layout; it must still contain the list, container and header ids
     * that initViews looks up.
     */
    protected int getLayoutId(){
        return  R.layout.fragment_classify_game;
    }

    protected void beforeInit(){}
	
	
	/**
	 * Binds game rows from the list handed over by setList; until then getCount reports 0.
	 */
	class GameListAdapter extends BaseAdapter {

		List<EvreFenGameDetailModel> games;

		Context context;

		public GameListAdapter(Context context) {
			this.context = context;
			SwitchConfigManager.getSwitchConfig(getHostActivity());
		}

		public void setList(List<EvreFenGameDetailModel> games) {
			this.games = games;
		}

		@Override
		public int getCount() {
			if (games != null)
				return games.size();
			return 0;
		}

		@Override
		public Object getItem(int index) {
			return games.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused through the holder stored in the view tag, so every field below is
			// set or cleared on each bind to drop the previous row's content.
			final EvreFenGameDetailModel game = games.get(position);
			GameViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getHostActivity()).inflate(
						R.layout.item_listview_game_image_layout, null);
				holder = new GameViewHolder();
				holder.image = (ColorSimpleDraweeView) convertView.findViewById(R.id.item_game_image);
				holder.title = (TextView) convertView.findViewById(R.id.item_game_title);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_rating_bar);
				holder.price = (TextView) convertView.findViewById(R.id.item_price);
				holder.tagLayout = (SingelLineLayout) convertView.findViewById(R.id.onlyAndroid_layout);
				holder.score = (TextView) convertView.findViewById(R.id.item_score);
				holder.promotionIcon = (ImageView) convertView.findViewById(R.id.hd_gift_icon);
				holder.addButton = (TextView) convertView.findViewById(R.id.item_add_button);
				convertView.setTag(holder);
			} else {
				holder = (GameViewHolder) convertView.getTag();
			}
			if(game !=null){
				// Promot values 1, 2 and 3 show the promotion icon; any other value hides it.
				if (game.getPromot() == 1 || game.getPromot() == 2
						|| game.getPromot() == 3) {
					holder.promotionIcon.setVisibility(View.VISIBLE);
				} else {
					holder.promotionIcon.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(game.getAbsImage())) {
					holder.image.loadImageWithPlaceholder(game.getAbsImage(), holder.image, false);
				} else {
					String uriString = "res://" + AppContext.getInstance().getContext().getPackageName()
							+ "/" + R.drawable.bg_game_default_icon;
					holder.image.loadImageWithPlaceholder(uriString, holder.image, false);
				}
				if (game.getAbstitle() != null) {
					holder.title.setText(game.getAbstitle());
				} else {
					holder.title.setText("");
				}
				// The score is read as a string on a 0–10 scale and mapped to five stars: "8.6"
				// gives 8.6 / 10 * 5 = 4.3. "0", "0.0" and "0.00" count as no score, so primScore
				// is tried next, and if neither is set the bar is hidden.
				if (game.getStat() != null && game.getStat().getScore() != null 
					&& !game.getStat().getScore().equals("0")
					&& !game.getStat().getScore().equals("0.0")
					&& !game.getStat().getScore().equals("0.00")) {
					holder.ratingBar.setRating(Float.parseFloat(game.getStat()
							.getScore()) / 10 * 5);
					holder.ratingBar.setVisibility(View.VISIBLE);
				} else if(game.getStat() != null && game.getStat().getPrimScore() != null
						&& !game.getStat().getPrimScore().equals("0")
						&& !game.getStat().getPrimScore().equals("0.0")
						&& !game.getStat().getPrimScore().equals("0.00")) {
					holder.ratingBar.setRating(Float.parseFloat(game.getStat()
						.getPrimScore()) / 10 * 5);
					holder.ratingBar.setVisibility(View.VISIBLE);
				} else {
					holder.ratingBar.setVisibility(View.GONE);
				}
				// A reused row still holds the last game's tags, so they are cleared before new
				// ones are added.
				holder.tagLayout.removeAllViews();
				
				// Platform 1 or 2 adds one fixed label tag; any other value adds none.
				if (game.getPlatform() ==1) {
					final TextView textView = new TextView(getHostActivity());
					textView.setText("\u4ec5Android");
					textView.setPadding(16, 6, 16, 6);
					textView.setTextColor(Color.parseColor("#919191"));
					textView.setTextSize(11);
					textView.setBackgroundResource(R.drawable.background_tag_edge);
					holder.tagLayout.addView(textView);
				} else if(game.getPlatform()== 2){
					final TextView textView = new TextView(getHostActivity());
					textView.setText("\u4ec5IOS");
					textView.setPadding(16, 6, 16, 6);
					textView.setTextColor(Color.parseColor("#919191"));
					textView.setTextSize(11);
					textView.setBackgroundResource(R.drawable.background_tag_edge);
					holder.tagLayout.addView(textView);
				} 
				if(game.getTags() != null){
					for(int i = 0; i < game.getTags().size(); i++){
						final TextView textView = new TextView(getHostActivity());
						GameTag gameTag = game.getTags().get(i);
						textView.setText(gameTag.getValue());
						textView.setPadding(16, 6, 16, 6);
						textView.setTextSize(11);
						textView.setTextColor(Color.parseColor("#919191"));
						textView.setBackgroundResource(R.drawable.background_tag_edge);
						holder.tagLayout.addView(textView);
						// The cast needs the tag layout to give its children
						// RelativeLayout.LayoutParams, and that is what the 10 px left margin is
						// set on.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
						params.leftMargin = 10;
						textView.setLayoutParams(params);
					}
				}
				// The tag row is hidden when neither a platform label nor any tags were added.
				if (holder.tagLayout.getChildCount() == 0) {
					holder.tagLayout.setVisibility(View.GONE);
				} else {
					holder.tagLayout.setVisibility(View.VISIBLE);
				}
				// The score text shows the raw score string, unlike the rating bar; it is not
				// scaled.
				if(game.getStat() ==null || game.getStat().getScore() ==null ){
					holder.score.setText("");
				}else{
					holder.score.setText(game.getStat().getScore());
				}
				if (!TextUtils.isEmpty(game.getPrice())) {
					holder.price.setText(game.getPrice());
				} else {
					holder.price.setText("");
				}
			}
			// Only games not marked by markAddedGames get an add button. The listener is set again
			// on each bind, so it captures this row's game.
			if (game.getIsAlreadyAdd() == 0) {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						GameDetailHolder gameDetailHolder = new GameDetailHolder();
						// Only the id, image, title, buy address, platform, stat and tags are
						// copied into the model that is posted.
						EvreFenGameDetailModel sendGame = new EvreFenGameDetailModel();

						sendGame.setAbsId(game.getAbsId());
						sendGame.setAbsImage(game.getAbsImage());
						sendGame.setAbstitle(game.getAbstitle());
						sendGame.setBuyAddress(game.getBuyAddress());
						sendGame.setPlatform(game.getPlatform());
						sendGame.setStat(game.getStat());
						sendGame.setTags(game.getTags());
						gameDetailHolder.setGameDetail(sendGame);
						EventBus.getDefault().post(gameDetailHolder);
						getHostActivity().setResult(Activity.RESULT_OK);
						finishWithAnimation();
					}
				});
			} else {
				holder.addButton.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views so reuse skips the findViewById lookups.
	 */
	class GameViewHolder {
        ColorSimpleDraweeView image;
		TextView title;
		SingelLineLayout tagLayout;
		TextView score;
		TextView price;
		RatingBar ratingBar;
		ImageView promotionIcon;
		TextView addButton;
	}

}
