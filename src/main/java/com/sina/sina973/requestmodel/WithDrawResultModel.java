/*
 * Holds one timestamp string as a plain Serializable bean rather than a RequestModel.
 */
package com.sina.sina973.requestmodel;

import java.io.Serializable;

public class WithDrawResultModel implements Serializable {
    /**
     * Fixed at 1L so that serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
