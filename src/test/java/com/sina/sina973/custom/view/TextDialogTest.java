/*
 * Shows a TextDialog over an activity and reaches its content through the latest popup window that
 * Robolectric recorded. It closes the dialog in two ways: the confirm button, which must run the
 * confirm listener, and a touch on the mask around the card, which must not. The same dialog
 * object is shown twice, so the second half also checks that a message set after closing appears
 * in the same card. After each close the looper runs a second of delayed work before isShowing is
 * checked.
 */
package com.sina.sina973.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The centered message window (the gesture lock's "tries used up" notice) on its window base. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    @Test
    public void confirmRunsTheListenerAndCloses_maskTapCloses_reshowRebinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> confirmed = new ArrayList<>();
        TextDialog dialog = new TextDialog(activity);
        dialog.setMessage("对不起！您今天已经错误输入密码5次，请明天再试!");
        dialog.setConfirmListener(confirmed::add);

        dialog.show();
        assertTrue(dialog.isShowing());
        // The card is taken from the first popup only, and the second show is checked through this
        // same reference, so the dialog must reuse its content view.
        View card = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("对不起！您今天已经错误输入密码5次，请明天再试!",
                ((TextView) card.findViewById(2131297874)).getText().toString());
        new AppDriver().tap(card.findViewById(R.id.text_dialog_confirm));
        // Advancing the clock by a second lets delayed work, such as a closing animation, finish
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, confirmed.size());
        assertFalse(dialog.isShowing());

        dialog.setMessage("再试一次");
        dialog.show();
        assertEquals("再试一次", ((TextView) card.findViewById(2131297874)).getText().toString());
        AppDriver app = new AppDriver();
        // The drag moves by zero pixels, so with the lift it acts as a press and release at one
        // point.
        app.drag(card.findViewById(R.id.text_dialog_touch_mask), 1, 0); // a finger on the mask's top edge, off the card
        app.lift();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        // The count is still one, so closing through the mask does not count as a confirm.
        assertEquals(1, confirmed.size());
    }
}
