/*
 * Shows a bottom-anchored payment sheet that lists pay options for a product order and starts
 * payment when the user submits. onCreate wires the views. It then calls bindOrder with the first
 * item's order, which picks the amount in fen, shows it in yuan and writes that fen amount into
 * every item's order createTime. initContent then builds the adapter with position 0 preselected,
 * and the adapter reads that createTime for its balance check. On submit, pay type 2 takes the
 * wallet path: the dialog stays open until a FlagHolder event with isEnabled true arrives through
 * EventBus, which finishes the payment. Every other pay type starts payment and closes the dialog
 * at once.
 */
package com.sina.sina973.bussiness.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrefen.paylib.ProductInfo;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.payment.PayHelper;
import app.payment.channel.BalancePayChannel;
import app.model.FlagHolder;
import ui.popup.PopupPositionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDialog extends Dialog implements UserAddedListener, UserRemovalListener, UserInfoListener {
    private RecyclerView recyclerView;
    private Activity ctx;
    private TextView amountView;
    private TextView priceLabel;
    private TextView priceDiffButton;
    private TextView submitButton;
    private View closeButton;
    private PayItemAdapter adapter;
    private EvreFenGameDetailModel gameDetailModel;
    private TextView gameName;
    private ColorSimpleDraweeView gameImage;
    /**
     * Set by the wallet path on submit, then replaced in verifiedGesture, which calls pay() on the
     * new task.
     */
    private com.evrefen.paylib.PayHelper payTask;
    /**
     * Set only by a submit click that passes the selection check. verifiedGesture reuses it, so a
     * wallet confirmation expects a submit to have happened first.
     */
    private ProductInfo selectedOrder;
    /**
     * The same channel object is passed to both wallet starts. Its wallet flag is switched off on
     * submit and on when the confirming event arrives.
     */
    private BalancePayChannel payCallback = new BalancePayChannel();
    /**
     * The constructor replaces this default with the caller's list, which may be null. bindOrder
     * later changes the orders inside that list.
     */
    private List<PayItem> items = new ArrayList<>();

    /**
     * Keeps the activity for inflating the popup, showing toasts and making pay calls.
     */
    public PayDialog(@NonNull Activity activity, List<PayItem> items) {
        super(activity, R.style.FullScreenDialogStyle);
        ctx = activity;
        this.items = items;
    }

    /**
     * Runs after onCreate has set the order's name and image, so when gameDetailModel is set, its
     * title and image replace them. Passing 0 preselects the first option, so submit works without
     * any tap unless the user unchecks it.
     */
    private void initContent() {
        adapter = new PayItemAdapter(R.layout.pragment_recording_order_pay_item);
        adapter.setData(items, 0);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        if (gameDetailModel != null) {
            String uriStart = "res://" + AppContext.getInstance().getContext().getPackageName()
                    + "/";
            String uri = uriStart + R.drawable.mz_default_placeholder;
            if (!TextUtils.isEmpty(gameDetailModel.getAbstitle())) {
                gameName.setText(gameDetailModel.getAbstitle());
            } else {
                gameName.setText("游戏名称");
            }
            if (!TextUtils.isEmpty(gameDetailModel.getAbsImage())) {
                gameImage.loadImageWithPlaceholder(gameDetailModel.getAbsImage(), gameImage, false);
            } else {
                gameImage.loadImageWithPlaceholder(uri, gameImage, false);
            }
        }
    }

    /**
     * The shown amount comes from a different order field for each product type, and the labels
     * change to match. The items parameter hides the field of the same name.
     */
    private void bindOrder(ProductInfo order, List<PayItem> items) {
        long fen = 0;
        // Types 1 and 2 use getExpireTime, type 3 uses getPayTime and shows the extra button, and
        // type 0 or any other value uses getPrice with both labels hidden.
        switch (order.getProductType()) {
            case 1:
            case 2:
                priceLabel.setVisibility(View.VISIBLE);
                priceDiffButton.setVisibility(View.GONE);
                fen = order.getExpireTime();
                priceLabel.setText("拼单价");
                break;
            case 3:
                priceLabel.setVisibility(View.VISIBLE);
                priceDiffButton.setVisibility(View.VISIBLE);
                fen = order.getPayTime();
                priceLabel.setText("补差价");
                // This listener is attached only for type 3. Each click builds a new non-focusable
                // popup, and its transparent background together with outsideTouchable lets a
                // touch outside close it.
                priceDiffButton.setOnClickListener(v -> {
                    View contentView = LayoutInflater.from(ctx)
                            .inflate(R.layout.item_popupwindow_filter, null);
                    AppCompatTextView textView = contentView.findViewById(R.id.tv_filter_text);
                    PopupWindow popup = new PopupWindow(
                            contentView,
                            DisplayUtils.dpToPx(ctx, 150f),
                            DisplayUtils.dpToPx(ctx, 60f),
                            false
                    );
                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    PopupPositionHelper helper = new PopupPositionHelper(288);
                    // The returned array holds the x offset, then the y offset, for showAsDropDown
                    // relative to the button.
                    int[] offsets = helper.calculateOffsets(priceDiffButton, popup);
                    popup.showAsDropDown(priceDiffButton, offsets[0], offsets[1]);
                });
                break;
            case 0:
                priceLabel.setVisibility(View.GONE);
                priceDiffButton.setVisibility(View.GONE);
                fen = order.getPrice();
                break;
            default:
                priceLabel.setVisibility(View.GONE);
                priceDiffButton.setVisibility(View.GONE);
                fen = order.getPrice();
                break;
        }
        // Amounts are in fen, 100 to a yuan. For example, 1999 becomes 19.99, which shows as
        // "19.99元" and on the button as "确认支付￥19.99".
        float yuan = fen / 100f;
        String priceText = String.format("%.2f元", yuan);
        String amountText = String.format("%.2f", yuan);
        submitButton.setText(String.format("确认支付￥%s", amountText));
        amountView.setText(priceText);
        // PayItemAdapter.hasEnoughBalance reads createTime as this fen amount. This loop must
        // therefore run before the adapter binds its rows, and initContent runs later in onCreate.
        for (PayItem item : items) {
            item.getOrder().setCreateTime(fen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recording_order_pay);

        recyclerView = findViewById(R.id.recording_check_radiogroup);
        amountView = findViewById(R.id.recording_pay_amount);
        priceDiffButton = findViewById(R.id.recording_order_price_supplement_button);
        priceLabel = findViewById(R.id.recording_current_order_price_label);
        gameName = findViewById(R.id.recording_role_name);
        gameImage = findViewById(R.id.recording_role_icon);
        submitButton = findViewById(R.id.recording_pay_next);
        // The checks run in this order: a selection must exist, the chosen order must be non-null,
        // the network must be available, and only then does the code branch on pay type.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null
                        || adapter.getSelectedPosition() == -1) {
                    Toast.makeText(ctx, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // adapter.getItems() is the list passed to setData, so the index matches the row
                // the user checked.
                selectedOrder = adapter.getItems().get(adapter.getSelectedPosition()).getOrder();
                if (selectedOrder == null)
                    return;
                if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    // The toast is shown only on the main thread. On either thread, the click
                    // returns without paying.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        CenterToast toast = new CenterToast(ctx);
                        toast.setMessageRes(R.string.network_warning);
                        toast.show();
                    }
                    return;
                }
                // Wallet pay with the wallet flag off. The dialog is not dismissed here; it closes
                // in verifiedGesture once the confirming event arrives.
                if (selectedOrder.getPayType() == 2) {
                    if (payCallback != null) {
                        payCallback.setWalletEnabled(false);
                        payTask = PayHelper.startWalletPay(selectedOrder, ctx, payCallback);
                        PayHelper.confirmPayIfAffordable(payTask, ctx, selectedOrder);
                    }
                } else {
                    // Any other pay type hands off payment and closes the sheet immediately.
                    PayHelper.startPayAndRun(selectedOrder, ctx);
                    PayDialog.this.dismiss();
                }
            }
        });

        closeButton = findViewById(R.id.recording_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDialog.this.dismiss();
            }
        });

        // Only the first item's order drives the price display and the header. A null or empty
        // list skips this, leaving the labels at their layout defaults.
        if (items != null && items.size() > 0) {
            ProductInfo order = items.get(0).getOrder();
            bindOrder(order, items);
            if (order.getProductName() != null)
                gameName.setText(order.getProductName());
            // The role name string is parsed as the header image URI.
            if (order.getRoleName() != null)
                gameImage.setImageURI(Uri.parse(order.getRoleName()));
        }

        initContent();

        // Registered here, registered again in onAttachedToWindow when shown again, and
        // unregistered in onDetachedFromWindow, so the event bus stops delivering to this dialog
        // once it leaves the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verifiedGesture(FlagHolder flag) {
        if (flag.isEnabled()) {
            if (payCallback != null) {
                payCallback.setWalletEnabled(true);
                payTask = PayHelper.startWalletPay(selectedOrder, ctx, payCallback);
                payTask.pay();
                dismiss();
            }
        }
    }

    /**
     * The user add, remove and info callbacks are empty, so account changes do not update the open
     * dialog.
     */
    @Override
    public void onUserAdded(String s, PlatformType platformType, UserItem userItem) {

    }

    @Override
    public void onUserRemoved(UserItem userItem) {

    }

    @Override
    public void onUserInfoChanged(String s) {

    }
}
