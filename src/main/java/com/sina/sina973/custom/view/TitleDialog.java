/*
 * A full-screen dialog with an image, a title, a close control and a confirm button, built by its
 * Builder. create inflates the layout, loads the image URL and sets the title. It routes close and
 * confirm taps to the Builder's Listener, passing the new dialog. Key presses and outside touches
 * are consumed, so neither closes the dialog.
 */
package com.sina.sina973.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;

public class TitleDialog extends Dialog {

    public TitleDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Uses the same full-screen sizing but with 10 px of top padding on the decor view.
        this.getWindow().getDecorView().setPadding(0, 10, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes every key, back included.
        return true;
    }

    public static class Builder {
        private Context context;
        private String imageUrl;
        private String title;

        /**
         * Read at tap time rather than in create, so the listener may be set after create but must
         * be set before either button is tapped.
         */
        public Listener getListener() {
            return listener;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public TitleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TitleDialog dialog = new TitleDialog(context, R.style.waterDialogStyle);
            View layout = inflater.inflate(R.layout.activation_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View close = layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onCloseClick(dialog);
                }
            });
            SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.dialog_image);
            imageView.setImageURI(Uri.parse(imageUrl));

            TextView titleView = (TextView) layout.findViewById(butterknife.R.id.title);
            titleView.setText(title);

            TextView confirmView = (TextView) layout.findViewById(R.id.next);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the dialog so the listener decides whether to dismiss it; neither
                    // click handler dismisses it here.
                    getListener().onConfirmClick(dialog);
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

        public Builder setTitle(String t) {
            title = t;
            return this;
        }
    }

    public interface Listener {

        void onConfirmClick(TitleDialog dialog);

        void onCloseClick(TitleDialog dialog);
    }
}
