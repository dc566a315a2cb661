/*
 * Checks a gesture password with the server and, on success, continues to the screen chosen by the
 * "to" intent extra, which onCreate reads into mode. onGestureEvent turns a completed gesture into
 * a digit string and sends it through GestureProcess.verifyGesture while a loading dialog shows.
 * The callbacks share that dialog and availableTimes. A match goes to onVerifySuccess. A mismatch
 * shows the attempts left as reported by the server, and at zero a dialog that ends the screen. A
 * request failure shows its message and resets the pad. In mode 2000 the next step also depends on
 * the pay account state read from UserManager.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.FindPwdActivity;
import com.sina.sina973.activity.GestureChangeActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.WithDrawAccountReviewingActivity;
import com.sina.sina973.activity.WithDrawAccountSettingsActivity;
import com.sina.sina973.activity.WithDrawActivity;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.TextDialog;
import com.sina.sina973.custom.view.gesturelock.StatusColorGestureLockViewGroup;
import com.sina.sina973.custom.view.gesturelock.base.BaseGestureLockViewGroup;
import com.sina.sina973.request.process.GestureProcess;
import com.sina.sina973.returnmodel.GestureVerifyResultModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import app.model.FlagHolder;
import ui.anim.FadeAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GestureVerifyFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Used in the final failure message and as the starting value of availableTimes.
     */
    private int maxAttempts = 5;

    private View titleBar;

    private TextView titleText;

    private TextView errorText;

    private TextView forgotPasswordView;

    private StatusColorGestureLockViewGroup gestureLockView;

    private TextDialog failureDialog;

    protected LoadingDialog progressDialog;

    private FadeAnimator errorShaker;

    /**
     * Set to maxAttempts in initViews, then replaced by the server's value after each mismatch.
     */
    private int availableTimes;

    private int mode; // 0: 直接退出   2000:去提现    2001:账号设置

    /**
     * Shown when mode is 2004; passwordHint is shown for every other mode.
     */
    private String oldPasswordHint = "为了您的帐户资金安全，请输入原手势密码";

    private String passwordHint = "为了您的帐户资金安全，请输入手势密码";

    private List<Integer> seedNumbers = new ArrayList<Integer>();

    /**
     * Replaced by the gesture view's selected path on each completed gesture.
     */
    private List<Integer> gesturePath = new ArrayList<Integer>();

    private void openFindPassword() {
        // Opens the password recovery screen and finishes this activity, so this screen is not
        // left underneath it.
        Intent intent = new Intent(getHostActivity(), FindPwdActivity.class);
        getHostActivity().startActivity(intent);
        getHostActivity().finish();
    }

    /**
     * 初始化seedNumbers
     */
    private void fillSeedNumbers() {
        // Appends 1 through 4, so the single call from onCreate leaves [1, 2, 3, 4].
        for (int i = 0; i < 4; i++) {
            seedNumbers.add(i + 1);
        }
    }

    private void initTitleBar(View parent) {
        titleBar = parent.findViewById(R.id.title_layout);
        ViewUtils.setText(titleBar, "密码验证");
        ViewUtils.setImageClickListener(titleBar, this);
    }

    private void initViews(View parent) {
        initTitleBar(parent);

        titleText = (TextView) parent.findViewById(R.id.title);
        errorText = (TextView) parent.findViewById(R.id.errorText);
        forgotPasswordView = (TextView) parent.findViewById(R.id.btn_find_pwd);
        forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        gestureLockView = (StatusColorGestureLockViewGroup) parent.findViewById(R.id.gesture_lock_view);
        // Mode 2004 asks for the old gesture. onVerifySuccess then passes the entered password on
        // as "oldgpw".
        if (mode == 2004) {
            titleText.setText(oldPasswordHint);
        } else {
            titleText.setText(passwordHint);
        }

        gestureLockView.setMinPoints(3);
        // The view's own mismatch limit is set to Integer.MAX_VALUE, and its
        // onUnmatchedExceedBoundary callback is empty. The remaining count shown to the user comes
        // from the server in onNotVerified.
        gestureLockView.setUnMatchExceedBoundary(Integer.MAX_VALUE);

        availableTimes = maxAttempts;

        gestureLockView.setOnGestureLockViewListener(new BaseGestureLockViewGroup.GestureLockListener() {
            @Override
            public void onUnmatchedExceedBoundary() {

            }

            @Override
            public void onGestureEvent(boolean isValid) {
                // The digits of the selected path are joined in order, so a path [1, 5, 9, 6]
                // becomes "1596". That string is what the server checks. Every completed gesture
                // is sent; the isValid flag is not consulted.
                gesturePath = gestureLockView.getSelectedPath();
                String password = "";
                for (Integer number : gesturePath) {
                    password += number;
                }
                verifyGesture(password);
            }

            @Override
            public void onBlockSelected(int pathLength) {

            }
        });

        forgotPasswordView.setOnClickListener(this);
    }


    private void verifyGesture(final String password) {
        // The loading dialog is created once and reused for later attempts. Each callback below
        // dismisses it only if it is still showing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getHostActivity());
        }
        progressDialog.show();

        GestureProcess.getInstance().verifyGesture(password, new GestureProcess.GestureVerifyListener() {
            @Override
            public void onVerified(GestureVerifyResultModel model) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismissWithCallback();
                }

                // A missing result model leaves the seed as an empty string for the next screen.
                String seed = "";
                if (model != null) {
                    seed = model.getSeed();
                }

                onVerifySuccess(password, seed);
            }

            @Override
            public void onNotVerified(GestureVerifyResultModel model) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismissWithCallback();
                }

                // Puts the pad into its error state before the remaining count is read.
                gestureLockView.showError();

                // The server's remaining count replaces the local one. Any non-zero value, such as
                // 3, is shown in errorText and starts the fade. The FadeAnimator is built on first
                // use and reused after that.
                availableTimes = model.getAvailableTime();
                if (availableTimes != 0) {  // 显示错误文本提醒用户
                    String msg = "密码错误，您还有" + availableTimes + "次输入机会！";
                    errorText.setText(msg);
                    if (errorShaker == null) {
                        errorShaker = new FadeAnimator(errorText);
                    }
                    errorShaker.startFade();
                }

                // At zero, a dialog states the maxAttempts limit, and its confirm button finishes
                // the activity.
                if (availableTimes == 0) {  // 没有剩余次数，不能再输入，弹出提示框
                    failureDialog = new TextDialog(getHostActivity());
                    failureDialog.setMessage("对不起！您今天已经错误输入密码" + maxAttempts + "次，请明天再试!");
                    failureDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishActivity();
                        }
                    });
                    failureDialog.show();
                }
            }

            @Override
            public void onFailure(TaskModel taskModel) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismissWithCallback();
                }

                // A request failure leaves availableTimes unchanged. It shows the task message
                // when there is one and resets the pad so the user can draw again.
                if (!TextUtils.isEmpty(taskModel.getMessage())) {
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage(taskModel.getMessage());
                    toast.show();
                }

                gestureLockView.reset();
            }
        });
    }

    private void finishActivity() {
        getHostActivity().finish();
    }

    private void onVerifySuccess(final String password, final String seed) {
        // The pay account state is read once before branching, and only modes 2000 and 2001 use
        // it. A mode with no branch here leaves the screen open after the loading dialog closes.
        // So does a state outside 0 to 3 in mode 2000.
        int state = UserManager.getInstance().getPayAcountState();
        if (mode == 0) {
            // Mode 0 posts an enabled FlagHolder on the default EventBus, then closes this screen.
            FlagHolder holder = new FlagHolder();
            holder.setEnabled(true);
            EventBus.getDefault().post(holder);
            finishActivity();
        } else if (mode == 2000) {
            // States 0 and 3 show a dialog whose positive button opens the account settings
            // screen. State 1 only offers to close, and state 2 goes straight to the withdrawal
            // screen. Cancelling any of these dialogs also finishes the activity.
            if (state == 0) {
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                builder.setMessage("请到体现账号及个人认证设置中填写");
                builder.setTitle("未填写提现账号及个人资料");
                builder.setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getHostActivity(), WithDrawAccountSettingsActivity.class);
                        getHostActivity().startActivity(intent);
                        finishActivity();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });
                builder.create().show();
            } else if (state == 1) {
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                builder.setMessage("工作人员会在2至3个工作日内审核您的信息");
                builder.setTitle("资料审核审核中");
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });
                builder.create().show();
            } else if (state == 2) {
                Intent intent = new Intent(getHostActivity(), WithDrawActivity.class);
                getHostActivity().startActivity(intent);
                finishActivity();
            } else if (state == 3) {
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                builder.setMessage("请到体现账号及个人认证设置中重新填写正确的资料");
                builder.setTitle("资料审核未通过");
                builder.setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getHostActivity(), WithDrawAccountSettingsActivity.class);
                        getHostActivity().startActivity(intent);
                        finishActivity();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });
                builder.create().show();
            }
        } else if (mode == 2001) {

            // Mode 2001 opens the reviewing screen for state 1 and the settings screen for every
            // other state, then finishes.
            if (state == 1) {
                Intent intent = new Intent(getHostActivity(), WithDrawAccountReviewingActivity.class);
                getHostActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getHostActivity(), WithDrawAccountSettingsActivity.class);
                getHostActivity().startActivity(intent);
            }
            finishActivity();
        } else if (mode == 2004) {
            // Mode 2004 hands the verified old password and the server seed to
            // GestureChangeActivity with the same "to" value. Mode 2005 below passes only the
            // seed.
            Intent intent = new Intent(getHostActivity(), GestureChangeActivity.class);
            intent.putExtra("to", 2004);
            intent.putExtra("oldgpw", password);
            intent.putExtra("seed", seed);
            getHostActivity().startActivity(intent);
            finishActivity();
        } else if (mode == 2005) {
            Intent intent = new Intent(getHostActivity(), GestureChangeActivity.class);
            intent.putExtra("to", 2005);
            intent.putExtra("seed", seed);
            getHostActivity().startActivity(intent);
            finishActivity();
        }
    }

    protected void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.default_anim_without, R.anim.default_anim_finish);
    }

    public boolean isDialogShowing() {
        // True only while the zero-attempts failure dialog exists and is showing.
        if (failureDialog != null && failureDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void exitPage() {
        finishWithAnimation();
    }

    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isDialogShowing()) {
            if (failureDialog != null && failureDialog.isShowing()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_image_left) {
            finishWithAnimation();
        } else if (id == R.id.btn_find_pwd) {
            openFindPassword();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "to" extra selects mode; a missing extra leaves mode at 0.
        if (getHostActivity().getIntent() != null) {
            mode = getHostActivity().getIntent().getIntExtra("to", 0);
        }

        // Requests current account info for the pay-account reason before any gesture is checked.
        // onVerifySuccess later reads the pay account state from UserManager.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.PAY_ACCOUNT_INFO);
        fillSeedNumbers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is returned as it is. initViews, and with it the reset of availableTimes to
        // maxAttempts, runs only when a new view is inflated.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.view_gesture_verify, container, false);
        initViews(contentView);
        return contentView;
    }
}
