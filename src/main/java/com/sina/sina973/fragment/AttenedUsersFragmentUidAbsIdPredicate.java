/*
 * Selects stored AttendUserListModel entries that carry both the same uid and the same absId as
 * the model captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AttendUserListModel;

class AttenedUsersFragmentUidAbsIdPredicate extends Predicate<AttendUserListModel> {

	final OtherAttenedUsersListFragment fragment;

	final AttendUserListModel val$model;

	AttenedUsersFragmentUidAbsIdPredicate(OtherAttenedUsersListFragment myAttenedGameListFragment, AttendUserListModel paramMyAttendCommentModel) {
		this.fragment = myAttenedGameListFragment;
		val$model = paramMyAttendCommentModel;
	}

	@Override
	public boolean match(AttendUserListModel paramMyAttendCommentModel) {
		boolean match=false;
		if ((paramMyAttendCommentModel != null)){
			if(paramMyAttendCommentModel.getUid()!=null){
				String uid=paramMyAttendCommentModel.getUid();
				String id=paramMyAttendCommentModel.getAbsId();
				// Both equals calls are made on the captured model, so its uid and absId must be
				// non-null. A null entry absId simply fails. Entry "u1"/"a2" against captured
				// "u1"/"a2" matches; "u1"/"a3" does not.
				if(this.val$model.getUid().equals(uid)&&this.val$model.getAbsId().equals(id)){
					match=true;
				}
			}
		}
		return match;
	}
}
