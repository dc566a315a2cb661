package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.regex.Pattern;

public class EmojilessEditText extends EditText {
    protected boolean allowEmoji = false;

    public EmojilessEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojilessEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        return new InputConnectionWrapper(ic, true) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (!allowEmoji && text!=null && text.toString()!=null){
                    String string = text.toString();
                    Pattern emoji = Pattern.compile ("[^\\u0000-\\uFFFF]");
                    if (emoji.matcher(string).matches()) {
                        return false;
                    }
                }
                return super.commitText(text, newCursorPosition);
            }
        };
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!allowEmoji && lengthBefore != lengthAfter && text!=null && text.toString()!=null){
            String string = text.toString();
            int len = string.length();
            String newString = string.replaceAll ("[^\\u0000-\\uFFFF]", "");
            if (newString.length()!=len) {
                setText(newString);
            }
        }
	}
}
