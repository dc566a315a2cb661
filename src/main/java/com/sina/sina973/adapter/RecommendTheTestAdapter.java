/*
 * Binds each game to a row showing its title, online date, a state text and its icon, with the
 * footer line shown on the last row only. Taps on the icon go to the adapter's child-click
 * listener, through addOnClickListener.
 */
package com.sina.sina973.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.List;

public class RecommendTheTestAdapter extends BaseQuickAdapter<EvreFenGameDetailModel, BaseViewHolder> {
    public RecommendTheTestAdapter(int layoutResId, @Nullable List<EvreFenGameDetailModel> data) {
        super(layoutResId, data);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder helper, EvreFenGameDetailModel item) {
        View footerLineView = helper.getView(R.id.line_footer);
        int position = helper.getPosition();
        // With 4 games, only position 3 shows the footer line.
        if (position == getData().size() - 1) {
            footerLineView.setVisibility(View.VISIBLE);
        } else {
            footerLineView.setVisibility(View.GONE);
        }
        helper.setText(R.id.topic_title, item.getAbstitle()).setText(R.id.time, item.getOnlineDate()).setText(R.id.people_num, item.getStatePoint()).addOnClickListener(R.id.topic_avatar);
        ColorSimpleDraweeView img = (ColorSimpleDraweeView) helper.getView(R.id.topic_avatar);
        // A non-empty image URL is loaded with a placeholder. Otherwise the default icon is set,
        // replacing any image left from an earlier bind.
        if (!TextUtils.isEmpty(item.getAbsImage())) {
            img.loadImageWithPlaceholder(item.getAbsImage(), img, false);
        } else {
            FrescoImgUtil.setDefaultIcon(img);
        }
    }
}
