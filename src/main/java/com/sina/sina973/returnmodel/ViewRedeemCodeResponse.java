/*
 * Holds one code string, null until setCode runs; nothing here validates it.
 */
package com.sina.sina973.returnmodel;

public class ViewRedeemCodeResponse extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
