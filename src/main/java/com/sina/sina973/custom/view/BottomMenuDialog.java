/*
 * Shows a menu sheet at the bottom of the screen. The Builder collects title, items, cancelability
 * and listener, copies them into a new fragment and shows it. onCreateView builds one row per
 * item, and onStart pins the window to the bottom at full width. Every way of closing the sheet
 * ends in onDismiss, which reports through cancelledByKey whether an item closed it.
 */
package com.sina.sina973.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sina.sina973.R;

/**
 * Menu sheet at the bottom of the screen: a title, one row per item and a cancel row. A tap on an
 * item tells the listener its position and closes the sheet.
 */
public class BottomMenuDialog extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(BottomMenuDialog dialog, int position);

        /**
         * cancelledByKey is true when the sheet was closed by back, the cancel row or a touch
         * outside, rather than by an item.
         */
        void onDismiss(BottomMenuDialog dialog, boolean cancelledByKey);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String title;
        private String[] items = new String[0];
        private boolean cancelable = true;
        private OnItemClickListener listener;

        private Builder(FragmentManager fragmentManager) {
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
            // With false, back and outside touches no longer close the sheet, leaving only the
            // item and cancel rows.
            dialog.setCancelable(cancelable);
            // The sheet is shown under a fixed fragment tag.
            dialog.show(fragmentManager, "BottomMenuDialog");
            return dialog;
        }
    }

    private String title;
    private String[] items = new String[0];
    private OnItemClickListener listener;
    /**
     * Starts true, and only an item tap clears it. Back, an outside touch and the cancel row all
     * report true.
     */
    private boolean cancelledByKey = true;

    /**
     * Returns a builder that shows the sheet through the given fragment manager.
     */
    public static Builder newBuilder(Activity activity, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog has content, so the sheet's own
        // layout is all that shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        TextView titleView = root.findViewById(R.id.bottom_menu_title);
        // A null title hides the title line. An empty string still shows it, blank.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        LinearLayout itemsLayout = root.findViewById(R.id.bottom_menu_items);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView itemView = (TextView) inflater.inflate(R.layout.dialog_bottom_menu_item, itemsLayout, false);
            itemView.setText(items[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss, so the onDismiss callback reports this close as an
                    // item choice rather than a cancel.
                    cancelledByKey = false;
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(BottomMenuDialog.this, position);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
        root.findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row leaves cancelledByKey as it is, so it is reported like back or an
                // outside touch.
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // The attributes are set here, once the dialog and its window exist.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Called for every close, after an item tap as well, so listeners must check
            // cancelledByKey to tell the cases apart.
            listener.onDismiss(this, cancelledByKey);
        }
    }
}
