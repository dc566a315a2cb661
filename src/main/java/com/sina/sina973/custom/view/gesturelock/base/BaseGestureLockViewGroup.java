package com.sina.sina973.custom.view.gesturelock.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture grid: its points (ids 1..9), the points chosen so far, the path drawn through
 * them, the answer a gesture is checked against and the number of wrong gestures left.
 * Subclasses take the touches (onTouchEvent) and decide how the points look afterwards.
 */
public abstract class BaseGestureLockViewGroup extends RelativeLayout {

    public interface GestureLockListener {
        /** A point joined the gesture. */
        void onBlockSelected(int cellId);

        /** The gesture ended; whether it matched the answer. */
        void onGestureEvent(boolean matched);

        /** No wrong gesture is left. */
        void onUnmatchedExceedBoundary();
    }

    private static final int COUNT = 3;

    protected final List<GestureLockView> mGestureLockViews = new ArrayList<>();
    protected final List<Integer> mChoose = new ArrayList<>();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path mPath = new Path();
    protected final Point mTmpTarget = new Point();
    protected int mLastPathX;
    protected int mLastPathY;
    protected int mFingerOnColor = Color.parseColor("#FF6191");
    protected int mFingerUpColor = Color.parseColor("#FF3B30");
    protected int mNoFingerColor = Color.parseColor("#CCCCCC");
    protected int mUnMatchExceedBoundary = 5;
    protected GestureLockListener mOnGestureLockViewListener;
    private List<Integer> answer = new ArrayList<>();
    private int minPoints = 4;
    private float strokeWidthRatio = 0.03f;

    public BaseGestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGestureLockViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(mFingerOnColor);
        setWillNotDraw(false);
        for (int i = 0; i < COUNT * COUNT; i++) {
            GestureLockView view = new GestureLockView(context, mNoFingerColor, mFingerOnColor, mFingerUpColor);
            view.setId(i + 1);
            mGestureLockViews.add(view);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        int side = Math.min(width, height);
        int cell = side / (COUNT * 2 - 1 + 1);
        int gap = (side - cell * COUNT) / (COUNT + 1);
        for (int i = 0; i < mGestureLockViews.size(); i++) {
            LayoutParams params = new LayoutParams(cell, cell);
            params.leftMargin = gap + (i % COUNT) * (cell + gap);
            params.topMargin = gap + (i / COUNT) * (cell + gap);
            mGestureLockViews.get(i).setLayoutParams(params);
        }
        mPaint.setStrokeWidth(side * strokeWidthRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
    }

    /** Called after a gesture in locked mode: how the chosen points look now. */
    protected abstract void changeItemMode();

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawPath(mPath, mPaint);
        if (!mChoose.isEmpty() && mLastPathX != 0 && mLastPathY != 0) {
            canvas.drawLine(mLastPathX, mLastPathY, mTmpTarget.x, mTmpTarget.y, mPaint);
        }
    }

    /** The point under (x, y), or null. */
    protected GestureLockView getChildByPos(int x, int y) {
        for (GestureLockView view : mGestureLockViews) {
            int pad = view.getWidth() / 6;
            if (x >= view.getLeft() + pad && x <= view.getRight() - pad && y >= view.getTop() + pad
                    && y <= view.getBottom() - pad) {
                return view;
            }
        }
        return null;
    }

    /** Whether the chosen points are the answer, in order. */
    protected boolean checkAnswer() {
        return mChoose.size() >= minPoints && mChoose.equals(answer);
    }

    /** Clears the gesture: no point chosen, no path, every point back to normal. */
    public void reset() {
        mChoose.clear();
        mPath.reset();
        mLastPathX = 0;
        mLastPathY = 0;
        mPaint.setColor(mFingerOnColor);
        for (GestureLockView view : mGestureLockViews) {
            view.setMode(GestureLockView.Mode.STATUS_NO_FINGER);
            view.setArrowDegree(-1);
        }
        invalidate();
    }

    /** The chosen points as 0-based cell numbers (0 at top left). */
    public List<Integer> getSelectedPath() {
        List<Integer> path = new ArrayList<>();
        for (Integer id : mChoose) {
            path.add(id - 1);
        }
        return path;
    }

    public void setAnswer(ArrayList<Integer> answer) {
        this.answer = answer != null ? answer : new ArrayList<Integer>();
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public void setUnMatchExceedBoundary(int count) {
        mUnMatchExceedBoundary = count;
    }

    public void setStrokeWidthRatio(float ratio) {
        strokeWidthRatio = ratio;
        requestLayout();
    }

    public void setOnGestureLockViewListener(GestureLockListener listener) {
        mOnGestureLockViewListener = listener;
    }
}
