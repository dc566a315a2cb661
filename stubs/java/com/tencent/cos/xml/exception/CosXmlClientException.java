package com.tencent.cos.xml.exception;

/** Stand-in for the Tencent COS SDK (not the real SDK): an upload that failed on this side. */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
