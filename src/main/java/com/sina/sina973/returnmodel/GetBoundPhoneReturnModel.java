/*
 * Wraps one phone string, kept as text and returned exactly as set.
 */
package com.sina.sina973.returnmodel;

public class GetBoundPhoneReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
