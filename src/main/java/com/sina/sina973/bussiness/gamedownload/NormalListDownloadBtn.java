/*
 * Renders the plain list download button with two text labels, a main progress bar and a loading
 * bar, looked up once in initView. Status text from updateButton or setStatusText lands in the
 * state label, which getLabelText reads back. setActionText and setState work on the other, action
 * label, while setTextSize drives the main bar and setLoadingVisibility the loading bar. There is
 * no colour-change text, so getColorChangeView gives null.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.custom.textview.TextColorChangeView;
import com.sina.sina97973.R;

public class NormalListDownloadBtn extends RelativeLayout implements DownloadItemView {

    private TextView primaryLabel;
    private TextView secondaryLabel;
    private ProgressBar progressBar;
    private ProgressBar subProgressBar;
    private View rootView;
    private Context context;

    public NormalListDownloadBtn(Context context) {
        this(context, null);
    }

    public NormalListDownloadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view with attach on, so rootView is this layout and the lookups
        // search its new children.
        rootView = inflater.inflate(R.layout.layout_game_normal_list_download, this);
        primaryLabel = (TextView) rootView.findViewById(R.id.tv_text);
        secondaryLabel = (TextView) rootView.findViewById(R.id.tv_state);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        subProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_sub);
        // Each style sets its own bar drawable in code; this one uses the item drawable.
        progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.item_progress));
    }

    @Override
    public void setStatusText(String statusText) {
        updateButton(statusText, false);
    }

    @Override
    public TextView getSpeedView() {
        return secondaryLabel;
    }

    @Override
    public void setSpeedValue(float speed) {

    }

    @Override
    public TextColorChangeView getColorChangeView() {
        return null;
    }

    @Override
    public void setProgressColor(int progressColor) {
        // The int is handed to setVisibility of the state label, so it is read as a View
        // visibility constant.
        secondaryLabel.setVisibility(progressColor);
    }

    @Override
    public void setTextSize(float text_size) {
        // Truncated to int, then kept within the bar's range by ProgressBar.
        progressBar.setProgress((int)text_size);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        subProgressBar.setVisibility(visibility);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void setProgressValue(int progress) {
        // Shows or hides the action label, reading the value as a visibility constant.
        primaryLabel.setVisibility(progress);
    }

    @Override
    public void updateButton(String state, boolean isrefreshprogress) {
        // Status text goes to the state label, and the flag shows the loading bar when true and
        // removes it with GONE when false.
        secondaryLabel.setText(state);
        if (isrefreshprogress) {
            subProgressBar.setVisibility(View.VISIBLE);
        } else {
            subProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getLabelView() {
        return primaryLabel;
    }

    @Override
    public String getLabelText() {
        // Reads the state label that updateButton writes, not the action label that setActionText
        // writes; null text becomes an empty string.
        if (secondaryLabel.getText() == null) {
            return "";
        } else {
            return secondaryLabel.getText().toString();
        }
    }

    @Override
    public void setActionText(String label) {
        primaryLabel.setText(label);
        // Setting an action label also hides the loading bar.
        subProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setState(int textColor) {
        primaryLabel.setTextColor(textColor);
    }
}
