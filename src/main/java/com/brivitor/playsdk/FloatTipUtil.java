/*
 * Builds and animates a floating tip banner: createTipView adds a hidden, rounded, gradient-filled
 * TextView to a container, and showTip sets text with enlarged bold digits, slides the banner down
 * into view and then has hideTipDelayed slide it up and hide it after a delay. PENDING_HIDES links
 * each banner to its scheduled hide, so a new showTip cancels the old timer before showing new
 * text. formatDuration is a separate helper that builds text for a duration in milliseconds.
 */
package com.brivitor.playsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 浮动提示view创建与显示
 */
public class FloatTipUtil {

    /**
     * At most one pending hide per view: showTip removes and cancels it, and the hide runnable
     * removes its own entry when it runs.
     */
    private static final Map<TextView, Runnable> PENDING_HIDES = new WeakHashMap<>();

    public static TextView createTipView(Context context, ViewGroup root) {
        TextView floatTipsTxt = new TextView(context);
        floatTipsTxt.setTextColor(Color.WHITE);
        float flaotTipsTxtSize = 18;
        floatTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, flaotTipsTxtSize);
        // Starts invisible; showTip makes it visible when its slide-in begins.
        floatTipsTxt.setVisibility(View.INVISIBLE);
        GradientDrawable myGrad = new GradientDrawable();

        float cornDp = 60;
        // Radius, padding and top margin are all converted from dp to pixels with the context's
        // display metrics.
        int corn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornDp, context.getResources().getDisplayMetrics());
        myGrad.setCornerRadius(corn);

        myGrad.setOrientation(GradientDrawable.Orientation.BL_TR);
        myGrad.setColors(new int[]{Color.parseColor("#F9482E"), Color.parseColor("#FC6541")});
        floatTipsTxt.setBackground(myGrad);

        float paddingDp = 8;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, context.getResources().getDisplayMetrics());
        floatTipsTxt.setPadding(padding, padding, padding, padding);

        float marginTopDp = 10;
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginTopDp, context.getResources().getDisplayMetrics());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view wraps its text and is centred horizontally, 10dp below the top of root.
        layoutParams.setMargins(0, marginTop, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(floatTipsTxt, layoutParams);
        return floatTipsTxt;
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(long duration, String text) {
        // Zero or negative durations are shown as 30 minutes.
        if (duration <= 0) {
            duration = 30 * 60 * 1000;
        }
        StringBuilder fmtStr = new StringBuilder();

        fmtStr.append(text);
        // Trace for 3725000 ms: hour 1, remainder 125000 gives min 2, then 5000 gives sec 5, so
        // the output is text followed by 1 hour, 2 minutes, 5 seconds. Zero minute or second parts
        // are left out, so 3605000 gives hours and seconds only.
        if (duration >= 60 * 60 * 1000) {
            long hour = duration / (60 * 60 * 1000);
            long oMin = duration - hour * (60 * 60 * 1000);
            long min = oMin / (60 * 1000);
            if (min > 0) {
                long oSec = duration - hour * (60 * 60 * 1000)
                        - min * 60 * 1000;
                long sec = oSec / 1000;
                if (sec > 0) {
                    fmtStr.append(String.valueOf(hour)).append("小时")
                            .append(String.valueOf(min)).append("分钟")
                            .append(String.valueOf(sec)).append("秒");
                } else if (sec == 0) {
                    fmtStr.append(String.valueOf(hour)).append("小时")
                            .append(String.valueOf(min)).append("分钟");
                }
            } else if (min == 0) {
                long oSec = duration - hour * (60 * 60 * 1000);
                long sec = oSec / 1000;

                if (sec > 0) {
                    fmtStr.append(String.valueOf(hour)).append("小时")
                            .append(String.valueOf(sec)).append("秒");
                } else if (sec == 0) {
                    fmtStr.append(String.valueOf(hour)).append("小时");
                }

            }
        } else if (duration >= 60 * 1000 && duration < 60 * 60 * 1000) {
            long min = duration / (60 * 1000);
            long oSec = duration - min * (60 * 1000);
            long sec = oSec / 1000;
            if (sec > 0) {
                fmtStr.append(String.valueOf(min)).append("分钟").append
                        (String.valueOf(sec)).append("秒");
            } else if (sec == 0) {
                fmtStr.append(String.valueOf(min)).append("分钟");
            }
        } else if (duration <= 60 * 1000 && duration >= 1000) {
            long sec = duration / 1000;
            fmtStr.append(String.valueOf(sec)).append("秒");
        }

        return fmtStr.toString();
    }

    public static void showTip(final Context context, final TextView textView,
                               String content) {
        if (textView == null) {
            return;
        }

        final SpannableString ssb = new SpannableString(content);

        // Only ASCII digits get the 20sp DigitSpan and bold style, so numbers stand out from the
        // 18sp text.
        for (int i = 0; i < ssb.length(); i++) {
            if (ssb.charAt(i) >= '0' && ssb.charAt(i) <= '9') {
                ssb.setSpan(new DigitSpan(context, 20), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Cancels the earlier hide so it cannot slide the new text away partway through its
        // display time.
        Runnable pendingHide = PENDING_HIDES.remove(textView);
        if (pendingHide != null) {
            textView.removeCallbacks(pendingHide);
        }

        textView.setText(ssb);

        // Starts two view heights above the final spot; the height is whatever the last layout
        // gave, so a view not yet laid out (height 0) just appears without sliding.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -(textView.getHeight() * 2),
                Animation.ABSOLUTE, 0);
        animation.setDuration(700l);
        animation.setFillAfter(true);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide timer starts only after the slide-in ends, so a tip stays about 700 ms
                // plus 4000 ms before leaving.
                hideTipDelayed(textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(animation);
    }

    private static void hideTipDelayed(final TextView textView) {
        if (textView == null) {
            return;
        }

        Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (textView == null) {
                    return;
                }
                PENDING_HIDES.remove(textView);

                // Slides up by three view heights, past where the slide-in began, and
                // onAnimationEnd then makes the view invisible.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -(
                        textView.getHeight() * 3));
                animation.setDuration(700l);
                animation.setFillAfter(true);
                animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (textView != null) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                textView.startAnimation(animation);
            }
        };
        PENDING_HIDES.put(textView, hide);
        // Posted on the view itself, which lets showTip cancel it with removeCallbacks.
        textView.postDelayed(hide, 4000);
    }
}
