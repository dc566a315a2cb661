/*
 * A RequestModel for one ad request that adds a block id alongside the URL and request id handed
 * to the base class.
 */
package com.sina.sinaadsdk.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AdRequestModelNew extends RequestModel {

	public AdRequestModelNew(String requestUrl, String requestId) {
		super(requestUrl, requestId);
	}
	
	private String		blockId;

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}
}
