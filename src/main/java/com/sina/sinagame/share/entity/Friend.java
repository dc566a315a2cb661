package com.sina.sinagame.share.entity;

import java.io.Serializable;

/**
 * A friend on a share platform, cached by PlatformManager per account and platform type.
 */
public class Friend implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String account;
    private String type;
    private boolean checked;

    public Friend(String id, String account, String type) {
        this.id = id;
        this.account = account;
        this.type = type;
    }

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
