/*
 * Supplies temporary COS credentials to the COS SDK from a single process-wide instance. The key
 * id, key and session token arrive encrypted in a server response. cacheCredentials decrypts them
 * into fields, saveResponse stores the raw response as JSON in shared preferences, and the
 * constructor reloads that JSON so credentials survive a restart. fetchNewCredentials only wraps
 * the cached fields and makes no network call, so a refresh must have filled them first.
 * requestCredentials, which ensureValid calls when validity is short, clears the stored JSON,
 * fetches asynchronously, then decrypts, stores and validates the result and reports to an
 * optional callback on the UI thread.
 */
package cos.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.COSTmpIdRequest;
import com.sina.sina973.returnmodel.COSTmpIdResponse;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.AesUtils;
import app.analytics.AnalyticsFacade;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.util.Calendar;
import java.util.Map;

public class CosCredentialProvider extends BasicLifecycleCredentialProvider {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile CosCredentialProvider instance;
    private String secretId;
    private String secretKey;
    private String sessionToken;
    /**
     * Expiry in epoch seconds parsed from the response; 0 while nothing is loaded.
     */
    private long expiredTime;
    /**
     * Initialised as the instance is built, so the application context must already be available
     * when getInstance first runs.
     */
    private SharedPreferences prefs = RunningEnvironment.getInstance().getApplicationContext().getSharedPreferences("cos_param_Preferences", Context.MODE_PRIVATE);
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Restores the saved response if it is complete, then lets ensureValid start a refresh when
     * nothing valid was restored. The refresh is asynchronous, so the first caller may still see
     * invalid credentials.
     */
    private CosCredentialProvider() {
        // 初始化从本地加载数据
        COSTmpIdResponse response = loadCachedResponse();
        if (response != null) {
            cacheCredentials(response);
        }
        ensureValid();
    }

