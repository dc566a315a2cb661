/*
 * Shows one URL from the hosting activity's intent in a WebView with JavaScript and zoom controls
 * turned off, and keeps every link navigation inside the same view. The title comes from the
 * intent as a string or a resource id, and the back button finishes the activity with a slide
 * animation. When the intent sets postBackEventBus, each onStop posts a LongHolder of 200 on the
 * default event bus.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sina973.R;

import app.model.LongHolder;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends BaseContentFragment{

    private boolean shouldPostBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as it is, so the intent is read and the
        // page loaded only on a fresh inflate.
        if (!detachOldView()){
            return contentView;
        }
        Intent intent = getActivity().getIntent();
        shouldPostBack = intent.getBooleanExtra("postBackEventBus", false);
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // The same title key is read twice: a non-empty string wins, otherwise a non-zero resource
        // id is used, and with neither the layout's own text stays.
        int titleResId = intent.getIntExtra("title", 0);

        contentView = inflater.inflate(R.layout.app_fragment_webview, container, false);
        TextView titleView = contentView.findViewById(R.id.title);
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else if (titleResId != 0) {
                titleView.setText(titleResId);
            }
        }

        WebView webView = contentView.findViewById(R.id.web_view);
        ImageView back = contentView.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
            }
        });

        WebSettings settings = webView.getSettings();
        // 关闭webview的js功能
        settings.setJavaScriptEnabled(false);
        // 禁用内置的缩放控件
        settings.setBuiltInZoomControls(false);
        // 显示webview的内容
        webView.loadUrl(url);

        // Every navigation is loaded into this same WebView, and returning true tells the WebView
        // that the host has handled the URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(shouldPostBack){
            EventBus.getDefault().post(new LongHolder(200L));
        }
    }
}
