/*
 * Describes one tab-bar button: its function id, highlighted text color, normal and highlighted
 * icon URLs, display name and sort number. objectUpdate copies all six values from another
 * instance, so a button configuration can be refreshed in place.
 */
package com.sina.sina973.returnmodel;

/** 按钮信息*/
public class NavigationConfig extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NavigationConfig> {
    private static final long serialVersionUID = 1L;

    /** 标签栏按钮对应 id 号 */
    private String functionId;
    
    /** 标签栏按钮高亮状态字体颜色，例如 "#00bbee" */
    private String lableColor;
    
    /** 标签栏按钮普通状态下 icon 图片 url */
    private String lableImage;
    
    /** 标签栏按钮名称 */
    private String lableName;
    
    /** 标签栏按钮高亮状态下 icon 图片 url */
    private String optlableImage;
    
    /** 标签栏按钮排序号 */
    private int sort;

    public String getFunctionId() {
        return functionId;
    }

    public String getLableColor() {
        return lableColor;
    }

    public String getLableImage() {
        return lableImage;
    }

    public String getLableName() {
        return lableName;
    }

    public String getOptlableImage() {
        return optlableImage;
    }

    /**
     * sort is an int, so it reads 0 until it is set.
     */
    public int getSort() {
        return sort;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /**
     * The color stays a string in the "#00bbee" form given in the field's doc and is not parsed or
     * checked here.
     */
    public void setLableColor(String lableColor) {
        this.lableColor = lableColor;
    }

    public void setLableImage(String lableImage) {
        this.lableImage = lableImage;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public void setOptlableImage(String optlableImage) {
        this.optlableImage = optlableImage;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    
    @Override
    public void objectUpdate(NavigationConfig json) {
        // A null argument returns before any field is touched, leaving the previous button
        // configuration intact. Otherwise every field is overwritten, strings with null if the
        // source lacks them.
        if(json==null){
            return;
        }
        
        this.setFunctionId(json.getFunctionId());
        this.setLableColor(json.getLableColor());
        this.setLableImage(json.getLableImage());
        this.setLableName(json.getLableName());
        this.setOptlableImage(json.getOptlableImage());
        this.setSort(json.getSort());
    }
}
