package com.sina.sina973.returnmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with a fixed serialVersionUID, so adding or changing fields does not by itself fail
 * the version check for previously serialized instances.
 */
public class InstalledAppRunningModel implements Serializable , com.sina.engine.base.db4o.ObjectUpdatable<InstalledAppRunningModel>{

    private static final long serialVersionUID = 1L;
    private String package_name;
    private long totalTimeInForeground;
    private long firstTimeStamp;
    private long lastTimeStamp;
    private long lastTimeUsed;

    private String game_id;

    /**未消费的时长*/
    private long waitConsumeDuration;
    /**上一次更新时间*/
    private Date lastUpdateTime;


    /**
     * game_id starts as an empty string rather than null; waitConsumeDuration starts at 0 and
     * lastUpdateTime stays null until set.
     */
    public InstalledAppRunningModel(String package_name,
            long totalTimeInForeground, long firstTimeStamp,
            long lastTimeStamp, long lastTimeUsed) {
        super();
        this.package_name = package_name;
        this.totalTimeInForeground = totalTimeInForeground;
        this.firstTimeStamp = firstTimeStamp;
        this.lastTimeStamp = lastTimeStamp;
        this.lastTimeUsed = lastTimeUsed;

        game_id = "";
        waitConsumeDuration =0;
        lastUpdateTime = null;
    }

    /**
     * 清空时长与时间戳数据
     */
    public synchronized void clearData(){
        // Resets every figure but keeps package_name and game_id, so the record stays tied to the
        // same app. Like the waitConsumeDuration methods, this is synchronized.
        totalTimeInForeground = 0;
        firstTimeStamp = 0;
        lastTimeStamp = 0;
        lastTimeUsed = 0;
        waitConsumeDuration = 0;
        lastUpdateTime = null;
    }

    /**
     * 减少未消费的时长
     */
    public synchronized void decreaseWaitConsumeDuration(long amount){
        // Floors at zero: 30 pending minus 50 leaves 0, not -20. A negative amount raises the
        // value instead. Synchronized with the other waitConsumeDuration methods, so concurrent
        // updates are not lost.
        waitConsumeDuration -= amount;
        if (waitConsumeDuration<0) {
            waitConsumeDuration = 0;
        }
    }

    /**
     * @return  firstTimeStamp
     */
    public long getFirstTimeStamp() {
        return firstTimeStamp;
    }

    /**
     * @return  game_id
     */
    public String getGame_id() {
        return game_id;
    }

    /**
     * @return  lastTimeStamp
     */
    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    /**
     * @return  lastTimeUsed
     */
    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    /**
     * @return the lastUpdateTime
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * @return  package_name
     */
    public String getPackage_name() {
        return package_name;
    }

    /**
     * @return  totalTimeInForeground
     */
    public long getTotalTimeInForeground() {
        return totalTimeInForeground;
    }

    /**
     * @return the waitConsumeDuration
     */
    public synchronized long getWaitConsumeDuration() {
        return waitConsumeDuration;
    }

    /**
     * 增加未消费的时长
     */
    public synchronized void increaseWaitConsumeDuration(long amount){
        // No clamp here, unlike the decrease method, so a negative amount can take the value below
        // zero.
        waitConsumeDuration += amount;
    }

    /**
     * @param firstTimeStamp the firstTimeStamp to set
     */
    public void setFirstTimeStamp(long firstTimeStamp) {
        this.firstTimeStamp = firstTimeStamp;
    }

    /**
     * @param game_id the game_id to set
     */
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * @param lastTimeStamp the lastTimeStamp to set
     */
    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    /**
     * @param lastTimeUsed the lastTimeUsed to set
     */
    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    /**
     * @param lastUpdateTime the lastUpdateTime to set
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @param package_name the package_name to set
     */
    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * @param totalTimeInForeground the totalTimeInForeground to set
     */
    public void setTotalTimeInForeground(long totalTimeInForeground) {
        this.totalTimeInForeground = totalTimeInForeground;
    }

    /**
     * @param waitConsumeDuration the waitConsumeDuration to set
     */
    public synchronized void setWaitConsumeDuration(long waitConsumeDuration) {
        this.waitConsumeDuration = waitConsumeDuration;
    }

    /**
     * Copies every field from the given model, package_name included. A null argument leaves this
     * object unchanged. The lastUpdateTime Date is shared by reference, not copied.
     */
    @Override
    public void objectUpdate(InstalledAppRunningModel appRunningModel) {
        if (appRunningModel == null) {
            return;
        }
        setGame_id(appRunningModel.getGame_id());
        setPackage_name(appRunningModel.getPackage_name());
        setTotalTimeInForeground(appRunningModel.getTotalTimeInForeground());
        setFirstTimeStamp(appRunningModel.getFirstTimeStamp());
        setLastTimeStamp(appRunningModel.getLastTimeStamp());
        setLastTimeUsed(appRunningModel.getLastTimeUsed());
        // Goes through the synchronized getter and setter, so only this field is read and written
        // under each object's lock.
        setWaitConsumeDuration(appRunningModel.getWaitConsumeDuration());
        setLastUpdateTime(appRunningModel.getLastUpdateTime());
    }

}
