/*
 * Drives the game-task screens under Robolectric against a stub server that answers from
 * stubs/server/data, signing in the same phone user at the start of each test. One test reaches
 * the game-task list from the Me tab through the task center. Another claims tasks, checks the
 * refusal of a task with nothing left, and reloads the page to see the claim kept. The third opens
 * a claimed game's page, previews a step's sample screenshots, and hands picked pictures to the
 * upload. setUp starts a fresh server and marks privacy agreed before initServices; tearDown logs
 * out and stops the server.
 */
package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.ImageBrowseActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.SelectPhotoActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.activity.TaskExperGameActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.MainScreenTest;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.sharesdk.UserManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Game tasks (做游戏任务领报酬): the games with their screenshot tasks, claiming one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class GameTaskTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown, so stored claims do not
     * leak between tests.
     */
    private StubServer server;
    /**
     * Shared by every step of a test; app.current is the activity the steps act on.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Privacy is marked agreed before initServices runs, the same order every test here uses.
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    /**
     * Null when no toast has been shown; otherwise the toast view's texts in list form, such as
     * "[任务领取成功]", which is why the checks compare against bracketed strings.
     */
    private static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : AppDriver.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    @Test
    public void theTaskCenterLeadsToTheGameTasks() throws InterruptedException {
        SignIn.phone(server, app, "13800000002");
        MainScreenTest.switchesOn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.putOffAppUpdate();
        app.tapId(R.id.tabMe);
        app.tapId(R.id.mine_task_layout);
        assertTrue(app.followStart() instanceof TaskActivity);
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "做游戏任务领报酬") != null));
        // The label is a child of the clickable row, so the tap goes to its parent.
        app.tap((View) AppDriver.find(app.screen(), "做游戏任务领报酬").getParent());
        assertTrue(app.followStart() instanceof TaskExperGameActivity);
        // The game list counts as loaded once the first task's title shows.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "通关第一章") != null));
    }

    @Test
    public void userClaimsAGameTaskAndASoldOutOneIsRefused() {
        SignIn.phone(server, app, "13800000002");
        app.launch(TaskExperGameActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The returned texts are the screen's texts once the title appears, and the containsAll
        // check below reuses them.
        List<String> texts = app.waitFor("通关第一章");
        View overlay = app.current.findViewById(R.id.frame_loading_023d);
        // once the list is there, the loading overlay is out of the way
        assertEquals(View.GONE, overlay.findViewById(R.id.frame_container).getVisibility());
        // The full text list is the failure message, so a mismatch shows everything the screen
        // held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星海远征", "通关第一章", "赏金 2", "已完成 4", "剩余 6")));
        // task 2 has nothing left: the code refuses it at once
        View secondTask = AppDriver.find(app.screen(), "角色升到20级");
        // The title sits two levels below its row, so two getParent calls reach the row whose
        // get_experience button belongs to this task.
        app.tap(((ViewGroup) secondTask.getParent().getParent()).findViewById(R.id.get_experience));
        assertEquals("[任务已被领取完啦]", lastToast());
        // task 1 is claimed on the server
        View firstTask = AppDriver.find(app.screen(), "通关第一章");
        app.tap(((ViewGroup) firstTask.getParent().getParent()).findViewById(R.id.get_experience));
        // lastToast keeps returning the earlier refusal until a new toast appears, so the wait is
        // for that text to change.
        app.until(() -> !"[任务已被领取完啦]".equals(lastToast()));
        assertEquals("[任务领取成功]", lastToast());
        // reopened, the page shows it received
        app.launch(TaskExperGameActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The second launch loads the list afresh; waiting for 已领取 makes sure the new list is in
        // place before the button is read.
        app.waitFor("已领取");
        firstTask = AppDriver.find(app.screen(), "通关第一章");
        // The same two-level climb as before, now reading the button's label instead of tapping
        // it.
        assertEquals("已领取", ((TextView) ((ViewGroup) firstTask.getParent().getParent()).findViewById(R.id.get_experience)).getText().toString());
    }

    @Test
    public void screenshotsOfAClaimedTaskArePreviewedAndGoToTheUpload() throws Exception {
        SignIn.phone(server, app, "13800000002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        app.launch(TaskExperGameActivity.createIntent(RuntimeEnvironment.getApplication()));
        app.waitFor("纸船远航");
        // the claimed game's task page opens in the browser
        app.tapIdBeside("纸船远航", R.id.gift_experience_time);
        Intent page = app.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page at the intent's data URL must contain the step title, so the browser intent has
        // to point at this game's steps.
        assertTrue(AppDriver.page(page.getDataString()).contains("航行到第三港口"));
        // a step's sample screenshots open in the picture viewer; a step without samples says so
        app.tapIdBeside("航行到第三港口", R.id.experienceGameName);
        Intent preview = app.nextStarted();
        assertEquals(ImageBrowseActivity.class.getName(), preview.getComponent().getClassName());
        // Two sample URLs, which matches the maxImgNum of 2 asked for when uploading.
        assertEquals(2, ((ImagesBrowseModel) preview.getSerializableExtra("image_browse_object")).getImageUrlArray().size());
        app.tapIdBeside("角色升到20级", R.id.experienceGameName);
        assertEquals("[暂无截图示例...]", lastToast());
        // uploading asks for as many pictures as the step has samples
        app.tapIdBeside("航行到第三港口", R.id.take_snapshot);
        Intent pick = app.nextStarted();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The default 0 makes a missing extra fail here rather than pass.
        assertEquals(2, pick.getIntExtra("maxImgNum", 0));
        // the chosen pictures are compressed and go to the upload; the upload's temporary keys come
        // AES-encrypted and the first commit decrypts them with an empty password, so here the
        // code gives its answer for keys it can't read
        ArrayList<ImageModel> chosen = new ArrayList<>();
        for (String name : new String[] {"sample_step1.png", "sample_step2.png"}) {
            File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.copy(new File("stubs/server/data/upload", name).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ImageModel image = new ImageModel();
            // Only the big-image path is set on each model.
            image.setBigImage("file://" + shot.getAbsolutePath());
            chosen.add(image);
        }
        // The picked list is delivered to the current activity as the result of the pick request,
        // under the photo_select_model extra.
        Shadows.shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("photo_select_model", chosen));
        // The latest toast is still the no-samples one until the upload answers, so the wait is
        // for it to change.
        app.until(() -> !"[暂无截图示例...]".equals(lastToast()));
        assertEquals("[服务器开小差，请稍后再试~]", lastToast());
        // the user is told, and the upload dialog goes
        assertNull(AppDriver.dialog());
    }
}
