/*
 * Tracks which fragment is on screen as a list of fragment toString names, ordered by last resume.
 * The final entry is the current page and the one before it is the previous page. A resume moves a
 * name to the end and a destroy drops it. One shared instance comes from getInstance.
 */
package app.analytics;

import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护当前页面
 */
public class EventPageManager {

    private static EventPageManager instance;

    private boolean debug = false;

    private EventPageManager() {
    }

    public static EventPageManager getInstance() {
        if (instance == null) {
            synchronized (EventPageManager.class) {
                if (instance == null) {
                    instance = new EventPageManager();
                }
            }
        }
        return instance;
    }

    private void log(String method, String msg) {
        if (debug) {
            Log.e("EventPageManager" + method, msg);
        }
    }

    /**
     * Holds each name at most once, because onFragmentResumed removes an existing name before
     * appending it.
     */
    private List<String> pageStack = new ArrayList<>();

    /**
     * 获取当前Fragment
     */
    public String getCurrentPage() {
        if (pageStack == null || pageStack.size() == 0) {
            return "";
        }
        return pageStack.get(pageStack.size() - 1);
    }

    /**
     * 获取上一个Fragment
     */
    public String getLastPage() {
        if (pageStack == null || pageStack.size() <= 1) {
            return "";
        }
        // Example: after resuming A and then B the list is [A, B], so this returns A and
        // getCurrentPage returns B.
        return pageStack.get(pageStack.size() - 2);
    }

    public void onFragmentDestroyed(Fragment fragment) {
        //数据是按顺序插入,最底部的元素是当前元素
        if (fragment == null) {
            return;
        }
        String name = fragment.toString();
        if (!pageStack.isEmpty()) {
            //包含当前销毁的view
            if (pageStack.contains(name)) {
                pageStack.remove(name);
            }
        }
        // Output appears only when debug is true, and it starts false.
        log("onDestory", "lastPage is " + getLastPage());
        log("onDestory", "currentPage is " + getCurrentPage());

    }

    /**
     * 当前显示的Fragment
     */
    public void onFragmentResumed(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        String name = fragment.toString();
        if (!pageStack.isEmpty()) {
            //已经包含当前resume的页面，先remove，再放到底部元素
            if (!pageStack.contains(name)) {
                pageStack.add(name);
            } else {
                // Moving the name to the end keeps the list ordered by most recent resume: with
                // [A, B], resuming A again gives [B, A].
                pageStack.remove(name);
                pageStack.add(name);
            }
        } else {
            pageStack.add(name);

        }
        log("onResume", "lastPage is " + getLastPage());
        log("onResume", "currentPage is " + getCurrentPage());
    }
}
