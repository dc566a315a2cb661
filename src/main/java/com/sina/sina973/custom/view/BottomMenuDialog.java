package com.sina.sina973.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A menu at the bottom of the screen: a title, one row per item and a cancel row. A tap on an item
 * closes the menu and tells the listener its position.
 */
public class BottomMenuDialog extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(BottomMenuDialog dialog, int position);

        void onDismiss(BottomMenuDialog dialog, boolean cancelled);
    }

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        private String[] items = new String[0];
        private boolean cancelable = true;
        private OnItemClickListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomMenuDialog show() {
            BottomMenuDialog dialog = new BottomMenuDialog();
            dialog.title = title;
            dialog.items = items;
            dialog.listener = listener;
            dialog.setCancelable(cancelable);
            dialog.show(fragmentManager, "BottomMenuDialog");
            return dialog;
        }
    }

    private String title;
    private String[] items = new String[0];
    private OnItemClickListener listener;
    private boolean cancelled = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            root.addView(row(context, title, Color.GRAY, null));
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            root.addView(row(context, items[i], Color.parseColor("#343434"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(BottomMenuDialog.this, position);
                    }
                }
            }));
        }
        root.addView(row(context, "取消", Color.parseColor("#343434"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView row(Context context, String text, int color, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 36, 0, 36);
        view.setOnClickListener(onClick);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }
}
