package com.sina.engine.base.config;

import com.sina.engine.base.request.client.JsonFetcherFactory;

/**
 * The engine's settings, given once by the application (AppContext.setConfig), and the device
 * values the engine hands to requests.
 */
public class EngineConfig {
    private String appKey;
    private String channelId;
    private String partnerId;
    private String productId;
    private boolean debug;
    private boolean logEnabled;
    private boolean encryptEnabled;
    private JsonFetcherFactory fetcherFactory;
    private String deviceId;
    private String imei = "";
    /** Not set by the application: netlib signs with SignDigest unless this is turned on. */
    private boolean epSign;
    private String reviewState;
    private boolean timeSyncEnabled;
    /** App asset holding the HTTPS certificate the default fetcher trusts; none by default. */
    private String certificate;
    private boolean downloadForbidden;

    public void setAppKey(String appKey) { this.appKey = appKey; }

    /** The key requests are signed with. */
    public String getSignKey() { return appKey; }

    public String getPrivateKey() { return appKey; }

    public void setChannelId(String channelId) { this.channelId = channelId; }

    public String getCid() { return channelId; }

    public void setPartnerId(String partnerId) { this.partnerId = partnerId; }

    public String getPartnerId() { return partnerId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }

    public void setDebug(boolean debug) { this.debug = debug; }

    public boolean isDebug() { return debug; }

    public void setLogEnabled(boolean logEnabled) { this.logEnabled = logEnabled; }

    public boolean isLogEnabled() { return logEnabled; }

    public void setEncryptEnabled(boolean encryptEnabled) { this.encryptEnabled = encryptEnabled; }

    public boolean isEncryptEnabled() { return encryptEnabled; }

    public void setFetcherFactory(JsonFetcherFactory fetcherFactory) { this.fetcherFactory = fetcherFactory; }

    public JsonFetcherFactory getFetcherFactory() { return fetcherFactory; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceId() { return deviceId; }

    public void setImei(String imei) { this.imei = imei; }

    public String getImei() { return imei; }

    public boolean useEpSign() { return epSign; }

    public String getReviewState() { return reviewState; }

    public boolean isTimeSyncEnabled() { return timeSyncEnabled; }

    public String getCertificate() { return certificate; }

    public boolean isDownloadForbidden() { return downloadForbidden; }
}
