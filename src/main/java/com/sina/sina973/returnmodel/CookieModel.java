/*
 * Holds one cookie as four strings (domain, expires, name and value) with no parsing: expires
 * stays text and is not turned into a date here.
 */
package com.sina.sina973.returnmodel;

public class CookieModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String domain;
    private String expires;
    private String name;
    /**
     * All four read null until set; nothing checks that name or domain is present.
     */
    private String value;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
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
}
