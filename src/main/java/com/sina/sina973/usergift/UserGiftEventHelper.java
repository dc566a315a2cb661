/*
 * Drives one gift action button for a game and gift pair. It either takes a GiftEventState from
 * the caller or derives one from server flags. It paints the bound TextView to match that state,
 * and on click calls UserGiftManager to request, tao, mark or unmark the gift, passing itself as
 * the callback. Every result callback posts a task to the UI thread through RunningEnvironment,
 * where the dialogs and button are updated. A static NestedMap shared by all instances caches the
 * state per gameId and giftId, so a state computed or saved once is reused by later flushes for
 * the same pair.
 */
package com.sina.sina973.usergift;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.entity.NestedMap;
import com.android.overlay.utils.LogUtils;
import com.sina.sina97973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.ToastDialog;
import com.sina.sina973.sharesdk.AuthExpiredDialogBuilder;
import com.sina.sina973.usercredit.AccountLoginTask;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.util.Date;
import java.util.HashMap;

/**
 * One instance both issues requests and receives their outcomes, since it hands itself to
 * UserGiftManager as the listener.
 */
public class UserGiftEventHelper implements GiftMarkListener, GiftMarkCallback {
    // Button states cached per game and gift.
    static NestedMap<GiftEventState> stateCache = new NestedMap<GiftEventState>();
    static HashMap<String, Integer> codeMap = new HashMap<String, Integer>();
    private static final String TAG = "GIFT";

    Activity activity;
    GiftMarkCallback markCallback;
    GiftMarkListener requestCallback;
    GiftStateCallback stateCallback;
    public String gameId;
    public String gameName;
    public String giftId;
    /**
     * Null until attachButton runs; flushButtonStatus does nothing while it is null.
     */
    TextView buttonView;
    protected View rootView;
    public UserGiftDetailModel giftDetail;

    /**
     * Drawable resource ids filled by initResources; the received and pause states share
     * receivedBackground.
     */
    protected int unreceiveBackground;
    protected int taoBackground;
    protected int unattentionBackground;
    protected int attentionedBackground;
    protected int receivedBackground;

    /**
     * Selector colour lists, so the text colour follows the view's pressed or enabled state; the
     * received and pause states use the single colour id receivedTextColorId instead.
     */
    protected ColorStateList unreceiveTextColor;
    protected ColorStateList taoTextColor;
    protected ColorStateList unattentionTextColor;
    protected ColorStateList attentionedTextColor;

    protected CharSequence receivedText;
    protected CharSequence unreceiveText;
    protected CharSequence pauseText;
    protected CharSequence taoText;
    protected CharSequence attentionedText;
    protected CharSequence unattentionText;

    protected CharSequence requestLoadingTitle;
    protected CharSequence taoLoadingTitle;
    protected CharSequence attentionLoadingTitle;

    protected int receivedTextColorId;

    /**
     * Created lazily by ensureDialogs; requestGift, requestTaoGift and markGift call
     * progressDialog without a null check, so they rely on onButtonClick having run ensureDialogs
     * first.
     */
    LoadingDialog progressDialog;
    ToastDialog toastDialog;

    SharePanel sharePanel;
    public ShareSelectModel shareModel;

    public String title;

    /**
     * Default -1 means unset; markGift and computeState both treat only 1 as already marked.
     */
    public int markType = -1;

    /**
     * Flags default to -1, and computeState compares them only with 1 or 0, so -1 takes the "not
     * 1" or "not 0" branch, e.g. taoFlag -1 counts as not 0.
     */
    public int receivedFlag = -1;
    public int attentionFlag = -1;
    public int pauseFlag = -1;
    public int taoFlag = -1;
    public int attentionedFlag = -1;
    public int giftTypeId = -1;

    public enum GiftEventState {
        GiftData_Attention, GiftData_HaveLing, GiftData_HaveNotLing, GiftData_PauseLing, GiftData_Tao, GiftData_Attentioned
    }

    public static interface GiftStateCallback {
        public void onStateChanged(String gameId, String giftId, boolean newValue);
    }

    public static enum InputMode {
        Calculate, Translate
    }

    /**
     * Calculate derives the state from the flags and the shared cache; Translate keeps the
     * giftState given to the constructor, which flushButtonStatus then never recomputes.
     */
    InputMode inputMode = InputMode.Calculate;

    GiftEventState giftState;

