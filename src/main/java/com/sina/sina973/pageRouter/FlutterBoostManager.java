/*
 * Lazily created singleton that configures FlutterBoost for the app and, once the engine starts,
 * attaches every native channel and plugin to its Dart executor. init builds the configuration in
 * this order: Flutter's requests to open pages go to UrlRouter, the engine starts when any
 * activity is created, renders into a texture and runs the "mainHost" Dart entry point. The
 * channel getters return null until onEngineCreated has run. They point to fresh objects each time
 * it runs.
 */
package com.sina.sina973.pageRouter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrefen.netlib.util.Logger2;
import com.sina.sina973.usercredit.ConfigurationManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class FlutterBoostManager {
    /**
     * Configuration built by init and passed to FlutterBoost by initFlutterBoost.
     */
    private com.idlefish.flutterboost.Platform flutterBoostHost;
    private com.idlefish.flutterboost.FlutterBoost boostFlutter;
    private DeviceInfoChannel deviceInfoChannel;
    private AuthInfoChannel authInfoChannel;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FlutterBoostManager instance = null;
    private WeChatBindPlugin nativeChannel;
    private WeiboBindPlugin flutterChannel;

    private FlutterBoostManager() {
        // Holds FlutterBoost's own shared instance from the start; it stays unconfigured until
        // init runs.
        this.boostFlutter = com.idlefish.flutterboost.FlutterBoost.instance();
    }

    public static FlutterBoostManager getInstance() {
        if (instance == null) {
            synchronized (FlutterBoostManager.class) {
                if (instance == null) {
                    instance = new FlutterBoostManager();

                }
            }
        }
        return instance;
    }

    private void initFlutterBoost() {
        // Depends on flutterBoostHost, which init assigns just before calling this.
        boostFlutter.init(flutterBoostHost);
    }

    public AuthInfoChannel getAuthInfoChannel() {
        return authInfoChannel;
    }

    public DeviceInfoChannel getDeviceInfoChannel() {
        return deviceInfoChannel;
    }

    public com.idlefish.flutterboost.FlutterBoost getBoostFlutter() {
        return boostFlutter;
    }

    public WeChatBindPlugin getNativeChannel() {
        return nativeChannel;
    }

    public WeiboBindPlugin getFlutterChannel() {
        return flutterChannel;
    }

    public void init(Application application) {
        Logger2.debugTag("FLBoost", "register");

        // Flutter's params are folded into the URL and also passed separately. UrlRouter then cuts
        // the URL at '?', so routing uses only the page name while the target reads the params
        // map. The exts value is only logged.
        com.idlefish.flutterboost.interfaces.INativeRouter urlHandler = (context, url, params, requestCode, exts) -> {
            String assembleUrl = com.idlefish.flutterboost.Utils.assembleUrl(url, params);
            Logger2.debugTag("FLBoost", "url: " + url + " assembleUrl: " + assembleUrl + " params: " + params + " exts: " + exts);
            UrlRouter.openUrlWithCode(context, assembleUrl, params, requestCode);
        };
        com.idlefish.flutterboost.FlutterBoost.BoostLifecycleListener engineListener = new com.idlefish.flutterboost.FlutterBoost.BoostLifecycleListener() {
            @Override
            public void onEngineCreated() {
                Logger2.debugTag("FLBoost", "onEngineCreated");
                // This channel is not kept in a field; its handler stays registered on the
                // engine's messenger.
                new NativeLogChannel().setUpChannel(boostFlutter.engineProvider().getDartExecutor());

                deviceInfoChannel = new DeviceInfoChannel();
                deviceInfoChannel.setUpChannel(boostFlutter.engineProvider().getDartExecutor());

                nativeChannel = new WeChatBindPlugin();
                nativeChannel.register(boostFlutter.engineProvider().getDartExecutor());

                flutterChannel = new WeiboBindPlugin();
                flutterChannel.register(boostFlutter.engineProvider().getDartExecutor());

                authInfoChannel = new AuthInfoChannel();
                authInfoChannel.setUpChannel(boostFlutter.engineProvider().getDartExecutor());

                // Lets Dart embed native views of type "plugins.test/view", with creation
                // arguments decoded by the standard codec.
                boostFlutter.engineProvider().getPlatformViewsController().getRegistry().registerViewFactory("plugins.test/view", new TextViewFactory(StandardMessageCodec.INSTANCE));


            }

            @Override
            public void onEngineDestroy() {

            }
        };
        com.idlefish.flutterboost.FlutterBoost.ConfigBuilder builder = new com.idlefish.flutterboost.FlutterBoost.ConfigBuilder(application, urlHandler);
        builder.isDebug(ConfigurationManager.getInstance().isDebug());
        // Starts the engine as soon as any activity is created, not only when a Flutter page
        // opens.
        builder.whenEngineStart(com.idlefish.flutterboost.FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED);
        builder.renderMode(FlutterView.RenderMode.texture);
        builder.lifecycleListener(engineListener);
        builder.dartEntrypoint("mainHost");
        // The configuration must be built before initFlutterBoost hands it to FlutterBoost.
        flutterBoostHost = builder.build();
        initFlutterBoost();
    }

    /**
     * Ignores the view id and the creation arguments; each create call returns a new TextView
     * holding fixed text.
     */
    private static class TextViewFactory extends PlatformViewFactory {
        public TextViewFactory(MessageCodec<Object> createArgsCodec) {
            super(createArgsCodec);
        }

        @Override
        public PlatformView create(Context context, int viewId, Object args) {
            return new TextPlatformView(context);
        }

        private class TextPlatformView implements PlatformView {
            private TextView textView;

            public TextPlatformView(Context context) {
                this.textView = new TextView(context);
                this.textView.setText("TextPlatformView Demo");
            }

            @Override
            public View getView() {
                return textView;
            }

            @Override
            public void dispose() {

            }

            /**
             * These overrides only delegate to the interface's default methods; the lint
             * suppression covers calling those default methods.
             */
            @SuppressLint("NewApi")
            @Override
            public void onFlutterViewAttached(@NonNull View view) {
                PlatformView.super.onFlutterViewAttached(view);
            }

            @SuppressLint("NewApi")
            @Override
            public void onFlutterViewDetached() {
                PlatformView.super.onFlutterViewDetached();
            }

            @SuppressLint("NewApi")
            @Override
            public void onInputConnectionLocked() {
                PlatformView.super.onInputConnectionLocked();
            }

            @SuppressLint("NewApi")
            @Override
            public void onInputConnectionUnlocked() {
                PlatformView.super.onInputConnectionUnlocked();
            }
        }
    }


}
