/*
 * Carries one entry of the fans list: resource id, logo image and title, each with a getter and
 * setter. objectUpdate overwrites all three from another instance so an existing object can be
 * refreshed in place.
 */
package com.sina.sina973.returnmodel;

/**
 * 我的粉丝列表
 */
public class MyFansListAppModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyFansListAppModel> {
    private static final long serialVersionUID = 1L;
    
    /** 资源id */
    private String absId;
    
    /** logo图 */
    private String absImage;
    
    /** 资源名称 */
    private String abstitle;
    
    public String getAbsId() {
        return absId;
    }
    
    public String getAbsImage() {
        return absImage;
    }
    
    public String getAbstitle() {
        return abstitle;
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
    
    @Override
    public void objectUpdate(MyFansListAppModel json) {
        // A null source is ignored and the current values stay; otherwise every field is replaced,
        // including with null when the source lacks it.
        if (json != null) {
            this.setAbstitle(json.getAbstitle());
            this.setAbsId(json.getAbsId());
            this.setAbsImage(json.getAbsImage());
            
        }
    }
    
}
