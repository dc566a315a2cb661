/*
 * Custom View that draws a simple clock face. It draws an outer ring, two short arcs near the top,
 * two tick lines toward the lower corners, a minute and an hour hand, and a centre dot. Colour and
 * stroke width come from styled attributes at construction. onMeasure forces a square of the
 * smaller offered side, and onDraw recomputes the padded width and height before the three drawing
 * passes, which share one Paint.
 */
package com.sina.sina973.custom.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.sina97973.R;

public class MzClock extends View {

    private Context context;

    private int width;

    private int height;

    private int color;

    private int strokeWidth;


    private Paint paint;


    /**
     * Starts at 0, which rotates neither hand, so both point straight up from the centre.
     */
    private long hour;

    private long minute;


    public MzClock(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initAttributes(attrs);
    }


    /**
     * 外圈
     */
    private void drawOuterRing(Canvas canvas) {

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Integer arithmetic gives three quarters of the half-width; a width of 200 gives 100*3/4
        // = 75.
        int r = width / 2 * 3 / 4;

        canvas.drawCircle(width / 2, height / 2, r, paint);
    }

    /**
     * 画标记
     */
    private void drawMarks(Canvas canvas) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The arc box covers the whole view, so the arcs lie on a larger circle than the ring.
        // Each spans -100° to -80°, centred on the top, and is then rotated ±40°.
        RectF mRectF = new RectF(0, 0, width, height);
        canvas.save();
        canvas.rotate(-40, width / 2, height / 2);
        canvas.drawArc(mRectF, -100, 20, false, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(40, width / 2, height / 2);
        canvas.drawArc(mRectF, -100, 20, false, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(135, width / 2, height / 2);
        // Draws from height/8 up to the top edge on the vertical centre line; height 200 gives 25
        // to 0. Rotating by 135° and 225° moves the ticks to the lower right and lower left.
        canvas.drawLine(width / 2, height / 2 / 4, width / 2, 0, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(225, width / 2, height / 2);
        canvas.drawLine(width / 2, height / 2 / 4, width / 2, 0, paint);
        canvas.restore();

    }

    /**
     * 表的指针 小时、分钟
     */
    private void drawHands(Canvas canvas) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);


        //计算分钟
        float minRotate = (float) minute / 60 * 360;
        canvas.save();
        canvas.rotate(minRotate, width / 2, height / 2);//以中心点旋转
        // Hand length is height/2*3/4*2/3 in integers; height 200 gives 100 → 75 → 50.
        canvas.drawLine(width / 2, height / 2, width / 2, height / 2 - height / 2 * 3 / 4 * 2 / 3, paint);
        canvas.restore();

        //计算小时
        float hourRotate = (float) hour / 60 * 360;
        canvas.save();
        canvas.rotate(hourRotate, width / 2, height / 2);
        // Shorter hand: height 200 gives 100*3/4 = 75, halved to 37.
        canvas.drawLine(width / 2, height / 2, width / 2, height / 2 - height / 2 * 3 / 4 / 2, paint);
        canvas.restore();


        //园点
        canvas.drawCircle(width / 2, height / 2, strokeWidth / 2 * 1.3f, paint);
    }

    private void initAttributes(AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.mz_clock);

        // Indices 0 and 1 are positions in the mz_clock styleable. The defaults are black and 10
        // pixels.
        color = a.getColor(0, Color.parseColor("#000000"));
        strokeWidth = (int) a.getDimension(1, 10);

        a.recycle();


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 测量大小
     */
    private int measureSize(int measureSpec) {
        MeasureSpec.getMode(measureSpec);
        // Returns the spec's size whatever its mode.
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();


        drawOuterRing(canvas);
        drawMarks(canvas);
        drawHands(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec);
        int measuredHeight = measureSize(heightMeasureSpec);

        // The smaller side wins; an offer of 300×200 measures as 200×200.
        int size = measuredWidth < measuredHeight ? measuredWidth : measuredHeight;

        setMeasuredDimension(size, size);
    }
}
