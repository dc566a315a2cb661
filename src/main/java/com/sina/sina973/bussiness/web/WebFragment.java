/*
 * Shows a web page in an AgentWeb-managed BridgeWebView and lets the page call into the app
 * through named JsBridge handlers. onCreate reads the url extra from the host activity's intent.
 * onCreateView then runs initViews, which builds the title bar, web view, share panel and subclass
 * hooks in a fixed order, and registers for user added, changed and removed events. Before each
 * load the stored account cookies are copied into the web view, and each user event reloads the
 * same url so the page sees the new login state. A share request from the page reaches onShare
 * through WebBridge and slides up a share panel, which a tap on the shade or a pick of a target
 * closes.
 */
package com.sina.sina973.bussiness.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.android.overlay.RunningEnvironment;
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
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.share.DefaultShareDispatcher;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.share.ShareView;
import com.sina.sina973.cookiemanager.AccountCookieManager;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.fragment.BaseFragment2;
import com.sina.sina973.returnmodel.BridgeShareModel;
import com.sina.sina973.returnmodel.CookieModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * AgentWeb's web lifecycle is driven from onPause, onResume and onDestroyView. agentWeb is first
 * assigned in initWebView, so onKeyDown and those lifecycle calls expect onCreateView to have run.
 */
public class WebFragment extends BaseFragment2 implements View.OnClickListener, ShareCallback, KeyDownListener, UserAddedListener, UserInfoListener, UserRemovalListener {
    /**
     * Holds a short platform key that the share listener sets when it reports a cancel.
     */
    protected String sharePlatform;
    protected StateLayout emptyView;
    protected View shareContainer;
    protected ShareView shareView;
    protected View titleView;
    protected WebBridge jsBridgeHandler;
    protected AgentWeb agentWeb;
    protected BridgeWebView bridgeWebView;
    protected AgentWeb.PreAgentWeb agentWebPreparer;
    /**
     * Read by initTitleBar and onReceivedTitle, so subclasses must set it before onCreateView.
     * When it is false, the title bar is hidden, titleView is never looked up and page titles are
     * not shown.
     */
    protected boolean showTitle = true;
    private View titleBar;
    private String url;
    /**
     * False while the share panel is showing. In that state it blocks a second showSharePanel and
     * lets a tap on the shade close the panel.
     */
    private boolean shareAvailable = true; // 分享面板是否可用标志

    private BridgeShareModel shareModel;

