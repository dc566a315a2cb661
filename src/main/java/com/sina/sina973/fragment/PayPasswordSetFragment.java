/*
 * Lets the user draw a gesture payment password twice and, once both drawings match, passes it to
 * PhoneNumberSetActivity. GestureLockSetView drives the steps: onComplete switches to the
 * second-step title, and onTooShort or a mismatched onResult shows a hint with a fade animation. A
 * valid onResult turns the pattern positions into a digit string. Back and the title-bar back icon
 * both ask for confirmation before closing.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.PhoneNumberSetActivity;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.gesturelock.GestureLockSetView;
import com.sina.sina973.custom.view.gesturelock.base.GestureLockPreViewGroup;
import com.sina.sina973.utils.ViewUtils;

import ui.anim.FadeAnimator;

import java.util.Iterator;

/**
 * 手势支付密码设置fragment
 */
public class PayPasswordSetFragment extends BaseContentFragment implements View.OnClickListener {
    private static String firstStepHint = "Step1:绘制手势密码";
    private static String confirmStepHint = "Step2:再次绘制手势密码";
    private GestureLockSetView gestureSetView;
    private TextView titleText;
    private TextView hintText;
    private FadeAnimator shakeAnimator;
    private View titleBar;
    /**
     * Holds 0 when the intent has no "to" extra. It is forwarded only when non-zero.
     */
    private int targetPage;
    private CustomAlertDialog.AlertDialogBuilder dialog;
    private GestureLockPreViewGroup previewGroup;

    // 跳转到手机号输入页面，带上手势密码
    private void openPhoneNumberSet(String pwd) {
        // This activity finishes right after starting the next one, so going back does not return
        // here.
        Intent intent = new Intent(getActivity(), PhoneNumberSetActivity.class);
        if (targetPage != 0) {
            intent.putExtra("to", targetPage);
        }
        intent.putExtra("gesturePwd",pwd);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.top_bar);
        ViewUtils.setText(titleBar, "支付密码设置");
        ViewUtils.setImageClickListener(titleBar, this);
    }

    private void initGestureViews(View view) {
        initTitleBar(view);
        titleText = (TextView) view.findViewById(R.id.text_gesture_set_step);
        titleText.setText(firstStepHint);
        hintText = (TextView) view.findViewById(R.id.text_gesture_set_hint);
        gestureSetView = (GestureLockSetView) view.findViewById(R.id.gesture_set_view);
        previewGroup= (GestureLockPreViewGroup) view.findViewById(R.id.gesture_preview_view);
        gestureSetView.setPreviewView(previewGroup);
        gestureSetView.setTooShortListener(new GestureLockSetView.TooShortListener() {
            @Override
            public void onTooShort() {
                String tooShortHint = "至少连接" + gestureSetView.getMinSize() + "个点，请重新输入";
                hintText.setText(tooShortHint);
                // The animator is created on first use and shared by both error paths.
                if (shakeAnimator == null) {
                    shakeAnimator = new FadeAnimator(hintText);
                }
                shakeAnimator.startFade();
            }
        });
        gestureSetView.setPatternListener(new GestureLockSetView.PatternListener() {
            @Override
            public void onComplete() {
                titleText.setText(confirmStepHint);
            }
            @Override
            public void onSelected(int position) {

            }
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    // The positions are joined with no separator; for example, a pattern 0, 4, 8
                    // gives "048". The cast assumes Integer elements.
                    Iterator iterator = gestureSetView.getPattern().iterator();
                    String pwd = "";
                    while (iterator.hasNext()) {
                        int position = (int) iterator.next();
                        pwd += position;
                    }
                    openPhoneNumberSet(pwd);
                } else {
                    hintText.setText("两次输入的密码不一致，请重新输入！");
                    if (shakeAnimator == null) {
                        shakeAnimator = new FadeAnimator(hintText);
                    }
                    shakeAnimator.startFade();
                }

            }

            @Override
            public void onReset() {

            }


        });
    }

    private void showConfirmDialog(String message) {
        CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the screen without saving anything, and cancel just dismisses
                // the dialog.
                finishWithAnimation();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = dialogBuilder;
        dialog.create().show();
    }

    protected void finishWithAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_stay, R.anim.anim_out_bottom_to_top);
    }

    /**
     * Back is always consumed and asks for confirmation instead of closing directly.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog("确定放弃支付密码？");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            showConfirmDialog("确定放弃设置支付密码？");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "to" defaults to 0 when the extra is absent.
        if (getActivity().getIntent() != null) {
            targetPage = getActivity().getIntent().getIntExtra("to", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the old view is kept, it is returned without running initGestureViews again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_gesture_pwd_set, container, false);
        initGestureViews(contentView);
        return contentView;
    }

}
