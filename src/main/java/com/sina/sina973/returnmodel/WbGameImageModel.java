/*
 * Adds no fields or methods; everything it holds comes from BaseModel.
 */
package com.sina.sina973.returnmodel;

public class WbGameImageModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
