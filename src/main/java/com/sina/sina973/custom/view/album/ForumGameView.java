/*
 * Shows a game item in a forum. It inflates its own layout into the fields it inherits from
 * AlbumGameView, then bindContent fills the cover, title, promotion badge, score and rating,
 * platform and tag chips, price and download button from the model's game. setState shows the
 * download button only in VIEW_GAME_VIEW. The views are filled only by bindContent, so initView
 * must have run before it.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.utils.MiscUtils;

/**
 * 论坛中的游戏栏目展示
 */
public class ForumGameView extends AlbumGameView{

    private GameDownloadButton downloadButton;

    public ForumGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.custom_album_game_forum_view;
    }

    /**
     * Replaces the parent's view setup; findViewById on this or on the inflated view gives the
     * same result, since the layout is attached to this view.
     */
    @Override
    protected void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        cover = (ColorSimpleDraweeView) view.findViewById(R.id.cover);
        titleView = (TextView) view.findViewById(R.id.title_image);
        ratingBar = (RatingBar) findViewById(R.id.ratebar);
        priceView = (TextView) findViewById(R.id.price);
        tagLayout = (SingelLineLayout) findViewById(R.id.tag_layout);
        scoreView = (TextView) findViewById(R.id.score);
        promotBadge = (ImageView) findViewById(R.id.promot);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        extraView = (TextView) findViewById(R.id.above_cover);
        editButton = (ImageView) view.findViewById(R.id.delete_button);
        downloadButton = (GameDownloadButton)view.findViewById(R.id.download_button);
        downloadButton.setSpeedValue(0);
    }

    @Override
    public void bindContent(AlbumItemModel model) {
        // The model must hold a non-null game, because the code below reads it without a check.
        item = model;
        game = item.getGame();
        if (!TextUtils.isEmpty(game.getAbsImage())) {
            cover.setImageURI(Uri.parse(game.getAbsImage()));
        }
        titleView.setText(game.getAbstitle());
        int platForm = game.getPlatform();
        int promot = game.getPromot();
        // Promotion values 1, 2 and 3 show the badge; any other value hides it.
        if (promot == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
            promotBadge.setVisibility(View.VISIBLE);
        } else {
            promotBadge.setVisibility(View.GONE);
        }
        // 设置封面图
        if (!TextUtils.isEmpty(game.getAbsImage())) {
            cover.setImageURI(Uri.parse(game.getAbsImage()));
        }
        // 标题
        titleView.setText(game.getAbstitle());
        // 游戏评分
        if (game.getStat() != null && game.getStat().getScore() != null) {
            // The score is trimmed to two decimals and parsed; the bar shows it on a 5-star scale
            // from a 10-point score, so 8.6 gives rate / 10 * 5 = 4.3 stars and the text "8.6".
            try {
                String score = MiscUtils.trimToTwoDecimals(game.getStat().getScore());
                float rate = Float.parseFloat(score);
                if (rate > 0) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(((rate / 10) * 5));
                    scoreView.setText(rate + "");
                } else {
                    // A score of zero or less falls back to the primary score; if that is also
                    // zero or less, the rating views keep what an earlier binding set.
                    if (game.getStat().getPrimScore() != null) {
                        String prim_score = game.getStat().getPrimScore();
                        try {
                            float primScore = Float.parseFloat(MiscUtils.trimToTwoDecimals(prim_score));
                            if (primScore > 0) {
                                ratingBar.setVisibility(View.VISIBLE);
                                ratingBar.setRating(((primScore / 10) * 5));
                                scoreView.setText(primScore + "");
                            }
                        } catch (Exception e) {
                            // 避免数字转换时的异常
                            ratingBar.setVisibility(View.GONE);
                            scoreView.setText("评分过少");
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // 避免数字转换时的异常
                ratingBar.setVisibility(View.GONE);
                scoreView.setText("评分过少");
                e.printStackTrace();
            }
        }
        // 游戏标签
        tagLayout.removeAllViews();
        // Platforms 1 and 2 add a single fixed-text chip; other platform values add none.
        if (game.getPlatform() == 1) {
            TextView feature = new TextView(context);
            feature.setText("仅Android");
            feature.setPadding(16, 6, 16, 6);
            feature.setTextColor(Color.parseColor("#919191"));
            feature.setTextSize(11);
            feature.setBackgroundResource(R.drawable.bg_game_tag_phone);
            tagLayout.addView(feature);
        } else if (game.getPlatform() == 2) {
            TextView feature = new TextView(context);
            feature.setText("仅iOS");
            feature.setPadding(16, 6, 16, 6);
            feature.setTextColor(Color.parseColor("#919191"));
            feature.setTextSize(11);
            feature.setBackgroundResource(R.drawable.bg_game_tag_phone);
            tagLayout.addView(feature);
        }
        if (game.getTags() != null) {
            for (int i = 0; i < game.getTags().size(); i++) {
                TextView feature = new TextView(context);
                feature.setText(game.getTags().get(i).getValue());
                feature.setPadding(16, 6, 16, 6);
                feature.setTextSize(11);
                feature.setTextColor(Color.parseColor("#919191"));
                feature.setBackgroundResource(R.drawable.bg_game_tag_phone);
                tagLayout.addView(feature);
                // The cast works only if tagLayout gives its children RelativeLayout.LayoutParams;
                // the 10 px left margin is applied only to tag chips, not to the platform chip.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) feature.getLayoutParams();
                params.leftMargin = 10;
                feature.setLayoutParams(params);
            }
        }
        // 游戏价格
        if (!TextUtils.isEmpty(game.getPrice())) {
            priceView.setText(game.getPrice());
        } else {
            // An empty string clears the price left by an earlier binding.
            priceView.setText("");
        }
        // Done on every bind, so the button always follows the latest game.
        downloadButton.bind(game,null,null);
        downloadButton.onSuccess();
    }

    @Override
    public void setState(ViewState state) {
        this.state = state;
        if (state == ViewState.VIEW_GAME_VIEW) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

}
