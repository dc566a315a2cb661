/*
 * Holds one int value, zero until setValue assigns another.
 */
package app.model;

public class NumberHolder {
    private int value;
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
