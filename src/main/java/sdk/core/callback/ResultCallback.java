/*
 * Callback receiving a result code, a token, JSON text and a parsed JSONObject.
 */
package sdk.core.callback;

import org.json.JSONObject;

/**
 * 支持回调
 */
public interface ResultCallback {
    void onResult(int code, String token, String jsonData, JSONObject rawJson);
}
