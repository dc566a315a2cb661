/*
 * Makes the first occurrence of a keyword in a TextView's current text clickable and coloured.
 * setClickableText passes a null listener, so its span only changes the colour. setClickableSpan
 * builds the span, replaces the text with a SpannableString, and installs LinkMovementMethod so
 * that touches reach the span.
 */
package com.sina.sina973.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 实现关键字高亮的工具类
 */
public class TextLinkUtils {

    public static void setClickableText(TextView textView, String keyword, final String color) {

        setClickableSpan(textView, keyword, color, null);
    }

    /**
     * @param color 关键词的字体颜色
     * @param onClickListener 点击监听事件
     */
    public static void setClickableSpan(TextView textView, String keyword, final String color, final View.OnClickListener onClickListener){
        String str = textView.getText().toString();
        SpannableString spannableString = new SpannableString(str);//设置部分文字内容
        // When the keyword is absent the view is left unchanged, and only the first match gets the
        // span.
        int start = str.indexOf(keyword);
        if (start < 0) {
            return;
        }
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
                // The colour string is read by Color.parseColor, for example "#FF6600". A string
                // it cannot read throws IllegalArgumentException when the span is drawn.
                ds.setColor(Color.parseColor(color));
                ds.clearShadowLayer();
            }
        };
        spannableString.setSpan(clickableSpan,start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