    public WebFragment() {
        new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @RequiresApi
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl() + "");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                    return true;// 优酷 不去拉起
                }
                return false;
            }

        };
    }

    /**
     * 动态chromeclient
     */
    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            super.onReceivedTitle(view, newTitle);
            // A title longer than 10 characters is cut to its first 10 plus "...". For example, a
            // 14-character title shows as 13 characters. Empty or null titles pass through
            // unchanged.
            if (!TextUtils.isEmpty(newTitle) && newTitle.length() > 10) {
                newTitle = newTitle.substring(0, 10).concat("...");
            }
            // With showTitle false, titleView was never looked up, so the title is dropped.
            if (showTitle) {
                ViewUtils.setText(titleView, newTitle);
            }
        }

    };
    /**
     * download文件， 断点下载
     */
    protected DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
        /**
         *
         * @param url 下载链接
         * @param userAgent UserAgent
         * @param contentDisposition ContentDisposition
         * @param mimetype 资源的媒体类型
         * @param contentLength 文件长度
         * @param extra 下载配置 ， 用户可以通过 Extra 修改下载图标 ， 关闭进度条 ，是否强制下载 。
         * @return true 表示用户处理了下载事件 ， false 交给 AgentWeb 下载
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // These settings apply to every download the page starts, through the extra that
            // AgentWeb then uses.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知图标
                    .setConnectTimeOut(6000) // 超时时长
                    .setBlockMaxTime(2000)
                    .setDownloadTimeOut(300000l) // 下载超时时长
                    .setAutoOpen(true) // 下载完成是否自动打开
                    .setForceDownload(false); // 强制下载，移动网络下不提示用户

            return false;
        }

        //绑定service
        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
        }

        //下载中回调
        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        // 下载完成回调
        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            return false;
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
        }
    };
    /**
     * 动态添加的permissioninterceptor
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        /**
         * @return true 该 Url 对应页面请求该权限被拒绝 ， false 允许授权该权限
         */
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            // Every permission request is allowed, whatever the url or action.
            return false;
        }

    };

    /**
     * Reached through the ShareCallback that onCreate hands to WebBridge. The model is kept for
     * showSharePanel to read, and showSharePanel does nothing while the panel is already up.
     */
    @Override
    public void onShare(BridgeShareModel model) {
        shareModel = model;
        showSharePanel();
    }

    /**
     * Uses the same exit slide as the host activity's back key. getActivity must be non-null, so
     * call this only while the fragment is attached.
     */
    protected void finishActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.normal, R.anim.slide_out_to_right);
    }

    /**
     * A missing or empty url extra becomes "", so url is never null after onCreate. The intent
     * itself must not be null.
     */
    protected String getUrlExtra(Intent data) {
        return !TextUtils.isEmpty(data.getStringExtra("url")) ? data.getStringExtra("url") : "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first. Its boolean tells CommonWebActivity whether to stop or to
        // finish on back. This needs initWebView to have run, since agentWeb is assigned there.
        return agentWeb.handleKeyEvent(keyCode, event);
    }

    /**
     * Settings that replace the download listener AgentWeb supplies with one built from this
     * fragment's downloadListener and the AgentWeb's own permission interceptor. setDownloader
     * reads the AgentWeb captured in bindAgentWebSupport, so it depends on that binding having
     * happened first.
     */
    public IAgentWebSettings createWebSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb agentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.agentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, android.webkit.DownloadListener downloadListener) {
                // The listener argument is not used. This fragment's adapter is passed both as
                // listener and as callback, and the cast requires the web view's context to be an
                // Activity.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(),
                                webView, WebFragment.this.downloadListener,
                                WebFragment.this.downloadListener,
                                agentWeb.getPermissionInterceptor()));
            }
        };
    }

    public String getUrl() {
        return url;
    }

    /**
     * Resets shareAvailable so the next share request can open the panel again. clearAnimation
     * drops the slide-in animation, which was kept in its end state by fill-after.
     */
    protected void hideSharePanel() {
        shareAvailable = true;

        shareContainer.clearAnimation();
        shareContainer.setVisibility(View.GONE);
    }

    /**
     * The shade view acts both as the panel's container and as a tap target. Its clicks reach
     * onClick, which closes the panel.
     */
    protected void initShareView() {
        shareContainer = contentView.findViewById(R.id.shadeView);
        shareContainer.setVisibility(View.GONE);
        shareContainer.setOnClickListener(this);
        shareView = (ShareView) contentView.findViewById(R.id.dialog_share_view);
    }

    /**
     * The back control first tries to step back in the page history through agentWeb.back, and it
     * finishes the activity only when there is nothing left to go back to.
     */
    protected void initTitleBar() {
        titleBar = contentView.findViewById(R.id.title_bar);
        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
            titleView = contentView.findViewById(R.id.title_back_image);
            ViewUtils.setBackgroundRes(titleView, 2131099702);
            // Starts blank until onReceivedTitle supplies the page's own title.
            ViewUtils.setText(titleView, "");
            ViewUtils.setImageClickListener(titleView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!agentWeb.back()) {
                        finishActivity();
                    }
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters. The title bar comes first, so titleView exists before the web view starts
     * reporting titles. initWebView runs next and calls afterWebCreated inside it. initListeners
     * runs before initShareView, then the loading panel and the remaining subviews follow.
     */
    protected void initViews() {
        initTitleBar();
        initWebView();
        initListeners();
        initShareView();
        initLoadingPanel();
        initSubviews();
    }

    /**
     * Wraps a fresh BridgeWebView in AgentWeb under strict security checks. Its client is a
     * BridgeWebViewClient, so the bridge's own handling is kept.
     */
    protected void initWebView() {
        bridgeWebView = new BridgeWebView(getActivity());
        // ready() returns a prepared builder that is kept in agentWebPreparer, so user events can
        // call go again later with the same setup.
        agentWebPreparer = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent((ViewGroup) contentView.findViewById(R.id.container), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//设置父容器
                .useDefaultIndicator(-1, 2) // 使用默认进度条
                .setAgentWebWebSettings(createWebSettings())
                .setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && url.startsWith("intent://") && url.contains("com.youku.phone")) {
                            return true;// 优酷 不去拉起
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                })
                .setWebChromeClient(webChromeClient)
                .setWebView(bridgeWebView)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                .createAgentWeb()
                .ready();
        // Cookies are synced after ready and before go, so the first request already carries them.
        syncCookies();
        agentWeb = agentWebPreparer.go(getUrl());

        // 去除WebView 上下滑动阴影
        agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        afterWebCreated();

        // Handlers are registered after the load has started. Each one forwards the page's data
        // string to the matching WebBridge method with the current activity, and none of them
        // answers through function.
        registerJsHandlers();
    }

    /**
     * Each name must match the one the page's script calls, so renaming a handler silently breaks
     * that action on the page side.
     */
    protected void registerJsHandlers() {
        bridgeWebView.registerHandler("appToGameDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openGameDetail(data, getActivity());
            }
        });
        bridgeWebView.registerHandler("appToAlbumDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openAlbum(data, getActivity());
            }
        });
        bridgeWebView.registerHandler("appToTopicDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openTopic(data, getActivity());
            }
        });
        bridgeWebView.registerHandler("appToTopicReplyDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openTopicReply(data, getActivity());
            }
        });
        bridgeWebView.registerHandler("appToUserDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openUserPage(data, getActivity());
            }
        });
        bridgeWebView.registerHandler("appToMessageList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.openMyGames(data, getActivity());
            }
        });
        // Login and logout ignore the data string. Whatever they change comes back here through
        // the user listeners, which reload the page.
        bridgeWebView.registerHandler("appToLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.login(getActivity());
            }
        });
        bridgeWebView.registerHandler("appToLogout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.logout2(getActivity());
            }
        });
        bridgeWebView.registerHandler("appShowSharePanel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.handleShare(data, getActivity());
            }
        });
        // The page can close its host activity; how that happens is up to WebBridge.closeActivity.
        bridgeWebView.registerHandler("appCloseWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgeHandler.closeActivity(getActivity());
            }
        });

    }

    /**
     * Package-private, so it can be called only from this package, as onCreate does. Setting it
     * does not reload; the next go call picks it up.
     */
    void setUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing until a share model has arrived, or while the panel is already showing. It
     * fills the panel with four fixed targets, copies the model's non-null title, content, image
     * and web url onto one ShareSelectModel applied to all of them, and installs the listener and
     * dispatcher. It then slides the shade up into view.
     */
    protected void showSharePanel() {
        if (shareModel == null) {
            return;
        }
        if (!shareAvailable) {
            return;
        }

        List<ShareSelectModel> list = new ArrayList<>();
        Resources resources = getActivity().getResources();

        ShareSelectModel weiboModel = new ShareSelectModel(ShareMethod.SinaWeibo, resources.getString(2131624489), null, null, R.drawable.sina973_share_btn_weibo);
        ShareSelectModel friendModel = new ShareSelectModel(ShareMethod.Wechat, resources.getString(2131624491), null, null, R.drawable.sinasns_share_btn_wechat);
        ShareSelectModel weixinModel = new ShareSelectModel(ShareMethod.WechatMoment, resources.getString(2131624490), null, null, R.drawable.sinasns_share_btn_moments);
        ShareSelectModel qqModle = new ShareSelectModel(ShareMethod.QQ, resources.getString(2131624487), null, null, R.drawable.sinasns_share_btn_qq);

        list.add(weiboModel);
        list.add(friendModel);
        list.add(weixinModel);
        list.add(qqModle);
        shareView.show(list, getActivity());

        String title = shareModel.getTitle();
        String content = shareModel.getContent();
        String webUrl = shareModel.getWebUrl();
        ShareSelectModel obj = new ShareSelectModel();
        if (title != null) {
            obj.setTitle(title);
        }
        if (content != null) {
            obj.setContent(content);
        }
        if (shareModel.getImgUrl() != null) {
            obj.setImgUrl(shareModel.getImgUrl());
        }
        if (webUrl != null) {
            obj.setWeb_url(webUrl);
        }

        // The listener is installed on the shared holder each time the panel opens.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType platformName) {
                super.onCancel(platformName);
                // Maps the four known platforms to short keys stored in sharePlatform. A platform
                // not listed leaves the previous value.
                switch (platformName) {
                    case SinaWeibo:
                        sharePlatform = "weibo";

                        break;
                    case QQ:
                        sharePlatform = "qq";
                        break;
                    case Wechat:
                        sharePlatform = "weixin";
                        break;
                    case WechatMoment:
                        sharePlatform = "weixinTimeline";
                        break;
                }

                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        });
        shareView.setAttributeForAll(obj);
        shareView.setDialogHelper(new DefaultShareDispatcher(getActivity()));

        // Picking a target closes the panel at once and re-enables sharing.
        shareView.setShareClickListener(new ShareView.ShareClickListener() {
            @Override
            public void onItemClicked(ShareView shareView) {
                // 点击分享之后
                hideSharePanel();
            }
        });

        shareView.display();
        // Set before the animation starts, so a second request during the slide is ignored.
        shareAvailable = false;

        shareContainer.clearAnimation();
        // The Y offset runs from one full parent height to zero, so the panel rises from below the
        // bottom edge into place over 300 ms. Fill-after keeps it in its end position.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        translate.setDuration(300);
        translate.setFillAfter(true);
        shareContainer.setAnimation(translate);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translate);
        set.start();
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each locally stored account cookie into the web view's cookie store as a name=value
     * string keyed by its domain. A null or empty list sets nothing.
     */
    protected void syncCookies() {
        List<CookieModel> list = AccountCookieManager.getInstance().getLocalDomain();
        if (list != null && list.size() > 0)
            for (CookieModel model : list) {
                setCookie(model.getDomain(), model.getName() + "=" + model.getValue());
            }
    }

    /**
     * A null domain or cookie is skipped. Any exception from AgentWebConfig.syncCookie is
     * swallowed, so one bad cookie does not stop the loop in syncCookies.
     */
    protected void setCookie(String url, String cookie) {
        if (url == null || cookie == null)
            return;
        try {
            AgentWebConfig.syncCookie(url, cookie);
        } catch (Exception e) {
        }
    }

    /**
     * Only the shade is handled: a tap on it closes the share panel when the panel is showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shadeView:
                if (!shareAvailable) {
                    hideSharePanel();
                }
                break;}

    }

    /**
     * Runs before onCreateView, so url and jsBridgeHandler exist before initWebView loads the page
     * and registers handlers that call into the bridge.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsBridgeHandler = new WebBridge();
        jsBridgeHandler.setShareCallback(this);
        setUrl(getUrlExtra(getActivity().getIntent()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only when detachOldView returns true; otherwise the existing contentView is
        // reused.
        if (detachOldView()) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            // ensure this view is inited just once.
        }

        initViews();
        // All three registrations here are undone in onDestroyView. Keep the pairs matched, or
        // user events would reload a fragment whose view is gone.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The web view's lifecycle is torn down before the fragment's own view teardown.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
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

    /**
     * Each user event re-syncs cookies and reloads the same url through the saved preparer,
     * replacing agentWeb with the instance that go returns.
     */
    @Override
    public void onUserAdded(String page, PlatformType type, UserItem user) {
        syncCookies();
        agentWeb = agentWebPreparer.go(getUrl());
    }

    @Override
    public void onUserInfoChanged(String page) {
        syncCookies();
        agentWeb = agentWebPreparer.go(getUrl());
    }

    @Override
    public void onUserRemoved(UserItem user) {
        syncCookies();
        agentWeb = agentWebPreparer.go(getUrl());
    }

    /**
     * Subclasses may swap the layout, but it must still contain title_bar, title_back_image,
     * container, shadeView and dialog_share_view, which the init methods look up by id.
     */
    protected int getLayoutId() {
        return R.layout.f_webview;
    }

    /** The page's loading and empty states; a page that shows none overrides it with nothing. */
    protected void initLoadingPanel() {
    }

    /**
     * Last step of initViews, after the loading panel is set up, for subclass-specific views.
     */
    protected void initSubviews() {

    }

    /**
     * Called inside initWebView after the first load has started and before the JS handlers are
     * registered.
     */
    protected void afterWebCreated() {
    }

    /**
     * Runs after initWebView and before initShareView, so shareContainer and shareView are still
     * null at this point.
     */
    protected void initListeners() {

    }
}
