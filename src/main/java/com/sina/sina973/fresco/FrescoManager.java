package com.sina.sina973.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.overlay.RunningEnvironment;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Starts Fresco once for the application and fetches decoded bitmaps by URL.
 */
public class FrescoManager {

    private static final FrescoManager instance = new FrescoManager();

    private ImagePipelineConfig imagePipelineConfig;

    public static FrescoManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return Fresco.hasBeenInitialized();
    }

    /**
     * Initializes Fresco with the application context; later calls do nothing. The Java decoders
     * are used (no native code is loaded).
     */
    public synchronized void onStart() {
        if (isInitialized()) {
            return;
        }
        Context context = RunningEnvironment.getInstance().getApplicationContext();
        Fresco.initialize(context, getImagePipelineConfig(), null, false);
    }

    public synchronized ImagePipelineConfig getImagePipelineConfig() {
        if (imagePipelineConfig == null) {
            imagePipelineConfig = ImagePipelineConfig
                    .newBuilder(RunningEnvironment.getInstance().getApplicationContext())
                    .setDownsampleEnabled(true)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .build();
        }
        return imagePipelineConfig;
    }

    public PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    public void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * Fetches the image's bytes and decodes them, blocking the calling thread until it is done.
     * Returns a bitmap the caller owns, or null when the fetch fails or the bytes are no image.
     */
    public Bitmap fetchBitmapByUrl(String url) {
        DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
        CloseableReference<PooledByteBuffer> ref = null;
        try {
            ref = DataSources.waitForFinalResult(dataSource);
            if (ref != null) {
                return BitmapFactory.decodeStream(new PooledByteBufferInputStream(ref.get()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            CloseableReference.closeSafely(ref);
            dataSource.close();
        }
        return null;
    }

    /**
     * Fetches and decodes the image and reports on the main thread. The bitmap passed to the
     * listener is valid only during the call.
     */
    public void asyncFetchBitmapByUrl(final String url, final OnFetchBitmapListener listener) {
        fetch(url).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    listener.onFetchBitmapSuccess(url, bitmap);
                } else {
                    listener.onFetchBitmapFailure(url);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFetchBitmapFailure(url);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private DataSource<CloseableReference<CloseableImage>> fetch(String url) {
        return Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
    }
}
