/*
 * Shows the entrance exam page in a WebView that slides in from the bottom, and closes itself when
 * the page navigates to a quit address. onCreate puts a StateLayout loading state over the root
 * container, builds the exam address from the remote config plus the current user's guid and
 * gtoken, and loads it in the WebView. The WebViewClient reads flags from any address containing
 * "quitbrowser" and stores the exam result in UserManager. Back, the close button and a quit
 * address with nextstep=1 all close the screen through finishWithAccountSync, which requests a
 * full account refresh before finishing.
 */
package com.sina.sina973.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;

/**
 * 入学考试答题页面
 */
public class QuestionAndAnswerActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 考试跳转链接
     */
    private String examUrl = "";
    /**
     * 基础容器
     * */
    private ViewGroup rootContainer;
    /**
     * 状态布局
     * */
    private StateLayout loadingView;
    /**
     *
     * 考试跳转webView
     * */
    private WebView webView;
    /**
     * 关闭
     * */
    private ImageView closeButton;

    /**
     * 拼装考试链接
     * */
    private String buildExamUrl(){
        // Chooses the separator from the configured address. "/exam" becomes
        // "/exam?uid=G&token=T". "/exam?a=1" gets "&uid=G&token=T" appended. "/exam?" has a "?"
        // but no "=", so "uid=G&token=T" goes straight after the question mark.
        String url = ConfigurationManager.getInstance().getCurrentConfig().getEntranceExamUrl();
        if (url.contains("?")) {
            if (url.contains("=")) {
                url = url + "&uid=" + UserManager.getInstance().getCurrentGuid() + "&token=" + UserManager.getInstance().getCurrentGtoken();
            } else {
                url = url + "uid=" + UserManager.getInstance().getCurrentGuid() + "&token=" + UserManager.getInstance().getCurrentGtoken();
            }
        } else {
            url = url + "?uid=" + UserManager.getInstance().getCurrentGuid() + "&token=" + UserManager.getInstance().getCurrentGtoken();
        }
        return url;
    }

    /**
     * 关闭的时候去更新自己的信息
     */
    public void finishWithAccountSync() {
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        finish();
        // Called after finish(): the old screen holds still while this one slides out at the
        // bottom, the reverse of the entry animation in onCreate.
        overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen and never steps back through the WebView's own page
        // history.
        finishWithAccountSync();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_iv:
                finishWithAccountSync();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
        setContentView(R.layout.activity_question_answer);
        rootContainer = findViewById(R.id.rl_question_root);
        loadingView = new StateLayout(this);
        loadingView.attachTo(rootContainer,this);
        loadingView.setMessageRes(R.string.nodata_message);
        // The loading state stays up until onPageFinished hides it.
        loadingView.setState(StateLayout.SHOW_LOADING);
        webView = findViewById(R.id.entrance_test_web_view);
        closeButton = findViewById(R.id.title_back_iv);
        closeButton.setOnClickListener(this);
        examUrl = buildExamUrl();
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        webView.loadUrl(examUrl);
        // The client is attached after loadUrl has already been called for the exam address.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs for every finished page, including later navigations, so the loading state
                // is hidden again each time.
                loadingView.setState(StateLayout.HIDE_STATE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (s.contains("quitbrowser")) {
                    String isExamFinish = Uri.parse(s).getQueryParameter("examfinish");
                    // "1".equals treats a missing parameter (null) as not finished. Any other
                    // value, such as examfinish=0, also stores false.
                    if ("1".equals(isExamFinish)) {
                        UserManager.getInstance().setIsFinishExam(true);
                    } else {
                        UserManager.getInstance().setIsFinishExam(false);
                    }
                    String isnextstep = Uri.parse(s).getQueryParameter("nextstep");
                    // Only nextstep=1 closes the screen. With any other value or none, the WebView
                    // stays open on the quit address.
                    if ("1".equals(isnextstep)) {
                        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
                        finishWithAccountSync();
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Every link loads in this same WebView. Returning true marks the navigation as
                // handled, so no external browser is opened.
                webView.loadUrl(s);
                return true;
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets this block run at most once. Loading about:blank stops the page.
        // onPause applies only to this WebView, not to the others in the process.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            // The WebView is detached from its parent before destroy(), which is meant to be
            // called on a WebView that is no longer in the view hierarchy.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
