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
 * A 3x3 grid of GestureLockView cells with ids 1 to 9. It keeps the chosen cell ids in mChoose and
 * the guide line in mPath, and compares the choice with the answer; subclasses handle the touches
 * and set the cells' look when the finger lifts.
 */
public abstract class BaseGestureLockViewGroup extends RelativeLayout {

    /**
     * Told about each chosen cell, each finished gesture (whether it matched the answer) and the
     * moment the tries run out.
     */
    public static abstract class GestureLockListener {
        public void onGestureStart() {
        }

        public void onBlockSelected(int cellId) {
        }

        public void onPathChanged(int pathLength) {
        }

        public void onGestureEvent(boolean matched) {
        }

        public void onUnmatchedExceedBoundary() {
        }
    }

    private static final int COUNT = 3;

    protected GestureLockView[] mGestureLockViews;
    protected List<Integer> mChoose = new ArrayList<Integer>();
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path mPath = new Path();
    protected int mLastPathX;
    protected int mLastPathY;
    protected Point mTmpTarget = new Point();
    protected int mNoFingerColor = Color.parseColor("#BBBBBB");
    protected int mFingerOnColor = Color.parseColor("#3A8FE8");
    protected int mFingerUpColor = Color.parseColor("#F04848");
    /**
     * Lifts left before onUnmatchedExceedBoundary.
     */
    protected int mUnMatchExceedBoundary = 5;
    protected GestureLockListener mOnGestureLockViewListener;

    private List<Integer> answer = new ArrayList<Integer>();
    private int minPoints = 1;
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
    }

    /**
     * Sets the cells' mode once the finger is up.
     */
    protected abstract void changeItemMode();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = width;
        }
        int side = Math.min(width, height);
        if (mGestureLockViews == null && side > 0) {
            addCells(side);
        }
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    /**
     * Each cell takes 4/7 of its column, the gaps share the rest.
     */
    private void addCells(int side) {
        mGestureLockViews = new GestureLockView[COUNT * COUNT];
        int cell = side * 4 / (7 * COUNT + 1);
        int margin = (side - cell * COUNT) / (COUNT + 1);
        mPaint.setStrokeWidth(Math.max(1f, side * strokeWidthRatio / 3));
        for (int i = 0; i < mGestureLockViews.length; i++) {
            GestureLockView view = new GestureLockView(getContext(), mNoFingerColor, mFingerOnColor, mFingerUpColor);
            view.setId(i + 1);
            LayoutParams params = new LayoutParams(cell, cell);
            if (i % COUNT != 0) {
                params.addRule(RIGHT_OF, mGestureLockViews[i - 1].getId());
            }
            if (i >= COUNT) {
                params.addRule(BELOW, mGestureLockViews[i - COUNT].getId());
            }
            params.leftMargin = margin;
            params.topMargin = margin;
            mGestureLockViews[i] = view;
            addView(view, params);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawPath(mPath, mPaint);
        if (!mChoose.isEmpty()) {
            canvas.drawLine(mLastPathX, mLastPathY, mTmpTarget.x, mTmpTarget.y, mPaint);
        }
    }

    /**
     * The cell under (x, y), within the inner part of its square, or null.
     */
    protected GestureLockView getChildByPos(int x, int y) {
        if (mGestureLockViews == null) {
            return null;
        }
        for (GestureLockView view : mGestureLockViews) {
            int inset = view.getWidth() / 6;
            if (x >= view.getLeft() + inset && x <= view.getRight() - inset
                    && y >= view.getTop() + inset && y <= view.getBottom() - inset) {
                return view;
            }
        }
        return null;
    }

    /**
     * True when the chosen cells have at least minPoints cells and equal the answer in order.
     */
    protected boolean checkAnswer() {
        return mChoose.size() >= minPoints && !answer.isEmpty() && answer.equals(mChoose);
    }

    public void reset() {
        mChoose.clear();
        mPath.reset();
        mPaint.setColor(mFingerOnColor);
        if (mGestureLockViews != null) {
            for (GestureLockView view : mGestureLockViews) {
                view.setMode(GestureLockView.Mode.STATUS_NO_FINGER);
                view.setArrowDegree(-1);
            }
        }
        invalidate();
    }

    /**
     * The chosen cell ids in drawing order (a copy).
     */
    public List<Integer> getSelectedPath() {
        return new ArrayList<Integer>(mChoose);
    }

    public void setAnswer(ArrayList<Integer> answer) {
        this.answer = answer != null ? answer : new ArrayList<Integer>();
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public void setUnMatchExceedBoundary(int boundary) {
        this.mUnMatchExceedBoundary = boundary;
    }

    public void setStrokeWidthRatio(float ratio) {
        this.strokeWidthRatio = ratio;
    }

    public void setOnGestureLockViewListener(GestureLockListener listener) {
        this.mOnGestureLockViewListener = listener;
    }
}
