/*
 * Shows a redeemed code with a close button, a share button and an action button that either
 * reveals the code or copies it, depending on codeShown. Callers set the listeners and codeShown
 * before the first show, since onCreate inflates the views and then wires everything once; later
 * changes need bindButtons or updateActionButton called again. Each listener receives this dialog,
 * with BUTTON_NEGATIVE for close and BUTTON_POSITIVE otherwise.
 */
package app.redeem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.activity.MyRedeemCodeListActivity;

public class ExchangeCodeDialog extends BackKeyDialog {

    private TextView titleView;
    private TextView codeView;
    private TextView messageView;
    private View closeButton;
    private TextView shareButton;
    private TextView actionButton;
    private TextView viewButton;

    /**
     * Starts false, so a fresh dialog opens in view mode with the code hidden.
     */
    private boolean codeShown = false;

    private DialogInterface.OnClickListener closeListener;
    private DialogInterface.OnClickListener shareListener;
    private DialogInterface.OnClickListener viewListener;
    private DialogInterface.OnClickListener copyListener;

    public ExchangeCodeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The view fields are only assigned in onCreate, so getCode and setCode need the dialog to
     * have been created first.
     */
    public String getCode(){
        return codeView.getText().toString();
    }

    public void setCode(String code){
        codeView.setText(code);
    }

    public void setCloseListener(DialogInterface.OnClickListener listener){
        this.closeListener = listener;
    }

    public void setCopyListener(DialogInterface.OnClickListener listener){
        this.copyListener = listener;
    }

    public void setShareListener(DialogInterface.OnClickListener listener){
        this.shareListener = listener;
    }

    public void setViewListener(DialogInterface.OnClickListener listener){
        this.viewListener = listener;
    }

    public void setCodeShown(boolean codeShown){
        this.codeShown = codeShown;
    }

    /**
     * Shown mode hides viewButton, shows the code and makes the action copy; otherwise it is the
     * reverse. Each call replaces actionButton's click listener, so repeated calls do not stack
     * handlers, and the copy or view listener field is read at click time.
     */
    public void updateActionButton(){
        if(codeShown){
            viewButton.setVisibility(View.GONE);
            codeView.setVisibility(View.VISIBLE);
            actionButton.setText("复制");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(copyListener != null) {
                        copyListener.onClick(ExchangeCodeDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }else{
            viewButton.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.GONE);
            actionButton.setText("查看");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewListener != null) {
                        viewListener.onClick(ExchangeCodeDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }
    }

    /**
     * A button gets a handler only if its listener is non-null at the time of this call.
     */
    public void bindButtons(){
        if(closeListener != null){
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeListener.onClick(ExchangeCodeDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if(shareListener != null){
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareListener.onClick(ExchangeCodeDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_code);
        titleView = findViewById(R.id.title);
        codeView = findViewById(R.id.message);
        messageView = findViewById(R.id.messageDetail);
        closeButton = findViewById(R.id.btnNegative);
        shareButton = findViewById(R.id.btnPositive);
        actionButton = findViewById(R.id.btnCopy);
        viewButton = findViewById(R.id.btnView);

        shareButton.setText("分享给小伙伴吧~");
        // The span covers the 8 characters of 我的-我的兑换码: in this 17-character text it starts at
        // index 8, after the opening quote, and ends at 16, leaving the closing quote unstyled.
        String fullText = "兑换码已保存在\"我的-我的兑换码\"";
        SpannableString messageSpan = new SpannableString(fullText);
        int index = fullText.indexOf("我的-我的兑换码");
        messageSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Opens the code list from the dialog's context; the dialog itself is not
                // dismissed here.
                getContext().startActivity(new Intent(getContext(), MyRedeemCodeListActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ef8484"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, index, index + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(messageSpan);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Binding runs after all findViewById calls because both methods dereference the button
        // fields.
        bindButtons();
        updateActionButton();
        // Touches outside the window do not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }
}
