/*
 * Runs the comment-entry dialog on top of BaseInputDialog. One of two factory methods picks the
 * layout and whether advanced styling is used, and initViews wires the edit field, a character
 * counter and a send button that is clickable only for 1 to 139 characters. Sending only calls the
 * registered SendListener, which can read the text through getInputText. When the dialog closes,
 * its text is copied into an optional InputBottomView so the bar underneath shows the draft. The
 * dialog is on the default EventBus from onCreate to onDestroy, and each SendCommentResult posted
 * there empties both the dialog and the bar.
 */
package com.sina.sina973.custom.popup.commentinput;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.SendCommentResult;

import com.sina.sina973.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class CommentInputDialog extends BaseInputDialog {

    private TextView counterText;
    private EditText inputEditText;
    private SendListener sendListener;
    private String hintText = "";

    /**
     * The argument keys match those BaseInputDialog.onCreate reads; both factories use the same
     * root and content IDs and differ only in layout and mode.
     */
    public static CommentInputDialog newInstance() {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle bundle = new Bundle();

        bundle.putInt("id_root_layout", R.layout.comment_input_dialog);
        bundle.putInt("id_root_view", R.id.root_view);
        bundle.putInt("id_content_view", R.id.dialog_view);

        dialog.setArguments(bundle);
        dialog.setSkipViewInit(false);
        return dialog;
    }

    /**
     * Set only by newAdvancedInstance; it selects the counter and button styling and enables the
     * extra close button in initViews. It is a plain field, not part of the arguments Bundle.
     */
    protected boolean advancedMode = false;

    public static CommentInputDialog newAdvancedInstance() {
        CommentInputDialog dialog = new CommentInputDialog();
        dialog.advancedMode = true;
        Bundle bundle = new Bundle();

        bundle.putInt("id_root_layout", R.layout.comment_input_dialog_advanced);
        bundle.putInt("id_root_view", R.id.root_view);
        bundle.putInt("id_content_view", R.id.dialog_view);

        dialog.setArguments(bundle);
        dialog.setSkipViewInit(false);
        return dialog;
    }


    private InputBottomView bottomView;

    /**
     * The full text, blank or not, is copied after super.dismiss(), so inputEditText must already
     * exist whenever a bottom view is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (bottomView != null) {
            String comment = inputEditText.getText().toString();

            bottomView.getInputText().setText(comment);

        }
    }

    @Override
    public void dismissWithKeyboard(boolean withKeyboard) {
        // The super call ends in the dismiss() override above, which already copied the text, so
        // this repeats the copy only for non-blank text; for "  " the bar keeps the spaces set by
        // dismiss().
        super.dismissWithKeyboard(withKeyboard);
        if (bottomView != null) {
            if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                bottomView.getInputText().setText(inputEditText.getText().toString());
            }

        }
    }

    /**
     * Exclusive upper bound: 139 characters enable send, 140 disable it.
     */
    private int maxLength = 140;

    @Override
    public void initViews() {
        // Final so the anonymous watcher below can use it.
        final Button sendButton = (Button) getRootView().findViewById(R.id.sendButton);
        counterText = (TextView) getRootView().findViewById(R.id.counter);
        inputEditText = (EditText) getRootView().findViewById(R.id.input_editText);

        inputEditText.setHint(hintText);
        // Hint and initial text are applied only here, so their setters must run before the view
        // is created; this text is set before the watcher exists, so it updates neither the button
        // nor the counter.
        inputEditText.setText(initialText);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String commentText = inputEditText.getText().toString();
                if (advancedMode) {
                    // String length counts UTF-16 units, not visible characters.
                    if ((commentText.length() > 0) && (commentText.length() < maxLength)) {
                        sendButton.setTextColor(Color.parseColor("#343434"));
                        sendButton.setClickable(true);
                    } else {
                        sendButton.setTextColor(Color.parseColor("#919191"));
                        sendButton.setClickable(false);
                    }
                    if (commentText.length() <= 0) {
                        counterText.setVisibility(View.INVISIBLE);
                    } else {
                        counterText.setVisibility(View.VISIBLE);
                    }
                    // Shows the count typed, e.g. 25 characters gives "25"; INVISIBLE keeps the
                    // counter's space when the field is empty.
                    counterText.setText("" + (commentText.length()));
                } else {
                    if ((commentText.length() > 0) && (commentText.length() < maxLength)) {
                        sendButton.setBackgroundColor(getResources().getColor(R.color.common_red_f82c54));
                        sendButton.setClickable(true);
                    } else {
                        sendButton.setBackgroundColor(getResources().getColor(R.color.common_gray_f3c));
                        sendButton.setClickable(false);
                    }
                    // Shows characters left: 100 typed gives "40", 150 gives "-10".
                    counterText.setText("" + (maxLength - commentText.length()));
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onSend();
                }
            }
        });

        // Must follow setOnClickListener, which marks the button clickable; after this only
        // afterTextChanged re-enables it, so a non-empty initial text leaves send disabled until
        // the text is edited.
        sendButton.setClickable(false);

        if (advancedMode) {
            // Optional button in the advanced layout; it closes through dismiss() and leaves the
            // keyboard alone.
            Button backButton = (Button) getRootView().findViewById(R.id.submit_button);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Defers to the bottom view and gives "" when none is set.
     */
    public String getComment() {
        if (bottomView != null) {
            return bottomView.getComment();
        }
        return "";
    }

    /**
     * Gives "" before initViews has run.
     */
    public String getInputText() {
        if (inputEditText != null) {
            return inputEditText.getText().toString();
        }
        return "";
    }

    /**
     * dismissWithKeyboard ends in dismiss, which copies the current text into the bottom view, so both
     * are cleared after it. This needs initViews to have run.
     */
    public void clearInput() {
        this.dismissWithKeyboard(true);
        inputEditText.setText("");
        if (bottomView != null) {
            bottomView.getInputText().setText("");
        }
    }

    /**
     * Read only by initViews.
     */
    public void setHint2(String hint) {
        hintText = hint;
    }

    /**
     * Read at the moment of dismiss or clearing, so it can be set any time before those.
     */
    public void setBottomView(InputBottomView bottomView) {
        this.bottomView = bottomView;
    }

    private String initialText = "";

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * Delivered on the main thread, which the view updates in clearInput require; every registered
     * instance handles every such event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult result) {
        clearInput();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus requires a @Subscribe method on the class,
        // which onCommentSendSuccess provides.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on each click of the send button; implementations read the text from the dialog
     * themselves.
     */
    public interface SendListener {
        void onSend();
    }

}
