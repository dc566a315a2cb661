/*
 * Push manager for the app: it sends the device token to a server, turns news and gift push on or
 * off per switch type, and keeps at most three incoming recommendations queued as notifications.
 * At class load a static block swaps the registered manager in RunningEnvironment for a new
 * instance of this class. onLoad reads stored recommendations of six model types from a db4o file
 * and posts them to the UI thread. forceThreeNotity appends a new recommendation to notifies,
 * schedules its storage and evicts the oldest entries past the limit. ResultCallback handles every
 * server reply: it reschedules failed requests after 2000 ms and, once a token is accepted,
 * re-sends both saved switch states.
 */
package com.sina.sina973.push;

import com.android.overlay.OnTimerListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.f.m;
import com.sina.sina973.request.process.ad;
import com.sina.sina973.requestmodel.PushRequestModel;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.ah;
import com.sina.sina973.sharesdk.s;
import com.sina.sinagame.push.LaunchType;
import com.sina.sinagame.push.PushAssistant;
import com.sina.sinagame.push.PushManager;
import com.sina.sinagame.push.SwitchType;
import com.sina.sinagame.push.entity.Data;
import com.sina.sinagame.push.entity.Extra;
import com.sina.sinagame.push.entity.Mps;
import com.sina.sinagame.push.providers.BaseRoyalNotificationProvider;
import com.sina.sinagame.push.recommendations.Recommendation;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.LinkedList;
import java.util.List;

class Sina973PushManager extends PushManager implements OnTimerListener, ah, s, com.sina.sinagame.share.a.d
{
	/**
	 * When true, extra log lines dump the contents of notifies; it starts on.
	 */
	protected boolean DEBUG = true;
	/**
	 * Holds only the most recently built request; requestPermission, setPushEnable and
	 * setPushDisable each overwrite it.
	 */
	protected PushRequestModel pushRequestModel;

	/**
	 * Path of the db4o file that onLoad reads, taken from DBConstant once when the class loads.
	 */
	protected final static String dbName;
	/**
	 * Upper bound on notifies: forceThreeNotity polls from the head until the size is at most
	 * this, so with three queued a fourth arrival evicts the oldest.
	 */
	protected final static int MAX_VISIABLE_NUMBER = 3;

	/**
	 * Runs once at class load: unregisters the current instance from RunningEnvironment, replaces
	 * it with a new Sina973PushManager and registers that one.
	 */
	static
	{
		dbName = DBConstant.PUSH_DB_NAME.getPath();

		RunningEnvironment.getInstance().removeManager(instance);
		instance = new Sina973PushManager();
		RunningEnvironment.getInstance().addManager(instance);

	}

	/**
	 * Reply handler for one push request; it keeps the token, action name, switch value and switch
	 * type so that the same request can be repeated or finished.
	 */
	class ResultCallback implements com.sina.engine.base.request.c.a
	{
		protected String token;
		protected String guid;
		protected String action;
		protected String value;
		protected SwitchType switchType;

		public ResultCallback(String token, String guid, String action,
				String value, SwitchType switchType)
		{
			super();
			this.token = token;
			this.guid = guid;
			this.action = action;
			this.value = value;
			this.switchType = switchType;
		}

