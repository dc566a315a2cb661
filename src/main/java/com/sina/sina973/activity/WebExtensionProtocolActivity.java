/*
 * Shows the promotion agreement in a WebView loaded from the "url" intent extra, under a styled
 * title bar, with an agree button whose label and clickability follow the agreed flag. The flag is
 * read from UserManager at startup. It is read again whenever a user is added or removed or user
 * info changes, through listeners registered in onCreate and removed in onDestroy. Tapping agree
 * requires authorization first, then shows a LoadingDialog and sends the agreement request. A
 * result of "200" marks the page agreed and asks for fresh account info, and a toast then shows
 * the server message or a fallback error text.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.just.agentweb.R;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.AgreeAgentProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;

/**
 * 推广协议
 */
public class WebExtensionProtocolActivity extends BaseFragmentActivity
        implements View.OnClickListener, UserAddedListener, UserRemovalListener, UserInfoListener {

    private View titleBar;
    private WebView webView;
    private TextView agreeButton;
    /**
     * Mirrors UserManager's flag; the only local change sets it to true after a successful
     * request.
     */
    private boolean agreed = false;
    private String url;
    /**
     * Both dialogs are created on first use and reused on later taps.
     */
    private LoadingDialog loadingDialog;
    private CenterToast errorDialog;

    /**
     * Must run before initViews, which reads both url and agreed.
     */
    private void loadIntentData() {
        UserManager userManager = UserManager.getInstance();
        agreed = userManager.isAgreePromot();
        url = getIntent().getStringExtra("url");
    }

    private void initViews() {
        titleBar = findViewById(2131297589);
        // Inflates the title bar layout into its placeholder before the styling calls below act on
        // it.
        ViewUtils.addInflatedView(this, titleBar, 2131493654);
        ViewUtils.setBackgroundRes(titleBar, 2131099700);
        ViewUtils.setImageResource2(titleBar, 2131231943);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.white));
        ViewUtils.setText(titleBar, "推广协议");
        agreeButton = (TextView) findViewById(2131298630);
        agreeButton.setOnClickListener(this);
        // Called only after agreeButton is assigned, because the update writes to it.
        updateAgreeState();
        ViewUtils.setImageClickListener(titleBar, this);
        webView = (WebView) findViewById(2131299213);
        // A missing or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * When agreed, the button becomes unclickable so the request cannot be sent again; a later
     * false value makes it clickable again.
     */
    private void updateAgreeState() {
        if (agreed) {
            agreeButton.setText("已同意");
            agreeButton.setClickable(false);
        } else {
            agreeButton.setText("同意");
            agreeButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is the title bar back icon registered through setImageClickListener.
        if (2131298411 == id) {
            overridePendingTransition(2130772030, 2130772029);
            finish();
        } else if (2131298630 == id) {
            // An unauthorized user is sent to authorize and no request is made; the button has to
            // be tapped again afterwards.
            if (!AuthorizeManager.getInstance().isAuthorized()) {
                AuthorizeManager.getInstance().doAuthorize(this);
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("加载中...");
            loadingDialog.showWithCallback();
            // The callback dismisses the loading dialog first, then skips every UI update if the
            // activity is already finishing.
            AgreeAgentProcess.agreeAgent(new ResponseCallback() {
                @Override
                public void onTaskFinished(TaskModel model) {
                    loadingDialog.dismiss();
                    if (!WebExtensionProtocolActivity.this.isFinishing()) {
                        // Success means the result string equals "200" (ignoring case); any other
                        // result leaves the button unchanged.
                        if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                            agreed = true;
                            updateAgreeState();
                            // Requests all account info again after a successful agreement.
                            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
                        }
                        // A toast appears on success and on failure alike; an empty server message
                        // falls back to the generic error text.
                        if (!TextUtils.isEmpty(model.getMessage())) {
                            if (errorDialog == null) {
                                errorDialog = new CenterToast(WebExtensionProtocolActivity.this);
                            }
                            errorDialog.setMessage(model.getMessage());
                            errorDialog.show();
                        } else {
                            if (errorDialog == null) {
                                errorDialog = new CenterToast(WebExtensionProtocolActivity.this);
                            }
                            errorDialog.setMessage("未知错误！");
                            errorDialog.show();
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493653);
        loadIntentData();
        initViews();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131099700));
        // Registrations are paired with the removals in onDestroy so the activity stops receiving
        // user events once it is destroyed.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
    }

    @Override
    public void onUserAdded(String accessToken, PlatformType platformType, UserItem userItem) {
        UserManager userManager = UserManager.getInstance();
        agreed = userManager.isAgreePromot();
        updateAgreeState();
    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        UserManager userManager = UserManager.getInstance();
        agreed = userManager.isAgreePromot();
        updateAgreeState();
    }

    @Override
    public void onUserInfoChanged(String userId) {
        UserManager userManager = UserManager.getInstance();
        agreed = userManager.isAgreePromot();
        updateAgreeState();
    }
}
