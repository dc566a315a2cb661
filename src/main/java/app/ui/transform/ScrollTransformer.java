/*
 * Moves each pager page by its position, to the left by its width times position and down by its
 * height times position, and logs every value.
 */
package app.ui.transform;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.View;

import com.sina.sina973.custom.view.customviewpager.CustomViewPager;

public class ScrollTransformer implements CustomViewPager.PageTransformer {
    /**
     * setTranslationX and setTranslationY exist from API 11, which is why the method targets that
     * level.
     */
    @Override
    @TargetApi(11)
    public void transformPage(View view, float position) {
        if (!(0f <= position && position <= 1f) && -1f < position) {
            int sign = position < 0f ? -1 : position == 0f ? 0 : 1;
        }

        Log.e("LS", "DefaultCustomTrans setTranslationX");
        // Example: position 0.5 on a page 400 px wide and 800 px high gives translationX -200 and
        // translationY 400.
        view.setTranslationX(view.getWidth() * -position);
        Log.e("LS", "setTranslationX " + view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        Log.e("LS", "setTranslationY " + yPosition);
        view.setTranslationY(yPosition);
    }
}
