/*
 * Plays a looping frame animation by decoding drawable resources one at a time and drawing them
 * onto a transparent, always-on-top surface from a worker thread. setFrames must supply the
 * resource ids before the surface is created, because surfaceCreated starts the thread only when
 * frames is non-null. The thread repeats run's loop, calling drawFrame, while both the running and
 * visible flags hold. onVisibilityChanged and surfaceDestroyed clear those flags from the UI
 * thread to end the loop. Only surfaceCreated starts a thread, so setting visible back to true
 * does not by itself resume drawing.
 */
package com.sina.sina973.custom.frameanimation.animutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用SurfaceView在子线程中逐帧绘制的帧动画
 */
public class SurfaceAnimation extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private String tag = SurfaceAnimation.class.getSimpleName();
    /**
     * Bitmap decoded for the frame being drawn; it is recycled at the end of every drawFrame call.
     */
    private Bitmap currentBitmap;
    /**
     * 帧图片资源id
     */
    private int[] frames;
    // 这里毫秒为单位
    private long frameDelay = 10;
    private Thread thread;
    /**
     * These are atomics because the UI thread writes them while the worker thread reads them.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    private AtomicBoolean visible = new AtomicBoolean(true);
    /**
     * Index of the next frame; it can run past the last frame and is wrapped back to 0 inside
     * drawFrame.
     */
    private AtomicInteger frameIndex = new AtomicInteger(0);
    private final SurfaceHolder holder;

    public SurfaceAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SurfaceAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true); // 使得surfaceview始终在activity的最上面
        holder.setFormat(PixelFormat.TRANSPARENT);// 设置背景透明
    }

    private void drawFrame() {
        Canvas canvas = holder.lockCanvas();
        // With no canvas the frame is skipped, but the index still advances so playback keeps its
        // place in the sequence.
        if (canvas == null) {
            frameIndex.incrementAndGet();
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            recycleBitmap(currentBitmap);
            return;
        }
        try {
            // Clears the previous frame to transparent first; on a transparent surface format it
            // would otherwise show through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // The wrap happens before decoding, so an index left past the end (for example 3 with
            // three frames) draws frame 0 instead of indexing out of range.
            if (frameIndex.get() >= frames.length)
                frameIndex.set(0); // 到了最后一帧，角标设置成第0帧，循环播放
            currentBitmap = BitmapFactory.decodeResource(getResources(), frames[frameIndex.get()]);
            // A null source rect draws the whole bitmap, stretched to fill the view's current
            // width and height.
            canvas.drawBitmap(currentBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            if (frameIndex.get() >= frames.length)
                frameIndex.set(0); // 到了最后一帧，角标设置成第0帧，循环播放
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SurfaceAnimation", "Exception happened!");
        } finally {
            // The finally block runs even if decoding or drawing throws, so the index advances, a
            // locked canvas is posted, and the bitmap is recycled right after use instead of being
            // kept until the next frame.
            frameIndex.incrementAndGet();
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            recycleBitmap(currentBitmap);
        }
    }


    public void setFrames(int[] frames) {
        this.frames = frames;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            visible.set(true);
        } else {
            visible.set(false);
        }
    }

    @Override
    public void run() {// 单独开线程用于surfaceview绘制帧动画
        synchronized (holder) {
            while (running.get() && visible.get()) {
                // 当activity是正常展示的时候，是要画帧动画滴！
                try {
                    Date date1 = new Date();

                    drawFrame();// 画帧动画

                    Date date2 = new Date();
                    // Sleeps for whatever is left of frameDelay: a 4 ms draw with a 10 ms delay
                    // sleeps 6 ms, and a 15 ms draw sleeps 0.
                    Thread.sleep(Math.max(0, frameDelay - (date2.getTime() - date1.getTime())));
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only the two flags do.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(tag, "surfaceCreated: ");
        if (frames == null) {
            Log.e(tag, "surfaceCreated: 图片资源为空");
            return;
        }
        // 使得子线程能循环执行并绘制帧动画
        running.set(true);
        visible.set(true);
        // A new thread is created each time the surface is created; the flags reset just above let
        // its loop run.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flags are cleared first so the worker leaves its loop after the frame it is
        // currently drawing.
        running.set(false);
        visible.set(false);
        Canvas canvas = this.holder.lockCanvas();
        try {
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                this.holder.unlockCanvasAndPost(canvas);
            }
            holder.getSurface().release();
            // Waits one frame period, giving the worker time to finish before its state is logged.
            Thread.sleep(frameDelay);
            Log.d(tag, "surfaceDestroyed: Thread " + thread.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
