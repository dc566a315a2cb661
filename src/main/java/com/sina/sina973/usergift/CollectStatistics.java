/*
 * Keeps each account's collect count in an in-memory map, loads it from the collect database, and
 * updates it when a new count arrives. onLoad reads every stored item into a map keyed by account
 * and posts it to the UI thread through CollectLoadedRunnable; onLoaded merges that map so entries
 * already cached win. OnCollectStatisticsReceived stamps the count with the current time and
 * passes it to onReceived. onReceived rejects non-numeric or negative counts, writes in the
 * background only when the count string differs, and reports a zero count as cleared and a
 * positive one as changed to UserGiftManager. Removing an account drops its entry, queues a
 * background delete and reports the count as cleared.
 */
package com.sina.sina973.usergift;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.sina973.constant.DBConstant;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.sina973.sharesdk.CollectStatisticsListener;
import com.sina.sinagame.share.callback.GiftShareCallback;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectStatistics implements CollectStatisticsListener, GiftShareCallback, Serializable {

	protected static final String dbName = DBConstant.USER_COLLECT_DB_NAME.getPath();
	
	private static CollectStatistics instance = new CollectStatistics();
	
	static {
		RunningEnvironment.getInstance().addManager(instance);
	}
	
	public static CollectStatistics getInstance() {
		return instance;
	}
	
	protected Map<String, CollectStatisticsItem> saved;
	
	private CollectStatistics() {
		super();
		this.saved = new HashMap<String, CollectStatisticsItem>();
	}

    public void onLoad() {
    	Map<String, CollectStatisticsItem> result = new HashMap<String, CollectStatisticsItem>();
    	
    	Db4oSession session = new Db4oSession(dbName).open();
    	try {
    	
	    	List<CollectStatisticsItem> items = session.query(CollectStatisticsItem.class);
	    	
	    	if(items != null) {
	    		for(CollectStatisticsItem i : items) {
	    			
	    			if(i == null) {
	    				continue;
	    			}
	    			// Items are keyed by their stored account; if two share an account, the later
	    			// one in the query result replaces the earlier.
	    			result.put(i.getAccount(), i);
	    		}
	    	}
    	} finally {
    		session.close();
    	}
    	
    	RunningEnvironment.getInstance().runOnUiThread(new CollectLoadedRunnable(this, result));
    }
    
    final synchronized void onLoaded(Map<String, CollectStatisticsItem> result) {
    	// Accounts received meanwhile keep their newer item.
    	result.putAll(this.saved);
    	this.saved.putAll(result);
    }
    
    public String getCurrentUserCollectCount() {
    	return this.getCollectCount(AccountManager.getInstance().getCurrentAccount());
    }
    
    /**
     * Returns the count string as received, or null when nothing is cached for the account, as is
     * the case before any load or receipt.
     */
    public String getCollectCount(String account) {
    	CollectStatisticsItem item = this.saved.get(account);
    	if(item != null) {
    		return item.getCollectCount();
    	}
    	return null;
    }

	@Override
	public void onAccountRemoved(AccountItem ai) {
		
		LogUtils.d("COLLECT", "onAccountRemoved");
		
		String account = ai.getAccount();
		this.saved.remove(account);
		this.requestToRemoveData(account);
		// Listeners are told the count is "0" with the current time, the same values onReceived
		// would send for a zero count.
		UserGiftManager.getInstance().dispatchUserCollectCountCleared(account, "0", new Date());
	}
	
	public CollectStatisticsItem getUserCollect(String account) {
		return this.saved.get(account);
	}
	
	protected synchronized void onReceived(String account, String collect, Date timestamp) {
		
		// d stays -1 when collect is null or not a whole number, for example "abc" or "1.5", so
		// such input is rejected by the same check as a negative count.
		int d = -1;
		try {
			d = Integer.valueOf(collect);
		} catch (Exception e) {
		}
		
		
		if(d < 0) {
			LogUtils.d("COLLECT", "collect count < 0 [illegal]");
			return;
		}
		
		CollectStatisticsItem item = this.saved.get(account);
		
		boolean changed = true;
		
		if(item == null) {
			item = new CollectStatisticsItem(account, collect, timestamp);
		}else{
			
			// The comparison is on strings, so "05" against a cached "5" counts as changed. The
			// cached item's timestamp is refreshed either way, but an unchanged count is neither
			// written nor dispatched.
			if(!collect.equalsIgnoreCase(item.getCollectCount())) {
				item.setCollectCount(collect);
				changed = true;
			}else{
				changed = false;
			}
			item.setTimestamp(timestamp);
		}
		
		if(changed) {
			this.saved.put(account, item);
			// The write builds a fresh item from these values, so the cached object is not the one
			// handed to the background thread.
			this.requestToWrite(item);
			
			
			if(changed) {
				// For example, "0" dispatches a cleared event and "7" dispatches a changed event.
				if(d == 0) {
					UserGiftManager.getInstance().dispatchUserCollectCountCleared(account, collect, timestamp);
				}else if(d > 0) {
					UserGiftManager.getInstance().dispatchUserCollectCountChanged(account, collect, timestamp);
				}
			}
		}else{
			LogUtils.d("COLLECT", "onReceived: same count, ignore it.");
		}
	}
	
	protected void requestToWrite(CollectStatisticsItem item) {
		this.requestToWrite(item.getAccount(), item.getCollectCount(), item.getTimestamp());
	}
	
	protected void requestToWrite(String account, String collectCount, Date timestamp) {
		LogUtils.d("COLLECT", "write:" + account
				+ ", [Collect][" + collectCount + "], " + timestamp);
		CollectStatisticsItem item = new CollectStatisticsItem(account, collectCount, timestamp);
    	
		RunningEnvironment.getInstance().runInBackground(new CollectWriteRunnable(this, item));
	}
	
	protected void requestToRemoveData(String account) {
		LogUtils.d("COLLECT", "remove:" + account);
		RunningEnvironment.getInstance().runInBackground(new CollectRemoveRunnable(this, account));
	}

	public void OnCollectStatisticsReceived(String account,
			String collectCount) {
		LogUtils.d("COLLECT", "OnCollectStatisticsReceived:" + account
				+ ", " + collectCount);
		this.onReceived(account, collectCount, new Date());
	}
}
