/*
 * Shows tags as a single-choice list. selectedPosition marks the highlighted row and starts at 0.
 * Tapping another row passes its tag to the attached fragment, moves the mark and rebinds every
 * row, so only one text view stays selected.
 */
package com.sina.sina973.bussiness.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.fragment.AllGameTagFragment;
import com.sina.sina973.returnmodel.GameTag;

import java.util.List;

public class GameTagListAdapter extends BaseQuickAdapter<GameTag, BaseViewHolder> {
    AllGameTagFragment fragment;

    /**
     * Adapter position of the highlighted row. setSelectedPosition changes it without a refresh,
     * so the caller must notify the adapter before the change shows.
     */
    int selectedPosition = 0;

    public GameTagListAdapter(@Nullable List<GameTag> data) {
        super(R.layout.item_game_tags, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameTag item) {
        helper.setText(R.id.tv_status, item.getValue());
        final TextView tv = (AppCompatTextView) helper.getView(R.id.tv_status);
        final int position = helper.getAdapterPosition();
        tv.setOnClickListener(view -> {
            // Tapping the row that is already selected does nothing, so the fragment is not sent
            // the same tag again.
            if (position != selectedPosition) {
                if (fragment != null) {
                    fragment.setCurrentTag(item);
                }
                selectedPosition = position;
                // A full refresh redraws both the old and the new row.
                notifyDataSetChanged();
            }
        });

        if (helper.getAdapterPosition() == selectedPosition) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
    }

    public void setFragment(AllGameTagFragment fragment) {
        this.fragment = fragment;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
