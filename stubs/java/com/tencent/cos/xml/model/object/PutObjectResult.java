package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

/** Stand-in for the Tencent COS SDK (not the real SDK): the result of one upload. */
public class PutObjectResult extends CosXmlResult {
}
