package com.sina.sina973.returnmodel;

/**
 * How many players gave a game five, four, three, two and one stars, in that order.
 */
public class VoteInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int[] counts;

    public int[] getCounts() {
        return counts;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }
}
