/*
 * Holds a name string in a package-visible field, null until set.
 */
package app.model;

public class NameHolder {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
