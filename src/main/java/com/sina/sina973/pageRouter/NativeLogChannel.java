/*
 * Lets Dart code write to the native log over the "native_log" channel: "v" messages go to the
 * debug log, "e" messages go to the error log, and any other method name is reported as not
 * implemented.
 */
package com.sina.sina973.pageRouter;

import androidx.annotation.NonNull;

import com.evrefen.netlib.util.Logger2;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NativeLogChannel {

    private MethodChannel methodChannel;

    public void setUpChannel(DartExecutor flutterEngine) {
        methodChannel = new MethodChannel(flutterEngine, getChannelName());
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if ("v".equals(call.method)) {
                    // The arguments are logged through toString, so a call with null arguments
                    // throws NullPointerException.
                    Logger2.debug(call.arguments.toString());
                } else if ("e".equals(call.method)) {
                    Logger2.error(call.arguments.toString());
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    public String getChannelName() {
        return "native_log";
    }

}
