/*
 * Records coded entries with timestamps and exposes pause, running, delay and reset controls.
 */
package sdk.core.callback;

/**
 * 跟踪器
 */
public interface Tracker {
    void record(int code, String content, long timestamp);

    boolean isPaused();

    boolean isRunning();

    void delay(long millis);

    void reset();
}