    public UserGiftEventHelper(Activity activity, GiftMarkCallback markCallback, GiftMarkListener requestCallback,
            GiftStateCallback stateCallback, String title, String gameName, String giftId, String gameId,
            GiftEventState giftState, int giftTypeId) {
        // Delegates with markType and all state flags at -1; the delegate sets Calculate mode, so
        // switching to Translate must happen after this call.
        this(activity, markCallback, requestCallback, stateCallback, title, gameName, giftId, gameId,
                -1, -1, -1, -1, -1, -1, giftTypeId);
        this.giftState = giftState;
        // A null state leaves Calculate mode, so the button falls back to computeState, which with
        // all -1 flags yields GiftData_HaveNotLing.
        if (this.giftState != null) {
            this.inputMode = InputMode.Translate;
        }
    }

    public void setGiftDetail(UserGiftDetailModel detail) {
        this.giftDetail = detail;
    }

    public void setShareModel(ShareSelectModel shareModel) {
        this.shareModel = shareModel;
    }

    /**
     * Forwards to an already built share panel so it stays in step; the cached state is not
     * touched here.
     */
    public void setMarkType(int markType) {
        this.markType = markType;
        if (sharePanel != null) {
            sharePanel.setMarkType(markType);
        }
    }

    /**
     * Loads every text, colour and background used when painting; it reads from activity, so
     * activity must be set before this runs.
     */
    protected void initResources() {
        this.unreceiveTextColor = activity.getResources().getColorStateList(R.color.gift_detail_unrecive_txt_selector);
        this.taoTextColor = activity.getResources().getColorStateList(R.color.gift_detail_tao_txt_selector);
        this.unattentionTextColor = activity.getResources().getColorStateList(
                R.color.gift_detail_unattention_txt_selector);
        this.attentionedTextColor = activity.getResources().getColorStateList(
                R.color.gift_detail_attentioned_txt_selector);

        this.receivedBackground = R.drawable.gift_detail_recivecard_back;
        this.unreceiveBackground = R.drawable.gift_detail_unrecive_back_selector;
        this.taoBackground = R.drawable.gift_detail_tao_back_selector;
        this.unattentionBackground = R.drawable.gift_detail_unattention_back_selector;
        this.attentionedBackground = R.drawable.gift_detail_attentioned_back_selector;

        this.receivedText = activity.getString(R.string.gift_detail_received_card);
        this.receivedTextColorId = R.color.gift_detail_recived_txt;
        this.unreceiveText = activity.getString(R.string.gift_detail_unreceive_card);
        this.pauseText = activity.getString(R.string.gift_detail_pause_card);
        this.taoText = activity.getString(R.string.gift_detail_tao_card);
        this.attentionedText = activity.getString(R.string.gift_detail_attentioned);
        this.unattentionText = activity.getString(R.string.gift_detail_unattention);

        this.requestLoadingTitle = activity.getString(R.string.request_card_loading_title);
        this.taoLoadingTitle = activity.getString(R.string.tao_card_loading_title);
        this.attentionLoadingTitle = activity.getString(R.string.attention_loading_title);
    }

    public UserGiftEventHelper(
            Activity activity,
            GiftMarkCallback markCallback,
            GiftMarkListener requestCallback,
            GiftStateCallback stateCallback,
            String title,
            String gameName,
            String giftId,
            String gameId,
            int markType,
            int receivedFlag,
            int attentionFlag,
            int pauseFlag,
            int taoFlag,
            int attentionedFlag,
            int giftTypeId) {
        this.activity = activity;
        // Runs after activity is assigned, because initResources reads resources through it.
        initResources();
        this.markCallback = markCallback;
        this.requestCallback = requestCallback;
        this.stateCallback = stateCallback;
        this.title = title;
        this.gameName = gameName;
        this.giftId = giftId;
        this.gameId = gameId;

        // Always starts in Calculate; the state-taking constructor switches to Translate
        // afterwards when it gets a non-null state.
        inputMode = InputMode.Calculate;

        this.markType = markType;

        this.receivedFlag = receivedFlag;
        this.attentionFlag = attentionFlag;
        this.pauseFlag = pauseFlag;
        this.taoFlag = taoFlag;
        this.attentionedFlag = attentionedFlag;
        this.giftTypeId = giftTypeId;
    }

    /**
     * Built during instance initialization, before the constructor body runs, so these listener
     * objects receive this helper before its fields are filled in.
     */
    protected View.OnClickListener primaryClickListener = new PrimaryClickListener(this);

