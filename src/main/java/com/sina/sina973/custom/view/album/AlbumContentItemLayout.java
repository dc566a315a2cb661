/*
 * A vertical LinearLayout that wraps one album entry and forwards content, release, execute and
 * state calls to a presenter. The presenter is chosen at construction: AlbumItemHolder when
 * selectable, AlbumItemView otherwise. A click on the layout calls onRelease on the presenter. In
 * selectable mode only the first click does so, and it also reports the layout to the
 * AlbumTextListener. Layouts built through the XML constructors get no presenter, so the
 * null-checked forwarders do nothing there.
 */
package com.sina.sina973.custom.view.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.sina973.returnmodel.AlbumItemModel;

public class AlbumContentItemLayout extends LinearLayout implements ContentProvider, ReleaseCallback, ContentBinder, ActionCallback, View.OnClickListener {

    private AlbumTextListener clickListener;
    private AlbumItemHolderBase presenter;
    /**
     * Set to true by the first selectable click or by enterViewState. Only setClicked clears it
     * again.
     */
    private boolean clicked = false;
    private boolean selectable = false;

    public AlbumContentItemLayout(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
        if (selectable) {
            presenter = new AlbumItemHolder(this, context);
        } else {
            presenter = new AlbumItemView(this, context);
        }
        setOrientation(VERTICAL);
        initListeners(context);
    }

    /**
     * The XML constructors leave presenter null and selectable false, so clicks reach only the
     * null-checked onRelease.
     */
    public AlbumContentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AlbumContentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners(context);
    }


    private void initListeners(Context context) {
        setOnClickListener(this);
    }

    @Override
    public void onRelease() {
        if (presenter != null) {
            presenter.onRelease();
        }
    }

    @Override
    public void execute() {
        if (presenter != null) {
            presenter.execute();
        }
    }

    @Override
    public void bindContent(AlbumItemModel object) {
        if (presenter != null) {
            presenter.bindContent(object);
        }
    }

    public void setClickListener(AlbumTextListener clickListener) {
        this.clickListener = clickListener;
        presenter.setContentListener(clickListener);
    }


    public ItemState getItemState() {
        return presenter.getItemState();
    }

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public AlbumItemModel getContent() {
        if (presenter != null) {
            return presenter.getContent();
        }
        return null;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setItemState(ItemState state) {
        if (presenter != null) {
            presenter.setItemState(state);
        }
    }

    public void enterViewState(ViewState state) {
        if (presenter != null) {
            presenter.setViewState(state);
            // Marks the item as clicked, so a later selectable click is ignored.
            clicked = true;
        }
    }

    public void setViewState(ViewState state) {
        if (presenter != null) {
            presenter.updateViewState(state);
        }
    }

    @Override
    public void onClick(View v) {
        if (selectable) {
            // Stops repeated selection: the listener is told only once until setClicked(false) is
            // called.
            if (clicked) {
                return;
            }
            clicked = true;
            onRelease();
            if (clickListener != null) {
                clickListener.onLayoutChanged(this);
            }
        } else {
            onRelease();
        }
    }

}