		/**
		 * A reply counts as success only when its result string equals "200" ignoring case.
		 * Otherwise the listener gets onFailure and, for the two known actions, the same request
		 * is scheduled again after 2000 ms.
		 */
		@Override
		public void c(TaskModel taskModel)
		{

			// 返回请求Url
			String url = taskModel.getRequestUrl();

			LogUtils.d("PUSHLOG", "[" + action + "][" + url + "]");
			// 解析返回数据

			String result = taskModel.getResult();
			String message = taskModel.getMessage();

			LogUtils.d("PUSHLOG", "[" + action + "]resultCallBack:" + result);

			// A null result makes equalsIgnoreCase return false, so a reply with no result is
			// handled as a failure.
			String fetched = String.valueOf(200);
			String compared = taskModel.getResult();
			boolean success = fetched.equalsIgnoreCase(compared);

			if (success == false)
			{
				// 失败
				LogUtils.d("PUSHLOG", "[" + action + "]onRequestError[" + result
						+ "][" + message + "]");

				if (listener != null)
				{
					listener.onFailure(token, action, message);
				}

				// Each failed sendToken schedules one more requestPermission with the same token,
				// so a server that keeps failing produces an attempt every 2000 ms.
				if ("sendToken".equalsIgnoreCase(action) == true)
				{
					// 失败:当发送token时，2000ms后重试
					RunningEnvironment.getInstance().runOnUiThreadDelay(
							new Runnable()
							{
								public void run()
								{
									requestPermission(token);
								}
							}, 2000);
				}
				else if ("updatePushState".equalsIgnoreCase(action))
				{

					// value is "0" when setPushDisable sent the request and "1" when setPushEnable
					// did; any other value gets no retry.
					if (new String("0").equalsIgnoreCase(value))
					{
						// 失败:当关闭推送时，2000ms后重试
						RunningEnvironment.getInstance().runOnUiThreadDelay(
								new Runnable()
								{
									public void run()
									{
										setPushDisable(switchType, token);
									}
								}, 2000);
					}
					else if (new String("1").equalsIgnoreCase(value))
					{
						// 失败:当打开推送时，2000ms后重试
						RunningEnvironment.getInstance().runOnUiThreadDelay(
								new Runnable()
								{
									public void run()
									{
										setPushEnable(switchType, token);
									}
								}, 2000);
					}
				}
			}
			else
			{
				LogUtils.d("PUSHLOG", "[" + action + "]onRequestSuccess["
						+ result + "][" + message + "]");

				if (listener != null)
				{
					listener.onSuccess(token, action, message);
				}

				// After the token is accepted, onRequestPermissionSuccess sends the saved news and
				// gift switch states as separate updatePushState requests, and only then does
				// onStartPushService run.
				if ("sendToken".equalsIgnoreCase(action) == true)
				{
					// 成功:当发送token时，标记当前账户的aid状态[已提交]
					setAid(token);
					onRequestPermissionSuccess();

					onStartPushService();

				}
				else if ("updatePushState".equalsIgnoreCase(action))
				{
					// 成功：当呼叫状态时
					// 标记当前账户的aid状态[已提交]

					setAid(token);
					// Runs only after the server confirms, so the switch value saved locally
					// follows the state the server accepted.
					onPushStatusChanged(switchType, value);
				}
			}

		}
	}

	/**
	 * Base Runnable that carries a token; its own run throws UnsupportedOperationException, so
	 * running it directly fails, and each subclass below overrides run with a concrete request.
	 */
	class AidRunnable implements Runnable
	{
		String aid = null;

		public AidRunnable(String aid)
		{
			this.aid = aid;
		}

