/*
 * Selects collected items whose absId equals id. Equals is invoked on id, so id must be non-null,
 * while a candidate with a null absId just fails.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.CollectListModel;

final class CollectIdPredicate extends Predicate<CollectListModel> {
	
	private static final long serialVersionUID = 1L;
	final String id;

	CollectIdPredicate(String id) {
		this.id = id;
	}
	@Override
	public boolean match(CollectListModel candidate) {
		return id.equals(candidate.getAbsId());
	}

}
