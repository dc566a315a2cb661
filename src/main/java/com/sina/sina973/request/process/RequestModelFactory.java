/*
 * Builds the two settings request models on the v3 base URL: one with no parameters for the
 * settings-version path, and one for the settings path. Each call returns a new model.
 */
package com.sina.sina973.request.process;

import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.ConfigRequestModel;
import com.sina.sina973.requestmodel.NoParameRequestModel;

public class RequestModelFactory {

    public static NoParameRequestModel buildNoParameRequest() {
        return new NoParameRequestModel(ApiUrls.v3ApiBaseUrl,ApiUrls.settingVersionPath);
    }

    public static ConfigRequestModel buildConfigRequest() {
        return new ConfigRequestModel(ApiUrls.v3ApiBaseUrl,ApiUrls.settingPath);
    }
}