    /**
     * Accepts only a response whose four fields are all non-empty; otherwise the current fields
     * stay unchanged. If decryption or parsing throws partway, the fields assigned before the
     * exception keep their new values. The finally block reports an AESDecryptError event whenever
     * any of the three secrets is still empty.
     */
    private void cacheCredentials(COSTmpIdResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getSessionToken()) && !TextUtils.isEmpty(response.getTmpSecretId()) && !TextUtils.isEmpty(response.getTmpSecretKey()) && !TextUtils.isEmpty(response.getExpiredTime())) {
            try {
                secretId = AesUtils.decryptFromBase64(response.getTmpSecretId(), "");
                secretKey = AesUtils.decryptFromBase64(response.getTmpSecretKey(), "");
                sessionToken = AesUtils.decryptFromBase64(response.getSessionToken(), "");
                expiredTime = Long.parseLong(response.getExpiredTime());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(sessionToken)) {
                    AnalyticsFacade.onEventDisabled(AppContext.getInstance().getContext(), "AESDecryptError", "", null);
                }
            }
        }
    }

    private COSTmpIdResponse loadCachedResponse() {
        COSTmpIdResponse response = null;
        // Reads the whole preference map and looks up one key; a missing entry yields null, which
        // the constructor skips.
        Map<String, String> map = (Map<String, String>) prefs.getAll();
        if (map != null && map.get("sessionToken_key") != null) {
            response = gson.fromJson(map.get("sessionToken_key"), COSTmpIdResponse.class);
        }
        return response;
    }

    /**
     * Builds a new service on each call, wired to the single provider, so every service shares the
     * same cached credentials.
     */
    public static CosXmlService createService(CosXmlServiceConfig config) {
        /*
         * 创建 COS 请求处理类，临时密钥由单例 provider 提供
         */
        CosCredentialProvider cred = getInstance();
        CosXmlService cosXmlService = new CosXmlService(RunningEnvironment.getInstance().getApplicationContext(), config, cred);
        // 把这个 cos 给外部，以备上传使用
        return cosXmlService;
    }

    public static CosCredentialProvider getInstance() {
        if (instance == null) {
            synchronized (CosCredentialProvider.class) {
                if (instance == null) {
                    instance = new CosCredentialProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps whatever the fields hold at this moment, including null strings and an expiry of 0
     * when nothing has been loaded.
     */
    @Override
    public QCloudLifecycleCredentials fetchNewCredentials() {
        // 返回当前缓存的临时密钥
        SessionQCloudCredentials sessionQCloudCredentials =
                new SessionQCloudCredentials(secretId, secretKey,
                        sessionToken, expiredTime);
        return sessionQCloudCredentials;
    }


    private void clearCache() {
        // commit writes synchronously, so the old entry is gone before the request is sent.
        prefs.edit().remove("sessionToken_key").commit();
    }

    private void refreshCredentials() {
        requestCredentials(null);
    }

    private void saveResponse(COSTmpIdResponse response) {
        String json = gson.toJson(response);
        prefs.edit().putString("sessionToken_key", json).commit();
    }

    /**
     * Valid only when all three strings are non-empty and more than 120 seconds remain. Example:
     * with expiredTime 1000, the credential counts as valid while now is below 880 and invalid
     * from 880 onward.
     */
    public boolean isCredentialValid() {
        if (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(sessionToken) || expiredTime <= 0) {
            return false;
        }
        try {
            // 距过期不足120s即视为无效
            long nowTimeSeconds = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (expiredTime - 120 > nowTimeSeconds) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the saved response first, so after a failed fetch nothing is reloaded on the next
     * start, while the fields in memory keep their old values. guid, gtoken and deadline are sent
     * only when non-empty.
     */
    public void requestCredentials(final CosUploader.RefreshCallback callback) {
        clearCache();
        COSTmpIdRequest cosTmpIdRequest = new COSTmpIdRequest(ApiUrls.v3ApiBaseUrl, "app/cos/getInfo");

        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentGuid())) {
            cosTmpIdRequest.setGuid(UserManager.getInstance().getCurrentGuid());
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentGtoken())) {
            cosTmpIdRequest.setGtoken(UserManager.getInstance().getCurrentGtoken());
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentDeadLine())) {
            cosTmpIdRequest.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        }
        // A plain GET with caching, encryption and retry turned off, whose body is parsed into a
        // COSTmpIdResponse.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(false);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setRetryEnabled(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(COSTmpIdResponse.class);

        RequestDispatcher.requestLatest(true, cosTmpIdRequest, requestConfig, new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {
                        try {
                            COSTmpIdResponse response = (COSTmpIdResponse) taskModel.getReturnModel();
                            // Same completeness test as cacheCredentials. A response that passes
                            // is decrypted and saved even when its expiry is too near, and in that
                            // case the callback gets onFailure.
                            if (response != null && !TextUtils.isEmpty(response.getSessionToken()) && !TextUtils.isEmpty(response.getTmpSecretId()) && !TextUtils.isEmpty(response.getTmpSecretKey()) && !TextUtils.isEmpty(response.getExpiredTime())) {
                                cacheCredentials(response);
                                saveResponse(response);
                                long nowTimeSeconds = Calendar.getInstance().getTimeInMillis() / 1000L;
                                // Checked after decryption, so a decryption failure that leaves a
                                // secret empty also ends in onFailure.
                                if (isCredentialValid()) {
                                    if (callback != null) {
                                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSuccess();
                                            }
                                        });
                                    }
                                } else {
                                    if (callback != null) {
                                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onFailure();
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including a failed cast of the return model, is
                            // reported as a failure on the UI thread.
                            e.printStackTrace();
                            if (callback != null) {
                                RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure();
                                    }
                                });
                            }
                        }
                    }
                }

                , null);
    }

    /**
     * Only the final isCredentialValid check affects behaviour: when 120 seconds or less of
     * validity remain, a refresh with no callback starts, and the caller is not told when it
     * completes.
     */
    public void ensureValid() {
        if (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(sessionToken) || expiredTime <= 0) {
        } else {
            try {
                // 与60s余量的比较结果未被使用
                long nowTimeSeconds = Calendar.getInstance().getTimeInMillis() / 1000L;
                int compare = (expiredTime - 60 == nowTimeSeconds) ? 0 : (expiredTime - 60 < nowTimeSeconds) ? -1 : 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isCredentialValid()) {
            refreshCredentials();
        }
    }
}
