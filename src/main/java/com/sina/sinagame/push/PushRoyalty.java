/*
 * Turns push payloads (an Mps plus an Extra) into typed Recommendation objects and maps push type
 * codes to and from Type values. One instance is made in a static block and registered with
 * RunningEnvironment. createRecommendationByPushData picks a builder per type, and each builder
 * checks its key field, URL-decodes the text fields and stamps a uuid. Most uuids come from
 * genUUID, which combines a process-wide prefix and a counter under the class lock; the web
 * builder hashes the URL instead.
 */
package com.sina.sinagame.push;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.StringUtils;
import com.sina.sinagame.push.entity.Extra;
import com.sina.sinagame.push.entity.Mps;

import java.io.Serializable;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushRoyalty implements Serializable {

    // ////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////唯一实例///////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////
    protected static PushRoyalty instance;

    /**
     * @return <b>PushRoyalty</b>的唯一实例。
     */
    public static PushRoyalty getInstance() {
        // Calling this triggers class initialization, so the static block below has already
        // assigned the instance.
        return instance;
    }

    static {
        // Static blocks run in source order, so this instance is created and registered before the
        // later block sets prefix and id. Anything reached from here must not generate IDs.
        instance = new PushRoyalty();
        // 添加到重要管理器列表
        RunningEnvironment.getInstance()
                .addManager(instance);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // //////////////////////////创建Action常量/////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////
    public static final String ACTION_GAMERECOMMENDATION = "com.sina.sinagame.push.GAMERECOMMENDATION";

    /**
     * This constant, ACTION_GAMERECOMMENDATION and ACTION_NEWSRECOMMENDATION equal the literal
     * actions the gift, game and news providers set, so a change here must be mirrored there.
     */
    public static final String ACTION_GIFTRECOMMENDATION = "com.sina.sinagame.push.GIFTRECOMMENDATION";

    public static final String ACTION_NEWSRECOMMENDATION = "com.sina.sinagame.push.NEWSRECOMMENDATION";

    public static final String ACTION_VIDEORECOMMENDATION = "com.sina.sinagame.push.VIDEORECOMMENDATION";

    public static final String ACTION_TOPICRECOMMENDATION = "com.sina.sinagame.push.TOPICRECOMMENDATION";
    public static final String ACTION_WEBRECOMMENDATION = "com.sina.sinagame.push.WEBRECOMMENDATION";
    protected static final String ACTION_RECOMMENDATION = "com.sina.sinagame.push.RECOMMENDATION";

    // /////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////成员变量///////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////

    // UUID前缀
    private static String prefix;

    // UUID自增ID
    private static long id;

    // /////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////管理器必要属性////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////
    static {
        // 初始化静态字段
        prefix = StringUtils.randomString(5) + "-";
        // The prefix is five random characters plus a hyphen, fixed once per class load, and the
        // counter starts at zero.
        id = 0;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////接口方法///////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////
    public Type parseType(Extra extra) {
        // A null Extra or a missing type gives null. Otherwise the String mapping decides, so "2"
        // gives TYPE_VIDEO and "9" gives null.
        if (extra == null || extra.getType() == null)
            return null;
        return parseRtype(extra.getType());
    }

    // 根据push的type识别news/video/gift
    public Type parseRtype(String type) {
        // Only "1", "2" and "3" are recognized. Any other string, including null
        // (equalsIgnoreCase(null) is false), yields null, and game, topic and web have no code
        // here.
        if (new String("1")
                .equalsIgnoreCase(type))
            return Type.TYPE_NEWS;

        if (new String("2")
                .equalsIgnoreCase(type))
            return Type.TYPE_VIDEO;

        if (new String("3")
                .equalsIgnoreCase(type))
            return Type.TYPE_GIFT;

        return null;
    }

    public String parseRtype(Type type) {
        // Reverse of the String mapping for news, video and gift. Any other Type, or null, returns
        // the four-character string "null" rather than a null reference.
        if (Type.TYPE_NEWS == type)
            return (new String("1"));
        if (Type.TYPE_VIDEO == type)
            return (new String("2"));
        if (Type.TYPE_GIFT == type)
            return (new String("3"));
        return "null";
    }

    public String getSwitchType(Type type) {
        // Same mapping as parseRtype(Type), including the "null" string.
        if (Type.TYPE_NEWS == type)
            return (new String("1"));
        if (Type.TYPE_VIDEO == type)
            return (new String("2"));
        if (Type.TYPE_GIFT == type)
            return (new String("3"));
        return "null";
    }

    // 根据push消息设置Recommendation
    public Recommendation createRecommendationByPushData(Type type, Mps mps, Extra extra) {
        // News pushes split on the URL. A non-empty url gives a WebRecommendation keyed by a URL
        // hash; a null or empty url gives a NewsRecommendation keyed by newsid.
        if (Type.TYPE_NEWS == type) {
            if (extra != null && extra.getUrl() != null && extra.getUrl().length() > 0)
                return getWebRecommendationFromPushData(mps, extra);
            else
                return getNewsRecommendationFromPushData(mps, extra);
        }

        if (Type.TYPE_VIDEO == type)
            return getVideoRecommendationFromPushData(mps, extra);

        if (Type.TYPE_GIFT == type)
            return getGiftRecommendationFromPushData(mps, extra);

        if (Type.TYPE_GAME == type)
            return getGameRecommendationFromPushData(mps, extra);

        if (Type.TYPE_TOPIC == type)
            return getTopicRecommendationFromPushData(mps, extra);

        // TYPE_WEB and null are not dispatched here. Any builder may also return null when its key
        // field is missing.
        return null;
    }


    public NewsRecommendation getNewsRecommendationFromPushData(Mps mps, Extra extra) {
        NewsRecommendation result = null;
        // newsid is the only required Extra field. Other fields may be null and simply stay null
        // after decode.
        if (mps == null || extra == null || extra.getNewsid() == null) {
            return result;
        }
        // Example: with prefix "abcde-" and counter 7, newsid "n%2B1" decodes to "n+1" and the
        // uuid is "abcde-7-n+1". An id that fails to decode gives "abcde-7-null".
        String origUUID = decode(extra.getNewsid());
        String uuid = genUUID(origUUID);

        result = new NewsRecommendation();
        result.rType = Type.TYPE_NEWS;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        // The once-decoded id is decoded again, so "n+1" becomes "n 1" here.
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        // data is stored as the same reference Extra holds, without decoding.
        result.data = extra.getData();

        return result;
    }

    public WebRecommendation getWebRecommendationFromPushData(Mps mps, Extra extra) {
        WebRecommendation result = null;
        if (mps == null || extra == null || extra.getUrl() == null) {
            return result;
        }
        // The URL is decoded and hashed to lowercase hex, and that hex is hashed again, so the
        // same URL always yields the same uuid instead of a fresh counter value. If the URL fails
        // to decode, both hashes are null.
        String origUUID = genMD5(decode(extra.getUrl()));
        String uuid = genMD5(origUUID);

        result = new WebRecommendation();
        result.rType = Type.TYPE_WEB;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        result.data = extra.getData();

        return result;
    }

    public VideoRecommendation getVideoRecommendationFromPushData(Mps mps, Extra extra) {
        VideoRecommendation result = null;
        // Video pushes are keyed by data's tvid, so a missing data object or tvid returns null.
        if (mps == null || extra == null
                || extra.getData() == null
                || extra.getData().getTvid() == null) {
            return result;
        }
        String origUUID = decode(extra.getData().getTvid());
        String uuid = genUUID(origUUID);

        result = new VideoRecommendation();
        result.rType = Type.TYPE_VIDEO;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        result.data = extra.getData();

        return result;
    }

    public GiftRecommendation getGiftRecommendationFromPushData(Mps mps, Extra extra) {
        GiftRecommendation result = null;
        // Gift pushes are keyed by data's giftId.
        if (mps == null || extra == null
                || extra.getData() == null
                || extra.getData().getGiftId() == null) {
            return result;
        }
        String origUUID = decode(extra.getData().getGiftId());
        String uuid = genUUID(origUUID);

        result = new GiftRecommendation();
        result.rType = Type.TYPE_GIFT;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        result.data = extra.getData();
        return result;
    }

    public GameRecommendation getGameRecommendationFromPushData(Mps mps, Extra extra) {
        GameRecommendation result = null;
        // Game pushes are keyed by data's absId.
        if (mps == null || extra == null
                || extra.getData() == null
                || extra.getData().getAbsId() == null) {
            return result;
        }
        String origUUID = decode(extra.getData().getAbsId());
        String uuid = genUUID(origUUID);

        result = new GameRecommendation();
        result.rType = Type.TYPE_GAME;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        result.data = extra.getData();
        return result;
    }


    public TopicRecommendation getTopicRecommendationFromPushData(Mps mps, Extra extra) {
        TopicRecommendation result = null;
        // Topic pushes use the same absId key as game pushes; the two differ only in rType and
        // concrete class.
        if (mps == null || extra == null
                || extra.getData() == null
                || extra.getData().getAbsId() == null) {
            return result;
        }
        String origUUID = decode(extra.getData().getAbsId());
        String uuid = genUUID(origUUID);

        result = new TopicRecommendation();
        result.rType = Type.TYPE_TOPIC;
        result.uuid = uuid;
        result.title = decode(mps.getTitle());
        result.display = decode(mps.getDisplay());
        result.mpsContent = decode(mps.getContent());

        result.type = decode(extra.getType());
        result.messageId = decode(origUUID);
        result.url = decode(extra.getUrl());
        result.content = decode(extra.getContent());
        result.time = decode(extra.getTime());
        result.column = decode(extra.getC());
		/* ch不能为空，默认:abcd123456 */
        result.channelId = decode(extra.getCh() == null || extra.getCh()
                .length() == 0 ? "abcd123456" : extra.getCh());
        result.data = extra.getData();

        return result;
    }

    /**
     * "1" gives true. "0", null and every other value give false, because the "0" branch is empty.
     */
    public boolean parseOnOrOff(String on_off) {
        boolean isok = false;
        if (new String("1").equalsIgnoreCase(on_off))
            isok = true;
        else if (new String("0").equalsIgnoreCase(on_off))
            ;
        return isok;
    }

    /**
     * 生成下一ID
     *
     * @return ID
     */
    protected static synchronized String nextID() {
        // Post-increment, so the first call returns prefix + "0" and the next prefix + "1". The
        // class lock prevents two callers from getting the same number.
        return prefix + Long.toString(id++);
    }

    /**
     * 生成UUID
     *
     * @param id 原始ID
     * @return UUID
     */
    protected static synchronized String genUUID(String id) {
        // Java locks are reentrant, so this can take the class lock again inside nextID. Prefix
        // "abcde-", counter 3 and id "42" give "abcde-3-42".
        return nextID() + "-" + id;
    }

    /**
     * Decodes as UTF-8, turning "+" into a space and "%XX" escapes into bytes. Null input, or an
     * escape like "%zz" that makes URLDecoder throw, returns null.
     */
    protected static String decode(String text) {
        String ret = null;

        if (text != null) {
            try {
                ret = URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                ret = null;
            }
        }

        return ret;
    }

    protected static String genMD5(String val) {
        // Null and empty input come back unchanged, so null hashes to null and "" to "".
        if (val == null || val.length() == 0) {
            return val;
        }
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // getBytes uses the platform default charset, which decides how non-ASCII text is hashed.
        digester.update(val.getBytes());
        byte[] hash = digester.digest();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, and values below 16 get a leading
            // zero. Byte 10 becomes "0a" and byte -1 becomes "ff", giving 32 characters for the
            // 16-byte digest.
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0");
            }
            hex.append(Long.toString(0xFF & hash[i], 16));
        }
        return hex.toString();
    }
}
