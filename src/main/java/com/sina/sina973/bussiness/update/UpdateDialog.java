/*
 * Builds the dialog listing the installed games that have updates. The constructor fills the title
 * with the number of games and a second line with their names, then keeps the two buttons for the
 * caller. Only the caller can attach click handlers to them, through the two getters.
 */
package com.sina.sina973.bussiness.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.List;

/**
 * Tells the user which installed games have updates: "cancel" (cancle) closes it, "update"
 * (later_update) is wired by UpdateGameRequestManager to the game update list.
 */
public class UpdateDialog extends Dialog {

    private final TextView cancelButton;
    private final TextView updateButton;

    /**
     * The list must not be null, and each game's title is read once here. The dialog text does not
     * follow later changes to the list.
     */
    public UpdateDialog(Activity activity, List<EvreFenGameDetailModel> games) {
        super(activity);
        setContentView(R.layout.dialog_game_update);
        StringBuilder names = new StringBuilder();
        for (EvreFenGameDetailModel game : games) {
            // A separator goes only before the second and later names, so titles A, B and C read
            // "A、B、C". An empty list leaves the line blank, and the title gets the count 0.
            names.append(names.length() > 0 ? "、" : "").append(game.getAbstitle());
        }
        ((TextView) findViewById(R.id.update_dialog_title)).setText(
                activity.getString(R.string.update_dialog_title, games.size()));
        ((TextView) findViewById(R.id.update_dialog_games)).setText(names);
        cancelButton = findViewById(R.id.cancle);
        updateButton = findViewById(R.id.later_update);
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getUpdateButton() {
        return updateButton;
    }
}
