package com.sina.sina973.returnmodel;

/**
 * Serializable response type with no fields of its own beyond BaseModel.
 */
public class BandingWeiChatBandingResponse extends BaseModel {
}
