/*
 * Wraps a LeftItem and a RightItem in one layout and shows one of them at a time, so a caller can
 * flip the bubble's side without rebuilding it. The avatar and padding setters forward to both
 * children, which keeps them matching whichever side is visible; side records the current choice.
 */
package com.sina.sina973.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.sina97973.R;

public class CommentItem extends RelativeLayout {
    private LeftItem leftItem;
    private RightItem rightItem;
    private int headerIcon = R.drawable.user_header_icon;
    private String side;

    public CommentItem(Context context) {
        super(context);
        init(context);
    }

    public CommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both bubbles are stacked in the same layout with the right one shown first; DanmuView calls
     * showLeft when the item is dragged against the right edge of the view.
     */
    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftItem = new LeftItem(context);
        rightItem = new RightItem(context);
        addView(leftItem);
        addView(rightItem);

        showRight();
    }

    public void showLeft() {
        // INVISIBLE rather than GONE keeps the hidden bubble in layout, so the item's measured
        // size stays the same when it switches sides.
        leftItem.setVisibility(VISIBLE);
        rightItem.setVisibility(INVISIBLE);
        side = "left";
    }

    public void showRight() {
        leftItem.setVisibility(INVISIBLE);
        rightItem.setVisibility(VISIBLE);
        side = "right";
    }

    public void setAvatar(String uri) {
        leftItem.setAvatar(uri);
        rightItem.setAvatar(uri);
    }

    public void setPadded(boolean padded) {
        leftItem.setPadded(padded);
        rightItem.setPadded(padded);
    }
}
