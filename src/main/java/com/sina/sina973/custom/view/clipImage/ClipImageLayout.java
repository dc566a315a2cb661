/*
 * Shows a bitmap in a child ImageView that is positioned by one Matrix, and lets touches drag and
 * pinch that matrix while a dimmed mask with a square outline marks the crop area. setBitmap and
 * every size change refit the matrix so the picture covers the square. Gestures then change the
 * same matrix, and clip draws the bitmap through it onto a bitmap the size of the square. The
 * square is recomputed from the current view size on each use, so the mask, the fit and the crop
 * share one square.
 */
package com.sina.sina973.custom.view.clipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The avatar clip view: the picture can be moved and pinched under a centred square frame;
 * {@link #clip()} returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private final ImageView imageView;
    /**
     * Maps bitmap pixels to view coordinates; the ImageView shows through it and clip draws
     * through it, so the crop matches what is on screen.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * The last pointer position; a drag moves the picture by the difference from it.
     */
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x99000000);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place. The
                // factor is the change since the last event, so successive calls multiply: 1.1
                // then 1.1 gives 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // When the height is not exact, it is forced to the width, so a wrap_content height
            // makes the view square; a width of 1080 gives a height of 1080.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before layout the width is 0, so this only resets the matrix; onSizeChanged fits the
        // picture once the view has a size.
        fitToFrame();
    }

    /** The square frame: centred, as wide as the view (or as high, if that is less). */
    private RectF frame() {
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /** Scales the picture so that it covers the frame and centres it. */
    private void fitToFrame() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0) {
            RectF frame = frame();
            // The larger ratio makes the shorter side fill the frame. Example: a 1000 square frame
            // and a 2000x1000 bitmap give max(0.5, 1.0) = 1.0, and the translate moves it to x =
            // 500 - 1000 = -500, so the overflow is centred.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
                    frame.centerY() - bitmap.getHeight() * scale / 2f);
        }
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the picture and discards any drag or pinch the user made.
        fitToFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the move case
        // checks it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation happens only with one pointer and no scale gesture, so a pinch does
                // not also drag. The last position is still updated, so the next drag does not
                // jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the position restarts from one that stays down (pointer 1
                // if pointer 0 lifted, else pointer 0), so the next move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        // Returning true claims the whole gesture, so move and pointer events keep arriving.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the mask and outline lie on top of the picture.
        super.dispatchDraw(canvas);
        RectF frame = frame();
        // The top and bottom bands span the full width, and the side strips span only between
        // them, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The picture inside the frame, at the size it is shown. */
    public Bitmap clip() {
        RectF frame = frame();
        // createBitmap rejects a zero size, so the size is kept at least 1 when clip is called
        // before layout.
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting the canvas puts the frame's top-left corner at the origin, so the on-screen
        // matrix can be reused as it is.
        canvas.translate(-frame.left, -frame.top);
        // White shows wherever the picture no longer covers the frame, for example after it is
        // dragged aside.
        canvas.drawColor(Color.WHITE);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        return out;
    }
}
