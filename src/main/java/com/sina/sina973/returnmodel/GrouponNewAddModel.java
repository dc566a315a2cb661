/*
 * Extends SpellBean with one extra refreshDate string, kept as text and not parsed.
 */
package com.sina.sina973.returnmodel;

public class GrouponNewAddModel extends SpellBean {
    private String refreshDate;

    public String getRefreshDate() {
        return this.refreshDate;
    }

    public void setRefreshDate(String refreshDate) {
        this.refreshDate = refreshDate;
    }
}
