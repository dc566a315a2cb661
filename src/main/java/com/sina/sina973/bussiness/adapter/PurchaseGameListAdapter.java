/*
 * Binds one purchase order per row. It shows the order number, creation time, channel and status
 * texts, a price that depends on the order type, a payment deadline with the time in red, and the
 * game's title and cover. Row buttons open the game detail screen, copy the order number, or
 * resume payment. Resuming payment needs setActivity first, and for pay type 2 also
 * setPayFragment, because the wallet route takes its listener and verify result from that
 * fragment. Before either payment route, the game and the create-order type are stored as the
 * PayTarget in the UsageAccess singleton.
 */
package com.sina.sina973.bussiness.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrefen.paylib.PayHelper;
import com.evrefen.paylib.ProductInfo;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fragment.MyPurchaseGameFragment;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.EvreFenPurchaseGameDetailModel;

import app.payment.PayHelper2;
import app.payment.PayTarget;
import app.payment.UsageAccess;

import java.util.List;

public class PurchaseGameListAdapter extends BaseQuickAdapter<EvreFenPurchaseGameDetailModel, BaseViewHolder> {
    /**
     * Supplies the pay listener and verify result for wallet payment. While it is null, tapping
     * continue-pay on a pay-type-2 order does nothing.
     */
    private MyPurchaseGameFragment payFragment;
    private Activity activity;

    public PurchaseGameListAdapter(int layoutResId, @Nullable List<EvreFenPurchaseGameDetailModel> data) {
        super(layoutResId, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EvreFenPurchaseGameDetailModel item) {
        if (item == null) return;

        helper.setText(R.id.txt_oid, item.getOrderNo())
                .setText(R.id.txt_date, item.getCreatTime())
                .setText(R.id.txt_status, item.getPatChannelText())
                .setText(R.id.txt_pay_status, item.getOrderStatusText());

        View vBtnContinuePay = helper.getView(R.id.btn_continue_pay);

        // Only orders with status "waitPay" show this button. Every other status hides it, which
        // also resets recycled rows.
        if (item.getOrderStatus().equals("waitPay")) {
            vBtnContinuePay.setVisibility(View.VISIBLE);
        } else {
            vBtnContinuePay.setVisibility(View.GONE);
        }
        helper.setText(R.id.txt_pay_end_time, buildInvalidTimeText(item.getInvalidTime()));

        // Only the "original" and "groupon" order types set the price text. Any other type leaves
        // that view unchanged.
        if("original".equals(item.getOrderType())){
            //原价购买
            helper.setText(R.id.txt_game_price,String.format("￥%s",formatPrice(item.getAmount())));
        }else if("groupon".equals(item.getOrderType())){
            //拼单购买
            helper.setText(R.id.txt_game_price,String.format("拼单价￥%s",formatPrice(item.getAmount())));
        }

        final ColorSimpleDraweeView cover = helper.getView(R.id.img_cover);

        // Without an app model, the title, cover and detail button are left untouched.
        if (item.getApp() != null) {
            helper.setText(R.id.txt_game_title, item.getApp().getAbstitle());

            if (!TextUtils.isEmpty(item.getApp().getAbsImage())) {
                cover.loadImageWithPlaceholder(item.getApp().getAbsImage(), cover, false);
            } else {
                FrescoImgUtil.setDefaultIcon(cover);
            }

            helper.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GameDetailActivity.class);
                    intent.putExtra("gameId", item.getApp().getAbsId());
                    mContext.startActivity(intent);
                }
            });
        }
        helper.getView(R.id.btn_cantinue_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setActivity has supplied an activity.
                if (activity != null) {
                    ProductInfo info = PayHelper2.createPayInfo(item);
                    PayTarget target = new PayTarget();
                    target.setGameModel(item.getApp());
                    target.setMode(item.getCreateOrderType());
                    UsageAccess.getInstance().setPayTarget(target);
                    // Pay type 2 goes through the wallet helper, with wallet use turned off on the
                    // fragment's verify result, and then hands that helper to payWithCallback. Any
                    // other type goes straight to PayHelper2.pay.
                    if (info.getPayType() == 2) {
                        if (payFragment != null) {
                            payFragment.setPayListener(PayHelper2.createPayInfo(item));
                            payFragment.getVerifyResult().setWalletEnabled(false);
                            PayHelper payHelper = app.payment.PayHelper.startWalletPay(info, activity, payFragment.getVerifyResult());

                            PayHelper2.payWithCallback(item, payHelper, activity);
                        }
                    } else {
                        PayHelper2.pay(item, activity);
                    }
                }
            }
        });
        helper.getView(R.id.txt_cpy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the android.text ClipboardManager, whose setText puts the order number on
                // the clipboard as plain text.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(item.getOrderNo());
                Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setPayFragment(MyPurchaseGameFragment payFragment) {
        this.payFragment = payFragment;
    }

    /**
     * Treats the amount as hundredths and prints two decimals using the default locale: 1999 gives
     * "19.99" and 5 gives "0.05".
     */
    private String formatPrice(int price){
        float realPrice = (float) price / 100;
        return String.format("%.2f",realPrice);
    }
    /**
     * Colors only the inserted time red. The span starts after the 2-character prefix of the
     * template and ends before its 5-character suffix. For a 5-character time, the text is 12
     * characters long and the span covers 2 to 7. A null time is formatted as "null" and colored
     * the same way.
     */
    private SpannableString buildInvalidTimeText(String invalidTime) {
        SpannableString text = new SpannableString(String.format("请在%s前完成支付", invalidTime));
        text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 2, text.length() - 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
