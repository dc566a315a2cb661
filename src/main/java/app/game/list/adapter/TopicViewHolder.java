package app.game.list.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;

/**
 * Holds view references for one topic row (or ad row) so a recycled row avoids repeated lookups.
 */
class TopicViewHolder {
    TextView title;
    ColorSimpleDraweeView userLogo;
    TextView userName;
    ColorSimpleDraweeView firstImage;
    ColorSimpleDraweeView secondImage;
    TextView content;
    TextView section;
    TextView replyCount;
    TextView browseCount;
    LinearLayout imageLayout;

    TextView sourceLabel;
    TextView authName;
    ColorSimpleDraweeView authIcon;

    RelativeLayout infoLayout;
    TextView updateTime;
    TextView listUpdateTime;

    EvrefenAdView adView;
    ViewGroup adContainer;
}
