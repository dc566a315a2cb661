/*
 * Selects collected items that match both absId and the integer type. A null absId is rejected
 * before equals runs, and the same id stored under a different type is excluded.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.CollectListModel;

final class CollectIdTypePredicate extends Predicate<CollectListModel> {

	private static final long serialVersionUID = 1L;
	final String id;
	final int type;

	CollectIdTypePredicate(String id, int type) {
		this.id = id;
		this.type = type;
	}
	@Override
	public boolean match(CollectListModel candidate) {
		return candidate.getAbsId() != null && candidate.getAbsId().equals(id) && candidate.getType() == type;
	}

}
