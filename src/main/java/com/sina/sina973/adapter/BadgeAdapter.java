/*
 * Shows a picture for each badge. If the badge has an image URL, the picture is loaded with a
 * placeholder; otherwise the default image is used. Taps on the picture go to the adapter's
 * child-click listener.
 */
package com.sina.sina973.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.BadgeEntity;

import java.util.List;

public class BadgeAdapter extends BaseQuickAdapter<BadgeEntity, BaseViewHolder> {
    public BadgeAdapter(int layoutResId, @Nullable List<BadgeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BadgeEntity item) {
        ColorSimpleDraweeView sdImg = helper.getView(2131297221);
        // A null image object and an empty URL both fall back to the default, so a recycled row
        // never keeps the previous badge's picture.
        if (item.getAbsImage() != null && !TextUtils.isEmpty(item.getAbsImage().getUrl())) {
            sdImg.loadImageWithPlaceholder(item.getAbsImage().getUrl(), sdImg, false);
        } else {
            FrescoImgUtil.setDefaultImg(sdImg);
        }

        helper.addOnClickListener(2131297221);
    }
}
