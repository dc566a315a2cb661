/*
 * Shows the province and city picker over a bare Robolectric activity, checks the cities it holds
 * for 江苏省, drags the province wheel until that province is selected and taps confirm. The callback
 * must then receive province and city joined into one string. The drag helper feeds the wheel a
 * down, move and up sequence directly rather than through the window.
 */
package com.sina.sina973.bussiness.promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The region of the profile page: provinces and their cities come from assets/province_data.xml. */
@RunWith(RobolectricTestRunner.class)
public class ProvinceCityPickerDialogTest {

    @Test
    public void turningTheProvinceWheelOffersItsCitiesAndConfirmGivesProvinceAndCity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda below record the confirmed item, since a lambda
        // cannot assign a local variable.
        final String[] picked = new String[1];
        ProvinceCityPickerDialog dialog = new ProvinceCityPickerDialog(activity, item -> picked[0] = item);
        dialog.show();

        assertArrayEquals(new String[]{"南京市", "苏州市"}, dialog.cityMap.get("江苏省"));
        List<String> provinces = Arrays.asList(dialog.provinceNames);
        // Row height as the test computes it is 16 × density × 2.2, e.g. 35.2 px at density 1.0.
        float rowHeight = 16 * activity.getResources().getDisplayMetrics().density * 2.2f;
        // A negative dy moves the content up by one row height for each province before 江苏省, plus
        // one pixel.
        drag(dialog.findViewById(R.id.view_province), -(provinces.indexOf("江苏省") * rowHeight + 1));
        new AppDriver().tap(dialog.findViewById(R.id.picker_confirm));

        // Only the province wheel was moved, so the expected city is the first one checked for 江苏省
        // above.
        assertEquals("江苏省南京市", picked[0]);
    }

    /**
     * All three events share one down time, sit at x = 10, go from y = 0 to y = dy, and are 10 ms
     * apart.
     */
    private static void drag(View wheel, float dy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, dy, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, dy, 0);
        wheel.dispatchTouchEvent(down);
        wheel.dispatchTouchEvent(move);
        wheel.dispatchTouchEvent(up);
    }
}
