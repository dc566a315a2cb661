/*
 * Fresco drawee that builds image requests sized from another view's layout params. loadModel
 * chooses a URL and hands it to loadUrl. loadUrl and loadUrlAutoPlay add a decode resize when that
 * view has a positive layout width and height. loadAdaptive also switches between this drawee and
 * a SubsamplingScaleImageView when the clamped layout size reaches 4000 on either side. Remote
 * images on that path are downloaded once into a "hugeImage" cache folder through
 * ImageDownloadTask, and then shown from disk.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.overlay.RunningEnvironment;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.ImageModel;

import java.io.File;

public class FitSizeSimpleDraweeView extends SimpleDraweeView {

    /**
     * Lets callers choose which URL of an ImageModel to load. When no resolver is passed,
     * loadModel uses its own big-then-small rule.
     */
    public interface ImageUrlResolver {
        String resolveUrl(ImageModel model);
    }

    public FitSizeSimpleDraweeView(Context context) {
        super(context);
    }

    public FitSizeSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null model leaves the URL as "", which loadUrl still parses and submits.
     */
    public void loadModel(ImageModel model, ImageView mImageView, ImageUrlResolver resolver) {
        String url = "";
        if (model != null) {
            if (resolver != null) {
                url = resolver.resolveUrl(model);
            } else {
                // An empty or null big image falls back to the small image. For example, bigImage
                // "" loads getSmallImage(), while any non-empty bigImage is used as it is.
                final String bigImage = model.getBigImage();
                if (TextUtils.isEmpty(bigImage)) {
                    url = model.getSmallImage();
                } else if (!TextUtils.isEmpty(bigImage)) {
                    url = bigImage;
                }
            }
        }
        loadUrl(url, mImageView);
    }

    /**
     * Builds a request with local thumbnail previews and Fresco's small-image disk cache.
     * setOldController lets Fresco reuse the current controller rather than allocate a new one.
     */
    public void loadUrl(String url, ImageView mImageView) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // Null or empty URLs become "" so Uri.parse never receives null.
        Uri format = Uri.parse(url);
        // The resize hint is used only for explicit pixel sizes. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) are negative, so they fall to the request without a resize.
        if (mImageView != null && mImageView.getLayoutParams().width > 0 && mImageView.getLayoutParams().height > 0) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(format).setResizeOptions(new ResizeOptions(mImageView.getLayoutParams().width, mImageView.getLayoutParams().height)).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
            final PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
            controllerBuilder.setOldController(getController()).setImageRequest(request);
            setController(controllerBuilder.build());
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(format).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
            final PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
            controllerBuilder.setOldController(getController()).setImageRequest(request);
            setController(controllerBuilder.build());

        }
    }

    /**
     * Behaves like loadUrl, but also sets whether animated images start playing once loaded, and
     * it accepts an ImageView whose layout params are null.
     */
    public void loadUrlAutoPlay(String url, ImageView mImageView, boolean autoPlayGIF) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Uri format = Uri.parse(url);
        if (mImageView != null && mImageView.getLayoutParams() != null && mImageView.getLayoutParams().width > 0 && mImageView.getLayoutParams().height > 0) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(format).setResizeOptions(new ResizeOptions(mImageView.getLayoutParams().width, mImageView.getLayoutParams().height)).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
            final PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
            controllerBuilder.setOldController(getController()).setAutoPlayAnimations(autoPlayGIF).setImageRequest(request);
            setController(controllerBuilder.build());
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(format).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
            final PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
            controllerBuilder.setOldController(getController()).setAutoPlayAnimations(autoPlayGIF).setImageRequest(request);
            setController(controllerBuilder.build());
        }
    }

    /**
     * Chooses between Fresco and the subsampling view from mDraweeView's layout size, and makes
     * the chosen view visible and the other GONE. mSubImageView is dereferenced on every branch,
     * so it must not be null. maxDrawee caps the width, and maxImageSize becomes the height
     * whenever that cap is applied.
     */
    public void loadAdaptive(String url, SimpleDraweeView mDraweeView, SubsamplingScaleImageView mSubImageView, int maxDrawee, int maxImageSize, boolean autoPlayGIF) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Uri format = Uri.parse(url);
        // Without a positive layout size, the drawee is shown and the URL is loaded with Fresco's
        // default request and no resize.
        if (mDraweeView != null && mDraweeView.getLayoutParams().width > 0 && mDraweeView.getLayoutParams().height > 0) {
            // Example: layout 1080 x 5000 with maxDrawee 720 and maxImageSize 4096 gives width 720
            // and height 4096. A 600 x 800 layout is kept as it is.
            int width = mDraweeView.getLayoutParams().width > maxDrawee ? maxDrawee : mDraweeView.getLayoutParams().width;
            int height = mDraweeView.getLayoutParams().width > maxDrawee ? maxImageSize : mDraweeView.getLayoutParams().height;
            // With the numbers above, a height of 4096 reaches the threshold, so the subsampling
            // path is taken.
            if (isOversized(width, height)) {
                if (url.contains("file:/")) {
                    mDraweeView.setVisibility(View.GONE);
                    mSubImageView.setVisibility(View.VISIBLE);
                    mSubImageView.setImage(ImageSource.uri(format), new ImageViewState(0.5f, new PointF(0, 0), 0));
                } else {
                    mDraweeView.setVisibility(View.GONE);
                    mSubImageView.setVisibility(View.VISIBLE);

                    // The last path segment becomes the cache file name. For example,
                    // ".../img/p1.jpg" gives "p1.jpg", so the name rather than the full URL
                    // decides whether a cached copy exists.
                    String[] fileNameArray = url.split("/");
                    String fileName = fileNameArray[fileNameArray.length - 1];

                    File cacheDir = null;
                    String dirPath = null;

                    Context context = RunningEnvironment.getInstance().getApplication();
                    // Huge downloads are kept under "hugeImage" in the application's external
                    // cache directory, or the internal one when external storage is unavailable.
                    File baseCacheDir = context.getExternalCacheDir();
                    if (baseCacheDir == null) {
                        baseCacheDir = context.getCacheDir();
                    }
                    dirPath = baseCacheDir.getAbsolutePath() + File.separator + "hugeImage";


                    if (dirPath != null) {
                        cacheDir = new File(dirPath);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdir();
                        }
                    }

                    File dest = new File(dirPath, fileName);


                    // An existing file counts as a finished download, since DownloadCallback
                    // deletes the file when writing fails.
                    if (!dest.exists()) {
                        // The download runs off the UI thread. The image appears later, when
                        // DownloadCallback posts DisplayDownloadedImage after writing dest.
                        Thread thread = new Thread(new ImageDownloadTask(this, url, dest, mSubImageView));
                        thread.start();
                    } else {
                        // A cached copy is shown at once, with the same initial state that
                        // DisplayDownloadedImage uses.
                        mSubImageView.setImage(ImageSource.uri(dest.getAbsolutePath()), new ImageViewState(0.5f, new PointF(0, 0), 0));
                    }
                }
            } else {
                // Below the threshold, the clamped size is used as the decode resize. For example,
                // a 600 x 800 layout decodes at 600 x 800.
                mDraweeView.setVisibility(View.VISIBLE);
                mSubImageView.setVisibility(View.GONE);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(format)
                        .setResizeOptions(new ResizeOptions(width, height))
                        .setLocalThumbnailPreviewsEnabled(true).setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
                final PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
                controllerBuilder.setOldController(getController()).setAutoPlayAnimations(autoPlayGIF).setImageRequest(request);
                setController(controllerBuilder.build());
            }

        } else {
            // Both visibility calls run here too, so mSubImageView must exist even when no size is
            // known.
            mDraweeView.setVisibility(View.VISIBLE);
            mSubImageView.setVisibility(View.GONE);
            setImageURI(format);
        }
    }


    // Images this large are shown through the subsampling view instead of Fresco.
    private boolean isOversized(int width, int height) {
        // The bound is inclusive: 4000 x 10 is oversized, while 3999 x 3999 is not.
        boolean result = false;
        if (width >= 4000 || height >= 4000) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

}
