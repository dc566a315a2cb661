/*
 * Shows a ban notice window on the given activity: onInitView hooks the close icon to dismiss and
 * keeps the message text view, setMessage stores text ahead of binding, and onBindView falls back
 * to the current user's ban message when none was set.
 */
package com.sina.sina973.usercredit;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.windowattacher.WindowAttacher;

/**
 * 显示用户封禁信息的弹窗，未设置信息时使用当前用户的封禁信息
 */
public class BannedUserDialog extends WindowAttacher {
     /**
      * Text to show; null or empty means onBindView replaces it with the ban message from
      * UserManager.
      */
     String message;
     TextView messageView;

    public BannedUserDialog(Activity activity) {
        this(activity, R.layout.page_dialog_window_banned_user);
    }

    protected BannedUserDialog(Activity activity, int resourceId) {
        super(activity, resourceId);
    }

    @Override
    public void onBindView(View contentView) {
        if (message == null || message.length() == 0) {
            message = UserManager.getInstance().getUserBannedMessage();
        }
        // messageView is assigned only in onInitView; until then onBindView stores the message but
        // cannot display it.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onInitView(View contentView) {
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        // Fixes the message text at 16 scaled pixels, overriding whatever size the layout gives
        // it.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
