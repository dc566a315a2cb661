/*
 * Empty serializable type with no fields or behavior of its own.
 */
package com.sina.sina973.bussiness.promotion.model;

import java.io.Serializable;

public class AgreePromoterModel implements Serializable {
}
