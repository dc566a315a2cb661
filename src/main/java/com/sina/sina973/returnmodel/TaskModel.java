/*
 * Holds one task's settings: its key, enable flag, description, reward amounts, cycle bounds, and
 * lists of sub-items and treasure boxes. Plain getters and setters carry the data.
 * getObjGameDetailList builds a game list from objList, and isDailyTask classifies the task by its
 * key alone. toString renders nested models through their own toString or MiscUtils.join.
 * objectUpdate overwrites this instance in place from a newer one, so a stored object keeps its
 * identity while taking the new values.
 */
package com.sina.sina973.returnmodel;

import android.text.TextUtils;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskModel extends BaseModel implements ObjectUpdatable<TaskModel> {

    private int amount;
    private AmountModel amountList;
    private int browsValidInterval;
    private String cycle_end;
    private String cycle_start;
    private String desc;
    private boolean enable;
    private TaskFirstDes firstConf;
    private String key;
    private String name;
    private List<SpecialTaskModel> objList;
    private int total;
    /**
     * Starts false explicitly. The other primitives keep Java defaults (0 or false) until a setter
     * or objectUpdate writes them.
     */
    private boolean tiroTask = false;
    private List<TreasureBoxConf> treasureBoxConf;

    public int getAmount() {
        return this.amount;
    }

    public AmountModel getAmountList() {
        return this.amountList;
    }

    public int getBrowsValidInterval() {
        return this.browsValidInterval;
    }

    public String getCycle_end() {
        return this.cycle_end;
    }

    public String getCycle_start() {
        return this.cycle_start;
    }

    public String getDesc() {
        return this.desc;
    }

    public TaskFirstDes getFirstConf() {
        return this.firstConf;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Builds a new list on every call, so callers get an empty list rather than null when objList
     * is null or empty, and editing the result leaves objList alone. Entries that are null or
     * whose getGame() is null are skipped, so the result can be shorter than objList: three
     * entries with games A, null and B yield [A, B].
     */
    public List<EvreFenGameDetailModel> getObjGameDetailList() {
        List<EvreFenGameDetailModel> gameList = new ArrayList<>();
        if (!(getObjList() == null || getObjList().size() <= 0)) {
            for (SpecialTaskModel obj : getObjList()) {
                if (!(obj == null || obj.getGame() == null)) {
                    gameList.add(obj.getGame());
                }
            }
        }
        return gameList;
    }

    public List<SpecialTaskModel> getObjList() {
        return this.objList;
    }

    public int getTotal() {
        return this.total;
    }

    public List<TreasureBoxConf> getTreasureBoxConf() {
        return this.treasureBoxConf;
    }

    /**
     * Any non-empty key except the two listed counts as daily. For example, key "abc" gives true,
     * while "download_game" or "edit_base_info" gives false. A null or empty key also gives false,
     * because TextUtils.isEmpty covers both.
     */
    public boolean isDailyTask() {
        return (TextUtils.isEmpty(this.key) || "download_game".equals(this.key) || "edit_base_info".equals(this.key)) ? false : true;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isTiroTask() {
        return this.tiroTask;
    }

    public void setAmount(int amount_) {
        this.amount = amount_;
    }

    public void setAmountList(AmountModel amountList_) {
        this.amountList = amountList_;
    }

    public void setBrowsValidInterval(int browsValidInterval_) {
        this.browsValidInterval = browsValidInterval_;
    }

    public void setCycle_end(String cycle_end_) {
        this.cycle_end = cycle_end_;
    }

    public void setCycle_start(String cycle_start_) {
        this.cycle_start = cycle_start_;
    }

    public void setDesc(String desc_) {
        this.desc = desc_;
    }

    public void setEnable(boolean enable_) {
        this.enable = enable_;
    }

    public void setFirstConf(TaskFirstDes firstConf_) {
        this.firstConf = firstConf_;
    }

    public void setKey(String key_) {
        this.key = key_;
    }

    public void setName(String name_) {
        this.name = name_;
    }

    public void setObjList(List<SpecialTaskModel> objList_) {
        this.objList = objList_;
    }

    public void setTiroTask(boolean tiroTask_) {
        this.tiroTask = tiroTask_;
    }

    public void setTotal(int total_) {
        this.total = total_;
    }

    public void setTreasureBoxConf(List<TreasureBoxConf> treasureBoxConf_) {
        this.treasureBoxConf = treasureBoxConf_;
    }

    @Override
    public String toString() {
        // Placeholder for absent nested models: a null amountList, firstConf or objList prints as
        // nothing. Null String fields such as key or desc still print "null" through
        // StringBuilder. The same variable is reassigned for treasureBoxConf just before the final
        // append.
        String str = "";
        StringBuilder append = new StringBuilder().append("{key='").append(this.key).append('\'').append(", enable=").append(this.enable).append(", desc=").append(this.desc).append(", amountList=").append(this.amountList != null ? this.amountList.toString() : str).append(", amount=").append(this.amount).append(", total=").append(this.total).append(", cycle_start=").append(this.cycle_start).append(", cycle_end=").append(this.cycle_end).append(", firstConf=").append(this.firstConf != null ? this.firstConf.toString() : str).append(", browsValidInterval=").append(this.browsValidInterval).append(", objList=").append(this.objList != null ? MiscUtils.join(this.objList) : str).append(", treasureBoxConf=");
        if (this.treasureBoxConf != null) {
            str = MiscUtils.join(this.treasureBoxConf);
        }
        return append.append(str).append('}').toString();
    }

    /**
     * Copies all fourteen fields from newObj, taking lists and nested models by reference, so both
     * objects then share the same objList, treasureBoxConf, amountList and firstConf instances. A
     * null newObj leaves this object unchanged.
     */
    @Override
    public void objectUpdate(TaskModel newObj) {
        if (newObj != null) {
            setAmountList(newObj.getAmountList());
            setAmount(newObj.getAmount());
            setCycle_end(newObj.getCycle_end());
            setCycle_start(newObj.getCycle_start());
            setDesc(newObj.getDesc());
            setEnable(newObj.isEnable());
            setFirstConf(newObj.getFirstConf());
            setKey(newObj.getKey());
            setName(newObj.getName());
            setTotal(newObj.getTotal());
            setBrowsValidInterval(newObj.getBrowsValidInterval());
            setObjList(newObj.getObjList());
            setTiroTask(newObj.isTiroTask());
            setTreasureBoxConf(newObj.getTreasureBoxConf());
        }
    }
}
