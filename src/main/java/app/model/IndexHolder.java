/*
 * Holds one int index, zero until setIndex assigns another value.
 */
package app.model;

public class IndexHolder {
    private int index;
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
