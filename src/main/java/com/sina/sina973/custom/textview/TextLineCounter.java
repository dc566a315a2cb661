/*
 * Counts the lines a string takes when wrapped greedily, character by character, at a width limit,
 * measuring each candidate prefix with a fresh default Paint at the given size.
 */
package com.sina.sina973.custom.textview;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class TextLineCounter {
    /**
     * 计算文本对应的行数
     *
     * @param content  文本
     * @param size     文字大小
     * @param maxWidth 每行最大Text宽度
     * @return 文本的行数
     */
    public static int countWrappedLines(String content, float size, float maxWidth) {
        if (TextUtils.isEmpty(content)) return 0;
        int lineCount = 0;
        // Each new line starts at the last end that fit, or one character further if not even one
        // fitted. With 10 px characters and a limit of 25, "abcde" splits into ab, cd and e,
        // giving 3.
        for (int i = 0, j = 1; i < content.length(); i = Math.max(j - 1, i + 1), j = i + 1) {
            while (j < content.length() + 1) {
                float width = measureSubstring(content, size, i, j);
                if (width > maxWidth) {
                    break;
                }
                j++;
            }
            lineCount++;
        }
        return lineCount;
    }

    /**
     * 计算一段文本对应的Text宽度。
     *
     * @param start      下标
     * @param end        下标
     */
    public static float measureSubstring(String textString, float textSize, int start, int end) {
        Paint paint = new Paint();
        //设置字体
        textString = textString.substring(start, end);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(textString, 0, textString.length(), bounds);
        return paint.measureText(textString);
    }
}
