/*
 * Draws a flat bar with an upward-pointing triangle centred on its bottom edge. It paints a light
 * background, then a thin border line along the bottom on each side of the triangle, then fills
 * the triangle and strokes its two slanted sides in the border colour. Colours and sizes are fixed
 * in initPaints, which both constructors call before any drawing.
 */
package com.sina.sina973.usergift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GiftDetailMiddleBarArrow extends View {
   Paint fillPaint;
   Paint strokePaint;
   float arrowWidthRatio;
   int strokeWidth;
   private Path arrowPath = new Path();
   int fillColor = -1;
   int borderColor = -1;
   int backgroundColor = -1;
   int accentColor = -1;

   public GiftDetailMiddleBarArrow(Context context) {
      super(context);
      this.initPaints();
   }

   public GiftDetailMiddleBarArrow(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initPaints();
   }

   protected void initPaints() {
      this.fillPaint = new Paint();
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.backgroundColor = Color.parseColor("#f1f1f1");
      this.borderColor = Color.parseColor("#ead9a4");
      this.fillColor = Color.parseColor("#fffece");
      this.strokeWidth = 1;
      this.arrowWidthRatio = 2.0F;
      this.strokePaint = new Paint();
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setStrokeWidth((float)this.strokeWidth);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      this.fillPaint.setColor(this.backgroundColor);
      int height = this.getHeight();
      int width = this.getWidth();
      canvas.drawRect(0.0F, 0.0F, (float)width, (float)height, this.fillPaint);
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      // Half the triangle's base is the half-height times arrowWidthRatio. For a 200 by 20 view,
      // halfHeight is 10 and arrowBaseHalf is 20, so the base spans x 80 to 120 with the apex at
      // (100, 0). The bottom border strips then cover x 0 to 80 and x 120 to 200 over the last
      // pixel row.
      int arrowBaseHalf = (int)((float)halfHeight * this.arrowWidthRatio);
      this.fillPaint.setColor(this.borderColor);
      canvas.drawRect(0.0F, (float)(height - this.strokeWidth), (float)(halfWidth - arrowBaseHalf), (float)height, this.fillPaint);
      canvas.drawRect((float)(halfWidth + arrowBaseHalf), (float)(height - this.strokeWidth), (float)width, (float)height, this.fillPaint);
      this.arrowPath.reset();
      this.arrowPath.moveTo((float)(halfWidth - arrowBaseHalf), (float)height);
      this.arrowPath.lineTo((float)halfWidth, 0.0F);
      this.arrowPath.lineTo((float)(halfWidth + arrowBaseHalf), (float)height);
      this.fillPaint.setColor(this.fillColor);
      canvas.drawPath(this.arrowPath, this.fillPaint);
      this.strokePaint.setColor(this.borderColor);
      canvas.drawPath(this.arrowPath, this.strokePaint);
   }
}
