package com.tencent.cos.xml.model;

/** Stand-in for the Tencent COS SDK (not the real SDK): where the stored object can be read. */
public class CosXmlResult {
    public String accessUrl;
}
