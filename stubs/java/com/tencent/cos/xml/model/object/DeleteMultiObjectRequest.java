/*
 * Stand-in for Tencent's COS Android SDK: deletes many objects of a bucket in one request.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.List;

public class DeleteMultiObjectRequest extends CosXmlRequest {
    public final List<String> keys;
    /** Quiet: the answer lists only the errors, not the deleted keys. */
    public boolean quiet = true;

    public DeleteMultiObjectRequest(String bucket, List<String> keys) {
        super(bucket, null);
        this.keys = keys;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
