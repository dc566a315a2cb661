/*
 * Right-facing comment bubble built from the danmu_right_item layout. It fills the inherited
 * avatar and content views and implements the abstract setters. It mirrors LeftItem, with its own
 * layout and the horizontal text padding reversed.
 */
package com.sina.sina973.danmu;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina97973.R;

public class RightItem extends DanmuItem {

    private int bgResA = R.drawable.bg_comment_input;
    private int bgResB = R.drawable.bg_comment_input;
    private int bgResC = R.drawable.bg_comment_input;
    private int bgResD = R.drawable.bg_comment_input;

    public RightItem(Context context) {
        super(context);
        initViews(context);
    }

    public RightItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RightItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Called from every constructor after DanmuItem's, so avatar and content are set before any
     * setter can run; the layout's children are attached to this view.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.danmu_right_item, this);
        avatar = (SimpleDraweeView) findViewById(R.id.danmu_icon);
        content = (TextView) findViewById(R.id.danmu_content);
    }

    @Override
    public void setAvatar(String uri) {
        // Shows the default icon first, so a null or empty uri leaves it showing, while a
        // non-empty uri is parsed and loaded over it.
        avatar.setImageResource(defaultIcon);
        if (!TextUtils.isEmpty(uri))
            avatar.setImageURI(Uri.parse(uri));
    }

    @Override
    public void setContent(String content) {
        this.content.setText(content);
    }

    @Override
    public void setPadded(boolean padded) {
        // Padding is 15 dp left, 4 dp top and bottom and 10 dp right, converted to pixels for the
        // screen density; LeftItem uses the reverse.
        content.setPadding(DisplayUtils.dpToPx(getContext(), 15.0f), DisplayUtils.dpToPx(getContext(), 4.0f), DisplayUtils.dpToPx(getContext(),
                10.0f), DisplayUtils.dpToPx(getContext(), 4.0f));
    }


}
