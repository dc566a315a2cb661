/*
 * Fills the inherited container with the tip_blank layout, clearing whatever views it held, each
 * time initContent runs.
 */
package promo.plain;

import android.view.LayoutInflater;
import android.view.View;

import app.dialog.ClickCountDialogFragment;

import com.sina.sina973.R;

public class BlankTip extends ClickCountDialogFragment {

    @Override
    public void initContent() {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.tip_blank, null);

        container.removeAllViews();
        container.addView(v);
    }

}
