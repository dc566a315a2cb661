/*
 * Renders the main-list download button: a colour-change text, a main progress bar and a loading
 * bar, all cached by initView from the inflated layout. Text goes to the colour-change view
 * through updateButton, setStatusText and setActionText, and getLabelText reads it back.
 * setTextSize drives the main bar, setLoadingVisibility the loading bar, and setState recolours
 * the text and resets the main bar to zero.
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

public class MainListDownloadBtn extends RelativeLayout implements DownloadItemView {

    private TextColorChangeView mainText;
    private ProgressBar progressBar;
    private ProgressBar subProgressBar;
    private View rootView;
    private Context context;

    public MainListDownloadBtn(Context context) {
        this(context, null);
    }

    public MainListDownloadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Attached to this view, so the returned root is this layout and the lookups below find
        // the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_main_list_download, this);
        mainText = (TextColorChangeView) rootView.findViewById(R.id.tv_download_state);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        subProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_sub);
        // The bar's drawable is set from code, replacing whatever the layout gives it.
        progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.progress));
    }

    @Override
    public void setStatusText(String statusText) {
        updateButton(statusText, false);
    }

    @Override
    public TextView getSpeedView() {
        return null;
    }

    @Override
    public void setSpeedValue(float speed) {
        mainText.setProgress(speed);
    }

    @Override
    public TextColorChangeView getColorChangeView() {
        return mainText;
    }

    @Override
    public void setProgressColor(int progressColor) {
        // The value is passed to setVisibility, so here and in setProgressValue it is read as a
        // View visibility constant.
        mainText.setVisibility(progressColor);
    }

    @Override
    public void setTextSize(float text_size) {
        // Casting truncates, so 99.7 becomes 99; ProgressBar then keeps it within its range.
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
        mainText.setVisibility(progress);
    }

    @Override
    public void updateButton(String state, boolean isrefreshprogress) {
        mainText.setChangeText(state);
        // The flag alone decides the loading bar: true shows it, false removes it from layout with
        // GONE.
        if (isrefreshprogress) {
            subProgressBar.setVisibility(View.VISIBLE);
        } else {
            subProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getLabelView() {
        return null;
    }

    @Override
    public String getLabelText() {
        // A null text becomes an empty string, so callers need no null check.
        if (mainText.getText() == null) {
            return "";
        } else {
            return mainText.getText().toString();
        }
    }

    @Override
    public void setActionText(String label) {
        mainText.setChangeText(label);
    }

    @Override
    public void setState(int textColor) {
        // Recolours the text first, then hides the loading bar and shows the main bar empty at
        // progress 0.
        mainText.setTextColor(textColor);
        subProgressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }
}
