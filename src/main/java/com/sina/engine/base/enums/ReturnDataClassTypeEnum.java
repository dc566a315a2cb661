package com.sina.engine.base.enums;

/**
 * How the "data" of an answer is parsed into the configured model class: one object, a list of
 * them, or generic (an object when a class is given, else the raw JSON value).
 */
public enum ReturnDataClassTypeEnum {
    object, list, generic
}
