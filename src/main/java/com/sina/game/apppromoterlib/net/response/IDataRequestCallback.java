/*
 * Single callback method that receives a finished ResponseResult.
 */
package com.sina.game.apppromoterlib.net.response;

public interface IDataRequestCallback {
	void callbak(ResponseResult result);
}
