/*
 * Subclasses AttentionUproperty without adding any members, so it only gives the byFavoriteList
 * field of AlbumRankReturnModel its own type.
 */
package com.sina.sina973.returnmodel;

public class AlbumCollectedProperty extends AttentionUproperty {

}
