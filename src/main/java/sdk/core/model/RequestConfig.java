/*
 * Settings object implementing ConfigProvider. Its fields are set only in the private constructor,
 * from a Builder, and are read through getters afterwards; there are no setters. getCustomData and
 * getFlags return fixed values, null and 0, whatever the builder held.
 */
package sdk.core.model;

public class RequestConfig  implements ConfigProvider {

    private String extra;
    private String name;
    private String appKey;
    private String appVersion;
    private String channelId;
    private String packageName;
    private String deviceId;
    private String userAgent;
    /**
     * Typed Object, not String: it holds the builder's payload, not the builder's extraData
     * string.
     */
    private Object extraData;
    private boolean debug;
    private boolean secure;
    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public Object getExtraData() {
        return extraData;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    /**
     * Private, so an instance can only come from Builder.build, which passes itself in. Builder
     * fields that were never set arrive here as null or false. Only name, debug, key, version,
     * channel, package, device, user agent, payload, secure and extra reach the built object.
     */
    private RequestConfig(Builder builder) {
        this.name = builder.name;
        this.debug = builder.debug;
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.channelId = builder.channelId;
        this.packageName = builder.packageName;
        this.deviceId = builder.deviceId;
        String token = builder.token;
        String secret = builder.secret;
        this.userAgent = builder.userAgent;
        String extraData = builder.extraData;
        this.extraData = builder.payload;
        this.secure = builder.secure;
        boolean verbose = builder.verbose;
        boolean testMode = builder.testMode;
        String region = builder.region;
        this.extra = builder.extra;
    }

    @Override
    public String getCustomData() {
        return null;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * Holds more values than the config keeps; only those copied in the constructor reach the
     * built object.
     */
    public static final class Builder {
        private String name;
        private String appKey;
        private String appVersion;
        private String channelId;
        private String packageName;
        private String deviceId;
        private String userAgent;
        private String secret;
        private String extraData;
        private Object payload;
        private String extra;
        private boolean debug;
        private boolean secure;
        private String token;
        private boolean verbose;
        private boolean testMode;
        private String region;

        /**
         * Creates a new RequestConfig on each call, so one builder can produce several configs
         * with the same values.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
