/*
 * Stand-in for Tencent's COS Android SDK: lists the objects of a bucket.
 */
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketRequest extends CosXmlRequest {
    public String prefix;
    public String marker;
    public String delimiter;
    public String encodingType;
    public long maxKeys = 1000;

    public GetBucketRequest(String bucket) {
        super(bucket, null);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    /** Keys holding the delimiter after the prefix are rolled up into one common prefix each. */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /** "url": keys, prefixes and markers in the answer are URL-encoded. */
    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setMaxKeys(long maxKeys) {
        this.maxKeys = maxKeys;
    }
}
