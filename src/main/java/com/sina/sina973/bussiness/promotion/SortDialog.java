/*
 * Builds a full-width dialog at the bottom of the screen in code, with a wheel of display names
 * and a confirm button; the wheel position indexes a parallel list of keys handed to the listener.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemPickedListener;

import java.util.Arrays;
import java.util.List;

/**
 * Picks how a game list is sorted, on a wheel: by heat or by time. "确定" hands the sort key
 * ("heat" or "time") to the listener.
 */
public class SortDialog extends Dialog {
    /**
     * KEYS and NAMES are parallel: the wheel shows NAMES and the selected index is looked up in
     * KEYS, so both lists must keep the same order and length.
     */
    private static final List<String> KEYS = Arrays.asList("heat", "time");
    private static final List<String> NAMES = Arrays.asList("最热", "最新");

    public SortDialog(Context context, final OnItemPickedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        final LoopView wheel = new LoopView(context);
        wheel.setItems(NAMES);
        // The wheel starts on the first entry, so confirming without scrolling picks heat.
        wheel.setInitPosition(0);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, 36, 0, 36);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemPicked(KEYS.get(wheel.getSelectedItem()));
                }
            }
        });
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(confirm);
        setContentView(root);
        // The window layout is set after setContentView so the dialog spans the screen width and
        // sits at the bottom.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
