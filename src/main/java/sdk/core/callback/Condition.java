/*
 * Single-method contract that tells whether some state currently passes a check.
 */
package sdk.core.callback;

/**
 * 状态校验工具
 */
public interface Condition {
    boolean isValid();
}
