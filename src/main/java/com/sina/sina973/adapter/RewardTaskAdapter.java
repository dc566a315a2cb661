/*
 * Shows reward tasks as a flat grouped list: each game entity is a group row, followed by its task
 * rows, in the order flattenToList builds. A multi-type delegate uses classifyItem to map each row
 * to the group layout (type 1) or the task layout (type 2). convert binds task rows with
 * bindTaskChild and every other row with bindGameItem. A task row finds its group through the
 * parentId that flattenToList stamps on it, using getParentEntity and getChildIndex, which rescan
 * getData on each call. A game row blocks its buttons until one of its tasks has a nonzero status.
 */
package com.sina.sina973.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.InterceptView;
import com.sina.sina973.custom.view.recyclerview.GroupChildAdapter;
import com.sina.sina973.custom.view.shadowlayout.ShadowLayoutNew;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.ExperGameItemEntity;
import com.sina.sina973.returnmodel.RewardTaskChild;

import java.util.ArrayList;
import java.util.List;

public class RewardTaskAdapter extends GroupChildAdapter<BaseModel, BaseViewHolder> {
    public RewardTaskAdapter(@Nullable List data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override // com.chad.library.adapter.base.util.MultiTypeDelegate
            protected int getItemType(Object baseModel) {
                return RewardTaskAdapter.this.classifyItem((BaseModel) baseModel);
            }
        });
        // Registers type 1 to the group layout and type 2 to the task layout; classifyItem decides
        // which type each data item gets.
        getMultiTypeDelegate().registerItemType(1, R.layout.item_reward_task_group).registerItemType(2, R.layout.item_reward_task);
    }

    /**
     * Fills a task row with its title, the date part of the end time, the reward amount, the done
     * and remaining counts, and the task's 1-based place in its group. It registers both buttons
     * and the game name for child clicks. The button labels and the shadow then follow the task
     * status.
     */
    private void bindTaskChild(BaseViewHolder helper, Object item) {
        final RewardTaskChild child = (RewardTaskChild) item;
        // Any exception in the chained calls is printed and binding carries on below. Every call
        // after the failing one in the chain is skipped, including the click registrations. The
        // end time keeps only the text before its first space, so "d t" becomes "d". The done
        // count is total minus remaining, so 10 total and 3 remaining shows 7.
        try {
            helper.setText(R.id.title, child.getAbstitle()).setText(R.id.endTime, this.mContext.getString(R.string.game_expiration_date, TextUtils.isEmpty(child.getEndtime()) ? "" : child.getEndtime().split(" ")[0])).setText(R.id.money, this.mContext.getString(R.string.money_get_desc, String.valueOf(child.getAmount()))).setText(R.id.haveGetCount, this.mContext.getString(R.string.haveFinishTask, String.valueOf(child.getTotalCount() - child.getRemainCount()))).setText(R.id.canSnapNum, this.mContext.getString(R.string.remainTaskSnap, child.getRemainCount() + "")).setText(R.id.status, this.mContext.getString(R.string.rewardTaskIndex, Integer.valueOf(getChildIndex(child)))).addOnClickListener(R.id.get_experience).addOnClickListener(R.id.take_snapshot).addOnClickListener(R.id.experienceGameName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ShadowLayoutNew shadow = (ShadowLayoutNew) helper.getView(R.id.snapshot_img_shadow);
        TextView tvGetTask = (TextView) helper.getView(R.id.get_experience);
        tvGetTask.setClickable(true);
        TextView tvGetSnapshot = (TextView) helper.getView(R.id.take_snapshot);
        tvGetSnapshot.setClickable(true);
        List<View> needDisableV = new ArrayList<>();
        needDisableV.add(tvGetTask);
        needDisableV.add(tvGetSnapshot);
        // Status 0 gets a tinted shadow and the take-task label. Statuses 1 to 4 remove the shadow
        // by using a fully transparent colour and switch the button background. Statuses 3 and 4
        // also give the snapshot button a different label from statuses 0 to 2.
        int status = child.getStatus();
        if (status != 0) {
            if (status == 1) {
                shadow.setShadowColor(Color.parseColor("#00ffffff"));
                tvGetTask.setText(this.mContext.getString(R.string.once_again));
                tvGetTask.setBackgroundResource(R.drawable.i_want_to_group);
                tvGetSnapshot.setText("上传截图");
            } else if (status == 2) {
                shadow.setShadowColor(Color.parseColor("#00ffffff"));
                tvGetTask.setText(this.mContext.getString(R.string.again_once_again));
                tvGetTask.setBackgroundResource(R.drawable.i_want_to_group);
                tvGetSnapshot.setText("上传截图");
            } else if (status == 3) {
                shadow.setShadowColor(Color.parseColor("#00ffffff"));
                tvGetTask.setText(this.mContext.getString(R.string.snapshot_unpassed_once_again));
                tvGetTask.setBackgroundResource(R.drawable.i_want_to_group);
                tvGetSnapshot.setText("重新上传截图");
            } else if (status == 4) {
                shadow.setShadowColor(Color.parseColor("#00ffffff"));
                // Status 4 shows its label as a clickable span whose onClick does nothing. The
                // span only draws the text underlined in red, with no shadow.
                String clickableTxt = this.mContext.getString(R.string.experience_unlimited_applyForCash);
                SpannableString ss = new SpannableString(clickableTxt);
                // A string's indexOf of itself is always 0, so the span covers the whole text,
                // from 0 to length.
                final int start = clickableTxt.indexOf(clickableTxt);
                ss.setSpan(new ClickableSpan() {
                    @Override // android.text.style.ClickableSpan
                    public void onClick(View widget) {
                    }

                    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#CE5151"));
                        ds.clearShadowLayer();
                    }
                }, start, clickableTxt.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvGetTask.setText(ss);
                // A transparent highlight stops the span from flashing a background when it is
                // pressed.
                tvGetTask.setHighlightColor(Color.parseColor("#00000000"));
                tvGetTask.setBackgroundResource(R.drawable.i_want_to_group);
                tvGetSnapshot.setText("重新上传截图");
            }
        } else {
            shadow.setShadowColor(Color.parseColor("#4dff5541"));
            tvGetTask.setText(this.mContext.getString(R.string.i_want_to_group));
            tvGetTask.setBackgroundResource(R.drawable.again_once_again);
            tvGetSnapshot.setText("上传截图");
        }
        // The adapter position minus the header count gives the index into getData, which
        // isLastInGroup expects. The last task of a group gets the card's bottom shape, which
        // closes the group, and the other tasks get the middle shape.
        if (isLastInGroup(child, helper.getAdapterPosition() - getHeaderLayoutCount())) {
            helper.getView(R.id.bottom_line).setBackgroundResource(R.drawable.sh_shape_card_bottom);
        } else {
            helper.getView(R.id.bottom_line).setBackgroundResource(R.drawable.sh_shape_card_center);
        }
    }

    /**
     * Fills a game group row with its title and description, and registers the tutorial and
     * experience buttons for child clicks.
     */
    private void bindGameItem(BaseViewHolder helper, Object item) {
        ExperGameItemEntity one = (ExperGameItemEntity) item;
        try {
            helper.setText(R.id.title, one.getAbstitle()).setText(R.id.game_detail_context_22, one.getContent()).addOnClickListener(R.id.video_tutorial).addOnClickListener(R.id.gift_experience_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tutorial button shows only when a tutorial id exists.
        if (TextUtils.isEmpty(one.getTutorialId())) {
            helper.getView(R.id.video_tutorial).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.video_tutorial).setVisibility(View.VISIBLE);
        }
        // While interception is on, taps on the covered area show a toast asking the user to take
        // a task first. Interception is lifted once any child task of this game has a nonzero
        // status.
        InterceptView interceptView = (InterceptView) helper.getView(R.id.interceptView);
        interceptView.setOnInterceptClickListener(new InterceptView.OnInterceptClickListener() {
            @Override // com.sina.sina973.custom.view.InterceptView.OnInterceptClickListener
            public void onClick() {
                CenterToast centerToast = new CenterToast(RewardTaskAdapter.this.mContext);
                centerToast.setMessage("请先领取任务");
                centerToast.show();
            }
        });
        interceptView.setIntercepting(!hasStartedChildTasks(one));
        GameDownloadButton bt = (GameDownloadButton) helper.getView(R.id.gid_btn_gift_list);
        // A web URL takes precedence: it shows the experience button and hides the download card.
        // Without a URL, a game shows the download card, and the check badge shows only when the
        // game is not bought and its group price is above zero, so a price of 0 hides it. With
        // neither a URL nor a game, all three views are hidden.
        if (!TextUtils.isEmpty(one.getWebUrl())) {
            helper.getView(R.id.gift_experience_time).setVisibility(View.VISIBLE);
            helper.getView(R.id.download_card_container).setVisibility(View.GONE);
        } else if (one.getGame() != null) {
            helper.getView(R.id.gift_experience_time).setVisibility(View.GONE);
            helper.getView(R.id.download_card_container).setVisibility(View.VISIBLE);
            bt.bind(one.getGame(), null, null);
            bt.onSuccess();
            if (one.getGame().isBuy()) {
                helper.getView(R.id.recommend_check_s).setVisibility(View.GONE);
            } else if (one.getGame().getGrouponApkPrice() > 0) {
                helper.getView(R.id.recommend_check_s).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.recommend_check_s).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.gift_experience_time).setVisibility(View.GONE);
            helper.getView(R.id.download_card_container).setVisibility(View.GONE);
            helper.getView(R.id.recommend_check_s).setVisibility(View.GONE);
        }
    }

    /**
     * Type 2 binds a task row. Type 1, and any other type including the 0 that classifyItem gives
     * for unknown models, binds a game row.
     */
    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder helper, BaseModel item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType != 1) {
            if (itemViewType != 2) {
                bindGameItem(helper, item);
            } else {
                bindTaskChild(helper, item);
            }
        } else {
            bindGameItem(helper, item);
        }
    }

    /**
     * Refills itemList in place and returns it: the list is cleared, then each game is added
     * followed by its children. Each child is given the game's game object, and the game's id as
     * its parentId, which getParentEntity relies on later. A null itemList returns null, and null
     * games leave the list empty. For example, game A with tasks a1 and a2 and game B with none
     * gives [A, a1, a2, B].
     */
    public static List<BaseModel> flattenToList(List<ExperGameItemEntity> games, List<BaseModel> itemList) {
        if (itemList == null) {
            return itemList;
        }
        if (itemList != null) {
            itemList.clear();
        }
        if (games == null) {
            return itemList;
        }
        for (ExperGameItemEntity game : games) {
            itemList.add(game);
            if (game.getChildList() != null) {
                for (RewardTaskChild task : game.getChildList()) {
                    task.setGame(game.getGame());
                    task.setParentId(game.getAbsId());
                    itemList.add(task);
                }
            }
        }
        return itemList;
    }

    /**
     * Returns the task's 1-based position in its parent's child list, matched by identity rather
     * than equals, so the second child gives 2. It returns -1 when the task, the parent or the
     * child list is missing, or when the task is not in that list. The result feeds the status
     * text in bindTaskChild.
     */
    public int getChildIndex(RewardTaskChild task) {
        if (task == null) {
            return -1;
        }
        ExperGameItemEntity parentEntity = getParentEntity(task);
        if (parentEntity == null) {
            return -1;
        }
        List<RewardTaskChild> children = parentEntity.getChildList();
        if (children == null || children.size() == 0) {
            return -1;
        }
        for (int i = 0; i < children.size(); i++) {
            if (task == children.get(i)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Finds the group whose id equals the task's parentId, scanning the group rows currently in
     * getData. The first match wins, and null is returned when nothing matches or parentId is
     * empty.
     */
    public ExperGameItemEntity getParentEntity(RewardTaskChild task) {
        if (task == null) {
            return null;
        }
        List<ExperGameItemEntity> experGameItems = getExperGameItems();
        if (experGameItems == null || experGameItems.size() == 0) {
            return null;
        }
        String parentId = task.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        for (ExperGameItemEntity one : experGameItems) {
            if (parentId.equals(one.getAbsId())) {
                return one;
            }
        }
        return null;
    }

    /**
     * Returns 1 for a game group, 2 for a task, and 0 for null or anything else; these numbers
     * match the types registered in the constructor.
     */
    @Override // com.sina.sina973.custom.view.recyclerview.GroupChildAdapter
    public int classifyItem(BaseModel model) {
        if (model != null) {
            if (model instanceof ExperGameItemEntity) {
                return 1;
            }
            if (model instanceof RewardTaskChild) {
                return 2;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Collects the group rows from getData into a new list on every call, skipping task rows, and
     * returns null when the data is empty.
     */
    public List<ExperGameItemEntity> getExperGameItems() {
        List allItems = getData();
        if (allItems == null || allItems.size() == 0) {
            return null;
        }
        List<ExperGameItemEntity> parentItems = new ArrayList<>();
        for (Object rewardTaskItem : allItems) {
            if (rewardTaskItem instanceof ExperGameItemEntity) {
                parentItems.add((ExperGameItemEntity) rewardTaskItem);
            }
        }
        return parentItems;
    }

    /**
     * True when at least one child has a status other than 0; false for a null game or for a
     * missing or empty child list.
     */
    public boolean hasStartedChildTasks(ExperGameItemEntity gameItem) {
        if (gameItem == null) {
            return false;
        }
        if (gameItem.getChildList() == null || gameItem.getChildList().size() == 0) {
            return false;
        }
        for (RewardTaskChild child : gameItem.getChildList()) {
            if (child.getStatus() != 0) {
                return true;
            }
        }
        return false;
    }
}
