package com.sina.sina973.returnmodel;

public class PromotIMG extends BaseModel {
    private static final long serialVersionUID = 1L;
}
