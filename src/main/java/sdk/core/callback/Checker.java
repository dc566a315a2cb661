/*
 * Single-method contract that tells whether the SDK is ready.
 */
package sdk.core.callback;

/**
 * SDK检查器
 */
public interface Checker {
    boolean isReady();
}
