/*
 * Drives the app's comment activities under Robolectric against a StubServer that serves the files
 * under stubs/server/data, then checks what each screen shows, what it starts and what it toasts.
 * setUp logs out and starts the server, with its refusal hook wrapped so that requests to the
 * comment follow endpoint pass through AppDriver.hold on the likeAnswer latch. tearDown removes
 * the Weibo account, logs out and stops the server. Screens are opened either with open, which
 * builds the activity and drains the main looper, or through AppDriver, whose until polls a
 * condition. Most assertions depend on texts and counts in the stub data.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.CommentActivity;
import com.sina.sina973.activity.CommentDetailActivity;
import com.sina.sina973.activity.CommentShareImgActivity;
import com.sina.sina973.activity.ComplainActivity;
import com.sina.sina973.activity.ImageBrowseActivity;
import com.sina.sina973.activity.MyCommentActivity;
import com.sina.sina973.activity.SendCommentActivity;
import com.sina.sina973.activity.UserCommentDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The comment screens around a game: share card, replies, my comments, news comments, gallery, complaint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CommentScreensTest {
    /**
     * Phone number used for SMS login: signIn asks the server to send a code to it, then reads
     * that code back with smsCode.
     */
    private static final String PHONE = "13800000000";
    /**
     * Social account name added by the image comment test and removed in tearDown, so the next
     * test starts without a Weibo account, which the news comment sending test relies on.
     */
    private static final String WEIBO = "weibo-21";
    private StubServer server;
    /**
     * Shared driver: tests set app.current before tapping by text or id, because activities built
     * with open are not known to it otherwise.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Starts with a count of zero; only the test about leaving the page swaps in a latch of one
     * and counts it down after the page is closed.
     */
    private CountDownLatch likeAnswer = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().logout(); // a new user, whatever an earlier test signed in
        // The hook reads the likeAnswer field each time a request arrives rather than capturing
        // it, so a latch assigned later in a test still takes effect.
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                // Matched by path suffix, so only the follow request is held; every other path
                // goes straight to the inherited answer.
                if (path.endsWith("app/comment/user/follow")) {
                    AppDriver.hold(likeAnswer);
                }
                return super.refusal(path, p);
            }
        }.start();
    }

    @After
    public void tearDown() {
        // Has something to remove only after the image comment test added the account.
        AccountManager.getInstance().removeAccount(WEIBO);
        UserManager.getInstance().logout();
        server.stop();
    }

    /** Signs in with the stand-in server's SMS code, as the phone login page does. */
    private void signIn() throws InterruptedException {
        signIn(server);
    }

    /**
     * Static and taking the server, so other test classes can sign in against their own server; it
     * returns only once UserManager reports a login.
     */
    public static void signIn(StubServer server) throws InterruptedException {
        final UserManager users = UserManager.getInstance();
        users.requestCodeNumberForReason(CodeReason.LOGIN_ONLY, PHONE, null, null);
        // The code arrives asynchronously, so it is polled for first; reading it at once could
        // hand null to login.
        new AppDriver().until(() -> server.smsCode(PHONE) != null);
        users.login(PHONE, server.smsCode(PHONE), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem user, PlatformType platform, String result, String message) {
                // When the login asks for authorization, the same phone is bound to finish it; the
                // result callback is left empty because success is read from isLogin instead.
                users.finishBindingLoginTelephone(request, user, PHONE);
            }

            @Override
            public void onAuthorizeResult(String account, PlatformType type, String code, String message) {
            }
        });
        new AppDriver().until(users::isLogin);
    }

    /**
     * Sets the component on the given intent, so an intent captured from getNextStartedActivity
     * can be opened as is; setup runs the activity up to resumed, and idling the main looper runs
     * what it posted meanwhile before the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent extras) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order: returns the first ListView found at or under v, or null
     * when there is none.
     */
    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }

    /**
     * Evaluation passed as the "data" or "evaluate" extra: id e1, score 10, written by an anchor
     * with id u2.
     */
    private static EvaluateItemModel evaluation() {
        EvaluateItemModel evaluate = new EvaluateItemModel();
        evaluate.setAbsId("e1");
        evaluate.setAbstitle("画面很可爱，关卡设计也不错，推荐！");
        evaluate.setScore(10);
        evaluate.setUpdateTime("2024-05-02 10:00:00");
        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbsId("u2");
        anchor.setAbstitle("猫爪玩家");
        anchor.setAbsImage("");
        evaluate.setAnchor(anchor);
        return evaluate;
    }

    /**
     * Game with id 101, whose title the share card test waits for.
     */
    private static EvreFenGameDetailModel game() {
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("101");
        game.setAbstitle("星际猫爪");
        game.setAbsImage("");
        return game;
    }

    @Test
    public void shareCardShowsTheEvaluationOfTheGame() throws Exception {
        // The card gets the game, its evaluation, the evaluation id and a star value of 5.
        Activity card = open(CommentShareImgActivity.class, new Intent().putExtra("model", game())
                .putExtra("evaluate", evaluation()).putExtra("id", "e1").putExtra("star", 5f));
        // The title may be filled in after setup, so it is polled for before the assertion.
        app.until(() -> texts(card).contains("星际猫爪"));
        assertTrue(texts(card).toString(), texts(card).contains("星际猫爪"));
        // 保存图片 draws the card into a picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The card was built with open, so the driver has to be pointed at it before tapping by
        // text; the permissions granted just above let the save go ahead when tapped.
        app.current = card;
        app.tapText("保存图片");
        assertEquals("图片已保存至手机", toastText());
    }

    @Test
    public void commentPageListsItsReplies() throws Exception {
        CommenItemtModel comment = new CommenItemtModel();
        comment.setAbsId("c1");
        // The replies are looked up by the comment id c1 with the type albums; the reply text
        // comes from the stub data.
        Activity page = open(UserCommentDetailActivity.class, new Intent().putExtra("commentModel", comment).putExtra("commentType", "albums"));
        app.until(() -> texts(page).toString().contains("说得对"));
        assertTrue(texts(page).toString(), texts(page).toString().contains("说得对"));
    }

    @Test
    public void aLikedReplyCountsOnItsRowAndNotOnTheComment() throws Exception {
        CommenItemtModel comment = new CommenItemtModel();
        comment.setAbsId("c1");
        comment.setAbstitle("这关卡太难了");
        comment.setAgreeCount(7);
        Activity page = open(UserCommentDetailActivity.class, new Intent().putExtra("commentModel", comment).putExtra("commentType", "albums"));
        app.current = page;
        app.until(() -> texts(page).contains("说得对"));
        // Climbs from the reply text and the comment title to the first ancestors that contain a
        // like counter, giving the reply row and the comment header.
        View row = AppDriver.find(page.getWindow().getDecorView(), "说得对");
        while (row.findViewById(R.id.fare_like_tx) == null) row = (View) row.getParent();
        View header = AppDriver.find(page.getWindow().getDecorView(), "这关卡太难了");
        while (header.findViewById(R.id.fare_like_tx) == null) header = (View) header.getParent();
        android.widget.TextView replyLikes = row.findViewById(R.id.fare_like_tx);
        android.widget.TextView commentLikes = header.findViewById(R.id.fare_like_tx);
        // The header's count of 7 is the agree count set on the model above.
        assertEquals("7", commentLikes.getText().toString());
        // Likes the reply, then waits both for its count to become 1 and for no request to be in
        // flight.
        app.tapIdBeside("说得对", R.id.rl_comment_follow_info);
        app.until(() -> "1".equals(replyLikes.getText().toString()) && !AppDriver.requesting());
        assertEquals("1", replyLikes.getText().toString());
        // The header keeps 7, so the like was counted on the reply alone.
        assertEquals("7", commentLikes.getText().toString());
    }

    @Test
    public void aLikeAnsweredAfterTheCommentPageIsLeftIsDroppedWithoutAnError() throws Exception {
        CommenItemtModel comment = new CommenItemtModel();
        comment.setAbsId("c1");
        comment.setAbstitle("这关卡太难了");
        // Launched through the driver rather than open, so app.close can tear the page down later.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), UserCommentDetailActivity.class)
                .putExtra("commentModel", comment).putExtra("commentType", "albums"));
        app.waitFor("说得对");
        likeAnswer = new CountDownLatch(1); // the server answers the like once the page is gone
        // This like request is held in the server hook until the latch is counted down.
        app.tapIdBeside("这关卡太难了", R.id.rl_comment_follow_info);
        // The page is left and closed while the like is still held.
        app.tapId(R.id.btn_back);
        app.close();
        // Releasing the latch lets the server answer the like for a page that is already gone.
        likeAnswer.countDown();
        app.until(() -> !AppDriver.requesting());
        // The check reads the RequestManager log tag: no entry there may carry an
        // IllegalStateException.
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("RequestManager")), ShadowLog.getLogsForTag("RequestManager").stream()
                .noneMatch(log -> log.throwable instanceof IllegalStateException));
    }

    @Test
    public void myCommentsShowTheSignedInUsersEvaluations() throws Exception {
        TestUser.signIn(server, "13800000001"); // 玩家, whose evaluation the data names
        Activity mine = open(MyCommentActivity.class, new Intent());
        app.until(() -> texts(mine).toString().contains("很适合睡前玩"));
        assertTrue(texts(mine).toString(), texts(mine).toString().contains("我给星际猫爪的评价：很适合睡前玩。"));
    }

    @Test
    public void newsCommentsLoadTheirList() throws Exception {
        // News comments for the item n1 with relative type 1.
        Activity page = open(CommentActivity.class, new Intent().putExtra("comment_reletive_absid", "n1").putExtra("comment_reletive_type", 1));
        app.until(() -> texts(page).toString().contains("这张图真好看"));
        assertTrue(texts(page).toString(), texts(page).toString().contains("这张图真好看"));
    }

    @Test
    public void aNewsCommentIsWrittenOnItsOwnPageAndNeedsTheWeiboAccount() throws Exception {
        Activity page = open(CommentActivity.class, new Intent().putExtra("comment_reletive_absid", "n1").putExtra("comment_reletive_type", 1));
        app.tap(page.findViewById(R.id.input_box));
        // Tapping the input box starts the writing page; the intent is captured rather than run,
        // so its extras can be checked first.
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("n1", send.getStringExtra("send_comment_absid"));

        // The writer is opened from the captured intent, so it gets the same extras.
        Activity writer = open(SendCommentActivity.class, send);
        View sendButton = writer.findViewById(R.id.comment_send);
        app.current = writer;
        app.tap(writer.findViewById(R.id.send_comment_content));
        ((android.widget.EditText) writer.findViewById(R.id.send_comment_content)).setText("图里是哪一关？");
        // The button is clickable once text is entered, so the refusal below comes from the
        // missing account and not from an empty box.
        assertTrue(sendButton.isClickable());
        app.tap(sendButton);
        // without the Weibo account nothing is sent: the wait ends and the draft stays
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!writer.isFinishing());
        assertEquals("图里是哪一关？", ((android.widget.EditText) writer.findViewById(R.id.send_comment_content)).getText().toString());
    }

    /**
     * The very tall screen qualifier lets the list lay out more rows at once, so rows further down
     * can be found by text.
     */
    @Test
    @Config(qualifiers = "w360dp-h3200dp")
    public void anImageCommentIsSentAndListedAndItsPraiseStays() throws Exception {
        // a Weibo account, as its authorization leaves it
        UserManager.getInstance().addSocialAccount(WEIBO, "图友", null, null, null, null, "token", null,
                AccountManager.ACTION_ACCOUNT_PRIORITY, null, null, null, false);
        // Two images, commented on as image i2 of set g1.
        ImagesBrowseModel images = new ImagesBrowseModel();
        images.setImageUrlArray(Arrays.asList("a.png", "b.png"));
        Activity gallery = open(ImageBrowseActivity.class, new Intent().putExtra("image_browse_object", images)
                .putExtra("comment_reletive_imageid", "i2").putExtra("comment_reletive_setid", "g1"));
        // A fresh driver taps the view found in the gallery directly.
        new AppDriver().tap(AppDriver.find(gallery.getWindow().getDecorView(), "评论"));
        // The comments intent is kept and reused to open the list twice more.
        Intent comments = shadowOf(gallery).getNextStartedActivity();
        Activity page = open(CommentActivity.class, comments);
        app.tap(page.findViewById(R.id.input_box));
        Activity writer = open(SendCommentActivity.class, shadowOf(page).getNextStartedActivity());
        android.widget.EditText box = writer.findViewById(R.id.send_comment_content);
        app.current = writer;
        app.tap(box);
        box.setText("第二张是哪一关？");
        app.tap(writer.findViewById(R.id.comment_send));
        // With the Weibo account present the send goes through, and the writer finishes.
        app.until(writer::isFinishing);

        // opened again from the image, the comments list the sent one; a praise stays
        Activity again = open(CommentActivity.class, comments);
        app.until(() -> texts(again).contains("第二张是哪一关？"));
        assertTrue(texts(again).toString(), texts(again).contains("第二张是哪一关？"));
        // The section heading appears exactly once, even with the new comment listed under it.
        assertEquals(texts(again).toString(), 1, Collections.frequency(texts(again), "最新评论"));
        // The row is the direct parent of the comment text, where the praise controls sit.
        View row = (View) AppDriver.find(again.getWindow().getDecorView(), "这张图真好看").getParent();
        app.tap(row.findViewById(R.id.agree_container));
        android.widget.TextView praises = row.findViewById(R.id.agree_count);
        app.until(() -> "4".equals(praises.getText().toString())); // the praise goes out as its animation ends
        app.until(() -> !AppDriver.requesting()); // and reaches the server
        // A third opening reloads the list from the server, so the count of 4 there shows the
        // praise was kept, not only drawn on the old row.
        Activity third = open(CommentActivity.class, comments);
        app.until(() -> texts(third).contains("这张图真好看"));
        View praised = (View) AppDriver.find(third.getWindow().getDecorView(), "这张图真好看").getParent();
        assertEquals("4", ((android.widget.TextView) praised.findViewById(R.id.agree_count)).getText().toString());
    }

    @Test
    public void galleryOpensAtTheTappedImage() throws Exception {
        ImagesBrowseModel images = new ImagesBrowseModel();
        images.setImageUrlArray(Arrays.asList("a.png", "b.png", "c.png"));
        images.setCurPos(1);
        Activity gallery = open(ImageBrowseActivity.class, new Intent().putExtra("image_browse_object", images));
        // curPos is zero-based, so position 1 of three images shows "2" and "/3".
        assertEquals(Arrays.asList("2", "/3"), texts(gallery));
    }

    @Test
    public void complaintAsksANewUserToSignInThenIsSent() throws Exception {
        Activity detail = open(CommentDetailActivity.class, new Intent().putExtra("data", evaluation()).putExtra("game", game()));
        // Drains what the page started on its own, so the next intent read is the one the tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the page started on its own
        }
        app.current = detail;
        app.tapText("举报");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A new user is sent to a page whose extras carry a login route instead of to the
        // complaint page.
        assertTrue(String.valueOf(login), String.valueOf(login.getExtras()).contains("/login"));

        signIn();
        // After signing in, the detail page itself starts the complaint page; awaitStarted waits
        // for that intent.
        Intent complain = app.awaitStarted();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        Activity page = open(ComplainActivity.class, complain);
        app.current = page;
        // each reason is a row of its own: a finger picks the last one, and the mark moves to it
        String reason = "暴力、色情、政治敏感等违反法律法规的内容";
        app.tapText(reason);
        List<String> shown = AppDriver.texts(app.screen());
        // Exactly one check mark is shown, and it comes right after the tapped reason's text.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "✓"));
        assertEquals(shown.toString(), shown.indexOf(reason) + 1, shown.indexOf("✓"));
        // more than 500 characters is refused before anything is sent
        StringBuilder tooLong = new StringBuilder();
        // 501 characters, one over the limit of 500.
        for (int i = 0; i < 501; i++) tooLong.append('字');
        app.tapId(R.id.fragment_complain_msg_input);
        ((android.widget.EditText) page.findViewById(R.id.fragment_complain_msg_input)).setText(tooLong);
        app.tapText("提交");
        assertEquals("不能超过500字~", toastText());
        // The page stays open after the refusal, so nothing was submitted.
        assertTrue(!page.isFinishing());

        ((android.widget.EditText) page.findViewById(R.id.fragment_complain_msg_input)).setText("他的评测里有辱骂");
        app.tapText("提交");
        app.until(page::isFinishing);
        assertEquals("投诉成功", toastText());
    }

    /**
     * Joins every text in the latest toast's view, or gives null when no toast has been shown.
     */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join("", AppDriver.texts(toast.getView()));
    }

    @Test
    public void replyBeforeTheExamGoesThroughTheEntryDialogThenOpensTheInput() throws Exception {
        // Signed in first, so tapping the input reaches the entry dialog rather than a login page.
        signIn();
        Activity detail = open(CommentDetailActivity.class, new Intent().putExtra("data", evaluation()).putExtra("game", game()));
        View input = detail.findViewById(R.id.input_text);
        app.tap(input);

        Dialog entry = ShadowDialog.getLatestDialog();
        assertTrue(entry instanceof PromotionEntryDialog);
        app.tap(entry.findViewById(R.id.promotion_entry_continue));
        // Continuing past the dialog adds the reply input as a fragment tagged "input".
        assertNotNull(((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("input"));
    }
}
