/*
 * Holds the app's accounts in memory, keyed by account string, and mirrors every add, update and
 * removal into a db4o file. onLoad reads the stored accounts and merges them into the map.
 * addAccount creates or updates an entry, writes it, and notifies listeners. An account with
 * priority ACTION_ACCOUNT_PRIORITY is the current one, and addAccount demotes other active
 * accounts when a new active one arrives. Listener callbacks for UI code are posted to the UI
 * thread, while manager callbacks run on the calling thread.
 */
package com.sina.sinagame.usercredit;

import android.content.Intent;
import android.text.TextUtils;

import com.android.overlay.OnInitializedListener;
import com.android.overlay.OnLoadListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.callback.AccountAddedListener;
import com.sina.sinagame.share.callback.TextResultListener;
import com.sina.sinagame.share.callback.AccountRemovalListener;
import com.sina.sinagame.share.callback.ManagerCallback;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManager implements OnLoadListener, OnInitializedListener, Serializable {

    /**
     * Priority value that marks the current (logged-in) account; every getCurrentAccount* method
     * searches the map for it.
     */
    public static final int ACTION_ACCOUNT_PRIORITY = 1;
    /**
     * Priority given to any previously active account when addAccount activates another one.
     */
    public static final int INACTION_ACCOUNT_PRIORITY = 0;
    protected static AccountManager instance;
    static {
        instance = new AccountManager();
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * Map keys are compared exactly, while the database match and the demotion loop ignore case,
     * so keys differing only in case are separate entries here.
     */
    protected Map<String, AccountItem> accountItems;

    protected AccountManager() {
        accountItems = new HashMap<String, AccountItem>();
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public AccountItem addAccount(final String account, final String nickName,
                                  final String avatar, final String gender, final String protocol,
                                  final String unionName, final String resource, final String password,
                                  int priority, final Date lastSync, final Date expiresin,
                                  final String introduction, final boolean vip) {
        LogUtils.d("ACCOUNT", "#1 requestAddAccount:" + account + ", nickname:" + nickName
                + ", avatar:" + avatar + ", gender:" + gender + ", protocol:" + protocol + ", resource:" + resource + ", priority:" + priority + ", lastSync:" + lastSync
                + ", expiresin:" + expiresin);

        // Despite its name, this flag ends up false for a newly created item and true for an
        // updated one; it only chooses which notifications are sent at the end.
        boolean changed = false;
        AccountItem accountItem = accountItems.get(account);
        // For a known account, checkChanged compares the incoming fields; when nothing differs,
        // the method returns early with no write and no notification.
        if (accountItem != null) {
            changed = accountItem.checkChanged(account, nickName, avatar, gender, password,
                    resource, priority, protocol, unionName, expiresin, introduction, vip);
            if (!changed) {
                LogUtils.d("ACCOUNT", "#2 CheckAccount:" + account + ", Check NoChanges.");
                return accountItem;
            }
            accountItem.update(account, nickName, avatar, gender, password, resource, priority,
                    protocol, unionName, lastSync, expiresin, introduction, vip);
            LogUtils.d("ACCOUNT", "#2 CheckAccount:" + account + ", Check Changed:" + account
                    + ", nickname:" + nickName + ", avatar:" + avatar
                    + ", gender:" + gender + ", protocol:" + protocol + ", unionName:" + unionName
                    + ", resource:" + resource + ", priority:" + priority
                    + ", lastSync:" + lastSync + ", expiresin:" + expiresin);
            changed = true;
        } else {
            LogUtils.d("ACCOUNT", "#2 CheckAccount:" + account + ", Not Exist, Create.");
            accountItem = new AccountItem(account, nickName, avatar, gender, protocol,
                    unionName, resource, password, priority, lastSync, expiresin,
                    introduction, vip);
            // A new account takes the "add" path below: manager callbacks, the change event and
            // the UI "added" event.
            changed = false;
        }

        // only one account may be active at a time
        if (ACTION_ACCOUNT_PRIORITY == accountItem.getPriority()) {
            String acc = accountItem.getAccount();
            for (AccountItem temp : accountItems.values()) {
                // Every other account that is still active is demoted and written back at once, so
                // the stored copy agrees with memory. For example, if A is active and B arrives
                // with priority 1, A drops to 0 before B is stored.
                if (temp != null && temp.getAccount() != null && !temp.getAccount().equalsIgnoreCase(acc) && ACTION_ACCOUNT_PRIORITY == temp.getPriority()) {
                    temp.setPriority(INACTION_ACCOUNT_PRIORITY);
                    requestToWriteAccount(temp);
                }
            }
        }
        LogUtils.d("ACCOUNT", "#3 WriteAccount:" + accountItem.getAccount() + ", write:" + accountItem.getAccount() + ", " + accountItem.getNickName() + ", "
                + accountItem.getAvatar() + ", " + accountItem.getGender() + ", " + accountItem.getProtocol() + ", " + accountItem.getUnionName() + ", " + accountItem.getResource() + ", "
                + accountItem.getPriority() + ", " + accountItem.getLastSync() + ", " + accountItem.getExpiresin());
        accountItems.put(accountItem.getAccount(), accountItem);
        requestToWriteAccount(accountItem);
        if (!changed) {
            LogUtils.d("ACCOUNT", "#4 PostAccount:" + accountItem.getAccount() + ", Post Add & Changed.");
            // This synchronous call notifies managers that implement AccountAddedListener, which
            // is separate from the UI listeners reached through onAccountStateAdded.
            addAccount(accountItem);
            onAccountChanged(accountItem.getAccount());
            onAccountStateAdded(accountItem);
        } else {
            LogUtils.d("ACCOUNT", "#4 PostAccount:" + accountItem.getAccount() + ", Post Changed.");
            onAccountChanged(accountItem.getAccount());
        } 
        return accountItem;
    }

    public AccountItem getAccount(String account) {
        return accountItems.get(account);
    }

    public String getAvatar(String account) {
        AccountItem ui = getAccount(account);
        return ui != null ? ui.getAvatar() : null;
    }

    public String getCurrentAccount() {
        AccountItem item = getCurrentAccountItem();
        return (item != null) ? item.getAccount() : null;
    }

    public String getCurrentAccountAvatar() {
        AccountItem item = getCurrentAccountItem();
        return (item != null) ? item.getAvatar() : null;
    }

    public String getCurrentAccountGender() {
        AccountItem item = getCurrentAccountItem();
        String gender = null;
        if (item != null) {
            gender = item.getGender() != null ? item.getGender() : String.valueOf(1);
        }
        return gender;
    }

    /**
     * Returns the first active item in HashMap iteration order. When addAccount keeps at most one
     * account active, that item is unique; otherwise the choice is unspecified.
     */
    public AccountItem getCurrentAccountItem() {
        for (AccountItem item : accountItems.values()) {
            if (null != item && ACTION_ACCOUNT_PRIORITY == item.getPriority()) {
                return item;
            }
        }
        return null;
    }

    public String getCurrentAccountNickName() {
        AccountItem item = getCurrentAccountItem();
        return (item != null) ? item.getNickName() : null;
    }

    /**
     * Matches the current account's protocol against the PlatformType enum names, ignoring case;
     * returns null when no account is active or no name matches.
     */
    public PlatformType getCurrentAccountPlatformType() {
        AccountItem item = getCurrentAccountItem();
        if (item != null) {
            String protocol = item.getProtocol();
            PlatformType[] platformTypes = PlatformType.values();
            for (PlatformType type : platformTypes) {
                if (type.name().equalsIgnoreCase(protocol)) {
                    return type;
                }
            }
        }
        return null;
    }

    public String getCurrentAccountProtocol() {
        AccountItem item = getCurrentAccountItem();
        return (item != null) ? item.getProtocol() : null;
    }

    public String getCurrentAccountResource() {
        AccountItem item = getCurrentAccountItem();
        return (item != null) ? item.getResource() : null;
    }

    /**
     * Returns "1" when the account exists but has no gender, and null when the account is unknown.
     */
    public String getGender(String account) {
        AccountItem ui = getAccount(account);
        String gender = null;
        if (ui != null) {
            gender = ui.getGender() != null ? ui.getGender() : String.valueOf(1);
        }
        return gender;
    }

    public String getNickName(String account) {
        AccountItem ui = getAccount(account);
        return ui != null ? ui.getNickName() : null;
    }

    public String getPlatformAccount(PlatformType type) {
        AccountItem item = getPlatformAccountItem(type);
        return (item != null) ? item.getAccount() : null;
    }

    /**
     * Among accounts whose protocol matches the type name, this picks the one with the latest
     * lastSync. For example, lastSync times 100 and 200 yield the 200 entry. Because curTime
     * starts at 0, an account with a null lastSync (read as -1) or a non-positive time is never
     * chosen, and null is returned when nothing qualifies.
     */
    public AccountItem getPlatformAccountItem(PlatformType type) {
        AccountItem item = null;
        long curTime = 0;
        for (AccountItem temp : accountItems.values()) {
            if (temp != null && type != null && type.name().equalsIgnoreCase(temp.getProtocol())) {
                long tempTime = (temp.getLastSync() == null) ? -1 : temp.getLastSync().getTime();
                if (tempTime > curTime) {
                    item = temp;
                    curTime = tempTime;
                }
            }
        }
        return item;
    }

    public String getResource(String account) {
        AccountItem ui = getAccount(account);
        return ui != null ? ui.getResource() : null;
    }

    @Override
    public void onInitialized() {
    }

    /**
     * Reads every stored AccountItem into a fresh map, skipping null items and items without an
     * account. The helper is closed in finally even if open or the query throws, and onLoaded then
     * runs with whatever was collected.
     */
    @Override
    public void onLoad() {
        Map<String, AccountItem> items = new HashMap<String, AccountItem>();
        Db4oHelper helper = new Db4oHelper(DBConstant.ACCOUNTS_DB_NAME.getPath());
        try {
            helper.open();
            List<AccountItem> stored = helper.queryAll(AccountItem.class);
            if (stored != null) {
                for (AccountItem item : stored) {
                    if (item != null && item.getAccount() != null) {
                        items.put(item.getAccount(), item);
                    }
                }
            }
        } finally {
            helper.close();
        }
        onLoaded(items);
    }

    /**
     * True only when an active account exists and its account string is non-empty.
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(getCurrentAccount());
    }
    
    /**
     * The account name is captured as final and delivered on the UI thread to every registered
     * TextResultListener.
     */
    public void onAccountChanged(final String accountName) {
        LogUtils.d("ACCOUNT", "onAccountChanged:" + accountName);
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (TextResultListener listener : RunningEnvironment.getInstance().getUIListeners(TextResultListener.class)) {
                    listener.onResult(accountName);
                }
            }
        });
    }
    
    /**
     * The item is delivered on the UI thread to every UI listener that implements
     * AccountAddedListener.
     */
    public void onAccountStateAdded(final AccountItem item){
        LogUtils.d("ACCOUNT", "onAccountStateAdded:" + item);
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (AccountAddedListener listener : RunningEnvironment.getInstance().getUIListeners(AccountAddedListener.class)) {
                    listener.onAccountAdded(item);
                }
            }
        });
    }
    
    /**
     * The item can be null when removeAccount is given an unknown account, and listeners receive
     * it as is.
     */
    public void onAccountStateRemoved(final AccountItem item){
        LogUtils.d("ACCOUNT", "onAccountStateRemoved:" + item);
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (AccountRemovalListener listener : RunningEnvironment.getInstance().getUIListeners(AccountRemovalListener.class)) {
                    listener.onAccountRemoved(item);
                }
            }
        });
    }
    
    /**
     * Forwards activity results to the authorization manager first and then to the share manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        AuthorizeManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Loaded entries are merged into the existing map: entries with the same key are replaced, and
     * entries already in memory but absent from the database stay. Once merging is done, every
     * ManagerCallback manager's onComplete runs on a background thread.
     */
    protected void onLoaded(Map<String, AccountItem> items){
        for (AccountItem item : items.values()) {
            LogUtils.d("ACCOUNT", "AccountManager onLoaded:" + item.toString());
            accountItems.put(item.getAccount(), item);
        }
        RunningEnvironment.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                for (ManagerCallback callback : RunningEnvironment.getInstance().getManagers(ManagerCallback.class)) {
                    callback.onComplete();
                }
            }
        });
    }
    
    /** Stores the account in accounts.db4o, replacing the stored one of the same account. */
    protected void requestToWriteAccount(final AccountItem item){
        Db4oHelper helper = new Db4oHelper(DBConstant.ACCOUNTS_DB_NAME.getPath());
        try {
            helper.open();
            helper.saveOrUpdate(item, new Predicate<AccountItem>() {
                @Override
                public boolean match(AccountItem stored) {
                    return stored != null && item.getAccount().equalsIgnoreCase(stored.getAccount());
                }
            }, AccountItem.class.getName());
        } finally {
            helper.close();
        }
    }
    
    /**
     * Re-submits the item through addAccount with lastSync set to now, using its user name as the
     * account key; a null item is ignored.
     */
    protected void updateAccount(AccountItem item) {
        if (item == null) return;

        addAccount(item.getUserName(), item.getNickName(), item.getAvatar(), item.getGender(),
                   item.getProtocol(), item.getUnionName(), item.getResource(), item.getPassword(), 
                   item.getPriority(), new Date(), item.getExpiresin(),
                   item.getIntroduction(), item.isVip());
    }
    
    /**
     * Runs synchronously on the caller's thread and notifies only registered managers, not UI
     * listeners.
     */
    protected void addAccount(AccountItem accountItem){
        LogUtils.d("ACCOUNT", "onAccountAdded:" + accountItem);
        for(AccountAddedListener callback : RunningEnvironment.getInstance().getManagers(AccountAddedListener.class)){
            callback.onAccountAdded(accountItem);
        }
    }
    
    /** Drops the account from memory and from accounts.db4o. */
    protected void removeAccountWithoutCallback(final String account){
        // Removal from the map uses the exact key, while the database delete matches
        // case-insensitively; a null account deletes nothing from the database.
        accountItems.remove(account);
        Db4oHelper helper = new Db4oHelper(DBConstant.ACCOUNTS_DB_NAME.getPath());
        try {
            helper.open();
            helper.delete(new Predicate<AccountItem>() {
                @Override
                public boolean match(AccountItem stored) {
                    return stored != null && account != null && account.equalsIgnoreCase(stored.getAccount());
                }
            });
        } finally {
            helper.close();
        }
    }
    
    public void removeAccount(String account) {
        // The item is fetched before removal so that removal listeners still receive it.
        AccountItem accountItem = getAccount(account);
        removeAccountWithoutCallback(account);
        onAccountChanged(account);
        onAccountStateRemoved(accountItem);
    }
    
    /**
     * Intents are forwarded only to the authorization manager, unlike onActivityResult, which also
     * reaches the share manager.
     */
    public void onNewIntent(Intent intent) {
        AuthorizeManager.getInstance().onNewIntent(intent);
    }
}
