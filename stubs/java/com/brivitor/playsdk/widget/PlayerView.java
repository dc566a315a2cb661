/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/** Draws the latest frame of the cloud stream through the play matrix and hands input to its handler. */
public class PlayerView extends View {
    private Bitmap playBitmap;
    private Matrix playMatrix;
    private PlayerEventHandler playerEventHandler;

    public PlayerView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    public void setPlayBitmap(Bitmap bitmap) {
        playBitmap = bitmap;
    }

    public void setPlayMatrix(Matrix matrix) {
        playMatrix = matrix;
    }

    public PlayerEventHandler getPlayerEventHandler() {
        return playerEventHandler;
    }

    public void setPlayerEventHandler(PlayerEventHandler handler) {
        playerEventHandler = handler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = playBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, playMatrix != null ? playMatrix : new Matrix(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (playerEventHandler != null) {
            playerEventHandler.setOnTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playerEventHandler != null) {
            playerEventHandler.setOnKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (playerEventHandler != null) {
            playerEventHandler.setOnKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
