/* Stand-in for fluwx (com.jarvan.fluwx), the Flutter WeChat plugin, which no registry serves: no Flutter page runs, so it hands no WeChat answer on. */
package com.jarvan.fluwx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The plugin's answer handler: returns true when it took a WeChat answer for a Flutter page. */
public class FluwxPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public boolean handleResponse(BaseResp resp) {
        return false;
    }
}