    protected View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);

    protected void loginForAttention() {
        new AccountLoginTask(activity, new AccountLoginListener(this));
    }

    protected void loginForRefresh() {
        new AccountLoginTask(activity, new AccountRefreshListener(this));
    }

    /**
     * Dialogs are ensured first because the request paths show progressDialog directly. The
     * HaveLing, PauseLing and Attentioned states only log here and start no request.
     */
    protected void onButtonClick() {
        this.ensureDialogs();
        if (GiftEventState.GiftData_Attention == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_Attention)");
            this.markGift();
        } else if (GiftEventState.GiftData_HaveLing == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_HaveLing)");
        } else if (GiftEventState.GiftData_HaveNotLing == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_HaveNotLing)");
            this.requestGift();
        } else if (GiftEventState.GiftData_PauseLing == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_PauseLing)");
        } else if (GiftEventState.GiftData_Tao == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_Tao)");
            this.requestTaoGift();
        } else if (GiftEventState.GiftData_Attentioned == this.giftState) {
            LogUtils.d(TAG, "onClick(GiftData_Attentioned)");
        }
    }

    /**
     * Overwrites any earlier entry for the pair; because the cache is static, every helper later
     * flushed in Calculate mode for the same gameId and giftId picks this state up.
     */
    public static void saveState(String gameId, String giftId, GiftEventState state) {
        LogUtils.d(TAG, "saveState(gameId=" + gameId + ", giftId=" + giftId + ", state=" + state);
        stateCache.put(gameId, giftId, state);
    }

    /**
     * Returns null when nothing has been saved for the pair, which flushButtonStatus takes as the
     * signal to compute and store a state.
     */
    public static GiftEventState getState(String gameId, String giftId) {
        GiftEventState state = stateCache.get(gameId, giftId);
        if (state != null) {
            LogUtils.d(TAG, "getState(gameId=" + gameId + ", giftId=" + giftId + ", state=" + state);
        } else {
            LogUtils.d(TAG, "getState(gameId=" + gameId + ", giftId=" + giftId + ", state=" + null);
        }
        return state;
    }

    /**
     * Each dialog is created once and then reused across clicks.
     */
    protected void ensureDialogs() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(activity);
        }

        if (this.toastDialog == null) {
            this.toastDialog = new ToastDialog(activity);
        }
    }

    /**
     * Copies the current fields into a new panel. Later changes to giftDetail, shareModel or
     * rootView are not passed on; only markType is, through setMarkType. setRootView must
     * therefore run before this.
     */
    protected void initSharePanel() {
        sharePanel = new SharePanel(this.activity);
        sharePanel.setTitle(gameName);
        sharePanel.setRootView(rootView);
        sharePanel.setGiftDetail(this.giftDetail);
        sharePanel.setMarkType(markType);
        sharePanel.setGiftId(giftId);
        sharePanel.setGameId(gameId);
        sharePanel.setShareModel(shareModel);
        sharePanel.setOnDismissListener(new SharePanelDismissListener(this));
        sharePanel.setOnActionListener(new SharePanelActionListener(this));
    }

    public boolean isSharePanelShowing() {
        return sharePanel != null && sharePanel.isShowing();
    }

    /**
     * Closes one level per call: a visible sub-panel is hidden first, and the panel itself is
     * dismissed on the next call; with no panel showing it does nothing.
     */
    public void toggleSharePanel() {
        if (sharePanel != null && sharePanel.isShowing()) {
            if (sharePanel.isSubPanelShowing()) {
                sharePanel.hideSubPanel();
            } else {
                sharePanel.dismiss();
            }
        }
    }

    /**
     * Hook for subclasses, called with true after each successful paint.
     */
    protected void onButtonFlushed(boolean isTextInited, String giftId) {
    }

    /**
     * Only wires the click listener; bindButton adds the first paint.
     */
    protected void attachButton(TextView buttonView, TextView txtNotice) {
        this.buttonView = buttonView;

        if (this.buttonView != null) {
            this.buttonView.setOnClickListener(this.primaryClickListener);
        }
    }

    public void bindButton(TextView buttonView) {
        this.attachButton(buttonView, null);
        this.flushButtonStatus();
    }

    /**
     * In Calculate mode a cached state wins over this instance's own flags. For example, if
     * another helper saved GiftData_Attentioned for the pair, this button shows Attentioned even
     * when its markType is 0. On a cache miss, the computed state is stored, so later helpers
     * reuse it. Any state not matched below, such as null, throws.
     */
    public synchronized void flushButtonStatus() {
        if (this.buttonView != null) {

            if (InputMode.Calculate == this.inputMode) {
                GiftEventState state = getState(gameId, giftId);

                if (state == null) {
                    this.giftState = computeState(markType, receivedFlag, attentionFlag, pauseFlag, taoFlag,
                            attentionedFlag);
                    saveState(gameId, giftId, giftState);
                } else {
                    this.giftState = state;
                }
            }

            // Hook that runs once the state is settled but before anything is painted.
            this.onBeforeFlush();

            if (GiftEventState.GiftData_HaveNotLing == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_HaveNotLing[3]");
                this.buttonView.setText(this.unreceiveText);
                this.buttonView.setBackgroundResource(this.unreceiveBackground);
                this.buttonView.setTextColor(this.unreceiveTextColor);
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else if (GiftEventState.GiftData_Tao == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_Tao[5]");
                this.buttonView.setText(this.taoText);
                this.buttonView.setBackgroundResource(this.taoBackground);
                this.buttonView.setTextColor(this.taoTextColor);
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else if (GiftEventState.GiftData_Attention == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_Attention[1]");
                this.buttonView.setText(this.unattentionText);
                this.buttonView.setBackgroundResource(this.unattentionBackground);
                this.buttonView.setTextColor(this.unattentionTextColor);
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else if (GiftEventState.GiftData_Attentioned == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_Attentioned[6]");
                this.buttonView.setText(this.attentionedText);
                this.buttonView.setBackgroundResource(this.attentionedBackground);
                this.buttonView.setTextColor(this.attentionedTextColor);
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else if (GiftEventState.GiftData_HaveLing == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_HaveLing[2]");
                this.buttonView.setText(this.receivedText);
                this.buttonView.setBackgroundResource(this.receivedBackground);
                // The received colour is a plain colour resolved at paint time, not a selector.
                this.buttonView.setTextColor(activity.getResources().getColor(this.receivedTextColorId));
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else if (GiftEventState.GiftData_PauseLing == this.giftState) {
                LogUtils.d(TAG, "flushButtonStatus(" + gameName + ", " + giftId + ")-GiftData_PauseLing[4]");
                this.buttonView.setText(this.pauseText);
                // Pause reuses the received background and colour and differs only in its text.
                this.buttonView.setBackgroundResource(this.receivedBackground);
                this.buttonView.setTextColor(activity.getResources().getColor(this.receivedTextColorId));
                this.buttonView.setVisibility(View.VISIBLE);
                this.onButtonFlushed(true, giftId);
            } else {
                throw new IllegalStateException("flush:Wrong State");
            }
        }
    }

    protected void onBeforeFlush() {
    }

    protected void requestGift() {
        // Three outcomes are possible. An unauthorized user is sent to authorization. A current
        // account whose expiry time is at or before now gets the expired-auth dialog. Otherwise
        // the progress dialog is shown and the gift is fetched. A null account or null expiry
        // counts as not expired.
        if (!AuthorizeManager.getInstance().isAuthorized()) {
            AuthorizeManager.getInstance().doAuthorize(activity);
        } else {
            AccountItem accountItem = AccountManager
                    .getInstance().getCurrentAccountItem();
            if (accountItem != null && accountItem.getExpiresin() != null
                    && new Date().getTime() >= accountItem.getExpiresin().getTime()) {
                new AuthExpiredDialogBuilder(
                        activity).create().show();
            } else {
                this.progressDialog.setMessage(this.requestLoadingTitle);
                this.progressDialog.show();
                if (giftId != null && giftId.length() > 0) {
                    UserGiftManager.getInstance().fetchGift(giftId, giftTypeId, this);
                }
            }
        }
    }

    @Override
    public void onGiftRequested(String gameId, String giftId, GiftResult result) {
        // Hands the result to a task run on the UI thread, where the dialog and button it updates
        // may be touched.
        RunningEnvironment.getInstance().runOnUiThread(
                new GiftRequestedTask(this, gameId, giftId, result));
    }

    @Override
    public void onGiftRequestFailed(String gameId, String giftId) {
        RunningEnvironment.getInstance().runOnUiThread(
                new GiftRequestFailedTask(this, gameId, giftId));
    }

    /**
     * Unlike requestGift, this path makes no authorization or expiry check before calling taoGift.
     */
    protected void requestTaoGift() {
        this.progressDialog.setMessage(this.taoLoadingTitle);
        this.progressDialog.show();
        if (giftId != null && giftId.length() > 0) {
            UserGiftManager.getInstance().taoGift(giftId, giftTypeId, this);
        }
    }

    @Override
    public void onTaoGiftResult(final String gameId, final String giftId, final GiftResult result) {
        RunningEnvironment.getInstance().runOnUiThread(
                new TaoGiftResultTask(this, gameId, giftId, result));
    }

    @Override
    public void onTaoGiftFailed(final String gameId, final String giftId) {
        RunningEnvironment.getInstance().runOnUiThread(
                new TaoGiftFailedTask(this, gameId, giftId));
    }

    protected void markGift() {
        if (!AuthorizeManager.getInstance().isAuthorized()) {
            AuthorizeManager.getInstance().doAuthorize(activity);
        } else {
            this.progressDialog.setMessage(attentionLoadingTitle);
            this.progressDialog.show();
            // Mark or unmark is chosen differently per mode. Calculate uses markType (1 means
            // already marked, so unmark), and Translate uses giftState (GiftData_Attentioned means
            // unmark). Any other value marks.
            if (InputMode.Calculate == this.inputMode) {
                if (this.markType == 1) {
                    UserGiftManager.getInstance().unMarkGiftOfGame(giftId, gameId, this);
                } else {
                    UserGiftManager.getInstance().markGiftOfGame(giftId, gameId, this);
                }
            } else {
                if (GiftEventState.GiftData_Attentioned == this.giftState) {
                    UserGiftManager.getInstance().unMarkGiftOfGame(giftId, gameId, this);
                } else {
                    UserGiftManager.getInstance().markGiftOfGame(giftId, gameId, this);
                }
            }
        }
    }

    @Override
    public void onMarkSucceeded(final String gameId, final String giftId, final String message) {
        // Posted to the UI thread like the other result callbacks; the task receives the server
        // message.
        RunningEnvironment.getInstance().runOnUiThread(
                new MarkSucceededTask(this, gameId, giftId, message));
    }

    @Override
    public void onUnmarkSucceeded(final String gameId, final String giftId, final String message) {
        RunningEnvironment.getInstance().runOnUiThread(
                new UnmarkSucceededTask(this, gameId, giftId, message));
    }

    @Override
    public void onMarkFailed(final String gameId, final String giftId, final String message) {
        RunningEnvironment.getInstance().runOnUiThread(
                new MarkFailedTask(this, gameId, giftId, message));
    }

    @Override
    public void onUnmarkFailed(final String gameId, final String giftId, final String message) {
        RunningEnvironment.getInstance().runOnUiThread(
                new UnmarkFailedTask(this, gameId, giftId, message));
    }

    /**
     * Matches enum constant names ignoring case, so "giftdata_tao" gives GiftData_Tao. Null or
     * unknown input returns null instead of throwing as valueOf would.
     */
    public static GiftEventState parseState(String stateName) {
        GiftEventState state = null;
        for (GiftEventState s : GiftEventState.values()) {
            if (s.name().equalsIgnoreCase(stateName)) {
                state = s;
                break;
            }
        }

        return state;
    }

    // Derives the button state from the flags delivered with the gift data.
    public static GiftEventState computeState(int markType, int receivedFlag, int attentionFlag, int pauseFlag,
            int taoFlag, int attentionedFlag) {
        // A receivedFlag of 1 wins over every other flag. Example with all flags at -1:
        // receivedFlag is not 1, taoFlag is not 0, and attentionedFlag is not 0, so pauseFlag
        // decides; it is not 1, giving GiftData_HaveNotLing.
        if (1 == receivedFlag) {
            return GiftEventState.GiftData_HaveLing;
        } else {
            // Only a taoFlag of exactly 0 ends the decision here, on markType alone.
            if (taoFlag == 0) {
                if (1 == markType) {
                    return GiftEventState.GiftData_Attentioned;
                } else {
                    return GiftEventState.GiftData_Attention;
                }
            } else {
                // Any attentionedFlag other than 0, including the default -1, leads to PauseLing
                // or HaveNotLing, depending only on pauseFlag.
                if (attentionedFlag != 0) {
                    if (1 == receivedFlag) {
                        return GiftEventState.GiftData_HaveLing;
                    } else {
                        if (1 == pauseFlag) {
                            return GiftEventState.GiftData_PauseLing;
                        } else {
                            return GiftEventState.GiftData_HaveNotLing;
                        }
                    }
                } else {
                    // Reached only when attentionedFlag is 0 and taoFlag is not 0. With
                    // attentionFlag 1 the result follows markType, and any other value gives
                    // GiftData_Tao; e.g. taoFlag 1, attentionedFlag 0, attentionFlag 0 yields Tao.
                    if (1 == attentionFlag) {
                        if (1 == markType) {
                            return GiftEventState.GiftData_Attentioned;
                        } else {
                            return GiftEventState.GiftData_Attention;
                        }
                    } else {
                        return GiftEventState.GiftData_Tao;
                    }
                }
            }
        }
    }

    /**
     * Must be called before initSharePanel, which copies rootView once into the panel.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
