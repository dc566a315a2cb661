/*
 * Wraps a long given at construction; the class offers no setter.
 */
package app.model;

public class LongHolder {
    long value;

    public LongHolder(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
