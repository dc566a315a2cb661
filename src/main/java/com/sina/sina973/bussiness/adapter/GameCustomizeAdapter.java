/*
 * Shows games as tiles with logo and title. Tapping the logo selects a game and shows its mask,
 * and tapping the mask deselects it. selectedStates holds one flag per position and selectedItems
 * holds the chosen models. Each change posts a TextValueHolder with text "choose_type_game" on the
 * default EventBus, so listeners can read getSelectedItems again. setSelectedItems rebuilds the
 * selection by matching ids against the current data.
 */
package com.sina.sina973.bussiness.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import app.model.TextValueHolder;

import java.util.ArrayList;
import java.util.List;

public class GameCustomizeAdapter extends BaseQuickAdapter<EvreFenGameDetailModel, BaseViewHolder> {
    /**
     * Holds one flag per position of the data given to the constructor. convert reads it by
     * position to restore each tile's mask.
     */
    private List<Boolean> selectedStates = new ArrayList<>();
    /**
     * Models the user picked, in the order they were picked. getSelectedItems returns this list
     * itself.
     */
    private List<EvreFenGameDetailModel> selectedItems = new ArrayList<>();
    private List<EvreFenGameDetailModel> allItems = new ArrayList<>();

    public GameCustomizeAdapter(@Nullable List<EvreFenGameDetailModel> data) {
        super(R.layout.item_game_customize, data);

        selectedStates.clear();
        selectedItems.clear();

        // With null data no flags are created.
        if (data == null) return;
        for (int i = 0; i < data.size(); i++) {
            selectedStates.add(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final EvreFenGameDetailModel item) {
        final ColorSimpleDraweeView logoIv = helper.getView(R.id.meetam_iv);
        // Resets the icon before any image request, so a recycled tile does not show the previous
        // item's logo while loading.
        FrescoImgUtil.setDefaultIcon(logoIv);

        if (item != null && item.getAbstitle() != null) {
            helper.setText(R.id.tv_title, item.getAbstitle());
        }
        final View selectView = helper.getView(R.id.select_mask);
        // Captured at bind time; both click listeners use it to index selectedStates.
        final int position = helper.getPosition();

        if (item != null && !TextUtils.isEmpty(item.getAbsImage())) {
            logoIv.loadImageWithPlaceholder(item.getAbsImage(), logoIv, false);
        } else {
            FrescoImgUtil.setDefaultIcon(logoIv);
        }
        logoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStates.set(position, true);
                selectView.setVisibility(View.VISIBLE);

                TextValueHolder holder = new TextValueHolder();
                holder.setText("choose_type_game");
                selectedItems.add(item);

                // The event carries no item. Receivers learn only that the selection changed.
                org.greenrobot.eventbus.EventBus.getDefault().post(holder);
            }
        });
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStates.set(position, false);
                selectView.setVisibility(View.GONE);

                TextValueHolder holder = new TextValueHolder();
                holder.setText("choose_type_game");
                selectedItems.remove(item);

                org.greenrobot.eventbus.EventBus.getDefault().post(holder);
            }
        });

        // The mask is set from the stored flag on every bind, so a recycled view shows the state
        // of its new position.
        if (selectedStates.get(position)) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
    }

    public List<EvreFenGameDetailModel> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the selection with the data items whose getAbsId equals that of any given item,
     * after first clearing all flags. A null or empty argument returns early and keeps the current
     * selection. For example, data ids [a, b, c] and given ids [c, a] set flags 0 and 2 and make
     * selectedItems [a, c], in data order. No notify call is made, so visible tiles update on
     * their next bind.
     */
    public void setSelectedItems(List<EvreFenGameDetailModel> selectItems) {
        if (selectItems == null || selectItems.size() == 0) {
            return;
        }

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        for (int i = 0; i < selectedStates.size(); i++) {
            selectedStates.set(i, false);
        }

        allItems = getData();
        if (selectItems != null && selectItems.size() > 0) {
            for (int i = 0; i < allItems.size(); i++) {
                for (int j = 0; j < selectItems.size(); j++) {
                    if (allItems.get(i).getAbsId().equals(selectItems.get(j).getAbsId())) {
                        selectedStates.set(i, true);
                        selectedItems.add(allItems.get(i));
                        // Stops at the first match, so each data item is added at most once, even
                        // if several given items share its id.
                        break;
                    }
                }
            }
        }

    }
}
