/*
 * Holds one ad entry: an image list, a title, begin, end and show times kept as raw strings, a
 * full-screen flag, a parameter, a stat id and a type. No time string is parsed or checked in this
 * class. objectUpdate replaces all nine fields from another instance and ignores null.
 * MZAdReturnModel holds a list of these entries.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * 广告模型
 */
public class MZAdModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MZAdModel> {
    private List<MZAdImage> adImageList;
    private String adtitle;
    /**
     * begintime, endtime and showtime are stored as text exactly as received. This class never
     * parses them, so any comparison against the clock needs its own parsing.
     */
    private String begintime;
    private String endtime;
    private boolean fullScreen;
    private String param;
    private String showtime;
    private String statId;
    private String type;

    public List<MZAdImage> getAdImageList() {
        return adImageList;
    }

    public String getAdtitle() {
        return adtitle;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getParam() {
        return param;
    }

    public String getShowtime() {
        return showtime;
    }

    public String getStatId() {
        return statId;
    }

    public String getType() {
        return type;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setAdImageList(List<MZAdImage> adImageList) {
        this.adImageList = adImageList;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * adImageList is copied as a reference, not as a new list. Both models then share one list,
     * and edits to it show up in both.
     */
    @Override
    public void objectUpdate(MZAdModel model) {
        if (model != null) {
            setAdImageList(model.getAdImageList());
            setAdtitle(model.getAdtitle());
            setBegintime(model.getBegintime());
            setEndtime(model.getEndtime());
            // fullScreen is a primitive boolean, so a source that never set it copies false over
            // any earlier true.
            setFullScreen(model.isFullScreen());
            setParam(model.getParam());
            setShowtime(model.getShowtime());
            setStatId(model.getStatId());
            setType(model.getType());
        }
    }
}
