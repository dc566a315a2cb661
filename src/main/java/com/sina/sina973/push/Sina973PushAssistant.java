/*
 * Turns an incoming push, given as an Mps payload plus an Extra block, into a typed
 * Recommendation. parseType or parseRtype maps the Extra's numeric type string to a LaunchType,
 * and createRecommendationByPushData dispatches on that type to one builder per kind. Each builder
 * fills the common Recommendation fields from decoded Mps and Extra values. A static block makes
 * this subclass the PushAssistant instance registered with RunningEnvironment as soon as the class
 * loads. parseRtype(LaunchType) and getSwitchType map types back to numeric strings.
 */
package com.sina.sina973.push;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sinagame.push.LaunchType;
import com.sina.sinagame.push.PushAssistant;
import com.sina.sinagame.push.SwitchType;
import com.sina.sinagame.push.entity.Extra;
import com.sina.sinagame.push.entity.Mps;
import com.sina.sinagame.push.recommendations.GameRecommendation;
import com.sina.sinagame.push.recommendations.GiftRecommendation;
import com.sina.sinagame.push.recommendations.NewsRecommendation;
import com.sina.sinagame.push.recommendations.Recommendation;
import com.sina.sinagame.push.recommendations.TopicRecommendation;
import com.sina.sinagame.push.recommendations.WebRecommendation;
import com.sina.sinagame.push.recommendations.WithdrawRecommendation;

/**
 * 
 * @ClassName: Sina973PushAssistant
 * @Description: 负责消息推送处理的类，用于解析，生成相应的推送推荐对象，供统一处理
 * 
 */
class Sina973PushAssistant extends PushAssistant {

	static {
		// Removal has to come first, while instance still refers to the previous manager; after
		// the reassignment below that reference is gone.
		RunningEnvironment.getInstance().removeManager(instance);
		instance = new Sina973PushAssistant();
		RunningEnvironment.getInstance().addManager(instance);
	}

	public Sina973PushAssistant() {
	}

	@Override
	public LaunchType parseType(Extra extra) {
		// A missing Extra or type gives null, the same result as an unrecognised type string.
		if (extra != null && extra.getType() != null) {
			return parseRtype(extra.getType());
		}
		return null;
	}

	@Override
	public LaunchType parseRtype(String rtype) {
		// Codes are compared case-insensitively against "1" to "6"; anything else, including null,
		// leaves the result null, so for example "7" returns null.
		LaunchType rT = null;
		// 如果是新闻
		if (new String("1").equalsIgnoreCase(rtype)) {
			rT = LaunchType.TYPE_NEWS;
		} else
		// 如果是礼包
		if (new String("2").equalsIgnoreCase(rtype)) {
			// Gift pushes are dropped only when a switch config exists and its gift_show_tag is 0.
			// If no config is stored, the type still resolves to TYPE_GIFT. For example, "2" with
			// tag 0 returns null, and with tag 1 returns TYPE_GIFT.
			SwitchConfigModel switchModel = com.sina.sina973.e.a
					.b(RunningEnvironment.getInstance()
							.getApplicationContext());
			// 判断是否在使用礼包 是否在使用礼包活动
			if (null != switchModel && switchModel.getGift_show_tag() == 0) {

			} else {
				rT = LaunchType.TYPE_GIFT;
			}
		} else
		// 如果是游戏
		if (new String("3").equalsIgnoreCase(rtype)) {
			rT = LaunchType.TYPE_GAME;
		} else
		// 如果是话题
		if (new String("4").equalsIgnoreCase(rtype)) {
			rT = LaunchType.TYPE_TOPIC;
		} else
		// 如果是网页
		if (new String("5").equalsIgnoreCase(rtype)) {
			rT = LaunchType.TYPE_WEB;
		} else
		// 如果是撤回
		if (new String("6").equalsIgnoreCase(rtype)) {
			rT = LaunchType.TYPE_WITHDRAW;
		}

		return rT;
	}

