package com.sina.sina973.bussiness.gamedownload;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.sina973.custom.textview.TextColorChangeView;

/**
 * Abstracts a download item widget so callers can push status, speed, progress, label, action text
 * and state updates without knowing the concrete view. It also exposes the underlying TextView,
 * ProgressBar and TextColorChangeView so callers can style them directly.
 */
public interface DownloadItemView {
    void setStatusText(String text);

    TextView getSpeedView();

    void setSpeedValue(float speed);

    TextColorChangeView getColorChangeView();

    void setProgressColor(int colorRes);

    void setTextSize(float sizeSp);

    void setLoadingVisibility(int visibility);

    void setVisibility(int visible);

    ProgressBar getProgressBar();

    void setProgressValue(int progress);

    void updateButton(String appName, boolean canInstall);

    TextView getLabelView();

    String getLabelText();

    void setActionText(String text);

    void setState(int state);
}
