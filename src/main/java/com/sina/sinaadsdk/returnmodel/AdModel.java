package com.sina.sinaadsdk.returnmodel;

import java.io.Serializable;
import java.util.List;

/**
 * One splash ad: the target it opens (type and param, as for a push), the id its statistics are
 * reported under, the flag that tells a changed ad from a saved one, its image and how many
 * seconds it shows.
 */
public class AdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String param;
    private String statId;
    private String compareFlag;
    private List<AdImageModel> adImageList;
    private String showtime;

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

    public List<AdImageModel> getAdImageList() {
        return adImageList;
    }

    public void setAdImageList(List<AdImageModel> adImageList) {
        this.adImageList = adImageList;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
}
