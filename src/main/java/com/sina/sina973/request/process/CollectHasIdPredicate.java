/*
 * Selects stored CollectListModel entries that have any non-null absId, whatever its value or
 * type.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.CollectListModel;

final class CollectHasIdPredicate extends Predicate<CollectListModel> {
	private static final long serialVersionUID = 1L;
	@Override
	public boolean match(CollectListModel candidate) {
		return candidate.getAbsId() != null;
	}
}
