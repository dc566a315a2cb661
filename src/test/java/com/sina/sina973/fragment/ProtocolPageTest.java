/*
 * Launches the first-start screen, finds the privacy dialog's text by its clickable spans and
 * clicks the first link. It then checks that the dialog goes and that a UserProtocalActivity
 * intent is started, and builds that page from the intent to check its title, the address its web
 * view loads and that JavaScript is off. Back must finish the page, and once the page has stopped,
 * the dialog must show again.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.UserProtocalActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The protocol page (UserProtocalActivity with WebViewFragment), opened from the privacy dialog at the first start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ProtocolPageTest {
    private final AppDriver app = new AppDriver();

    /** The dialog text that carries the protocol links. */
    private static TextView links(View view) {
        // Depth-first search of the view tree: a TextView counts only if its text is Spanned and
        // holds at least one ClickableSpan.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        // Children are searched in order, so the first match in tree order wins; null means no
        // such text anywhere below the view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = links(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProtocolLinkOpensThePageAndClosingItBringsTheDialogBack() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), InitActivity.class));
        TextView notice = links(app.screen());
        assertNotNull("the privacy dialog with its links", notice);
        Spanned text = (Spanned) notice.getText();
        // Calls the first link's onClick directly instead of sending a touch at its place in the
        // text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        app.advance(200);
        // Passes when either no dialog is open or its link text is no longer on screen.
        assertFalse(AppDriver.dialog() != null && links(app.screen()) != null);

        Intent opened = app.nextStarted();
        assertEquals(UserProtocalActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is captured, not run, so the page is built from it to check what it
        // shows.
        ActivityController<UserProtocalActivity> page = Robolectric.buildActivity(UserProtocalActivity.class, opened).setup();
        assertEquals("用户协议", ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        WebView web = page.get().findViewById(R.id.web_view);
        // Compares the exact address the web view last loaded.
        assertEquals("http://portal.example/help/userProtocol", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        // Back closes the page; once it has stopped, the start screen shows the privacy dialog again.
        assertTrue(page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.get().isFinishing());
        // The dialog's return waits on the page stopping, so the test moves the finished page
        // through pause and stop itself before advancing the clock.
        page.pause().stop();
        app.advance(300);
        assertNotNull(links(app.screen()));
    }
}
