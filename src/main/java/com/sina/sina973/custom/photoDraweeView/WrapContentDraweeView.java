/*
 * Drawee whose aspect ratio follows each image it loads, so a layout that fixes one dimension lets
 * the other follow the picture. setImageURI attaches a listener that updates the ratio from both
 * intermediate and final images.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class WrapContentDraweeView extends SimpleDraweeView {

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    void updateAspectRatio(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // The ratio is width divided by height as a float. For example, an 800 x 400 image gives
        // 2.0, and 400 x 800 gives 0.5.
        setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Starts from this view's own controller builder and casts it to
        // PipelineDraweeControllerBuilder; any other builder type throws ClassCastException here.
        // The caller context is passed through, and setOldController lets Fresco reuse the current
        // controller.
        DraweeController controller = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setControllerListener(
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                updateAspectRatio(imageInfo);
                            }

                            // Intermediate images, such as progressive or low-resolution results,
                            // also set the ratio, so the view takes its shape before the final
                            // image arrives.
                            @Override
                            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                updateAspectRatio(imageInfo);
                            }
                        })
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

}
