package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.overlay.RunningEnvironment;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;

import java.io.File;
import java.io.IOException;

import sina.game.color.RandomColorPicker;
import pl.droidsonroids.gif.GifDrawable;

public class EvrefenGifView extends ConstraintLayout {

    protected Context context;
    protected View rootView;
    protected pl.droidsonroids.gif.GifImageView gifView;
    protected ColorSimpleDraweeView simpleDraweeView;

    /**
     * Read only inside showGif when the file is decoded. On the delayed remote path, the value in
     * force 300 ms after the prefetch is the one applied, so a later loadGif call can change it.
     */
    protected boolean autoPlay = true;

    /**
     * initViews runs here, so both child views are looked up before any load method can be called.
     */
    public EvrefenGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void showGif(final File gif) {
        String path = gif.getAbsolutePath();
        simpleDraweeView.setVisibility(GONE);
        gifView.setVisibility(VISIBLE);
        // The decoded GIF is attached as the view's background, so any foreground image drawable
        // is cleared first so it cannot draw over it.
        gifView.setImageDrawable(null);
        GifDrawable drawable = null;

        // If decoding throws IOException, drawable stays null and the background is set to null,
        // leaving the GIF view visible but empty.
        try {
            drawable = new GifDrawable(path);
            // With autoPlay false the animation is stopped right after decoding, so the GIF is not
            // animated.
            if (!autoPlay) {
                drawable.stop();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            gifView.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout directly to this view; the
        // returned root is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_gif_image_view, this);
        gifView = rootView.findViewById(R.id.webView1);
        simpleDraweeView = rootView.findViewById(2131296383);
    }

    protected void loadLocalGif(String url) {
        showGif(new File(url));
    }

    protected void loadRemoteGif(String url) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();

        // getResource returns null on a cache miss. The cast requires the main file cache to hand
        // back a file-backed resource.
        FileBinaryResource binaryResource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(url));
        if (binaryResource != null) {
            showGifFromResource(binaryResource);
        } else {
            // prefetchToDiskCache only writes the bytes to disk and delivers Void, so the file has
            // to be looked up again by the same SimpleCacheKey. CallerThreadExecutor runs the
            // callbacks on whatever thread delivers them.
            imagePipeline.prefetchToDiskCache(imageRequest, context).subscribe(new BaseDataSubscriber<Void>() {
                @Override
                protected void onNewResultImpl(DataSource<Void> dataSource) {
                    // The cache is re-read on the UI thread 300 ms after the result arrives. If
                    // the entry is still missing, showGifFromResource does nothing.
                    RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
                            FileBinaryResource binaryResource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(url));
                            showGifFromResource(binaryResource);
                        }
                    }, 300);

                }

                // A failed prefetch shows nothing and is not retried.
                @Override
                protected void onFailureImpl(DataSource<Void> dataSource) {

                }

            }, CallerThreadExecutor.getInstance());
        }

    }

    /**
     * Returns silently when either the resource or its file is null, so callers can pass a raw
     * cache lookup result.
     */
    protected void showGifFromResource(FileBinaryResource resource) {
        if (resource != null) {
            if (resource.getFile() != null) {
                showGif(resource.getFile());
            }
        }
    }

    public void loadGif(String url, boolean autoPlay) {
        this.autoPlay = autoPlay;
        GenericDraweeHierarchy gifDraweeHierarchy = simpleDraweeView.getHierarchy();
        // Color.parseColor throws IllegalArgumentException if the picker returns a string that is
        // not a valid colour.
        String color = RandomColorPicker.getInstance().getColor(url);
        gifDraweeHierarchy.setPlaceholderImage(new ColorDrawable(Color.parseColor(color)));

        if (url.contains("file://")) {
            loadLocalGif(url.replaceAll("file://", ""));
        } else {
            loadRemoteGif(url);
        }

    }
}
