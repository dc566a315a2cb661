package com.sina.sinagame.share.entity;

import java.io.Serializable;

/**
 * A friend of a platform account (a share or invite target), and whether it is checked.
 */
public class Friend implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String account;
    private String type;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
