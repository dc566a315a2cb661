/*
 * Carries the outcome of one upload; result stays null when it failed.
 */
package cos.upload;

import com.tencent.cos.xml.model.CosXmlResult;

public class UploadResultHolder {
   public CosXmlResult result;
}
