/*
 * Binds a list of game detail models to recycled row views: icon, title, score stars, platform and
 * tag chips, price, promotion badge, group-buy count and a download button. The public mode field
 * changes what each row does. Mode 0 makes the badge and tags tappable, and mode 1 swaps the
 * download button for a collect/uncollect toggle. Download buttons of inflated rows are tracked in
 * downloadButtons, so setGames and pauseDownloadButtons can reset them together. With showRemove
 * on, an arrow opens a dialog whose action sends a request through GameOrderRequests and drops the
 * game from the list when the result is "200".
 */
package app.game.list.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.game.order.GameOrderRequests;
import app.analytics.AnalyticsFacade;
import ui.popup.PopupPositionHelper;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.custom.view.popup.PopupDialog;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.TagGameListFragment;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.request.process.CollectGameProcess;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the row layout by overriding getItemLayout and can extend the binding
 * through the protected fields and methods.
 */
public class GameListAdapter extends BaseAdapter {
    protected Activity activity;
    /**
     * Kept by reference from setGames, and deleteGame removes entries from this same list, so the
     * caller's list shrinks too; getCount dereferences it, so it must be set before rows are
     * requested.
     */
    protected List<EvreFenGameDetailModel> games;
    /**
     * Mode 0 enables the promotion popup and tag taps. Mode 1 shows the collect toggle and hides
     * the group-buy labels. Row taps open details only in these two modes.
     */
    public int mode = 0;
    /**
     * Only a value of 1 makes a row tap log an analytics event before opening the detail screen.
     */
    int source = 0;
    /**
     * When true, rows whose applyMode is 3 show the arrow that opens the removal dialog.
     */
    protected boolean showRemove = false;
    /**
     * Replaced on every showRemoveDialog call; the content click handler dismisses whichever
     * dialog is current.
     */
    protected PopupDialog actionDialog;
    /**
     * When false, getView hides the download button and both group-buy labels regardless of the
     * checks before it.
     */
    protected boolean showDownload = true;
    /**
     * A button is added when its row is inflated, and again during binding if setGames has cleared
     * the list since.
     */
    protected List<GameDownloadButton> downloadButtons;

    /**
     * The activity is used for inflation, popups, toasts and starting screens, so every bind and
     * click depends on it.
     */
    public GameListAdapter(Activity activity) {
        this.activity = activity;
        downloadButtons = new ArrayList<>();

    }

    public void setSelectionMode(boolean mode) {
    }


    /**
     * Calls onFailure on each tracked button; setGames relies on this to reset buttons before
     * forgetting them.
     */
    public void pauseDownloadButtons() {
        if (downloadButtons != null && downloadButtons.size() > 0) {
            for (GameDownloadButton downloadButton : downloadButtons) {
                downloadButton.onFailure();
            }
        }
    }

    /**
     * Fills a holder with every row view looked up by id, reusing the holder passed in or creating
     * one when given null. getView dereferences all of these except extraView, so a layout from an
     * overriding getItemLayout needs the same ids.
     */
    protected GameItemHolder initHolder(View view, GameItemHolder holder) {
        if (holder == null) {
            holder = new GameItemHolder();
        }
        holder.iconView = view.findViewById(R.id.item_search_result_game_icon);
        holder.nameView = view.findViewById(R.id.item_search_result_game_name);
        holder.ratingBar = view.findViewById(R.id.item_search_result_game_rank);
        holder.sizeView = view.findViewById(R.id.item_search_result_game_size);
        holder.tagLayout = view.findViewById(R.id.item_search_result_game_labels);
        holder.progressView = view.findViewById(R.id.item_search_result_game_rank_text);
        holder.imageView = view.findViewById(R.id.img_promote);
        holder.descView = view.findViewById(R.id.item_search_result_temporal_desc);
        holder.downloadButton = view.findViewById(R.id.item_search_result_game_action);
        holder.speedView = view.findViewById(R.id.item_search_result_game_speed);
        holder.tagView = view.findViewById(R.id.item_search_result_game_tag);
        holder.extraView = view.findViewById(R.id.item_search_result_temporal_extra);
        holder.statusView = view.findViewById(R.id.item_search_result_game_state);
        holder.arrowView = view.findViewById(R.id.item_search_result_action_arrow);
        holder.divider = view.findViewById(R.id.item_search_result_action_divider);
        holder.titleView = view.findViewById(R.id.item_search_result_game_gold);
        holder.moreView = view.findViewById(R.id.item_search_result_game_coupon);
        return holder;
    }


