/*
 * Holds a label string in a package-visible field, null until set.
 */
package app.model;

public class LabelHolder {
    String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
