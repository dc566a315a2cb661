/*
 * Wraps a list of MZAdModel entries. objectUpdate swaps in the other model's list reference and
 * ignores a null argument.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class MZAdReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MZAdReturnModel> {
    private List<MZAdModel> dataList;

    public List<MZAdModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<MZAdModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * A null list inside a non-null model still replaces this model's list.
     */
    @Override
    public void objectUpdate(MZAdReturnModel model) {
        if (model != null) {
            setDataList(model.getDataList());
        }
    }
}
