/*
 * Holds an int size in a package-visible field, zero until set.
 */
package app.model;

public class SizeHolder {
    int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
