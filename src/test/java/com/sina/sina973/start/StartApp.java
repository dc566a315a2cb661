package com.sina.sina973.start;


import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.activity.InitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * The start command (README): runs the app from MyApplication and InitActivity against the
 * stand-in server and its data (stubs/server/data), agrees to the privacy dialog, follows the
 * app's own flow through the first-run customize steps to the main screen and opens each tab.
 * The text of each screen goes to standard output and target/start/screens.txt, a PNG of each
 * screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File OUT = new File("target/start");
    private StubServer server;
    private PrintWriter log;
    private final AppDriver app = new AppDriver();
    private int shot;

    @Before
    public void setUp() throws IOException {
        server = new StubServer(new File("stubs/server/data")).start();
        OUT.mkdirs();
        log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(OUT, "screens.txt")), StandardCharsets.UTF_8), true);
    }

    @After
    public void tearDown() {
        server.stop();
        log.close();
    }

    /** Prints what the screen in front shows and saves its picture. */
    private void show(String name) throws IOException {
        app.idle();
        View screen = app.screen();
        String file = String.format("%02d-%s.png", ++shot, name);
        String line = "== " + name + " (" + app.current.getClass().getSimpleName() + ", " + file + ")\n   "
                + String.join(" | ", AppDriver.texts(screen));
        System.out.println(line);
        log.println(line);
        AppDriver.png(screen, new File(OUT, file));
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(RuntimeEnvironment.getApplication(), InitActivity.class);
        Activity init = app.launch(launcher);
        show("privacy");
        app.tapText("同意");
        // The system asks for the phone and storage permissions; the user allows them.
        app.followStart();
        app.answerPermissions(true, init);
        show("welcome");
        app.advance(7000);
        app.followStart();
        app.waitFor("女");
        show("customize-info");
        app.tapText("女");
        app.tapId(R.id.tv_birthday);
        show("birthday");
        app.tapText("确定");
        app.tapText("下一步");
        app.waitFor("冒险"); // the tags have come
        show("customize-tags");
        for (String tag : new String[]{"冒险", "休闲", "动作"}) {
            app.tapText(tag);
        }
        show("three-tags");
        // Fewer than four tags: the button is not clickable, the step stays.
        app.tapId(R.id.next);
        show("three-tags-next");
        app.tapText("策略");
        app.tapText("下一步");
        app.waitFor("纸船远航"); // the games of the chosen tags have come
        show("customize-games");
        for (String game : new String[]{"星际猫爪", "深海猫爪", "月光工坊", "纸船远航"}) {
            app.tapIdBeside(game, R.id.meetam_iv);
        }
        show("four-games");
        app.tapText("进入首页");
        app.until(() -> !AppDriver.requesting()); // the choices saved
        app.followStart();
        // the data's newer app version is offered; the user puts it off
        app.awaitAppUpdate();
        show("app-update");
        app.tapText("后台下载");
        show("home");
        // each tab, with a text that shows once its content has come
        String[][] tabs = {{"视频", "video", "继续播放"}, {"发现", "find", "纸船远航"}, {"论坛", "forum", "主题数: 2"}, {"我的", "me", "任务中心"},
                {"首页", "home-again", "由猫爪编辑部推荐"}};
        int[] ids = {R.id.tabStream, R.id.tabFind, R.id.tabForum, R.id.tabMe, R.id.tabHome};
        for (int i = 0; i < tabs.length; i++) {
            app.tapIdBeside(tabs[i][0], ids[i]);
            app.waitFor(tabs[i][2]);
            show(tabs[i][1]);
            if (ids[i] == R.id.tabStream) {
                // on mobile data the feed asks before it plays; the user waits for WiFi
                app.tapText("取消");
                show("video-feed");
            }
            app.advance(50); // the tab bar takes no tap within 50 ms of the last (MainTabFragment.onClick)
        }
    }
}
