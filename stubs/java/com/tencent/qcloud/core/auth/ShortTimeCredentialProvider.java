/*
 * Stand-in for Tencent's COS Android SDK: signs with permanent keys; each set of credentials lasts
 * duration seconds from when it is made.
 */
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider extends BasicLifecycleCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {
        long now = System.currentTimeMillis() / 1000;
        return new QCloudLifecycleCredentials(secretId, secretKey, null, now, now + duration);
    }
}
