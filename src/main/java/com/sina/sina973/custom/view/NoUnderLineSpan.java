/*
 * An UnderlineSpan whose draw-state update turns underlining off, so the text it covers draws
 * plain. The Parcel constructor rebuilds it from a parcel.
 */
package com.sina.sina973.custom.view;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

@SuppressLint("ParcelCreator")
public class NoUnderLineSpan extends UnderlineSpan {

    public NoUnderLineSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    public NoUnderLineSpan(Parcel src) {
        super(src);
    }
}
