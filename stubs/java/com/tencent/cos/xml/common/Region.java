package com.tencent.cos.xml.common;

/** Stand-in for the Tencent COS SDK (not the real SDK): the bucket regions the app names. */
public enum Region {
    AP_Beijing("ap-beijing");

    private final String region;

    Region(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
