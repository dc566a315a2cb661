/*
 * Shows a growing run of a video's comments: allComments is the full source, visibleComments is
 * what the list displays, and showNextComment appends the next source entry while it restyles the
 * rows nearest the end. setComments resets both lists and shows up to the first six;
 * setAllComments swaps only the source and leaves the shown rows alone.
 */
package com.sina.sina973.bussiness.video;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends BaseQuickAdapter<EvaluateItemModel, BaseViewHolder> {
    private List<EvaluateItemModel> allComments = new ArrayList<>();
    private List<EvaluateItemModel> visibleComments = new ArrayList<>();

    public VideoCommentAdapter(@Nullable List<EvaluateItemModel> data) {
        super(R.layout.video_comment_item);
        // The adapter's data is visibleComments itself, so adding to that list and notifying
        // updates the rows without another setNewData.
        setNewData(visibleComments);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateItemModel item) {
        TextView comment = helper.getView(R.id.tv_comment);
        ViewGroup background = helper.getView(R.id.ll_bg);
        if (item == null || item.getAbstitle() == null) {
            comment.setText("");
        } else {
            comment.setText(item.getAbstitle());
        }
        int index = helper.getAdapterPosition();
        // Style depends on the distance from the end: the last row gets bg_1. With more than two
        // rows, the second-to-last row gets bg_3 and older rows get bg_2; with one or two rows,
        // the non-last row gets bg_3. With four rows, positions 0 and 1 get bg_2, position 2 gets
        // bg_3 and position 3 gets bg_1.
        if (index == getData().size() - 1) {
            comment.setTextColor(Color.parseColor("#ffffffff"));
            background.setBackground(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.video_comment_item_left_bg_1));
        } else if (getData().size() > 2) {
            if (index == getData().size() - 2) {
                comment.setTextColor(Color.parseColor("#6fffffff"));
                background.setBackground(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.video_comment_item_left_bg_3));
            } else {
                comment.setTextColor(Color.parseColor("#5fffffff"));
                background.setBackground(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.video_comment_item_left_bg_2));
            }
        } else {
            comment.setTextColor(Color.parseColor("#6fffffff"));
            background.setBackground(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.video_comment_item_left_bg_3));
        }
    }

    public void showNextComment() {
        if (visibleComments == null || allComments == null) {
            return;
        }
        int size = visibleComments.size();
        if (size < allComments.size()) {
            visibleComments.add(allComments.get(size));
            notifyItemInserted(size);
            if (visibleComments.size() > 2) {
                // Appending changes the earlier rows' distance from the end, so they are rebound.
                // With three rows before, the new row sits at position 3 and positions 1 to 3 are
                // refreshed.
                notifyItemRangeChanged(size - 2, 3);
            } else if (visibleComments.size() > 1) {
                notifyItemRangeChanged(size - 1, 2);
            } else {
                notifyItemRangeChanged(size, 1);
            }
            RecyclerView recyclerView = getRecyclerView();
            // scrollToPosition is called with the new index only when getScrollState() reports
            // SCROLL_STATE_IDLE, so a scroll in progress is left alone.
            if(recyclerView!=null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.scrollToPosition(size);
            }
        }
    }

    public void setComments(List<EvaluateItemModel> comments) {
        visibleComments.clear();
        allComments = comments;
        if (!CollectionUtils.isCollectionEmpty(comments)) {
            // Capped at six: with ten comments, the first six show and the rest come one at a time
            // through showNextComment.
            int size = comments.size() < 6 ? comments.size() : 6;
            visibleComments.addAll(allComments.subList(0, size));
        }
        setNewData(visibleComments);
        notifyDataSetChanged();
    }

    public void setAllComments(List<EvaluateItemModel> comments) {
        allComments = comments;
    }
}
