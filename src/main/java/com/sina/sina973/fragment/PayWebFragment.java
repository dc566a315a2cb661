/*
 * A payment web page built on WebFragment. It creates its own BridgeWebView whose client sends
 * alipay and weixin pay URLs to outside apps with ACTION_VIEW intents and leaves every other URL
 * to BridgeWebViewClient. initWebView hands that view to AgentWeb together with settings, chrome
 * client and permission interceptor from the base class. It then readies AgentWeb, syncs cookies,
 * loads getUrl() and registers the JS handlers, in that order. When showTitle is set, initTitleBar
 * makes a tap on the title bar close the activity.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.just.agentweb.AgentWeb;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.web.WebFragment;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sina973.utils.WeChatUtils;

public class PayWebFragment extends WebFragment {
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Only when showTitle is set is the title shown and its tap wired to finishActivity.
        if (showTitle) {
            ViewUtils.showContainer(titleView);
            ViewUtils.setContainerClickListener(titleView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    @Override
    protected void initWebView() {

        // The view is created here so the custom client below is attached before AgentWeb takes it
        // over.
        bridgeWebView = new BridgeWebView(getHostActivity());
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(bridgeWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Both the "alipays:" and the "alipay" prefix go to an outside app. If starting
                // the intent throws, for example because no app handles it, a dialog offers to
                // open the app's site in a browser.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getContext());
                        builder.setMessage("\u672a\u68c0\u6d4b\u5230\u652f\u4ed8\u5b9d\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("\u7acb\u5373\u5b89\u88c5", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com"));
                                getContext().startActivity(intent);
                            }
                        });
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // The install check comes first. If the app is installed but starting the
                    // intent still throws, the same install dialog is shown.
                    if (WeChatUtils.isWeChatInstalled(getContext())) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getContext());
                            builder.setMessage("\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
                            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton("\u7acb\u5373\u5b89\u88c5", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com/"));
                                    getContext().startActivity(intent);
                                }
                            });
                            builder.setCancelable(true);
                            builder.create().show();
                        }
                    } else {
                        // When the app is missing, the page goes back first so it does not stay on
                        // the pay URL, and then the install dialog is shown.
                        view.goBack();
                        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getContext());
                        builder.setMessage("\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("\u7acb\u5373\u5b89\u88c5", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com/"));
                                getContext().startActivity(intent);
                            }
                        });
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                } else {
                    // Any other URL is left to BridgeWebViewClient's own handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Returning true tells the WebView that the pay URL was handled here and must not
                // be loaded in the page.
                return true;
            }

            @Override
            @RequiresApi
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload forwards to the string version, so both paths follow
                // the same URL rules.
                return this.shouldOverrideUrlLoading(view, "" + request.getUrl());
            }
        };

        // Parent container, settings, chrome client and permission interceptor come from the base
        // fragment; the bridge view and the client above replace the defaults.
        agentWebPreparer = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) contentView.findViewById(R.id.web_view_container), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 2)
                .setAgentWebWebSettings(createWebSettings())
                .setWebViewClient(bridgeWebViewClient)
                .setWebChromeClient(webChromeClient)
                .setWebView(bridgeWebView)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb();
        agentWebPreparer.ready();
        // Cookies are synced after ready() and before go(), so they are in place when getUrl() is
        // first loaded.
        syncCookies();
        agentWeb = agentWebPreparer.go(getUrl());
        // Turns off the over-scroll effect on the underlying WebView.
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        afterWebCreated();

        // The JS handlers are registered after the page load has started.
        registerJsHandlers();
    }
}
