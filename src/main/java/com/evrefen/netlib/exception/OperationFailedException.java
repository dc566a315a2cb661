package com.evrefen.netlib.exception;

/**
 * A request that could not be made; code tells why (e.g. "-1" no request config, "-4" no
 * service).
 */
public class OperationFailedException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String code;

    public OperationFailedException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
