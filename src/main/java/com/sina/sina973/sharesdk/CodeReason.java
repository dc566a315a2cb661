/*
 * Defines three fixed reason constants, declared in this order, for callers to choose between.
 */
package com.sina.sina973.sharesdk;

public enum CodeReason {
    LOGIN_ONLY,
    ANY_PHONE_NUMBER,
    SAVED_PHONE_NUMBER
}
