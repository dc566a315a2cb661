/*
 * Carries a numeric error code and text to SdkCallback.onError; read the text with
 * getErrorMessage, since the superclass message is never set.
 */
package app.evrefen.sdk;

public class SdkException extends Throwable {

    public int code;
    public String message;

    public SdkException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
