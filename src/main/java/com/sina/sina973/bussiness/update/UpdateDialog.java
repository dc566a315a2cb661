package com.sina.sina973.bussiness.update;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.List;

/**
 * Tells the user which installed games have updates, with an update and a cancel button (the
 * caller sets what they do).
 */
public class UpdateDialog extends Dialog {
    private final TextView cancelButton;
    private final TextView updateButton;

    public UpdateDialog(Activity activity, List<EvreFenGameDetailModel> games) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 36, 48, 24);
        TextView title = new TextView(activity);
        title.setText("游戏更新");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#343434"));
        root.addView(title);
        StringBuilder names = new StringBuilder();
        if (games != null) {
            for (EvreFenGameDetailModel game : games) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(game.getAbstitle());
            }
        }
        TextView list = new TextView(activity);
        list.setText(names);
        list.setPadding(0, 24, 0, 24);
        root.addView(list);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        cancelButton = button(activity, "取消");
        updateButton = button(activity, "全部更新");
        buttons.addView(cancelButton);
        buttons.addView(updateButton);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF6191"));
        view.setPadding(36, 24, 36, 24);
        return view;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getUpdateButton() {
        return updateButton;
    }
}
