/*
 * Package-private holder of row view references: cover, banner and icon images, price and state
 * layouts, and recommendation, subtitle, score, price and collect text views.
 */
package app.game.list.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;

class GameViewHolder {
    ColorSimpleDraweeView coverImage;
    ColorSimpleDraweeView bannerImage;

    RelativeLayout priceLayout;
    RelativeLayout stateLayout;
    ColorSimpleDraweeView iconImage;
    TextView  recommendText;
   TextView  subtitleText;
   TextView scoreText;
   TextView priceText;
    TextView collectText;

}
