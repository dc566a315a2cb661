/*
 * Dialog base that keeps the normal back-key handling but also notifies an optional
 * CancelListener, and that resizes its window to full width and content height every time it is
 * shown.
 */
package app.redeem;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sina.sina973.R;

public class BackKeyDialog extends Dialog {

    private CancelListener cancelListener;

    public BackKeyDialog(@NonNull Context context) {
        super(context, R.style.dialogNoFullScreen);
    }

    public void setCancelListener(CancelListener listener){
        this.cancelListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // For back, the default handling runs first, then the listener is told, and true is
        // returned whatever super returned; other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            if(cancelListener != null){
                cancelListener.onCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        getWindow();
    }


}
