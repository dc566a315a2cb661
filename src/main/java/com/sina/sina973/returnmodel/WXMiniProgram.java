package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class WXMiniProgram extends BaseModel implements ObjectUpdatable<WXMiniProgram> {
    /*
     * ancientId	string	cp关联的标识id
       path	string	页面路径
       programType	int	要打开的小程序版本[0-正式版 1-开发版 2-体验版]
       withTicket	boolean	true:跳转带code的登录页面 false:跳转普通视频播放页
     * */

    /**
     * id	string	第三方id
     */
    private String ancientId;
    /**
     * path	string	页面路径
     */
    private String path;
    /**
     * programType	int	要打开的小程序版本[0-正式版 1-开发版 2-体验版]
     */
    private int programType;
    /**
     * withTicket	boolean	true:跳转带code的登录页面 false:跳转普通视频播放页
     */
    private boolean withTicket;

    public String getAncientId() {
        return ancientId;
    }

    public void setAncientId(String ancientId) {
        this.ancientId = ancientId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Any int is stored without a range check, though only 0, 1 and 2 are listed above.
     */
    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public boolean isWithTicket() {
        return withTicket;
    }

    public void setWithTicket(boolean withTicket) {
        this.withTicket = withTicket;
    }

    /**
     * A null object leaves all four fields unchanged. Otherwise every field is replaced, with path
     * and ancientId taken even when null.
     */
    @Override
    public void objectUpdate(WXMiniProgram object) {
        if (object != null) {
            setAncientId(object.getAncientId());
            setPath(object.getPath());
            setProgramType(object.getProgramType());
            setWithTicket(object.isWithTicket());
        }
    }
}
