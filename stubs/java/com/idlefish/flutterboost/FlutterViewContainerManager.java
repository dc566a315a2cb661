/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.interfaces.IContainerRecord;

import java.util.ArrayDeque;
import java.util.Deque;

/** The open containers, newest on top. */
public class FlutterViewContainerManager {
    private final Deque<IContainerRecord> records = new ArrayDeque<>();

    public void recordPushed(IContainerRecord record) {
        records.push(record);
    }

    public void recordPopped(IContainerRecord record) {
        records.remove(record);
    }

    public IContainerRecord getCurrentTopRecord() {
        return records.peek();
    }
}
