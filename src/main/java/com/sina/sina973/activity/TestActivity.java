/*
 * A test screen with two TextViews bound by ButterKnife. Tapping tv_pay builds a ProductInfo from
 * the current user's deadline, gtoken and guid, with a fixed game id and price, and opens the
 * payment dialog from PayHelper2.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrefen.paylib.PayHelper;
import com.evrefen.paylib.ProductInfo;
import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;

import app.payment.PayHelper2;

public class TestActivity extends BaseFragmentActivity {

    @BindView
            (R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_test_video)
    TextView tvTestVideo;

    public TestActivity() {
        // A PayHelper is created with this activity while the activity object is still being
        // constructed, before onCreate. The instance is not kept in any field.
        new PayHelper(this);
    }

    @OnClick({R.id.tv_pay, R.id.tv_test_video})
    public void onClick(View v) {
        // Clicks on tv_test_video are routed here too, but there is no case for them, so they do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_pay:
                ProductInfo productInfo = new ProductInfo();
                productInfo.setDeadline(UserManager.getInstance().getCurrentDeadLine());
                productInfo.setGtoken(UserManager.getInstance().getCurrentGtoken());
                productInfo.setGuid(UserManager.getInstance().getCurrentGuid());
                // These are fixed test values: game id "11" and a price of 1.
                productInfo.setGameId("11");
                productInfo.setPrice(1L);
                PayHelper2.showPayDialog(this, productInfo, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test);
        // This must follow setContentView, because ButterKnife looks up tv_pay and tv_test_video
        // in the content view that was just set.
        ButterKnife.bind(this);
    }
}
