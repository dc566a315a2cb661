/*
 * Shows the promoter agreement page in a WebView with a button that signs the logged-in user up as
 * a promoter. Tapping the button while logged out starts login; while logged in it sends the agree
 * request, whose response PromoterRequestTask turns into a call on an inline PromoterCallback.
 * Login and logout events arrive through listeners registered in onCreate and removed in
 * onDestroy. Each event posts message 1 to the handler, so refreshAgreeState runs on the handler's
 * looper and updates the button label and clickability.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.promotion.model.AgreePromoterModel;
import com.sina.sina973.request.process.AgreeAgentProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import org.greenrobot.eventbus.EventBus;

public class PromoterFragment extends BaseContentFragment implements View.OnClickListener, UserAddedListener,
        UserRemovalListener {

	private WebView webView;
    private TextView actionButton;
    private View backButton;
    private View titleBar;

    /**
     * Read from the "fromId" extra in onCreate; the value 1 finishes the host activity as the
     * agree request is started.
     */
    private int fromId = 0;

    /**
     * Resolved from the current configuration when the fragment is constructed, then loaded by
     * initViews.
     */
    String promoterUrl = ConfigurationManager.getInstance().getCurrentConfig().getPromoterAgreementUrl();

    /**
     * 推广员申请结果回调.
     */
    public interface PromoterCallback {
        void onSuccess();

        void onError(String message);
    }

    private void closeScreen() {
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(R.anim.fragment_alpha_to_appear, R.anim.fragment_rightin_to_rightout);
    }

    /**
     * The button is disabled only when a user is logged in and has agreed; after logout it is
     * clickable again with the join label.
     */
    private void refreshAgreeState() {
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().isAgreePromot()) {
            actionButton.setText("已成为推广员");
            actionButton.setClickable(false);
        } else {
            actionButton.setClickable(true);
            actionButton.setText("好");
        }
    }

    private void initViews(View contentView) {
        titleBar = contentView.findViewById(R.id.promoter_title_bar);
        ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.sapi_close_btn_bg);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.black));
        ViewUtils.setText(titleBar, "加入游戏推广员");
        backButton = contentView.findViewById(R.id.button_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        webView = (WebView) contentView.findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webView.loadUrl(promoterUrl);
        // Every link is loaded inside this same WebView, and returning true stops the default
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        actionButton = (TextView) contentView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        refreshAgreeState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                closeScreen();
                break;

            case R.id.action_button:
                if (UserManager.getInstance().isLogin() == true) {

                    final Activity activity = getActivity();
                    // With fromId 1 the activity finishes before the request is sent; the
                    // callbacks still run, and onError uses the activity captured above for its
                    // toast.
                    if (fromId == 1) {
                        getActivity().finish();
                    }
                    AgreeAgentProcess.agreeAgent(new PromoterRequestTask(getActivity(), new PromoterCallback() {

                        @Override
                        public void onSuccess() {
                            // Success posts AgreePromoterModel for EventBus subscribers and locks
                            // the button without waiting for the account sync.
                            EventBus.getDefault().post(new AgreePromoterModel());

                            actionButton.setText("已成为推广员");
                            actionButton.setClickable(false);
                        }

                        @Override
                        public void onError(String message) {
                            // A null or empty message falls back to a fixed text.
                            if (message == null || message.length() <= 0) {
                                message = "操作失败请,稍后再试";
                            }
                            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }));
                } else {
                    UserManager.getInstance().doLogin(getActivity());
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromId = getActivity().getIntent().getIntExtra("fromId", 0);
        getActivity().getIntent().getStringExtra("albumId");
        // Registered with the same keys that onDestroy removes, so the listeners last as long as
        // the fragment.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = inflater.inflate(R.layout.promot_alert, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        // webView is null when no view was ever created, so cleanup runs only after onCreateView.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            // onPause applies only to this WebView, not to the others in the process.
            webView.onPause();
            webView.destroy();
        }
    }

    /**
     * Moves listener callbacks onto the handler's looper before touching views; only what == 1 is
     * handled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    refreshAgreeState();
                    break;

            }
        }
    };

    /**
     * Login and logout send the same message, so both refresh the button.
     */
    @Override
    public void onUserAdded(String name, PlatformType loginType, UserItem item) {
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Adapts the raw response into PromoterCallback calls; a null callback makes the response a
     * no-op apart from the account sync.
     */
    class PromoterRequestTask implements ResponseCallback {

        private PromoterCallback callback;
        private Activity activity;

        public PromoterRequestTask(Activity activity, PromoterCallback callback) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onResponse(TaskModel model) {

            boolean result = false;
            // Success only when result equals "200" ignoring case; example: "200" leads to a full
            // account sync and onSuccess, while "500" or null leads to onError with the model's
            // message.
            if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                result = true;
                AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);

            }

            if (result) {
                if (callback != null)
                    callback.onSuccess();
            } else {
                if (callback != null)
                    callback.onError(model.getMessage());
            }

        }

    }
}
