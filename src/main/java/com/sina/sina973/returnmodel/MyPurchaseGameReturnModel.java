/*
 * Wraps one list of EvreFenPurchaseGameDetailModel entries. setList stores the given list itself,
 * with no copy, so later edits to it show through getList.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class MyPurchaseGameReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<EvreFenPurchaseGameDetailModel> list;

    public List<EvreFenPurchaseGameDetailModel> getList() {
        return list;
    }

    public void setList(List<EvreFenPurchaseGameDetailModel> list) {
        this.list = list;
    }
}
