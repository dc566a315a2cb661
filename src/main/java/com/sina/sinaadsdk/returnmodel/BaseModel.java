package com.sina.sinaadsdk.returnmodel;

import java.io.Serializable;

/**
 * Base of the ad SDK's return models.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
