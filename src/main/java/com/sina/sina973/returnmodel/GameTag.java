/*
 * Holds one tag as an id, a tags_name, an int type and a value string.
 */
package com.sina.sina973.returnmodel;

public class GameTag extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Field and accessors keep the underscore, so the accessors read getTags_name and
     * setTags_name.
     */
    private String tags_name;
    /**
     * type is an int code that reads 0 until set; any int is accepted.
     */
    private int type;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTags_name() {
        return tags_name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
