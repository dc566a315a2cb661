package com.evrefen.netlib.param.request;

import java.io.Serializable;

/**
 * 请求参数是Json、xml形式的请求封装
 */
public class RequestParams implements Serializable {
}
