/*
 * Stand-in for Tencent's COS Android SDK: deletes one object; a missing key is still a success.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectRequest extends CosXmlRequest {
    public DeleteObjectRequest(String bucket, String key) {
        super(bucket, key);
    }

    /** The stand-in keeps one version of each object, so the version has no effect. */
    public void setVersionId(String versionId) {
    }
}
