/*
 * Share option that also carries a game detail object. When add-to-album is chosen, the share
 * handler copies that game into the album request data only if the option is of this subtype.
 */
package com.sina.sina973.bussiness.share;

import android.graphics.Bitmap;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

public class MzShareSelectModel extends ShareSelectModel {
    /**
     * Stays null unless setGame is called; the base constructor does not set it.
     */
    private EvreFenGameDetailModel game;

    public MzShareSelectModel(ShareMethod method, String icon_name, String gametitle, Bitmap shareBitmap, int iconId) {
        super(method, icon_name, gametitle, shareBitmap, iconId);
    }

    public EvreFenGameDetailModel getGame() {
        return game;
    }

    public void setGame(EvreFenGameDetailModel game) {
        this.game = game;
    }
}
