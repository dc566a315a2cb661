/*
 * Handles the answer to the promoter agreement dialog shown by RedPacketShareHelper. Confirming
 * records the agreement in UserManager and then requests the red-packet gift task for the entry's
 * game, reported by RedPacketTaskCallback. Cancelling does nothing.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;

import com.sina.sina973.bussiness.promotion.AgreementDialog;
import com.sina.sina973.request.process.ShareGiftProcess;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.entity.ShareSelectModel;

class PromotionAgreeListener implements AgreementDialog.AgreementListener {

    final ShareSelectModel model;
    /**
     * RedPacketTaskCallback reads this through its outer reference to show toasts and open the
     * next screen.
     */
    final Activity activity;

    PromotionAgreeListener(RedPacketShareHelper helper,
                           ShareSelectModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        // The flag is set before the request, so it stays set even if the gift request fails.
        UserManager.getInstance().setAgreePomot(true);
        ShareGiftProcess.shareGift(model.getGameid(),new RedPacketTaskCallback(this));
    }

    @Override
    public void onCancelled() {

    }
}
