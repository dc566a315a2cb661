/*
 * Declares no fields of its own, only a serialVersionUID of 1.
 */
package com.sina.sina973.returnmodel;

public class EmptyReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
