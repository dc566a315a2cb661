/*
 * Keeps an in-memory map from account to task list, fills it from the task database on load, and
 * refreshes it when a task list arrives for the current user. onLoad reads every stored Task,
 * groups the tasks by account and posts the map to the UI thread in a UserTaskLoadedRunnable;
 * onLoaded adds only accounts that are not cached yet. A received list that differs from the
 * cache, or that arrives while CreditManager reports no available tasks, replaces the cached list.
 * It also queues a background remove and write for the account and sends copies to each registered
 * UserTaskChangedListener. Removing a user drops the cache entry and the stored tasks.
 */
package com.sina.sina973.usercredit;

import com.android.overlay.OnLoadListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.sharesdk.AccountChangeListener;
import com.sina.sina973.sharesdk.ScoreChangeListener;
import com.sina.sina973.sharesdk.Task;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserStateListener;
import com.sina.sina973.utils.ObjectDumpUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTaskManager implements OnLoadListener, AccountChangeListener, UserStateListener, ScoreChangeListener, Serializable {

	protected static UserTaskManager instance = new UserTaskManager();
	
	static {
		// Registration happens when the class loads, so only the object from getInstance is known
		// to RunningEnvironment; a UserTaskManager built through the public constructor stays
		// unregistered.
		RunningEnvironment.getInstance().addManager(instance);
	}
	
	public static UserTaskManager getInstance() {
		return instance;
	}
	
	/**
	 * Keyed by the exact account string, so lookups are case-sensitive, while the database
	 * predicates and the current-account check compare accounts ignoring case.
	 */
	protected Map<String, List<Task>> saved;
	public UserTaskManager() {
		super();
		saved = new HashMap<String, List<Task>>();
	}

	protected String getDbName() {
		return DBConstant.USER_TASKS_DB_NAME.getPath();
	}
	
    @Override
    public void onLoad() {
    	Map<String, List<Task>> values = new HashMap<String, List<Task>>();
    	
    	// The finally closes the session even when the query throws; in that case nothing is
    	// posted to the UI thread.
    	Db4oSession session = new Db4oSession(getDbName()).open();
    	try {
    	
	    	List<Task> tasks = session.query(Task.class);
	    	
	    	if(tasks != null) {
	    		for(Task task : tasks) {
	    			if(task == null) {
	    				continue;
	    			}
	    			// Tasks without an account are skipped because they would otherwise be grouped
	    			// under a null key.
	    			if(task.getAccount() == null) {
	    				continue;
	    			}
	    			List<Task> found = values.get(task.getAccount());
	    			if(found == null) {
	    				found = new ArrayList<Task>();
	    			}
	    			found.add(task);
	    			values.put(task.getAccount(), found);
	    		}
	    	}
    	} finally {
    		session.close();
    	}
    	
    	// Only the finished map crosses to the UI thread; saved itself is not touched while the
    	// database is read.
    	RunningEnvironment.getInstance().runOnUiThread(new UserTaskLoadedRunnable(this, values));
    }
    
    final void onLoaded(Map<String, List<Task>> values) {
		LogUtils.d("USERTASK", "onLoaded Map<String, List<Task>> values");
    	// Accounts already present keep their list, so stored data never replaces a list received
    	// earlier for the same account.
    	for(Map.Entry<String, List<Task>> entry : values.entrySet()) {
    		if(!saved.containsKey(entry.getKey())) {
    			saved.put(entry.getKey(), entry.getValue());
    		}
    	}
    }
    
    @Override
    public void onUserAdded(String oldAccount, PlatformType type, UserItem ui) {
    	LogUtils.d("USERTASK", "onUserAdded.");
    }

	@Override
	public void onUserRemoved(UserItem ui) {
		
		String account = ui.getGuid();
		
		LogUtils.d("USERTASK", "onUserRemoved: remove:" + account);
        this.saved.remove(account);
        
		LogUtils.d("USERTASK", "onUserRemoved: after remove: saved.size()=" + this.saved.size() + "<" + this.saved.keySet() + ">");
        // The cache entry is dropped first, so getUserTasks already returns an empty list while
        // the background delete is still pending.
        this.requestToRemoveData(account);
	}
	
	
	/**
	 * Returns the cached list itself, which callers then share with the cache; for an unknown
	 * account it returns a new empty list that is not stored, so additions to it are lost.
	 */
	public List<Task> getUserTasks(String user) {
		List<Task> cur = this.saved.get(user);
        if(cur == null) {
        	cur = new ArrayList<Task>();
        }
		return cur;
	}
	
	/**
	 * The current guid is used exactly as given, so a guid that differs from the cached key only
	 * in case finds nothing.
	 */
	public List<Task> getUserTasks() {
		return this.getUserTasks(UserManager.getInstance().getCurrentGuid());
	}
	
	/**
	 * Through onUserTaskListReceived this is reached only for the current account. Null or empty
	 * accounts and null or empty lists return early, so an empty list never clears cached tasks.
	 */
	protected synchronized void onReceived(String account, List<Task> tasks) {
		if(account == null || account.length() == 0) {
			LogUtils.d("USERTASK", "onReceived:user invalid");
			return;
		}
		if(tasks == null || tasks.size() == 0) {
			LogUtils.d("USERTASK", "onReceived: tasks invalid");
			return;
		}
		
		LogUtils.d("USERTASK", "onReceived");
		
		List<Task> savedTasks = this.getUserTasks(account);
		
		String savedStr = ObjectDumpUtils.dump(savedTasks);
		String receivedStr = ObjectDumpUtils.dump(tasks);
		LogUtils.d("USERTASK", "savedTasks<" + savedStr + ">");
		LogUtils.d("USERTASK", "receivedTasks<" + receivedStr + ">");
		// An account with nothing cached is compared against a new empty list from getUserTasks.
		boolean equals = ObjectDumpUtils.isSame(tasks, savedTasks,Task.class);
		
		if(!equals) {
			LogUtils.d("USERTASK", "[RESULT]tasks changed:");
			// The received list object itself becomes the cached one. The remove is queued before
			// the write so the account's stored records are cleared and then written again, and
			// listeners get copies from dispatchUserTaskChanged.
			this.saved.put(account, tasks);
			this.requestToRemoveData(account);
			this.requestToWriteData(account, tasks);
			this.dispatchUserTaskChanged(account, tasks);
		}else{
			// An unchanged list is still stored, rewritten and dispatched when CreditManager has
			// no available tasks, so listeners receive it again even though nothing changed.
			if(CreditManager.getInstance().getAvailableTasks()==null||CreditManager.getInstance().getAvailableTasks().size()==0){
				LogUtils.d("USERTASK", "[RESULT]tasks in CreditManager is empty,Need write the tasks:");
				this.saved.put(account, tasks);
				this.requestToRemoveData(account);
				this.requestToWriteData(account, tasks);
				this.dispatchUserTaskChanged(account, tasks);
			}else{
				LogUtils.d("USERTASK", "[RESULT]tasks no change, ignore it.");
			}
		}
		
	}
	
	
	protected void requestToRemoveData(final String account) {
		
		if(account == null || account.length() == 0) {
			return;
		}
		
		RunningEnvironment.getInstance().runInBackground(new UserTaskRemoveRunnable(this, account));
	}
	
	protected void requestToWriteData(final String account, final List<Task> tasks) {
		RunningEnvironment.getInstance().runInBackground(new UserTaskWriteRunnable(this, tasks));
	}
	
	protected void dispatchUserTaskChanged(String account, List<Task> tasks) {
		
		LogUtils.d("USERTASK", "dispatchUserTaskChanged:user=" + account + ", tasks.size=" + tasks.size());
		
		// Each listener gets new Task instances filled by objectUpdate, so listeners never hold
		// the Task objects that sit in the cache.
		List<Task> result = new ArrayList<Task>();
		for(Task t : tasks) {
			Task newOne = new Task();
			newOne.objectUpdate(t);
			result.add(newOne);
		}
		// Listeners are the managers registered with RunningEnvironment under
		// UserTaskChangedListener, and all of them receive the same result list.
		Collection<UserTaskChangedListener> mgrs = RunningEnvironment.getInstance().getManagers(UserTaskChangedListener.class);
		for(UserTaskChangedListener mgr : mgrs) {
			mgr.onUserTaskChanged(account, result);
		}
	}
	
    @Override
	public void onUserTaskListReceived(String account, List<Task> tasks) {
    	// A null list returns before the log line, which reads its size.
    	if(tasks == null) {
    		return;
    	}
		LogUtils.d("USERTASK", "onUserTaskListReceived:" +  account
				+ ", " + tasks.size());
		
		if(account == null || account.length() == 0) {
			return;
		}
		//如果当前账号已经切换了，则可以丢掉这个回调了。
		String guid = UserManager.getInstance().getCurrentGuid();
		if(!account.equalsIgnoreCase(guid)) {
			LogUtils.d("USERTASK", "onUserTaskListReceived: current account[" + guid
					+ "] has been changed, ignore it.");
			return;
		}
		this.onReceived(account, tasks);
	}
}
