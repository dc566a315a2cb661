/*
 * Window-attached notice that shows a ban message and closes when one view is clicked. The text
 * comes from setMessage, or from UserManager's stored banned message when none was set.
 */
package com.sina.sina973.usercredit;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.windowattacher.WindowAttacher;

/**
 * 用户被禁页
 */

public class BannedDialog extends WindowAttacher {
    public BannedDialog(Activity activity) {
        this(activity, 2131492954);
    }

    @Override
    public void onBindView(View view) {
        if(message == null || message.length() == 0){
            message = UserManager.getInstance().getUserBannedMessage();
        }

        if(messageView != null){
            messageView.setText(message);
        }
    }

    @Override
    public void onInitView(View view) {
        view.findViewById(2131297847).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        messageView = (TextView) view.findViewById(R.id.tv_result_message);
    }

    TextView messageView;
    /**
     * Only message is kept; userName is not stored. The text reaches the view in onBindView, so
     * call this before the view is bound.
     */
    public void setMessage(String userName, String message) {
        this.message = message;
    }
    String message;

    protected BannedDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
