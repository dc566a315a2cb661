/*
 * Fills a vertical area with a colored body topped by two animated, translucent sine waves, at a
 * level set by a progress value from 0 to 100. The layout holds a fixed-height WaveDrawView on top
 * and a WaveFillView that takes the remaining height. Progress becomes the wave strip's top
 * margin, so lower progress pushes the waves and the body down. The fill view paints with the wave
 * view's own Paint objects, and the wave view rebuilds and redraws its paths about every 16 ms
 * through a posted runnable while its window is not GONE.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.sina97973.R;

/*
    波浪视图，可以设置波浪的大小，波浪的位置，波浪的快慢，波浪的颜色
 */
public class WaveView extends LinearLayout {

    static class PlaceholderTask implements Runnable{

        @Override
        public void run() {

        }
    }

    /**
     * Carries progress through the instance-state parcel; fields are read back in the order they
     * are written, superclass state first, then the int.
     */
    private static class SavedState extends BaseSavedState {
        int progress;

        /**
         * Constructor called from {@link WaveView#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * private constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        /**
         * Required by the Parcelable contract to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * topOffset is the wave strip's top margin derived from progress; the other fields hold the
     * values read from the styled attributes.
     */
    private int progress, primaryColor, secondaryColor, waveHeightLevel, waveSpeedLevel, waveWidthLevel, primaryAlpha, secondaryAlpha, topOffset;

    private WaveDrawView waveDrawView;

    private WaveFillView fillView;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, 2130969505, 0);
        // Missing attributes fall back to white colors, alphas of 50 and 30, progress 80, height
        // level 2, width level 1 and speed level 2.
        primaryColor = typedArray.getColor(1, Color.WHITE);
        primaryAlpha = typedArray.getInt(0, 50);
        secondaryColor = typedArray.getColor(3, Color.WHITE);
        secondaryAlpha = typedArray.getInt(2, 30);
        progress = typedArray.getInt(4, 80);
        waveHeightLevel = typedArray.getInt(5, 2);
        waveWidthLevel = typedArray.getInt(7, 1);
        waveSpeedLevel = typedArray.getInt(6, 2);
        typedArray.recycle();

        waveDrawView = new WaveDrawView(context, null);
        // configure turns the levels into wave sizes and sets the strip height. The color and
        // alpha setters only store values, so applyPaintStyles must come after them for the values
        // to reach the paints.
        waveDrawView.configure(waveWidthLevel, waveHeightLevel, waveSpeedLevel);
        waveDrawView.setPrimaryColor(primaryColor);
        waveDrawView.setPrimaryAlpha(primaryAlpha);
        waveDrawView.setSecondaryColor(secondaryColor);
        waveDrawView.setSecondaryAlpha(secondaryAlpha);
        waveDrawView.applyPaintStyles();

        fillView = new WaveFillView(context , null);
        // The fill view holds the same Paint instances, so any later change to the wave paints
        // shows up in the fill too.
        fillView.setFirstPaint(waveDrawView.getPrimaryPaint());
        fillView.setSecondPaint(waveDrawView.getSecondaryPaint());

        // The order of these calls puts the waves above the fill in the vertical layout.
        addView(waveDrawView);
        addView(fillView);

