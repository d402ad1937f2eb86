/*
 * Stand-in for Tencent's COS Android SDK: asks for an object's size, ETag and last-modified time.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class HeadObjectRequest extends CosXmlRequest {
    public HeadObjectRequest(String bucket, String key) {
        super(bucket, key);
    }

    /** The stand-in keeps one version of each object, so the version has no effect. */
    public void setVersionId(String versionId) {
    }
}
