/*
 * Keeps per-account gift counters (fetched, new-gift alarm and total), each held as a numeric
 * string, in an in-memory map. onLoad reads the map from a db4o store and hands it to
 * LoadGiftsTask on the UI thread. Incoming statistics go through onReceived, which validates the
 * three counts and updates only the changed fields. It then schedules a background write of a
 * snapshot and reports each changed field through UserGiftManager as cleared (zero) or changed
 * (positive). Three server requests (mark a game's gifts, fetch a gift, find a gift) each sort
 * their response into success or failure and post a notifier to the UI thread.
 */
package com.sina.sina973.usergift;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.builder.RequestBuilder;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiConstants;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.CreditRequestProcessor;
import com.sina.sina973.requestmodel.UserGiftListRequestModel;
import com.sina.sina973.sharesdk.GiftShareListener;
import com.sina.sinagame.share.callback.GiftShareCallback;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GiftStatistics implements GiftShareListener, GiftShareCallback, Serializable {
	/**
	 * The static block below runs after this initializer because static initializers run in source
	 * order, so addManager receives a non-null instance; moving the block above this field would
	 * register null.
	 */
	private static GiftStatistics instance = new GiftStatistics();
	static {
		RunningEnvironment.getInstance().addManager(instance);
	}
	/**
	 * Database path that onLoad reads every stored item from.
	 */
	protected static final String dbName = DBConstant.USER_GIFT_DB_NAME
			.getPath();

	private GiftStatistics() {
	}

	public static GiftStatistics getInstance() {
		return instance;
	}

	private UserGiftListRequestModel userGiftListRequestModel;
	/**
	 * Reads every stored item on the calling thread and keys it by account, so a later item for
	 * the same account replaces an earlier one and null items are skipped. The session is closed
	 * in finally even if the query throws.
	 */
	public void onLoad() {
		Map<String, GiftStatisticsItem> map = new HashMap<String, GiftStatisticsItem>();
		Db4oSession s = new Db4oSession(dbName).open();
		try {
			List<GiftStatisticsItem> list = s.queryAll(GiftStatisticsItem.class);
			if(list != null) {
				for(GiftStatisticsItem item : list) {
					if(item != null) {
						map.put(item.getAccount(), item);
					}
				}
			}
		} finally {
			s.close();
		}
		
		RunningEnvironment.getInstance().runOnUiThread(new LoadGiftsTask(GiftStatistics.this, map));
	}
	
	/**
	 * Fills the cache from disk; accounts received meanwhile keep their newer item.
	 */
	final synchronized void onLoaded(Map<String, GiftStatisticsItem> map) {
		// Cached entries win over disk ones: with disk {A:1, B:2} and cache {B:5}, the map becomes
		// {A:1, B:5} and then replaces the cache. The passed map is modified in place.
		map.putAll(saved);
		saved.clear();
		saved.putAll(map);
	}

	/**
	 * Drops the cached item and schedules removal of the stored ones, then reports all three
	 * counters as cleared with count "0" and the current time, whether or not the account had an
	 * item.
	 */
	@Override
	public void onAccountRemoved(AccountItem item) {
		LogUtils.d("GIFT", "onAccountRemoved");
		String account = item.getAccount();
		saved.remove(account);
		requestToRemoveData(account);
		String count = "0";
		UserGiftManager.getInstance().dispatchUserGiftFetchCleared(account, count, new Date()); 
		UserGiftManager.getInstance().dispatchUserGiftAlarmCleared(account, count, new Date());  
		UserGiftManager.getInstance().dispatchUserGiftCountCleared(account, count, new Date());  
	}
	
	/**
	 * Cache keyed by the exact account string, so lookups are case-sensitive while the db4o
	 * predicates compare accounts ignoring case. It is written by onLoaded and onReceived under
	 * the instance lock, and by onAccountRemoved.
	 */
	protected Map<String, GiftStatisticsItem> saved = new HashMap<String, GiftStatisticsItem>();
	/**
	 * Returns null when no item has been loaded or received for the account.
	 */
	public GiftStatisticsItem getUserGift(String account) {
		return saved.get(account);
	}
	
	/**
	 * The current account comes from AccountManager; with no item cached for it the result is
	 * null.
	 */
	public String getCurrentUserGiftFetchCount() {
		String account = AccountManager.getInstance().getCurrentAccount();
		return getGiftFetchCount(account);
	}
	
	/**
	 * Returns the stored string as is, without parsing, or null when the account has no item; the
	 * alarm and total getters below follow the same pattern.
	 */
	public String getGiftFetchCount(String account) {
		String result = null;
		GiftStatisticsItem item = getUserGift(account);
		if(item != null) {
			result = item.getFetchCount();
		}
		return result;
	}
	
	public String getCurrentUserGiftAlarmCount() {
		String account = AccountManager.getInstance().getCurrentAccount();		
		return getGiftAlarmCount(account);
	}
	
	public String getGiftAlarmCount(String account) {
		String result = null;
		GiftStatisticsItem userGift = getUserGift(account);
		if(userGift != null) {
			result = userGift.getAlarmCount();
		}
		return result;
	}
	
	public String getCurrentUserGiftTotalCount() {
		String account = AccountManager.getInstance().getCurrentAccount();
		return getGiftTotalCount(account);
	}
	
	public String getGiftTotalCount(String account) {
		String result = null;
		GiftStatisticsItem userGift = getUserGift(account);
		if(userGift != null) {
			result = userGift.getGiftCount();
		}
		return result;
	}
	/**
	 * 异步清除当前用户的礼包新礼标记
	 */
	public void asyncClearCurrentUserAlarmCount() {
		// Each call starts a new plain thread rather than using RunningEnvironment's background
		// runner.
		Thread t = new Thread(new ClearAlarmCountTask(GiftStatistics.this));
		t.start();
	}
	
	/**
	 * 在用户进入礼包页以后，将礼包新礼标记设置为0
	 */
	public void manualClearCurrentUserAlarmCount() {
		LogUtils.d("GIFT", "manualClearCurrentUserAlarmCount"); 
		String account = AccountManager.getInstance().getCurrentAccount();
		// The change goes through onReceived, so it is persisted and dispatched like any received
		// update.
		GiftStatisticsItem item = saved.get(account);
		if(item != null) {
			String fetchCount = item.getFetchCount();
			String alarmCount = item.getAlarmCount();
			String giftCount = item.getGiftCount();
			// Only a non-empty alarm count is handled, and an unparsable value keeps count at 0 so
			// the string is left unchanged. Example: "3" becomes "0" and onReceived dispatches an
			// alarm-cleared event; "0" stays "0" and onReceived sees no change; "x" stays "x" and
			// onReceived rejects it as illegal.
			if(alarmCount != null && alarmCount.length() != 0) {
				//将“新礼标记”设置为0
				int count = 0;
				try {
					count = Integer.valueOf(alarmCount);
				} catch (Exception e) {
				}
				if(count > 0) {
					alarmCount = String.valueOf(0);
				}
				LogUtils.d("GIFT", "manualClearCurrentUserAlarmCount: after modify alarmCount=" + alarmCount); 
				onReceived(account, fetchCount, alarmCount, giftCount, new Date());
			}
		}
	}
	
	/**
	 * Parsing stops at the first bad value, leaving it and the later counts at -1, and
	 * Integer.valueOf throws on null. So after the check, every count is a non-null string with a
	 * value of zero or more, and any negative or unparsable count drops the whole update.
	 */
	protected synchronized void onReceived(String account, String fetchCount, String alarmCount, String giftCount, Date timestamp) {
		int fetchCount1 = -1;
		int alarmCount1 = -1;
		int giftCount1 = -1;
		try {
			fetchCount1 = Integer.valueOf(fetchCount);
			alarmCount1 = Integer.valueOf(alarmCount);
			giftCount1 = Integer.valueOf(giftCount);
		}catch (Exception e) {
		}
		if(fetchCount1 < 0 || alarmCount1 < 0 || giftCount1 < 0) {
			LogUtils.d("GIFT", "gift count < 0 [illegal]");
			return;
		}
		boolean changedFetchCount = false;
		boolean changedAlarmCount = false;
		boolean changedGiftCount = false;
		
		GiftStatisticsItem item = saved.get(account);
		// A first item for the account counts as a change in all three fields, so each field's
		// event is dispatched.
		if(item == null) {
			changedFetchCount = true;
			changedAlarmCount = true;
			changedGiftCount = true;
			item = new GiftStatisticsItem(account, fetchCount, alarmCount, giftCount, timestamp);
		}else {
			// Fields are compared as strings, so "05" against a stored "5" counts as changed; a
			// null stored value also counts as changed.
			if(!fetchCount.equalsIgnoreCase(item.getFetchCount())) {
				changedFetchCount = true;
				item.setFetchCount(fetchCount);
			}
			if(!alarmCount.equalsIgnoreCase(item.getAlarmCount())) {
				changedAlarmCount = true;
				item.setAlarmCount(alarmCount);
			}
			if(!giftCount.equalsIgnoreCase(item.getGiftCount())) {
				changedGiftCount = true;
				item.setGiftCount(giftCount);
			}
			// The cached item's timestamp is updated even when nothing else changed and the method
			// returns below without writing it.
			item.setTimestamp(timestamp);
		}
		if(!changedFetchCount && !changedAlarmCount && !changedGiftCount) {
			LogUtils.d("GIFT", "onReceived: same count, ignore it."); 
			return;
		}
		
		// Needed for a new item; for an existing one the same object is already in the map.
		saved.put(account, item);
		// The write is scheduled before any event is dispatched.
		requestToWrite(item);
		
		String user = account;
		if(changedFetchCount) {
			String c = fetchCount;
			Date d = timestamp;
			// The counts are non-negative here, so zero dispatches a cleared event and any
			// positive value a changed event; the alarm and total blocks below apply the same
			// rule.
			if(fetchCount1 == 0) {
				UserGiftManager.getInstance().dispatchUserGiftFetchCleared(user, c, d);
			} else if(fetchCount1 > 0) {
				UserGiftManager.getInstance().dispatchUserGiftFetchChanged(user, c, d);
			}
		}
		if(changedAlarmCount) {
			String c = alarmCount;
			Date d = timestamp;
			if(alarmCount1 == 0) {
				UserGiftManager.getInstance().dispatchUserGiftAlarmCleared(user, c, d);
			} else if(alarmCount1 > 0) {
				UserGiftManager.getInstance().dispatchUserGiftAlarmChanged(user, c, d);
			}
		}
		if(changedGiftCount) {
			String c = giftCount;
			Date d = timestamp;
			if(giftCount1 == 0) {
				UserGiftManager.getInstance().dispatchUserGiftCountCleared(user, c, d);
			} else if(giftCount1 > 0) {
				UserGiftManager.getInstance().dispatchUserGiftCountChanged(user, c, d);
			}
		}
	}
	
	protected void requestToWrite(GiftStatisticsItem item) {
		requestToWrite(item.getAccount(), item.getFetchCount(), item.getAlarmCount(), item.getGiftCount(), item.getTimestamp());
	}
	
	protected void requestToWrite(String account, String fetchCount, String alarmCount, String giftCount, Date ts) {
		LogUtils.d("GIFT", "write:" + account + ", [Gift][" + fetchCount + "/" + alarmCount + "]" + ", " + ts);
		// A new item is built from the values so the background write does not see later edits
		// made to the cached item.
		GiftStatisticsItem item = new GiftStatisticsItem(account, fetchCount, alarmCount, giftCount, ts);
		RunningEnvironment.getInstance().runInBackground(new WriteGiftTask(GiftStatistics.this, item));
	}
	
	protected void requestToRemoveData(String account) {
		LogUtils.d("GIFT", "remove:" + account);
		RunningEnvironment.getInstance().runInBackground(new RemoveGiftTask(GiftStatistics.this, account));
	}
	
	/**
	 * Copy-on-write lets dispatchGiftMarkChanged iterate while listeners are added or removed;
	 * adding the same listener twice keeps one entry, and null listeners are ignored.
	 */
	protected Set<GiftMarkListener> markListeners = new CopyOnWriteArraySet<GiftMarkListener>();
	public void addOnGiftMarkChangedListener(GiftMarkListener listener) {
		if(listener != null) {
			this.markListeners.add(listener);
		}
	}
	public void removeOnGiftMarkChangedListener(GiftMarkListener listener) {
		if(listener != null) {
			this.markListeners.remove(listener);
		}
	}
	
	/**
	 * The overloads without an account use the current account from AccountManager.
	 */
	protected void markGiftOfGame(String account, String giftId, String gameId, GiftMarkListener callback) {
		requestGiftOfGame(account, giftId, gameId, "attentionGift", callback);
	}
	protected void markGiftOfGame(String giftId, String gameId, GiftMarkListener callback) {
		String uid = AccountManager.getInstance().getCurrentAccount();
		requestGiftOfGame(uid, giftId, gameId, "attentionGift", callback);
	}
	/**
	 * Passes a null giftId and the cancelAttention action, which requestGiftOfGame drops before
	 * sending, so no request is made and the listener is not called.
	 */
	protected void unMarkGiftOfGame(String account, String gameId, GiftMarkListener callback) {
		requestGiftOfGame(account, null, gameId, "cancelAttention", callback);
	}
	protected void unMarkGiftOfGame(String gameId, GiftMarkListener callback) {
		String uid = AccountManager.getInstance().getCurrentAccount();
		requestGiftOfGame(uid, null, gameId, "cancelAttention", callback);
	}
	
	/**
	 * The request always carries ACTION_ATTENTION_GIFT, the game id and the account; the action
	 * and giftId are not set on the model and travel only in the callback.
	 */
	protected void requestGiftOfGame(String account, String giftId, String gameId, String action, GiftMarkListener callback) {
		// only requests with an account and not cancelling are sent
		boolean pass = true;
        if(account == null || account.length() == 0) {
        	pass = false;
        }else if("cancelAttention".equalsIgnoreCase(action)) {
        	pass = false;
        }
        if(!pass) {
        	return;
        }
        LogUtils.d("GIFT", "requestGiftOfGame[" + account + "][" + gameId + "]][" + action + "]");
        String mainUrl = ApiConstants.MAIN_URL;
        String itemUrl = ApiConstants.ITEM_URL;
        String mode = ApiConstants.ACTION_ATTENTION_GIFT;
        // The shared model field is replaced on every request, including those from fetchGiftById
        // and findGiftById.
        userGiftListRequestModel = new UserGiftListRequestModel(mainUrl, itemUrl);
        userGiftListRequestModel.setAction(mode);
        userGiftListRequestModel.setGameId(gameId);
        userGiftListRequestModel.setUid(account);
        
        // A GET with cache reading, cache writing and compression turned off, a 120-second
        // timeout, and the response parsed into one GiftResult object.
        RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setCompress(false).setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object)
        .setReturnClass(GiftResult.class);
	    
	    CreditRequestProcessor.request(true, userGiftListRequestModel, builder, new GiftOfGameCallback(account, giftId, gameId, action, callback), null);
	}
	/**
	 * Holds the request's arguments so the outcome can be reported with them. Success needs a
	 * non-null GiftResult and a result code of "200"; anything else is reported as failure.
	 */
	class GiftOfGameCallback implements ResponseCallback {
		String account;
		String giftId;
		String gameId;
		String action;
		GiftMarkListener callback;
		public GiftOfGameCallback(String account, String giftId, String gameId, String action, GiftMarkListener callback) {
			super();
			this.account = account;
			this.giftId = giftId;
			this.gameId = gameId;
			this.action = action;
			this.callback = callback;
		}
		@Override
		public void resultCallBack(TaskModel taskModel) {
			LogUtils.d("GIFT", "resultCallBack:result=" + taskModel.getResult() + ", message=" + taskModel.getMessage());
			boolean success = false;
			GiftResult model = null;
			if(taskModel != null) {
				if(taskModel.getReturnModel() != null) {	
					model = (GiftResult) taskModel.getReturnModel();	
					if(model != null) {
						if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
							model.setSuccess(true);
		                    model.setMessage(taskModel.getMessage());
		                    success = true;
		                    
						}
					}
				}
			}
			
			if(!success) {	
				onFailureGiftOfGame(account, giftId, gameId, action, callback);	
			}else {			
				onReceivedGiftOfGame(account, giftId, gameId, action, callback);
			}
		}
	}
	
	/**
	 * Failure and success are both handed to notifier tasks on the UI thread, which receive this
	 * instance, the listener and the request details.
	 */
	protected synchronized void onFailureGiftOfGame(String account, String giftId, String gameId, String action, GiftMarkListener callback) {
		RunningEnvironment.getInstance().runOnUiThread(new GiftOfGameFailureNotifier(GiftStatistics.this, callback, action, account, giftId, gameId));
	}
	
	protected synchronized void onReceivedGiftOfGame(String account, String giftId, String gameId, String action, GiftMarkListener callback) {
		RunningEnvironment.getInstance().runOnUiThread(new GiftOfGameSuccessNotifier(GiftStatistics.this, callback, action, account, giftId, gameId));
	}
	
	/**
	 * Each listener gets onMarked for attentionGift or onUnmarked for cancelAttention, compared
	 * ignoring case; any other action calls nothing.
	 */
	protected void dispatchGiftMarkChanged(String action, String account, String giftId, String gameId) {
		for(GiftMarkListener listener : markListeners) {
			if("attentionGift".equalsIgnoreCase(action)) {
				listener.onMarked(account, giftId, gameId);
			}else if("cancelAttention".equalsIgnoreCase(action)) {
				listener.onUnmarked(account, giftId, gameId);
			}
		}
	}
	
	/**
	 * A null or empty account returns at once without calling the listener. The int source goes
	 * out as origintype text, and the account's nickname is added when AccountManager knows the
	 * account.
	 */
	protected void fetchGiftById(String account, String giftId, int from, GiftFetchListener callback) {
		 boolean pass = true;
	        if(account == null || account.length() == 0) {
	        	pass = false;
	        }
	        if(!pass) {
	        	return;
	        }
	        LogUtils.d("GIFT", "requestFetchGift[" + account + "][" + giftId + "]");
	        String mainUrl = ApiConstants.MAIN_URL;
	        String itemUrl = ApiConstants.ITEM_URL;
	        String mode = ApiConstants.ACTION_FETCH_GIFT;
	        userGiftListRequestModel = new UserGiftListRequestModel(mainUrl, itemUrl);
	        userGiftListRequestModel.setAction(mode);
	        userGiftListRequestModel.setGiftId(giftId);
	        userGiftListRequestModel.setOrigintype(String.valueOf(from));
	        userGiftListRequestModel.setUid(account);
	        AccountItem ai = AccountManager.getInstance().getAccount(account);
	        if(ai != null) {
	        	userGiftListRequestModel.setUiName(ai.getNickName());
	        }
	        
		    RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setCompress(false).setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object)
		    .setReturnClass(GiftResult.class);
		    
		    CreditRequestProcessor.request(true, userGiftListRequestModel, builder, new FetchCallback(account, giftId, callback), null);
	}
	/**
	 * Uses the current account, so if it is null or empty nothing is sent.
	 */
	protected void fetchGiftById(String giftId, int from, GiftFetchListener callback) {
		String uid = AccountManager.getInstance().getCurrentAccount();
		fetchGiftById(uid, giftId, from, callback);
	}
	/**
	 * Code "200" keeps the parsed GiftResult marked successful, and code "1003" replaces it with a
	 * new GiftResult marked unsuccessful but still takes the received path. Both get ug_type
	 * 101101 and the server's code and message. Any other code, or no return model, goes to the
	 * failure path with the server message.
	 */
	class FetchCallback implements ResponseCallback {
		String account;
		String giftId;
		GiftFetchListener callback;
		public FetchCallback(String account, String giftId, GiftFetchListener callback) {
			super();
			this.account = account;
			this.giftId = giftId;
			this.callback = callback;
		}
		@Override
		public void resultCallBack(TaskModel taskModel) {
			LogUtils.d("GIFT", "resultCallBack:result=" + taskModel.getResult() + ", message=" + taskModel.getMessage());
			boolean success = false;
			GiftResult model = null;
			if(taskModel != null) {
				if(taskModel.getReturnModel() != null) {	
					model = (GiftResult) taskModel.getReturnModel();	
					if(model != null) {
						if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
							LogUtils.d("GIFT", "resultCallBack:success=true");
							model.setSuccess(true);
							model.setResultCode(taskModel.getResult());
		                    model.setUg_type(101101);
		                    model.setMessage(taskModel.getMessage());
		                    success = true;
						}else if(new String("1003").equalsIgnoreCase(taskModel.getResult())) {
							model = new GiftResult();
							LogUtils.d("GIFT", "resultCallBack:success=false");
							model.setSuccess(false);
							model.setResultCode(taskModel.getResult());
		                    model.setUg_type(101101);
		                    model.setMessage(taskModel.getMessage());
		                    success = true;
						}
					}
				}
			}
			
			if(!success) {	
				LogUtils.d("GIFT", "resultCallBack:failure");
				onFailureGiftFetch(account, giftId, taskModel.getMessage(), callback);	
			}else {			
				LogUtils.d("GIFT", "resultCallBack:success");
				// Refreshes the current user's counters on both "200" and "1003", before the
				// listener is notified.
				UserGiftManager.getInstance().refreshCurrentUserGift();
				onReceivedGiftFetch(account, giftId, model, callback);
			}
		}
	}
	
	protected synchronized void onFailureGiftFetch(String account, String giftId, String message, GiftFetchListener callback) {
		LogUtils.d("GIFT", "onFailureGiftFetch:uesr=" + account + ", giftId=" + giftId + ", message=" + message);
		RunningEnvironment.getInstance().runOnUiThread(new GiftFetchFailureNotifier(GiftStatistics.this, callback, account, giftId));
	}
	
	protected synchronized void onReceivedGiftFetch(String account, String giftId, GiftResult result, GiftFetchListener callback) {
		LogUtils.d("GIFT", "onReceivedGiftFetch:user=" + account + ", giftId=" + giftId + ", result=" + result.toString());
		RunningEnvironment.getInstance().runOnUiThread(new GiftFetchSuccessNotifier(GiftStatistics.this, callback, account, giftId, result));
	}
	
	/**
	 * Unlike fetchGiftById, no account check is made, so a request is sent even with a null or
	 * empty account.
	 */
	protected void findGiftById(String account, String giftId, int from, GiftFindListener callback) {
        LogUtils.d("GIFT", "requestFindGift[" + account + "][" + giftId + "]");
        String mainUrl = ApiConstants.MAIN_URL;
        String itemUrl = ApiConstants.ITEM_URL;
        String mode = ApiConstants.ACTION_FIND_GIFT;
        userGiftListRequestModel = new UserGiftListRequestModel(mainUrl, itemUrl);
        userGiftListRequestModel.setAction(mode);
        userGiftListRequestModel.setGiftId(giftId);
        userGiftListRequestModel.setOrigintype(String.valueOf(from));
        userGiftListRequestModel.setUid(account);
        AccountItem ai = AccountManager.getInstance().getAccount(account);
        if(ai != null) {
        	userGiftListRequestModel.setUiName(ai.getNickName());
        }
        
	    RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setCompress(false).setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object)
	    .setReturnClass(GiftResult.class);
	    
	    CreditRequestProcessor.request(true, userGiftListRequestModel, builder, new FindCallback(account, giftId, callback), null);
	}
	protected void findGiftById(String giftId, int from, GiftFindListener callback) {
		String uid = AccountManager.getInstance().getCurrentAccount();
		findGiftById(uid, giftId, from, callback);	
	}
	/**
	 * Code "200" keeps the parsed GiftResult as a success, and any other non-empty code replaces
	 * it with a new GiftResult marked unsuccessful but still takes the received path; both get
	 * ug_type 102102. Only a missing return model or a null or empty code reaches the failure
	 * path.
	 */
	class FindCallback implements ResponseCallback {
		String account;
		String giftId;
		GiftFindListener callback;
		public FindCallback(String account, String giftId, GiftFindListener callback) {
			super();
			this.account = account;
			this.giftId = giftId;
			this.callback = callback;
		}
		@Override
		public void resultCallBack(TaskModel taskModel) {
			LogUtils.d("GIFT", "resultCallBack:result=" + taskModel.getResult() + ", message=" + taskModel.getMessage());
			boolean success = false;
			int ui_type = 102102;
			GiftResult model = null;
			if(taskModel != null) {
				if(taskModel.getReturnModel() != null) {	
					model = (GiftResult) taskModel.getReturnModel();	
					if(model != null) {
						if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
							model.setSuccess(true);
		                    model.setUg_type(ui_type);
		                    model.setMessage(taskModel.getMessage());
		                    success = true;
						}else if(taskModel.getResult() != null && taskModel.getResult().length() > 0) {
							model = new GiftResult();
							model.setSuccess(false);
		                    model.setUg_type(ui_type);
		                    model.setMessage(taskModel.getMessage());
		                    success = true;
						}
					}
				}
			}
			
			if(!success) {	
				onFailureGiftFind(account, giftId, callback);	
			}else {			
				onReceivedGiftFind(account, giftId, model, callback);
			}
		}
	}
	
	protected synchronized void onFailureGiftFind(String account, String giftId, GiftFindListener callback) {
		RunningEnvironment.getInstance().runOnUiThread(new GiftFindFailureNotifier(GiftStatistics.this, callback, account, giftId));
	}
	
	protected synchronized void onReceivedGiftFind(String account, String giftId, GiftResult result, GiftFindListener callback) {
		RunningEnvironment.getInstance().runOnUiThread(new GiftFindSuccessNotifier(GiftStatistics.this, callback, account, giftId, result));
	}

	/**
	 * Stamps the account's statistics with the current time and runs them through onReceived, so
	 * the same validation, persistence and dispatch apply.
	 */
	public void OnGiftStatisticsReceived(String account, String fetchCount, String alarmCount, String giftCount) {
		LogUtils.d("GIFT", "OnGiftStatisticsReceived:" + account + ", " + fetchCount + ", " + alarmCount + ", " + giftCount);
		this.onReceived(account, fetchCount, alarmCount, giftCount, new Date());	
	}

}
