/*
 * Wraps session keys given by the caller in one QCloudLifecycleCredentials made at construction.
 * fetchNewCredentials hands back that same object every time, so once expiredTime has passed the
 * credentials count as invalid and requests are refused until a new provider is built.
 */
package com.garviren.tencentcos;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

/**
 * 临时秘钥凭证提供者: 秘钥、token和有效期(秒)都由调用方给出, 过期后不会自动更新.
 */
public class RYSessionCredentailProvider extends BasicLifecycleCredentialProvider {
    private final QCloudLifecycleCredentials credentials;

    public RYSessionCredentailProvider(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        credentials = new QCloudLifecycleCredentials(secretId, secretKey, token, startTime, expiredTime);
    }

    // 返回临时秘钥
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {
        return credentials;
    }
}
