/*
 * Callback with a start notice and a method that receives messages as JSON strings.
 */
package sdk.core.callback;

public interface MessageCallback {
    void onStart();

    void onMessage(String json);
}
