package com.sina.sina973.task;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.sina.sina973.activity.TaskShareActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Share income (晒收益): the income card of the signed-in user, saved as a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class ShareIncomeTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private void settle() {
        for (int i = 0; i < 30; i++) {
            SignIn.pause(app, 50);
        }
    }

    @Test
    public void incomeCardIsSharedAsAPicture() {
        SignIn.phone(server, app, "13800000003");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskShareActivity.class));
        settle();
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(texts.toString(), texts.contains("128.50"));
        // storage may be written: the card opens the picture share panel at once
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("微信好友", "朋友圈", "保存图片")));
    }
}
