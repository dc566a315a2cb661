/*
 * Lets the user draw a new gesture password twice and submits it, either as a change of the old
 * pattern (actionType 2004) or as part of unbinding a phone (actionType 2005). onCreate reads the
 * mode and credentials from the host activity's intent, then onCreateView inflates the layout and
 * wires the gesture view's listeners. When the second drawing matches the first, the pattern's
 * node indices are joined into a digit string and sent through GestureProcess, with a loading
 * dialog shown until the listener answers. Success shows a toast and finishes the activity;
 * failure shows the server's message or a fallback text.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.gesturelock.GestureLockSetView;
import com.sina.sina973.custom.view.gesturelock.base.GestureLockPreViewGroup;
import com.sina.sina973.request.process.GestureProcess;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ViewUtils;

import ui.anim.FadeAnimator;

public class ModifyGesturePasswordFragment extends BaseContentFragment implements View.OnClickListener {
    private GestureLockSetView lockSetView;
    private GestureLockPreViewGroup previewGroup;
    private TextView tipTitle;
    private TextView tipText;
    private String drawPrompt = "绘制新手势密码";
    private String confirmPrompt = "再次绘制手势密码";
    /**
     * Created on the first submit and reused for later attempts; each listener dismisses it only
     * if it is still showing.
     */
    protected LoadingDialog loadingDialog;

    private View titleBar;
    //page from 2004 Modify gesture password or from 2005 unbindphone
    private int actionType = 0;

    /**
     * Request credentials taken from the intent extras; seed is read in both modes, and phoneNum
     * and code only in mode 2005.
     */
    private String oldGesturePwd;
    private String phoneNum;
    private String code;
    private String seed;

    private CenterToast messageDialog;

    private FadeAnimator tipAnimator;

    /**
     * Runs from onCreate, so actionType and the credentials are set before any pattern can be
     * submitted.
     */
    private void readIntentExtras() {
        Intent intent = getHostActivity().getIntent();
        if (intent != null) {
            oldGesturePwd = intent.getStringExtra("oldgpw");
            actionType = intent.getIntExtra("to", 0);
            seed = intent.getStringExtra("seed");
            // A change needs the old pattern, so without the "oldgpw" extra the host activity is
            // asked to finish.
            if (actionType == 2004 && oldGesturePwd == null) {
                getHostActivity().finish();
            }
            if (actionType == 2005) {
                phoneNum = intent.getStringExtra("phoneNum");
                code = intent.getStringExtra("code");
                seed = intent.getStringExtra("seed");
                // Unbinding needs all three values; if any one is missing the activity is asked to
                // finish.
                if (phoneNum == null || code == null || seed == null) {
                    getHostActivity().finish();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the view built earlier is returned as is, so layout
        // inflation and listener setup do not run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.modify_gesture_password_fragment, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        ViewUtils.setText(titleBar, "修改手势密码");
        ViewUtils.setImageResource2(titleBar, R.drawable.ic_back_black);
        ViewUtils.setImageClickListener(titleBar, this);
    }

    private void initViews(View contentView) {
        initTitleBar(contentView);
        tipTitle = (TextView) contentView.findViewById(R.id.tip_title);
        tipText = (TextView) contentView.findViewById(R.id.tip_text);
        lockSetView = (GestureLockSetView) contentView.findViewById(R.id.gesture_lock_view);
        previewGroup = (GestureLockPreViewGroup) contentView.findViewById(R.id.preview_group);
        lockSetView.setPreviewView(previewGroup);
        // Must come after the findViewById calls above, because setupGestureLock writes to
        // tipTitle and tipText and configures lockSetView.
        setupGestureLock();
        int[] size = DisplayUtils.calculateItemSize(getHostActivity(), 1, 1, 1, 0,
                40, 40);
        // The computed size array supplies the width (index 0) and height (index 1) of the gesture
        // view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size[0], size[1]);
        lockSetView.setLayoutParams(params);
    }

    private void finishActivity() {
        getHostActivity().finish();
    }

    /**
     * Picks the request by actionType: 2005 unbinds the phone with the new pattern, 2004 replaces
     * oldGesturePwd with it. Any other actionType sends no request.
     */
    private void submitPassword(final String pwd) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getHostActivity());

        }
        loadingDialog.show();
        if (actionType == 2005) {
            GestureProcess.getInstance().unbindPhone(pwd, phoneNum, code, seed, new GestureProcess.GestureSetListener() {
                @Override
                public void onFailure(TaskModel taskModel) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissWithCallback();;
                    }
                    // The server's message is preferred; an empty or null message falls back to a
                    // fixed failure text.
                    if (!TextUtils.isEmpty(taskModel.getMessage()))
                        showMessage(taskModel.getMessage());
                    else
                        showMessage("密码修改失败！");
                }

                @Override
                public void onSuccess(TaskModel taskModel) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissWithCallback();
                    }
                    showMessage("密码修改成功！");
                    // The toast is shown before the activity finishes, so the success text is
                    // still displayed as the screen closes.
                    finishActivity();
                }
            });
        } else if (actionType == 2004) {
            GestureProcess.getInstance().changeGesturePassword(oldGesturePwd, pwd, seed, new GestureProcess.GestureSetListener() {

                @Override
                public void onFailure(TaskModel taskModel) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissWithCallback();;
                    }
                    if (!TextUtils.isEmpty(taskModel.getMessage()))
                        showMessage(taskModel.getMessage());
                    else
                        showMessage("密码修改失败！");
                }

                @Override
                public void onSuccess(TaskModel taskModel) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissWithCallback();
                    }
                    showMessage("密码修改成功！");
                    finishActivity();
                }
            });
        }
    }

    private void setupGestureLock() {
        tipTitle.setText(drawPrompt);
        // Gestures with fewer than 4 nodes trigger the too-short listener below instead of being
        // accepted.
        lockSetView.setMinSize(4);
        lockSetView.setErrorLimit(4);
        lockSetView.setTooShortListener(new GestureLockSetView.TooShortListener() {
            @Override
            public void onTooShort() {
                // A new FadeAnimator is made on each call, so every warning starts its own fade on
                // tipText.
                tipAnimator = new FadeAnimator(tipText);
                // With the minimum set above, the text asks for at least 4 points.
                String message = "至少连接" + lockSetView.getMinSize() + "个点，请重新输入";
                tipText.setText(message);
                tipAnimator.startFade();
            }
        });
        lockSetView.setPatternListener(new GestureLockSetView.PatternListener() {
            @Override
            public void onSelected(int nodeIndex) {
            }

            @Override
            public void onComplete() {
                // After the first gesture completes, the title changes to ask the user to draw the
                // same pattern again.
                tipTitle.setText(confirmPrompt);
            }

            //两次密码一致则提交密码，否则提示密码不一致
            @Override
            public void onResult(boolean match) {
                // On a match, each node index is appended as decimal digits; for example, the
                // pattern 0, 4, 8, 5 becomes the password "0485".
                if (match) {
                    String pwd = "";
                    StringBuffer sb=new StringBuffer();
                    for (int i : lockSetView.getPattern()) {
                        sb.append(i);
                    }
                    pwd = sb.toString();

                    submitPassword(pwd);
                } else {
                    tipAnimator = new FadeAnimator(tipText);
                    String message = "两次输入的密码不一致，请重新输入！";
                    tipText.setText(message);
                    tipAnimator.startFade();
                }
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * One CenterToast is created lazily and reused; each call only replaces its text and shows it
     * again.
     */
    private void showMessage(String msg) {
        if (messageDialog == null) {
            messageDialog = new CenterToast(getHostActivity());

        }
        messageDialog.setMessage(msg);
        messageDialog.show();
    }

    protected void finishWithAnimation() {
        getHostActivity().finish();
        // Called right after finish(), so the push-right transition is used for closing this
        // screen.
        getHostActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Returns true for every key code, so the key is always reported as handled; only the back key
     * closes the screen.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image in the title bar, whose click listener is set to this fragment in
            // initTitleBar.
            case R.id.left_image:
                finishWithAnimation();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

}
