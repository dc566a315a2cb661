/*
 * Wraps one of four concrete download-button views, chosen once at construction, and exposes it
 * through the same DownloadItemView interface plus download callbacks. The constructor sets a
 * default style, readAttributes may replace it from the XML attribute, and createButton then
 * builds the matching child, which becomes this layout's only child. The child's progress bar,
 * labels and colour-change text are cached here. Most DownloadItemView calls are forwarded to that
 * child, while onSuccess and onFailure go to a DisplayLogic2 built with this button.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.custom.textview.TextColorChangeView;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina97973.R;

public class GameDownloadButton extends RelativeLayout implements DownloadCallback, DownloadItemView {
    public TextView primaryLabel;
    public TextView secondaryLabel;
    public String sourceTag;
    public String pageTag;

    private ProgressBar progressBar;
    public boolean enabled = true;

    public Context context;
    /**
     * The concrete button built by createButton; it is assigned only in initView.
     */
    private DownloadItemView delegate;
    /**
     * Read only by createButton, so changing it after construction does not rebuild the child.
     */
    private DownloadBtnStyle style;
    private boolean flagged;
    private DownloadCallback listener;

    public EvreFenGameDetailModel gameDetail;
    private TextColorChangeView mainText;


    /**
     * setStyleFromIndex maps attribute values to these in declaration order: 0 list, 1 main list,
     * 2 game detail, 3 video stream.
     */
    public enum DownloadBtnStyle {
        STYLE_LIST,               //普通列表中的下载按钮
        STYLE_LIST_MAIN,          //主列表中的下载按钮
        STYLE_GAME_DETAIL,        //游戏详情下载按钮
        STYLE_VIDEO_STREAM	    //视频流中的下载按钮
    }


    public GameDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default must be set before initView, because an absent or unmatched style attribute
        // leaves style untouched.
        style = DownloadBtnStyle.STYLE_LIST;
        enabled = true;
        flagged = false;

        initView(context, attrs);
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr){
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // Attributes are read before createButton because the style they set decides which
            // child is built.
            readAttributes(this.context, attrs);
        }

        delegate = createButton(this.context);
        // Clearing first leaves the delegate as the single child; the cast holds because all four
        // choices are RelativeLayouts.
        this.removeAllViews();
        this.addView((View) delegate);


        // Cached from the delegate, so a style without a given view leaves its field null: the
        // video stream style gives no progress bar, and only the normal list and video stream
        // styles give label and speed views.
        progressBar = delegate.getProgressBar();
        primaryLabel = delegate.getLabelView();
        secondaryLabel = delegate.getSpeedView();
        mainText= delegate.getColorChangeView();

        listener = new DisplayLogic2(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.GameDownloadButton);
        if (typedArray == null) {
            return;
        }

        // Reads index 0 of the styleable array with default 0, so a missing attribute keeps
        // STYLE_LIST; a value of 2 yields a game detail button.
        setStyleFromIndex(typedArray.getInt(0, 0));

        typedArray.recycle();
    }

    private DownloadItemView createButton(Context context) {
        switch (style) {
            case STYLE_GAME_DETAIL:
                return new GameDetailDownloadBtn(context);
            case STYLE_VIDEO_STREAM:
                return new VideoStreamDownloadBtn(context);
            case STYLE_LIST:
                return new NormalListDownloadBtn(context);
            case STYLE_LIST_MAIN:
                return new MainListDownloadBtn(context);
            default:
                return new NormalListDownloadBtn(context);
        }
    }

    /**
     * Values outside 0 to 3 match no case and leave style unchanged.
     */
    private void setStyleFromIndex(int index) {
        switch (index) {
            case 0:
                style = DownloadBtnStyle.STYLE_LIST;
                break;
            case 1:
                style = DownloadBtnStyle.STYLE_LIST_MAIN;
                break;
            case 2:
                style = DownloadBtnStyle.STYLE_GAME_DETAIL;
                break;
            case 3:
                style = DownloadBtnStyle.STYLE_VIDEO_STREAM;
                break;
        }
    }

    public boolean isExternalMode() {
        return false;
    }

    public boolean isEnabledFlag() {
        return enabled;
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDownloadState(int status) {
        if (delegate == null) {
            return;
        }

        // Of the four delegates, only VideoStreamDownloadBtn implements ProgressListener, so the
        // other styles ignore the status.
        if (delegate instanceof ProgressListener) {
            ((ProgressListener) delegate).onProgress(status);
        }
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setClickAction(View.OnClickListener listener){
        // Only the video stream delegate implements DownloadActionView; for the other styles the
        // listener is dropped.
        if (delegate instanceof DownloadActionView) {
            ((DownloadActionView) delegate).setOnActionClickListener(listener);
        }
    }

    public void refresh() {
        if (listener != null) {
            ((DisplayLogic2)listener).handleDownloadAction();
        }
    }

    /**
     * The previous model is handed to unregisterListeners before the field is overwritten, so the
     * old reference is the one released.
     */
    public void bind(EvreFenGameDetailModel gameDetail, String sourceTag, String pageTag) {
        ((DisplayLogic2)listener).unregisterListeners(this.gameDetail);

        this.gameDetail = gameDetail;
        // TextUtils.isEmpty treats null and "" alike, so either gets the abs id, and the passed
        // model object itself is changed.
        if (this.gameDetail != null && TextUtils.isEmpty(this.gameDetail.getBuyAddress())) {
            this.gameDetail.setBuyAddress(this.gameDetail.getAbsId());
        }

        this.sourceTag = sourceTag;
        this.pageTag = pageTag;
    }

    /**
     * Shows or hides the button itself, as the download switch asks.
     */
    public void setActionVisibility(int visibility) {
        delegate.setVisibility(visibility);
    }

    /**
     * The styles with a progress bar, all but the video stream one.
     */
    public boolean isProgressStyle() {
        return progressBar != null;
    }

    public void setProgressVisibility(int visibility) {
        // Does nothing for the video stream style, whose delegate supplies no progress bar.
        if (progressBar != null)
            progressBar.setVisibility(visibility);
    }

    @Override
    public TextView getSpeedView() {
        // The wrapper answers null for its own speed and label views; the delegate's views sit in
        // the secondaryLabel and primaryLabel fields.
        return null;
    }

    @Override
    public TextView getLabelView() {
        return null;
    }

    @Override
    public void setStatusText(String statusText) {
        delegate.setStatusText(statusText);
    }

    @Override
    public void setSpeedValue(float speed) {
        delegate.setSpeedValue(speed);
    }

    @Override
    public TextColorChangeView getColorChangeView() {
        // Returns the cached child view, which is null for the normal list and video stream
        // styles.
        return mainText;
    }

    @Override
    public void setProgressColor(int progressColor) {
        delegate.setProgressColor(progressColor);
    }

    @Override
    public void setTextSize(float text_size) {
        delegate.setTextSize(text_size);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        delegate.setLoadingVisibility(visibility);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;

    }

    @Override
    public void setProgressValue(int progress) {
        delegate.setProgressValue(progress);
    }

    @Override
    public void updateButton(String state, boolean isrefreshprogress) {
        delegate.updateButton(state, isrefreshprogress);
    }

    @Override
    public void setState(int textColor) {
        delegate.setState(textColor);
    }

    @Override
    public String getLabelText() {
        return delegate.getLabelText();
    }

    @Override
    public void setActionText(String label) {
        delegate.setActionText(label);
    }

    @Override
    public void onFailure() {
        // Download results go to the DisplayLogic2, not to the delegate view.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
