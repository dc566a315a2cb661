package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.switchconfig.SwitchConfigManager;
import app.topic.publish.OfflineContentRequester;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.EvreFenTopDetailAppLinkActivity;
import com.sina.sina973.activity.ForumHotActivity;
import com.sina.sina973.activity.ForumModeratorListActivity;
import com.sina.sina973.activity.ForumSectionSelectActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.MyAttendForumActivity;
import com.sina.sina973.activity.MyForumActivity;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.activity.QuestionAndAnswerActivity;
import com.sina.sina973.activity.ReplyCommentActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.returnmodel.ThemeDetailReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sinagameapplink.AppLink;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The forum's jobs, each reached the way the app reaches it, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class ForumJobsTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /** The last parameters the server got on each path. */
    private final Map<String, Map<String, String>> posts = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                posts.put(path, p);
                return super.refusal(path, p);
            }
        }.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws InterruptedException {
        app.until(() -> !AppDriver.requesting()); // the answers on their way land before the pages close
        app.close();
        UserManager.getInstance().logout();
        server.stop();
    }

    /** Runs the app until the screen shows the one text and not the other (gone). */
    static void showsWithout(AppDriver app, String shown, String gone) throws InterruptedException {
        app.until(() -> AppDriver.texts(app.screen()).contains(shown) && !AppDriver.texts(app.screen()).contains(gone));
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(shown + " without " + gone + ": " + texts, texts.contains(shown) && !texts.contains(gone));
    }

    /** A finger on the text lands on the nearest view around it that takes clicks (a list row clicks once the press shows). */
    static void tapRow(AppDriver app, String text) {
        View view = AppDriver.find(app.screen(), text);
        assertNotNull(text, view);
        app.tap(view);
        app.advance(ViewConfiguration.getPressedStateDuration());
    }

    /** The view with this id in the row (or card) that shows the text. */
    static View beside(AppDriver app, String text, int id) {
        View row = AppDriver.find(app.screen(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    static Intent it(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() != null
                ? String.valueOf(AppDriver.texts(toast.getView())) : ShadowToast.getTextOfLatestToast();
    }

    /** Signs in as the login page does: an SMS code from the server, then the login with it. */
    static void signIn(StubServer server) throws InterruptedException {
        TestUser.signIn(server, "13800000001");
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void forumTabShowsHotTopicsAndATopicOpensItsPage() throws Exception {
        app.launch(it(MainActivity.class));
        app.tapId(R.id.tabForum);
        app.waitFor("新手入门：论坛怎么玩");
        tapRow(app, "新手入门：论坛怎么玩");
        Activity topic = app.followStart();
        assertTrue(topic instanceof EvreFenForumDetailActivity);
        app.waitFor("写得很清楚，谢谢版主！");
        app.waitFor("版主小林 : 不客气，有问题随时问。"); // 沙发's reply under it
        assertEquals("1", ((TextView) beside(app, "写得很清楚，谢谢版主！", R.id.tv_reply_count)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h880dp") // the floors can scroll the footer away
    public void likingATopicPlaysTheBurstSendsTheLikeAndCountsIt() throws Exception {
        signIn(server);
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t1");
        app.followStart();
        app.waitFor("新手入门：论坛怎么玩");
        assertTrue(app.until(() -> !AppDriver.requesting())); // the topic's vote state is in
        // frames come only as the clock moves, a frame at a time, so the 560 ms like is seen midway
        ShadowChoreographer.setPaused(true);
        View footer = (View) AppDriver.find(app.screen(), "5").getParent(); // the topic's 5 likes
        assertPictured(footer);
        app.tap(footer.findViewById(R.id.iv_topic_good));
        for (int i = 0; i < 50; i++) {
            app.advance(10);
        }
        ImageView burst = footer.findViewById(R.id.iv_good_anim);
        assertTrue(burst.isShown() && ((AnimationDrawable) burst.getDrawable()).isRunning());
        for (int i = 0; i < 20; i++) {
            app.advance(10);
        }
        assertEquals(View.GONE, burst.getVisibility());
        assertEquals("6", ((TextView) footer.findViewById(R.id.tv_topic_agree_count)).getText().toString());
        app.until(() -> posts.containsKey("api/app/comment/user/follow"));
        Map<String, String> like = posts.get("api/app/comment/user/follow");
        assertEquals("t1 topic 1", like.get("absId") + " " + like.get("type") + " " + like.get("mark"));
        ShadowChoreographer.setPaused(false);
        assertEquals("6", redrawnCount(R.id.tv_topic_agree_count)); // the footer drawn anew keeps it
        // a 踩 on another topic counts the same way
        TopicDetailFragment.openTopic(app.current, "t2");
        app.followStart();
        assertTrue(app.until(() -> !AppDriver.requesting()));
        footer = (View) shown(app.screen(), R.id.tv_topic_cai_count).getParent();
        assertPictured(footer);
        assertEquals("0", ((TextView) footer.findViewById(R.id.tv_topic_cai_count)).getText().toString());
        app.tap(footer.findViewById(R.id.iv_footer_cai));
        assertEquals("1", redrawnCount(R.id.tv_topic_cai_count));
        app.until(() -> "5".equals(posts.get("api/app/comment/user/follow").get("mark")));
        like = posts.get("api/app/comment/user/follow");
        assertEquals("t2 topic 5", like.get("absId") + " " + like.get("type") + " " + like.get("mark"));
    }

    /** Both votes of a topic's footer show a picture. */
    private static void assertPictured(View footer) {
        assertNotNull(((ImageView) footer.findViewById(R.id.iv_topic_good)).getDrawable());
        assertNotNull(((ImageView) footer.findViewById(R.id.iv_footer_cai)).getDrawable());
    }

    /** The count the topic's footer shows once a finger scrolled the floors over it and back. */
    private String redrawnCount(int id) {
        View floors = shown(app.screen(), android.R.id.list);
        for (int i = 0; i < 5 && shown(app.screen(), id) != null; i++) {
            app.drag(floors, floors.getHeight() * 9 / 10, -floors.getHeight() * 8 / 10);
            app.lift();
        }
        for (int i = 0; i < 5 && shown(app.screen(), id) == null; i++) {
            app.drag(floors, floors.getHeight() / 10, floors.getHeight() * 8 / 10);
            app.lift();
        }
        return ((TextView) shown(app.screen(), id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h4800dp") // the topic and its three floors
    public void aTopicsFloorsSwitchBetweenNewestAndHotAgainAndShowTheAuthorsAlone() throws Exception {
        TestUser.signIn(server, "13800000009"); // 版主小林, t1's author, adds a floor of his own
        examReady();
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t1");
        Activity topicPage = app.followStart();
        app.waitFor("写得很清楚，谢谢版主！"); // 沙发, before 板凳's 请问怎么关注版块？
        replyEditor(topicPage).setText("楼主补充：先关注版块");
        sendReply(topicPage);
        app.waitFor("楼主补充：先关注版块");
        for (String sort : new String[] {"最新", "热门", "最新"}) {
            app.tapText(sort);
            boolean newest = sort.equals("最新");
            app.until(() -> newest == AppDriver.texts(app.screen()).indexOf("请问怎么关注版块？") < AppDriver.texts(app.screen()).indexOf("写得很清楚，谢谢版主！"));
            List<String> texts = AppDriver.texts(app.screen());
            assertEquals(sort + ": " + texts, newest, texts.indexOf("请问怎么关注版块？") < texts.indexOf("写得很清楚，谢谢版主！"));
        }
        app.tapText("只看楼主");
        app.until(() -> "[只查看楼主]".equals(toast()));
        assertEquals("[只查看楼主]", toast());
        assertEquals("u13800000009", posts.get("api/app/bbs/comment/list").get("anchorId"));
        List<String> others = List.of("写得很清楚，谢谢版主！", "请问怎么关注版块？");
        Supplier<List<String>> texts = () -> AppDriver.texts(app.screen());
        BooleanSupplier authorsAlone = () -> texts.get().contains("楼主补充：先关注版块") && Collections.disjoint(texts.get(), others);
        app.until(authorsAlone);
        assertTrue(texts.get().toString(), authorsAlone.getAsBoolean());
        // 热门 keeps 只看楼主 on, with the author's floor alone; 只看楼主 again shows every floor
        app.tapText("热门");
        assertTrue(((RadioButton) shown(app.screen(), R.id.only_author)).isChecked());
        app.until(() -> "[切换为热门查看]".equals(toast()) && authorsAlone.getAsBoolean());
        assertTrue(texts.get().toString(), "[切换为热门查看]".equals(toast()) && authorsAlone.getAsBoolean());
        app.tapText("只看楼主");
        app.until(() -> texts.get().containsAll(others));
        assertTrue(texts.get().toString(), texts.get().containsAll(others));
        assertFalse(((RadioButton) shown(app.screen(), R.id.only_author)).isChecked());
    }

    @Test
    public void aTopicWithATitleAloneOpensAndTagsItsAuthorsFloor() throws Exception {
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t3"); // 路人甲's, with no text under its title
        app.followStart();
        app.waitFor("晚上八点，等你们。"); // 路人甲's own floor
        assertTrue(app.until(() -> AppDriver.texts(app.screen()).contains("楼主")));
    }

    @Test
    public void postingFromTheForumTabAsksAGuestToSignIn() throws Exception {
        app.launch(it(MainActivity.class));
        app.tapId(R.id.tabForum);
        app.tapId(R.id.iv_post);
        Intent login = app.nextStarted();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), !login.getComponent().getClassName().equals(PostTopicActivity.class.getName()));
    }

    @Test
    public void hotTopicsPageListsTheHotTopics() throws Exception {
        app.launch(it(ForumHotActivity.class));
        app.waitFor("本周新游推荐");
        tapRow(app, "本周新游推荐"); // opens as its row shows it, with its own floors
        app.followStart();
        showsWithout(app, "第二款看着不错，已经预约了。", "写得很清楚，谢谢版主！");
        assertTrue(app.waitFor("本周新游推荐").contains("玩家阿杰"));
    }

    @Test
    public void aNewUserSeesTheHotBoardsAndFollowsNoneYet() throws Exception {
        signIn(server);
        openHotBoards(app.launch(it(MainActivity.class)));
        showsWithout(app, "主题数: 2", "我关注的版块"); // the hot boards, no followed ones
    }

    @Test
    public void aBoardFromTheForumTabListsItsOwnTopics() throws Exception {
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication()); // as the start screen: downloads on shows a floor's game
        app.until(() -> SwitchConfigManager.isLoaded());
        Activity home = app.launch(it(MainActivity.class));
        app.putOffAppUpdate();
        openHotBoards(home);
        app.waitFor("主题数: 2");
        app.tap((View) AppDriver.find(shown(app.screen(), R.id.detail_grid), "新游速递").getParent()); // its cell among the hot boards
        app.followStart();
        showsWithout(app, "本周新游推荐", "新手入门：论坛怎么玩");
        tapRow(app, "本周新游推荐");
        app.followStart();
        app.waitFor("第二款看着不错，已经预约了。");
        // a finger on the middle of the floor's game card, on its shown score, opens the game
        app.tap(beside(app, "纸船远航", R.id.rb_score));
        Intent game = app.awaitStarted();
        assertEquals(GameDetailActivity.class.getName() + " 104", game.getComponent().getClassName() + " " + game.getStringExtra("gameId"));
    }

    /** Runs the main thread until the image (found again each time: lists rebind) shows this drawable, a state that a server answer sets. */
    public static void awaitDrawable(AppDriver app, Supplier<View> image, int drawable) throws InterruptedException {
        IntSupplier shown = () -> image.get() == null || ((ImageView) image.get()).getDrawable() == null ? 0
                : shadowOf(((ImageView) image.get()).getDrawable()).getCreatedFromResId();
        app.until(() -> shown.getAsInt() == drawable);
        assertEquals(drawable, shown.getAsInt());
    }

    /** The view with this id that shows on the screen (a list keeps unshown copies of its rows). */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The board's page, opened again from home. */
    private Supplier<View> boardFollowIcon(Activity home, String board) {
        app.current = home;
        BoardTopicListFragment.launch(home, board);
        Activity page = app.followStart();
        return () -> page.findViewById(R.id.attentionIcon);
    }

    /** Forum tab → 热门版块: the hot boards, below 我关注的版块 once the user follows one. */
    private void openHotBoards(Activity home) {
        app.current = home;
        app.tapId(R.id.tabForum);
        app.tapText("热门版块");
    }

    /** Forum tab → 热门版块 → 我关注的版块: the followed boards' page. */
    private void openFollowedBoards(Activity home) throws InterruptedException {
        openHotBoards(home);
        app.waitFor("我关注的版块");
        app.tapIdBeside("我关注的版块", R.id.section_img);
        Activity followed = app.followStart();
        assertTrue(String.valueOf(followed), followed instanceof MyAttendForumActivity);
        app.waitFor("新游速递");
    }

    @Test
    public void aFollowedBoardShowsFollowedOnItsPageAndAmongTheFollowedBoardsUntilUnfollowed() throws Exception {
        signIn(server);
        Activity home = app.launch(it(MainActivity.class));
        Supplier<View> icon = boardFollowIcon(home, "s2");
        app.waitFor("新游速递");
        // the follow check and the signed-in user's fetch answer first, else they set the icon back after the tap
        app.until(() -> !AppDriver.requesting());
        awaitDrawable(app, icon, R.drawable.forum_page_attend);
        app.tapId(R.id.attendLayout);
        awaitDrawable(app, icon, R.drawable.forum_page_attend_icon_cancel);
        awaitDrawable(app, boardFollowIcon(home, "s2"), R.drawable.forum_page_attend_icon_cancel);
        openFollowedBoards(home);
        pillShows(R.id.attended_shadow, R.drawable.attention_select); // 已关注's mark

        // 取消关注 on the followed boards' page: off that page and its board's page
        app.tapIdBeside("新游速递", R.id.attended_shadow);
        app.until(() -> "[已取消关注]".equals(toast()));
        assertEquals("[已取消关注]", toast());
        pillShows(R.id.unattended_shadow, R.drawable.attention_normal); // 关注's mark
        awaitDrawable(app, boardFollowIcon(home, "s2"), R.drawable.forum_page_attend);
        openHotBoards(home);
        showsWithout(app, "主题数: 2", "我关注的版块"); // the hot boards, no followed ones
    }

    /** 新游速递's cell shows this pill alone, with its mark. */
    private void pillShows(int pill, int mark) {
        int other = pill == R.id.attended_shadow ? R.id.unattended_shadow : R.id.attended_shadow;
        assertTrue(app.until(() -> beside(app, "新游速递", pill).isShown() && !beside(app, "新游速递", other).isShown()));
        assertEquals(mark, shadowOf(beside(app, "新游速递", pill).getForeground()).getCreatedFromResId());
    }

    @Test
    public void boardPageShowsItsHeaderTopicsAndModerators() throws Exception {
        Activity home = app.launch(it(MainActivity.class));
        BoardTopicListFragment.launch(home, "s1");
        assertTrue(app.followStart() instanceof BoardTopicListActivity);
        app.waitFor("帖子 2"); // t1 and home's t301
        app.until(() -> !AppDriver.requesting());
        List<String> byReply = app.waitFor("新手入门：论坛怎么玩");
        assertTrue(byReply.toString(), byReply.indexOf("新手入门：论坛怎么玩") < byReply.indexOf("深海猫爪新手攻略")); // t1's last floor is the newer
        // the sort shows its default's word and opens its menu, the mark on the picked row; 发表时间排序 reloads by it
        app.tapText("回复时间排序");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tickBeside(menu, "回复时间排序") && !tickBeside(menu, "发表时间排序"));
        app.tap(AppDriver.find(menu, "发表时间排序"));
        app.waitFor("发表时间排序");
        assertTrue(app.until(() -> "update_reverse".equals(posts.get("api/app/bbs/topic/unStickTopList").get("sort"))));
        app.until(() -> !AppDriver.requesting());
        List<String> byPost = app.waitFor("新手入门：论坛怎么玩");
        assertTrue(byPost.toString(), byPost.indexOf("深海猫爪新手攻略") >= 0 && byPost.indexOf("深海猫爪新手攻略") < byPost.indexOf("新手入门：论坛怎么玩")); // t301 is the newer topic
        app.tapText("发表时间排序");
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tickBeside(menu, "发表时间排序") && !tickBeside(menu, "回复时间排序"));
        app.tap(AppDriver.find(menu, "取消"));
        app.tapId(R.id.masterPanel);
        assertTrue(app.followStart() instanceof ForumModeratorListActivity);
        app.waitFor("版主小林");
    }

    /** Whether the sort menu's row that shows the text shows its mark (a coloured square). */
    private static boolean tickBeside(View menu, String text) {
        View row = AppDriver.find(menu, text);
        while (row.findViewById(R.id.tick) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tick).isShown() && row.findViewById(R.id.tick).getBackground() != null;
    }

    @Test
    public void topicFromALinkOpensWhileTheAppRuns() throws Exception {
        app.launch(it(MainActivity.class));
        app.launch(it(AppLink.class).setData(Uri.parse("sina97973://externURLmz/TopicDetail?absid=t1")));
        assertTrue(app.followStart() instanceof EvreFenTopDetailAppLinkActivity);
        app.waitFor("新手入门：论坛怎么玩");
    }

    @Test
    public void replyDetailShowsTheReplyAndItsAnswers() throws Exception {
        Activity home = app.launch(it(MainActivity.class));
        ForumReplyDetailFragment.startReplyActivity(home, "c1");
        assertTrue(app.followStart() instanceof ReplyCommentActivity);
        app.waitFor("写得很清楚，谢谢版主！");
        app.waitFor("不客气，有问题随时问。");
    }

    @Test
    public void replyConversationShowsBothSides() throws Exception {
        Activity home = app.launch(it(MainActivity.class));
        DialogListFragment.startDialogList(home, "t1", "u13800000009", "c1");
        app.followStart();
        app.waitFor("版主你好，帖子里的图片看不到。");
        app.waitFor("不客气，有问题随时问。");
    }

    @Test
    public void theSectionSearchOpensOnItsHistory() throws Exception {
        app.launch(it(ForumSectionSelectActivity.class));
        app.tapId(R.id.layout_search);
        app.followStart();
        app.waitFor("清空");
    }

    @Test
    public void aNewTopicNeedsATitleAndIsPublishedToTheBoard() throws Exception {
        Activity home = writeTopic("s1", "综合讨论", "第一次发帖，请多关照。");
        app.tapText("发布");
        assertEquals("[请填写标题]", toast());

        Intent opened = createTopic("新人报到");
        Map<String, String> topic = posts.get("api/app/bbs/topic/edit");
        assertEquals("新人报到", topic.get("title"));
        assertEquals("s1", topic.get("sectionid"));
        assertTrue(topic.get("medias"), topic.get("medias").contains("第一次发帖，请多关照。"));
        Activity first = app.launch(opened);
        showsTheNewTopic(first);

        // the new topic, by the signed-in user, shows with its excerpt in 我的帖子 and on its board,
        // and opens from each
        app.launch(it(MyForumActivity.class));
        app.waitFor("第一次发帖，请多关照。");
        assertFalse(app.waitFor("玩家").contains("新手入门：论坛怎么玩")); // his only: not 版主小林's t1
        tapRow(app, "新人报到");
        showsTheNewTopic(app.followStart());
        BoardTopicListFragment.launch(home, "s1");
        app.followStart();
        app.waitFor("第一次发帖，请多关照。");
        app.waitFor("帖子 3"); // counted with the board's t1 and t301
        tapRow(app, "新人报到");
        Activity topicPage = app.followStart();
        showsTheNewTopic(topicPage);

        // it opened with no replies (none of the list file's samples), and after a reply on it shows just that one
        assertFalse(AppDriver.texts(first.getWindow().getDecorView()).contains("玩家阿杰"));
        replyEditor(topicPage).setText("欢迎新人，一起玩");
        sendReply(topicPage);
        List<String> texts = app.waitFor("欢迎新人，一起玩");
        assertFalse(texts.toString(), texts.contains("玩家阿杰") || texts.contains("路人甲"));
        app.waitFor("沙发"); // its first floor
    }

    /** A new user signs in and writes the text on the board's 发帖 page, opened from home: home. */
    private Activity writeTopic(String absId, String name, String text) throws InterruptedException {
        signIn(server);
        examReady();
        Activity home = app.launch(it(MainActivity.class));
        ThemeDetailReturnModel board = new ThemeDetailReturnModel();
        board.setAbsId(absId);
        board.setAbstitle(name);
        PostTopicFragment.startPostCreate(home, board);
        assertTrue(app.followStart() instanceof PostTopicActivity);
        app.tap(app.screen().findViewById(R.id.textView));
        ((EditText) app.screen().findViewById(R.id.album_pop_ms_edit_text)).setText(text);
        return home;
    }

    /** The written topic, sent with this title and confirmed: the page that it opens. */
    private Intent createTopic(String title) throws InterruptedException {
        ((EditText) app.screen().findViewById(R.id.post_title)).setText(title);
        app.tapText("发布");
        app.tapText("确认创建");
        Intent opened = app.awaitStarted();
        assertEquals(EvreFenForumDetailActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void theBoardSearchOfANewTopicFindsJustTheBoardsWhoseNameHoldsTheWord() throws Exception {
        PostTopicFragment.startPostCreate(app.launch(it(MainActivity.class)), null);
        assertTrue(app.followStart() instanceof PostTopicActivity);
        app.tapId(R.id.forum_topic_section_btn);
        app.followStart();
        app.tapId(R.id.layout_search);
        app.followStart();
        EditText box = app.screen().findViewById(R.id.search_input);
        box.setText("讨论");
        List<String> found = app.waitFor("综合讨论");
        assertFalse(found.toString(), found.contains("新游速递"));
        box.setText("无此版块");
        app.waitFor("没有找到相关版块");
    }

    /** The new topic's own page: its title, text and author (the signed-in 玩家). */
    private void showsTheNewTopic(Activity page) throws InterruptedException {
        assertTrue(String.valueOf(page), page instanceof EvreFenForumDetailActivity);
        app.waitFor("新人报到");
        app.waitFor("第一次发帖，请多关照。");
        app.waitFor("玩家");
    }

    @Test
    @Config(qualifiers = "w360dp-h4800dp") // the topic and its three floors
    public void aReplyNeedsThreeCharactersShowsOnItsTopicPageAsTheNextFloorAndIsDeleted() throws Exception {
        signIn(server);
        examReady();
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t1");
        Activity topicPage = app.followStart();
        app.waitFor("写得很清楚，谢谢版主！");
        EditText body = replyEditor(topicPage);
        body.setText(" 好 ");
        app.tapText("发布");
        assertEquals("[请至少输入3个文字！]", toast());

        body.setText("好帖子");
        sendReply(topicPage);
        Map<String, String> reply = posts.get("api/app/bbs/comment/edit");
        assertEquals("t1", reply.get("topicid"));
        // the topic page reloads with the reply, on the floor after the topic's two
        app.waitFor("好帖子");
        List<String> floors = app.waitFor("3楼");
        assertTrue(floors.toString(), floors.indexOf("沙发") < floors.indexOf("板凳") && floors.indexOf("板凳") < floors.indexOf("3楼"));
        app.launch(it(MyForumActivity.class));
        app.tapText("回帖");
        showsWithout(app, "好帖子", "写得很清楚，谢谢版主！"); // his 回帖: his floor, not 玩家阿杰's 沙发
        app.tapText("新手入门：论坛怎么玩"); // its topic's title opens the topic
        app.followStart();
        app.waitFor("写得很清楚，谢谢版主！");
        app.current = topicPage;

        // its author sees 编辑 and 删除 on it alone, not on 玩家阿杰's 沙发, and deletes it: gone from the page, and from the page opened again
        assertTrue(floors.toString(), floors.lastIndexOf("编辑") == floors.indexOf("编辑") && floors.indexOf("编辑") > floors.indexOf("3楼")
                && floors.lastIndexOf("删除") == floors.indexOf("删除") && floors.indexOf("删除") > floors.indexOf("3楼"));
        app.tapText("删除");
        app.tapText("确认");
        showsWithout(app, "请问怎么关注版块？", "好帖子");
        reopenTopic(topicPage, "请问怎么关注版块？", "好帖子");
    }

    @Test
    @Config(qualifiers = "w360dp-h4800dp") // the topic and its three floors
    public void aFloorsAuthorOpensAsHimselfWithHisOwnAlbumsOnly() throws Exception {
        TestUser.signIn(server, "13800000007"); // a user of no file of his own
        examReady();
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t1");
        Activity topicPage = app.followStart();
        app.waitFor("写得很清楚，谢谢版主！");
        replyEditor(topicPage).setText("新人来报到");
        sendReply(topicPage);
        app.waitFor("新人来报到");

        TestUser.signIn(server, "13800000009"); // 版主小林 opens the floor's author
        TopicDetailFragment.openTopic(topicPage, "t1");
        Activity topic = app.followStart();
        app.waitFor("新人来报到");
        tapRow(app, "用户0007");
        app.followStart();
        assertTrue(app.waitFor("新人报到，一起玩游戏").contains("用户0007"));
        app.tapId(R.id.album_tab_0947);
        app.until(() -> !AppDriver.requesting()); // the album list's answer, sent with the page's
        showsWithout(app, "暂无合集", "冬日必玩的五款游戏");
        app.current = topic; // a sample author, 沙发's, opens as himself too
        tapRow(app, "玩家阿杰");
        app.followStart();
        assertTrue(app.waitFor("冬天爱玩轻松小游戏").contains("玩家阿杰"));

        // 版主小林 masters t1's board: he sees 下线 on the new floor (3楼) and takes it off
        TopicDetailFragment.openTopic(topicPage, "t1");
        app.followStart();
        app.waitFor("3楼");
        View offline = beside(app, "3楼", R.id.ll_section_master);
        assertTrue(offline.isShown());
        app.tap(offline);
        app.waitFor("广告");
        app.tapText("广告");
        app.tapId(R.id.btn_confirm);
        showsWithout(app, "请问怎么关注版块？", "新人来报到");
    }

    @Test
    @Config(qualifiers = "w360dp-h4800dp") // the topic and its three floors
    public void anEditedFloorKeepsItsPlace() throws Exception {
        signIn(server);
        examReady();
        TopicDetailFragment.openTopic(app.launch(it(MainActivity.class)), "t301"); // no floors yet
        Activity topicPage = app.followStart();
        app.waitFor("深海猫爪新手攻略");
        for (String text : new String[] {"第一条回复", "第二条回复", "第三条回复"}) {
            replyEditor(topicPage).setText(text);
            sendReply(topicPage);
            app.waitFor(text);
        }
        // its author edits the middle one (板凳): it keeps its place, also when the topic opens again
        app.tapIdBeside("板凳", R.id.tv_modify);
        app.followStart();
        app.tap(app.screen().findViewById(R.id.textView));
        ((EditText) app.screen().findViewById(R.id.album_pop_ms_edit_text)).setText("第二条改过了");
        sendReply(topicPage);
        for (int opened = 0; opened < 2; opened++) {
            if (opened > 0) {
                TopicDetailFragment.openTopic(topicPage, "t301");
                app.followStart();
            }
            List<String> floors = app.waitFor("第二条改过了");
            assertTrue(floors.toString(), floors.indexOf("第一条回复") < floors.indexOf("第二条改过了") && floors.indexOf("第二条改过了") < floors.indexOf("第三条回复"));
        }
    }

    /** Opens the sample topic t1 again: once the text shows, the deleted one does not. */
    private void reopenTopic(Activity from, String shown, String deleted) throws InterruptedException {
        TopicDetailFragment.openTopic(from, "t1");
        app.followStart();
        showsWithout(app, shown, deleted);
    }

    @Test
    @Config(qualifiers = "w360dp-h4800dp") // the topic and its three floors
    public void aReplyToAFloorShowsOnItsPageAndUnderTheFloorAndIsDeleted() throws Exception {
        signIn(server);
        examReady();
        Activity home = app.launch(it(MainActivity.class));
        ForumReplyDetailFragment.startReplyActivity(home, "c2");
        Activity floor = app.followStart();
        app.waitFor("请问怎么关注版块？");
        // a new user takes the entrance exam first
        app.tapId(R.id.input_text);
        app.tapId(R.id.promotion_entry_exam);
        handIn(app.followStart());
        app.current = floor;
        app.tapId(R.id.input_text);
        ((EditText) app.screen().findViewById(R.id.input_editText)).setText("我也学会了");
        app.tapId(R.id.sendButton);
        app.until(() -> posts.containsKey("api/app/bbs/reply/toUser"));
        assertEquals("c2", posts.get("api/app/bbs/reply/toUser").get("parentId"));

        // kept: under the floor (the second) on its topic page, and on the floor's page opened again, not floor 1's reply
        TopicDetailFragment.openTopic(home, "t1");
        app.followStart();
        List<String> topic = app.waitFor("玩家 : 我也学会了");
        assertTrue(topic.toString(), topic.indexOf("请问怎么关注版块？") < topic.indexOf("玩家 : 我也学会了"));
        ForumReplyDetailFragment.startReplyActivity(home, "c2");
        app.followStart();
        showsWithout(app, "我也学会了", "不客气，有问题随时问。");

        // its author deletes it there: gone from the floor's page and from under the floor
        app.tapIdBeside("我也学会了", R.id.delete_btn);
        app.tapText("确定");
        showsWithout(app, "请问怎么关注版块？", "我也学会了");
        reopenTopic(home, "请问怎么关注版块？", "玩家 : 我也学会了");
    }

    @Test
    public void theBoardMasterTakesATopicOffline() throws Exception {
        TestUser.signIn(server, "13800000009"); // 版主小林, the master of 综合讨论
        examReady(); // the configuration, which lists the reasons to take a post offline
        Activity home = app.launch(it(MainActivity.class));
        app.tapId(R.id.tabForum);
        app.waitFor("新手入门：论坛怎么玩");
        tapRow(app, "新手入门：论坛怎么玩");
        Activity topic = app.followStart();
        app.waitFor("发帖、回帖、关注版块，一篇看懂。");
        takeOffline(topic, "t1");

        // off the forum tab's hot topics, also when the forum opens again, and its page says so
        app.current = home;
        showsWithout(app, "本周新游推荐", "新手入门：论坛怎么玩");
        app.launch(it(MainActivity.class));
        app.tapId(R.id.tabForum);
        showsWithout(app, "本周新游推荐", "新手入门：论坛怎么玩");
        TopicDetailFragment.openTopic(app.current, "t1");
        app.followStart();
        app.waitFor("主题已被删除了哦！");
    }

    /** 下线 on the topic's page, seen by the masters of its board, for 广告: the page closes once it is taken off. */
    private void takeOffline(Activity topic, String absId) throws InterruptedException {
        assertEquals(View.VISIBLE, app.screen().findViewById(R.id.essence_tag).getVisibility());
        app.tapId(R.id.essence_tag);
        app.waitFor("广告");
        app.tapText("广告");
        app.tapId(R.id.btn_confirm);
        app.until(() -> topic.isFinishing());
        assertEquals("topic " + absId, posts.get("api/app/bbs/offlineContent").get("type") + " " + posts.get("api/app/bbs/offlineContent").get("absId"));
        assertEquals("广告", posts.get("api/app/bbs/offlineContent").get("reason"));
    }

    @Test
    public void aUsersNewTopicIsTakenOfflineByTheMasterOfItsBoardAndNoOther() throws Exception {
        Activity home = writeTopic("s2", "新游速递", "有没有好玩的双人游戏？");
        String topic = createTopic("求推荐双人游戏").getStringExtra("topicId");

        // 版主小林 masters 综合讨论, not this board: his 下线 is refused
        TestUser.signIn(server, "13800000009");
        OfflineContentRequester.requestTopicOffline(List.of(topic), "广告");
        app.until(() -> posts.containsKey("api/app/bbs/offlineContent"));

        // 版主小周, the board's master, opens it from his board and takes it off
        TestUser.signIn(server, "13800000016");
        app.launch(it(MoreActivity.class));
        app.waitFor("版主小周");
        BoardTopicListFragment.launch(home, "s2");
        app.followStart();
        app.waitFor("求推荐双人游戏");
        app.tapText("精华"); // the board's elite topic alone: neither t2 nor the new topic
        Supplier<List<String>> texts = () -> AppDriver.texts(app.screen());
        BooleanSupplier eliteAlone = () -> texts.get().contains("预约的玩家开测当天就能下载。")
                && Collections.disjoint(texts.get(), List.of("求推荐双人游戏", "本周新游推荐"));
        app.until(eliteAlone);
        assertTrue(texts.get().toString(), eliteAlone.getAsBoolean());
        app.tapText("全部");
        app.waitFor("求推荐双人游戏");
        tapRow(app, "求推荐双人游戏");
        Activity page = app.followStart();
        app.waitFor("有没有好玩的双人游戏？");
        takeOffline(page, topic);
        TopicDetailFragment.openTopic(home, topic);
        app.followStart();
        app.waitFor("主题已被删除了哦！");
    }

    /** Topic t1's page, opened again from home. */
    private Activity topicPage(Activity home) throws InterruptedException {
        app.current = home;
        TopicDetailFragment.openTopic(home, "t1");
        Activity page = app.followStart();
        app.waitFor("写得很清楚，谢谢版主！");
        return page;
    }

    /** Runs the main thread until the topic page's 收藏 shows this state. */
    private void awaitFavourite(Activity page, boolean favourite) throws InterruptedException {
        View star = page.findViewById(R.id.btn_pic);
        app.until(() -> star.isSelected() == favourite);
        assertEquals(favourite, star.isSelected());
    }

    /** What 我的帖子 → 收藏 (收藏的帖子) shows, once it has its answer. */
    private List<String> favouriteTopics() throws InterruptedException {
        app.launch(it(MyForumActivity.class));
        app.tapText("收藏");
        View[] list = new View[1];
        assertTrue("no 收藏的帖子 list: " + AppDriver.texts(app.screen()), app.until(() -> {
            for (Fragment host : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) { // the tabs are MyContentFragment's own
                    List<String> shown = f instanceof FavoriteTopicFragment && f.getView() != null ? AppDriver.texts(f.getView()) : List.of();
                    list[0] = shown.contains("新手入门：论坛怎么玩") || shown.contains("暂无收藏") ? f.getView() : list[0];
                }
            }
            return list[0] != null;
        }));
        return AppDriver.texts(list[0]);
    }

    @Test
    public void aFavouriteTopicStaysFavouritedAndIsListedInTheFavouritesUntilTakenBack() throws Exception {
        signIn(server);
        Activity home = app.launch(it(MainActivity.class));
        Activity page = topicPage(home);
        app.tapId(R.id.btn_pic);
        awaitFavourite(page, true);
        assertEquals("[收藏成功]", toast());
        awaitFavourite(topicPage(home), true);
        assertTrue(favouriteTopics().contains("新手入门：论坛怎么玩"));

        page = topicPage(home);
        awaitFavourite(page, true);
        app.tapId(R.id.btn_pic);
        awaitFavourite(page, false);
        awaitFavourite(topicPage(home), false);
        assertFalse(favouriteTopics().contains("新手入门：论坛怎么玩"));
    }

    @Test
    public void aLikedFloorShowsLikedWithItsCountWhenTheTopicIsReopened() throws Exception {
        signIn(server);
        Activity home = app.launch(it(MainActivity.class));
        topicPage(home);
        app.tapIdBeside("写得很清楚，谢谢版主！", R.id.iv_good_icon);
        app.until(() -> posts.containsKey("api/app/comment/user/follow"));
        Activity page = topicPage(home);
        Supplier<View> floor = () -> {
            View row = AppDriver.find(page.getWindow().getDecorView(), "写得很清楚，谢谢版主！");
            while (row.findViewById(R.id.iv_good_icon) == null) {
                row = (View) row.getParent();
            }
            return row;
        };
        awaitDrawable(app, () -> floor.get().findViewById(R.id.iv_good_icon), R.drawable.icon_evaluate_good_s);
        assertEquals("2", ((TextView) floor.get().findViewById(R.id.tv_agree_count)).getText().toString());
    }

    /** Sends the reply editor's text, confirms it (a new reply or an edit), and goes back to the topic page once the editor closes. */
    private void sendReply(Activity topicPage) throws Exception {
        app.tapText("发布");
        app.tapText(AppDriver.find(app.screen(), "确认编辑") != null ? "确认编辑" : "确认创建");
        app.until(() -> app.current.isFinishing());
        app.current = topicPage;
    }

    /** The reply editor's text box, opened from the topic page as a new user does: the entrance exam first, once. */
    private EditText replyEditor(Activity topicPage) throws Exception {
        app.tapId(R.id.input_text);
        if (app.screen().findViewById(R.id.promotion_entry_exam) != null) { // a new user takes the entrance exam first
            app.tapId(R.id.promotion_entry_exam);
            handIn(app.followStart());
            app.current = topicPage;
            app.tapId(R.id.input_text);
        }
        app.followStart();
        app.tap(app.screen().findViewById(R.id.textView));
        return (EditText) app.screen().findViewById(R.id.album_pop_ms_edit_text);
    }

    @Test
    public void myForumShowsMyTopics() throws Exception {
        TestUser.signIn(server, "13800000009"); // 版主小林, the author of t1
        app.launch(it(MyForumActivity.class));
        app.waitFor("新手入门：论坛怎么玩");
    }

    /**
     * 交卷 on the exam page, played as its web view would: the link sends the page's own query to
     * the hand-in, and the page starts where the server sends it.
     */
    /** Waits for the configuration that names the entrance exam's page. */
    private void examReady() throws InterruptedException {
        ConfigurationManager.getInstance().requestConfigurations();
        app.until(() -> ConfigurationManager.getInstance().getCurrentConfig().getEntranceExamUrl() != null);
    }

    static void handIn(Activity exam) throws Exception {
        android.webkit.WebView web = exam.findViewById(R.id.entrance_test_web_view);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        String html = new String(page.openStream().readAllBytes(), "UTF-8");
        Matcher link = Pattern.compile("'([^']+)'\\+location.search\">交卷").matcher(html);
        assertTrue(html, link.find());
        HttpURLConnection handIn = (HttpURLConnection) new URL(page, link.group(1) + "?" + page.getQuery()).openConnection();
        handIn.setInstanceFollowRedirects(false);
        String next = new URL(handIn.getURL(), handIn.getHeaderField("Location")).toString();
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
    }

    @Test
    public void aNewUserPostsOnceTheEntranceExamIsHandedIn() throws Exception {
        signIn(server);
        examReady();
        Activity home = app.launch(it(MainActivity.class));
        app.tapId(R.id.tabForum);
        app.tapId(R.id.iv_post);
        app.tapId(R.id.promotion_entry_exam);
        Activity exam = app.followStart();
        String url = shadowOf((android.webkit.WebView) exam.findViewById(R.id.entrance_test_web_view)).getLastLoadedUrl();
        assertEquals(server.url() + "exam/index.html?uid=" + UserManager.getInstance().getCurrentGuid()
                + "&token=" + UserManager.getInstance().getCurrentGtoken(), url);
        handIn(exam);
        assertTrue(exam.isFinishing());
        app.current = home;
        app.tapId(R.id.iv_post);
        assertEquals(PostTopicActivity.class.getName(), app.firstStarted().getComponent().getClassName());
    }
}
