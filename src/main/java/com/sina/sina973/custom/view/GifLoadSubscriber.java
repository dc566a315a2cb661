/*
 * Waits for the disk-cache prefetch of one GIF URL and, on a result, schedules a GifReloadTask on
 * the UI thread 300 ms later. It holds the view, URL and target that task reads. Failures are
 * ignored.
 */
package com.sina.sina973.custom.view;

import com.android.overlay.RunningEnvironment;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import pl.droidsonroids.gif.GifImageView;

class GifLoadSubscriber extends BaseDataSubscriber<Void> {

    /**
     * Package-private so GifReloadTask can read these fields directly.
     */
    final EvrefenImgView imgView;
    final String url;
    final GifImageView gifTarget;

    GifLoadSubscriber(EvrefenImgView view, String url, GifImageView gifTarget) {
        this.imgView = view;
        this.url = url;
        this.gifTarget = gifTarget;
    }

    @Override
    protected void onNewResultImpl(DataSource<Void> dataSource) {
        RunningEnvironment.getInstance().runOnUiThreadDelay(new GifReloadTask(this), 300);
    }

    @Override
    protected void onFailureImpl(DataSource<Void> dataSource) {

    }
}