    /**
     * Sends the game's id as a one-item list; only a "200" result removes the game and redraws,
     * and any other result leaves the row in place.
     */
    protected void deleteGame(final EvreFenGameDetailModel game) {
        List<String> mList = new ArrayList<>();
        mList.add(game.getAbsId());
        GameOrderRequests.requestOrderGame(mList, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                if ("200".equals(taskModel.getResult())) {
                    games.remove(game);
                    notifyDataSetChanged();
                }
            }
        }, true, false, "");
    }

    /**
     * Nothing redraws here; the new value applies when rows are next bound.
     */
    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    /**
     * Stores the list without redrawing. Existing buttons are reset and forgotten, and getView
     * re-adds recycled rows' buttons as it binds them.
     */
    public void setGames(List<EvreFenGameDetailModel> games) {
        this.games = games;
        if (downloadButtons != null) {
            pauseDownloadButtons();
            downloadButtons.clear();
        }
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    /**
     * The position serves as the id, so ids shift after deleteGame removes an earlier entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored as convertView's tag when a row is recycled, otherwise inflates
     * getItemLayout and tracks its download button. Each visibility is set again on every bind
     * because a recycled row still shows the previous game's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, getItemLayout(), null);
            holder = initHolder(convertView, null);
            convertView.setTag(holder);
            downloadButtons.add(holder.downloadButton);
        } else {
            holder = (GameItemHolder) convertView.getTag();
        }
        // descView is hidden on every bind; nothing in this class makes it visible.
        holder.descView.setVisibility(View.GONE);
        final EvreFenGameDetailModel game = games.get(position);
        if (game != null) {

            if (game.getRecommendDes() != null && !TextUtils.isEmpty(game.getRecommendDes())) {
                holder.statusView.setText(game.getRecommendDes());
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // Promotion values 1, 2 and 3 show the badge; any other value hides it.
            if (game.getPromot() == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // In mode 0 a badge tap opens a popup whose text depends on the promotion value: 1
            // says installs on Android and iOS earn a share, 2 Android only, 3 iOS only.
            if (mode == 0) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mes = "";
                        if (game.getPromot() == 1) {
                            mes = "该游戏处于推广中，可通过分享获得分成收入\nAndroid、iOS手机安装游戏均可获得分成收入\n";
                        } else if (game.getPromot() == 2) {
                            mes = "该游戏处于推广中，可通过分享获得分成收入\n仅安卓手机安装游戏可获得分成收入\n";
                        } else if (game.getPromot() == 3) {
                            mes = "该游戏处于推广中，可通过分享获得分成收入\n仅iOS手机安装游戏可获得分成收入\n";
                        }
                        View adapterPopView = LayoutInflater.from(activity).inflate(R.layout.pop_promote_adapter_gamelist,
                                null);
                        TextView mMessage = adapterPopView.findViewById(R.id.txt_message);
                        TextView mGoStroll = adapterPopView.findViewById(R.id.txt_go_stroll);
                        // A fixed 180 by 140 dp popup that takes no focus; the transparent
                        // background is set alongside outside-touchable so taps outside can
                        // dismiss it.
                        PopupWindow popupWindow = new PopupWindow(adapterPopView, DisplayUtils.dpToPx(activity, 180.0F), DisplayUtils.dpToPx
                                (activity, 140.0F), false);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        PopupPositionHelper popupHelper = new PopupPositionHelper(288);
                        // The helper returns x and y offsets for anchoring to the badge, and 25 dp
                        // is added to y when the popup is shown.
                        int[] location = popupHelper.calculateOffsets(holder.imageView, popupWindow);
                        mMessage.setText(mes);
                        mGoStroll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup's link opens PromoteGameListActivity from the
                                // adapter's activity.
                                Intent intent = new Intent(activity, PromoteGameListActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        popupWindow.showAsDropDown(holder.imageView, location[0],
                                location[1] + DisplayUtils.dpToPx(activity, 25.0F));
                    }
                });
            }
            // An empty image URL falls back to the default icon so a recycled row does not keep
            // the previous game's picture.
            if (!TextUtils.isEmpty(game.getAbsImage())) {
                holder.iconView.loadImageWithPlaceholder(game.getAbsImage(), holder.iconView, false);
            } else {
                FrescoImgUtil.setDefaultIcon(holder.iconView);
            }
            if (game.getAbstitle() != null) {
                holder.nameView.setText(game.getAbstitle());
            } else {
                holder.nameView.setText("");
            }
            // Defaults are hidden stars and the too-few-ratings text, so a missing score, a parse
            // failure or a non-positive value with no usable fallback leaves this state.
            holder.ratingBar.setVisibility(View.GONE);
            holder.progressView.setText("评分过少");
            if (game.getStat() != null && game.getStat().getScore() != null) {
                try {
                    // scores are out of 10, the rating bar shows 5 stars
                    float score = Float.parseFloat(MiscUtils.trimToTwoDecimals(game.getStat().getScore()));
                    // Example: a trimmed score of "8.6" gives 8.6 / 10 * 5 = 4.3 stars and the
                    // label "8.6"; zero or less falls through to primScore.
                    if (score > 0) {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(score / 10 * 5);
                        holder.progressView.setText(score + "");
                    } else {
                        // primScore is tried only when score parses to zero or less, with the same
                        // scaling; if it fails to parse, the defaults above stay.
                        if (game.getStat().getPrimScore() != null) {
                            String primScore = game.getStat().getPrimScore();
                            try {
                                float s = Float.parseFloat(MiscUtils.trimToTwoDecimals(primScore));
                                if (s > 0) {
                                    holder.ratingBar.setVisibility(View.VISIBLE);
                                    holder.progressView.setText(s + "");
                                    holder.ratingBar.setRating(s / 10 * 5);
                                } else {
                                    holder.ratingBar.setVisibility(View.GONE);
                                    holder.progressView.setText("评分过少");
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
            // Chips are rebuilt on every bind so a recycled row loses the previous game's tags.
            holder.tagLayout.removeAllViews();
            // Platform 1 adds an Android-only chip and 2 an iOS-only chip ahead of the game's own
            // tags; other values add none.
            if (game.getPlatform() == 1) {
                TextView tv = new TextView(activity);
                tv.setText("仅Android");
                tv.setPadding(16, 6, 16, 6);
                tv.setTextColor(Color.parseColor("#919191"));
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.background_bulk_tag_unselected_game_device);
                holder.tagLayout.addView(tv);
            } else if (game.getPlatform() == 2) {
                TextView tv = new TextView(activity);
                tv.setText("仅iOS");
                tv.setPadding(16, 6, 16, 6);
                tv.setTextColor(Color.parseColor("#919191"));
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.background_bulk_tag_unselected_game_device);
                holder.tagLayout.addView(tv);
            }
            if (game.getTags() != null) {
                for (int j = 0; j < game.getTags().size(); j++) {
                    TextView tv = new TextView(activity);
                    tv.setText(game.getTags().get(j).getValue());
                    tv.setPadding(16, 6, 16, 6);
                    tv.setTextSize(11);
                    tv.setTextColor(Color.parseColor("#919191"));
                    tv.setBackgroundResource(R.drawable.background_bulk_tag_unselected_game_device);
                    holder.tagLayout.addView(tv);
                    // The margin is set only after addView, since the layout params being changed
                    // are the ones addView attaches.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    params.leftMargin = 10;
                    tv.setLayoutParams(params);
                    // In mode 0 a tag tap opens TagGameListFragment with that tag's value and id;
                    // temp holds j because the listener needs an effectively final index.
                    if (mode == 0) {
                        final int temp = j;
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                TagGameListFragment.start(activity,
                                        game.getTags().get(temp).getValue(), game.getTags().get(temp).getId());
                            }
                        });
                    }
                }
                if (holder.tagLayout.getChildCount() == 0) {
                    holder.tagLayout.setVisibility(View.GONE);
                } else {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                }
            }
            // Repeated outside the tags branch so a game with null tags still shows or hides the
            // layout according to its platform chip.
            if (holder.tagLayout.getChildCount() == 0) {
                holder.tagLayout.setVisibility(View.GONE);
            } else {
                holder.tagLayout.setVisibility(View.VISIBLE);
            }
            // An empty price clears the text left by a recycled row.
            if (!TextUtils.isEmpty(game.getPrice())) {
                holder.sizeView.setText(game.getPrice());
            } else {
                holder.sizeView.setText("");
            }
            // Details open only in modes 0 and 1, using the game's absId.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == 0 || mode == 1) {
                        if (source == 1) {
                            AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(),
                                    EventKeys.gameDetailReadKey, EventKeys.fromCategory, null);
                        }
                        GameDetailFragment.launchDetail(activity, game.getAbsId());
                    }

                }
            });
            // In mode 1, speedView becomes a collect toggle whose label and background follow
            // isCollected at bind time.
            if (mode == 1) {
                holder.speedView.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                if (game.isCollected()) {
                    holder.speedView.setText("取消收藏");
                    holder.speedView.setBackgroundResource(R.drawable.background_custom_button_secondary);
                } else {
                    holder.speedView.setText("收藏");
                    holder.speedView.setBackgroundResource(R.drawable.background_custom_button_primary);
                }
                holder.speedView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final EvreFenGameDetailModel tempGame = game;
                        // act is 1 to collect and 0 to uncollect, chosen from the flag at tap
                        // time; requestAct freezes it for the callback.
                        int act = 1;
                        if (game.isCollected()) {
                            act = 0;
                        } else {
                            act = 1;
                        }
                        final int requestAct = act;
                        CollectGameProcess.collectGame(game.getAbsId(), act, new ResponseCallback() {

                            @Override
                            public void onResponse(TaskModel taskModel) {
                                // Stops before any toast or redraw when the activity is gone or
                                // finishing.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                // Any other result shows the server's message and leaves the flag
                                // unchanged; in every case the adapter redraws so the label
                                // follows the flag.
                                if (taskModel.getResult().equalsIgnoreCase("200")) {
                                    // On success the flag is set to match the action sent, and
                                    // the default toast is used when the server sends no message.
                                    if (requestAct == 1) {
                                        tempGame.setCollected(true);
                                        if (TextUtils.isEmpty(taskModel.getMessage())) {
                                            Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, taskModel.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        tempGame.setCollected(false);
                                        if (TextUtils.isEmpty(taskModel.getMessage())) {
                                            Toast.makeText(activity, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, taskModel.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                } else {
                                    Toast.makeText(activity, taskModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            // The arrow shows only with showRemove on and applyMode 3; its listener is attached
            // whenever showRemove is on.
            if (!showRemove) {
                holder.arrowView.setVisibility(View.GONE);
            } else {
                if (game.getApplyMode() == 3) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
                holder.arrowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showRemoveDialog(game);
                    }
                });
            }
        }
        // Everything below needs a game, so a null entry returns with only descView hidden.
        if (game == null) {
            return convertView;
        }
        // A non-empty state point shows the divider and sets tagView's text; otherwise only the
        // divider is hidden.
        if (!TextUtils.isEmpty(game.getStatePoint())) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.tagView.setText(game.getStatePoint());
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // Group-buy labels are hidden for bought games and in mode 1. Otherwise a positive
        // group-buy price shows moreView, and titleView shows the formatted order count only when
        // it is above zero, e.g. a count of 0 hides it.
        if (game.isBuy() || mode == 1) {
            holder.moreView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        } else {
            if (game.getGrouponApkPrice() > 0) {
                holder.moreView.setVisibility(View.VISIBLE);
                if (game.getStat() != null) {
                    int countNum = game.getStat().getGrouponCount();
                    if (countNum > 0) {
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText("已拼" + FormatUtils.formatInt(countNum) + "单");
                    } else {
                        holder.titleView.setVisibility(View.GONE);
                    }
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

            } else {
                holder.moreView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
            }
        }
        // With downloads on, the button is bound to the game, tracked again if setGames cleared
        // the list, then onSuccess is called. With downloads off, both group-buy labels are
        // hidden, overriding the branch above.
        if (showDownload) {
            holder.downloadButton.bind(game, null, null);
            if (!downloadButtons.contains(holder.downloadButton)) {
                downloadButtons.add(holder.downloadButton);
            }
            holder.downloadButton.onSuccess();
        } else {
            holder.downloadButton.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    /**
     * Builds a new dialog whose confirm text is a cancel label and whose single content row reuses
     * a layout: its title is set to a remove label and its other parts are hidden. Tapping that
     * row dismisses the dialog and calls deleteGame.
     */
    protected void showRemoveDialog(final EvreFenGameDetailModel game) {
        actionDialog = new PopupDialog(activity);
        actionDialog.setMessageVisible(true);
        actionDialog.setConfirmText("取消");
        actionDialog.setConfirmColor(Color.parseColor("#343434"));
        actionDialog.setMessage("操作");

        View actionView = LayoutInflater.from(activity).inflate(R.layout.dialog_game_download_not_support, null);
        TextView mTitle = actionView.findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextColor(Color.parseColor("#343434"));
        mTitle.setText("移除");
        ViewGroup mContainer = actionView.findViewById(R.id.dialog_detail_btn_container);
        mContainer.setVisibility(View.GONE);
        actionView.findViewById(R.id.dialog_details_message).setVisibility(View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                deleteGame(game);
            }
        });
        List<View> addContent = new ArrayList<View>();
        addContent.add(actionView);
        actionDialog.addContentViews(addContent);


        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    /**
     * Overridable row layout; getView inflates it, and initHolder expects its ids.
     */
    protected int getItemLayout() {
        return R.layout.item_with_download_default;
    }
}
