/*
 * Builds its view tree in code, with no layout file: a white vertical LinearLayout holding the
 * reason text and a tappable label that dismisses the dialog. The title feature is dropped before
 * setContentView, since a window feature must be requested before content is set.
 */
package com.sina.sina973.custom.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * The help a recommended row's "?" opens: why the game is recommended, with a button to close it.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(FragmentActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // These paddings are raw pixels, not dp, so the spacing changes with screen density.
        root.setPadding(48, 48, 48, 24);
        TextView text = new TextView(activity);
        text.setTextColor(Color.DKGRAY);
        text.setText("推荐理由：根据你玩过、预约和关注的游戏，以及你定制的游戏标签推荐。");
        TextView close = new TextView(activity);
        close.setText("知道了");
        close.setTextColor(Color.parseColor("#FF6191"));
        close.setPadding(24, 36, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(text);
        root.addView(close);
        setContentView(root);
    }
}
