/*
 * Stand-in for Tencent's COS Android SDK: keys (with a session token, for session keys) that are valid
 * from startTime to expiredTime, in seconds since the epoch.
 */
package com.tencent.qcloud.core.auth;

public class QCloudLifecycleCredentials {
    public final String secretId;
    public final String secretKey;
    public final String token;
    public final long startTime;
    public final long expiredTime;

    public QCloudLifecycleCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }
}
