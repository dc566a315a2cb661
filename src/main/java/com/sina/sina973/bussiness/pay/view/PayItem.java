/*
 * Holds one payment option row: its title, an optional note, an icon resource id and the order it
 * pays with. A non-null note makes PayItemAdapter show the note area and run its balance check.
 */
package com.sina.sina973.bussiness.pay.view;

import com.evrefen.paylib.ProductInfo;

public class PayItem {
    private String title, note;
    private int iconRes;
    private ProductInfo order;

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ProductInfo getOrder() {
        return order;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setOrder(ProductInfo order) {
        this.order = order;
    }
}
