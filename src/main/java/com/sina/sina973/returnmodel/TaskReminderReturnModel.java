/*
 * Holds absImage, param and type strings. param and type form the same pair PushMessageModel has,
 * with absImage added here, and all three are null until set.
 */
package com.sina.sina973.returnmodel;

public class TaskReminderReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absImage;
    private String param;
    private String type;

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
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
