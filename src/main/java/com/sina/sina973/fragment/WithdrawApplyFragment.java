/*
 * Shows a withdrawal form with the user's payout account, real name and balance, a three-column
 * grid of fixed amounts fetched from the server, and a submit button. On creation it reads account
 * data from UserManager, requests the amount list, and opens the account-settings screen if the
 * account, real name or ID number is missing. Tapping an amount stores it in withdrawValue.
 * Submitting first fetches a fee and tax breakdown and shows it in a WithdrawDialog, and only that
 * dialog's positive button sends the real withdrawal request, whose reply comes back to this
 * fragment's own onResponse. Success opens the result screen and finishes the host activity;
 * failures show a centered toast.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.withdraw.WithdrawDialog;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.WithDrawAccountSettingsActivity;
import com.sina.sina973.activity.WithDrawRecordListActivity;
import com.sina.sina973.activity.WithDrawResultActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.BottomMenuDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadowlayout.ShadowLayoutNew;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.WithDrawDesRequestModel;
import com.sina.sina973.requestmodel.WithDrawRequestModel;
import com.sina.sina973.requestmodel.WithDrawResultModel;
import com.sina.sina973.requestmodel.WithdrawValueRequestModel;
import com.sina.sina973.returnmodel.WithdrawDesReturnModel;
import com.sina.sina973.returnmodel.WithdrawValue;
import com.sina.sina973.returnmodel.WithdrawValueReturnModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MoneyFormatUtils;
import com.sina.sina973.utils.ViewUtils;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Acts both as the click listener for the title bar, submit and menu views and as the
 * ResponseCallback for the final request sent by submitWithdraw; the other two requests use
 * anonymous callbacks.
 */
public class WithdrawApplyFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {
    private View titleBar;
    private TextView accountText;
    private TextView realNameText;
    private TextView allButton;
    TextView descriptionText;
    TextView amountText;
    View descriptionLayout;
    private TextView balanceText;
    private TextView submitButton;

    protected StateLayout stateLayout;
    protected ViewGroup stateContainer;


    protected LoadingDialog loadingDialog;
    /**
     * Created on the first successful breakdown response and reused afterwards; its listeners are
     * replaced on every response.
     */
    WithdrawDialog withdrawConfirmDialog;

    private RecyclerView recyclerView;
    /**
     * The more_action view added to the title bar; tapping it opens the settings/records bottom
     * menu.
     */
    private View accountSettingsView;

    /**
     * 用户提现账户
     */
    private String payAccount;

    /**
     * Becomes true only when account, real name and ID number are all non-empty, and is never set
     * back to false.
     */
    private boolean accountSet = false;
    /**
     * 用户提现账户的真实姓名
     */
    private String payRealName;
    /**
     * 用户身份证号
     */
    private String idNumber;
    /**
     * 用户可提现余额
     */
    private String availableMoney;
    /**
     * Numeric form of availableMoney that the adapter compares against each amount divided by 100
     * to decide which cards are selectable.
     */
    private float availableMoneyValue;
    /**
     * 提现额
     */
    private String withdrawValue;

    /**
     * Server-provided amount options; the adapter is built over this same list, so its positions
     * match the adapter's selection keys.
     */
    private List<WithdrawValue> withdrawValues;
    /**
     * Stays null until the amount list arrives with at least one entry; refreshSelectedValue
     * returns early while it is null.
     */
    WithdrawValueAdapter valueAdapter;

    /**
     * Calls overridePendingTransition after finish() so the exit uses the slide-out-right
     * animation for this finish.
     */
    private void finishActivity() {
        this.getHostActivity().finish();
        this.getHostActivity().overridePendingTransition(R.anim.no_anim, R.anim.exit_right_out);
    }

    /**
     * Re-reads every payout field from UserManager, so it is called again after the settings
     * screen returns RESULT_OK.
     */
    private void loadUserInfo() {
        payAccount = UserManager.getInstance().getCurrentPayAccount();
        payRealName = UserManager.getInstance().getCurrentPayRealName();
        idNumber = UserManager.getInstance().getCurrentIDNumber();
        availableMoney = UserManager.getInstance().getCurrentAvailableWithdrawMoney().getValue();
        ConfigurationManager.getInstance().getMinWithdraw().getValue();

        // If the balance string is empty, availableMoneyValue keeps its previous value (0 on first
        // load). A value such as "12.5" parses to 12.5f, while an unparseable one becomes 0, which
        // greys out every card with a positive amount.
        if (!TextUtils.isEmpty(availableMoney)) {
            try {
                availableMoneyValue = Float.parseFloat(availableMoney);
            } catch (Exception ex) {
                ex.printStackTrace();
                availableMoneyValue = 0f;
            }
        }
    }

