/*
 * Gives a DanmuView a fixed 1000 by 500 size, hands it two comment models and moves the main
 * looper's clock forward in steps to watch bubbles arrive. Each model carries its text, a side
 * flag that here yields a RightItem for 0 and a LeftItem for 1, and its place as fractions of the
 * view's width and height written as strings. The bubbles helper counts only DanmuItem children,
 * so other children of the view don't change the counts. The timing proves only that nothing shows
 * at 10 ms and one bubble shows by 1510 ms.
 */
package com.sina.sina973.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.returnmodel.CircleNoteCommentModel;
import com.sina.sina973.returnmodel.NoteAnchorModel;
import com.sina.sina973.start.AppDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Comment bubbles: one comes per tick at its place, right- or left-facing, up to a cap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DanmuViewTest {

    /**
     * The model gets an empty NoteAnchorModel, so the anchor the view may read is an object and
     * not null.
     */
    private static CircleNoteCommentModel comment(String text, int side, String x, String y) {
        CircleNoteCommentModel model = new CircleNoteCommentModel();
        model.setAbstitle(text);
        model.setAxisDisplay(side);
        model.setAxisX(x);
        model.setAxisY(y);
        model.setAnchor(new NoteAnchorModel());
        return model;
    }

    /**
     * Moves the paused main looper's clock forward and runs every message falling due within that
     * span, in order.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<DanmuItem> bubbles(DanmuView view) {
        List<DanmuItem> items = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof DanmuItem) {
                items.add((DanmuItem) view.getChildAt(i));
            }
        }
        return items;
    }

    @Test
    public void bubblesComeOnePerTickAtTheirPlaceAndTheOldestGoesAtTheCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmuView view = new DanmuView(activity);
        // The explicit measure and layout give the view its size at once, so fractional places can
        // be turned into pixels before any bubble is placed.
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 500));
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 500);

        view.setComments(Arrays.asList(comment("第一条", 0, "0.5", "0.2"), comment("第二条", 1, "0.1", "0.6")));
        advance(10);
        assertEquals(0, bubbles(view).size());
        advance(1500);
        List<DanmuItem> shown = bubbles(view);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof RightItem);
        assertTrue(AppDriver.texts(shown.get(0)).contains("第一条"));
        // The place is x 0.5 of width 1000, which gives a left margin of 500, and y 0.2 of height
        // 500, which gives a top margin of 100.
        assertEquals(500, ((DanmuView.LayoutParams) shown.get(0).getLayoutParams()).leftMargin);
        assertEquals(100, ((DanmuView.LayoutParams) shown.get(0).getLayoutParams()).topMargin);
        // the bubble keeps its place for the overlap checks of the next ones
        assertEquals(new Rect(500, 100, 500 + shown.get(0).getMeasuredWidth(), 100 + shown.get(0).getMeasuredHeight()),
                shown.get(0).getBounds());

        // two comments cap the view at two: the second bubble comes and the first fades out
        advance(1500);
        // The extra second after the second bubble arrives lets the first bubble's fade end and
        // the bubble be removed, which leaves only the left-facing second one.
        advance(1000);
        shown = bubbles(view);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof LeftItem);
        assertTrue(AppDriver.texts(shown.get(0)).contains("第二条"));
    }
}
