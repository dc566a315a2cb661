package com.sina.sinaadsdk.returnmodel;

import java.io.Serializable;

/**
 * One splash ad: the target it opens (type and param, as for a push), the id its statistics are
 * reported under, and the flag that tells a changed ad from a saved one.
 */
public class AdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String param;
    private String statId;
    private String compareFlag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getCompareFlag() {
        return compareFlag;
    }

    public void setCompareFlag(String compareFlag) {
        this.compareFlag = compareFlag;
    }
}