    private void dismissLoading() {
        // Checks isShowing so it can be called from any response path, including submit responses
        // where no dialog was shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissWithCallback();
        }
    }

    /**
     * Runs from onCreate before any view exists; the amount request's callback later writes to
     * recyclerView and stateLayout, which initViews creates.
     */
    private void initData() {
        loadUserInfo();
        requestWithdrawValues();

    }


    /**
     * Overlays a loading state on root_view until the amount list arrives, at which point the
     * callback hides it or switches to retry.
     */
    private void initStateLayout(View parent) {
        stateContainer = (ViewGroup) parent.findViewById(R.id.root_view);
        stateLayout = new StateLayout(this.getHostActivity());
        stateLayout.attachTo(stateContainer, this);
        stateLayout.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Sets up the title text, inflates the extra more_layout into the title bar, and routes both
     * the back image and the more_action view to onClick.
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        ViewUtils.setText(titleBar, "提现申请");
        ViewUtils.addInflatedView(this.getHostActivity(), titleBar, R.layout.more_layout);
        ViewUtils.setImageResource2(titleBar, R.drawable.ic_titlebar_back);
        ViewUtils.setImageClickListener(titleBar, this);
        accountSettingsView = view.findViewById(R.id.more_action);
        accountSettingsView.setOnClickListener(this);
    }

    private void initViews(View view) {
        initTitleBar(view);

        accountText = (TextView) view.findViewById(R.id.account_text);
        realNameText = (TextView) view.findViewById(R.id.real_name_text);
        allButton = (TextView) view.findViewById(R.id.all_button);
        balanceText = (TextView) view.findViewById(R.id.balance_text);

        descriptionText = (TextView) view.findViewById(R.id.description_text);
        amountText = (TextView) view.findViewById(R.id.amount_text);
        descriptionLayout = view.findViewById(R.id.description_layout);

        submitButton = (TextView) view.findViewById(R.id.submit_button);
        submitButton.setClickable(false);
        // The account texts are only overwritten when a value exists, so layout defaults stay when
        // the user has not configured an account.
        if (!TextUtils.isEmpty(payAccount)) {
            accountText.setText(payAccount);
        }

        if (!TextUtils.isEmpty(payRealName)) {
            realNameText.setText(payRealName);
        }

        // The balance text is set here only; refreshAccountInfo does not update it.
        balanceText.setText(availableMoney);
        submitButton.setOnClickListener(this);
        allButton.setOnClickListener(this);


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three columns, matching the per-row count the adapter uses when sizing each card.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getHostActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        initStateLayout(view);
    }


    /**
     * Hides the description block when nothing is selected or the selected option has no
     * description. Otherwise it shows the formatted amount followed by "元" together with the
     * option's description.
     */
    private void refreshSelectedValue() {
        if (valueAdapter == null)
            return;

        WithdrawValue value = valueAdapter.getSelectedValue();
        if (value == null || TextUtils.isEmpty(value.getDescription())) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            amountText.setText(MoneyFormatUtils.format(value.getAmount()) + "元");
            descriptionText.setText(value.getDescription());
            descriptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches the settings screen with request code 10009; onActivityResult uses the same code to
     * either reload the account or close the host activity.
     */
    private void checkAccountSettings() {
        if (!TextUtils.isEmpty(payAccount) && !TextUtils.isEmpty(payRealName) && !TextUtils.isEmpty(idNumber)) {
            accountSet = true;
        }

        if (!accountSet) {
            Intent intent = new Intent(this.getHostActivity(), WithDrawAccountSettingsActivity.class);
            this.getHostActivity().startActivityForResult(intent, 10009);
        }
    }

    /**
     * Refreshes only the account and real-name texts after settings succeed; the balance and
     * amount grid are left as they are.
     */
    private void refreshAccountInfo() {
        loadUserInfo();

        if (!TextUtils.isEmpty(payAccount)) {
            accountText.setText(payAccount);
        }

        if (!TextUtils.isEmpty(payRealName)) {
            realNameText.setText(payRealName);
        }
    }

    /**
     * Fetches the selectable amounts without caching, so each screen creation gets fresh values
     * from the server.
     */
    private void requestWithdrawValues() {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        WithdrawValueRequestModel withdrawValueRequestModel = new WithdrawValueRequestModel(baseUrl, "app/setting/moneyConfig");
        withdrawValueRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        withdrawValueRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        withdrawValueRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedLogin(true);
        config.setRequestCache(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(WithdrawValueReturnModel.class);

        RequestDispatcher.request(true, 1, withdrawValueRequestModel, config, new ResponseCallback() {

            @Override
            public void onResponse(TaskModel taskModel) {
                // Nothing is changed here when the fragment is inactive or no return model
                // arrived, so the state layout keeps whatever it was showing.
                if (taskModel.getReturnModel() != null && isActive()) {
                    try {
                        WithdrawValueReturnModel valueReturnModel = (WithdrawValueReturnModel) taskModel.getReturnModel();
                        withdrawValues = valueReturnModel.getList();
                        // An empty or null list and any exception while binding both show the
                        // retry state instead of an empty grid.
                        if (withdrawValues != null && withdrawValues.size() > 0) {
                            valueAdapter = new WithdrawValueAdapter(R.layout.withdraw_value_item_layout, withdrawValues);
                            valueAdapter.setNewData(withdrawValues);
                            recyclerView.setAdapter(valueAdapter);
                            stateLayout.setState(StateLayout.HIDE_STATE);
                            // Right after the adapter is built no item is selected, so this call
                            // hides the description block.
                            refreshSelectedValue();
                        } else {
                            stateLayout.setState(StateLayout.SHOW_RETRY);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        stateLayout.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }, null);


    }


    /**
     * Lazily creates a single LoadingDialog and reuses it for later submits.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.getHostActivity());
        }
        loadingDialog.show();
    }

    /**
     * Sends the withdrawal with the selected withdrawValue and current payout details, using the
     * long timeout; the reply is handled by this class's onResponse.
     */
    private void submitWithdraw() {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String withdrawPath = ApiUrls.submitMoneyRequestPath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedLogin(true);
        config.setRequestCache(false);
        config.setUseCache(false);
        config.setTimeout(ApiUrls.longTimeout);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(WithDrawResultModel.class);
        WithDrawRequestModel model = new WithDrawRequestModel(baseUrl, withdrawPath);
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setPayAccount(payAccount);
        model.setPayRealName(payRealName);
        model.setPayValue(withdrawValue);
        RequestDispatcher.requestLatest(true, model, config, this, null);
    }


    /**
     * Shows the loading dialog, then asks the server for the fee, tax and net amount for
     * withdrawValue before anything is actually withdrawn.
     */
    private void requestWithdrawDescription() {
        showLoading();
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedLogin(true);
        config.setRequestCache(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(WithdrawDesReturnModel.class);
        WithDrawDesRequestModel model = new WithDrawDesRequestModel(baseUrl, "app/cash/getUserActualCash");
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setPayAccount(payAccount);
        model.setPayRealName(payRealName);
        model.setPayValue(withdrawValue);
        RequestDispatcher.requestLatest(true, model, config, new ResponseCallback() {

            @Override
            public void onResponse(TaskModel taskModel) {
                // When the fragment is inactive, the response is ignored entirely, including
                // dismissing the loading dialog.
                if (isActive()) {
                    dismissLoading();
                    if (taskModel.getReturnModel() != null) {
                        try {
                            WithdrawDesReturnModel des = (WithdrawDesReturnModel) taskModel.getReturnModel();
                            if (withdrawConfirmDialog == null) {
                                withdrawConfirmDialog = new WithdrawDialog(getHostActivity());
                            }
                            // The positive button runs submitWithdraw, so the real request is only
                            // sent after the user confirms the displayed breakdown.
                            withdrawConfirmDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitWithdraw();
                                    dialog.dismiss();
                                }

                            });
                            withdrawConfirmDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The server's breakdown values (requested amount, tax, fee and actual
                            // payout) and their notes are filled in after the dialog is shown.
                            withdrawConfirmDialog.show();
                            withdrawConfirmDialog.hideDetails();
                            withdrawConfirmDialog.setFeeNote(des.getHandleDescription());
                            withdrawConfirmDialog.setTaxNote(des.getTaxDescription());
                            withdrawConfirmDialog.setWithdrawAmount(des.getPayValue());
                            withdrawConfirmDialog.setTax(des.getTaxValue());
                            withdrawConfirmDialog.setFee(des.getHandleValue());
                            withdrawConfirmDialog.setActualAmount(des.getActualValue());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            dismissLoading();
                        }
                    } else {
                        // Prefers the server's message for the toast and falls back to the generic
                        // failure text when the message is empty.
                        String tip = taskModel.getMessage();
                        if (!TextUtils.isEmpty(tip)) {
                            CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                            toast.setMessage(tip);
                            toast.show();
                        } else {
                            CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                            toast.setMessage("提现申请失败，请稍后再试！");
                            toast.show();
                        }
                        dismissLoading();
                    }
                }
            }
        }, null);

    }

    /**
     * Returns true for every key code, but only the back key finishes the activity with the
     * slide-out animation.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10009 is the code used by checkAccountSettings and by the menu's settings item. On
        // cancel, the host activity is closed unless the settings screen reports through the
        // isPayAccountSet extra that an account is now set.
        if (requestCode == 10009) {
            if (resultCode == Activity.RESULT_CANCELED) {
                boolean isPayAccountSet = data.getBooleanExtra("isPayAccountSet", false);
                if (!isPayAccountSet) {
                    this.getHostActivity().finish();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                refreshAccountInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The submit button is refused with a toast until an amount card has been tapped, because
        // withdrawValue is only assigned in the adapter's click handler.
        int id = v.getId();
        if (id == R.id.titleBarLeftImg) {
            finishActivity();
        } else if (id == R.id.submit_button) {
            if (TextUtils.isEmpty(withdrawValue)) {
                CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                toast.setMessage("请选择提现金额");
                toast.show();
            } else {
                requestWithdrawDescription();
            }

        } else if (id == R.id.more_action) {
            BottomMenuDialog.Builder menuDialogBuilder = BottomMenuDialog.newBuilder(
                    this.getHostActivity(),
                    getChildFragmentManager()
            );
            menuDialogBuilder.setTitle(
                    getString(R.string.dialog_upload_image_selection_title)
            );
            menuDialogBuilder.setItems(
                    getString(R.string.withdraw_settings_str),
                    getString(R.string.withdraw_records_str)
            );
            menuDialogBuilder.setCancelable(true);
            // Position 0 opens account settings for a result so onActivityResult can refresh the
            // account; any other position opens the withdrawal record list.
            menuDialogBuilder.setOnItemClickListener(new BottomMenuDialog.OnItemClickListener() {
                @Override
                public void onItemClick(BottomMenuDialog dialog, int position) {
                    if (position == 0) {
                        Intent intent = new Intent(getHostActivity(), WithDrawAccountSettingsActivity.class);
                        getHostActivity().startActivityForResult(intent, 10009);
                    } else {
                        Intent intent = new Intent(getHostActivity(), WithDrawRecordListActivity.class);
                        getHostActivity().startActivity(intent);
                    }
                }

                @Override
                public void onDismiss(BottomMenuDialog dialog, boolean cancelledByKey) {
                }
            });
            menuDialogBuilder.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        checkAccountSettings();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When detachOldView returns false, the previously inflated contentView is returned and
        // initViews is not run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_with_draw_apply_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        // Success requires the result string to equal "200" (compared case-insensitively) and a
        // non-null return model; any other case is treated as failure.
        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult()) && taskModel.getReturnModel() != null) {
            WithDrawResultModel withDrawResultModel = (WithDrawResultModel) taskModel.getReturnModel();
            dismissLoading();
            String message = taskModel.getMessage();
            if (!TextUtils.isEmpty(message)) {
                CenterToast toast = new CenterToast(this.getHostActivity());
                toast.setMessage(message);
                toast.show();
            }
            // The server timestamp, payout account, chosen amount and server message are passed to
            // WithDrawResultActivity.
            String timeStamp = withDrawResultModel.getTimestamp();
            Intent intent = new Intent(this.getHostActivity(), WithDrawResultActivity.class);
            intent.putExtra("timestamp", timeStamp);
            intent.putExtra("payAccount", payAccount);
            intent.putExtra("withDrawValue", withdrawValue);
            intent.putExtra("result", message);
            // Requests an account info sync so the balance shown elsewhere reflects the
            // withdrawal; the host activity is then finished.
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.DONATE_INFO);
            this.getHostActivity().startActivity(intent);
            this.getHostActivity().finish();
        } else {
            dismissLoading();
            String tip = taskModel.getMessage();
            if (!TextUtils.isEmpty(tip)) {
                CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                toast.setMessage(tip);
                toast.show();
            } else {
                CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                toast.setMessage("提现申请失败，请稍后再试！");
                toast.show();
            }

        }


    }


    /**
     * Binds amount cards and tracks selection in selectedStates, keyed by position 0..n-1. At most
     * one entry is true at a time.
     */
    class WithdrawValueAdapter extends BaseQuickAdapter<WithdrawValue, BaseViewHolder> {

        SparseArray<Boolean> selectedStates = new SparseArray<>();

        /**
         * Seeds one false entry per option so keys 0..n-1 exist; the selection code depends on
         * keys and indexes being equal.
         */
        public WithdrawValueAdapter(int layoutResId, @Nullable List<WithdrawValue> data) {
            super(layoutResId, data);
            if (data == null)
                return;
            for (int i = 0; i < data.size(); i++) {
                selectedStates.put(i, false);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, WithdrawValue item) {
            TextView amountText = (TextView) holder.getView(R.id.withdraw_value_text_amount);
            ShadowLayoutNew layoutNew = (ShadowLayoutNew) holder.getView(R.id.container_layout);
            // Each card's width is set from size[0], computed for the three-per-row grid.
            int[] size = DisplayUtils.calculateItemSize(WithdrawApplyFragment.this.getContext(), 1, 1, 3, 15, 15, 15);
            layoutNew.getLayoutParams().width = size[0];

            amountText.setText(MoneyFormatUtils.format(item.getAmount()));

            bindItemState(holder, item);
        }

        private void bindItemState(BaseViewHolder holder, WithdrawValue item) {
            TextView amountText = (TextView) holder.getView(R.id.withdraw_value_text_amount);
            TextView yuanText = (TextView) holder.getView(R.id.withdraw_value_text_key);
            ShadowLayoutNew layoutNew = (ShadowLayoutNew) holder.getView(R.id.container_layout);
            View divider = holder.getView(R.id.divider);
            // The listener is set on every bind, which also makes a recycled view clickable again;
            // for an unaffordable card the later setClickable(false) must follow it to take
            // effect.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every entry first so a second tap on another card leaves only one
                    // selection.
                    for (int i = 0; i < selectedStates.size(); i++) {
                        selectedStates.put(i, false);
                    }
                    // setValueAt takes an index rather than a key, which works because keys 0..n-1
                    // were inserted in order, so index i holds key i.
                    selectedStates.setValueAt(holder.getAdapterPosition(), true);
                    // Rebinds all cards so the old selection loses its highlight, then updates the
                    // description block for the new choice.
                    notifyDataSetChanged();
                    refreshSelectedValue();
                    // Stores the raw amount as a string, for example amount 5000 becomes "5000",
                    // and this string is sent as payValue in both requests.
                    withdrawValue = "" + item.getAmount();
                }
            });

            if (selectedStates.get(holder.getAdapterPosition())) {
                divider.setBackgroundResource(R.drawable.withdraw_value_item_bg);
                layoutNew.setShadowColor(Color.parseColor("#4dff5541"));
                amountText.setTextColor(Color.parseColor("#ffffff"));
                yuanText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                divider.setBackgroundResource(R.drawable.withdraw_value_item_bg_1);
                layoutNew.setShadowColor(Color.parseColor("#00ff5541"));
                // Amounts are compared in hundredths: for example amount 5000 gives 50.0, which is
                // greyed and made unclickable when the parsed balance is 49.5.
                float itemMoneyValue = item.getAmount() / 100F;

                // Values above the available balance are greyed out and not selectable
                if (itemMoneyValue <= availableMoneyValue) {
                    amountText.setTextColor(Color.parseColor("#444444"));
                    yuanText.setTextColor(Color.parseColor("#444444"));

                } else {
                    holder.getConvertView().setClickable(false);
                    amountText.setTextColor(Color.parseColor("#cccccc"));
                    yuanText.setTextColor(Color.parseColor("#cccccc"));


                }
            }
        }

        /**
         * Returns the option at the first key marked true, or null when nothing has been tapped
         * yet.
         */
        public WithdrawValue getSelectedValue() {
            if (selectedStates != null) {
                for (int i = 0; i < selectedStates.size(); i++) {
                    Boolean state = selectedStates.get(i);
                    if (state) {
                        return mData.get(i);
                    }
                }
            }
            return null;
        }
    }


}
