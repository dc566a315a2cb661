/*
 * Reports a ready flag that starts false; the class offers no setter.
 */
package app.model;

public class ReadyState {
    private boolean ready = false;

    public boolean isReady() { return ready; }
}
