/*
 * Converts COS SDK results (object metadata, bucket listings, batch delete outcomes) into fastjson
 * JSONObjects with fixed field names for the JS side. One shared instance is created lazily by the
 * synchronized getInstance, and it holds no state, so its methods can be called in any order. The
 * listing converter passes each listing entry through the metadata converter, so the code treats a
 * listing entry as a HeadObjectResult, and then adds the entry's key.
 */
package com.garviren.tencentcos;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.object.DeleteMultiObjectResult;
import com.tencent.cos.xml.model.object.HeadObjectResult;

/**
 * 数据模型: 把COS的结果转换成返回给JS的JSONObject.
 */
public class RYCosDataModel {
    private static RYCosDataModel instance;

    private RYCosDataModel() {
    }

    public static synchronized RYCosDataModel getInstance() {
        if (instance == null) {
            instance = new RYCosDataModel();
        }
        return instance;
    }

    // 文件信息
    public JSONObject jsHeadObjectResult(HeadObjectResult result) {
        JSONObject resultJson = new JSONObject();
        // Only size, eTag and lastModified are copied; any other fields of the result are not
        // passed to JS.
        resultJson.put("size", result.size);
        resultJson.put("eTag", result.eTag);
        resultJson.put("lastModified", result.lastModified);
        return resultJson;
    }

    // 文件列表
    public JSONObject jsListBucketResult(GetBucketResult result) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("name", result.name);
        resultJson.put("prefix", result.prefix);
        resultJson.put("marker", result.marker);
        resultJson.put("delimiter", result.delimiter);
        resultJson.put("encodingType", result.encodingType);
        resultJson.put("maxKeys", result.maxKeys);
        resultJson.put("isTruncated", result.isTruncated);
        resultJson.put("nextMarker", result.nextMarker);

        //1.文件
        JSONArray contents = new JSONArray();
        // Each entry goes through jsHeadObjectResult, so a listed file carries the same size, eTag
        // and lastModified fields as a single head result, with key added on top.
        for (GetBucketResult.Contents content : result.contents) {
            JSONObject contentJson = jsHeadObjectResult(content);
            contentJson.put("key", content.key);
            contents.add(contentJson);
        }
        resultJson.put("contents", contents);

        //2.公共前缀
        JSONArray commonPrefixes = new JSONArray();
        // Common prefixes are already strings and are copied as they are; for example, with
        // delimiter / over keys a/1, a/2 and b, the array is ["a/"].
        commonPrefixes.addAll(result.commonPrefixes);
        resultJson.put("commonPrefixes", commonPrefixes);
        return resultJson;
    }

    // 批量删除结果
    public JSONObject jsDeleteMultiObjectResult(DeleteMultiObjectResult result) {
        JSONObject resultJson = new JSONObject();
        //1.已删除的文件
        JSONArray deleted = new JSONArray();
        // Only the key strings are kept here; the failures, which carry more fields, are built
        // into objects below.
        deleted.addAll(result.deleted);
        resultJson.put("deleted", deleted);

        //2.删除失败的文件
        JSONArray errors = new JSONArray();
        for (DeleteMultiObjectResult.DeleteError error : result.errors) {
            JSONObject errorJson = new JSONObject();
            errorJson.put("key", error.key);
            errorJson.put("code", error.code);
            // The text goes under msg rather than message, the same field name the module uses for
            // its own error answers.
            errorJson.put("msg", error.message);
            errors.add(errorJson);
        }
        resultJson.put("errors", errors);
        return resultJson;
    }
}
