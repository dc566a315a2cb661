package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumEditTextView extends androidx.appcompat.widget.AppCompatEditText {
    private int lastSelection = 0;
    private int currentSelection = 0;
    private SelectionListener selectionListener;
    protected boolean filterDisabled = false;

    public AlbumEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (!filterDisabled) {
                    if (text != null && text.toString() != null) {
                        String letters = text.toString();

                        Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");
                        Matcher matcher = pattern.matcher(letters);
                        if (matcher.matches()) {
                            return false;
                        }
                    }
                }

                return super.commitText(text, newCursorPosition);
            }
        };
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            currentSelection = selEnd;
            if (!TextUtils.isEmpty(getText().toString())) {
                selectionListener.onSelectionChange(lastSelection, currentSelection);
            }
            lastSelection = currentSelection;
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!filterDisabled) {
            if (lengthBefore != lengthAfter && text != null && text.toString() != null) {
                String letters = text.toString();
                int beforeLength = letters.length();
                letters = letters.replaceAll("[^\\u0000-\\uFFFF]", "");
                if (letters.length() != beforeLength) {
                    setText(letters);
                }
            }
        }
    }

    public AlbumEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface SelectionListener {
        void onSelectionChange(int last, int next);
    }
}
