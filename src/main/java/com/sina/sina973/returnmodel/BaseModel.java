package com.sina.sina973.returnmodel;

import java.io.Serializable;

/**
 * Serializable base class extended by most models in this package, adding only a fixed
 * serialVersionUID.
 */
public class BaseModel implements Serializable {

	public static final long serialVersionUID = 1L;

}
