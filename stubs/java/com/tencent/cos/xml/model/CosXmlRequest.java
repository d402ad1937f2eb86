/*
 * Stand-in for Tencent's COS Android SDK: a request on a bucket, or on one object (key) in it.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String key;

    protected CosXmlRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }
}
