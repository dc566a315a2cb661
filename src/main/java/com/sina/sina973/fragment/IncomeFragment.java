/*
 * Shows the user's withdrawable cash and total income, and sends the withdraw, gesture-setting and
 * reward-password entries through a gesture-password check. A click picks a target code: 2000 for
 * withdraw, 2001 for gesture setting and 2002 for reward password. checkGestureThenRun then asks
 * UserManager for the gesture state, and its callback stores the answer in gestureVerified before
 * gotoTargetPage chooses the next activity or a prompt. While its view exists, the fragment is
 * registered as a UserDonateListener, so cash updates refresh the cash label.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.just.agentweb.R;
import com.sina.sina973.activity.GestureSettingsActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.RewardPasswordSettingsActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.SplitTextView;
import com.sina.sina973.sharesdk.ShareCallbackListener;
import com.sina.sina973.sharesdk.UserDonateListener;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.BannedUserDialog;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.ViewUtils;

public class IncomeFragment extends BaseContentFragment implements View.OnClickListener, UserDonateListener {

    private SplitTextView cashView;
    private TextView summaryView;
    private View titleBar;
    private View backButton;

    private ViewGroup withdrawEntry;
    private ViewGroup gestureEntry;
    private ViewGroup incomeDetailEntry;
    private ViewGroup rewardPasswordEntry;

    // 用户是否已设置手势密码
    private boolean gestureVerified = false;

    protected LoadingDialog loadingDialog;
    private CustomAlertDialog.AlertDialogBuilder noticeDialog;

    /**
     * Shows the loading dialog, then asks UserManager for the gesture state and lets the callback
     * decide the route. onShareStart means no gesture password is set and onShareEnd means one is
     * set; each stores that flag before navigating with the same target. onShareSuccessWithId is
     * the failure path here: it only hides the dialog and toasts the server message, falling back
     * to a generic retry text when the message is empty.
     */
    private void checkGestureThenRun(final int target){
        if (loadingDialog != null) loadingDialog.show();
        UserManager.getInstance().checkUserGestureState(new ShareCallbackListener() {
            @Override
            public void onShareStart() {
                gestureVerified = false;
                gotoTargetPage(target);
            }
            @Override
            public void onShareEnd() {
                gestureVerified = true;
                gotoTargetPage(target);
            }
            @Override
            public void onShareSuccessWithId(String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissWithCallback();
                }
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            "服务器开小差了，请稍后重试~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs after the gesture check and returns early when there is no host activity, since every
     * branch starts an activity from it. With a gesture set, target 2002 opens the reward-password
     * settings directly, while 2000 or 2001 goes to GestureVerifyActivity with the target in the
     * "to" extra. Without a gesture, 2002 goes straight to gesture setup and the other targets
     * first show the set-password prompt.
     */
    private void gotoTargetPage(final int target) {

        if(getHostActivity()==null){
            return;
        }
        // Hide the dialog that checkGestureThenRun showed before leaving this page.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissWithCallback();
        }

        if (gestureVerified){
            // 2002为奖励设置密码页面
            if (target == 2002){
                Intent intent = new Intent(getHostActivity(), RewardPasswordSettingsActivity.class);
                getHostActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getHostActivity(), GestureVerifyActivity.class);
                intent.putExtra("to", target);
                getHostActivity().startActivity(intent);
            }
        } else {
            if (target == 2002){
                Intent intent = new Intent(getHostActivity(), GestureSettingsActivity.class);
                intent.putExtra("to", target);
                getHostActivity().startActivity(intent);
            } else {
                showSetPasswordDialog(target);
            }
        }
    }

    private void loadCashValue() {
        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentCash().getValue())) {
            return;
        }
        UserManager.getInstance().getCurrentCash().getValue();
    }

    /**
     * Styles the shared title bar with a background colour, a black back icon and white title
     * text, then shows the back button and routes its taps to onClick.
     */
    private void initTitleBar() {
        titleBar = contentView.findViewById(R.id.title_bar_content_fragment);
        ViewUtils.setBackgroundRes(titleBar, R.color.c11);
        ViewUtils.setImageResource2(titleBar, R.drawable.ic_back_black);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.white));
        ViewUtils.setText(titleBar, "我的收入");

        backButton = contentView.findViewById(R.id.header_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        initTitleBar();

        withdrawEntry = (ViewGroup)contentView.findViewById(R.id.view_income_my_income_title_bar_content_fragment_web_activity);
        gestureEntry = (ViewGroup) contentView.findViewById(R.id.gesture_setting);
        gestureEntry.setOnClickListener(this);
        incomeDetailEntry = (ViewGroup) contentView.findViewById(R.id.income_detail);
        incomeDetailEntry.setOnClickListener(this);
        rewardPasswordEntry = (ViewGroup)contentView.findViewById(R.id.reward_password_change);
        rewardPasswordEntry.setOnClickListener(this);

        // 可提现
        cashView = (SplitTextView) contentView.findViewById(R.id.available_cash_value);
        // The raw value is shown with a yuan suffix; later changes arrive through
        // onUserDonateChanged.
        cashView.setText(UserManager.getInstance().getCurrentCash().getValue() + "元");

        // 总收入
        SplitTextView tvTotalValue = (SplitTextView) contentView.findViewById(R.id.tv_total_income);
        tvTotalValue.setText(UserManager.getInstance().getUserTotalIncome() + "元");

        summaryView = (TextView) contentView.findViewById(R.id.withdraw_text);

        // The withdraw entry gets its click listener here rather than beside its findViewById
        // call.
        bindWithdrawListener();

        // 设置TitleBar高度
        StatusBarUtils.setTitleBarHeight(getHostActivity(), 0, titleBar);
    }

    private void bindWithdrawListener() {
        withdrawEntry.setOnClickListener(this);
    }

    /**
     * Asks the user to set a password first. Confirming opens GestureSettingsActivity with the
     * same target in the "to" extra, so the flow can carry on after setup; cancelling only
     * dismisses the dialog.
     */
    private void showSetPasswordDialog(final int target) {
        final CustomAlertDialog.AlertDialogBuilder builder =
                new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
        builder.setTitle("提示");
        builder.setMessage("为了您的帐户资金安全，请您先设置支付密码。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getHostActivity(), GestureSettingsActivity.class);
                intent.putExtra("to", target);
                getHostActivity().startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Keeps the builder of the latest prompt; each call replaces the previous one.
        noticeDialog = builder;
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCashValue();
    }

    /**
     * Closes the host activity with a slide-down exit animation; both the back button and the back
     * key use it.
     */
    private void finish() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down_out);
    }

    /**
     * Finishes on the back key but still returns false, reporting the event as not consumed.
     */
    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header_back_button) {
            finish();
        } else if (id == R.id.view_income_my_income_title_bar_content_fragment_web_activity) {
            // Withdrawal is switched on or off by configuration. When it is off, the configured
            // note is shown instead: as a centred toast if there is no host activity, otherwise as
            // a dialog.
            boolean isCashWithdrawEnabled = ConfigurationManager.getInstance().withdrawCash();
            if (isCashWithdrawEnabled) {
                checkGestureThenRun(2000);
            } else {
                String tip = ConfigurationManager.getInstance().getAppConfigCashNote();
                if(getHostActivity()==null){
                    CenterToast toast=new CenterToast(this.getContext());
                    toast.setMessage(tip);
                    toast.show();
                }else{
                    BannedUserDialog dialog = new BannedUserDialog(getHostActivity());
                    dialog.setMessage(tip);
                    dialog.showDialog();
                }
            }
        } else if (id == R.id.available_cash_value) {
            // 点击可提现金额不做处理
        } else if (id == R.id.gesture_setting) {
            // NetworkGuard receives the host activity and a callback that starts the gesture check
            // for target 2001; NetworkGuard itself decides when that callback runs.
            new NetworkGuard(getHostActivity(), () -> checkGestureThenRun(2001));
        } else if (id == R.id.income_detail) {
            // Income detail opens the configured web page for tab 0 with no gesture check.
            String url = ConfigurationManager.getInstance().getCurrentConfig()
                    .getIncomeDetailUrlWithTabIndex(0);
            Intent intent = new Intent(getHostActivity(), CommonWebActivity.class);
            intent.putExtra("url", url);
            getHostActivity().startActivity(intent);
        } else if (id == R.id.reward_password_change) {
            // Same guarded path as gesture setting, but with target 2002, which gotoTargetPage
            // treats specially.
            new NetworkGuard(getHostActivity(), () -> checkGestureThenRun(2002));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // detachOldView decides whether to inflate afresh; when it returns false the existing
        // contentView is reused, yet initViews still rebinds every view and listener.
        if (super.detachOldView()) {
            contentView = inflater.inflate(R.layout.activity_income, container, false);
        }
        initViews();
        // onDestroyView undoes this registration, tying the listener to the view's lifetime.
        RunningEnvironment.getInstance().addUIListener(UserDonateListener.class, this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RunningEnvironment.getInstance().removeUIListener(UserDonateListener.class, this);
    }

    @Override
    public void onUserDonateChanged(String strCash) {
        if (cashView != null) {
            cashView.setText(UserManager.getInstance().getCurrentCash().getValue() + "元");
        }
    }

    // 不改变状态栏颜色
    @Override
    protected void applyStatusBarColor() {

    }
}
