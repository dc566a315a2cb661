/*
 * Window-attached prompt that asks the user to log in. A cancel view only closes it, and a confirm
 * view closes it and starts login.
 */
package com.sina.sina973.usercredit;

import android.app.Activity;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.windowattacher.WindowAttacher;

/**
 * 需要登录对话框
 */

public class LoginDialog extends WindowAttacher implements View.OnClickListener {
    public LoginDialog(Activity activity) {
        this(activity, 2131493000);
    }

    @Override
    public void onBindView(View view) {}

    @Override
    public void onInitView(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(2131297847).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
            if(R.id.tv_cancel == id){
                dismiss();
            } else
        if(2131297847 == id){
            // Confirm dismisses first, then logs out an existing session if UserManager reports
            // one, then calls doLogin with the host activity. A logged-in user is therefore signed
            // out before the new login begins.
            dismiss();
            if(UserManager.getInstance().isLogin()){
                UserManager.getInstance().logout();
            }
            UserManager.getInstance().doLogin(getActivity());
        }
    }

    protected LoginDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
