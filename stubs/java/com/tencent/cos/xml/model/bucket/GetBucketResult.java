/*
 * Stand-in for Tencent's COS Android SDK: one page of a bucket's listing.
 */
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.HeadObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetBucketResult extends CosXmlResult {
    public String name;
    public String prefix;
    public String marker;
    public String delimiter;
    public String encodingType;
    public long maxKeys;
    public boolean isTruncated;
    /** Where the next page starts; set only when the listing is truncated. */
    public String nextMarker;
    public final List<Contents> contents = new ArrayList<>();
    public final List<String> commonPrefixes = new ArrayList<>();

    /** One object of the listing. */
    public static class Contents extends HeadObjectResult {
        public final String key;

        public Contents(String key, File file) throws IOException {
            super(file);
            this.key = key;
        }
    }
}
