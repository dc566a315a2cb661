/*
 * Robolectric tests that run the evaluation screens against a StubServer serving the files under
 * stubs/server/data: the game page, the page for one evaluation and its replies, the page for
 * writing and editing an evaluation, and a user's own page. Each test gets a newly started server
 * and starts with no one signed in. Robolectric does not launch the activities an app starts, so
 * each test builds the next activity from the intent the previous one recorded. When a test hands
 * a screen to the shared AppDriver through app.current, the driver's taps and waits act on that
 * screen. Sign-in and the entrance exam's hand-in come from TestUser, CommentScreensTest and
 * ForumJobsTest.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.CommentShareImgActivity;
import com.sina.sina973.activity.QuestionAndAnswerActivity;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.usercredit.ConfigurationManager;

import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.activity.AddEvaluateActivity;
import com.sina.sina973.activity.CommentDetailActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MyCommentActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An evaluation's page with its replies, and writing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class EvaluateTest {
    /**
     * Created and started in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private StubServer server;
    /**
     * One driver per test instance; tests assign current before calling tapId, tapText or waitFor
     * on a new screen.
     */
    private final AppDriver app = new AppDriver();

    /**
     * UserManager is reached through getInstance and keeps its state between tests, so sign-out
     * comes before the server starts.
     */
    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().logout(); // a new user, whatever an earlier test signed in
        // The stub data path is relative, so it resolves against the working directory the tests
        // run from.
        server = new StubServer(new File("stubs/server/data")).start();
    }

    /**
     * Signing out again here means the next test does not start with this test's account.
     */
    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * A minimal game with only an id and a title, passed as the "game" and "evrefenModel" extras;
     * id "101" is the same gameId the game-page intents below use.
     */
    private static EvreFenGameDetailModel game() {
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("101");
        game.setAbstitle("星际猫爪");
        return game;
    }

    /**
     * Builds the evaluation model by hand instead of tapping a game-page row, then opens its
     * detail page directly with the evaluation and the game as extras.
     */
    @Test
    public void evaluationPageShowsItsRepliesAndTakesAPraise() throws Exception {
        CommentScreensTest.signIn(server);
        EvaluateItemModel evaluate = new EvaluateItemModel();
        evaluate.setAbsId("e1");
        evaluate.setAbstitle("画面很可爱，关卡设计也不错，推荐！");
        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbstitle("猫爪玩家");
        evaluate.setAnchor(anchor);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                        .putExtra("data", evaluate).putExtra("game", game()))
                .setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // A count above headers plus footers means at least one real reply row has loaded; with
        // only the evaluation header and the loading footer the two sides would be equal.
        app.until(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // a praise on the evaluation (the list's header) counts one more
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        // Position headerCount - 1 is the last header, which these tests treat as the evaluation
        // itself; a null convertView makes the adapter build a fresh view.
        TextView praises = header.findViewById(R.id.agree);
        app.tap(praises);
        // The test expects the count to read exactly 1 after one tap, so it waits for the server's
        // answer to update the view instead of checking right away.
        app.until(() -> "1".equals(praises.getText().toString()));
        assertEquals("1", praises.getText().toString());
    }

    /**
     * Opens the evaluation from its game-page row, replies twice, and then checks the replies and
     * the reply count on pages opened again.
     */
    @Test
    @Config(qualifiers = "w360dp-h3200dp") // the page with its replies
    public void aReplyTypedOnAnEvaluationsPageShowsWhenItOpensAgain() throws Exception {
        CommentScreensTest.signIn(server);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "101"))
                .setup().get();
        ViewGroup evaluates = game.findViewById(R.id.game_detail_evaluates);
        app.until(() -> evaluates.getChildCount() > 0);
        app.tap(evaluates.getChildAt(0));
        // Tapping the row only records an intent; the detail page is built from that intent so it
        // gets the same extras the app would pass.
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        app.current = page;
        app.waitFor("同感，很好玩"); // the page with its replies, its loading state gone
        app.tapId(R.id.input_text);
        app.tapId(R.id.promotion_entry_continue); // on without the exam
        // The input box opens in a dialog, so its edit text and send button live in the dialog
        // window's decor view and not in the activity's own.
        View input = AppDriver.dialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.input_editText)).setText("第三关我也卡了很久");
        new AppDriver().tap(input.findViewById(R.id.sendButton));
        app.until(() -> AppDriver.texts(page.getWindow().getDecorView()).contains("第三关我也卡了很久"));
        app.tapText("同感，很好玩"); // a finger on another's reply row answers him
        EditText answer = AppDriver.dialog().getWindow().getDecorView().findViewById(R.id.input_editText);
        // The hint is the reply prefix followed by that row author's name, which shows the answer
        // is aimed at that row.
        assertEquals("回复路人甲", String.valueOf(answer.getHint()));
        answer.setText("路人甲说得对，第三关难");
        app.tapId(R.id.sendButton);
        assertTrue(app.until(() -> AppDriver.texts(page.getWindow().getDecorView()).contains("路人甲说得对，第三关难")));

        // The same game-page row is tapped again, so the new detail page reloads from the server
        // and shows only what was really stored.
        app.tap(evaluates.getChildAt(0));
        CommentDetailActivity again = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        View replies = again.getWindow().getDecorView();
        app.until(() -> AppDriver.texts(replies).contains("第三关我也卡了很久"));
        assertTrue(AppDriver.texts(replies).toString(), AppDriver.texts(replies).contains("第三关我也卡了很久"));
        // the game page opened again: the evaluation's row counts the reply, as its page shows
        GameDetailActivity opened = Robolectric.buildActivity(GameDetailActivity.class, game.getIntent()).setup().get();
        ViewGroup rows = opened.findViewById(R.id.game_detail_evaluates);
        app.until(() -> rows.getChildCount() > 0);
        app.tap(rows.getChildAt(0));
        View counted = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(opened).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // The test expects a count of 3 here, after the two replies sent above.
        app.until(() -> AppDriver.texts(counted).contains("评论(3)"));
        assertTrue(AppDriver.texts(counted).toString(), AppDriver.texts(counted).contains("评论(3)"));

        // on its page anew, a finger on a reply row, then on another: each reply answers its row, both there when it opens again
        app.current = opened;
        app.tap(rows.getChildAt(0));
        // From here AppDriver follows the started activity itself and the checks read
        // app.screen(), while the first half built each page by hand.
        app.followStart();
        app.waitFor("同感，很好玩");
        app.tapText("同感，很好玩");
        // Tapping another user's reply row opens the entry dialog again, and 继续 goes past it
        // without the exam.
        app.tapId(R.id.promotion_entry_continue); // on without the exam
        ((EditText) app.screen().findViewById(R.id.input_editText)).setText("同感加一");
        app.tapId(R.id.sendButton);
        app.waitFor("同感加一");
        // This time the row tapped is the user's own earlier reply, so the answer is aimed at
        // himself.
        app.tapText("第三关我也卡了很久");
        ((EditText) app.screen().findViewById(R.id.input_editText)).setText("自己再补一句");
        app.tapId(R.id.sendButton);
        app.waitFor("自己再补一句");
        app.current = opened;
        app.tap(rows.getChildAt(0));
        app.followStart();
        app.waitFor("自己再补一句");
        // Both answers come from the signed-in user, so each row starts with his name, then 回复,
        // then the target's name, then the text; the second target is himself because he answered
        // his own row.
        for (String[] reply : new String[][] {{"路人甲", "同感加一"}, {"用户0000", "自己再补一句"}}) { // name 回复 target text
            // The text's parent is taken as the row; subList(0, 4) checks only the first four
            // texts, so any later ones (time, counts) do not matter.
            List<String> row = AppDriver.texts((View) AppDriver.find(app.screen(), reply[1]).getParent());
            assertEquals(row.toString(), List.of("用户0000", "回复", reply[0], reply[1]), row.subList(0, 4));
        }
    }

    /**
     * No one is signed in here; a four-star rating with a two-character text is expected to be
     * refused with a toast before anything is sent.
     */
    @Test
    public void anEvaluationNeedsTenCharacters() throws Exception {
        AddEvaluateActivity activity = Robolectric.buildActivity(AddEvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEvaluateActivity.class).putExtra("evrefenModel", game()))
                .setup().get();
        ((RatingBar) activity.findViewById(R.id.ac_evaluate_info_ratingbar)).setRating(4);
        ((EditText) activity.findViewById(R.id.ac_evaluate_comment_issue)).setText("好玩");

        app.current = activity;
        app.idle();
        app.tapText("继续"); // past the exam's entry dialog that the stars open
        app.tapText("发布");
        // Running the main looper's queued tasks lets the toast posted by the publish tap exist
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast uses a custom view, so its text is read from the view's message TextView and
        // not from ShadowToast's plain text.
        assertEquals("至少10个字哦", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    /**
     * The full path for one user: the exam, writing an evaluation, the share card, and editing,
     * liking and deleting it, with each step checked on the game page, the evaluation's page and
     * the user's page.
     */
    @Test
    @Config(qualifiers = "w360dp-h3200dp") // tall enough for his page's list under its header
    public void aSignedInUserPassesTheExamEvaluatesAGameOnItsPageAndGetsItsShareCard() throws Exception {
        TestUser.signIn(server, "13800000005");
        ConfigurationManager.getInstance().requestConfigurations();
        // Waits until the configuration carries the entrance exam's URL before any page opens, so
        // the exam entry has a page to load.
        app.until(() -> ConfigurationManager.getInstance().getCurrentConfig().getEntranceExamUrl() != null);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "101"))
                .setup().get();
        ViewGroup evaluates = game.findViewById(R.id.game_detail_evaluates);
        app.until(() -> evaluates.getChildCount() > 0);
        // The user's page is checked before he writes anything: once its evaluations tab shows the
        // empty text, the game's title must not be among them.
        assertFalse(evaluationsOf(Robolectric.buildActivity(OtherUserMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OtherUserMoreActivity.class).putExtra("userid", "u13800000005")).setup().get(), "暂无评价").contains("星际猫爪")); // his 评价 tab: none yet
        app.tap(game.findViewById(R.id.game_detail_write_evaluate));
        AddEvaluateActivity activity = Robolectric.buildActivity(AddEvaluateActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        RatingBar stars = activity.findViewById(R.id.ac_evaluate_info_ratingbar);
        stars.setRating(4);
        // Setting the stars before the exam opens the entry dialog (see the last test), and its
        // exam button starts the exam page.
        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.promotion_entry_exam));
        ForumJobsTest.handIn(Robolectric.buildActivity(QuestionAndAnswerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get());
        app.until(() -> UserManager.getInstance().isFinishExam()); // the account sync that the hand-in asks for comes back
        // Stars set before the exam are cleared back to zero, so the rating is set again once the
        // account sync reports the exam finished.
        stars.setRating(4);
        assertEquals(4f, stars.getRating(), 0);
        app.current = activity;
        app.tapId(R.id.ac_evaluate_comment_issue);
        ((EditText) activity.findViewById(R.id.ac_evaluate_comment_issue)).setText("关卡越往后越有意思，值得一玩");
        app.tapText("发布");
        // Publishing is asynchronous; the wait ends once the writing page has started the share
        // card.
        app.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // the share card of the new evaluation opens, and the writing page closes
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentShareImgActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("关卡越往后越有意思，值得一玩", card.getStringExtra("content"));
        assertEquals(4f, card.getFloatExtra("star", 0), 0);
        assertTrue(activity.isFinishing());
        // Built with no extras right after publishing, so the user's list of evaluations must
        // already include the new text.
        View mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get().getWindow().getDecorView(); // 我的评价, right after
        app.until(() -> AppDriver.texts(mine).contains("关卡越往后越有意思，值得一玩"));
        assertTrue(AppDriver.texts(mine).toString(), AppDriver.texts(mine).contains("关卡越往后越有意思，值得一玩"));

        // the game page reloads its evaluations: the new one first of the newest (after the hot one), by the signed-in user, just now
        app.until(() -> evaluates.getChildCount() == 3);
        View row = evaluates.getChildAt(1);
        TextView count = game.findViewById(R.id.game_detail_rating_count); // and reads its count anew
        assertTrue(count.getText().toString(), app.until(() -> "3 人评价".equals(count.getText().toString())));
        assertEquals("关卡越往后越有意思，值得一玩", ((TextView) row.findViewById(R.id.game_detail_evaluate_content)).getText().toString());
        assertEquals("用户0005", ((TextView) row.findViewById(R.id.game_detail_evaluate_name)).getText().toString());
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.game_detail_evaluate_time)).getText().toString());

        // another's evaluation shows no 编辑 or 删除 on its page
        app.tap(evaluates.getChildAt(0));
        // Row 0 belongs to another user, so its header must offer neither 编辑 nor 删除.
        ListView others = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get().findViewById(android.R.id.list);
        View other = others.getAdapter().getView(others.getHeaderViewsCount() - 1, null, others);
        assertTrue(AppDriver.texts(other).toString(), AppDriver.find(other, "编辑") == null && AppDriver.find(other, "删除") == null);
        assertTrue(AppDriver.texts(other).toString(), AppDriver.texts(other).contains("玩家阿杰")); // e1's author

        // its author edits it from its page: the game page shows the new text once, in its place
        app.tap(row);
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(android.R.id.list);
        app.current = page;
        // 编辑 shows only on the author's own evaluation, so waiting for it also confirms the page
        // sees him as the author.
        app.waitFor("编辑");
        app.tapText("编辑");
        AddEvaluateActivity editor = Robolectric.buildActivity(AddEvaluateActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        app.current = editor;
        app.tapId(R.id.ac_evaluate_comment_issue);
        ((EditText) editor.findViewById(R.id.ac_evaluate_comment_issue)).setText("玩到第三章了，关卡越往后越有意思");
        app.tapText("发布");
        app.until(() -> AppDriver.texts(evaluates).contains("玩到第三章了，关卡越往后越有意思"));
        String shown = AppDriver.texts(evaluates).toString();
        // Still three rows with the old text gone, so the edit replaced the row in place and did
        // not add a new one.
        assertEquals(shown, 3, evaluates.getChildCount());
        assertEquals("玩到第三章了，关卡越往后越有意思", ((TextView) evaluates.getChildAt(1).findViewById(R.id.game_detail_evaluate_content)).getText().toString());
        assertFalse(shown, shown.contains("值得一玩"));
        // Robolectric does not deliver results between activities, so the editor's result code and
        // intent are passed to the detail page by hand.
        shadowOf(page).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent()); // its page, left open, shows it too, with no reply
        List<String> left = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(left.toString(), left.containsAll(List.of("玩到第三章了，关卡越往后越有意思", "评论(0)")));
        app.tap(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.avatar)); // his page lists it
        OtherUserMoreActivity hisPage = Robolectric.buildActivity(OtherUserMoreActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        List<String> his = evaluationsOf(hisPage, "玩到第三章了，关卡越往后越有意思");
        assertTrue(his.toString(), his.containsAll(List.of("星际猫爪", "玩到第三章了，关卡越往后越有意思")));
        // After his one evaluation, his page's count reads 1, the same count that was empty before
        // he wrote it.
        assertEquals("1", ((TextView) hisPage.findViewById(R.id.comment_count_text_0983)).getText().toString()); // his 评价 count
        app.current = page; // he likes it: its page shows 1, and so does the game page opened again
        TextView like = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.agree);
        app.tap(like);
        assertTrue(like.getText().toString(), app.until(() -> "1".equals(like.getText().toString())));
        GameDetailActivity reopened = Robolectric.buildActivity(GameDetailActivity.class, game.getIntent()).setup().get();
        TextView reviews = reopened.findViewById(R.id.game_detail_rating_count);
        app.until(() -> "3 人评价".equals(reviews.getText().toString())); // the game's count: the file's 2 and his
        assertEquals("3 人评价", reviews.getText().toString());
        ViewGroup rows = reopened.findViewById(R.id.game_detail_evaluates);
        assertTrue(app.until(() -> AppDriver.find(rows, "玩到第三章了，关卡越往后越有意思") != null));
        View liked = rows.getChildAt(1);
        // The reopened game page shows the like count it loaded from the server, not a count kept
        // from the detail page.
        assertEquals("1", ((TextView) liked.findViewById(R.id.game_detail_evaluate_agree)).getText().toString());
        app.tap(liked); // its page opened again shows it liked, and a second tap likes it no more
        ListView likedList = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(reopened).getNextStartedActivity()).setup().get().findViewById(android.R.id.list);
        TextView heart = likedList.getAdapter().getView(likedList.getHeaderViewsCount() - 1, null, likedList).findViewById(R.id.agree);
        // Waiting for the selected state shows that the page opened again has loaded his earlier
        // like.
        assertTrue(app.until(heart::isSelected));
        app.tap(heart);
        assertTrue(app.until(() -> !AppDriver.requesting()));
        // The second tap is followed by a wait until no request is in flight, and only then is the
        // count read, so it reflects the server's answer.
        assertEquals("1", heart.getText().toString());

        // then deletes it on its page, which closes; the game page, opened again, lists it no more
        app.tap(AppDriver.find(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list), "删除"));
        // Deleting asks for confirmation; the page is expected to finish once the server accepts
        // the delete.
        app.tapText("确定");
        app.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // The finished page's result is handed to the game page, which then lowers its count and
        // drops the row without being opened again.
        shadowOf(game).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent()); // back on the game page
        assertTrue(count.getText().toString(), app.until(() -> "2 人评价".equals(count.getText().toString()) && evaluates.getChildCount() == 2));
        // A fresh game page built from a new intent shows the delete was kept on the server and is
        // not just the old page's local state.
        GameDetailActivity afterwards = Robolectric.buildActivity(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GameDetailActivity.class).putExtra("gameId", "101")).setup().get();
        ViewGroup again = afterwards.findViewById(R.id.game_detail_evaluates);
        app.until(() -> again.getChildCount() == 2);
        assertEquals(2, again.getChildCount());
        assertTrue(AppDriver.find(again, "玩到第三章了，关卡越往后越有意思") == null);
        assertEquals("2 人评价", ((TextView) afterwards.findViewById(R.id.game_detail_rating_count)).getText().toString()); // counted no more
    }

    /** What a user's page shows with its 评价 tab open, once his evaluations have come back and it shows the text. */
    private List<String> evaluationsOf(OtherUserMoreActivity page, String text) {
        // Makes the page current, lets its own loads finish so the tab tap is not undone by a late
        // answer, opens the evaluations tab, and returns the screen's texts once the given text
        // shows.
        app.current = page;
        assertTrue(app.until(() -> !AppDriver.requesting()));
        app.tap(page.findViewById(R.id.reply_num_text_097f));
        return app.waitFor(text);
    }

    /**
     * A signed-in user who has not taken the exam gets the promotion entry dialog on his first
     * star, and the rating falls back to zero.
     */
    @Test
    public void starsBeforeTheExamOpenTheEntryDialogAndStayEmpty() throws Exception {
        CommentScreensTest.signIn(server);
        AddEvaluateActivity activity = Robolectric.buildActivity(AddEvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEvaluateActivity.class).putExtra("evrefenModel", game()))
                .setup().get();
        RatingBar stars = activity.findViewById(R.id.ac_evaluate_info_ratingbar);
        stars.setRating(4);
        // Running the looper lets the rating change's posted work open the dialog and reset the
        // stars before the two checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof com.sina.sina973.bussiness.promotion.PromotionEntryDialog);
        assertEquals(0f, stars.getRating(), 0);
    }
}
