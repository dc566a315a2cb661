/*
 * Groups a list of FindRecommendListItemDataModel entries under one label, with a dbId, a param,
 * an int style and a type string. The list is kept by reference and is null, not empty, until set.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class FindRecommendListItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Callers that iterate dataList must allow for null.
     */
    private List<FindRecommendListItemDataModel> dataList;
    private String dbId;
    private String label;
    private String param;
    /**
     * style reads 0 until set; any int is accepted.
     */
    private int style;
    private String type;

    public List<FindRecommendListItemDataModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<FindRecommendListItemDataModel> dataList) {
        this.dataList = dataList;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
