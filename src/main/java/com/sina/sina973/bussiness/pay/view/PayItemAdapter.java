/*
 * Renders payment options as a single-choice list, tracking the selection in a Boolean list that
 * parallels the items by adapter position. Tapping a row clears the other rows, toggles that row
 * and redraws all rows. getSelectedPosition returns the first checked index, or -1 if none is
 * checked. Rows with a note compare the order's fen amount, stored in createTime, against the
 * user's cash balance. When the balance is short, the row's click handler is replaced by a toast,
 * so tapping no longer changes its selection.
 */
package com.sina.sina973.bussiness.pay.view;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PayItemAdapter extends BaseQuickAdapter<PayItem, BaseViewHolder> {
    private List<PayItem> items = new ArrayList<>();
    /**
     * After setData with a non-empty list, this has one entry per item, and convert indexes it by
     * adapter position.
     */
    private List<Boolean> checked = new ArrayList<>();

    public PayItemAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * The balance string is parsed as yuan and the argument is divided by 100 before comparing.
     * For example, a balance of "10.00" against 1500 compares 10.0 with 15.0 and returns false. A
     * non-numeric balance string makes Float.parseFloat throw NumberFormatException.
     */
    private boolean hasEnoughBalance(long yuanPrice) {
        String balance = UserManager.getInstance().getCurrentCash().getValue();
        float balanceFloat = Float.parseFloat(balance);
        float price = yuanPrice / 100f; // 转换为元
        return balanceFloat >= price;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayItem item) {
        SimpleDraweeView imageView = helper.getView(R.id.recording_pay_type_icon);
        TextView textView = helper.getView(R.id.recording_pay_type_text);
        View payType = helper.getView(R.id.recording_pay_type);
        View note = helper.getView(R.id.recording_pay_choose_pic_framlayout);
        TextView noteText = helper.getView(R.id.recording_pay_note);
        TextView balanceIcon = helper.getView(R.id.recording_game_balance);

        CheckBox checkBox = helper.getView(R.id.recording_order_check);
        textView.setText(item.getTitle());
        // The checkbox ignores taps, so only the row listener changes the selection and the box
        // always mirrors checked.
        checkBox.setClickable(false);
        // The listener below captures this position when the row is bound.
        int position = helper.getAdapterPosition();
        payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every other row keeps at most one entry true.
                for (int i = 0; i < checked.size(); i++) {
                    if (i != position
                            && checked.get(i)) {
                        checked.set(i, false);
                    }
                }
                // Tapping a row that is already checked unchecks it, so getSelectedPosition
                // returns -1 and submit shows its toast.
                boolean chk = checked.get(position);
                if (!chk) {
                    checked.set(position, true);
                } else {
                    checked.set(position, false);
                }
                // A full refresh redraws both the row that was cleared and the row that was
                // toggled.
                notifyDataSetChanged();

            }
        });
        if (checked.get(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        if (item.getNote() != null) {
            note.setVisibility(View.VISIBLE);
            // 检查余额
            boolean enoughBalance = hasEnoughBalance(item.getOrder().getCreateTime());
            if (enoughBalance) {
                // 有足够余额
                balanceIcon.setVisibility(View.VISIBLE);
                noteText.setText("" + item.getNote());
            } else {
                // 没有足够余额
                balanceIcon.setVisibility(View.GONE);
                noteText.setText("可用余额不足");
                // Replaces the selection listener set above, so tapping this row only shows a
                // toast. Its checked state, such as the preselection from setData, stays as it
                // was.
                payType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示提示
                        CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                        toast.setMessage("可用余额不足");
                        toast.show();
                    }
                });
            }
        } else {
            note.setVisibility(View.GONE);
        }
        Uri iconUri = Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                + "/" + item.getIconRes());
        imageView.setImageURI(iconUri);
    }

    public int getSelectedPosition() {
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i))
                return i;
        }
        return -1;
    }

    public List<PayItem> getItems() {
        return items;
    }

    /**
     * A checkedPosition outside 0 to size-1 leaves every row unchecked. A null or empty list
     * replaces the items but keeps the previous checked entries.
     */
    public void setData(List<PayItem> items, int checkedPosition) {
        this.items = items;
        if (items != null && items.size() > 0) {
            checked.clear();
            for (int i = 0; i < items.size(); i++) {
                if (checkedPosition == i) {
                    checked.add(true);
                } else {
                    checked.add(false);
                }
            }
        }
        setNewData(items);
    }
}
