/*
 * Shows one share-reward tip in the dialog's container, anchored right with a -5 offset, and
 * colors its coin phrase when the phrase is present.
 */
package promo.share;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dialog.ClickCountDialogFragment;

import com.sina.sina973.R;

public class ShareRewardTip extends ClickCountDialogFragment {

    private void highlightShareCoin(TextView text) {
        String tt = text.getText().toString();
        SpannableString ss = new SpannableString(tt);

        String highlight = "分享游戏赚M币";
        int idx = tt.indexOf(highlight);
        // Unlike the other tips, a missing phrase is skipped: the text is left as inflated and no
        // span is set.
        if (idx >= 0) {
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff5a50")),
                    idx, idx + highlight.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(ss);
        }
    }

    @Override
    public void initContent() {
        final View v = LayoutInflater.from(getContext())
                .inflate(R.layout.tip_share_reward, null);

        // The views are swapped and anchored after the container's pending layout, while the
        // highlight below is applied at once to the inflated view.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                container.addView(v);
                anchorRight(v, -5, 0);
            }
        });

        highlightShareCoin((TextView)v.findViewById(R.id.text_intro));
    }

}
