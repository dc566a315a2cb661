package com.tencent.cos.xml.exception;

/** Stand-in for the Tencent COS SDK (not the real SDK): an upload that the server refused. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
