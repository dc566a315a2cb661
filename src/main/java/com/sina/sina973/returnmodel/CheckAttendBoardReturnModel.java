/*
 * Holds a list of CheckAttendBoardModel entries, and objectUpdate lets another instance of the
 * same type replace it.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CheckAttendBoardReturnModel extends BaseModel implements ObjectUpdatable<CheckAttendBoardReturnModel> {
    private List<CheckAttendBoardModel> list;

    public List<CheckAttendBoardModel> getList() {
        return this.list;
    }

    public void setList(List<CheckAttendBoardModel> list) {
        this.list = list;
    }

    /**
     * Takes the other instance's list reference, so both objects then share one list. A null
     * argument leaves this object unchanged.
     */
    public void objectUpdate(CheckAttendBoardReturnModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
