/*
 * Gives an image a solid colour placeholder derived from its URL before loading it. Both methods
 * ask RandomColorPicker for a colour string for the URL, parse it, and set it as the placeholder
 * on the target view's hierarchy, which need not be this view. They then hand
 * FitSizeSimpleDraweeView targets to its adaptive or auto-play loading and load any other target
 * with a plain setImageURI.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import sina.game.color.RandomColorPicker;

/**
 * 按图片地址抽出颜色加载placeholder的view
 */
public class ColorSimpleDraweeView extends FitSizeSimpleDraweeView {

    public ColorSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSimpleDraweeView(Context context) {
        super(context);
    }

    public ColorSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadAdaptive(String url, SimpleDraweeView simpleDraweeView, SubsamplingScaleImageView subsamplingScaleBigImageView, int originalWidth, int originalHeight, boolean isCache) {
        Drawable placeHolder;
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        String hex = RandomColorPicker.getInstance().getColor(url);
        // Color.parseColor throws IllegalArgumentException if the picker returns a string it
        // cannot parse, before any loading starts.
        placeHolder = new ColorDrawable(Color.parseColor(hex));
        hierarchy.setPlaceholderImage(placeHolder);
        // Only FitSizeSimpleDraweeView targets get adaptive loading; others load the uri directly
        // on the target view.
        if (simpleDraweeView instanceof FitSizeSimpleDraweeView) {
            super.loadAdaptive(url, simpleDraweeView, subsamplingScaleBigImageView, originalWidth, originalHeight,
                    isCache);
        } else {
            simpleDraweeView.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Same placeholder step as loadAdaptive, but FitSize targets load through loadUrlAutoPlay with
     * no original dimensions.
     */
    public void loadImageWithPlaceholder(String url, SimpleDraweeView simpleDraweeView, boolean isCache) {
        Drawable placeHolder;
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        String hex = RandomColorPicker.getInstance().getColor(url);
        placeHolder = new ColorDrawable(Color.parseColor(hex));
        hierarchy.setPlaceholderImage(placeHolder);
        // loadUrlAutoPlay is called on the target view itself, not on this view.
        if (simpleDraweeView instanceof FitSizeSimpleDraweeView) {
            ((FitSizeSimpleDraweeView) simpleDraweeView).loadUrlAutoPlay(
                    url,
                    simpleDraweeView,
                    isCache);

        } else {
            simpleDraweeView.setImageURI(Uri.parse(url));
        }
    }

}
