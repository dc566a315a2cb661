/*
 * Holds state values for one task key: two counters, a last-time string within a cycle, a tiro
 * flag and a list of SpecialTaskStateModel entries. toString prints that list through
 * MiscUtils.join. objectUpdate refreshes the instance in place from a newer one.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.utils.MiscUtils;

import java.util.List;

public class TaskStateModel extends BaseModel implements ObjectUpdatable<TaskStateModel> {

    private int continueSignCycle;
    private int excuseCount;
    private String key;
    private String lasttime_incycle;
    private List<SpecialTaskStateModel> objList;
    private boolean tiro;

    public int getContinueSignCycle() {
        return this.continueSignCycle;
    }

    public int getExcuseCount() {
        return this.excuseCount;
    }

    public String getKey() {
        return this.key;
    }

    public String getLasttime_incycle() {
        return this.lasttime_incycle;
    }

    public List<SpecialTaskStateModel> getObjList() {
        return this.objList;
    }

    public boolean isTiro() {
        return this.tiro;
    }

    public void setContinueSignCycle(int continueSignCycle_) {
        this.continueSignCycle = continueSignCycle_;
    }

    public void setExcuseCount(int excuseCount_) {
        this.excuseCount = excuseCount_;
    }

    public void setKey(String key_) {
        this.key = key_;
    }

    public void setLasttime_incycle(String lasttime_incycle_) {
        this.lasttime_incycle = lasttime_incycle_;
    }

    public void setObjList(List<SpecialTaskStateModel> objList_) {
        this.objList = objList_;
    }

    public void setTiro(boolean tiro_) {
        this.tiro = tiro_;
    }

    @Override
    public String toString() {
        // A null objList prints as nothing after "objList=", not as "null". Unset String fields
        // such as key or lasttime_incycle still print "null".
        return "{key='" + this.key + '\'' + ", tiro=" + this.tiro + ", excuseCount=" + this.excuseCount + ", lasttime_incycle=" + this.lasttime_incycle + ", continueSignCycle=" + this.continueSignCycle + ", objList=" + (this.objList != null ? MiscUtils.join(this.objList) : "") + '}';
    }

    /**
     * Copies all six fields, taking objList by reference, so both objects then share one list. A
     * null newObj is ignored and nothing changes.
     */
    @Override
    public void objectUpdate(TaskStateModel newObj) {
        if (newObj != null) {
            setContinueSignCycle(newObj.getContinueSignCycle());
            setExcuseCount(newObj.getExcuseCount());
            setLasttime_incycle(newObj.getLasttime_incycle());
            setKey(newObj.getKey());
            setTiro(newObj.isTiro());
            setObjList(newObj.getObjList());
        }
    }
}
