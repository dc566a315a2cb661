/*
 * Shows a centered, full-width dialog whose title names the content type and whose rows list the
 * offline reasons from ConfigurationManager's current config. ReasonAdapter keeps the selection on
 * the ReasonItem objects themselves, with at most one checked at a time. Confirm reads the checked
 * reason and passes it, with the dialog, to OfflineReasonListener, or shows a toast if nothing is
 * checked. Cancel only calls onCancelled. Neither button dismisses the dialog here, so the
 * listener receives it and decides when to close it.
 */
package app.topic.publish;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class OfflineReasonDialog extends Dialog implements View.OnClickListener {
    TextView titleView;
    TextView confirmButton;
    TextView cancelButton;
    RecyclerView reasonList;
    ReasonAdapter reasonAdapter;
    private Activity activity;
    /**
     * The %1$s slot is filled with contentType in onCreate; for example, "帖子" gives "请选择下线该帖子的理由".
     */
    String reasonTemplate = "请选择下线该%1$s的理由";
    OfflineReasonListener listener;
    String contentType; //标题中显示的内容类型名称
    public OfflineReasonDialog(@NonNull Activity context, OfflineReasonListener listener, String contentType) {
        super(context, 2131689675);
        this.activity = context;
        this.listener = listener;
        this.contentType = contentType;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing and the dialog stays open.
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    // reasonAdapter is null until onCreate has run; the empty default then leads
                    // to the toast below.
                    String reason = "";
                    if (reasonAdapter != null) {
                        reason = reasonAdapter.getSelectedReason();
                    }
                    // An empty reason means no row is checked, or the checked reason text is
                    // itself empty. The listener is not called and the dialog stays open.
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(activity, "请选择下架理由！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    listener.onReasonConfirmed(this, reason);
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancelled(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493386);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        // String.format renders a null contentType as "null".
        titleView.setText(String.format(reasonTemplate, contentType));
        reasonList = findViewById(R.id.rv_reason_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // A missing list from configuration falls back to an empty one. The dialog then has no
        // rows, and confirm can only show the toast.
        List<String> offlineReasonList = ConfigurationManager.getInstance().getCurrentConfig().getOfflineUserForunReasonList();
        if (offlineReasonList == null) {
            offlineReasonList = new ArrayList<>();
        }
        List<ReasonItem> reasonItems = new ArrayList<>();
        // Every item starts unchecked, so nothing is preselected.
        for (int i = 0; i < offlineReasonList.size(); i++) {
            ReasonItem reasonNow = new ReasonItem();
            reasonNow.setReason(offlineReasonList.get(i));
            reasonItems.add(reasonNow);
        }
        reasonAdapter = new ReasonAdapter(reasonItems);
        reasonList.setLayoutManager(layoutManager);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setNestedScrollingEnabled(false);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();
        // The window parameters are applied after super.show(). They center the dialog, give it
        // full screen width and content height, and remove the decor padding so the width reaches
        // the edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Binds ReasonItem rows. Because the checked flag lives on the items, it survives rebinding,
     * and getSelectedReason reads it back from getData().
     */
    class ReasonAdapter extends BaseQuickAdapter<ReasonItem, BaseViewHolder> {

        public ReasonAdapter(@Nullable List<ReasonItem> data) {
            super(2131493241, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReasonItem item) {
            helper.setText(R.id.tv_reason, item.getReason());
            // The checkbox only mirrors item.isChecked() each time the row is bound.
            CheckBox checkBox = helper.getView(R.id.cb_select);
            if (item.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The checkbox ignores direct taps, so selection changes only through the row click
            // handler and its single-choice rule.
            checkBox.setClickable(false);
            // Tapping the checked row clears every item. Tapping another row clears all items
            // first and then checks this one, so at most one is checked. notifyDataSetChanged
            // rebinds all rows so the other checkboxes show the cleared flags.
            helper.getView(R.id.ll_item_parent).setOnClickListener(v -> {
                if (item.isChecked()) {
                    clearSelection();
                    checkBox.setChecked(false);
                } else {
                    clearSelection();
                    item.setChecked(true);
                    checkBox.setChecked(true);
                }
                notifyDataSetChanged();
            });
        }

        private void clearSelection() {
            List<ReasonItem> currentItems = getData();
            if (currentItems == null || currentItems.size() == 0) {
                return;
            }
            for (ReasonItem oldItem : currentItems) {
                oldItem.setChecked(false);
            }
        }

        /**
         * Returns the reason of the first checked item, or "" for an empty list or when nothing is
         * checked.
         */
        public String getSelectedReason() {
            List<ReasonItem> currentItems = getData();
            if (currentItems == null || currentItems.size() == 0) {
                return "";
            }
            for (ReasonItem itemNow : currentItems) {
                if (itemNow.isChecked()) {
                    return itemNow.getReason();
                }
            }
            return "";
        }
    }
    /**
     * Mutable row state: the reason text and whether this row is the current selection.
     */
    class ReasonItem {
        String reason;
        boolean checked;

        public String getReason() {
            return reason;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
    /**
     * onReasonConfirmed always receives a non-empty reason, and both callbacks get the dialog so
     * the caller controls dismissal.
     */
    public interface OfflineReasonListener {
        public void onReasonConfirmed(Dialog dialog, String  reason);
        public void onCancelled(Dialog dialog);
    }
}
