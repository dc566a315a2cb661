/*
 * Walks the first-run customize screen through its steps against a StubServer serving
 * stubs/server/data. Its refusal hook is overridden to record the parameters of each
 * setUserCustomInfo save and, while refuseSave is set, to answer with result 500 and a message.
 * setUp marks privacy as agreed and logs out any user. Each test then uses open(), which waits for
 * the gender choice and for all requests to end. The tests cover a tag count below four, a refused
 * and then an accepted save that starts MainActivity, the games step after its view is rebuilt,
 * and a birthday day that is clamped when the month changes.
 */
package com.sina.sina973.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.activity.CustomizeActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import stubserver.StubServer;

/** The first run's customize steps: user info, at least four tags, at least four games, saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomizeTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /**
     * Set on the test thread and read inside refusal() when the save request arrives; volatile
     * makes the change visible there.
     */
    private volatile boolean refuseSave;
    /**
     * Parameters of the latest save request; stays null until the screen sends one.
     */
    private volatile Map<String, String> saved;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                // Every other path, and a save while refuseSave is false, falls through to the
                // default answer below.
                if (path.endsWith("app/user/setUserCustomInfo")) {
                    saved = p;
                    if (refuseSave) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("result", "500");
                        answer.addProperty("message", "保存失败，请稍后再试");
                        return answer;
                    }
                }
                return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed();
        // A first run has no user; a session an earlier test left in memory would be refused.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Exact match against the trimmed texts of the visible text views in the front dialog, or else
     * the activity window.
     */
    private boolean shows(String text) {
        return AppDriver.texts(app.screen()).contains(text);
    }

    /** The customize screen, once the user's info has come (it shows its loading state till then). */
    private void open() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), CustomizeActivity.class));
        app.waitFor("女");
        // Waiting until no request is running or queued keeps later taps from racing late answers.
        assertTrue(app.until(() -> !AppDriver.requesting()));
    }

    @Test
    public void fewerThanFourTagsAreRefusedAndTheSavedChoicesOpenTheMainScreen() {
        open();
        app.tapText("女");
        // A missing birthday is asked for; the step stays.
        app.tapText("下一步");
        assertTrue(AppDriver.texts(ShadowToast.getLatestToast().getView()).contains("请选择您的生日！"));
        assertTrue(shows("选择你的生日"));
        // The picker is opened and accepted as it stands, so the default date becomes the
        // birthday.
        app.tapId(R.id.tv_birthday);
        app.tapText("确定");
        app.tapText("下一步");
        app.waitFor("冒险"); // the tags have come
        for (String tag : new String[]{"冒险", "休闲", "动作"}) {
            app.tapText(tag);
        }
        assertTrue(shows("至少选择4个标签 已选3个"));
        // With three tags the step does not advance; the next assert checks that the tags step
        // still shows.
        app.tapId(R.id.next);
        assertTrue(shows("选择你喜欢的游戏类型"));
        app.tapText("策略");
        app.tapText("下一步");
        app.waitFor("纸船远航"); // the games of the chosen tags have come
        assertTrue(shows("选择你喜欢的游戏"));
        for (String game : new String[]{"星际猫爪", "深海猫爪", "月光工坊", "纸船远航"}) {
            // tapIdBeside climbs from the game's name to the first ancestor that holds meetam_iv,
            // and taps that view.
            app.tapIdBeside(game, R.id.meetam_iv);
        }

        // A save the server refuses keeps the user on the last step with its message.
        refuseSave = true;
        app.tapText("进入首页");
        app.until(() -> !AppDriver.requesting());
        assertEquals("保存失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A refused save starts no activity and leaves the isCustomize flag false.
        assertNull(app.nextStarted());
        assertFalse(PreferenceUtils.getBoolean(app.current, "isCustomize", "isCustomize", false));

        refuseSave = false;
        app.tapText("进入首页");
        app.until(() -> !AppDriver.requesting());
        assertTrue(saved.get("tags").contains("策略"));
        // The games parameter passes with either the game's name or "104".
        assertTrue(saved.get("games").contains("纸船远航") || saved.get("games").contains("104"));
        assertTrue(PreferenceUtils.getBoolean(app.current, "isCustomize", "isCustomize", false));
        Intent main = app.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("backmain"));
        assertEquals("customize", main.getStringExtra("customize"));
    }

    @Test
    public void theGamesStepRebuiltFromItsKeptViewStillTakesTheGames() {
        open();
        app.tapText("女");
        app.tapId(R.id.tv_birthday);
        app.tapText("确定");
        app.tapText("下一步");
        app.waitFor("冒险");
        for (String tag : new String[]{"冒险", "休闲", "动作", "策略"}) {
            app.tapText(tag);
        }
        app.tapText("下一步");
        app.waitFor("纸船远航");
        // the step's view is taken down and made again, as a back stack does
        FragmentManager fragments = ((FragmentActivity) app.current).getSupportFragmentManager();
        Fragment games = fragments.findFragmentById(R.id.content_container);
        // commitNow applies the detach and the attach at once, so the taps below reach the rebuilt
        // view.
        fragments.beginTransaction().detach(games).commitNow();
        fragments.beginTransaction().attach(games).commitNow();
        for (String game : new String[]{"星际猫爪", "深海猫爪", "月光工坊", "纸船远航"}) {
            app.tapIdBeside(game, R.id.meetam_iv);
        }
        // The message lists the screen's texts when the button is missing.
        assertTrue(AppDriver.texts(app.screen()).toString(), shows("进入首页"));
    }

    @Test
    public void aDayPastTheEndOfTheNewMonthBecomesItsLastDay() {
        open();
        app.tapId(R.id.tv_birthday);
        // Row height in pixels is 16 × density × 2.2; at density 1 that is 35.2, so the day drag
        // is -(30 × 35.2 + 1) = -1057 px, thirty rows and a pixel.
        float row = 16 * app.current.getResources().getDisplayMetrics().density * 2.2f;
        View days = app.screen().findViewById(R.id.view_day);
        app.drag(days, days.getHeight() / 2f, -(30 * row + 1)); // 31日
        app.lift();
        View months = app.screen().findViewById(R.id.view_month);
        app.drag(months, months.getHeight() / 2f, -(row + 1)); // 2月
        app.lift();
        app.tapText("确定");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Expected day is February's last day of the current year: 29 in a leap year, else 28.
        assertEquals(year + "-02-" + (new GregorianCalendar().isLeapYear(year) ? 29 : 28),
                ((TextView) app.screen().findViewById(R.id.tv_birthday)).getText().toString());
    }
}
