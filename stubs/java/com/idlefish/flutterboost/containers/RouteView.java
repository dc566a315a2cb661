/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

/** What a container shows in place of its Flutter page: the route and its parameters. */
final class RouteView {
    private RouteView() {
    }

    static TextView create(Context context, String url, Map<String, Object> params) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.WHITE);
        view.setText("Flutter page " + url + (params == null || params.isEmpty() ? "" : "\n" + params));
        return view;
    }
}
