/*
 * GameTagCustomizeAdapter posts this Runnable to a tag's ShadowLayout when the tag is deselected;
 * it sets the layout's shadow color to white.
 */
package com.sina.sina973.bussiness.adapter;

import android.graphics.Color;

import com.sina.sina973.custom.view.ShadowLayout;

class ShadowUnselectRunnable implements Runnable {
    final ShadowLayout shadowLayout;

    ShadowUnselectRunnable(GameTagCustomizeAdapter adapter, ShadowLayout shadowLayout) {
        this.shadowLayout = shadowLayout;
    }

    @Override
    public void run() {
        shadowLayout.setShadowColor(Color.parseColor("#FFFFFF"));
    }
}
