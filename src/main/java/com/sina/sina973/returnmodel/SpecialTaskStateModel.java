/*
 * Records whether the task with a given id is finished. objectUpdate copies both values from a
 * newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class SpecialTaskStateModel extends BaseModel implements ObjectUpdatable<SpecialTaskStateModel> {
	private String absId;
	private boolean finish;

	public String getAbsId() {
		return absId;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	@Override
	public String toString() {
		return "{" +
				"absId='" + absId + '\'' +
				", finish=" + finish +
				'}';
	}

	@Override
	public void objectUpdate(SpecialTaskStateModel newObject) {
		// Both fields are replaced together. A null source leaves the current state as it is.
		if (newObject != null) {
			setAbsId(newObject.getAbsId());
			setFinish(newObject.isFinish());
		}
	}
}
