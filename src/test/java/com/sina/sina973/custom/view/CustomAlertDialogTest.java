/*
 * Drives CustomAlertDialog through its AlertDialogBuilder under Robolectric, taps the real buttons
 * found by their view ids, then checks what was shown and whether the dialog is still up. One test
 * checks that each button passes its DialogInterface constant to its listener, and that the dialog
 * stays open unless that listener dismisses it. The other test checks that a button or title left
 * unset is GONE, and that the back key cancels only a dialog built while cancelable. Each test
 * builds its own activity, so no dialog state carries from one test to the next.
 */
package com.sina.sina973.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's alert dialog, which about forty confirmations are built on. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    @Test
    public void buttonsCallBackWithTheDialogAndOnlyTheListenerDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("确认清除吗？");
        // This listener dismisses the dialog itself, so the test can show that closing comes from
        // the listener and not from the button.
        builder.setPositiveButton("确定", (dialog, which) -> {
            clicks.add(which);
            dialog.dismiss();
        });
        // The label is empty, yet the assertion below expects the default text 取消 on the button.
        builder.setNegativeButton("", (dialog, which) -> clicks.add(which));
        final CustomAlertDialog dialog = builder.create();
        dialog.show();

        Button negative = dialog.findViewById(R.id.custom_alert_negative);
        assertEquals("取消", negative.getText().toString());
        // The negative button is tapped first so the recorded order is negative then positive,
        // which is the order the list assertion checks.
        new AppDriver().tap(negative);
        assertTrue("a listener that does not dismiss keeps the dialog", dialog.isShowing());

        Button positive = dialog.findViewById(R.id.custom_alert_positive);
        new AppDriver().tap(positive);
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unsetButtonIsHiddenAndBackCancelsOnlyWhileCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<DialogInterface> cancelled = new ArrayList<>();
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setMessage("请登录您的账号");
        // A null listener still yields a visible positive button; only the negative button and the
        // title are left unset, and those are the two checked for GONE.
        builder.setPositiveButton("确定", null);
        builder.setOnCancelListener(cancelled::add);
        builder.setCancelable(false);
        CustomAlertDialog locked = builder.create();
        locked.show();
        assertEquals(View.GONE, locked.findViewById(R.id.custom_alert_negative).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.custom_alert_title).getVisibility());
        locked.onBackPressed();
        assertTrue(locked.isShowing());

        // The same builder is reused, so this dialog keeps the message, the button and the cancel
        // listener and differs only in being cancelable.
        builder.setCancelable(true);
        CustomAlertDialog open = builder.create();
        open.show();
        open.onBackPressed();
        // Idling the main looper delivers a cancel callback that was posted as a message before
        // the listener's list is counted.
        ShadowLooper.idleMainLooper();
        assertFalse(open.isShowing());
        assertEquals(1, cancelled.size());
        // assertSame shows the cancel listener received this second dialog, not the locked one,
        // which never cancelled.
        assertSame(open, cancelled.get(0));
    }
}
