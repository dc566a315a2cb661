package com.tencent.cos.xml;

/**
 * Stand-in for the Tencent COS SDK (not the real SDK): the service options. Uploads go to the
 * stand-in server that the setting names, so protocol, app id and region are not used.
 */
public class CosXmlServiceConfig {

    public static class Builder {
        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
