/*
 * Holds the first-task description and its reward amount. objectUpdate copies both values from a
 * newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class TaskFirstDes extends BaseModel implements ObjectUpdatable<TaskFirstDes> {

	private String first_desc;   //新手任务的任务描述
	private int first_amount;     //任务奖励金额

	public int getFirst_amount() {
		return first_amount;
	}

	public String getFirst_desc() {
		return first_desc;
	}

	public void setFirst_amount(int first_amount) {
		this.first_amount = first_amount;
	}

	public void setFirst_desc(String first_desc) {
		this.first_desc = first_desc;
	}

	@Override
	public String toString() {
		return "{" +
				"first_desc='" + first_desc + '\'' +
				", first_amount=" + first_amount +
				'}';
	}

	@Override
	public void objectUpdate(TaskFirstDes newObject) {
		// Both values are overwritten together, and a null description in the source clears the
		// one stored here.
		if (newObject != null){
			setFirst_amount(newObject.getFirst_amount());
			setFirst_desc(newObject.getFirst_desc());
		}
	}
}
