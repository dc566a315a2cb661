/*
 * Holds one description string through a getter and setter, null until set.
 */
package app.model;

public class DescriptionHolder {
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
