/*
 * Wraps one response listing the user's group-buy sessions. It holds the count field coutn and the
 * SpellBean entries. The count is stored as received and is never derived from the list size.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * 猫爪接口-我的拼场-拼场列表
 */
public class SpellListReturnModel extends BaseModel {

    private int coutn;
    private List<SpellBean> list;

    public int getCoutn() {
        return coutn;
    }

    public List<SpellBean> getList() {
        return list;
    }

    public void setCoutn(int coutn) {
        this.coutn = coutn;
    }

    public void setList(List<SpellBean> list) {
        this.list = list;
    }
}
