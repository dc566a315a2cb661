/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A fragment that stands for one Flutter page: it shows the route and parameters it was given. */
public class FlutterFragment extends Fragment {
    /** Builds a container fragment for a route. */
    public static class NewEngineFragmentBuilder {
        private String url = "";
        private Map<String, Object> params;

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(BoostFlutterActivity.EXTRA_URL, url);
            args.putSerializable(BoostFlutterActivity.EXTRA_PARAMS, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Serializable params = args.getSerializable(BoostFlutterActivity.EXTRA_PARAMS);
        return RouteView.create(inflater.getContext(), args.getString(BoostFlutterActivity.EXTRA_URL, ""),
                params instanceof Map ? (Map<String, Object>) params : null);
    }
}
