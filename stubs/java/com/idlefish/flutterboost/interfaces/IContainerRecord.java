/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost.interfaces;

import java.util.Map;

/** One open Flutter container. */
public interface IContainerRecord {
    String getContainerUrl();

    Map<String, Object> getContainerUrlParams();

    /** Closes the container, handing the result to whoever opened it. */
    void close(Map<String, Object> result);
}
