/*
 * Shows a web page inside the fragment's layout through AgentWeb on top of a JsBridge web view,
 * and turns bridge calls from the page into WebBridge actions on the host activity. onCreate reads
 * the target URL from the host activity's intent, and onCreateView inflates the layout and wires
 * the title and close views. onViewCreated then builds the AgentWeb instance, copies locally
 * stored account cookies into the web cookie store, starts loading the URL and registers the
 * bridge handlers. agentWeb is assigned only in onViewCreated, so the lifecycle forwarders, key
 * handling and the close click all depend on that step having run first.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.R;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.bussiness.web.KeyDownListener;
import com.sina.sina973.bussiness.web.WebBridge;
import com.sina.sina973.cookiemanager.AccountCookieManager;
import com.sina.sina973.returnmodel.CookieModel;

import java.util.List;

public class BaseWebFragment extends BaseContentFragment implements KeyDownListener, View.OnClickListener {
    private View rootView;
    protected BridgeWebView bridgeWebView;
    /**
     * Null until onViewCreated calls go(); onPause, onResume, onDestroyView, onKeyDown and onClick
     * all dereference it.
     */
    protected AgentWeb agentWeb;
    protected WebChromeClient chromeClient;
    protected PermissionInterceptor permissionInterceptor;
    /**
     * Created in onCreate and used by every bridge handler, so handlers must not fire before
     * onCreate has run.
     */
    WebBridge webBridge;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Set in onCreate from the intent's "url" extra, or from the fixed default when that extra is
     * null or empty.
     */
    private String url;

    public BaseWebFragment() {
        super();

        // Created but never attached to a web view
        new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")
                        && url.contains("com.youku.phone")) {
                    return true;
                }
                return false;
            }

            @RequiresApi
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return this.shouldOverrideUrlLoading(view, request.getUrl() + "");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };

        // Built in the constructor so that it already exists when onViewCreated hands it to the
        // AgentWeb builder.
        chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles longer than ten characters keep their first ten characters plus "...": a
                // 14-character title becomes 13 characters; titles of ten characters or fewer are
                // shown unchanged.
                if (titleView != null && !TextUtils.isEmpty(title) && title.length() > 10) {
                    title = title.substring(0, 10).concat("...");
                }
                titleView.setText(title);
            }
        };

        // Returns false for every call, so this interceptor stops no permission request.
        permissionInterceptor = new PermissionInterceptor() {

            @Override
            public boolean intercept(String s, String[] strings, String s1) {
                return false;
            }
        };
    }

    /**
     * Finishes the host activity, then applies the exit transition given by the two animation
     * resource ids.
     */
    private void closeActivity() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * Each name is what page script calls through the bridge; each handler passes the raw data
     * string and the host activity to WebBridge and never calls the CallBackFunction, so the page
     * gets no reply. Requires bridgeWebView to be already created.
     */
    private void registerJsHandlers() {
        bridgeWebView.registerHandler("appToGameDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openGameDetail(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToAlbumDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openAlbum(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToTopicDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openTopic(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToTopicReplyDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openTopicReply(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToUserDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openUserPage(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToMessageList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.openMyGames(data, getHostActivity());
            }
        });
        // The login and logout handlers ignore the data payload and act only on the host activity.
        bridgeWebView.registerHandler("appToLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.login(getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appToLogout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.logout2(getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appShowSharePanel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.handleShare(data, getHostActivity());
            }
        });
        bridgeWebView.registerHandler("appCloseWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webBridge.closeActivity(getHostActivity());
            }
        });
    }

    /**
     * Each stored cookie is written as "name=value" under its own domain; for example name "uid"
     * and value "42" give "uid=42". A null or empty list leaves the cookie store unchanged.
     */
    private void syncLocalCookies() {
        List<CookieModel> cookies = AccountCookieManager.getInstance().getLocalDomain();
        if (cookies != null && cookies.size() > 0) {
            for (CookieModel item : cookies) {
                String cookie = item.getName() + "=" + item.getValue();
                syncCookie(item.getDomain(), cookie);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns AgentWeb's answer, which tells the caller whether the key event was consumed.
        return agentWeb.handleKeyEvent(keyCode, event);
    }

    /**
     * Settings passed to the AgentWeb builder; bindAgentWebSupport does nothing, and setDownloader
     * only delegates to the superclass.
     */
    public IAgentWebSettings createAgentWebSettings() {
        return new AbsAgentWebSettings() {

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView, downloadListener);
            }
        };
    }

    public String getUrl() {
        return url;
    }

    protected void syncCookie(String url, String cookie) {
        // Does nothing when either argument is null; any exception from the cookie calls is caught
        // and dropped, so setup in onViewCreated goes on.
        if (url != null && cookie != null) {
            try {
                // The before and after lookups only feed the debug log and do not change what is
                // synced.
                Logger.d("synCookies", "before url :" + url + "cookie :" + AgentWebConfig.getCookiesByUrl(url));
                AgentWebConfig.syncCookie(url, cookie);
                AgentWebConfig.getCookiesByUrl(url);
                Logger.d("synCookies", "after url :" + url + "cookie :" + AgentWebConfig.getCookiesByUrl(url));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The close button reuses the id given to closeButton in onCreateView; agentWeb.back()
        // steps back through web history when it can, and only when it reports no history does the
        // activity close.
        switch (v.getId()) {
            case 2131297220:
                if (!agentWeb.back()) {
                    closeActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getHostActivity().getIntent().getStringExtra("url");
        if (url == null || TextUtils.isEmpty(url)) {
            url = "https://www.maozhuar.com";
        }
        webBridge = new WebBridge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // titleView and closeButton are found here, and both must exist before onViewCreated
        // builds the web view, because the chrome client writes to titleView.
        rootView = inflater.inflate(2131493651, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        closeButton = (ImageView) rootView.findViewById(2131297220);
        closeButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Each lifecycle callback forwards to AgentWeb's web lifecycle before the superclass call.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One BridgeWebView instance goes to both the BridgeWebViewClient and AgentWeb, so the
        // bridge client watches the same view that loads the page.
        bridgeWebView = new BridgeWebView(getHostActivity());
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) rootView.findViewById(2131296647),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).useDefaultIndicator(-1, 2)
                .setAgentWebWebSettings(createAgentWebSettings())
                .setWebViewClient(new BridgeWebViewClient(bridgeWebView)).setWebChromeClient(chromeClient)
                .setWebView(bridgeWebView)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK).createAgentWeb();
        // Cookies are synced after ready() and before go(), so the first request for the URL
        // already carries them.
        preAgentWeb.ready();
        syncLocalCookies();
        agentWeb = preAgentWeb.go(getUrl());
        // Turns off overscroll effects on the web view that AgentWeb created.
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        onSetupComplete();
        // Handlers are registered after loading has started, but on the same web view the page
        // uses.
        registerJsHandlers();
    }

    private void onSetupComplete() {
    }
}
