/*
 * Shows a user's tasks in a RecyclerView from a task-to-state map, splitting rows into a daily
 * group, a download-game row and a newbie group by view type, and wiring each row's action button
 * to the screen or setting that completes the task. A position means the n-th entry of the
 * LinkedHashMap, found by walking it, so map order is row order. Per-row expand flags live in a
 * parallel list that resetExpanded sizes to match the map. The download-game row nests a ListView
 * whose GameListAdapter shows each game's score, tags, price, download button and any bonus.
 */
package com.sina.sina973.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.sina973.R;
import com.sina.sina973.activity.EditMyInfoActivity;
import com.sina.sina973.activity.FollowWXSubscriptionAccountActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.TaskShareActivity;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.EntireSpaceListView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.fragment.BoardTopicListFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.SpecialTaskStateModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.returnmodel.TreasureBoxConf;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ReflectUtils;

import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    /**
     * Used as the context for inflating rows, loading drawables, building dialogs and starting
     * every task screen; the edit_base_info button also finishes it.
     */
    private Activity activity;

    /**
     * When true, the share_game button opens PromoteGameListActivity instead of the main screen's
     * find tab. It is read at click time, so changing it also affects rows that are already bound.
     */
    private boolean promoteMode = false;

    /**
     * Notified with true right after the usage-access settings screen is launched or the toast is
     * shown, not after the user actually grants access.
     */
    private OnPermissionResultListener permissionListener = null;

    /**
     * Replaces any earlier listener; both call sites check for null, so passing null turns the
     * callback off.
     */
    public void setPermissionListener(OnPermissionResultListener l){
        this.permissionListener = l;
    }

    /**
     * Called by the official_weibo_account button; while it is null that button does nothing.
     */
    private OnWeiboFollowListener weiboListener;

    /**
     * Insertion order defines row order: position n is the n-th entry, found by linear walks in
     * getItemViewType and onBindViewHolder. setTaskMap refills this same instance instead of
     * replacing it.
     */
    private Map<TaskModel, TaskStateModel> taskMap = new LinkedHashMap<>();

    /**
     * One flag per row, true when that row's extra area is expanded. It is indexed by adapter
     * position, so it needs at least getItemCount entries for every row to be toggleable.
     */
    private List<Boolean> expandedStates = new ArrayList<>();

    public TaskAdapter(Activity activity){
        this.activity = activity;
        // taskMap is still empty when this runs, so the loop adds nothing. Rows only get flags
        // once resetExpanded is called after setTaskMap, and until then onBindViewHolder shows
        // every row collapsed.
        for(int i = 0;i < getItemCount();++i){
            expandedStates.add(false);
        }
    }

    /**
     * Flips the stored flag and updates this holder directly, without notifying the adapter.
     * Expanded shows the extra area with the arrow_grey arrow, and collapsed hides it with
     * arrow_grey_right. The position must be a valid index into expandedStates.
     */
    private void toggleExpand(int position, TaskViewHolder holder){
        // With no flags yet, for example before resetExpanded has run, clicks are ignored and the
        // row stays collapsed.
        if(expandedStates == null || expandedStates.size() == 0){
            return;
        }
        if(expandedStates.get(position)){
            //expanded
            expandedStates.set(position, false);
            holder.expandArea.setVisibility(View.GONE);
            Drawable drawable= activity.getResources().getDrawable(
                    R.drawable.arrow_grey_right);
            // setCompoundDrawables draws the drawable using its own bounds, so the bounds are
            // first set to its minimum size. With empty bounds the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.rewardText.setCompoundDrawables(null, null, drawable, null);
        } else {
            //没展开，现在需要展开
            expandedStates.set(position, true);
            holder.expandArea.setVisibility(View.VISIBLE);
            Drawable drawable= activity.getResources().getDrawable(
                    R.drawable.arrow_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.rewardText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Discards all old flags and adds one false per current row, collapsing every row. Calling it
     * after setTaskMap makes the list size match the new map.
     */
    public void resetExpanded(){
        if(expandedStates == null){
            expandedStates = new ArrayList<>();
        }
        expandedStates.clear();
        for(int i = 0;i < getItemCount();++i){
            expandedStates.add(false);
        }
    }

    /**
     * Fills one row in order: find the map entry, apply the stored expand state, choose dividers
     * from this row's and the previous row's view types, set the group header, then fill name,
     * description, reward and action button. Header and dividers are set before the entry check,
     * so they are applied even when no entry exists for the position.
     */
    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {

        Map.Entry<TaskModel, TaskStateModel> entry = null;

        //Get model
        int iCur = 0;
        // Walks the entries in insertion order up to the position-th one, so each bind costs time
        // proportional to the position. When the position is past the map size, entry stays null.
        Iterator it = taskMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<TaskModel, TaskStateModel> item = (Map.Entry<TaskModel, TaskStateModel>) it.next();
            if(iCur == position){
                entry = item;
                break;
            }
            iCur++;
        }

        //Set collapsed or expanded
        if(expandedStates == null || position > expandedStates.size() - 1){
            // A position without a stored flag is shown collapsed instead of being read from the
            // list.
            holder.expandArea.setVisibility(View.GONE);
            Drawable drawable= activity.getResources().getDrawable(
                    R.drawable.arrow_grey_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.rewardText.setCompoundDrawables(null, null, drawable, null);
        } else if(expandedStates.get(position)){
            holder.expandArea.setVisibility(View.VISIBLE);
            Drawable drawable= activity.getResources().getDrawable(
                    R.drawable.arrow_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.rewardText.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.expandArea.setVisibility(View.GONE);
            Drawable drawable= activity.getResources().getDrawable(
                    R.drawable.arrow_grey_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.rewardText.setCompoundDrawables(null, null, drawable, null);
        }

        // Dividers show on the first row and wherever the group changes between newbie type 2 and
        // daily types 0 or 1. For example, types [2, 2, 0, 1] show dividers at positions 0 and 2
        // only, because type 1 after type 0 is the same group. The previous row is consulted only
        // for positions above 0.
        if(position == 0){
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else if((getItemViewType(position) == 0 || getItemViewType(position) == 1) &&
                getItemViewType(position-1) == 2){
            //添加到组的上方
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else if(getItemViewType(position) == 2 && (getItemViewType(position-1) == 0 ||
                getItemViewType(position-1) == 1) ){
            //新手组的上方
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }

        //设置组信息
        int viewType = getItemViewType(position);
        // Types 0 and 1 both belong to the daily group. Only type 0 shows the notice and hint,
        // since type 1 uses its own layout.
        if(viewType == 0 || viewType == 1) {
            holder.groupTitle.setText("日常任务");
            if(viewType == 0) {
                holder.noticeText.setVisibility(View.VISIBLE);
                holder.hintText.setVisibility(View.VISIBLE);
                String noticeString = "未获得猫币说明";
                SpannableString spannableString = new SpannableString(noticeString);
                // The span covers offsets 0 to 7, which is the whole seven-character notice, so
                // the entire text acts as one link.
                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                // Opens the topic list for the forum id held in the
                                                // current configuration; when the configuration or
                                                // that id is missing, the tap does nothing.
                                                if (ConfigurationManager.getInstance().getCurrentConfig() != null
                                                        && ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId() != null) {
                                                    String forumId = ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId();
                                                    BoardTopicListFragment.launch(activity, forumId);
                                                }
                                            }

                                            // Gives the link a grey, underlined look and removes
                                            // any shadow.
                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                super.updateDrawState(ds);
                                                ds.setUnderlineText(true);
                                                ds.setColor(Color.parseColor("#bcbcbc"));
                                                ds.clearShadowLayer();
                                            }
                                        }, 0, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.noticeText.setText(spannableString);
                // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link
                // would be drawn but would not respond.
                holder.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
                // A fully transparent highlight hides the colour that would otherwise flash while
                // the link is pressed.
                holder.noticeText.setHighlightColor(Color.parseColor("#00000000"));
            }
        }
        // Types 0 and 2 share the tasks_list_item layout, so a holder recycled from a type 0 row
        // must hide the notice and hint that were shown there.
        if(viewType == 2){
            holder.noticeText.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
            holder.groupTitle.setText("新手任务");
        }

        // Past the end of the map only the header and dividers have been set; the rest of the row
        // keeps whatever a recycled holder last showed.
        if(entry == null){
            return;
        }

        //Set All information
        TaskModel key = entry.getKey();
        TaskStateModel value = entry.getValue();

        // Only the download-game row fills its nested list, taking special tasks from the task's
        // objList and games from objGameDetailList. Setting the adapter again on each bind makes
        // the list reread the data, because updateGames itself does not notify.
        if(viewType == 1){
            holder.subTaskList.setAdapter(holder.gameAdapter);
            holder.gameAdapter.setSpecialTasks(key.getObjList());
            holder.gameAdapter.updateGames(key.getObjGameDetailList());
        } else {
            // Every other row empties its holder's game list.
            holder.gameAdapter.updateGames(null);
        }

        if (key.getName() != null) {
            // Appends executed count over total; for example, an excuse count of 1 and a total of
            // 3 gives the suffix (1/3).
            String execuCount = "(" + value.getExcuseCount() + "/" + key.getTotal() + ")";
            holder.taskNameText.setText(key.getName() + execuCount);
        } else {
            holder.taskNameText.setText("");
        }
        // Newbie tasks, download_game and edit_base_info count sub-tasks instead, overriding the
        // text set above. The numerator is the finished entries in the state's objList and the
        // denominator is the size of the task's objList: 2 finished out of 3 gives (2/3). A state
        // with no sub-task list shows (0/0).
        if(viewType == 2 || "download_game".equals(key.getKey()) || "edit_base_info".equals(key.getKey())){
            if(value.getObjList() != null && value.getObjList().size() > 0){
                int count = 0;
                for(SpecialTaskStateModel model : value.getObjList()){
                    if(model != null){
                        if(model.isFinish()){
                            count++;
                        }
                    }
                }
                holder.taskNameText.setText((TextUtils.isEmpty(key.getName()) ? "" : key.getName())
                        + "(" + count + "/" + key.getObjList().size() + ")");
            } else {
                holder.taskNameText.setText((TextUtils.isEmpty(key.getName()) ? "" : key.getName())
                        + "(" + 0 + "/" + 0 + ")");
            }
        }
        // A null or empty description clears the text, so a recycled row does not keep an old
        // description.
        holder.descText.setText(!TextUtils.isEmpty(key.getDesc()) ? key.getDesc() : "");

        // Visibility follows isTiro first. The else branch below then hides the text when
        // ReflectUtils.chainBroken returns true for that getter chain, overriding the tiro case.
        // The text is set only when it returns false.
        holder.firstDescText.setVisibility(value.isTiro() ? View.VISIBLE : View.GONE);
        if(!ReflectUtils.chainBroken(key, "getFirstConf().getFirst_desc()")){
            holder.firstDescText.setText(key.getFirstConf().getFirst_desc());
        } else {
            holder.firstDescText.setVisibility(View.GONE);
        }
        // Ordinary daily tasks total their reward from the task's own config, while the sub-task
        // kinds in the else branch sum their per-sub-task amounts.
        if(viewType != 2 && !"download_game".equals(key.getKey()) && !"edit_base_info".equals(key.getKey())) {
            if("dig_treasure_box".equals(key.getKey())){
                // The treasure-box reward is base plus extra amount, summed over all box configs.
                // For example, boxes (10, 5) and (20, 0) give +35M币, and no configs give +0M币.
                long amount = 0;
                if(key.getTreasureBoxConf() != null && key.getTreasureBoxConf().size() > 0){
                    for(TreasureBoxConf item : key.getTreasureBoxConf()){
                        if(item != null) {
                            amount += item.getAmount() + item.getExraAmount();
                        }
                    }
                }
                holder.rewardText.setText("+" + amount + "M币");
            } else {
                long amount;
                // The reward is the per-completion amount times the total count, plus the
                // first-completion bonus when the state is tiro and a first config exists.
                // Example: amount 5, total 3 and bonus 10 give +25M币, or +15M币 without the bonus.
                if (value.isTiro() && key.getFirstConf() != null) {
                    //首次完成
                    amount = key.getAmount() * key.getTotal() + key.getFirstConf().getFirst_amount();
                } else {
                    amount = key.getAmount() * key.getTotal();
                }
                holder.rewardText.setText("+" + amount + "M币");
            }
        } else {
            long amount = 0;

            // Sums the amounts of the task's sub-tasks only when the state's sub-task list is
            // non-empty, and otherwise shows +0M币. The loop iterates key.getObjList, so that list
            // must be non-null whenever the state's list has entries.
            if(value.getObjList() != null && value.getObjList().size() > 0){
                for(SpecialTaskModel item : key.getObjList()){
                    if(item != null){
                        amount += item.getAmount();
                    }
                }
            }
            holder.rewardText.setText("+" + amount + "M币");
        }

        // Made visible first because download_game and unknown keys hide the button, and a
        // recycled holder would otherwise keep it hidden.
        holder.actionButton.setVisibility(View.VISIBLE);
        // A switch on a String throws NullPointerException when the task key is null, so every
        // task needs a key. Most cases open MainActivity with FLAG_ACTIVITY_CLEAR_TOP and a task
        // extra naming the tab to show: main, find or topic.
        switch (key.getKey()){
            case "active_in_app":
                holder.actionButton.setText("去首页看看");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "main");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "android_play_game":
                holder.actionButton.setText("去玩游戏");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without usage-stats permission, a dialog explains the need and offers
                        // the settings screen. With permission, AppUtils.setRecordGameTime(true)
                        // is called and My Games opens.
                        if (!AppUtils.hasUsageStatsPermission()) {
                            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                            builder.setTitle("允许访问游戏时长记录");
                            builder.setMessage("开启后，猫爪将更精准地为你推荐符合兴趣的游戏，你需要前往系统设置中开启");
                            builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Usage-access settings are opened only from API 21; on older
                                    // versions the positive button just dismisses the dialog. When
                                    // no activity resolves the intent, a toast asks the user to go
                                    // to settings instead.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                        if (i.resolveActivity(activity.getPackageManager()) != null) {
                                            activity.startActivity(i);
                                        } else {
                                            Toast.makeText(activity, "请前往设置，允许猫爪访问使用情况统计", Toast.LENGTH_LONG).show();
                                        }
                                        // Reports true as soon as the settings screen is launched,
                                        // before the user has decided anything.
                                        if(permissionListener != null){
                                            permissionListener.onPermissionResult(true);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logs a cancel event tagged with the task-list location, then
                                    // closes the dialog.
                                    Map<String, String> attr = new HashMap<>();
                                    attr.put("location", "任务列表");
                                    AnalyticsFacade.onEventDisabled(activity, EventKeys.installRunPermissionCancelKey, EventKeys.installRunPermissionCancelKey, attr);
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(true);
                            builder.create().show();
                            // Logs that the permission dialog was shown, immediately after showing
                            // it, with the same location tag.
                            Map<String, String> attr = new HashMap<>();
                            attr.put("location", "任务列表");
                            AnalyticsFacade.onEventDisabled(activity, EventKeys.installRunPermissionShowKey, EventKeys.installRunPermissionShowKey, attr);
                        } else {
                            AppUtils.setRecordGameTime(true);
                            Intent intent = new Intent(activity, MyGameActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                break;
            case "comment_album":
                holder.actionButton.setText("去评价");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the task key with UsrTaskManager before jumping to the main
                        // screen's tab.
                        UsrTaskManager.getInstance().setPendingKey("comment_album");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "main");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "comment_game":
                holder.actionButton.setText("浏览游戏");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrTaskManager.getInstance().setPendingKey("comment_game");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "find");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "post_topic":
                holder.actionButton.setText("去发帖");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrTaskManager.getInstance().setPendingKey("post_topic");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "topic");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "reply_game_comment":
                holder.actionButton.setText("浏览游戏");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other browsing cases, this one records no pending key before
                        // navigating.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "find");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "test_play_game":
                holder.actionButton.setText("试玩游戏");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case "declare_game_comment":
                holder.actionButton.setText("去点赞");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrTaskManager.getInstance().setPendingKey("declare_game_comment");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "find");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "declare_topic":
                holder.actionButton.setText("去点赞");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrTaskManager.getInstance().setPendingKey("declare_topic");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "topic");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "share_income_of_task":
                holder.actionButton.setText("晒收益");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, TaskShareActivity.class));
                    }
                });
                break;
            case "review_topic":
                holder.actionButton.setText("去回帖");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsrTaskManager.getInstance().setPendingKey("review_topic");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("task", "topic");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            case "dig_treasure_box":
                holder.actionButton.setText("开宝箱");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, LaxingActivity.class));
                    }
                });
                break;
            case "edit_base_info":
                holder.actionButton.setText("去修改");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, EditMyInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        // The current activity is finished after the editor starts, so it is not
                        // left underneath.
                        activity.finish();
                    }
                });
                break;
            case "usage_stats_permission":
                holder.actionButton.setText("去开启");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same settings flow as android_play_game but without a dialog.
                        // When access is already granted, it enables game-time recording and, if
                        // the task is still available for the agree action, reports it with an
                        // addition object whose action is agree and a null callback.
                        if(!AppUtils.hasUsageStatsPermission()) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                if (i.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(i);
                                } else {
                                    Toast.makeText(activity, "请前往设置，允许猫爪访问使用情况统计", Toast.LENGTH_LONG).show();
                                }
                                if(permissionListener != null){
                                    permissionListener.onPermissionResult(true);
                                }
                            }
                        } else {
                            AppUtils.setRecordGameTime(true);
                            if(UsrTaskManager.getInstance().isTaskAvailable("usage_stats_permission", "agree")){
                                UsrTaskAdditionObj usrTaskAdditionObj = new UsrTaskAdditionObj();
                                usrTaskAdditionObj.setAction("agree");
                                UsrTaskManager.getInstance().doTaskWithAddition("usage_stats_permission", usrTaskAdditionObj, null);
                            }
                        }
                    }
                });
                break;
            case "download_game":
                // This row's work happens in the nested game list, so the list is shown and the
                // button is hidden.
                holder.subTaskList.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                break;
            case "share_game":
                holder.actionButton.setText("去分享");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // promoteMode is read here at click time, not at bind time.
                        if(promoteMode){
                            Intent intent = new Intent(activity, PromoteGameListActivity.class);
                            activity.startActivity(intent);
                        } else {
                            UsrTaskManager.getInstance().setPendingKey("share_game");
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("task", "find");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                });
                break;
            case "official_wechat_subscription_account":
                holder.actionButton.setText("去关注");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, FollowWXSubscriptionAccountActivity.class));
                    }
                });
                break;
            case "official_weibo_account":
                holder.actionButton.setText("去关注");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delegates to the listener set through setWeiboListener; without one, the
                        // click is ignored.
                        if(weiboListener != null){
                            weiboListener.onWeiboFollow();
                        }
                    }
                });
                break;
            default:
                // Keys not listed above get no action button.
                holder.actionButton.setVisibility(View.GONE);
                break;
        }
        // The listener captures this bind's position; toggleExpand then updates the flag at that
        // index and changes this holder directly.
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(position, holder);
            }
        });
    }

    /**
     * The row count equals the map size. getItemViewType, onBindViewHolder, the constructor and
     * resetExpanded all rely on this count.
     */
    @Override
    public int getItemCount() {
        if(taskMap == null){
            return 0;
        }
        return taskMap.size();
    }

    public void setWeiboListener(OnWeiboFollowListener l){
        weiboListener = l;
    }

    /**
     * Maps a position to one of three types: 1 for the download_game task, 2 for a newbie (tiro)
     * task and 0 for any other daily task. download_game takes precedence over the tiro flag. An
     * empty map falls back to the RecyclerView default, and any other position must lie within the
     * map because the tiro check reads the task that was found.
     */
    @Override
    public int getItemViewType(int position) {
        if(taskMap == null || taskMap.size() == 0){
            return super.getItemViewType(position);
        }
        TaskModel key = null;
        int iCur = 0;
        // This is the same insertion-order walk as in onBindViewHolder, so both methods resolve a
        // position to the same entry.
        Iterator iterator = this.taskMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<TaskModel, TaskStateModel> item = (Map.Entry)iterator.next();
            if(iCur == position){
                key = item.getKey();
                break;
            }
            iCur++;
        }
        if(key != null && "download_game".equals(key.getKey())){
            return 1;
        } else {
            if (key.isTiroTask()) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * Any view type other than 0 or 2 gets the game layout. Rows are inflated against the parent
     * without attaching, so the parent's layout params apply.
     */
    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        //Daily and newbie tasks share one layout, the download-game task uses its own
        if(viewType == 0 || viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.tasks_list_item, parent, false);
            return new TaskViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.tasks_list_item_game, parent, false);
            return new TaskViewHolder(view);
        }
    }

    /**
     * Copies the entries into the existing LinkedHashMap, keeping the argument's iteration order
     * as row order. It neither notifies the RecyclerView nor resizes expandedStates, so
     * resetExpanded and a notify call are needed afterwards for rows and flags to match the new
     * data.
     */
    public void setTaskMap(@NonNull Map<TaskModel, TaskStateModel> taskMap) {
        this.taskMap.clear();
        this.taskMap.putAll(taskMap);
    }

    /**
     * Implemented by the host to carry out following the official Weibo account.
     */
    public interface OnWeiboFollowListener {
        void onWeiboFollow();
    }

    /**
     * Caches a row's views. One holder class serves both layouts, and findViewById returns null
     * for any id missing from the inflated layout.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder{

        public View topDivider;
        //分组排列分界线
        public View headerDivider;
        //底部
        public View bottomDivider;
        //展开的
        public ViewGroup expandArea;
        //组表头
        public TextView groupTitle;
        //提示与猫币说明
        public TextView noticeText, hintText;
        //下载游戏列表，仅下载游戏任务显示
        public EntireSpaceListView subTaskList;
        //今日/共计、单个游戏下载进度
        public TextView taskNameText;
        //右侧猫币
        public TextView rewardText;
        //任务描述
        public TextView descText;
        //首次完成奖励说明
        public TextView firstDescText;
        //去做、分享、点赞等等
        public TextView actionButton;
        //上下展开的按钮
        public ViewGroup expandButton;

        /**
         * Each holder owns its own game adapter, which is attached to subTaskList only when the
         * holder is bound as the download-game row.
         */
        public GameListAdapter gameAdapter;

        TaskViewHolder(View itemView) {
            super(itemView);
            this.headerDivider = itemView.findViewById(R.id.taskSeparator);
            this.topDivider = itemView.findViewById(R.id.topSeparator);
            this.bottomDivider = itemView.findViewById(R.id.bottomSeparator);
            this.expandArea = (ViewGroup) itemView.findViewById(R.id.extraInformationLayout);
            this.rewardText = (TextView) itemView.findViewById(R.id.rightTypeText);
            this.groupTitle = (TextView) itemView.findViewById(R.id.headerText);
            this.noticeText = (TextView) itemView.findViewById(R.id.rightText);
            this.hintText = (TextView) itemView.findViewById(R.id.buttomText);
            this.subTaskList = (EntireSpaceListView) itemView.findViewById(R.id.detailListView);
            this.taskNameText = (TextView) itemView.findViewById(R.id.taskText);
            this.descText = (TextView) itemView.findViewById(R.id.mainTaskDescription);
            this.firstDescText = (TextView) itemView.findViewById(R.id.firstDescText);
            this.actionButton = (TextView) itemView.findViewById(R.id.actionButton);
            this.expandButton = (ViewGroup) itemView.findViewById(R.id.expandLayout);
            gameAdapter = new GameListAdapter();
        }
    }
    /**
     * Feeds the nested game list of the download-game row. gameDetails drives its rows, and
     * specialTasks supplies per-game bonus amounts matched by game id.
     */
    class GameListAdapter extends BaseAdapter {

        List<EvreFenGameDetailModel> gameDetails = new ArrayList<>();
        List<SpecialTaskModel> specialTasks = new ArrayList<>();

        /**
         * Copies the given games into the existing list, and null empties it. It does not call
         * notifyDataSetChanged, so the list refreshes when the adapter is set again, as
         * onBindViewHolder does.
         */
        public void updateGames(List<EvreFenGameDetailModel> models){
            gameDetails.clear();
            if(models != null){
                gameDetails.addAll(models);
            }
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later changes to that list
         * affect the reward matching in getView.
         */
        public void setSpecialTasks(List<SpecialTaskModel> models){
            specialTasks = models;
        }


        /**
         * The row count is the number of games, and 0 when the list is empty.
         */
        @Override
        public int getCount() {
            if (gameDetails != null && gameDetails.size() > 0) {
                return gameDetails.size();

            }
            return 0;
        }

        /**
         * Items are not exposed through getItem; getView and the click handler read gameDetails
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a GameViewHolder tag. It then fills the cover, title, promote
         * icon, score, tags, price, download button, buy mask, click target and bonus label for
         * the game at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GameViewHolder holder;
            if (convertView == null) {
                holder = new GameViewHolder();
                // Inflated with a null parent, so the layout root's own layout params are ignored
                // and the ListView supplies its defaults.
                convertView = LayoutInflater.from(activity).inflate(R.layout.ex_game_list_item,
                        null, false);
                holder.coverImage = (ColorSimpleDraweeView) convertView.findViewById(R.id.imageView1);
                holder.titleText = (TextView) convertView.findViewById(R.id.text1);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                holder.priceText = (TextView) convertView.findViewById(R.id.fifthListTypeItem);
                holder.tagLayout = (SingelLineLayout) convertView.findViewById(R.id.autolayout_fourthListItem);
                holder.scoreText = (TextView) convertView.findViewById(R.id.rightTypeText);
                holder.promoteIcon = (ImageView) convertView.findViewById(R.id.supportLayout);
                holder.platformLabel = (TextView) convertView.findViewById(R.id.secondListTypeItem);
                holder.statusText = (TextView) convertView.findViewById(R.id.text3);
                holder.promoteImage = (ImageView) convertView.findViewById(R.id.promotImage);
                holder.downloadButton = (GameDownloadButton) convertView.findViewById(R.id.gameDownResultButton);
                holder.buyMask = convertView.findViewById(R.id.buyMask);
                holder.specialRewardText = (TextView) convertView.findViewById(R.id.specialRewardText);
                // The download speed is reset to 0 only when the row view is first created, not on
                // each reuse.
                holder.downloadButton.setSpeedValue(0f);
                convertView.setTag(holder);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }
            EvreFenGameDetailModel game = gameDetails.get(position);
            // For a null game the view is returned as it is, without being filled.
            if(game == null){
                return convertView;
            }
            if(!TextUtils.isEmpty(game.getAbsImage())) {
                holder.coverImage.setImageURI(Uri.parse(game.getAbsImage()));
            }
            holder.titleText.setText(game.getAbstitle());
            // Promote values 1, 2 and 3 show the promote icon; any other value hides it.
            if (game.getPromot() == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
                holder.promoteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.promoteIcon.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(game.getAbsImage())) {
                holder.coverImage.setImageURI(Uri.parse(game.getAbsImage()));
            }
            holder.titleText.setText(game.getAbstitle());
            holder.ratingBar.setVisibility(View.VISIBLE);
            // The score is trimmed through MiscUtils.trimToTwoDecimals and treated as a 10-point
            // value, and the 5-star bar gets half of it, so 8.6 gives 4.3 stars. A zero or
            // negative score falls back to primScore. A value that fails to parse hides the bar
            // and shows a fixed fallback text instead.
            if (game.getStat() != null && game.getStat().getScore() != null) {
                try {
                    float score = Float.parseFloat(MiscUtils.trimToTwoDecimals(game.getStat().getScore()));
                    if (score > 0) {
                        holder.ratingBar.setRating(score / 10 * 5);
                        holder.scoreText.setText(score + "");
                    } else {
                        // When primScore is missing or not positive, the bar and score text are
                        // left unchanged here.
                        if (game.getStat().getPrimScore() != null) {

                            String prim = game.getStat().getPrimScore();
                            try {
                                float pscore = Float.parseFloat(MiscUtils.trimToTwoDecimals(prim));
                                if (pscore > 0) {
                                    holder.ratingBar.setRating(pscore / 10 * 5);
                                    holder.scoreText.setText(pscore + "");
                                }
                            } catch (Exception e) {
                                holder.ratingBar.setVisibility(View.GONE);
                                holder.scoreText.setText("\u8bc4\u5206\u8fc7\u5c11");
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.scoreText.setText("\u8bc4\u5206\u8fc7\u5c11");
                    e.printStackTrace();
                }
            }
            //tags
            {
                // Tags are cleared first because the row view is reused for other games.
                holder.tagLayout.removeAllViews();
                // Platform 1 adds an Android-only tag and platform 2 an iOS-only tag before the
                // game's own tags; other values add none. Padding is in pixels and text size 11 is
                // in sp.
                if (game.getPlatform() == 1) {
                    TextView textView = new TextView(activity);
                    textView.setText("仅Android");
                    textView.setPadding(16, 6, 16, 6);
                    textView.setTextColor(Color.parseColor("#919191"));
                    textView.setTextSize(11);
                    textView.setBackgroundResource(R.drawable.corner_tag_gray_bg);
                    holder.tagLayout.addView(textView);

                } else if (game.getPlatform() == 2) {
                    TextView textView = new TextView(activity);
                    textView.setText("仅iOS");
                    textView.setPadding(16, 6, 16, 6);
                    textView.setTextColor(Color.parseColor("#919191"));
                    textView.setTextSize(11);
                    textView.setBackgroundResource(R.drawable.corner_tag_gray_bg);
                    holder.tagLayout.addView(textView);
                }
                if (game.getTags() != null) {
                    for (int i = 0; i < game.getTags().size(); i++) {
                        TextView textView = new TextView(activity);
                        textView.setText(game.getTags().get(i).getValue());
                        textView.setPadding(16, 6, 16, 6);
                        textView.setTextSize(11);
                        textView.setTextColor(Color.parseColor("#919191"));
                        textView.setBackgroundResource(R.drawable.corner_tag_gray_bg);
                        holder.tagLayout.addView(textView);
                        // The cast assumes SingelLineLayout gives its added children
                        // RelativeLayout.LayoutParams. The 10-pixel left margin spaces the game's
                        // own tags apart, while the platform tag gets none.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        layoutParams.leftMargin = 10;
                        textView.setLayoutParams(layoutParams);
                    }
                }
            }

            // A null or empty price clears the text, so a reused row does not show another game's
            // price.
            if (!TextUtils.isEmpty(game.getPrice())) {
                holder.priceText.setText(game.getPrice());
            } else {
                holder.priceText.setText("");
            }
            // Binds the download button to this game with the other two arguments null, then calls
            // its onSuccess.
            holder.downloadButton.bind(game, null, null);
            holder.downloadButton.onSuccess();
            // The buy mask shows only for an unbought game whose group-buy APK price is above 0.
            // Bought games and games without such a price keep the mask invisible, but it still
            // takes up layout space.
            if(game.isBuy()){
                //已购买，隐藏按钮
                holder.buyMask.setVisibility(View.INVISIBLE);
            } else if(game.getGrouponApkPrice() > 0) {
                holder.buyMask.setVisibility(View.VISIBLE);
            } else {
                //无价格，普通游戏，隐藏按钮
                holder.buyMask.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads gameDetails at click time using the position captured at bind time, so
                    // it opens the game that currently sits at that index.
                    GameDetailFragment.launchDetail(activity, gameDetails.get(position).getAbsId());
                }
            });
            // A bonus label appears only when a special task's game id equals this game's id,
            // showing the first match's amount; for example, an amount of 20 gives +20M币.
            if(CollectionUtils.isCollectionEmpty(specialTasks)){
                holder.specialRewardText.setVisibility(View.GONE);
            } else {
                boolean hasMatched = false;
                for(SpecialTaskModel model : specialTasks){
                    if(model == null){
                        continue;
                    }
                    if(model.getGame() == null){
                        continue;
                    }
                    // equals is called on the special task's game id, so that id must be non-null
                    // whenever the task has a game.
                    if(model.getGame().getAbsId().equals(game.getAbsId())){
                        holder.specialRewardText.setVisibility(View.VISIBLE);
                        holder.specialRewardText.setText("+" + model.getAmount() + "M币");
                        hasMatched = true;
                        break;
                    }
                }
                // a recycled row must not keep the reward label of an earlier game
                if(!hasMatched){
                    holder.specialRewardText.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the child views of one game row and is stored as that row view's tag.
         */
        class GameViewHolder {


            //游戏图标
            ColorSimpleDraweeView coverImage;
            //游戏名称
            TextView titleText;
            //评论星级
            RatingBar ratingBar;
            //标签栏
            SingelLineLayout tagLayout;
            //评分
            TextView scoreText;
            ImageView promoteIcon;
            //游戏平台
            TextView platformLabel;
            TextView statusText;
            //下载按钮
            GameDownloadButton downloadButton;
            //价格
            TextView priceText;
            ImageView promoteImage;
            //购买遮罩
            View buyMask;

            /**
             * Shows the bonus from a special task matching this game, and is hidden when nothing
             * matches.
             */
            TextView specialRewardText;
        }
    }
    /**
     * Implemented by the host to learn that the usage-access settings flow was started. Both call
     * sites here pass true.
     */
    public interface OnPermissionResultListener {
        void onPermissionResult(boolean hasPermission);
    }

    /**
     * Affects only the share_game button, and takes effect on its next click because the flag is
     * read at click time.
     */
    public void setPromoteMode(boolean promoteMode) {
        this.promoteMode = promoteMode;
    }
}
