/*
 * Shows one text entry of an album editor in one of three looks: a placeholder hint
 * (EDIT_TEXT_INIT), a read-only AlbumLinkTextView (EDIT_TEXT_VIEW), or an editable
 * AlbumEditTextView (EDIT_TEXT_EDIT). bindContent picks the look from the bound model's focus flag
 * and text. onRelease switches to editing and raises the keyboard, and execute leaves editing.
 * While the user types, EditTextWatcher writes the text into the model, mirrors it into the link
 * view, forwards the change to the listener and moves the container's focus index. getContent
 * later reads the text back from the link view. bindContent is expected to have set model before
 * any typing or selection change, since those handlers read it directly.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.album.AlbumLinkTextView;
import com.sina.sina973.returnmodel.AlbumItemModel;

import app.model.AlbumItemHandler;

import org.greenrobot.eventbus.EventBus;

public class AlbumTextView extends RelativeLayout implements ReleaseCallback, ContentProvider, ContentBinder, ActionCallback {

    private AlbumLinkTextView linkText;
    private AlbumEditTextView editText;

    private ViewState state = ViewState.EDIT_TEXT_INIT;
    private Context context;

    private AlbumTextListener listener;
    private AlbumItemModel model;

    /**
     * Chooses between setLinkText and plain setText whenever text is pushed into the link view.
     */
    private boolean richTextMode = false;
    private View placeholder;

    public AlbumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        this.placeholder = view.findViewById(R.id.album_pop_ms_text_hint);
        this.editText = (AlbumEditTextView) view.findViewById(R.id.album_pop_ms_edit_text);
        this.editText.setSingleLine(false);
        this.editText.setVerticalScrollBarEnabled(false);
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AlbumEditTextView v = (AlbumEditTextView) view;
                // On gaining focus, the current hint is parked in the view's tag and cleared. On
                // losing focus it is put back from the tag, so the hint stays hidden only while
                // editing.
                if (hasFocus) {
                    v.setTag(v.getHint().toString());
                    v.setHint("");
                    // Gaining focus also tells the registered UI listeners to show the overlay,
                    // and posts an AlbumItemHandler carrying this item's model on the default
                    // EventBus.
                    notifyUiListeners();
                    if (model != null) {
                        editText.getSelectionStart();
                        AlbumItemHandler AlbumItemHandler = new AlbumItemHandler();
                        AlbumItemHandler.handleAlbumItem(model);
                        EventBus.getDefault().post(AlbumItemHandler);
                    }
                } else {
                    if (model != null) {
                        editText.getSelectionStart();
                    }
                    v.setHint(v.getTag().toString());
                }
                // When an ItemEditWatcher listener is set, the container's focus index becomes
                // this item's index if the text is empty, and the next index otherwise. Example:
                // an item at index 2 sets 2 when empty and 3 when it holds text.
                if (view.getId() == editText.getId() && hasFocus) {
                    if (listener != null && listener instanceof ItemEditWatcher) {

                        int index = ((ItemEditWatcher) listener).getContainer().indexOfChild(((ItemEditWatcher) listener).getItem());
                        if (editText.getText() != null && editText.getText().length() == 0) {
                            ((ItemEditWatcher) listener).getContainer().setFocusIndex(index);
                        } else {
                            ((ItemEditWatcher) listener).getContainer().setFocusIndex(index + 1);
                        }

                    }
                }
            }
        });
        this.editText.addTextChangedListener(new EditTextWatcher());
        this.linkText = (AlbumLinkTextView) view.findViewById(R.id.album_pop_ms_link_text);
        // A non-empty key from AlbumKeyHolder replaces the layout's hint; an empty or null key
        // keeps the layout's hint.
        if (!TextUtils.isEmpty(AlbumKeyHolder.getInstance().getAlbumKey())) {
            this.editText.setHint(AlbumKeyHolder.getInstance().getAlbumKey());
        }
        this.editText.setSelectionListener(new AlbumEditTextView.SelectionListener() {
            @Override
            public void onSelectionChange(int selStart, int selEnd) {
                // Only a focused item records its caret, and a collapsed caret at the very start
                // or very end is skipped. Example: with "hello", a caret at 3 stores 3, while a
                // caret at 0 or 5 leaves the stored position unchanged. bindContent later treats a
                // stored 0 or -1 as the end of the text.
                if (model.getFocus() != null && model.getFocus().isFocus()) {
                    if ((selEnd == 0 && selStart == selEnd) || (selEnd == selStart && selEnd == editText.getText().toString().length())) {
                        return;
                    }
                    model.setCursorPosition(selEnd);
                }
            }
        });
    }

    /**
     * Posts to the UI thread through RunningEnvironment and calls onOverlayToggle(true) on each
     * registered AlbumUIListener.
     */
    private void notifyUiListeners() {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AlbumUIListener listener : RunningEnvironment.getInstance().getUIListeners(AlbumUIListener.class)) {
                    listener.onOverlayToggle(true);
                }
            }
        });
    }

    @Override
    public void onRelease() {
        this.placeholder.setVisibility(View.GONE);
        this.editText.setVisibility(View.VISIBLE);
        // The link view's text is copied into the editor only when it is non-empty and differs.
        // This avoids a redundant setText, which would run EditTextWatcher again and move the
        // caret.
        if (this.linkText.getText().length() > 0 && !this.linkText.getText().toString().equals(this.editText.getText().toString())) {
            this.editText.setText(linkText.getText());
        }
        this.linkText.setVisibility(View.GONE);
        setViewState(ViewState.EDIT_TEXT_EDIT);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open and the overlay listeners are notified before the editor
        // itself takes focus below.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        notifyUiListeners();
        editText.requestFocus();
        // A positive edit-hint counter in the model is reset to 0 once the user has entered
        // editing.
        if (model != null && model.getShowEditHint() > 0) {
            model.setShowEditHint(0);
        }
    }

    @Override
    public void execute() {
        // Leaves editing by showing the link view when it holds text (EDIT_TEXT_VIEW) and the
        // placeholder otherwise (EDIT_TEXT_INIT). The editor's own text is not cleared.
        if (this.linkText != null && this.linkText.getText().length() > 0) {
            this.placeholder.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.linkText.setVisibility(View.VISIBLE);
            setViewState(ViewState.EDIT_TEXT_VIEW);
        } else {
            this.placeholder.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
            this.linkText.setVisibility(View.GONE);
            setViewState(ViewState.EDIT_TEXT_INIT);
        }
    }

    @Override
    public void bindContent(AlbumItemModel item) {
        model = item;
        // A focused item is shown in edit mode with its text in both views. Any other item,
        // including one with a null focus flag, is shown as placeholder or link text depending on
        // whether its text is empty.
        if (item.getFocus() != null && item.getFocus().isFocus()) {
            this.placeholder.setVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            if (item != null && item.getText() != null) {
                if (richTextMode) {
                    this.linkText.setLinkText(item.getText());
                } else {
                    this.linkText.setText(item.getText());
                }
                // This setText fires EditTextWatcher, which can write the same text back into the
                // model and the link view before the caret is placed.
                this.editText.setText(item.getText());
                // A stored caret of -1 or 0 puts the caret at the end; any other value is clamped
                // to the text length. Example: text "abc" with a stored 2 gives 2, and with a
                // stored 5 gives 3.
                if (item.getCursorPosition() != -1 && item.getCursorPosition() != 0) {
                    if (editText.getText().toString().length() >= item.getCursorPosition()) {
                        this.editText.setSelection(item.getCursorPosition());
                    } else {
                        this.editText.setSelection(editText.getText().toString().length());
                    }
                } else {
                    this.editText.setSelection(editText.getText().toString().length());
                }
            } else {
                if (richTextMode) {
                    this.linkText.setLinkText("");
                } else {
                    this.linkText.setText("");
                }
                this.editText.setText("");
            }
            this.linkText.setVisibility(View.GONE);
            setViewState(ViewState.EDIT_TEXT_EDIT);
            editText.requestFocus();
        } else {
            if (TextUtils.isEmpty(item.getText())) {
                this.placeholder.setVisibility(View.VISIBLE);
                this.editText.setVisibility(View.GONE);
                this.linkText.setVisibility(View.GONE);
                setViewState(ViewState.EDIT_TEXT_INIT);
                if (richTextMode) {
                    this.linkText.setLinkText("");
                } else {
                    this.linkText.setText("");
                }
            } else {
                this.placeholder.setVisibility(View.GONE);
                this.editText.setVisibility(View.GONE);
                this.linkText.setVisibility(View.VISIBLE);
                if (richTextMode) {
                    this.linkText.setLinkText(item.getText());
                } else {
                    this.linkText.setText(item.getText());
                }
                setViewState(ViewState.EDIT_TEXT_VIEW);
            }
        }
    }

    @Override
    public AlbumItemModel getContent() {
        // Returns null in the placeholder state. In any other state the text comes from the link
        // view, which EditTextWatcher keeps equal to what was typed.
        if (state != ViewState.EDIT_TEXT_INIT) {
            AlbumItemModel content = new AlbumItemModel();
            content.setType("text");
            content.setText(this.linkText.getText().toString());
            return content;
        }
        return null;
    }


    public void setRichTextMode(boolean richText) {
        richTextMode = richText;
    }

    public void setViewState(ViewState state) {
        this.state = state;
    }

    public void setMaxLines(int lines) {
        this.linkText.setMaxLines(lines);
    }

    protected int getLayoutId() {
        return R.layout.evrefen_album_text_layout;
    }

    /**
     * Sets the given state and shows only the editor. Unlike onRelease, it does not touch the
     * text, focus or keyboard.
     */
    public void applyEditState(ViewState state) {
        this.state = state;
        this.placeholder.setVisibility(View.GONE);
        this.editText.setVisibility(View.VISIBLE);
        this.linkText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setListener(AlbumTextListener listener) {
        this.listener = listener;
    }

    public AlbumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each callback forwards to the listener only when the model has no focus flag or is focused,
     * so changes made while the model is marked unfocused are not reported.
     */
    class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (listener != null) {
                if (model.getFocus() == null) {
                    listener.beforeTextChanged(s, start, count, after);
                } else {
                    if (model.getFocus().isFocus()) {
                        listener.beforeTextChanged(s, start, count, after);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged is forwarded only while the link view is still empty. Because
            // afterTextChanged copies every change into the link view, in practice this is the
            // first change made while the text was empty.
            if (listener != null && linkText.getText().length() == 0) {
                if (model.getFocus() == null) {
                    listener.onTextChanged(s, start, before, count);
                } else {
                    if (model.getFocus().isFocus()) {
                        listener.onTextChanged(s, start, before, count);
                    }
                }
            }

            // Any non-empty text moves the container's focus index past this item, matching the
            // rule in the focus listener. Example: an item at index 4 sets the index to 5.
            if (s != null && s.toString() != null && s.toString().length() > 0) {
                if (listener != null && listener instanceof ItemEditWatcher) {

                    if (((ItemEditWatcher) listener).getContainer() != null) {
                        int index = ((ItemEditWatcher) listener).getContainer().indexOfChild(((ItemEditWatcher) listener).getItem());
                        ((ItemEditWatcher) listener).getContainer().setFocusIndex(index + 1);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                // The model's text is updated only when a listener is set. The link view below is
                // updated either way, which is why getContent reads from it.
                model.setText(s.toString());
                if (model.getFocus() == null) {
                    listener.afterTextChanged(s);
                } else {
                    if (model.getFocus().isFocus()) {
                        listener.afterTextChanged(s);
                    }
                }
            }
            if (richTextMode) {
                linkText.setLinkText(s.toString());
            } else {
                linkText.setText(s);
            }
            // A focused item re-requests focus after each change, so the editor keeps the caret.
            if (model.getFocus() != null && model.getFocus().isFocus()) {
                editText.requestFocus();
            }
        }
    }
}
