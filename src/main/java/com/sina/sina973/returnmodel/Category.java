/*
 * Category adds no data of its own beyond what BaseModel provides.
 */
package com.sina.sina973.returnmodel;

public class Category extends BaseModel {
    private static final long serialVersionUID = 1L;
}
