/*
 * Holds one entry of the user's followed-games list: resource id, logo image, title, follow state,
 * platform and follow time, plus two public flags kept only on the device. The getters and setters
 * give plain access to the server fields. objectUpdate copies those server fields from another
 * instance, so an existing object can be refreshed in place instead of being replaced.
 */
package com.sina.sina973.returnmodel;

/**
 * 我的游戏列表
 */
public class MyAttendGameListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyAttendGameListModel> {
    private static final long serialVersionUID = 1;
    
    /** 资源id */
    private String absId;
    
    /** logo图 */
    private String absImage;
    
    /** 资源名称 */
    private String abstitle;
    
    /** 关注状态 */
    private int attention;
    
    /** 平台 */
    private int platform;
    
    /** 关注时间 */
    private String updateTime;
    
    // 本地添加，不需要去服务器端获取和修改
    /** 是否在编辑模式下选中该cell */
    public boolean isSelectDel = false;
    /** 是否显示更新提醒 */
    public boolean isShowReminder = false;
    
    public String getAbsId() {
        return absId;
    }
    
    public String getAbsImage() {
        return absImage;
    }
    
    public String getAbstitle() {
        return abstitle;
    }
    
    public int getAttention() {
        return attention;
    }
    
    public int getPlatform() {
        return platform;
    }
    
    public String getUpdateTime() {
        return updateTime;
    }
    
    public void setAbsId(String absId) {
        this.absId = absId;
    }
    
    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }
    
    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }
    
    public void setAttention(int attention) {
        this.attention = attention;
    }
    
    public void setPlatform(int platform) {
        this.platform = platform;
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * Refreshes this entry from json field by field; a null argument returns before anything
     * changes. The public flags isSelectDel and isShowReminder are not copied, so a refresh keeps
     * the edit-mode selection and reminder state already set on this object. attention and
     * platform are ints, so they are always overwritten, with 0 if the source never set them.
     */
    @Override
    public void objectUpdate(MyAttendGameListModel json) {
        if (json == null) {
            return;
        }
        this.setAbsId(json.getAbsId());
        this.setAbstitle(json.getAbstitle());
        this.setAbsImage(json.getAbsImage());
        this.setAttention(json.getAttention());
        this.setPlatform(json.getPlatform());
        this.setUpdateTime(json.getUpdateTime());
        
    }
    
}
