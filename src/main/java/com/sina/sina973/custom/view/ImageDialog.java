/*
 * A full-screen dialog that shows one remote image with a close control, and reports taps on
 * either back through a Listener set on the dialog. The Builder takes a context, an image URL, an
 * optional size and an activity. create inflates the layout and loads the URL into a drawee view.
 * When both width and height are non-zero, it caps the image size using the result of
 * DisplayUtils.calculateItemSize. The dialog consumes every key press and ignores outside touches,
 * so neither closes it.
 */
package com.sina.sina973.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.utils.DisplayUtils;

public class ImageDialog extends Dialog {

    /**
     * Must be set through setListener before the close or image view is tapped, because both click
     * handlers call it directly.
     */
    private Listener listener;

    public interface Listener {
        public void onCloseClick(ImageDialog dialog);

        public void onImageClick(ImageDialog dialog);
    }

    public ImageDialog(Context context, int theme) {
        super(context, theme);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs after super.show and sets the window's width and height to MATCH_PARENT with no decor
     * padding, so the dialog covers the whole screen.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returning true for every key also consumes back, so the hardware back key cannot close this
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return true;
    }

    public static class Builder {
        private Context context;
        private String imageUrl;
        /**
         * Assigned directly to layout params, so these are pixel sizes; zero in either one keeps
         * the size from the layout.
         */
        private int height;
        private int width;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Passed to DisplayUtils.calculateItemSize only when both width and height are set.
         */
        private Activity activity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }


        public ImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ImageDialog dialog = new ImageDialog(context, R.style.waterDialogStyle);
            View layout = inflater.inflate(R.layout.image_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View close = layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getListener().onCloseClick(dialog);
                }
            });
            SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.dialog_image);
            imageView.setImageURI(Uri.parse(imageUrl));
            if (height != 0 && width != 0) {
                // The returned array is read as the target width at index 0 and the target height
                // at index 1.
                int[] targetSize = DisplayUtils.calculateItemSize(activity, width, height, 1, 0, 25, 25);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Only the width is compared. An image narrower than the target keeps its own
                // width and height; otherwise the computed pair is used. For example, with a
                // target width of 600, a 300x200 image stays 300x200, while an 800x400 image takes
                // the target size.
                if (width < targetSize[0]) {
                    params.width = width;
                    params.height = height;
                } else {
                    params.width = targetSize[0];
                    params.height = targetSize[1];
                }
                imageView.setLayoutParams(params);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getListener().onImageClick(dialog);
                }
            });
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setImageUrl(String url) {
            imageUrl = url;
            return this;
        }

        public Builder setTitleAndMessage(String title, String message) {

            return this;
        }

    }
}
