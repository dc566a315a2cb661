/*
 * Keeps the share platform settings and a cache of friend lists per account and platform type. One
 * instance is made when the class loads and is registered with RunningEnvironment, whose onStart
 * and onLoad calls fill infos from the sharelib_platforms resource array. In that array, each
 * entry is a nested array whose first item names a PlatformType. Friend lists come in through
 * onRequestFriendsList, are merged into savedfriends, and are reported to FriendListListener
 * objects on the UI thread. The storage hooks at the end are empty here, so cached friends persist
 * only if they are overridden.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.res.TypedArray;

import com.android.overlay.OnInitializedListener;
import com.android.overlay.OnLoadListener;
import com.android.overlay.OnStartListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.entity.NestedMap;
import com.sina.sinagame.share.R;
import com.sina.sinagame.share.callback.AccountRemovalListener;
import com.sina.sinagame.share.callback.FriendListListener;
import com.sina.sinagame.share.callback.ShareEventMarker;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.Friend;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         分享集成的管理类
 */
public class PlatformManager implements OnStartListener, OnLoadListener,
		OnInitializedListener, AccountRemovalListener,ShareEventMarker, Serializable {

	protected static PlatformManager instance = new PlatformManager();

	static {
		// This runs after the field initializer above, so instance is already set when it is
		// registered.
		RunningEnvironment.getInstance().addManager(instance);
	}

	/**
	 * 记录所有的集成到游戏中的可分享平台，如手机通信录、新浪微薄、腾讯QQ等
	 */
	protected Map<String, PlatformInfo> infos;

	/**
	 * 根据所支持的平台类型保存好友信息列表，第一层key为账号，第二层key为PlatformType名称，value为以好友Id为key的HashMap
	 */
	protected NestedMap<HashMap<String, Friend>> savedfriends;

	protected PlatformManager() {
		super();
		// Keys are PlatformType.name() values, as written by onloadPlatformInfos and read by
		// getPlatformInfo.
		this.infos = new HashMap<String, PlatformInfo>();
		// Nested as account, then type name, then a map keyed by friend id.
		this.savedfriends = new NestedMap<HashMap<String, Friend>>();
	}

	/**
	 * 获取当前应用的分享平台集成管理器
	 * 
	 * @return 当前应用的分享平台集成管理器
	 */
	public static PlatformManager getInstance() {
		if (instance != null) {
			return instance;
		}
		return null;
	}
	
	/**
	 * 设置某个好友的选中状态并请求写入
	 */
	public void checkFriend(final PlatformType type, String account,String id,boolean isChecked){
		if (type == null || account == null || id == null) {
			return;
		}
		// With no cached map for this account and type, nothing is marked or written.
		HashMap<String, Friend> friends = this.savedfriends.get(account, type.name());
		if (friends == null) {
			return;
		}
		Collection<Friend> values = friends.values();
		for (Friend friend : values) {
			if (friend == null) {
				continue;
			}
			// All three matches ignore case, so every cached friend whose id differs only in
			// letter case is also updated and written, each by its own requestToWriteFriend call.
			if (!type.name().equalsIgnoreCase(friend.getType())) {
				continue;
			}
			if (!account.equalsIgnoreCase(friend.getAccount())) {
				continue;
			}
			if (!id.equalsIgnoreCase(friend.getId())) {
				continue;
			}
			friend.setChecked(isChecked);
			this.requestToWriteFriend(friend);
		}
	}

	public void dispatchFriendListReceivedFailure(final PlatformType type,
			final String account) {
		// Posting to the UI thread lets network or loader threads call this; the listener list is
		// read when the Runnable runs, not when it is posted.
		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (FriendListListener listener : RunningEnvironment
						.getInstance().getUIListeners(FriendListListener.class)) {
					listener.onFriendsLoadFailed(type, account);
				}
			}
		});
	}

	public void dispatchFriendListReceivedSuccess(final PlatformType type,
			final String account, final List<Friend> friends) {
		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (FriendListListener listener : RunningEnvironment
						.getInstance().getUIListeners(FriendListListener.class)) {
					listener.onFriendsLoaded(type, account, friends);
				}
			}
		});
	}

	/**
	 * 获取缓存中全部好友
	 * 
	 * @param type
	 *            SharePlatform的类型信息
	 * @param account
	 *            当前使用SharePlatform的账号
	 * @return 缓存中的全部好友，如果没有数据返回null，如果有数据则返回一个集合
	 */
	public List<Friend> getAllFriends(final PlatformType type,
			final String account) {
		if (type == null || account == null || account.length() == 0) {
			return null;
		}
		HashMap<String, Friend> map = this.savedfriends.get(account,
				type.name());
		if (map == null)
			return null;
		// Copies the values into a new list, so later cache changes do not show in it. The order
		// follows HashMap iteration, so it is not stable between calls.
		List<Friend> list = new ArrayList<Friend>();
		Collection<Friend> values = map.values();
		for (Friend friend : values) {
			list.add(friend);
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * 获取缓存中好友的总数量
	 * 
	 * @param type
	 *            SharePlatform的类型信息
	 * @param account
	 *            当前使用SharePlatform的账号
	 * @return 缓存中好友的数量
	 */
	public int getFriendsCount(PlatformType type, String account) {
		int count = 0;
		if (type != null && account != null) {
			HashMap<String, Friend> map = this.savedfriends.get(account,
					type.name());
			if (map != null && map.values() != null) {
				// Absent type, account or cache gives 0, never null.
				count = map.values().size();
			}
		}
		return count;
	}

	/**
	 * 获取第page页的好友列表
	 * @param type		SharePlatform的类型信息
	 * @param account	当前使用SharePlatform的账号
	 * @param page		当前要获取的页数，第一页为1
	 * @return			仅有第page页好友的列表，如果没有返回null
	 */
	public List<Friend> getPagedFriends(final PlatformType type, final String account, final int page){
		if(page<=0){
			return null;
		}
		List<Friend> source = getAllFriends(type, account);
		if(source==null){
			return null;
		}
		//每页10个好友，包含(page-1)*10+1到(page-1)*10+10个好友
		int start = (page-1)*10+1-1;
		// For page 2, start is 10 and end is 19, so indices 10 to 19 (friends 11 to 20) are kept.
		// A page past the end gives an empty list, not null.
		int end = (page-1)*10+10-1;
		List<Friend> list = new ArrayList<Friend>();
		for (int i = 0; i <source.size(); i++) {
			if(i<start || i>end){
				continue;
			}
			list.add(source.get(i));
		}
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * 根据类型信息生成一个新的SharePlatform接口实例，每次调用都将生成一个新的实例
	 * 
	 * @param activity	触发分享时所在的Activity
	 * @param type		所需的分享平台类型
	 * @param callback	授权回调接口
	 * @return	可用的第三方平台接口，如果没有支持则返回null
	 */
	public SharePlatform getPlatform(Activity activity, PlatformType type, AuthorizeCallbackAdapter callback) {
		// Each call builds a new object. MobileCom, OCMobile and null have no branch, so they
		// return null.
		SharePlatform target = null;
		if (PlatformType.SinaWeibo == type) {
			target = new SinaWeiboPlatform(activity,callback);
		} else if (PlatformType.Wechat == type) {
			target = new WechatPlatform(activity,callback);
		} else if (PlatformType.WechatMoment == type) {
			target = new WechatMomentPlatform(activity,callback);
		} else if (PlatformType.QQ == type) {
			target = new QQPlatform(activity,callback);
		} else if (PlatformType.QZone == type) {
			target = new QZonePlatform(activity,callback);
		}
		return target;
	}

	/**
	 * 获取当前程序中集成的特定分享平台的信息
	 * 
	 * @param type	当前程序中集成的特定分享平台的类型信息
	 * @return	当前程序中集成的特定分享平台的信息，如果没有集成则返回null
	 */
	public PlatformInfo getPlatformInfo(PlatformType type) {
		if (type == null)
			return null;
		// Returns null until onloadPlatformInfos has stored an entry for this type.
		return this.infos.get(type.name());
	}


	@Override
	public void onAccountRemoved(AccountItem account) {
		String name = account.getAccount();
		// Drops the in-memory friends for every platform type of this account before asking
		// storage to remove them.
		this.savedfriends.clear(name);
		this.requestToRemoveFriends(name);
	}

	@Override
	public void onLoad() {
		// Platform infos load only once, while the map is empty. The saved friends hook runs on
		// every onLoad.
		if (this.infos != null && this.infos.size() == 0) {
			this.onloadPlatformInfos();
		}
		this.onloadSavedFriends();
	}

	protected void onLoaded(Map<String, PlatformInfo> loadeds) {
		// This replaces the map rather than merging into it, so an empty load clears any earlier
		// platforms.
		this.infos.clear();
		this.infos.putAll(loadeds);
	}

	/**
	 * 通过此方法通知管理器请求失败
	 * 
	 * @param type
	 *            PlatformType
	 * @param account
	 *            帐户
	 */
	public void onRequestFriendsError(final PlatformType type,
			final String account) {
		this.dispatchFriendListReceivedFailure(type, account);
	}

	/**
	 * 通过此方法通知管理器保存新拉取的好友信息
	 * 
	 * @param type
	 *            PlatformType
	 * @param account
	 *            帐户
	 * @param friends
	 *            新拉取的好友信息
	 */
	public void onRequestFriendsList(final PlatformType type,
			final String account, List<Friend> friends) {
		if (type == null || account == null || account.length() == 0) {
			return;
		}
		HashMap<String, Friend> current = this.savedfriends.get(account,
				type.name());
		if (current == null) {
			current = new HashMap<String, Friend>();
		}
		HashMap<String, Friend> temp = new HashMap<String, Friend>();
		// Friends without an id are dropped. When ids repeat, the later friend wins in temp and
		// also replaces any cached friend with that id. Cached friends missing from this batch
		// stay.
		for (Friend friend : friends) {
			if (friend == null || friend.getId() == null
					|| friend.getId().length() == 0) {
				continue;
			}
			temp.put(friend.getId(), friend);
		}
		current.putAll(temp);
		// The map is stored again because a newly created map is not yet in savedfriends.
		this.savedfriends.put(account, type.name(), current);
		//只写入当前请求的好友，而非全部好友
		List<Friend> saves = new ArrayList<Friend>();
		Collection<Friend> values = temp.values();
		for (Friend friend : values) {
			saves.add(friend);
		}
		// This is called even for an empty batch. Listeners are notified only when at least one
		// valid friend arrived.
		this.requestToWriteFriends(type, account, saves);
		if (saves.size() > 0) {
			this.dispatchFriendListReceivedSuccess(type, account, saves);
		}

	}

	@Override
	public void onStart() {
		if (this.infos != null && this.infos.size() == 0) {
			this.onloadPlatformInfos();
		}
	}

	/**
	 * 从资源文件加载当前程序中集成的分享平台的信息
	 */
	public void onloadPlatformInfos() {
		Map<String, PlatformInfo> activePlatforms = new HashMap<String, PlatformInfo>();
		TypedArray platforms = null;
		try {
			platforms = RunningEnvironment.getInstance().getApplicationContext().getResources()
					.obtainTypedArray(R.array.sharelib_platforms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (platforms != null) {
			try {
				for (int i = 0; i < platforms.length(); i++) {
					// Each item of sharelib_platforms is the resource id of a nested array. If it
					// has no id, the 0 default makes the lookup below fail; the exception is
					// printed and the entry is skipped.
					int current = platforms.getResourceId(i, 0);
					TypedArray segments = null;
					try {
						segments = RunningEnvironment.getInstance().getApplicationContext().getResources()
								.obtainTypedArray(current);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (segments != null) {
						PlatformInfo info = null;
						String key = null;
						try {
							for (int j = 0; j < segments.length(); j++) {
								String text = segments.getString(j);
								// If item 0 matches no PlatformType, info stays null and the whole
								// entry is ignored.
								if (j == 0) {
									// 第一个信息：平台类型名称
									for (PlatformType type : PlatformType
											.values()) {
										if (type.name().equalsIgnoreCase(text)) {
											info = new PlatformInfo(type);
											key = type.name();
											break;
										}
									}
								}
								if (info != null) {
									// The type text is kept as segment 0, which getName returns.
									// Later items line up with PlatformInfo's getters: 1 for app
									// key/id, 2 for secret, 3 for redirect URL, 4 for scope, 5 for
									// share key and 6 for share secret.
									info.addSegment(text);
								}
							}
							// Two entries for the same type leave only the later one in
							// activePlatforms.
							if (info != null && info.getName() != null) {
								// The key is type.name() of the matched enum, which is what
								// getPlatformInfo looks up, whatever case the resource uses.
								activePlatforms.put(key, info);
							}
						} finally {
							// Recycling in finally releases the TypedArray even when reading a
							// segment throws.
							segments.recycle();
						}

					}
				}
			} finally {
				platforms.recycle();
			}

		}
		// This runs even when nothing loaded, and it leaves infos empty, so the next onStart or
		// onLoad tries again.
		this.onLoaded(activePlatforms);
	}

	/**
	 * 重新拉取当前账号对应的平台好友列表
	 * 
	 * @param activity
	 *            触发操作所在的Activity
	 * @param type
	 *            PlatformType
	 * @param account
	 *            当前使用SharePlatform的账号
	 */
	public void refreshPlatformFriends(final Activity activity,
			final PlatformType type, final String account) {
		if (type == null || account == null || account.length() == 0) {
			return;
		}
		// A null authorize callback is passed. Unsupported types get a null platform, so the call
		// silently does nothing.
		SharePlatform platform = this.getPlatform(activity, type, null);
		if (platform != null) {
			// The account and this manager are handed to the platform through putExtra; no friends
			// are fetched or cached in this method itself.
			platform.putExtra(account, this);
		}
	}

	/**
	 * 子类通过此方法通知管理器加载好友信息完成，必须在onloadSavedFriends方法中调用
	 * 
	 * @param loadeds
	 *            分类保存的的好友数据Map
	 */
	protected void onLoaded(NestedMap<HashMap<String, Friend>> loadeds) {
		// This replaces the whole friend cache. An override of onloadSavedFriends must call this
		// for getAllFriends to return stored data.
		this.savedfriends.clear();
		this.savedfriends.addAll(loadeds);
	}

	/******************************************* 需要重载的内容部分 Begin ******************************************/

	@Override
	public void onInitialized() {
		// 接口必须
	}

	/**
	 * 延迟加载缓存的好友数据，必须通过onLoaded方法来最后完成数据加载，才能使getAllFriends方法返回成功
	 */
	public void onloadSavedFriends() {
		// nothing to do ,may be re-implements to reading for save storage
	}

	/**
	 * Called after the cache for the account is cleared, so an override should remove only
	 * persisted data.
	 */
	protected void requestToRemoveFriends(String account) {
		// may be to remove from save storage
	}

	/**
	 * 写入一个好友的数据
	 * 
	 * @param friend
	 *            一个好友的数据
	 */
	protected void requestToWriteFriend(Friend friend) {
		// may be to write save storage
	}

	/**
	 * 写入一个分享平台的好友数据
	 * 
	 * @param type
	 *            PlatformType
	 * @param account
	 *            帐户
	 * @param friends
	 *            新拉取的好友信息
	 */
	protected void requestToWriteFriends(PlatformType type, String account,
			List<Friend> friends) {
		// may be to write save storage
	}

	/******************************************* 需要重载的内容部分 End ******************************************/
}
