/*
 * Holds three strings and a flag that starts false. All fields are public and only the flag has a
 * setter, so the three strings are assigned directly.
 */
package com.sina.sina973.returnmodel;

public class FlaggedTriple {
    public String first;
    public String second;
    public String third;
    public boolean flagged = false;

    public FlaggedTriple() {
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public String getThird() {
        return third;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
