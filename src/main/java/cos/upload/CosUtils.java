/*
 * Builds the COS client configuration for the Beijing region over HTTPS, and the object-key
 * prefixes under the current user's guid.
 */
package cos.upload;

import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.common.Region;

import java.io.File;

public class CosUtils {
    private static String region = Region.AP_Beijing.getRegion();

    public static CosXmlServiceConfig createConfig() {
        return new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion("", region)
                .setDebuggable(true)
                .builder();
    }

    /**
     * Example: with "/" as separator the result is /<date>/<guid>/, and the caller appends its own
     * cosPath.
     */
    public static String getUserPath() {
        return File.separator + DateUtils.getCurrentDate() + File.separator + UserManager.getInstance().getCurrentGuid() + File.separator;
    }

    public static String getGuidPath() {
        return File.separator + UserManager.getInstance().getCurrentGuid() + File.separator;
    }
}
