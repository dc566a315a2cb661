/*
 * Serializable base for returned data models, sharing one serialVersionUID constant.
 */
package com.sina.test.returnmodel;

import java.io.Serializable;

/**
 * @ClassName: TestBaseModel
 * @Description: 返回数据实体的基类
 * 
 */
public class TestBaseModel implements Serializable {
	public static final long serialVersionUID = 1L;

}
