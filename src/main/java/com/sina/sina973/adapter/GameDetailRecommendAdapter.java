/*
 * Binds each business recommendation to a row with an image and a title. The image is loaded from
 * the item's URL when there is one and reset to the default otherwise. Child clicks are registered
 * on a view id different from the image's.
 */
package com.sina.sina973.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.BusinessRecommendInfo;

import java.util.List;

public class GameDetailRecommendAdapter extends BaseQuickAdapter<BusinessRecommendInfo, BaseViewHolder> {
    public GameDetailRecommendAdapter(int layoutResId, @Nullable List<BusinessRecommendInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessRecommendInfo item) {
        ColorSimpleDraweeView sdImg = helper.getView(2131297278);
        TextView tvTitle = helper.getView(2131297961);

        // Resetting to the default in the else branch keeps a recycled row from showing the
        // previous item's image.
        if (item.getAbsImage() != null && !TextUtils.isEmpty(item.getAbsImage().getUrl())) {
            sdImg.loadImageWithPlaceholder(item.getAbsImage().getUrl(), sdImg, false);
        } else {
            FrescoImgUtil.setDefaultImg(sdImg);
        }

        tvTitle.setText(item.getAbstitle());

        helper.addOnClickListener(2131297309);
    }
}
