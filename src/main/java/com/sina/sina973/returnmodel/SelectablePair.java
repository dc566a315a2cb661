/*
 * Pairs two strings fixed at construction, with no setters, with a checked flag that starts false
 * and is the only state that can change afterwards.
 */
package com.sina.sina973.returnmodel;

public class SelectablePair {
    private String first;
    private String second;
    private boolean checked = false;

    public SelectablePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
