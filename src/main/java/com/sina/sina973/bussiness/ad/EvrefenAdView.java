/*
 * Ad variant of `EvrefenImgView` that inflates its own layout with a static image view, a GIF view
 * and three ad tag labels. Both image views use this view as their click listener. `setTagType`
 * keeps exactly one tag label visible.
 */
package com.sina.sina973.bussiness.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.EvrefenImgView;

import pl.droidsonroids.gif.GifImageView;

public class EvrefenAdView extends EvrefenImgView {
    private TextView roundCornerTagText;
    private TextView normalTagText;
    private TextView topTagText;

    public EvrefenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_ignore_gif_image_view;
    }

    @Override
    protected void initViews() {
        // Inflating with this view as root attaches the layout to it. The inherited rootView,
        // imageView and gifView fields are filled here so that the parent's logic works on this
        // layout.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.mz_avatar);//头像
        gifView = (GifImageView) rootView.findViewById(R.id.mz_avatar_gif);
        imageView.setOnClickListener(this);
        gifView.setOnClickListener(this);
        roundCornerTagText = rootView.findViewById(R.id.avatar_ad_tag);
        normalTagText = rootView.findViewById(R.id.avatar_ad_tag_normal);
        topTagText = rootView.findViewById(R.id.avatar_ad_tag_normal_top);
    }


    /**
     * Matches by calling equals on the constants, so a null tagType is safe. Null or any unknown
     * value shows the normal tag. Example: "tag_type_round_corner" shows only the rounded-corner
     * tag.
     */
    public void setTagType(String tagType){
        if("tag_type_normal_top".equals(tagType)){
            topTagText.setVisibility(VISIBLE);
            normalTagText.setVisibility(GONE);
            roundCornerTagText.setVisibility(GONE);
        }else if ("tag_type_round_corner".equals(tagType)){
            topTagText.setVisibility(GONE);
            normalTagText.setVisibility(GONE);
            roundCornerTagText.setVisibility(VISIBLE);
        }else{
            normalTagText.setVisibility(VISIBLE);
            roundCornerTagText.setVisibility(GONE);
            topTagText.setVisibility(GONE);
        }
    }

    /**
     * Rounds only the static image. The GIF view keeps its corners. The radius is given in pixels
     * and widened to float.
     */
    public void setCornerRadius(int cornerRadius) {
        RoundingParams params = RoundingParams.fromCornersRadius(cornerRadius);
        imageView.getHierarchy().setRoundingParams(params);
    }
}
