/*
 * Binds one ad image and reports taps on it to an AdClickListener. bindAd stores the ad, paints
 * the GIF view's background with a colour keyed on the image URL, and calls bindImage. bindImage
 * sends URLs containing ".gif" to loadGifFromUrl and loads all others through a Fresco drawee
 * controller. On a disk-cache miss, loadGifFromUrl prefetches the file with a GifLoadSubscriber,
 * which later schedules a GifReloadTask that calls back into showGifFromResource. Subclasses can
 * replace the layout through getLayoutId, and onClick accepts ids from such a layout too.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.MZAdImage;

import java.io.IOException;

import sina.game.color.RandomColorPicker;
import pl.droidsonroids.gif.GifDrawable;

public class EvrefenImgView extends ConstraintLayout implements View.OnClickListener {

    protected View rootView;
    protected SimpleDraweeView imageView;
    protected pl.droidsonroids.gif.GifImageView gifView;

    /**
     * The ad from the last bindAd call, handed back to the listener on click. It is null until
     * bindAd runs.
     */
    protected AdItem adEntry;

    protected AdClickListener clickListener;

    protected Context context;


    /**
     * Checks Fresco's main disk cache first. On a miss it prefetches, and the subscriber carries
     * this view, the URL and the target so the later task can finish the display.
     */
    protected void loadGifFromUrl(String url,final pl.droidsonroids.gif.GifImageView gifTarget) {
        ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();

        // getResource returns null on a miss. The cast requires a file-backed resource.
        FileBinaryResource binaryResource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(url));
        if (binaryResource != null) {
            showGifFromResource(gifTarget,binaryResource);
        } else {
            imagePipeline.prefetchToDiskCache(imageRequest, context)
                    .subscribe(new GifLoadSubscriber(this, url, gifTarget), CallerThreadExecutor.getInstance());
        }

    }

    /**
     * initViews, and so getLayoutId, runs inside this constructor. An override in a subclass
     * therefore runs before that subclass's own fields are initialised and should return a
     * constant.
     */
    public EvrefenImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    protected void initViews(){
        // The inflated layout must contain R.id.imageView and R.id.webView1, otherwise setting the
        // listeners below throws NullPointerException.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        imageView = rootView.findViewById(R.id.imageView);
        gifView = rootView.findViewById(R.id.webView1);

        // Both children report to onClick, which tells them apart by id.
        imageView.setOnClickListener(this);
        gifView.setOnClickListener(this);
    }

    protected void showGifFromResource(pl.droidsonroids.gif.GifImageView gifTarget,FileBinaryResource resource) {
        if (resource != null) {
            if (resource.getFile() != null) {
                String path = resource.getFile().getAbsolutePath();
                // Makes this whole view visible. The target's own visibility was already set by
                // bindImage.
                setVisibility(VISIBLE);
                GifDrawable drawable = null;
                gifTarget.setImageDrawable(null);
                try {
                    // If decoding throws IOException, drawable stays null and the target's
                    // background is cleared.
                    drawable = new GifDrawable(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The GIF is used as the background, which is why the image drawable was
                    // cleared above.
                    gifTarget.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void bindImage(MZAdImage adImage) {
        String url = adImage.getUrl();
        // The GIF test is a plain substring check. For example, "a.gif?w=100" and "b.gifv" both
        // take the GIF path, while "c.GIF" does not.
        if (url.contains(".gif")) {
            imageView.setVisibility(GONE);
            gifView.setVisibility(VISIBLE);
            loadGifFromUrl(url,gifView);
        } else {
            imageView.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);
            // Any exception while building the request is logged, and the drawee keeps whatever it
            // showed before.
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setLocalThumbnailPreviewsEnabled(true)
                            .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                            .build();

                    AbstractDraweeControllerBuilder builder = FrescoManager.getInstance().newDraweeControllerBuilder();
                    // Passing the old controller lets Fresco reuse it. setAutoPlayAnimations
                    // starts animated formats without a call to start.
                    builder.setOldController(imageView.getController())
                            .setAutoPlayAnimations(true)
                            .setImageRequest(request);
                    imageView.setController(builder.build());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindAd(AdItem adEntry) {
        this.adEntry = adEntry;
        // adEntry is stored even when the image or URL is null; in that case the previously shown
        // image stays while clicks report the new ad.
        if (adEntry.getAdImage() != null && adEntry.getAdImage().getUrl() != null) {
            String color = RandomColorPicker.getInstance().getColor(adEntry.getAdImage().getUrl());
            // Throws IllegalArgumentException if the picked colour string cannot be parsed.
            gifView.setBackground(new ColorDrawable(Color.parseColor(color)));
            bindImage(adEntry.getAdImage());
        }
    }

    public void setClickListener(AdClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. With no listener set, a tap does nothing.
        switch (v.getId()){
            case R.id.imageView:
            case R.id.webView1:
            // EvrefenAdView's image and GIF, from its own layout.
            case R.id.mz_avatar:
            case R.id.mz_avatar_gif:
                if(clickListener != null){
                    clickListener.onAdClick(this,adEntry);
                }
                break;
            default:
                break;
        }
    }


    protected int getLayoutId(){
        return R.layout.item_evrefen_image_view;
    }

    /**
     * The ad passed in is whatever bindAd last stored, so it can be null if the view is tapped
     * before binding.
     */
    public interface AdClickListener{

        void onAdClick(EvrefenImgView view,AdItem adEntry);

    }
}
