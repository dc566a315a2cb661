/*
 * Runs the album features end to end under Robolectric against a local StubServer that serves the
 * data under stubs/server/data, with AppDriver launching pages, following started intents, tapping
 * by text or id and waiting for text. The server subclass stores the parameters of each call that
 * reaches its refusal hook in posts, keyed by path. Tests then learn what the app sent by waiting
 * for a path to appear there. Many tests first sign in through ForumJobsTest.signIn. tearDown
 * waits for requests still running, then closes the pages, logs out and stops the server, so a
 * test starts with no user and no late answers from another. Toasts and the clipboard are read
 * through Robolectric's shadows.
 */
package com.sina.sina973.fragment;

import static com.sina.sina973.fragment.ForumJobsTest.it;
import static com.sina.sina973.fragment.ForumJobsTest.signIn;
import static com.sina.sina973.fragment.ForumJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import app.switchconfig.SwitchConfigManager;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumCommentActivity;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.AlbumDetailAppLinkActivity;
import com.sina.sina973.activity.AlbumGameManageActivity;
import com.sina.sina973.activity.AlbumImageBrowseActivity;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.ClipImageActivity;
import com.sina.sina973.activity.CreateAlbumActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.SearchGameActivity;
import com.sina.sina973.activity.SelectPhotoActivity;
import com.sina.sina973.activity.WonderCollectionListActivity;
import com.sina.sina973.activity.UserCommentDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.album.AlbumLinkTextView;
import com.sina.sina973.returnmodel.AlbumGameModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sinagameapplink.AppLink;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.model.GameDetailHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The album jobs, each reached the way the app reaches it, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class AlbumJobsTest {
    /**
     * Each test gets a fresh folder for the PNG files that png writes, and the folder is removed
     * when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /**
     * A concurrent map, because the server records on its own threads while the test thread reads.
     * A later call on the same path replaces the earlier parameters, so checks always see the
     * latest call.
     */
    private final Map<String, Map<String, String>> posts = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // The subclass records the call and then returns the superclass's own answer, so the app
        // receives the same reply it would get without the recording.
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                posts.put(path, p);
                return super.refusal(path, p);
            }
        }.start();
        // The phone-state, storage and camera permissions are granted before any page starts, so
        // permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws InterruptedException {
        app.until(() -> !AppDriver.requesting()); // the answers on their way land before the pages close
        app.close();
        // Logging out keeps one test's signed-in user out of the next test, where it would change
        // which buttons and lists the pages show.
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Each call launches a new MainActivity through the driver; tests call it again when they need
     * a fresh home screen.
     */
    private Activity home() {
        return app.launch(it(MainActivity.class));
    }

    @Test
    public void albumDetailShowsItsItemsAndComments() throws Exception {
        signIn(server);
        AlbumDetailFragment.startAlbumDetail(home(), "a1");
        Activity album = app.followStart();
        assertTrue(album instanceof AlbumDetailActivity);
        // The album's items and its comment with its reply count must all be loaded before the row
        // is tapped.
        app.waitFor("第二款：双人合作，和朋友一起玩。");
        app.waitFor("收藏了，谢谢推荐！");
        app.waitFor("1条回复 >");
        // a comment opens its own page with its replies
        ForumJobsTest.tapRow(app, "收藏了，谢谢推荐！");
        assertTrue(app.followStart() instanceof UserCommentDetailActivity);
        app.waitFor("合集里的第一款我也收藏了");
        // back on the album, a finger on the comment's heart likes it
        app.current = album;
        // The heart is found inside the row that holds the comment text, in the same way the
        // beside helper finds it.
        app.tapIdBeside("收藏了，谢谢推荐！", R.id.comment_zan);
        app.until(() -> posts.containsKey("api/app/comment/user/follow"));
        assertEquals("cm1", posts.get("api/app/comment/user/follow").get("absId"));
        // the row shows it liked: its count one more (1 in the data), its heart done
        assertTrue(app.until(() -> "2".equals(((TextView) beside("收藏了，谢谢推荐！", R.id.comment_zan_count)).getText().toString())));
        assertFalse(beside("收藏了，谢谢推荐！", R.id.comment_zan).isEnabled());
        // kept: liked when the album opens again, where a second tap counts nothing more
        AlbumDetailFragment.startAlbumDetail(album, "a1");
        app.followStart();
        app.waitFor("收藏了，谢谢推荐！");
        // On the reopened page the heart must already be disabled, so the like outlives the page.
        assertTrue(app.until(() -> !beside("收藏了，谢谢推荐！", R.id.comment_zan).isEnabled()));
        // The earlier call is cleared so that any new follow call after the second tap would show
        // up; none does, and the count stays at 2.
        posts.remove("api/app/comment/user/follow");
        app.tapIdBeside("收藏了，谢谢推荐！", R.id.comment_zan);
        app.until(() -> !AppDriver.requesting());
        assertEquals("2", ((TextView) beside("收藏了，谢谢推荐！", R.id.comment_zan_count)).getText().toString());
        assertFalse(posts.containsKey("api/app/comment/user/follow"));
    }

    /** The view with this id in the row that shows the text. */
    private View beside(String text, int id) {
        // Climbs from the view showing the text through its ancestors until one contains the id.
        // The text must sit inside a row that holds that id for the walk to stop.
        View row = AppDriver.find(app.screen(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Drawn as on a phone (the real graphics decode the cover into its view). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPageShowsItsCover() throws Exception {
        // No sign-in here: album "mine" is opened without a user.
        AlbumDetailFragment.startAlbumDetail(home(), "mine");
        app.followStart();
        app.waitFor("周末和朋友一起玩。");
        View cover = app.screen().findViewById(R.id.cover_image);
        // until reports its result instead of failing, so the picture is asserted again to make a
        // timeout fail the test.
        app.until(() -> AppDriver.showsPicture(cover));
        assertTrue(AppDriver.showsPicture(cover));
    }

    @Test
    public void linksInAPostOpenTheAlbumAndTheBoard() throws Exception {
        TopicDetailFragment.openTopic(home(), "t1");
        app.followStart();
        app.waitFor("相关：冬日合集和综合讨论");
        TextView links = (TextView) AppDriver.find(app.screen(), "相关：冬日合集和综合讨论");
        // Spans come in text order: the first links album a1 and the second links board s1, as the
        // asserted extras show.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // onClick is called directly on each span rather than touching the text; nextStarted then
        // returns the intent that the click started.
        spans[0].onClick(links);
        Intent album = app.nextStarted();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a1", album.getStringExtra("albumId"));
        spans[1].onClick(links);
        Intent board = app.nextStarted();
        assertEquals(BoardTopicListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("s1", board.getStringExtra("absId"));
    }

    @Test
    public void aDeletedAlbumSaysSoAndCloses() throws Exception {
        AlbumDetailFragment.startAlbumDetail(home(), "gone");
        Activity detail = app.followStart();
        app.waitFor("合集已被作者删除了哦！");
        // The dialog's 确定 button closes the page, which then reports isFinishing.
        app.tapText("确定");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void myCreatedAlbumIsDeletedFromTheMeTab() throws Exception {
        signIn(server);
        home();
        app.tapId(R.id.tabMe);
        // The loop tries at most 25 times and stops as soon as the delete path appears in posts;
        // the assertion below fails if it never appears.
        for (int i = 0; i < 25 && !posts.containsKey("api/app/combineAlbum/del"); i++) { // tapped again while later answers rebuild the rows
            app.waitFor("我的双人游戏");
            app.tapIdBeside("我的双人游戏", R.id.layout_edit); // 删除
            // Gives the tap 200 ms to send its request before the loop checks posts again.
            app.settle(200);
        }
        ForumJobsTest.showsWithout(app, "我的休闲游戏", "我的双人游戏");
        // m1 is the id of 我的双人游戏, the row that was deleted.
        assertEquals("m1", posts.get("api/app/combineAlbum/del").get("absId"));

        // gone when the tab opens again, and its page says so
        Activity again = home();
        app.tapId(R.id.tabMe);
        ForumJobsTest.showsWithout(app, "我的休闲游戏", "我的双人游戏");
        // The deleted album's page now shows the same deleted-album message as album "gone" does.
        AlbumDetailFragment.startAlbumDetail(again, "m1");
        app.followStart();
        app.waitFor("合集已被作者删除了哦！");
    }

    @Test
    public void albumFromALinkOpensWhileTheAppRuns() throws Exception {
        home();
        // The link's absid query value reaches the info call as absId, which is checked below.
        app.launch(it(AppLink.class).setData(Uri.parse("sina97973://externURLmz/AlbumDetail?absid=a1")));
        assertTrue(app.followStart() instanceof AlbumDetailAppLinkActivity);
        app.waitFor("第一款：休闲解谜，适合碎片时间。");
        assertEquals("a1", posts.get("api/app/combineAlbum/info").get("absId"));
    }

    @Test
    public void wonderfulAlbumsAreListed() throws Exception {
        app.launch(it(WonderCollectionListActivity.class));
        app.waitFor("冬日必玩的五款游戏");
    }

    @Test
    public void albumCommentsPageListsTheAlbumsComments() throws Exception {
        app.launch(it(AlbumCommentActivity.class).putExtra("albumId", "a1"));
        app.waitFor("第二款我也在玩。");
        ForumJobsTest.tapRow(app, "第二款我也在玩。");
        assertTrue(app.followStart() instanceof UserCommentDetailActivity);
        app.waitFor("一起组队吧");
    }

    @Test
    public void albumGamesCanBeManaged() throws Exception {
        AlbumGameModel game = new AlbumGameModel();
        game.setAbsId("101");
        game.setAbstitle("星际猫");
        ArrayList<AlbumGameModel> games = new ArrayList<>();
        games.add(game);
        AlbumGameModel other = new AlbumGameModel();
        other.setAbsId("102");
        other.setAbstitle("喵星防线");
        games.add(other);
        app.launch(it(AlbumGameManageActivity.class).putExtra("albumId", "a1").putExtra("albumGames", games));
        app.waitFor("星际猫");
        // tick a game and delete it: the album keeps the other
        app.tapIdBeside("星际猫", R.id.cb);
        app.tapText("删除");
        app.waitFor("确定删除这些游戏吗？");
        app.tapText("确定");
        // After 星际猫 (101) is deleted, the edit call carries the game that is kept, so gameId is
        // 102.
        assertTrue(app.until(() -> posts.containsKey("app/97973/api/album/mod")));
        assertEquals("102", posts.get("app/97973/api/album/mod").get("gameId"));
    }

    @Test
    public void aNewAlbumNeedsACoverATitleAndAGameBeforeItIsConfirmed() throws Exception {
        signIn(server);
        app.launch(it(CreateAlbumActivity.class));
        app.tapText("完成");
        // The form checks cover, then title, then game, one toast for each gap. Each entry is the
        // string form of a toast's text list, hence the brackets.
        assertTrue(toasts().toString(), toasts().contains("[请选择封面]"));

        app.tapText("选封面");
        // The cover picker is started for a result, and receiveResult hands back a chosen cover
        // whose big image is a PNG made by png.
        Intent picker = shadowOf(app.current).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        ImageModel cover = new ImageModel();
        cover.setBigImage(png("cover.png").getPath());
        // The cast selects the Parcelable overload of putExtra.
        shadowOf(app.current).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CoverImageMode", (android.os.Parcelable) cover));
        app.tapText("完成");
        assertTrue(toasts().toString(), toasts().contains("[请填写标题]"));

        ((EditText) app.screen().findViewById(R.id.etxtTitle)).setText("我的合集");
        app.tapText("完成");
        assertTrue(toasts().toString(), toasts().contains("[请至少添加一款游戏]"));

        app.tapText("添加：游戏、图片、文字"); // the text item's hint
        app.tapText("添加游戏");
        assertEquals(SearchGameActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        GameDetailHolder picked = new GameDetailHolder();
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("101");
        game.setAbstitle("星际猫");
        picked.setGameDetail(game);
        // The search page is only recorded as started and never runs; the picked game reaches the
        // form as a GameDetailHolder posted on the default EventBus.
        EventBus.getDefault().post(picked);

        app.tapText("添加图片");
        picker = shadowOf(app.current).getNextStartedActivityForResult().intent;
        // Type 1 opens the picker for pictures in the post, while the cover test below uses type
        // 0.
        assertEquals(1, picker.getIntExtra("photo_selected_image_type", -1));
        ImageModel photo = new ImageModel();
        photo.setBigImage(png("photo.png").getPath());
        ArrayList<ImageModel> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(app.current).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photo_select_model", photos));
        app.until(() -> app.screen().findViewById(R.id.album_pop_ms_image_view) != null);
        assertNotNull(app.screen().findViewById(R.id.album_pop_ms_image_view));
        app.tapText("完成");
        app.waitFor("是否确认创建");
        // the picked cover goes up through COS first, and no COS credentials can be had (README, stand-ins)
        app.tapText("确认创建");
        // Creating ends on the server-error toast, and no add call is recorded, because the cover
        // upload fails before it.
        waitForToast("[服务器开小差，请稍后再试~]");
        assertFalse(posts.containsKey("api/app/combineAlbum/add"));
    }

    /** The main screen on the switch data as the start screen loads it (downloads on shows an album's games). */
    private Activity homeWithSwitches() {
        // The switch request is started and awaited before MainActivity starts, so the home screen
        // is built on the loaded switches.
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        app.until(() -> SwitchConfigManager.isLoaded());
        Activity home = home();
        app.putOffAppUpdate();
        return home;
    }

    private void waitForToast(String text) throws InterruptedException {
        // until may return without the toast, so the assertion checks again and prints every toast
        // seen.
        app.until(() -> toasts().contains(text));
        assertTrue(toasts().toString(), toasts().contains(text));
    }

    /** The toasts (with views) this test has seen, in order: an update download an earlier test left running may add its own. */
    private static List<String> toasts() {
        // Toasts without a view are skipped. Entries come in the order shown, and a toast left by
        // an earlier update download may be among them.
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                texts.add(String.valueOf(AppDriver.texts(toast.getView())));
            }
        }
        return texts;
    }

    @Test
    public void aGameInAnAlbumIsAddedToOneOfMyAlbums() throws Exception {
        signIn(server);
        AlbumDetailFragment.startAlbumDetail(homeWithSwitches(), "a1");
        Activity detail = app.followStart();
        app.waitFor("星际猫爪");
        // 加入合集 brings up the list of the user's albums, with a row for creating a new one.
        app.tapText("加入合集");
        app.waitFor("我的休闲游戏");
        // Creating a new album from here opens CreateAlbumActivity with the game already in it.
        tapRow(app, "创建新合集");
        app.followStart();
        assertTrue(app.current instanceof CreateAlbumActivity);
        app.waitFor("星际猫爪");
        // The driver goes back to the detail page, where the album list is still shown, to tap the
        // other rows.
        app.current = detail;
        tapRow(app, "我的双人游戏");
        // 我的双人游戏 already holds 星际猫爪, as the next test shows. The refusal comes from the app, and
        // no add call is sent.
        assertTrue(toasts().toString(), toasts().contains("[不能重复添加！]"));
        assertFalse(posts.containsKey("api/app/combineAlbum/addGameToAlbum"));
        tapRow(app, "我的休闲游戏");
        waitForToast("[添加成功！]");
        // collectionId m2 is 我的休闲游戏, and absId 101 is the game 星际猫爪.
        assertEquals("m2", posts.get("api/app/combineAlbum/addGameToAlbum").get("collectionId"));
        assertEquals("101", posts.get("api/app/combineAlbum/addGameToAlbum").get("absId"));
        // that album's page shows the game, each time it opens
        for (int open = 0; open < 2; open++) {
            AlbumDetailFragment.startAlbumDetail(detail, "m2");
            app.followStart();
            app.waitFor("有空就玩一会儿。");
            app.waitFor("星际猫爪");
            app.current.finish();
        }
    }

    @Test
    public void aCollectedAlbumOpensAsItselfAndEachGameTappedIsAddedOnce() throws Exception {
        signIn(server);
        AlbumDetailFragment.startAlbumDetail(homeWithSwitches(), "a2"); // collected on its page first
        app.followStart();
        app.waitFor("两个人一起玩更有意思。");
        // btn_pic is the collect star; awaitStar waits until its selected state follows the
        // server.
        app.tapId(R.id.btn_pic);
        awaitStar(true);
        app.launch(it(MoreActivity.class));
        Activity opened = null;
        for (int i = 0; i < 25 && opened == null; i++) { // tapped again while the list's later answers rebuild its rows
            app.waitFor("双人合作精选");
            app.tapListRow("双人合作精选");
            // opened stays null if every try fails, and the instanceof check below then fails.
            opened = app.followStart();
        }
        assertTrue(opened instanceof AlbumDetailActivity);
        app.waitFor("两个人一起玩更有意思。");
        // 加入合集 on one game, on another, then on the first again, each time to 我的休闲游戏
        addToMyAlbum("猫爪赛车", "我的休闲游戏");
        waitForToast("[添加成功！]");
        app.settle(300);
        addToMyAlbum("喵星防线", "我的休闲游戏");
        // The test waits for absId 106 rather than a toast, because the first add already left a
        // success toast and posts keeps only the latest call.
        app.until(() -> "106".equals(posts.get("api/app/combineAlbum/addGameToAlbum").get("absId")));
        assertEquals("106", posts.get("api/app/combineAlbum/addGameToAlbum").get("absId"));
        app.settle(300);
        addToMyAlbum("猫爪赛车", "我的休闲游戏");
        // 猫爪赛车 was added earlier in this test, so adding it again gives the duplicate toast.
        waitForToast("[不能重复添加！]");
        app.tapText("关闭"); // the album list stays in front until closed
        app.settle(200);
        app.current = opened; // 取消收藏 on its page: off 我收藏的合集
        app.tapId(R.id.btn_pic);
        awaitStar(false);
        app.launch(it(MoreActivity.class));
        // Once uncollected, the collected list shows its empty message and no longer lists the
        // album.
        ForumJobsTest.showsWithout(app, "暂无收藏合集", "双人合作精选");
    }

    @Test
    public void hisPageListsHisAlbumsAndEachOpensWithItsGames() throws Exception {
        AlbumDetailFragment.startAlbumDetail(homeWithSwitches(), "m2");
        Activity m2 = app.followStart();
        app.waitFor("有空就玩一会儿。");
        app.tapId(R.id.anchor_avatar); // 玩家's page, from his album's author
        app.followStart();
        app.waitFor("周末策略玩家，欢迎切磋"); // his page has come
        // This tab on the user's page lists his albums.
        app.tapId(R.id.album_tab_0947);
        app.waitFor("我的休闲游戏");
        tapRow(app, "我的双人游戏");
        app.followStart();
        // waitFor returns the screen's texts once the text appears, so containsAll checks the
        // title and the game on the same screen.
        assertTrue(app.waitFor("和朋友一起玩的游戏。").containsAll(List.of("我的双人游戏", "星际猫爪")));
        // a game that he adds to it shows there
        signIn(server);
        AlbumDetailFragment.startAlbumDetail(m2, "a2");
        app.followStart();
        app.waitFor("两个人一起玩更有意思。");
        addToMyAlbum("猫爪赛车", "我的双人游戏");
        waitForToast("[添加成功！]");
        // m1 is 我的双人游戏, so the game just added shows on its page.
        AlbumDetailFragment.startAlbumDetail(m2, "m1");
        app.followStart();
        app.waitFor("猫爪赛车");
    }

    @Test
    public void aCommentSentOnAnAlbumShowsWhenItOpensAgainAndNotOnAnother() throws Exception {
        signIn(server);
        Activity home = home();
        AlbumDetailFragment.startAlbumDetail(home, "m1");
        app.followStart();
        app.waitFor("和朋友一起玩的游戏。");
        app.tapId(R.id.input_text);
        ((EditText) app.screen().findViewById(R.id.input_editText)).setText("周末就和朋友玩这几款");
        app.tapId(R.id.sendButton);
        app.waitFor("周末就和朋友玩这几款"); // sent: the page adds it
        AlbumDetailFragment.startAlbumDetail(home, "m1");
        app.followStart();
        app.waitFor("周末就和朋友玩这几款");
        // another album without comments of its own: none, not this one nor album a1's
        AlbumDetailFragment.startAlbumDetail(home, "m2");
        app.followStart();
        app.waitFor("有空就玩一会儿。");
        // The screen's texts, taken once the comments heading shows, must hold neither comment.
        List<String> m2 = app.waitFor("玩家评论");
        assertFalse(m2.toString(), m2.contains("周末就和朋友玩这几款") || m2.contains("收藏了，谢谢推荐！"));
        // a reply on a comment's page (the new one's, a1's cm1's) shows when it opens again; its album counts it
        replyShowsAgain(home, "m1", "周末就和朋友玩这几款", "算我一个", "1条回复 >");
        // a1's comment cm1 has one reply in the data (1条回复 in the first test), so one more reply
        // makes 2条回复.
        replyShowsAgain(home, "a1", "收藏了，谢谢推荐！", "第一款真的好玩", "2条回复 >");
    }

    private void replyShowsAgain(Activity home, String album, String comment, String reply, String replies) throws InterruptedException {
        AlbumDetailFragment.startAlbumDetail(home, album);
        Activity page = app.followStart();
        app.waitFor(comment);
        tapRow(app, comment);
        app.followStart();
        app.tapId(R.id.input_text);
        ((EditText) app.screen().findViewById(R.id.input_editText)).setText(reply);
        app.tapId(R.id.sendButton);
        app.waitFor(reply); // sent: the page adds it
        // Finishing the comment page and setting current by hand returns the driver to the album
        // page without a back press.
        app.current.finish();
        app.current = page;
        tapRow(app, comment);
        app.followStart();
        app.waitFor(reply);
        // A fresh album page is opened, so the reply count comes from a new load.
        AlbumDetailFragment.startAlbumDetail(home, album);
        app.followStart();
        app.waitFor(replies);
    }

    private void addToMyAlbum(String game, String album) throws InterruptedException {
        // viewGame is the game row's button for adding to an album; it brings up the list of the
        // user's albums, and the named row is tapped.
        app.tapIdBeside(game, R.id.viewGame);
        app.waitFor(album);
        tapRow(app, album);
    }

    @Test
    public void anAlbumIsCollectedAndItsLinkShared() throws Exception {
        signIn(server);
        AlbumDetailFragment.startAlbumDetail(home(), "a1");
        app.followStart();
        app.waitFor("第一款：休闲解谜，适合碎片时间。");
        // a1 is not the signed-in user's album, so its edit button is GONE.
        assertEquals(View.GONE, app.current.findViewById(R.id.edit_button).getVisibility());
        app.tapId(R.id.btn_pic);
        awaitStar(true);
        // mark 1 collects the album; the uncollect later in this test sends mark 0.
        assertEquals("1", posts.get("api/app/follow/combineAlbumAttention").get("mark"));
        assertEquals("a1", posts.get("api/app/follow/combineAlbumAttention").get("absId"));
        // 玩家 follows the album's author (阿飞, in his follow list): a finger on the follow icon unfollows him
        ForumJobsTest.awaitDrawable(app, () -> app.current.findViewById(R.id.attention_icon), R.drawable.attention_icon_03d3);
        app.tapId(R.id.attention_icon);
        waitForToast("[操作成功]");
        assertEquals("0", posts.get("api/app/follow/userAttention").get("mark"));
        // Unfollowing sends mark 0 together with the author's user id in ids.
        assertEquals("u13800000012", posts.get("api/app/follow/userAttention").get("ids"));

        app.tapId(R.id.share_button);
        tapRow(app, "复制链接");
        assertTrue(toasts().toString(), toasts().contains("[已将当前链接复制到剪贴板]"));
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                app.current.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link is the server's base URL followed by share/album/a1.
        assertEquals(server.url() + "share/album/a1", String.valueOf(clip.getText()));

        // kept: collected when the album opens again, and among 我收藏的合集 (the Me tab) until 取消收藏 there
        awaitCollected(true);
        // not followed when it opens again; followed again there
        ForumJobsTest.awaitDrawable(app, () -> app.current.findViewById(R.id.attention_icon), R.drawable.attention_icon_done_0466);
        app.tapId(R.id.attention_icon);
        app.until(() -> "1".equals(posts.get("api/app/follow/userAttention").get("mark")));
        ForumJobsTest.awaitDrawable(app, () -> app.current.findViewById(R.id.attention_icon), R.drawable.attention_icon_03d3);
        app.launch(it(MoreActivity.class));
        app.waitFor("冬日必玩的五款游戏");
        app.until(() -> !AppDriver.requesting()); // the lists' later answers (after the stored ones) are in
        app.tapIdBeside("冬日必玩的五款游戏", R.id.layout_edit); // the row's 取消收藏
        // (its 操作中... dialog in front meanwhile)
        app.until(() -> !AppDriver.texts(app.current.getWindow().getDecorView()).contains("冬日必玩的五款游戏"));
        assertEquals("0", posts.get("api/app/follow/combineAlbumAttention").get("mark"));
        awaitCollected(false);
        ForumJobsTest.awaitDrawable(app, () -> app.current.findViewById(R.id.attention_icon), R.drawable.attention_icon_03d3);
        app.launch(it(MoreActivity.class));
        ForumJobsTest.showsWithout(app, "暂无收藏合集", "冬日必玩的五款游戏"); // a new user's: his own only
    }

    /** Album a1's page opened again: runs until its 收藏 shows this state. */
    private void awaitCollected(boolean collected) throws InterruptedException {
        // A new home is launched each time, so the album page and its star come from a fresh load.
        AlbumDetailFragment.startAlbumDetail(home(), "a1");
        app.followStart();
        app.waitFor("第一款：休闲解谜，适合碎片时间。");
        awaitStar(collected);
    }

    /** Runs until the album page's 收藏 shows this state (it turns on the server's answer). */
    private void awaitStar(boolean collected) throws InterruptedException {
        View star = app.current.findViewById(R.id.btn_pic);
        // The star changes only on the server's answer, so a check right after the tap would still
        // see the old state.
        app.until(() -> star.isSelected() == collected);
        assertEquals(collected, star.isSelected());
    }

    @Test
    public void myAlbumIsEditedFromItsPageAndSubmitted() throws Exception {
        signIn(server);
        Activity home = homeWithSwitches();
        AlbumDetailFragment.startAlbumDetail(home, "mine");
        app.followStart();
        app.waitFor("周末和朋友一起玩。");
        app.tapText("编辑");
        Activity editor = app.followStart();
        assertTrue(editor instanceof CreateAlbumActivity);
        // The editor opens filled with the album's current title.
        assertEquals("我的周末游戏", ((EditText) editor.findViewById(R.id.etxtTitle)).getText().toString());
        // a new title and one more game
        ((EditText) editor.findViewById(R.id.etxtTitle)).setText("我的假日游戏");
        // Tapping the album's text item brings up 添加游戏, as the hint does on a new album.
        app.tapText("周末和朋友一起玩。");
        app.tapText("添加游戏");
        assertEquals(SearchGameActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        GameDetailHolder picked = new GameDetailHolder();
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("103");
        game.setAbstitle("月光工坊");
        picked.setGameDetail(game);
        EventBus.getDefault().post(picked);
        app.tapText("完成");
        app.waitFor("是否确认编辑");
        app.tapText("确认编辑");
        // An edit goes through the add path with mark 1 and absid mine. The cover sent is the
        // image already on the server.
        app.until(() -> posts.containsKey("api/app/combineAlbum/add"));
        Map<String, String> sent = posts.get("api/app/combineAlbum/add");
        assertEquals("1", sent.get("mark"));
        assertEquals("mine", sent.get("absid"));
        assertEquals(server.url() + "img/mine.png", sent.get("cover"));
        // medias is a JSON string, and the check requires game 101, already in the album, and an
        // image path to appear in it.
        assertTrue(sent.get("medias"), sent.get("medias").contains("\"101\"") && sent.get("medias").contains("ad/banner.png"));
        // After submitting, the app starts the album's detail page with flag "edit", and the page
        // is then launched from that intent.
        Intent detail = app.awaitStarted();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("edit", detail.getStringExtra("flag"));
        // the album changed in its place: its page that opens shows the change, and so when it opens again
        app.launch(detail);
        assertTrue(app.waitFor("月光工坊").containsAll(List.of("我的假日游戏", "周末和朋友一起玩。", "星际猫爪")));
        AlbumDetailFragment.startAlbumDetail(home, "mine");
        app.followStart();
        assertTrue(app.waitFor("月光工坊").containsAll(List.of("我的假日游戏", "周末和朋友一起玩。", "星际猫爪")));
    }

    /** The phone's pictures as the media store lists them: one big enough to crop, one too small. */
    private void phoneImages() throws Exception {
        // Both files are 8 by 8 pixels, but the cursor reports 800 by 600 and 300 by 200, so the
        // size check works from the media store's columns.
        File big = png("big.png");
        File small = png("small.png");
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // The query ignores its arguments and returns the same two rows every time.
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
                cursor.addRow(new Object[]{1, big.getPath(), big.length(), 800, 600});
                cursor.addRow(new Object[]{2, small.getPath(), small.length(), 300, 200});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        // The provider is registered under the media store's authority, so the picker's image
        // queries reach it; storage is then reported as mounted.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The picture's cell (cell 0 is the camera). */
    private View cell(int position) throws InterruptedException {
        RecyclerView grid = app.screen().findViewById(R.id.photo_grid);
        // The test waits until the grid has bound enough children; cell 1 is the big picture and
        // cell 2 the small one.
        app.until(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    @Test
    public void aCoverIsPickedBigEnoughAndCropped() throws Exception {
        phoneImages();
        app.launch(it(SelectPhotoActivity.class).putExtra("photo_selected_image_type", 0));
        app.tap(cell(2).findViewById(R.id.photo_item_image));
        // 300 by 200 is under 600 by 400, so the small picture is refused with a toast.
        assertTrue(toasts().toString(), toasts().contains("[图片不能小于600*400！]"));
        // 800 by 600 meets 600 by 400, so the big picture goes on to cropping with its file path
        // as input.
        app.tap(cell(1).findViewById(R.id.photo_item_image));
        Intent clip = shadowOf(app.current).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        assertTrue(clip.getStringExtra("input"), clip.getStringExtra("input").endsWith("big.png"));
    }

    @Test
    public void picturesForAPostArePickedAndPreviewed() throws Exception {
        phoneImages();
        app.launch(it(SelectPhotoActivity.class).putExtra("photo_selected_image_type", 1).putExtra("maxImgNum", 9));
        // An unpicked tick is light grey, 0xFFF0F0F0, and turns pink, 0xFFFF6191, when picked.
        assertEquals(0xFFF0F0F0, tickColour(cell(2))); // not picked
        app.tap(cell(2).findViewById(R.id.photo_item_check_area));
        assertEquals(0xFFFF6191, tickColour(cell(2))); // picked
        app.tapText("预览");
        Intent preview = shadowOf(app.current).getNextStartedActivityForResult().intent;
        assertEquals(AlbumImageBrowseActivity.class.getName(), preview.getComponent().getClassName());
        // The preview start was only recorded, so the test launches its intent itself.
        app.launch(preview);
        assertNotNull(app.current.findViewById(R.id.picture_browse_container));
    }

    /** The colour that the picture's tick shows. */
    private static int tickColour(View cell) {
        ImageView tick = cell.findViewById(R.id.photo_item_check_icon);
        // The tick's drawable depends on state; getCurrent returns the GradientDrawable for the
        // present state, whose colour is read.
        return ((GradientDrawable) tick.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    private File png(String name) throws Exception {
        File file = folder.newFile(name);
        // An 8 by 8 ARGB bitmap saved as PNG; the quality value of 100 has no effect on PNG
        // output.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
