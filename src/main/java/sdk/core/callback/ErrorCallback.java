/*
 * Reply callback for a request: a JSON string on success, or a Throwable on failure.
 */
package sdk.core.callback;

public interface ErrorCallback {
    void onSuccess(String json);

    void onError(Throwable error);
}
