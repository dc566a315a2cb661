/*
 * Holds seven independent long counters named one through seven as a BaseModel bean, with a getter
 * and setter for each and no method that combines them.
 */
package com.sina.sina973.returnmodel;

public class AmountModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * All seven start at 0. Because they are long, each can exceed Integer.MAX_VALUE (2147483647)
     * without wrapping, and no total is kept alongside them.
     */
    private long five;
    private long four;
    private long one;
    private long seven;
    private long six;
    private long three;
    private long two;

    public long getFive() {
        return five;
    }

    public void setFive(long five) {
        this.five = five;
    }

    public long getFour() {
        return four;
    }

    public void setFour(long four) {
        this.four = four;
    }

    public long getOne() {
        return one;
    }

    public void setOne(long one) {
        this.one = one;
    }

    public long getSeven() {
        return seven;
    }

    public void setSeven(long seven) {
        this.seven = seven;
    }

    public long getSix() {
        return six;
    }

    public void setSix(long six) {
        this.six = six;
    }

    public long getThree() {
        return three;
    }

    public void setThree(long three) {
        this.three = three;
    }

    public long getTwo() {
        return two;
    }

    public void setTwo(long two) {
        this.two = two;
    }
}
