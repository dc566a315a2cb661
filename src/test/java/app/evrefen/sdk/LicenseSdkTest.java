package app.evrefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.mz.mzsdk.EvreFenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The licence check of a game built on the SDK (com.mz.mzsdk.EvreFenActivity). */
@RunWith(RobolectricTestRunner.class)
public class LicenseSdkTest {

    @Test
    public void withoutTheStoreAppTheGameAsksToDownloadItAndStaysUnlicensed() {
        EvreFenActivity game = Robolectric.buildActivity(EvreFenActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button download = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载游戏商店", download.getText().toString());
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.gamehub-store.example/download", page.getDataString());
        assertFalse(game.isFinishing());
        assertFalse(new LicenseStore(game).isLicensed());
    }
}
