/*
 * Holds one boolean flag, false until setEnabled changes it.
 */
package app.model;

public class FlagHolder {
    private boolean enabled;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
