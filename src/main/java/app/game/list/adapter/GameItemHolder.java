/*
 * Plain package-private holder of a game list row's child views, subclassed by DownloadTaskAdapter
 * to add its delete button.
 */
package app.game.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;

/**
 * Fields have no initializers, so each stays null until assigned.
 */
class GameItemHolder {
    TextView nameView;
    ColorSimpleDraweeView iconView;
    TextView statusView;
    TextView sizeView;
    TextView speedView;
    GameDownloadButton downloadButton;
    AppCompatTextView titleView;

    View divider;

    ImageView imageView;
    TextView descView;
    ImageView arrowView;


    TextView progressView;
    TextView extraView;

    SingelLineLayout tagLayout;
    TextView tagView;
    TextView moreView;

    RatingBar ratingBar;
}
