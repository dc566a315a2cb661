package com.evrefen.netlib.param.enums;

/**
 * 网络请求返回类型封装统一接口
 */

public enum ReturnDataClassTypeEnum {
    // 对象类型的返回值
    object,
    // 数组类型的返回值
    list,
    // generic 通用接口
    generic
}
