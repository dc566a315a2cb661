/*
 * A card that shows one game: cover image, title, star rating with a numeric score, a row of tag
 * chips and a badge. The constructor inflates the layout into this view and looks up the child
 * views once. bindGame fills them from a model and can be called again to rebind, and it clears
 * the chips each time.
 */
package com.sina.sina973.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina97973.R;

/**
 * 处理游戏显示、规则
 * 添加、删减游戏显示的样式
 */

public class GameView extends RelativeLayout {

    private final ColorSimpleDraweeView coverImage;
    private final TextView titleView;
    private final ImageView badgeView; //标签
    private final SingelLineLayout tagLayout; // 标签文字
    private final RatingBar ratingBar; // 评分分   星星
    private final TextView scoreView; // 评分分数
    private Activity activity;

    public GameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context and throws ClassCastException otherwise. The
        // activity is used to create the tag chips.
        this.activity = (Activity) context;
        View rootView = inflate(context, 2131493234, this);
        coverImage = (ColorSimpleDraweeView) rootView.findViewById(R.id.sdvCoverPic);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        badgeView = (ImageView) rootView.findViewById(R.id.ivBadge);
        ratingBar = (RatingBar) rootView.findViewById(R.id.star);
        scoreView = (TextView) rootView.findViewById(R.id.tvGrade);
        tagLayout = (SingelLineLayout) rootView.findViewById(R.id.singelLineLayout);
    }

    public void bindGame(EvreFenGameDetailModel model) {

        // Without an image, the cover keeps whatever it showed before.
        if (model.getAbsImage() != null)
            coverImage.loadImageWithPlaceholder(model.getAbsImage(), coverImage, false);
        float grade=0;
        // The rating views change only when the stat and its score are present; otherwise they
        // keep their previous contents.
        if(model.getStat()!=null)
            if(model.getStat().getScore()!=null){
                try{
                    grade=Float.parseFloat(MiscUtils.trimToTwoDecimals(model.getStat().getScore()));
                    if (grade>0) {
                        ratingBar.setVisibility(VISIBLE);
                        // Scores on a 10-point scale map to 5 stars, so 8.6 becomes 4.3 stars.
                        ratingBar.setRating((grade / 10) * 5);

                        scoreView.setText(""+grade);
                    }else{
                        // A non-positive score falls back to primScore. If that is also
                        // non-positive, the stars are hidden and a too-few-ratings text is shown.
                        if(model.getStat().getPrimScore()!=null){
                            String initScore=model.getStat().getPrimScore();
                            try {
                                float initGrade=Float.parseFloat(MiscUtils.trimToTwoDecimals(initScore));
                                if (initGrade>0) {
                                    ratingBar.setVisibility(VISIBLE);
                                    scoreView.setText(""+initGrade);
                                    ratingBar.setRating((initGrade / 10) * 5);

                                }else{
                                    ratingBar.setVisibility(GONE);
                                    scoreView.setText("评分过少");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e) {
                    // A score that fails to parse is only logged, and the views stay as they were.
                    e.printStackTrace();
                }
            }

        // Chips are rebuilt on each bind.
        tagLayout.removeAllViews();
        // Platform 1 or 2 adds a single Android-only or iOS-only chip ahead of the tags.
        if(model.getPlatform()==1){
            TextView textView = new TextView(activity);
            textView.setText("仅Android");
            // Padding is in pixels; setTextSize(float) is in sp.
            textView.setPadding(16, 6, 16, 6);
            textView.setTextColor(Color.parseColor("#919191"));
            textView.setTextSize(11);
            textView.setBackgroundResource(2131232106);
            tagLayout.addView(textView);
        }else if(model.getPlatform()==2){
            TextView textView = new TextView(activity);
            textView.setText("仅iOS");
            textView.setPadding(16, 6, 16, 6);
            textView.setTextColor(Color.parseColor("#919191"));
            textView.setTextSize(11);
            textView.setBackgroundResource(2131232106);
            tagLayout.addView(textView);
        }

        if (model.getTags() != null) {
            for (int i = 0; i < model.getTags().size(); i++) {
                TextView textView = new TextView(activity);
                textView.setText(model.getTags().get(i).getValue());
                textView.setPadding(16, 6, 16, 6);
                textView.setTextSize(11);
                textView.setTextColor(Color.parseColor("#919191"));
                textView.setBackgroundResource(2131232106);
                tagLayout.addView(textView);

                // LayoutParams here is RelativeLayout.LayoutParams, the name GameView inherits. A
                // left margin of 10 pixels separates the chips.
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = 10;
                textView.setLayoutParams(layoutParams);
            }

            // Visibility is updated only when the tag list is non-null, and the platform chip
            // counts toward it.
            if (tagLayout.getChildCount() == 0) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
            }
        }
        titleView.setText(model.getAbstitle());
        // Promotion values 1 to 3 show the badge; any other value hides it.
        if (model.getPromot() == 1 || model.getPromot() == 2 || model.getPromot() == 3) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }


}
