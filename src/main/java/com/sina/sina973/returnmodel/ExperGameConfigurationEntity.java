/*
 * Holds a title, a param and a type as three strings with plain accessors and no checks.
 */
package com.sina.sina973.returnmodel;

public class ExperGameConfigurationEntity extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String abstitle;
    private String param;
    /**
     * type is plain text, so any value is stored; each field reads null until set.
     */
    private String type;

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
