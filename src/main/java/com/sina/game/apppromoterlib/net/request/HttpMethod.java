/*
 * Lists the request kinds that AbstractHttpTransport.execute branches on.
 */
package com.sina.game.apppromoterlib.net.request;

public enum HttpMethod {
	GET, POST, UPLOAD;
}
