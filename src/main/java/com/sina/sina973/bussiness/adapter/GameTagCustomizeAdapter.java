/*
 * Shows game tags as toggle chips. A tap flips the tag's flag, its text view's selected state and
 * its shadow color, adds or removes the tag in selectedTags, and posts a TextValueHolder with
 * "choose_type_game_tag" on the default EventBus. selectedStates holds one flag per position of
 * the constructor data, and convert re-applies that flag on each bind. setSelectedTags marks the
 * tags whose ids match a given list.
 */
package com.sina.sina973.bussiness.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.returnmodel.GameTag;

import app.model.TextValueHolder;

import java.util.ArrayList;
import java.util.List;

public class GameTagCustomizeAdapter extends BaseQuickAdapter<GameTag, BaseViewHolder> {

    private List<Boolean> selectedStates = new ArrayList<>();
    private List<GameTag> selectedTags = new ArrayList<>();
    private List<GameTag> allTags = new ArrayList<>();

    public GameTagCustomizeAdapter(@Nullable List<GameTag> data) {
        super(R.layout.item_game_tag_customize_new, data);

        selectedStates.clear();
        selectedTags.clear();

        if (data == null) return;

        selectedStates.clear();
        for (int i = 0; i < data.size(); i++) {
            selectedStates.add(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameTag item) {
        if (item != null) {
            helper.setText(R.id.tv_tag_customize, item.getValue());
        }
        final ShadowLayout shadowLayout = helper.getView(R.id.shadow_item);
        final AppCompatTextView textView = helper.getView(R.id.tv_tag_customize);

        // Captured at bind time; the click lambda uses it to index selectedStates.
        final int position = helper.getAdapterPosition();
        textView.setOnClickListener(view -> {
            if (selectedStates.get(position)) {
                selectedStates.set(position, false);
                textView.setSelected(false);
                // The color change is posted to the layout's message queue. ShadowUnselectRunnable
                // sets white, and ShadowSelectRunnable sets the selected shadow color.
                shadowLayout.post(new ShadowUnselectRunnable(this, shadowLayout));
                selectedTags.remove(item);
            } else {
                selectedStates.set(position, true);
                textView.setSelected(true);
                shadowLayout.post(new ShadowSelectRunnable(this, shadowLayout));
                selectedTags.add(item);
            }

            TextValueHolder holder = new TextValueHolder();
            holder.setText("choose_type_game_tag");

            org.greenrobot.eventbus.EventBus.getDefault().post(holder);
        });

        // Restores both the selected state and the shadow color from the flag, so recycled chips
        // match their position. The colors are the same as those the two runnables set.
        if (selectedStates.get(position)) {
            textView.setSelected(true);
            shadowLayout.post(new Runnable() {
                public void run() {
                    shadowLayout.setShadowColor(Color.parseColor("#60FF6191"));
                }
            });
        } else {
            textView.setSelected(false);
            shadowLayout.post(new Runnable() {
                public void run() {
                    shadowLayout.setShadowColor(Color.parseColor("#FFFFFF"));
                }
            });
        }
    }

    public List<GameTag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Adds to selectedTags every data tag whose getId equals the id of a given tag, and sets that
     * tag's flag. A null or empty argument returns early. For example, data ids [1, 2, 3] and
     * given id [3] give selectedTags [tag 3] and set flag index 2 to true. No notify call is made
     * here.
     */
    public void setSelectedTags(List<GameTag> selectTags) {
        if (selectTags == null || selectTags.size() == 0) {
            return;
        }

        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        } else {
            selectedTags.clear();
        }

        allTags = getData();
        if (selectTags != null && selectTags.size() > 0) {
            for (int i = 0; i < allTags.size(); i++) {
                for (int j = 0; j < selectTags.size(); j++) {
                    if (allTags.get(i).getId().equals(selectTags.get(j).getId())) {
                        selectedStates.set(i, true);
                        selectedTags.add(allTags.get(i));
                        break;
                    }
                }
            }
        }
    }
}
