/*
 * Touches go into onTouch, which feeds both detectors. Pinches and animated double-tap zooms pass
 * through zoomBy, and drags translate the matrix directly. Every change is followed by fitBounds
 * and a redraw. The matrix is the only record of zoom and position, and the scale is read back
 * from it. update resets the matrix for a new image, and getDrawMatrix hands out the live matrix
 * object itself.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

/**
 * Pinch, double-tap zoom and drag for a photo view. It listens to the view's touches and keeps
 * the matrix the view draws through. The photo is zoomed between 1x (fit in the view) and 3x and
 * is kept covering the view on each axis where it is larger, centered where it is smaller. While
 * the photo is at 1x, or dragged against an edge, a parent pager gets the swipe.
 */
public class ZoomAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * The view is held weakly. getView is checked for null before any use, so calls after the view
     * is gone do nothing.
     */
    private final WeakReference<View> viewRef;
    private final Matrix matrix = new Matrix();
    /**
     * One rect is reused by getDisplayRect. Each call overwrites the result of the previous one.
     */
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int imageWidth;
    private int imageHeight;
    private PhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;
    private ValueAnimator zoomAnimator;

    public ZoomAttacher(View view) {
        viewRef = new WeakReference<>(view);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, about 1.05 for a small
                // spread. zoomBy applies it to the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, their movement also looks like a scroll. Ignoring it
                // keeps the pan from fighting the zoom.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                // The translate may push the image past an edge, and fitBounds pulls it back. When
                // the drag hit the edge it was heading to, the parent may intercept again and page
                // away.
                boolean atEdge = fitBounds(distanceX);
                ViewParent parent = getView() != null ? getView().getParent() : null;
                if (atEdge && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View view = getView();
                if (photoTapListener != null && view != null) {
                    RectF shown = getDisplayRect();
                    // The tap becomes a fraction of the shown image. With the image at left 100
                    // and width 400, a tap at x 300 gives 0.5.
                    photoTapListener.onPhotoTap(view, (e.getX() - shown.left) / shown.width(),
                            (e.getY() - shown.top) / shown.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap below 2x zooms to 2x. At 2x or more, including 3x reached by
                // pinching, it zooms back to 1x.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                animateZoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View view = getView();
                if (longClickListener != null && view != null) {
                    longClickListener.onLongClick(view);
                }
            }
        });
    }

    public View getDraweeView() {
        return viewRef.get();
    }

    private View getView() {
        return viewRef.get();
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * A new image of this size is shown: the zoom goes back to 1x.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        cancelZoomAnimation();
        matrix.reset();
        invalidate();
    }

    public void onDetachedFromWindow() {
        cancelZoomAnimation();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // A zoomed photo keeps the drag; at 1x the pager may take it.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            cancelZoomAnimation();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the whole gesture stream coming to this view, which the detectors
        // need.
        return true;
    }

    private float getScale() {
        // Only uniform postScale and translations touch the matrix, so the X scale equals the Y
        // scale.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the result to the 1x–3x range. At scale 2.8 with factor 1.2, the target is 3.36,
        // which becomes 3. The matrix is then scaled by 3/2.8 ≈ 1.07 around the focus.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        // Zooming out around an off-center point can leave a gap at one edge, which is closed
        // here. The distance 0 makes the edge result meaningless, so it is ignored.
        fitBounds(0);
        invalidate();
    }

    private void animateZoomTo(final float target, final float focusX, final float focusY) {
        cancelZoomAnimation();
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(200);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame turns the animated scale into a step from the current scale. Going
                // from 1 to 2, a frame value of 1.5 while the scale is 1.2 gives a factor of 1.25.
                zoomBy((Float) animation.getAnimatedValue() / getScale(), focusX, focusY);
            }
        });
        zoomAnimator.start();
    }

    private void cancelZoomAnimation() {
        if (zoomAnimator != null) {
            // Cancelling stops further frames. A new touch-down or a new image therefore stops the
            // animation before it moves the matrix again.
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    /**
     * The image's fit-center rect in the view, mapped through the zoom.
     */
    private RectF getDisplayRect() {
        View view = getView();
        float vw = view != null ? view.getWidth() : 0;
        float vh = view != null ? view.getHeight() : 0;
        if (imageWidth > 0 && imageHeight > 0 && vw > 0 && vh > 0) {
            // The image is fitted inside the view and centered. A 2000×1000 image in a 1080×1920
            // view gets fit = min(0.54, 1.92) = 0.54, giving 1080×540 with a top of (1920−540)/2 =
            // 690.
            float fit = Math.min(vw / imageWidth, vh / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
        } else {
            // When either size is unknown or zero, the whole view stands for the image.
            rect.set(0, 0, vw, vh);
        }
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the image back inside the view's bounds. Returns true when, after a horizontal drag
     * by distanceX, the image rests against the edge it was dragged towards.
     */
    private boolean fitBounds(float distanceX) {
        View view = getView();
        if (view == null) {
            return false;
        }
        RectF shown = getDisplayRect();
        float vw = view.getWidth();
        float vh = view.getHeight();
        float dx = 0;
        float dy = 0;
        // An image no larger than the view on an axis is centered on it. A larger one only has a
        // gap at one side closed, so it keeps covering the view.
        if (shown.width() <= vw) {
            dx = (vw - shown.width()) / 2 - shown.left;
        } else if (shown.left > 0) {
            dx = -shown.left;
        } else if (shown.right < vw) {
            dx = vw - shown.right;
        }
        if (shown.height() <= vh) {
            dy = (vh - shown.height()) / 2 - shown.top;
        } else if (shown.top > 0) {
            dy = -shown.top;
        } else if (shown.bottom < vh) {
            dy = vh - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
        // The edges are judged after the correction is applied, so an image pulled back to left 0
        // counts as resting on its left edge.
        boolean leftEdge = shown.left + dx >= 0;
        boolean rightEdge = shown.right + dx <= vw;
        // A negative distanceX is a finger moving right, which drags the image rightwards towards
        // its left edge. A positive distanceX heads towards the right edge.
        return (distanceX < 0 && leftEdge) || (distanceX > 0 && rightEdge);
    }

    private void invalidate() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }
}
