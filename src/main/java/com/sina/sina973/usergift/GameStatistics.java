/*
 * Keeps each account's game dynamic count and attentioned count in an in-memory map, loads it from
 * the game database, and updates it when new counts arrive. onLoad reads all stored items keyed by
 * account and posts them to the UI thread through PopAttacher; onLoaded merges them so entries
 * already cached win. onReceived accepts a pair only when both values parse as non-negative
 * integers. It writes the item in the background when either string changed, and reports each
 * changed count to UserGiftManager as cleared when zero or changed when positive. The current
 * user's dynamic count can also be lowered by one locally, either directly or on a new thread.
 */
package com.sina.sina973.usergift;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.sharesdk.GameStatisticsListener;
import com.sina.sinagame.share.callback.GiftShareCallback;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameStatistics implements GameStatisticsListener, GiftShareCallback, Serializable {
	
	public static GameStatistics getInstance() {
		return instance;
	}
	
	protected static final String dbName = DBConstant.USER_GAME_DB_NAME.getPath();
	
	private static GameStatistics instance = new GameStatistics();
	
	static {
		// The constructor is private, so instance is the only object this class creates, and it is
		// registered with RunningEnvironment when the class loads.
		RunningEnvironment.getInstance().addManager(instance);
	}
	
	/**
	 * Keyed by the exact account string, so lookups here are case-sensitive, while the database
	 * predicates compare accounts ignoring case.
	 */
	protected Map<String, GameStatisticsItem> saved;
	
	private GameStatistics() {
		super();
		
		this.saved = new HashMap<String, GameStatisticsItem>();
	}

    public void onLoad() {
    	Map<String, GameStatisticsItem> result = new HashMap<String, GameStatisticsItem>();
    	
    	Db4oSession session = new Db4oSession(dbName).open();
    	try {
    	
	    	List<GameStatisticsItem> items = session.query(GameStatisticsItem.class);
	    	
	    	if(items != null) {
	    		for(GameStatisticsItem i : items) {
	    			
	    			if(i == null) {
	    				continue;
	    			}
	    			// If two stored items share an account, the later one in the query result
	    			// wins.
	    			result.put(i.getAccount(), i);
	    		}
	    	}
    	} finally {
    		session.close();
    	}
    	
    	RunningEnvironment.getInstance().runOnUiThread(new PopAttacher(this, result));
    }
    
    final synchronized void onLoaded(Map<String, GameStatisticsItem> result) {
    	// Accounts received meanwhile keep their newer item.
    	result.putAll(this.saved);
    	this.saved.putAll(result);
    }
    
    
    public void asyncReduceCurrentUserDynamicCount() {
    	this.asyncReduceCurrentUserDynamicCount(null);
    }
    public void asyncReduceCurrentUserDynamicCount(Runnable callback) {
    	// Each call starts its own thread rather than using RunningEnvironment's background
    	// runner; the callback, which may be null, goes to DynamicCountReduceRunnable.
    	Thread t = new Thread(new DynamicCountReduceRunnable(this, callback));
    	t.start();
    }
    
    public void manualReduceCurrentUserDynamicCount() {
    	
    	LogUtils.d("GAME", "manualReduceCurrentUserDynamicCount");
    	
    	String account = AccountManager.getInstance().getCurrentAccount();
    	GameStatisticsItem g = this.saved.get(account);
    	if(g != null) {
    		String dynamic = g.getGameDynamicCount();
    		String attentioneds = g.getMyGameCount();
    		// With no cached item for the current account, or with a null or empty dynamic count,
    		// the method does nothing.
    		if(dynamic == null || dynamic.length() == 0) {
    			return;
    		}
    		int d = 0;
    		try {
    			d = Integer.valueOf(dynamic);
    		} catch (Exception e) {
    		}
    		
    		// Decrements by one but never below zero: "3" becomes "2", while "0" stays "0" and
    		// onReceived then ignores the identical values. A value that does not parse is passed
    		// on unchanged and rejected by onReceived.
    		if(d > 0) {
    			d--;
    			dynamic = String.valueOf(d);
    		}
    		
    		LogUtils.d("GAME", "manualReduceCurrentUserDynamicCount: after modify dynamicCount=" + dynamic);
    		
    		// The attentioned count is resent as cached, so only the dynamic count can register as
    		// changed.
    		this.onReceived(account, dynamic, attentioneds, new Date());
    	}
    }
    
    public String getCurrentUserGameDynamicCount() {
    	return this.getGameDynamicCount(AccountManager.getInstance().getCurrentAccount());
    }
    
    public String getGameDynamicCount(String account) {
    	GameStatisticsItem item = this.saved.get(account);
    	if(item != null) {
    		return item.getGameDynamicCount();
    	}
    	return null;
    }
    
    public String getCurrentUserGameAttentionedCount() {
    	return this.getGameAttentionedCount(AccountManager.getInstance().getCurrentAccount());
    }
    
    public String getGameAttentionedCount(String account) {
    	GameStatisticsItem item = this.saved.get(account);
    	if(item != null) {
    		return item.getMyGameCount();
    	}
    	return null;
    }
    
	@Override
	public void onAccountRemoved(AccountItem ai) {
		
		LogUtils.d("GAME", "onAccountRemoved");
		
		String account = ai.getAccount();
		this.saved.remove(account);
		this.requestToRemoveData(account);
		// Both counts are reported as "0", as onReceived would report zero values.
		UserGiftManager.getInstance().dispatchUserGameDynamicCleared(account, "0", new Date());
		UserGiftManager.getInstance().dispatchUserGameAttentionedCleared(account, "0", new Date());
	}
	
	public GameStatisticsItem getUserGame(String account) {
		return this.saved.get(account);
	}
	
	protected synchronized void onReceived(String account, String dynamic, String attentioned, Date timestamp) {
		
		// Both stay -1 unless parsed. Because dynamic is parsed first, "4" with "x" gives d=4 and
		// a=-1, and the whole pair is rejected.
		int d = -1;
		int a = -1;
		try {
			d = Integer.valueOf(dynamic);
			a = Integer.valueOf(attentioned);
		} catch (Exception e) {
		}
		
		
		if(d < 0 || a < 0) {
			LogUtils.d("GAME", "game count < 0 [illegal]");
			return;
		}
		
		GameStatisticsItem item = this.saved.get(account);
		
		boolean changeDynamicCount = false;
		boolean changeAttentionCount = false;
		
		if(item == null) {
			item = new GameStatisticsItem(account, dynamic, attentioned, timestamp);
			// The first pair for an account counts as a change of both values, so both are
			// dispatched, and a zero value goes out as a cleared event.
			changeDynamicCount = changeAttentionCount = true;
		}else{
			
			
			// String comparison again, so "03" against a cached "3" is a change. The timestamp
			// below is updated on the cached item even when neither count changed, but only in
			// memory.
			if(!dynamic.equalsIgnoreCase(item.getGameDynamicCount())) {
				item.setGameDynamicCount(dynamic);
				changeDynamicCount = true;
			}else{
				changeDynamicCount = false;
			}
			
			if(!attentioned.equalsIgnoreCase(item.getMyGameCount())) {
				item.setMyGameCount(attentioned);
				changeAttentionCount = true;
			}else{
				changeAttentionCount = false;
			}
			item.setTimestamp(timestamp);
		}

		if(changeDynamicCount || changeAttentionCount) {
			this.saved.put(account, item);
			// The write gets a new item built from these values, not the cached object.
			this.requestToWrite(item);
			
			// Each count is dispatched on its own; for example, dynamic going from 5 to 0 with
			// attentioned unchanged sends only a dynamic cleared event.
			if(changeDynamicCount) {
				
				if(d == 0) {
					UserGiftManager.getInstance().dispatchUserGameDynamicCleared(account, dynamic, timestamp);
				}else if(d > 0) {

					UserGiftManager.getInstance().dispatchUserGameDynamicChanged(account, dynamic, timestamp);
				}
			}
			
			if(changeAttentionCount) {

				if(a == 0) {
					UserGiftManager.getInstance().dispatchUserGameAttentionedCleared(account, attentioned, timestamp);
				}else if(a > 0) {
					UserGiftManager.getInstance().dispatchUserGameAttentionedChanged(account, attentioned, timestamp);
				}
			}
		}else{
			LogUtils.d("GAME", "onReceived: same count, ignore it.");
		}
	}

	protected void requestToWrite(GameStatisticsItem item) {
		this.requestToWrite(item.getAccount(), 
				item.getGameDynamicCount(), item.getMyGameCount(), item.getTimestamp());
	}
	
	protected void requestToWrite(String account, String dynamic,
								  String attentioned, Date timestamp) {
		LogUtils.d("GAME", "write:" + account
				+ ", [Game][" + dynamic + "/" + attentioned + "], " + timestamp);
		GameStatisticsItem item = new GameStatisticsItem(account, dynamic, attentioned, timestamp);
    	
		RunningEnvironment.getInstance().runInBackground(new GameWriteRunnable(this, item));
	}
	
	protected void requestToRemoveData(String account) {
		LogUtils.d("GAME", "remove:" + account);
		RunningEnvironment.getInstance().runInBackground(new GameRemoveRunnable(this, account));
	}

	/**
	 * The current time becomes the timestamp that is stored and dispatched for these counts.
	 */
	public void OnGameStatisticsReceived(String account, String dynamic,
			String attentioned) {
		LogUtils.d("GAME", "onAccountInfoReceived:" +  account
				+ ", " + dynamic + ", " + attentioned);
		this.onReceived(account, dynamic, attentioned, new Date());
	}
}
