/*
 * Keeps notification items that carry a royal identify and lets callers find or drop them by that
 * string. getIntent throws, so each concrete provider must override it to supply the click intent.
 */
package com.sina.sinagame.push;

import android.content.Intent;

import com.android.overlay.notification.BaseNotificationProvider;
import com.android.overlay.notification.NotificationItem;

import java.util.Iterator;

/**
 * 通知中心中的Item提供者。<br>
 * 通知中心要绘制所有的通知Item，需通过此类给予数据。<br>
 * 通知中心中的每一个Item被一个<b>NotificationItem</b>对象指定。<br>
 *
 */
public class BaseRoyalNotificationProvider<T extends RoyalNotificationItem> extends BaseNotificationProvider<T>
		implements RoyalNotificationProvider<T> {

	/**
	 * 构造<b>NotificationProvider</b>。<br>
	 *
	 * @param icon
	 *            该<b>NotificationProvider</b>所提供的通知图标
	 */
	public BaseRoyalNotificationProvider(int icon) {
		super(icon);
	}

	@Override
	public void clearRoyalNotifications(String royalId) {
		for (Iterator<T> iter = items.iterator(); iter.hasNext(); ) {
			T item = iter.next();

			// Exact, case-sensitive match that removes every matching item, while a null royalId
			// removes nothing; removal goes through the iterator so the walk can continue over the
			// same collection.
			if (royalId != null && royalId.equals(item.getRoyalIdentify())) {
				iter.remove();
			}
		}
	}

	/**
	 * @返回ID为<b>ID</b>的<b>NotificationItem</b>。
	 */
	public T get(String id) {
		T ret = null;

		for (Iterator<T> iter = items.iterator(); iter.hasNext(); ) {
			T item = iter.next();

			if (item != null && item.getRoyalIdentify() != null) {
				// Unlike clearRoyalNotifications, this match ignores case and stops at the first
				// hit, so an item "AbC" is returned for "abc". A null id matches nothing.
				if (item.getRoyalIdentify().equalsIgnoreCase(id)) {
					ret = item;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * 删除ID为<b>id</b>的<b>NotificationItem</b>。
	 */
	public boolean remove(String id) {
		// When no item matches, the inherited remove receives null.
		return remove(get(id));
	}

	/**
	 * 获取通知点击意图。<br>
	 * ＊－注！子类一定要重写此方法！！！－＊
	 *
	 * @param item
	 *            通知中心Item
	 * @return 该通知所对应的Intent，应指向应用界面
	 */
	@Override
	public Intent getIntent(NotificationItem item) {
		throw new UnsupportedOperationException();
	}

}
