/*
 * Renders the video stream download button, which has no progress bars: state is shown through
 * labels and an icon picked from a numeric status code. The owner calls onProgress with a code,
 * which picks a drawable, sizes it to 26 dp, puts it above two labels and shows either the click
 * area or the state icon. setOnActionClickListener wires the click area, and the text setters
 * write status and action text to pairs of labels.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina973.custom.textview.TextColorChangeView;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina97973.R;

public class VideoStreamDownloadBtn extends RelativeLayout implements DownloadItemView, ProgressListener, DownloadActionView {

    private TextView primaryLabel;
    private TextView leftLabel;
    private TextView secondaryLabel;
    private View stateIcon;
    private View rootView;
    private Context context;
    private View clickArea;

    public VideoStreamDownloadBtn(Context context) {
        this(context, null);
    }

    public VideoStreamDownloadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set here; without
     * them the icon has no size.
     */
    private Drawable createIcon(int resId, int width, int height) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Several codes share a drawable: 1004 and 1005 both give game_btn_stop, 1012 and 1013 both
     * give game_ic_wanky, and any unlisted code gets game_btn_download.
     */
    private int iconForCode(int code) {
        switch (code) {
            case 1000:
                return R.drawable.game_btn_downloading;
            case 1003:
                return R.drawable.game_btn_waiting;
            case 1004:
                return R.drawable.game_btn_stop;
            case 1005:
                return R.drawable.game_btn_stop;
            case 1008:
                return R.drawable.game_ic_download;
            case 1010:
                return R.drawable.game_ic_all_download;
            case 1011:
                return R.drawable.game_ic_mastercard;
            case 1012:
                return R.drawable.game_ic_wanky;
            case 1013:
                return R.drawable.game_ic_wanky;
            default:
                return R.drawable.game_btn_download;
        }
    }

    @Override
    public void onProgress(int code) {
        int resId = iconForCode(code);

        // Only code 1004 shows the click area and hides the state icon, and every other code does
        // the reverse, so a setLoadingVisibility call holds only until the next code arrives.
        if (code == 1004) {
            clickArea.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
        } else {
            clickArea.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
        }

        // Converted from 26 dp to pixels so the icon keeps the same physical size across screen
        // densities.
        int size = DisplayUtils.dpToPx(getContext(), 26f);
        Drawable icon = createIcon(resId, size, size);
        if (icon != null) {
            // The same sized icon is placed above the text of both labels.
            leftLabel.setCompoundDrawables(null, icon, null, null);
            primaryLabel.setCompoundDrawables(null, icon, null, null);
        }
    }

    @Override
    public void setOnActionClickListener(final View.OnClickListener listener) {
        // The caller's listener always receives clickArea as the clicked view.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(clickArea);
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_video_stream_download, this);
        primaryLabel = (TextView) rootView.findViewById(R.id.tv_primary_state);
        clickArea = rootView.findViewById(R.id.click_area);
        stateIcon = rootView.findViewById(R.id.state_icon);
        leftLabel = (TextView) rootView.findViewById(R.id.tv_state);
        secondaryLabel = (TextView) rootView.findViewById(R.id.tv_speed);
    }

    @Override
    public void setStatusText(String statusText) {
        // Status text goes to both the left and the secondary label, and updateButton calls this,
        // so it updates both as well.
        leftLabel.setText(statusText);
        secondaryLabel.setText(statusText);
    }

    @Override
    public TextView getSpeedView() {
        return leftLabel;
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
        // The int is read as a visibility for the left label, and in setProgressValue for the
        // primary label.
        leftLabel.setVisibility(progressColor);
    }

    @Override
    public void setTextSize(float text_size) {

    }

    @Override
    public void setLoadingVisibility(int visibility) {
        // Here loading visibility controls the click area, which onProgress sets again on each
        // code.
        clickArea.setVisibility(visibility);
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    @Override
    public void setProgressValue(int progress) {
        primaryLabel.setVisibility(progress);
    }

    @Override
    public void updateButton(String state, boolean isrefreshprogress) {
        setStatusText(state);
    }

    @Override
    public void setState(int textColor) {

    }

    @Override
    public TextView getLabelView() {
        return primaryLabel;
    }

    @Override
    public String getLabelText() {
        // Reads the left label, which setStatusText writes, not the primary label that
        // setActionText writes; null text becomes an empty string.
        if (leftLabel.getText() == null) {
            return "";
        } else {
            return leftLabel.getText().toString();
        }
    }

    @Override
    public void setActionText(String label) {
        // Action text also goes to the secondary label, replacing any status text there until the
        // next setStatusText.
        primaryLabel.setText(label);
        secondaryLabel.setText(label);
    }

}
