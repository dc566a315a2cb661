/*
 * Selects stored AttendUserListModel entries whose uid equals the guid that UserManager reports
 * for the current user.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AttendUserListModel;
import com.sina.sina973.sharesdk.UserManager;

class AttenedUsersFragmentCurrentUserPredicate extends
		Predicate<AttendUserListModel> {

	final OtherAttenedUsersListFragment fragment;

	AttenedUsersFragmentCurrentUserPredicate(
			OtherAttenedUsersListFragment attenedUsersFragment) {
		this.fragment = attenedUsersFragment;
	}

	@Override
	public boolean match(AttendUserListModel paramGuidModel) {
		// The current guid is fetched again on each call rather than fixed at construction. A null
		// entry or a null uid never matches.
		return (paramGuidModel != null) && (paramGuidModel.getUid() != null)
				&& paramGuidModel.getUid().equals(UserManager.getInstance().getCurrentGuid());
	}
}
