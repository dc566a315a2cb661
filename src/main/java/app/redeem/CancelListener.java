/*
 * Callback fired by BackKeyDialog after it handles a back-key press.
 */
package app.redeem;

public interface CancelListener {
    void onCancel();
}
