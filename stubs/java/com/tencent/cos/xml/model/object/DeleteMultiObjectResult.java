/*
 * Stand-in for Tencent's COS Android SDK: the deleted keys (unless quiet) and the keys that could not be deleted.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

import java.util.ArrayList;
import java.util.List;

public class DeleteMultiObjectResult extends CosXmlResult {
    public final List<String> deleted = new ArrayList<>();
    public final List<DeleteError> errors = new ArrayList<>();

    public static class DeleteError {
        public final String key;
        public final String code;
        public final String message;

        public DeleteError(String key, String code, String message) {
            this.key = key;
            this.code = code;
            this.message = message;
        }
    }
}
