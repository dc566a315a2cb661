/*
 * Pairs a label string with a list of HotTypeDetail; objectUpdate copies both from a non-null
 * source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class HotTypeReturnModel extends BaseModel implements ObjectUpdatable<HotTypeReturnModel> {
    private String label;
    private List<HotTypeDetail> list;

    public String getLabel() {
        return this.label;
    }

    public List<HotTypeDetail> getList() {
        return this.list;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(List<HotTypeDetail> list) {
        this.list = list;
    }

    /**
     * Replaces the label and adopts the source's list reference, so later changes to that list are
     * seen by both objects.
     */
    @Override
    public void objectUpdate(HotTypeReturnModel hotTypeReturnModel) {
        if (hotTypeReturnModel != null) {
            setLabel(hotTypeReturnModel.getLabel());
            setList(hotTypeReturnModel.getList());
        }
    }
}
