package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent Cloud core SDK (not the real SDK): temporary credentials with an end. */
public interface QCloudLifecycleCredentials {
    String getSecretId();
}
