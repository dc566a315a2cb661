/*
 * Asks the user to confirm spending M coins on a redeem code, built from the ExchangeReturnModel
 * passed in through setExchange. onCreate reads that model once to write a title with the price
 * highlighted and a hint with the coin cost highlighted, then binds the two buttons to their
 * listeners.
 */
package app.redeem;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.ExchangeReturnModel;

public class ExchangeConfirmDialog extends BackKeyDialog {

    private TextView titleView;
    private TextView hintView;
    private TextView negativeButton;
    private TextView positiveButton;

    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Must be set before the first show; a null model leaves both title and hint empty.
     */
    private ExchangeReturnModel exchange;

    public ExchangeConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setNegativeListener(DialogInterface.OnClickListener onClickListener){
        this.negativeListener = onClickListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener onClickListener){
        this.positiveListener = onClickListener;
    }

    public void setExchange(ExchangeReturnModel exchange){
        this.exchange = exchange;
    }

    /**
     * The negative listener gets BUTTON_NEGATIVE and the positive one BUTTON_POSITIVE; a button
     * whose listener is null at call time gets no handler.
     */
    public void bindButtons(){
        if(negativeListener != null){
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(ExchangeConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if(positiveListener != null){
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positiveListener.onClick(ExchangeConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }


    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_confirm);
        titleView = findViewById(R.id.title);
        hintView = findViewById(R.id.message);
        negativeButton = findViewById(R.id.btnNegative);
        positiveButton = findViewById(R.id.btnPositive);


        if(exchange != null) {
            // Example: game title G, own title A and price 10 give "G-A"售价10; a missing game title
            // still yields the dash, as "-A".
            String title = "";
            title = title + "\"";
            if(exchange.getGame() != null && exchange.getGame().getAbstitle() != null){
                title = title + exchange.getGame().getAbstitle();
            }
            if(exchange.getAbstitle() != null){
                title = title + "-" + exchange.getAbstitle();
            }
            title = title + "\"售价";
            if(exchange.getPrice() != null) {
                title = title + exchange.getPrice();
            }
            if(exchange.getPrice() != null){
                SpannableString spaString = new SpannableString(title);
                // indexOf takes the first occurrence, so the highlight lands on the first place
                // the price text appears in the title.
                int index = title.indexOf(exchange.getPrice());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ef8484"));
                spaString.setSpan(span, index, index + exchange.getPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spaString);
            }else {
                titleView.setText(title);
            }
        }else{
            titleView.setText("");
        }
        negativeButton.setText("不换了");
        positiveButton.setText("确认兑换");

        if(exchange != null) {
        // Example: mPrice 100 gives 你可用100M币兑换一个兑换码, and the digits are coloured from index 3 to
        // 6.
        String fullString = "你可用" + exchange.getmPrice() + "M币兑换一个兑换码";
        String highlight = "" + exchange.getmPrice();
        int index = fullString.indexOf(highlight);
        SpannableString spaString = new SpannableString(fullString);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ef8484"));
        spaString.setSpan(span, index, index + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(spaString);
        }else{
            hintView.setText("");
        }
        bindButtons();
        this.setCanceledOnTouchOutside(false);
    }
}
