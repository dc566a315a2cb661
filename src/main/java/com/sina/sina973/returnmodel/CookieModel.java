package com.sina.sina973.returnmodel;

/**
 * One single sign-on cookie from app/sso/getSSOToken: set as name=value on its domain until it
 * expires.
 */
public class CookieModel extends BaseModel {
    private String domain;
    private String name;
    private String value;
    private String expires;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