		@Override
		public void run()
		{
			LogUtils.d("PUSHLOG", "AidRunnable.run()");
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * When run, sends an enable request for its switch type with its stored token.
	 */
	class PushEnableRunnable extends AidRunnable
	{
		SwitchType type = null;

		public PushEnableRunnable(SwitchType type, String aid)
		{
			super(aid);
			this.type = type;
		}

		@Override
		public void run()
		{
			LogUtils.d("PUSHLOG", "PushEnableRunnable.run()");

			setPushEnable(type, aid);
		}
	}

	/**
	 * When run, sends a disable request for its switch type with its stored token.
	 */
	class PushDisableRunnable extends AidRunnable
	{
		SwitchType type = null;

		public PushDisableRunnable(SwitchType type, String aid)
		{
			super(aid);
			this.type = type;
		}

		@Override
		public void run()
		{
			LogUtils.d("PUSHLOG", "PushDisableRunnable.run()");

			setPushDisable(type, aid);
		}
	}

	/**
	 * When run, sends its stored token again through requestPermission.
	 */
	class RequestPermissionRunnable extends AidRunnable
	{

		public RequestPermissionRunnable(String aid)
		{
			super(aid);

		}

		@Override
		public void run()
		{
			LogUtils.d("PUSHLOG", "[sendToken]RequestPermissionRunnable.run()");
			requestPermission(aid);
		}
	}

	/**
	 * clientId is an inherited field; this subclass fixes it to one constant when the manager is
	 * built.
	 */
	public Sina973PushManager()
	{
		super();

		clientId = "6018";
	}

	/**
	 * 其实是同步方法
	 */
	@Override
	public void onLoad()
	{
		LinkedList<Recommendation> list = new LinkedList<Recommendation>();

		com.sina.engine.base.db4o.a dbObject = new com.sina.engine.base.db4o.a(
				dbName);

		// dbObject is replaced by the object a() returns; every later query and the b() call in
		// finally use that returned object.
		dbObject = dbObject.a();

		try
		{
			List<NewsRecommendationModel> newsModels = dbObject
					.a(NewsRecommendationModel.class);

			// A null result for a type is skipped, so a type with nothing stored adds nothing to
			// the list.
			if (newsModels != null)
			{
				for (NewsRecommendationModel model : newsModels)
				{
					if (model != null)
					{
						list.add(model);
					}

				}
			}

			List<WebRecommendationModel> webModels = dbObject
					.a(WebRecommendationModel.class);

			if (webModels != null)
			{
				for (WebRecommendationModel model : webModels)
				{
					if (model != null)
					{
						list.add(model);
					}
				}

			}

			List<GiftRecommendationModel> giftModels = dbObject
					.a(GiftRecommendationModel.class);

			if (giftModels != null)
			{
				for (GiftRecommendationModel model : giftModels)
				{
					if (model != null)
					{
						list.add(model);
					}
				}

			}

			List<GameRecommendationModel> gameModels = dbObject
					.a(GameRecommendationModel.class);

			if (gameModels != null)
			{
				for (GameRecommendationModel model : gameModels)
				{
					if (model != null)
					{
						list.add(model);
					}
				}
			}

			List<TopicRecommendationModel> topicModels = dbObject
					.a(TopicRecommendationModel.class);

			if (topicModels != null)
			{
				for (TopicRecommendationModel model : topicModels)
				{
					if (model != null)
					{
						list.add(model);
					}
				}
			}

			List<WithdrawRecommendationModel> withdrawModels = dbObject
					.a(WithdrawRecommendationModel.class);

			if (withdrawModels != null)
			{
				for (WithdrawRecommendationModel model : withdrawModels)
				{
					if (model != null)
					{
						list.add(model);
					}
				}
			}

		}
		finally
		{
			dbObject.b();
		}

		Runnable run = new com.sina.sina973.push.a(this, list);

		RunningEnvironment.getInstance().runOnUiThread(run);
	}

	/**
	 * Each loaded item that has a type is added to the provider registered under that type name
	 * with Boolean.FALSE. removeRecommendation then removes entries with its uuid from notifies
	 * and, when uuid and messageId are set, schedules a background Runnable for its uuid.
	 */
	@Override
	protected void onLoaded(LinkedList<Recommendation> list)
	{
		super.onLoaded(list);

		if (list != null && list.size() > 0)
		{
			for (Recommendation recommendation : list)
			{
				if (recommendation != null)
				{
					LaunchType recommendationType = recommendation.getRtype();

					if (recommendationType != null)
					{
						BaseRoyalNotificationProvider<Recommendation> provider = getNotificationProvider(recommendationType
								.name());

						if (provider != null)
						{
							provider.add(recommendation, Boolean.FALSE);
							removeRecommendation(recommendation);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onNewPushData(final Mps mps, final Extra extra)
	{
		// Work is posted only when both mps and extra are present; the Runnable built from this
		// manager, mps and extra runs on the UI thread.
		if (mps != null && extra != null)
		{
			RunningEnvironment.getInstance().runOnUiThread(
					new b(this, mps, extra));
		}

	}

	/**
	 * Synchronized, so concurrent calls do not interleave their changes to notifies. It builds a
	 * recommendation from the push data, appends it, schedules it to be written, then evicts from
	 * the head down to MAX_VISIABLE_NUMBER. For example, with three queued, a fourth arrival polls
	 * the oldest, calls clearRecommendation on it and removes it from its provider. The new item
	 * is added to its own provider last.
	 */
	protected synchronized void forceThreeNotity(Mps mps, Extra extra)
	{
		if (extra != null)
		{
			LaunchType type = PushAssistant.getInstance().parseType(extra);

			if (type != null)
			{

				Recommendation recommendation = PushAssistant.getInstance()
						.createRecommendationByPushData(type, mps, extra);

				if (recommendation != null
						&& recommendation.getRtype() != null)
				{
					LaunchType recommendationType = recommendation.getRtype();

					if (DEBUG == true)
					{
						LogUtils.d("PUSHLOG",
								"**New Recommendation incomming** "
										+ recommendation.title + ", "
										+ recommendation.rType.name());

					}

					notifies.add(recommendation);

					if (DEBUG == true)
					{
						for (int i = 0; i < notifies.size(); i++)
						{
							if (notifies.get(i) != null)
							{
								Recommendation item = notifies.get(i);

								LogUtils.d("PUSHLOG", "notifies -> item["
										+ i + "]: " + item.title + ", "
										+ item.getUuid() + ", "
										+ item.getRtype().name());

							}

						}
					}

					saveRecommendation(recommendation);

					// needToRepair only chooses which debug log is written after the eviction.
					boolean needToRepair = false;

					if (notifies.size() > MAX_VISIABLE_NUMBER)
					{
						needToRepair = true;
					}

					while (notifies.size() > MAX_VISIABLE_NUMBER)
					{
						// poll removes the head, which is the oldest entry because new items are
						// appended at the tail.
						Recommendation item = notifies.poll();

						clearRecommendation(item);

						BaseRoyalNotificationProvider<Recommendation> provider = getNotificationProvider(item.getRtype()
								.name());

						if (provider != null)
						{
							provider.remove(item);
						}
					}

					BaseRoyalNotificationProvider<Recommendation> provider = getNotificationProvider(recommendationType
							.name());

					if (provider != null)
					{
						// Passes null as the second argument, where onLoaded passes Boolean.FALSE
						// for restored items.
						provider.add(recommendation, null);
					}

					if (DEBUG == true && needToRepair == true)
					{
						for (int i = 0; i < notifies.size(); i++)
						{
							if (notifies.get(i) != null)
							{
								Recommendation item = notifies.get(i);

								LogUtils.d(
										"PUSHLOG",
										"after pair -> item["
												+ i
												+ "]: "
												+ item.title
												+ ", "
												+ item.getUuid()
												+ ", "
												+ item.getRtype().name());

							}

						}
					}
					else if (DEBUG == true && needToRepair == false)
					{
						LogUtils.d("PUSHLOG",
								"no need to repair -> notifies size="
										+ notifies.size());
					}

				}

			}

		}

	}

	/**
	 * Null or empty tokens are ignored. uid is the Sina Weibo account when a user is logged in and
	 * "0" otherwise. The reply goes to a ResultCallback tagged "sendToken", whose failure path
	 * calls this method again.
	 */
	@Override
	protected void requestPermission(String aid)
	{

		if (aid != null && aid.length() != 0)
		{
			LogUtils.d("PUSHLOG", "[sendToken]requestPermission(" + aid + ")");
			String guid = UserManager.getInstance().getCurrentGuid();

			String a_id = com.sina.sina973.constant.c.a_4;
			String v = com.sina.sina973.constant.c.u;
			String action = com.sina.sina973.constant.c.F;

			pushRequestModel = new PushRequestModel(a_id, v);
			pushRequestModel.setAction(action);

			if (UserManager.getInstance().isLogin() == true)
			{
				pushRequestModel.setUid(UserManager.getInstance()
						.getPlatformAccount(PlatformType.SinaWeibo));
			}
			else
			{
				pushRequestModel.setUid("0");
			}

			pushRequestModel.setToken(aid);

			// 请求报告
			com.sina.engine.base.request.e.a requestReport = new com.sina.engine.base.request.e.a()
					.a(HttpTypeEnum.get).a(false).b(false).c(false).a(120)
					.a(ReturnDataClassTypeEnum.object)
					.a(ResultModel.class);

			ad.a(
					true,
					pushRequestModel,
					requestReport,
					new ResultCallback(aid, guid, "sendToken", null,
							null),
					null);

		}

	}

	/**
	 * Sends push_on "1" for the given switch type. The callback carries "1" and the type, so a
	 * failure reschedules setPushEnable and a success passes "1" to onPushStatusChanged.
	 */
	@Override
	protected void setPushEnable(SwitchType type, String aid)
	{
		LogUtils.d("PUSHLOG", "[updatePushState]setPushEnable[type=" + type
				+ ", aid=" + aid + "]");

		String guid = UserManager.getInstance().getCurrentGuid();

		// 组装反馈对象
		String a_id = com.sina.sina973.constant.c.a_4;
		String v = com.sina.sina973.constant.c.u;
		String action = com.sina.sina973.constant.c.G;

		pushRequestModel = new PushRequestModel(a_id, v);
		pushRequestModel.setAction(action);

		if (UserManager.getInstance().isLogin() == true)
		{
			pushRequestModel.setUid(UserManager.getInstance()
					.getPlatformAccount(PlatformType.SinaWeibo));
		}
		else
		{
			pushRequestModel.setUid("0");
		}

		pushRequestModel.setToken(aid);
		pushRequestModel.setPush_on("1");
		pushRequestModel.setType(PushAssistant.getInstance().parseSwitchType(
				type));

		// 请求报告
		com.sina.engine.base.request.e.a requestReport = new com.sina.engine.base.request.e.a()
				.a(HttpTypeEnum.get).a(false).b(false).c(false).a(120)
				.a(ReturnDataClassTypeEnum.object)
				.a(ResultModel.class);

		ad.a(
				true,
				pushRequestModel,
				requestReport,
				new ResultCallback(aid, guid,
						"updatePushState", "1", type), null);

	}

	/**
	 * Mirror of setPushEnable with push_on "0". Its callback carries "0", so a failure reschedules
	 * setPushDisable and a success passes "0" to onPushStatusChanged.
	 */
	@Override
	protected void setPushDisable(SwitchType type, String aid)
	{
		LogUtils.d("PUSHLOG", "[updatePushState]setPushDisable[type=" + type
				+ ", aid=" + aid + "]");

		String guid = UserManager.getInstance().getCurrentGuid();

		// 组装反馈对象

		String a_id = com.sina.sina973.constant.c.a_4;
		String v = com.sina.sina973.constant.c.u;
		String action = com.sina.sina973.constant.c.G;

		pushRequestModel = new PushRequestModel(a_id, v);
		pushRequestModel.setAction(action);

		if (UserManager.getInstance().isLogin() == true)
		{
			pushRequestModel.setUid(UserManager.getInstance()
					.getPlatformAccount(PlatformType.SinaWeibo));
		}
		else
		{
			pushRequestModel.setUid("0");
		}
		pushRequestModel.setToken(aid);
		pushRequestModel.setPush_on("0");
		pushRequestModel.setType(PushAssistant.getInstance().parseSwitchType(
				type));

		// 请求报告
		com.sina.engine.base.request.e.a requestReport = new com.sina.engine.base.request.e.a()
				.a(HttpTypeEnum.get).a(false).b(false).c(false).a(120)
				.a(ReturnDataClassTypeEnum.object)
				.a(ResultModel.class);

		ad.a(
				true,
				pushRequestModel,
				requestReport,
				new ResultCallback(aid, guid,
						"updatePushState", "0", type), null);

	}

	/**
	 * parseOnOrOff turns value into a boolean, and m.a receives it under the "pushSetting" key
	 * pair for news or "pushSettingGift" for gift. Other switch types skip that step, but every
	 * call reaches the base class.
	 */
	@Override
	protected void onPushStatusChanged(SwitchType type, String value)
	{
		boolean on = PushAssistant.getInstance().parseOnOrOff(value);

		if (SwitchType.TYPE_NEWS == type)
		{
			m.a(RunningEnvironment.getInstance()
					.getApplicationContext(), "pushSetting", "pushSetting",
					Boolean.valueOf(on));
		}
		else if (SwitchType.TYPE_GIFT == type)
		{
			m.a(RunningEnvironment.getInstance()
					.getApplicationContext(), "pushSettingGift",
					"pushSettingGift", Boolean.valueOf(on));
		}

		super.onPushStatusChanged(type, value);
	}

	/**
	 * Reads the news and gift flags with m.b, passing true as the default argument for both. Each
	 * true flag leads to setPushEnable and each false one to setPushDisable, news first, then
	 * gift.
	 */
	@Override
	protected void onRequestPermissionSuccess()
	{
		LogUtils.d("PUSHLOG", "[sendToken]onRequestPermissionSuccess");

		boolean on = m.b(
				RunningEnvironment.getInstance().getApplicationContext(),
				"pushSetting", "pushSetting", Boolean.valueOf(true));

		boolean gift_on = m.b(RunningEnvironment
				.getInstance().getApplicationContext(), "pushSettingGift",
				"pushSettingGift", Boolean.valueOf(true));

		if (on == true)
		{
			setPushEnable(SwitchType.TYPE_NEWS);
		}
		else
		{
			setPushDisable(SwitchType.TYPE_NEWS);
		}

		if (gift_on == true)
		{
			setPushEnable(SwitchType.TYPE_GIFT);
		}
		else
		{
			setPushDisable(SwitchType.TYPE_GIFT);
		}

	}

	@Override
	public void onInitialized()
	{
		// code intencionally empty;
	}

	/**
	 * Same as onRequestPermissionSuccess except that the gift flag is read with false as the
	 * default argument instead of true.
	 */
	@Override
	protected void updateWhenSpnRefresh(String reason)
	{
		LogUtils.d("PUSHLOG", "updateWhenSpnRefresh: " + reason);

		boolean on = m.b(
				RunningEnvironment.getInstance().getApplicationContext(),
				"pushSetting", "pushSetting", Boolean.valueOf(true));

		boolean gift_on = m.b(
				RunningEnvironment.getInstance().getApplicationContext(),
				"pushSettingGift", "pushSettingGift", Boolean.valueOf(false));

		if (on == true)
		{
			setPushEnable(SwitchType.TYPE_NEWS);
		}
		else
		{
			setPushDisable(SwitchType.TYPE_NEWS);
		}

		if (gift_on == true)
		{
			setPushEnable(SwitchType.TYPE_GIFT);

		}
		else
		{
			setPushDisable(SwitchType.TYPE_GIFT);

		}

	}

	/**
	 * Forwards every field of a non-null recommendation to requestToWriteData; a null argument
	 * does nothing.
	 */
	protected void saveRecommendation(final Recommendation recommendation)
	{
		if (recommendation != null)
		{
			requestToWriteData(recommendation.uuid, recommendation.title,
					recommendation.display, recommendation.mpsContent,
					recommendation.type, recommendation.messageId,
					recommendation.url, recommendation.content,
					recommendation.time, recommendation.column,
					recommendation.channelId, recommendation.sound,
					recommendation.mark, recommendation.data,
					recommendation.rType);
		}
	}

	/**
	 * rType must not be null, since the log line calls rType.name(). The Runnable built from the
	 * fields runs on a background thread, so this method returns before that work runs.
	 */
	protected void requestToWriteData(String uuid, String title,
			String display, String mpsContent, String type, String messageId,
			String url, String content, String time, String column,
			String channelId, String sound, String mark, Data data,
			LaunchType rType)
	{

		LogUtils.d("PUSHLOG", "requestToWriteData: " + uuid + ", " + title
				+ ", " + display + ", " + mpsContent + ", " + type + ", "
				+ messageId + ", " + url + ", " + content + ", " + time + ", "
				+ column + ", " + channelId + ", " + sound + ", "
				+ rType.name() + ", " + data);

		Runnable run = new c(this, rType, uuid, title, display, mpsContent,
				type, messageId, url, content, time, column, channelId, sound,
				mark, data);

		RunningEnvironment.getInstance().runInBackground(run);
	}

	/**
	 * Removes every queued entry whose uuid equals the given one ignoring case; entries with a
	 * null uuid stay. The index advances only when nothing was removed, so adjacent matches are
	 * not skipped: for uuids [A, a, B] and target A, index 0 removes A, index 0 again removes a,
	 * and B stays.
	 */
	protected void removeFromQueue(Recommendation recommendation)
	{
		// 删除组合
		int i = 0;

		while (i < notifies.size())
		{
			final String uuid = notifies.get(i).getUuid();

			if (uuid != null
					&& uuid.equalsIgnoreCase(recommendation.getUuid()))
			{
				notifies.remove(i);
			}
			else
			{
				i++;
			}
		}

		if (DEBUG == true)
		{
			for (i = 0; i < notifies.size(); i++)
			{
				Recommendation temp = notifies.get(i);

				if (temp != null)
				{
					LogUtils.d("PUSHLOG", "notifies left item[" + i + "]:"
							+ temp.title + ", " + temp.getUuid());
				}
			}
		}
	}

	/**
	 * Only items that have both a uuid and a messageId are passed on; other items are ignored.
	 */
	protected void clearRecommendation(final Recommendation recommendation)
	{
		if (recommendation != null && recommendation.getUuid() != null
				&& recommendation.messageId != null)
		{
			requestToRemoveData(recommendation.uuid, recommendation.messageId,
					recommendation.getRtype());
		}
	}

	/**
	 * The background Runnable is built from rType and uuid only; messageId appears just in the log
	 * line.
	 */
	protected void requestToRemoveData(String uuid, String messageId,
			LaunchType rType)
	{
		LogUtils.d("PUSHLOG", "requestToRemoveData: " + uuid + ", " + messageId);

		Runnable run = new d(this, rType, uuid);

		RunningEnvironment.getInstance().runInBackground(run);
	}

	/**
	 * Clears allowToInitialize the first time the timer fires while it is true; later calls do
	 * nothing until something sets it again.
	 */
	@Override
	public void onTimer()
	{
		if (allowToInitialize == true)
		{
			allowToInitialize = false;

			LogUtils.d("PUSHLOG", "initializeDelay");
		}
	}

	/**
	 * Runs only when a token is known: the gift flag is set to true under the key pair that
	 * onRequestPermissionSuccess reads, then the token is sent again so that a successful reply
	 * re-sends both switch states.
	 */
	@Override
	public void onUserAdded(String type, PlatformType pType, UserItem item)
	{

		if (appid != null && appid.length() != 0)
		{
			LogUtils.d("PUSHLOG", "[sendToken]onAccountAdded:requestPermission: " + appid);

			m.a(RunningEnvironment.getInstance()
					.getApplicationContext(), "pushSettingGift",
					"pushSettingGift", Boolean.valueOf(true));

			requestPermission(appid);
		}

	}

	/**
	 * Runs only when a token is known: the gift flag is set to false and the token is sent again,
	 * then every gift notification is removed from notifies and from its provider.
	 */
	@Override
	public void onUserRemoved(UserItem item)
	{
		if (appid != null && appid.length() != 0)
		{
			LogUtils.d("PUSHLOG", "[sendToken]onAccountRemoved:requestPermission: " + appid);

			m.a(RunningEnvironment.getInstance()
					.getApplicationContext(), "pushSettingGift",
					"pushSettingGift", Boolean.valueOf(false));

			requestPermission(appid);

			removeRecommendationsByType(LaunchType.TYPE_GIFT);
		}

	}

	/**
	 * Besides the base removal, drops entries with the same uuid from notifies and calls
	 * clearRecommendation, which schedules the background Runnable when uuid and messageId are
	 * set.
	 */
	@Override
	public void removeRecommendation(Recommendation recommendation)
	{
		super.removeRecommendation(recommendation);

		removeFromQueue(recommendation);

		clearRecommendation(recommendation);
	}

	/**
	 * Each of the provider's current notifications is removed from notifies and passed to
	 * clearRecommendation. The provider is then cleared with a single call after the loop, so its
	 * list does not change while it is being iterated.
	 */
	private void removeRecommendationsByType(final LaunchType rType)
	{

		if (rType != null)
		{
			BaseRoyalNotificationProvider<Recommendation> provider = getNotificationProvider(rType
					.name());

			if (provider != null)
			{
				for (Recommendation item : provider.getNotifications())
				{
					removeFromQueue(item);
					clearRecommendation(item);
				}

				provider.clearNotifications();
			}
		}

	}

	/**
	 * Sends the token again once accounts are loaded, when a token is known. Unlike onUserAdded,
	 * it leaves the gift flag unchanged.
	 */
	@Override
	public void onAccountsLoadComplete()
	{
		if (appid != null && appid.length() != 0)
		{
			LogUtils.d("PUSHLOG", "[sendToken]onAccountsLoadComplete:requestPermission: " + appid);
			requestPermission(appid);
		}

	}
}
