package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * The two ways to promote a game: send a red packet (first option) or share it (second option).
 * The listener decides what each does, and whether to close.
 */
public class PromotionPriceDialog extends Dialog {

    public interface PromotionPriceDialogListener {
        void onCloseClicked(Dialog dialog);

        void onFirstOptionClicked(Dialog dialog);

        void onSecondOptionClicked(Dialog dialog);
    }

    public PromotionPriceDialog(Activity activity, final PromotionPriceDialogListener listener, EvreFenGameDetailModel game) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 24, 48, 24);
        TextView title = new TextView(activity);
        title.setText(game != null ? game.getAbstitle() : "");
        title.setTextSize(17);
        root.addView(title);
        root.addView(option(activity, "发红包推广", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstOptionClicked(PromotionPriceDialog.this);
            }
        }));
        root.addView(option(activity, "分享推广", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondOptionClicked(PromotionPriceDialog.this);
            }
        }));
        root.addView(option(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClicked(PromotionPriceDialog.this);
            }
        }));
        setContentView(root);
    }

    private static TextView option(Activity activity, String text, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#343434"));
        view.setPadding(0, 30, 0, 30);
        view.setOnClickListener(onClick);
        return view;
    }
}
