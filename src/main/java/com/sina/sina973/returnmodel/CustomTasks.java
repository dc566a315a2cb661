/*
 * Collects a count, a list of CustomTask, a list of ExperGameConfigurationEntity awards, a
 * LotteryModel, and two WbGameModel values held in separate fields named mpointMall and wbgame.
 * objectUpdate replaces every field from another instance, the count by value and the rest by
 * reference.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CustomTasks extends BaseModel implements ObjectUpdatable<CustomTasks> {
    private List<ExperGameConfigurationEntity> awardList;
    private int count;
    private List<CustomTask> list;
    private LotteryModel lottery;
    /**
     * Same type as wbgame but a distinct field. objectUpdate copies each one from its own getter,
     * so the two values never swap.
     */
    private WbGameModel mpointMall;
    private WbGameModel wbgame;

    public List<ExperGameConfigurationEntity> getAwardList() {
        return this.awardList;
    }

    public int getCount() {
        return this.count;
    }

    public List<CustomTask> getList() {
        return this.list;
    }

    public LotteryModel getLottery() {
        return this.lottery;
    }

    public WbGameModel getMpointMall() {
        return this.mpointMall;
    }

    public WbGameModel getWbgame() {
        return this.wbgame;
    }

    public void setAwardList(List<ExperGameConfigurationEntity> awardList) {
        this.awardList = awardList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<CustomTask> list) {
        this.list = list;
    }

    public void setLottery(LotteryModel lottery) {
        this.lottery = lottery;
    }

    public void setMpointMall(WbGameModel mpointMall) {
        this.mpointMall = mpointMall;
    }

    public void setWbgame(WbGameModel wbgame) {
        this.wbgame = wbgame;
    }

    /**
     * Null input is ignored. Otherwise all six fields are overwritten, so a null list or model in
     * the source clears the matching value here. Reference fields end up shared between the two
     * instances.
     */
    public void objectUpdate(CustomTasks object) {
        if (object != null) {
            setCount(object.getCount());
            setList(object.getList());
            setLottery(object.getLottery());
            setWbgame(object.getWbgame());
            setMpointMall(object.getMpointMall());
            setAwardList(object.getAwardList());
        }
    }
}
