/*
 * Declares the response shape a request expects, carried in RequestOptions.
 */
package com.sina.game.apppromoterlib.net.request;

public enum ResponseType {
	OBJECT, LIST, EMPTY;
}
