/*
 * Builds a modal dialog that shows download progress and reacts to progress events.
 * DownloadDialogBuilder stores title, version, message, button texts and listeners. Its create()
 * method inflates the layout, wires the buttons and passes the progress bar, progress text and two
 * container views to the dialog. The dialog registers on the default EventBus in onCreate and
 * unregisters in onDetachedFromWindow. In between, each SizeHolder posted on the bus updates the
 * bar and the text on the main thread. When forceUpdate is set, every key is swallowed and the
 * negative button is hidden.
 */
package com.sina.sina973.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.custom.textview.TextColorChangeView;

import app.model.SizeHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadProgressDialog extends Dialog {
    /**
     * These four views are handed in by DownloadDialogBuilder.create(). They stay null if the
     * dialog is built any other way, which is why every use checks them first.
     */
    ProgressBar progressBar;
    View primaryView;
    View secondaryView;
    TextColorChangeView progressText;
    /**
     * When true, onKeyDown consumes every key, so Back cannot dismiss the dialog. create() copies
     * forceUpdate into it.
     */
    private boolean keyBlocked = false;

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setKeyBlocked(boolean blocked) {
        keyBlocked = blocked;
    }

    /**
     * Does nothing until setPrimaryView has run. create() points the primary view at the layout's
     * closeView.
     */
    public void setPrimaryVisibility(int visibility) {
        if (primaryView != null) {
            primaryView.setVisibility(visibility);
        }
    }

    public void setPrimaryView(View primaryView) {
        this.primaryView = primaryView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Does nothing until setSecondaryView has run. create() points the secondary view at the
     * layoutControl container.
     */
    public void setSecondaryVisibility(int visibility) {
        if (secondaryView != null) {
            secondaryView.setVisibility(visibility);
        }
    }

    public void setProgressText(TextColorChangeView progressText) {
        this.progressText = progressText;
    }

    public void setSecondaryView(View secondaryView) {
        this.secondaryView = secondaryView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs when the dialog is first shown, so progress events are only
        // received from then on. This pairs with the unregister call in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the default EventBus would keep the dialog subscribed after it leaves the
        // window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is needed because the handler touches views. The event is ignored unless
     * the text and bar were both set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadUpdate(final SizeHolder sizeHolder) {
        if (sizeHolder != null && progressText != null && progressBar != null) {
            // getSize() is treated as a percentage. For example, 45 gives 0.45f for the colored
            // text fill, 45 for the bar, and a label ending in 45%.
            float progress = sizeHolder.getSize() * 1f / 100;
            progressText.setProgress(progress);
            progressText.setChangeText("已下载" + sizeHolder.getSize() + "%");
            progressBar.setProgress(sizeHolder.getSize());
            // At 100 or more, the percentage label is replaced with the installing text, while the
            // bar keeps the raw value.
            if(progress >= 1f){
                progressText.setChangeText("正在安装...");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true marks the key as handled, so a forced-update dialog cannot be cancelled
        // with Back.
        if (keyBlocked) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The setters only store values, and nothing is inflated until create(), so all setters must
     * be called before it. Each create() builds a new dialog and a new view tree. contentView is
     * used only when message is null.
     */
    public static class DownloadDialogBuilder {
        private Context context;
        private String title;
        private String version;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * progressText, closeView and bottomView are filled in by create() and overwritten on
         * every call.
         */
        TextColorChangeView progressText;
        private boolean forceUpdate = false;
        /**
         * Read only when forceUpdate is true and message is non-null. An empty note is replaced
         * with a default notice, while a null note adds no notice at all.
         */
        private String forcedNote;
        View closeView;
        View bottomView;

        public DownloadDialogBuilder(Context context) {
            this.context = context;
        }

        public DownloadProgressDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DownloadProgressDialog dialog = new DownloadProgressDialog(context, R.style.upgrad_dialog);
            View layout = inflater.inflate(R.layout.dialog_download_game, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is passed as the DialogInterface so the listener
                                    // can dismiss it. The button click does not dismiss the dialog
                                    // by itself.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    // In forced mode the button is made unclickable and tinted
                                    // translucent red after the first click, so the listener runs
                                    // only once.
                                    if (forceUpdate) {
                                        ((Button) layout.findViewById(R.id.positiveButton))
                                                .setClickable(false);
                                        ((Button) layout.findViewById(R.id.positiveButton))
                                                .setBackgroundColor(Color.parseColor("#33ff5454"));
                                    }
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                // A negative text without a listener shows a button that does nothing when
                // clicked.
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            final TextView titleVersion = (TextView) layout.findViewById(R.id.version);
            if (version != null) {
                // For example, version "2.1" is shown as V2.1. A null version hides the label.
                titleVersion.setText("V" + version);
            } else {
                titleVersion.setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                // The note is put in front on its own line and colored red. Because message now
                // starts with the note, indexOf returns 0, so the span covers characters 0 to
                // forcedNote.length().
                if (forceUpdate && forcedNote != null) {
                    if (TextUtils.isEmpty(forcedNote)) {
                        forcedNote = "此版本需强制更新";
                    }
                    message = forcedNote + "\n" + message;
                    SpannableString str = new SpannableString(message);
                    int index = message.indexOf(forcedNote);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5454")), index, index + forcedNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) layout.findViewById(R.id.message)).setText(str);
                } else {
                    ((TextView) layout.findViewById(R.id.message)).setText(message);
                }
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.message))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.message))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // Key blocking follows forceUpdate. The negative button is hidden in forced mode even
            // when a negative text was supplied.
            dialog.setKeyBlocked(forceUpdate);
            if (forceUpdate) {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            progressText = layout.findViewById(R.id.progress_display);
            // This label stays until the first SizeHolder event replaces it.
            progressText.setChangeText("正在下载...");

            bottomView = layout.findViewById(R.id.layoutControl);
            closeView = layout.findViewById(R.id.closeView);
            dialog.setProgressText(progressText);

            // closeView and layoutControl are exposed so callers can toggle them with
            // setPrimaryVisibility and setSecondaryVisibility.
            dialog.setPrimaryView(closeView);
            dialog.setSecondaryView(bottomView);
            dialog.setProgressBar((ProgressBar) layout.findViewById(R.id.progressBar));
            // Touching outside never closes the dialog. In forced mode it can therefore only be
            // closed from code, such as a listener calling dismiss.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Unlike the other setters, setForcedNote and setForceUpdate return void, so they cannot
         * be chained.
         */
        public void setForcedNote(String forcedNote) {
            this.forcedNote = forcedNote;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * Set the Dialog message from String
         */
        public DownloadDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DownloadDialogBuilder setNegativeButton(String negativeText,
                                                       DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public DownloadDialogBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public DownloadDialogBuilder setPositiveButton(String positiveText,
                                                       DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public DownloadDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
