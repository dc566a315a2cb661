/*
 * Drives the app's launch under Robolectric with a paused main looper, each test against a
 * StubServer started from stubs/server/data and stopped afterwards. Each test hands a launcher or
 * view intent to its AppDriver, then walks the screens by tapping texts, moving the clock on and
 * following the activities the app starts, in the order it starts them. The tests differ in what
 * is stored before launch: nothing, privacy consent only, or consent plus the customize flag, and
 * that choice decides where the welcome page leads.
 */
package com.sina.sina973.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.activity.CustomizeActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.fragment.ForumTabFragment;
import com.sina.sina973.fragment.MainTabFragment;
import com.sina.sina973.sinagameapplink.AppLink;
import com.sina.sina973.utils.PreferenceUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import stubserver.StubServer;

/** The launch: privacy consent, the permission request, the welcome page and where it leads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own running server.
     */
    private StubServer server;
    /**
     * JUnit builds a new test instance per test method, so each test also gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setClass makes the launcher intent explicit, so it goes straight to InitActivity.
     */
    private Intent launcher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        return launcher.setClass(RuntimeEnvironment.getApplication(), InitActivity.class);
    }

    @Test
    public void refusingLeadsBackToThePolicyAndAgreeingStoresConsentAndStartsServices() {
        // With the id cleared first, the non-null id asserted after agreeing can only come from
        // the agreement.
        AppContext.getInstance().setDeviceId(null);
        app.launch(launcher());
        assertTrue(AppDriver.texts(app.screen()).contains("用户隐私政策概要"));
        // Refusing leaves the policy for a notice that consent is required; 前去同意 then leads back
        // to the policy.
        app.tapText("不同意");
        assertTrue(AppDriver.texts(app.screen()).contains("您需要同意本隐私政策才能使用猫爪"));
        app.tapText("前去同意");
        // Moves the paused clock on 150 ms so the policy shown again is in place before its 同意 is
        // tapped.
        app.advance(150);
        app.tapText("同意");
        assertTrue(MyApplication.isPrivacyAgreed());
        assertNotNull(AppContext.getInstance().getClient().getDeviceId());
        // Next the phone and storage permissions are asked for.
        assertEquals(PermissionActivity.class, app.followStart().getClass());
    }

    @Test
    public void withConsentStoredAFirstRunGoesFromTheWelcomePageToCustomizing() {
        // Consent is stored before launch, so no privacy dialog appears and the launch goes
        // straight to the permission request.
        MyApplication.setPrivacyAgreed();
        Activity init = app.launch(launcher());
        assertNull(AppDriver.dialog());
        // Refused permissions lead on as well.
        app.answerPermissions(false, init);
        assertTrue(AppDriver.texts(app.screen()).contains("97973"));
        // 7000 ms carries the welcome page past its wait; with no customize flag stored, the next
        // activity is CustomizeActivity.
        app.advance(7000);
        assertEquals(CustomizeActivity.class, app.followStart().getClass());
    }

    @Test
    public void anAppLinkOnAColdStartGoesThroughInitActivityToTheTabItNames() {
        MyApplication.setPrivacyAgreed();
        // Unlike the previous test, the customize flag is stored, so the welcome page leads to
        // MainActivity instead.
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "isCustomize", "isCustomize", Boolean.TRUE);
        // index=forum in the link's query names the tab to open.
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sina97973://externURLmz/Home?index=forum&absid=7"))
                .setClass(RuntimeEnvironment.getApplication(), AppLink.class));
        // On a cold start AppLink does not open the main screen itself but starts InitActivity
        // first.
        Activity init = app.followStart();
        assertEquals(InitActivity.class, init.getClass());
        app.answerPermissions(true, init);
        app.advance(7000);
        Activity main = app.followStart();
        assertEquals(MainActivity.class, main.getClass());
        // The action set on the forwarded intent marks it as coming from a link.
        assertEquals("app_link", main.getIntent().getAction());
        // The fragment in R.id.container holds MainTabFragment as its first child, and the tab
        // roots sit under that.
        Fragment host = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        MainTabFragment tabs = (MainTabFragment) host.getChildFragmentManager().getFragments().get(0);
        Fragment forum = null;
        // Keeps the last ForumTabFragment found; not being hidden means it is the tab on show.
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ForumTabFragment) {
                forum = fragment;
            }
        }
        assertNotNull(forum);
        assertFalse(forum.isHidden());
    }
}
