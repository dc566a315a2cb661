/*
 * Draws one line of text itself in place of the normal TextView drawing, centered in the measured
 * box, and splits its color at a point that moves with progress. Attributes give the two colors
 * and the starting progress. onMeasure fixes the text width and start x, and onDraw reads them
 * with the progress to draw the text in one color or as a clipped split. setProgress and
 * setChangeText change what is drawn after construction.
 */
package com.sina.sina973.custom.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sina.sina97973.R;

public class TextColorChangeView extends AppCompatTextView {
    public enum Direction {LEFT,RIGHT}
    private String text = "我是测试文字";
    private int textSize;
    private int changedColor = Color.RED;
    private int originalColor = Color.WHITE;
    private float progress;
    private int textWidth;

    private Rect textBounds = new Rect();
    private Paint paint;
    //文字的起始位置
    private int textStartX;

    public TextColorChangeView(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);

    }

    public TextColorChangeView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化一些操作，拿到值
        initAttributes(context,attrs);
    }

    private void initAttributes(@NonNull Context context,@Nullable AttributeSet attrs) {

        //1.构造一个Paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //2.得到自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorText);
        //默认把自己设置的TextView的text值，给掠过来 textSize也是，我们就可以在layout布局里面使用它了
        if (!TextUtils.isEmpty(getText().toString())){
            text = getText().toString();
        }
        // Pixel size taken from the TextView; measureTextBounds copies it into the drawing paint.
        textSize = (int) getTextSize();
        // Read unconditionally, so an empty XML text leaves the drawn string empty rather than the
        // default above.
        text = getText().toString();

        //其次再采用我们自定义的文字颜色
        changedColor = typedArray.getColor(1,changedColor);
        // Index 0 is the color the progress sweeps in from the left and index 1 the color it
        // replaces; each keeps the field default when unset.
        originalColor = typedArray.getColor(0,originalColor);
        // Starting at 0, a split at x 0 lies left of centered text, so everything is drawn in
        // changedColor.
        progress = typedArray.getFloat(2,0);
        typedArray.recycle();
    }

    /**
     * 测量测量文字所占的区域
     */
    private void measureTextBounds() {
        //获取文字的宽度
        textWidth = (int) getPaint().measureText(text);
        //获取文字的起始位置，测量高度要放在测量完成之后
        textStartX = getMeasuredWidth()/2 - textWidth / 2;

        //文字所占的矩形区域
        paint.setTextSize(textSize);
        paint.getTextBounds(text,0,text.length(),textBounds);
    }

    /**
     * 如果某个动画进度产生变化，我们只需要改变该值重新绘制即可
     */
    public void setProgress(float progress) {
        // Only a redraw is needed, because progress moves the split point and not the text
        // position.
        this.progress = progress;
        invalidate();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDraw(Canvas canvas) {
        // A fraction of the whole view width, not of the text: width 400 and progress 0.5 give
        // 200.
        int canSeekX = (int) (getMeasuredWidth() * progress);//绘制进度
        //计算基线
        int bottom = paint.getFontMetricsInt().bottom;
        int top = paint.getFontMetricsInt().top;
        // Centers the font's top-to-bottom span, using the paint whose size measureTextBounds set
        // during onMeasure: height 100, top -30 and bottom 8 give 50 + 19 - 8 = 61.
        int baseLine = getMeasuredHeight()/2+(bottom-top)/2-bottom;
        if (canSeekX<=textStartX){//所有文字都需要画上变色部分
            paint.setColor(changedColor);
            canvas.save();
            canvas.drawText(text,textStartX,baseLine,paint);
            canvas.restore();
        }else if (canSeekX >textStartX && canSeekX < textStartX+textWidth){//画出一半变色一半没变色的
            //不变色部分
            paint.setColor(originalColor);
            canvas.save();
            // With text from 150 to 250 and the split at 200, this pass paints 150 to 200 in
            // originalColor and the next paints 200 to 250 in changedColor.
            canvas.clipRect(textStartX,0,canSeekX,getMeasuredHeight());
            canvas.drawText(text,textStartX,baseLine,paint);
            canvas.restore();
            //变色部分
            paint.setColor(changedColor);
            // Restoring first matters, or this clip would intersect the previous one and nothing
            // would be drawn.
            canvas.save();
            canvas.clipRect(canSeekX,0,textStartX+textWidth,getMeasuredHeight());
            canvas.drawText(text,textStartX,baseLine,paint);
            canvas.restore();

        }else if(canSeekX >= textStartX+textWidth){//不变色(所有文字都不需要画上变色部分)
            paint.setColor(originalColor);
            canvas.save();
            canvas.drawText(text,textStartX,baseLine,paint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the start x centers on the newly measured width.
        measureTextBounds();
    }

    //设置文字
    public void setChangeText(String text){
        this.text = text;
        postInvalidate();
        // Recomputes width and start at once against the current measured width; the view's own
        // size is not remeasured.
        measureTextBounds();
    }
}
