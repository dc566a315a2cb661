/*
 * Supplies the settings an ad request is built from: app identity, device, user agent, debug and
 * secure switches, flags, and free-form extra and custom data.
 */
package sdk.core.model;

/**
 * 配置提供者: what an ad request is configured with.
 */
public interface ConfigProvider {
    String getExtra();

    String getName();

    String getAppKey();

    String getAppVersion();

    String getChannelId();

    String getPackageName();

    String getDeviceId();

    String getUserAgent();

    Object getExtraData();

    boolean isDebug();

    boolean isSecure();

    String getCustomData();

    int getFlags();
}
