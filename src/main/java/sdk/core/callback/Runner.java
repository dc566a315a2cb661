/*
 * Single-method task contract with no input and no result.
 */
package sdk.core.callback;

public interface Runner {
    void run();
}
