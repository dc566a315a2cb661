/*
 * Loads an ImageModel's big image, downscaling it when its estimated decoded size would exceed an
 * eighth of the heap limit. The estimate is the original width times height times 4 bytes. Images
 * with unknown dimensions (product 0) or that fit the limit are loaded at full size, with GIF URLs
 * going through a controller that has auto-play turned on. Oversized images get a resize request,
 * and the delivered size is passed to setImageSize once the final image is set.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.ImageModel;

/**
 * 按原图尺寸和内存上限决定是否压缩加载图片，gif自动播放
 */
public class FitSizePhotoDraweeView extends PhotoDraweeView {

    public FitSizePhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizePhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageModel(ImageModel imageModel) {
        String url = imageModel.getBigImage();
        Uri uri = Uri.parse(url);
        //内存限制大小
        int limit = (int) Runtime.getRuntime().maxMemory() / 8;
        // Four bytes per pixel: a 4000 × 3000 original estimates 48,000,000 bytes.
        int allCount = imageModel.getOriginalHeight() * imageModel.getOriginalWidth() * 4;
        if (allCount == 0) {
            // A URL counts as a GIF when it contains ".gif" anywhere, including in a query string.
            if (url.contains(".gif")) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
                // setOldController lets the builder reuse the view's current controller.
                PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder().setOldController(getController());
                controllerBuilder.setImageRequest(imageRequest);
                controllerBuilder.setAutoPlayAnimations(true);
                setController(controllerBuilder.build());
            } else {
                setImageURI(uri);
            }
        } else if (allCount > limit) {
            // Dividing both sides by n cuts the pixel count by n², hence the square root of the
            // ratio, which integer division truncates first. With the numbers above, 48,000,000 /
            // 33,554,432 = 1 and sqrt 1 = 1, which is raised to the minimum of 2, so the request
            // is 2000 × 1500.
            int inSampleSize = (int) Math.sqrt(allCount / limit);
            if (inSampleSize < 2) {
                inSampleSize = 2;
            }
            int new_width = imageModel.getOriginalWidth() / inSampleSize;
            int new_height = imageModel.getOriginalHeight() / inSampleSize;
            // ResizeOptions asks the pipeline to decode at about the reduced size instead of the
            // full original.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(new_width, new_height))
                    .build();
            //压缩
            PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder().setOldController(getController());
            controllerBuilder.setImageRequest(imageRequest);
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // A missing ImageInfo leaves the view's image size unchanged.
                    if (imageInfo == null) {
                        return;
                    }
                    setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            setController(controllerBuilder.build());

        } else {
            // Same handling as the unknown-size branch: the image fits, so no resize is requested.
            if (url.contains(".gif")) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
                PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder().setOldController(getController());
                controllerBuilder.setImageRequest(imageRequest);
                controllerBuilder.setAutoPlayAnimations(true);
                setController(controllerBuilder.build());
            } else {
                setImageURI(uri);
            }

        }

    }
}
