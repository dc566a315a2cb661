/*
 * Declares a BaseModel subtype that adds no fields or methods of its own.
 */
package com.sina.sina973.returnmodel;

public class DefaultAlbumModel extends BaseModel {
}
