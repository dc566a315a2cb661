/*
 * Matches null candidates as well as items whose absId equals id. For a non-null candidate, equals
 * runs on its absId, so that absId must be set.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.CollectListModel;

final class CollectNullOrIdCopyPredicate extends Predicate<CollectListModel> {

	private static final long serialVersionUID = 1L;
	final String id;

	CollectNullOrIdCopyPredicate(String id) {
		this.id = id;
	}

	@Override
	public boolean match(CollectListModel me) {
		return me == null || me.getAbsId().equals(id);
	}

}