	@Override
	public String parseRtype(LaunchType type) {
		// An unmatched or null type returns the four-letter text "null", not a null reference, so
		// a caller's null check will not catch it.
		String rT = "null";
		if (LaunchType.TYPE_NEWS == type) {
			rT = new String("1");
		} else if (LaunchType.TYPE_GIFT == type) {
			rT = new String("2");
		} else if (LaunchType.TYPE_GAME == type) {
			rT = new String("3");
		} else if (LaunchType.TYPE_TOPIC == type) {
			rT = new String("4");
		} else if (LaunchType.TYPE_WEB == type) {
			rT = new String("5");
		} else if (LaunchType.TYPE_WITHDRAW == type) {
			rT = new String("6");
		}
		return rT;
	}

	/**
	 * Only TYPE_GIFT maps to "1"; news, game, topic and web map to "0", and any other value,
	 * including null, gives the text "null".
	 */
	public String getSwitchType(SwitchType type) {
		String switchType = "null";
		if (SwitchType.TYPE_NEWS == type) {
			switchType = new String("0");
		} else if (SwitchType.TYPE_GIFT == type) {
			switchType = new String("1");
		} else if (SwitchType.TYPE_GAME == type) {
			switchType = new String("0");
		} else if (SwitchType.TYPE_TOPIC == type) {
			switchType = new String("0");
		} else if (SwitchType.TYPE_WEB == type) {
			switchType = new String("0");
		}
		return switchType;
	}

	@Override
	public Recommendation createRecommendationByPushData(LaunchType type,
			Mps mps, Extra extra) {
		// A null or unmatched type returns null, and each builder can also return null when its
		// required fields are absent.
		Recommendation recommend = null;
		if (LaunchType.TYPE_NEWS == type) {
			recommend = getNewsRecommendationFromPushData(mps, extra);
		} else if (LaunchType.TYPE_WEB == type) {
			recommend = getWebRecommendationFromPushData(mps, extra);
		} else if (LaunchType.TYPE_GIFT == type) {
			recommend = getGiftRecommendationFromPushData(mps, extra);
		} else if (LaunchType.TYPE_GAME == type) {
			recommend = getGameRecommendationFromPushData(mps, extra);
		} else if (LaunchType.TYPE_TOPIC == type) {
			recommend = getTopicRecommendationFromPushData(mps, extra);
		} else if (LaunchType.TYPE_WITHDRAW == type) {
			recommend = getWithdrawRecommendationFromPushData(mps, extra);
		}

		return recommend;
	}

