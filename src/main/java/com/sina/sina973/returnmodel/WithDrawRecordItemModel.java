/*
 * Describes one record with absId, describe, money, status and updateTime, of which only status is
 * numeric.
 */
package com.sina.sina973.returnmodel;

public class WithDrawRecordItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String describe;
    /**
     * money and updateTime are strings, so sums or time ordering need parsing first. status is an
     * int that reads 0 until set.
     */
    private String money;
    private int status;
    private String updateTime;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
