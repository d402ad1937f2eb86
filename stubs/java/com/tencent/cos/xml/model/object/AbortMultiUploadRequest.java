/*
 * Stand-in for Tencent's COS Android SDK: aborts a multipart upload, dropping the parts the service holds.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class AbortMultiUploadRequest extends CosXmlRequest {
    public final String uploadId;

    public AbortMultiUploadRequest(String bucket, String key, String uploadId) {
        super(bucket, key);
        this.uploadId = uploadId;
    }
}
