/*
 * GameTagCustomizeAdapter posts this Runnable to a tag's ShadowLayout when the tag is selected; it
 * sets the layout's shadow to the selected color.
 */
package com.sina.sina973.bussiness.adapter;

import android.graphics.Color;

import com.sina.sina973.custom.view.ShadowLayout;

class ShadowSelectRunnable implements Runnable {
    final ShadowLayout shadowLayout;

    ShadowSelectRunnable(GameTagCustomizeAdapter adapter, ShadowLayout shadowLayout) {
        this.shadowLayout = shadowLayout;
    }

    @Override
    public void run() {
        shadowLayout.setShadowColor(Color.parseColor("#60FF6191"));
    }
}
