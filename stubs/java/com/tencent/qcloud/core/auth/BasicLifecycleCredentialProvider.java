package com.tencent.qcloud.core.auth;

/**
 * Stand-in for the Tencent Cloud core SDK (not the real SDK): hands the subclass's credentials to
 * the COS service for each upload.
 */
public abstract class BasicLifecycleCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    public QCloudLifecycleCredentials getCredentials() {
        return fetchNewCredentials();
    }
}
