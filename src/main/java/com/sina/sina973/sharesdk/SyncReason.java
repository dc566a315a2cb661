package com.sina.sina973.sharesdk;

/**
 * What a sync of the current account info is for; it decides which listeners hear of the answer.
 * The ordinal is also sent as a request type (QaManager), so the order stays as it is.
 */
public enum SyncReason {
    ALL,
    USER_INFO,
    TOTAL_SCORE,
    DONATE_INFO,
    PAY_ACCOUNT_INFO,
    COLLECT_STATISTICS,
    GAME_STATISTICS,
    GIFT_STATISTICS
}
