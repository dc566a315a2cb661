/*
 * Read-only view of one ad, shared across ad sources. It covers identity and creative, display
 * texts, landing URL and deep link, tracking URLs, raw and extra JSON, and playback flags such as
 * skip, mute, close and reward. It also carries a start and end time, install state, tags, extras
 * and a priority. Only getters are declared, so implementations decide how each value is filled.
 */
package sdk.core.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import lib.sdk.ad.api.core.data.AdSource;
import lib.sdk.ad.api.core.data.Style;
import lib.sdk.ad.impl.base.model.Platform;

/**
 * 统一广告数据
 */
public interface AdData2 {
    String getToken();

    String getId();

    String getCreative();

    int getType();

    Style getStyle();

    String getTitle();

    String getDesc();

    String getLandingUrl();

    String getDeepLink();

    String getIconUrl();

    String getPackageName();
    List<String> getTrackingUrls();

    boolean isExpired();

    AdSource getSource();

    Platform getPlatform();

    JSONObject getJsonData();

    JSONObject getExtraJson();

    boolean isSkippable();

    boolean isMuted();

    boolean isClosable();

    boolean isRewarded();

    long getStartTime();

    long getEndTime();

    boolean isInstalled();

    List<String> getTags();

    Map<String, String> getExtras();

    int getPriority();


}