        // During construction getHeight() is 0, so the margin computed here is 0; the real value
        // comes once the view has a height, on window focus.
        setProgress(progress);
    }

    private void updateTopMargin(){
        // Example: progress 80 on a 500 px view gives (1 - 0.8) * 500 = 100 px of space above the
        // waves; progress 100 gives 0.
        topOffset = (int) ((1 - progress / 100f) * getHeight());

        ViewGroup.LayoutParams layoutParams = waveDrawView.getLayoutParams();
        // The cast works because addView has given the child LinearLayout parameters.
        if(layoutParams != null){
            ((LayoutParams) layoutParams).topMargin = topOffset;
        }

        // Setting the params again requests a new layout, so the changed margin takes effect.
        waveDrawView.setLayoutParams(layoutParams);
    }

    /*
        设置波浪面板的高度
     */
    public void setProgress(int progress){
        // Example: 120 is stored as 100, and -5 as 0.
        progress = Math.min(100, Math.max(0, progress));
        this.progress = progress;
        updateTopMargin();
    }

    /*
        恢复波浪面板状态
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgress(ss.progress);
    }

    /*
        保存波浪面板状态
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.progress;

        return ss;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if(hasWindowFocus){
            // Focus arrives after layout, when getHeight() is known, so the margin is recomputed
            // with the real height.
            updateTopMargin();
        }
    }

    /*
        用于填充波浪下方的背景颜色
     */
    private class WaveFillView extends View {

        private Paint firstPaint;

        private Paint secondPaint;

        public WaveFillView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public void setFirstPaint(Paint firstPaint) {
            this.firstPaint = firstPaint;
        }

        public void setSecondPaint(Paint secondPaint) {
            this.secondPaint = secondPaint;
        }

        public WaveFillView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            // A weight of 1 with wrap height lets the fill take whatever height the wave strip
            // leaves below it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            setLayoutParams(layoutParams);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Secondary then primary, the same order the wave paths use, so the translucent layers
            // blend the same way under the curves.
            canvas.drawRect(getLeft(), 0, getRight(), getBottom(), secondPaint);
            canvas.drawRect(getLeft(), 0, getRight(), getBottom(), firstPaint);
        }
    }

    /**
     * 画曲线view
     * <p>
     */
    private class WaveDrawView extends View {
        //  水平偏移量
        private float phase = 0;
        //	第二条波浪的水平偏移量
        private float secondaryPhase;

        private WaveFrameTicker frameTicker;
        /**
         * Rebuilt every frame by updateWavePaths and drawn by onDraw.
         */
        private Path primaryPath = new Path(), secondaryPath = new Path();

        public Paint getPrimaryPaint() {
            return primaryPaint;
        }

        public Paint getSecondaryPaint() {
            return secondaryPaint;
        }

        private Paint primaryPaint = new Paint(), secondaryPaint = new Paint();

        // 波长相对于view宽度的倍数
        private float waveWidthFactor;
        private float waveLength;
        // 波峰
        private int waveHeight;

        /**
         * The right end of the sampling range, one 20 px step past endX.
         */
        private float maxX;
        //	波浪开始移动的位置
        private int startX;
        //	波浪结束移动的位置
        private int endX;
        //	波浪的基准线
        private int baseY;
        /**
         * Phase added per frame, in radians.
         */
        private float speed;

        // 角频率
        private double angularFrequency;

        // 原色
        private int primaryColor;
        // 第二条波浪的颜色
        private int secondaryColor;

        // 原色的透明度
        private int primaryAlpha = 50;
        // 第二条波浪的透明度
        private int secondaryAlpha = 30;

        public WaveDrawView(Context context, AttributeSet attrs) {
            this(context, attrs, 2130969505);
        }

        public WaveDrawView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * 更新值。
         */
        private void updateWavePaths() {
            // 重置path
            primaryPath.reset();
            secondaryPath.reset();

            // 增加偏移量
            advancePhase();
            // Each path starts and ends at baseY, so with FILL style the shape covers the area
            // from the curve down to that line.
            primaryPath.moveTo(startX, baseY);

            // 计算各个坐标，并作图。
            for (float x = 0; x <= maxX; x += 20) {
                // Adding waveHeight shifts the sine from the range -waveHeight..waveHeight to
                // 0..2*waveHeight, the strip height set in configure. Example: height level 2
                // gives y from 0 to 16.
                double y = waveHeight * Math.sin(angularFrequency * x + phase);
                primaryPath.lineTo(x, (float) (y + waveHeight));
            }

            primaryPath.lineTo(endX, baseY);
            secondaryPath.moveTo(startX, baseY);

            for (float x = 0; x <= maxX; x += 20) {
                double y = waveHeight * Math.sin(angularFrequency * x + secondaryPhase);
                secondaryPath.lineTo(x, (float) (y + waveHeight));
            }
            secondaryPath.lineTo(endX, baseY);
        }

        //	调整曲线的水平方向偏移量
        private void advancePhase() {
            // Each phase grows by speed every frame and drops by 2π once past it, so it stays
            // small; there is no advance on the frame of the drop. Example: a speed of 0.09 needs
            // about 70 frames per cycle.
            if (secondaryPhase > (float) (2 * Math.PI)) {
                secondaryPhase -= (float) (2 * Math.PI);
            } else {
                secondaryPhase += speed;
            }

            if (phase > (float) (2 * Math.PI)) {
                phase -= (float) (2 * Math.PI);
            } else {
                phase += speed;
            }
        }

        /**
         * 更新图形位置属性。
         */
        private void updateWaveGeometry() {
            // Skipped until the view has a width.
            if (getWidth() != 0) {
                // Example: a width of 1080 with width level 1 (factor 1.5) gives a waveLength of
                // 1620 and an angular frequency of 2π/1620, so about two thirds of a cycle is
                // visible.
                waveLength = getWidth() * waveWidthFactor;
                startX = getLeft();
                endX = getRight();
                baseY = getBottom();
                maxX = endX + 20;
                angularFrequency = 2 * Math.PI / waveLength;
            }
        }

        // 设置画笔样式
        public void applyPaintStyles() {
            primaryPaint.setColor(primaryColor);
            primaryPaint.setAlpha(primaryAlpha);
            primaryPaint.setStyle(Paint.Style.FILL);
            primaryPaint.setAntiAlias(true);

            secondaryPaint.setColor(secondaryColor);
            secondaryPaint.setAlpha(secondaryAlpha);
            secondaryPaint.setStyle(Paint.Style.FILL);
            secondaryPaint.setAntiAlias(true);
        }

        // 获取波长相对于View宽度的倍数，level为1~3
        private float waveWidthFor(int level) {
            // A higher level means a shorter wave; any level outside 1 to 3 gives 0.
            switch (level) {
                case 1:
                    return 1.5f;
                case 2:
                    return 1f;
                case 3:
                    return 0.5f;
                default:
                    return 0;
            }
        }

        // 获取波峰
        private int waveHeightFor(int level) {
            // A higher level means a lower crest; any level outside 1 to 3 gives 0.
            switch (level) {
                case 1:
                    return 12;
                case 2:
                    return 8;
                case 3:
                    return 5;
                default:
                    return 0;
            }
        }

        /**
         * 获取当前波浪的速度。 实际上不准的，其实是相位的变化
         *
         * @param level 速度等级，1~3
         * @return 返回波浪的速度(如果level为1~3, 则返回相位的增值，否则返回0);
         */
        private float waveSpeedFor(int level) {
            // A higher level means slower motion; other levels give 0, and then the phase never
            // changes.
            switch (level) {
                case 1:
                    return 0.13f;
                case 2:
                    return 0.09f;
                case 3:
                    return 0.05f;
                default:
                    return 0;
            }
        }

        /**
         * 配置这个绘制视图
         * <p/>
         * explain:根据各个属性的level属性，获取对应的真实值
         *
         * @param waveWidthLevel 波长的等级
         * @param waveHeightLevel 波峰的高度
         * @param waveSpeedLevel 曲线移动的快慢设置
         */
        public void configure(int waveWidthLevel, int waveHeightLevel, int waveSpeedLevel) {
            this.waveWidthFactor = waveWidthFor(waveWidthLevel);
            this.waveHeight = waveHeightFor(waveHeightLevel);
            this.speed = waveSpeedFor(waveSpeedLevel);

            // The second wave starts waveHeight * 0.4 radians out of step, for example 3.2 for a
            // height of 8.
            secondaryPhase = waveHeight * 0.4f;
            // The strip is exactly as tall as the curve's range, 2 * waveHeight.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * waveHeight);
            setLayoutParams(layoutParams);
        }

        public void setPrimaryAlpha(int primaryAlpha) {
            this.primaryAlpha = primaryAlpha;
        }

        public void setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
        }

        public void setSecondaryAlpha(int secondaryAlpha) {
            this.secondaryAlpha = secondaryAlpha;
        }

        public void setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        /**
         * 绘制曲线
         * <p/>
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The secondary path is drawn first, so the primary wave is painted over it.
            canvas.drawPath(secondaryPath, secondaryPaint);
            canvas.drawPath(primaryPath, primaryPaint);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // Geometry is also computed on the first focus after the width is known; waveLength
            // stays 0 until then, so later focus events try again.
            if (hasWindowFocus && waveLength == 0) {
                updateWaveGeometry();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recomputed on every resize so the wave length and end points follow the new width.
            updateWaveGeometry();
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (View.GONE == visibility) {
                // Only GONE stops the animation; any other visibility, INVISIBLE included,
                // restarts it. The old ticker is removed first so it does not keep running
                // alongside the new one.
                removeCallbacks(frameTicker);
            } else {
                removeCallbacks(frameTicker);
                frameTicker = new WaveFrameTicker();
                post(frameTicker);
            }
        }

        // 逐帧刷新波浪的任务，每帧约16ms，绘制完成后再安排下一帧
        private class WaveFrameTicker implements Runnable {
            @Override
            public void run() {
                //			绘制间隔时间
                final long frameTime = 16;
                //			绘制时间
                long renderTime;
                //			等待绘制时间
                long renderDelay;
                synchronized (WaveDrawView.this) {
                    // 开始绘制的时间
                    renderTime = System.currentTimeMillis();
                    // 重新制定当前path的轨道
                    updateWavePaths();
                    // 重新绘制当前视图
                    invalidate();
                    // 结束画当前曲线的时间
                    renderTime = System.currentTimeMillis() - renderTime;

                    // The next frame is delayed by whatever is left of the 16 ms. Example: 3 ms of
                    // work gives 13 ms, and 20 ms of work gives 0.
                    renderDelay = frameTime - renderTime;
                    if (renderDelay < 0) {
                        renderDelay = 0;
                    }
                    postDelayed(this, renderDelay);
                }
            }
        }

    }
}
