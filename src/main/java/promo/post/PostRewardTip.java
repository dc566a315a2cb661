/*
 * Shows a single post-reward tip in the dialog's container, anchored on the right, with its coin
 * phrase colored.
 */
package promo.post;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dialog.ClickCountDialogFragment;

import com.sina.sina973.R;

public class PostRewardTip extends ClickCountDialogFragment {

    private void highlightCoinText(TextView text) {
        String tt = text.getText().toString();
        SpannableString ss = new SpannableString(tt);

        String highlight = "发帖赚M币";
        // The phrase must appear in the tip text, because a -1 index makes setSpan throw
        // IndexOutOfBoundsException.
        int idx = tt.indexOf(highlight);
        ss.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff5a50")),
                idx, idx + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ss);
    }

    @Override
    public void initContent() {
        final View v = LayoutInflater.from(getContext())
                .inflate(R.layout.tip_post_reward, null);

        // Adding and anchoring wait for a posted runnable. The highlight below runs first, on the
        // still-detached view, and only changes its text.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                container.addView(v);
                anchorRight(v, 0, 0);
            }
        });

        highlightCoinText((TextView)v.findViewById(R.id.text_intro));
    }

}