	@Override
	public NewsRecommendation getNewsRecommendationFromPushData(Mps mps,
			Extra extra) {
		NewsRecommendation recommend = null;
		// Needs mps, extra, its Data and that Data's absId; if any is missing, nothing is built
		// and null is returned.
		if (null != mps && null != extra && null != extra.getData()
				&& null != extra.getData().getAbsId()) {

			// The decoded absId becomes the message id that genUUID turns into the uuid.
			String messageId = decode(extra.getData().getAbsId());
			String uuid = genUUID(messageId);
			recommend = new NewsRecommendation();
			recommend.rType = LaunchType.TYPE_NEWS;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			recommend.url = decode(extra.getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			// An absent or empty ch falls back to a fixed default channel string before decoding;
			// every builder in this class uses the same fallback.
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			// The Data object is shared by reference with extra, not copied.
			recommend.data = extra.getData();
		}
		return recommend;
	}

	@Override
	public WebRecommendation getWebRecommendationFromPushData(Mps mps,
			Extra extra) {
		WebRecommendation recommend = null;

		// Web pushes are keyed by the Data's url rather than an absId, so a missing url yields
		// null.
		if (null != mps && null != extra && null != extra.getData()
				&& null != extra.getData().getUrl()) {

			// The message id comes from passing the decoded url through genMD5, not from an id
			// field.
			String messageId = genMD5(decode(extra.getData().getUrl()));
			String uuid = genUUID(messageId);
			recommend = new WebRecommendation();
			recommend.rType = LaunchType.TYPE_WEB;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			// url is read from the Data block here, while the other builders read extra.getUrl().
			recommend.url = decode(extra.getData().getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			recommend.data = extra.getData();
		}
		return recommend;
	}

	@Override
	public GiftRecommendation getGiftRecommendationFromPushData(Mps mps,
			Extra extra) {
		GiftRecommendation recommend = null;
		if (null != mps && null != extra && null != extra.getData()
				&& null != extra.getData().getAbsId()) {

			String str = decode(extra.getData().getAbsId());
			String messageId = "0";
			/**
			 * 分解absId 处理出相关信息
			 */
			String originType = "0";
			// absId is split at its first underscore, so "123_4" gives message id "123" and
			// originType "4", and "abc_" gives an empty originType. Without an underscore, indexOf
			// returns -1 and substring throws. The catch then resets the message id to "0", and
			// originType keeps its default "0".
			try {
				int index = str.indexOf("_");
				messageId = str.substring(0, index);
				originType = str.substring(index + 1, str.length());
			} catch (Exception e) {
				messageId = "0";
			}

			String uuid = genUUID(messageId);
			recommend = new GiftRecommendation();
			recommend.rType = LaunchType.TYPE_GIFT;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			recommend.url = decode(extra.getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			recommend.data = extra.getData();
			/**
			 * 设置相关数据分类
			 */
			if (null != recommend.data) {
				recommend.getData().setOriginType(originType);
			}

		}
		return recommend;
	}

	@Override
	public GameRecommendation getGameRecommendationFromPushData(Mps mps,
			Extra extra) {
		GameRecommendation recommend = null;
		// Same guard and field mapping as the news builder, tagged TYPE_GAME.
		if (null != mps && null != extra && null != extra.getData()
				&& null != extra.getData().getAbsId()) {

			String messageId = decode(extra.getData().getAbsId());
			String uuid = genUUID(messageId);
			recommend = new GameRecommendation();
			recommend.rType = LaunchType.TYPE_GAME;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			recommend.url = decode(extra.getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			recommend.data = extra.getData();
		}
		return recommend;
	}

	@Override
	public TopicRecommendation getTopicRecommendationFromPushData(Mps mps,
			Extra extra) {
		TopicRecommendation recommend = null;
		// Same guard and field mapping as the news builder, tagged TYPE_TOPIC.
		if (null != mps && null != extra && null != extra.getData()
				&& null != extra.getData().getAbsId()) {

			String messageId = decode(extra.getData().getAbsId());
			String uuid = genUUID(messageId);
			recommend = new TopicRecommendation();
			recommend.rType = LaunchType.TYPE_TOPIC;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			recommend.url = decode(extra.getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			recommend.data = extra.getData();
		}
		return recommend;
	}

	@Override
	public WithdrawRecommendation getWithdrawRecommendationFromPushData(
			Mps mps, Extra extra) {
		WithdrawRecommendation recommend = null;
		// Withdraw pushes need only extra.getParam(), not Data, so data may be null here; the
		// decoded param serves as the message id.
		if (null != mps && null != extra && null != extra.getParam()) {

			String messageId = decode(extra.getParam());
			String uuid = genUUID(messageId);
			recommend = new WithdrawRecommendation();
			recommend.rType = LaunchType.TYPE_WITHDRAW;
			recommend.uuid = uuid;
			recommend.title = decode(mps.getTitle());
			recommend.display = decode(mps.getDisplay());
			recommend.mpsContent = decode(mps.getContent());
			recommend.type = decode(extra.getType());
			recommend.messageId = decode(messageId);
			recommend.url = decode(extra.getUrl());
			recommend.content = decode(extra.getContent());
			recommend.time = decode(extra.getTime());
			recommend.column = decode(extra.getC());
			// mark is set only by this builder.
			recommend.mark = decode(extra.getMark());
			recommend.channelId = decode(null != extra.getCh()
					&& extra.getCh().length() != 0 ? extra.getCh()
					: "abcd123456");
			recommend.data = extra.getData();
		}
		return recommend;
	}
}
