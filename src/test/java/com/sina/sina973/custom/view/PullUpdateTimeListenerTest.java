/*
 * Inflates the fragment_favorite_topic layout, takes its pull-to-refresh list in BOTH mode and
 * wires a refresh listener that records each call with the mode it reports. PullUpdateTimeListener
 * is attached as the pull-event listener over the list's loading-layout proxy. Every gesture is an
 * AppDriver drag sized as a fraction of the list's height, so the list must be laid out before the
 * first drag. The test checks that a downward pull reaches onPullDownToRefresh and leaves the
 * last-update label on screen, and that an upward pull is ignored until onRefreshComplete ends the
 * running refresh.
 */
package com.sina.sina973.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The list pages' pull-to-refresh: the side pulled reaches the page, the header tells the last update. */
@RunWith(RobolectricTestRunner.class)
public class PullUpdateTimeListenerTest {

    @Test
    public void pullDownShowsLastUpdateAndPullUpLoadsMoreOnceTheRefreshCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_favorite_topic);
        PullToRefreshListView list = activity.findViewById(R.id.list_message);
        // BOTH lets one list answer pulls from either edge, and getCurrentMode inside the
        // callbacks then reports which edge started the refresh.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down " + refreshView.getCurrentMode());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up " + refreshView.getCurrentMode());
            }
        });
        list.setOnPullEventListener(new PullUpdateTimeListener<ListView>(list.getLoadingLayoutProxy()));
        // Running the queued layout pass makes getHeight return the laid-out height; with a height
        // of 0, every drag below would have zero length.
        ShadowLooper.idleMainLooper();
        int height = list.getHeight();

        AppDriver app = new AppDriver();
        // The drag starts a tenth of the way down and moves 80 percent of the height downward; on
        // a 1000-pixel list that is from y 100 by 800 pixels.
        app.drag(list, height / 10, height * 8 / 10);
        app.lift();
        assertEquals(Arrays.asList("down PULL_FROM_START"), calls);
        // shownText reads only visible text, so this passes only while the header with the time
        // label is actually shown.
        assertTrue(shownText(list).contains("最后更新时间:"));

        // The mirror of the first drag: it starts at nine tenths of the height and moves up by 80
        // percent, e.g. from y 900 to y 100.
        app.drag(list, height * 9 / 10, -height * 8 / 10);
        app.lift();
        assertEquals("a pull-up waits for the running refresh", 1, calls.size());
        // This ends the refresh begun by the pull-down; without it the second pull-up would be
        // dropped too and the final list would hold one call.
        list.onRefreshComplete();
        app.drag(list, height * 9 / 10, -height * 8 / 10);
        app.lift();
        assertEquals(Arrays.asList("down PULL_FROM_START", "up PULL_FROM_END"), calls);
    }

    /**
     * Collects, depth first, the text of each visible TextView, one per line. A hidden view
     * returns empty and its subtree is skipped. A TextView returns at once, and other views add
     * text only through their ViewGroup children.
     */
    private static String shownText(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
