/*
 * Dialog that collects a phone number, pre-fills it and, on confirm, saves it and passes it to an
 * OnPhoneEnteredListener. The pre-filled value comes from preferences or, failing that, from the
 * logged-in user's account. Views are looked up in onCreate, so the text watcher and the click
 * handler rely on onCreate having run first. The soft keyboard is toggled once when the window
 * attaches and once when it detaches. show() stretches the window to full width every time it is
 * shown.
 */
package app.game.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.PreferenceUtils;

public class PhoneInputDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private EditText phoneInput;
    private ImageView clearButton;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Shows the clear button only while the field holds at least one character. It runs for typing
     * and for setText calls alike, including the prefill in onCreate and the clear button's reset.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(phoneInput.getText().length()>0){
              clearButton.setVisibility(View.VISIBLE);
            }
            else{
              clearButton.setVisibility(View.GONE);
            }
        }
    };
    private OnPhoneEnteredListener phoneListener;

    public PhoneInputDialog(@NonNull Activity context, OnPhoneEnteredListener listener) {
        super(context, 2131689675);
        this.activity = context;
        this.phoneListener = listener;
    }

    /**
     * Only the length is checked: any 11-character string passes, and anything shorter or longer
     * fails.
     */
    private boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    public void toggleKeyboard() {
        InputMethodManager imm= (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
         toggleKeyboard();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_enter:
                // A valid number is saved through PreferenceUtils with the same "phone" arguments
                // that onCreate reads back, before the listener runs, so the next dialog opens
                // pre-filled. An invalid number keeps the dialog open and shows a toast instead.
                String phone = phoneInput.getText().toString();
                if(isValidPhone(phone)){
                    PreferenceUtils.saveString(activity, "phone", "phone", phone);
                    phoneListener.onPhoneEntered(phone);
                    dismiss();
                }
                else{
                    CenterToast toast = new CenterToast(activity);
                    toast.setMessageAndIcon(2131624369, 0);
                    toast.show();
                }
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.phone_clear_button:
                // Setting empty text fires the watcher, which then hides the clear button.
                phoneInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493196);
        phoneInput = findViewById(R.id.phone_num_input);
        clearButton = findViewById(R.id.phone_clear_button);
        confirmButton = findViewById(R.id.btn_enter);
        cancelButton = findViewById(R.id.cancel_btn);
        phoneInput.addTextChangedListener(phoneWatcher);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Prefill order: the saved preference wins. The account's phone number is used only when
        // that preference is empty and a user is logged in. If both are empty, the field stays
        // blank.
        String savedPhone = PreferenceUtils.getString(activity,
                "phone",
                "phone", "");
        if(TextUtils.isEmpty(savedPhone) && UserManager.getInstance().isLogin()){
            savedPhone = UserManager.getInstance().getPhoneNum();
        }
        if(!TextUtils.isEmpty(savedPhone)){
            phoneInput.setText(savedPhone);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toggleKeyboard();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() on every show, so the dialog is centred, spans the full width
        // and is only as tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View decorView = getWindow().getDecorView();
        // Zeroing the decor view's padding lets the MATCH_PARENT width reach the window's edges.
        decorView.setPadding(0, 0,0,0);
        getWindow().setAttributes(params);
    }

    /**
     * Receives a number only after it has passed the length check and been saved to preferences.
     */
    public interface OnPhoneEnteredListener{
        void onPhoneEntered(String phone);
    }
}
