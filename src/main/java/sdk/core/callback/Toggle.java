/*
 * Decides, from a given boolean state, whether the caller may proceed.
 */
package sdk.core.callback;

/**
 * 切换器回调
 */
public interface Toggle {
    boolean canProceed(boolean inputState);
}
