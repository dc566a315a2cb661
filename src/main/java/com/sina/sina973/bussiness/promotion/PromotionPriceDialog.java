/*
 * Shows a game's title, red packet price and per-install earning, and passes each button click
 * with the dialog itself to the listener, which decides whether to close it.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * Lets the user pick how to promote a game that has a red packet task: the first option starts a
 * red packet, the second shares the game as usual. Prices are in fen and shown in yuan. The
 * listener closes the dialog itself.
 */
public class PromotionPriceDialog extends Dialog implements View.OnClickListener {

    public interface PromotionPriceDialogListener {
        void onCloseClicked(Dialog dialog);

        void onFirstOptionClicked(Dialog dialog);

        void onSecondOptionClicked(Dialog dialog);
    }

    private final PromotionPriceDialogListener listener;
    private final EvreFenGameDetailModel game;

    public PromotionPriceDialog(Activity activity, PromotionPriceDialogListener listener, EvreFenGameDetailModel game) {
        super(activity, R.style.dialog);
        this.listener = listener;
        this.game = game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promotion_price);
        // With a null game the texts keep their layout defaults and only the buttons are wired.
        if (game != null) {
            ((TextView) findViewById(R.id.promotion_game_title)).setText(game.getAbstitle());
            // The red packet line is filled only when the game has a task, e.g. a price of 880 fen
            // prints 红包金额￥8.80.
            if (game.getRedPacketTask() != null) {
                ((TextView) findViewById(R.id.promotion_red_packet_price))
                        .setText(String.format("红包金额￥%.2f", game.getRedPacketTask().getPrice() / 100f));
            }
            // The larger of the two platforms' unit prices is shown, e.g. Android 50 and iOS 120
            // fen gives 每次安装赚￥1.20.
            long unitPrice = Math.max(game.getPromotUnitPriceAndroid(), game.getPromotUnitPriceiOS());
            ((TextView) findViewById(R.id.promotion_unit_price))
                    .setText(String.format("每次安装赚￥%.2f", unitPrice / 100f));
        }
        findViewById(R.id.promotion_close).setOnClickListener(this);
        findViewById(R.id.promotion_first_option).setOnClickListener(this);
        findViewById(R.id.promotion_second_option).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing else would close the dialog, so any click closes it here.
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.promotion_first_option) {
            listener.onFirstOptionClicked(this);
        } else if (id == R.id.promotion_second_option) {
            listener.onSecondOptionClicked(this);
        } else {
            listener.onCloseClicked(this);
        }
    }
}
