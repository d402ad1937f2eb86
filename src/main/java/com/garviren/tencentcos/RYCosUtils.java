/*
 * Talks to the sdktoken platform over HTTP. checkAuth POSTs a JSON body and passes only when the
 * reply has status true, while getTempKeys does a GET and returns the reply's data object. Both go
 * through request, which builds the URL as the system property value followed by the path, so the
 * property must be set before the first call. Every failure, whether an unset property, a
 * connection or HTTP error, or an unparsable body, collapses into an empty JSONObject, which the
 * two callers read as refusal or as no keys.
 */
package com.garviren.tencentcos;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * sdktoken平台工具: 检查应用是否开通, 获取临时秘钥. 平台地址来自系统属性 ry.sdktoken.address,
 * 没有内置地址; 未设置或请求失败都视为拒绝.
 */
public class RYCosUtils {
    // 平台地址的系统属性名
    public static final String ADDRESS_PROPERTY = "ry.sdktoken.address";
    private static RYCosUtils instance;

    private RYCosUtils() {
    }

    public static synchronized RYCosUtils getInstance() {
        if (instance == null) {
            instance = new RYCosUtils();
        }
        return instance;
    }

    // 检查应用是否开通, 平台回答status为true才通过
    public boolean checkAuth(String path, JSONObject json) {
        // getBooleanValue gives false when status is missing, so the empty object from a failed
        // request means "not authorised".
        return request(path, json).getBooleanValue("status");
    }

    // 获取临时秘钥, 失败时返回空对象
    public JSONObject getTempKeys(String path) {
        JSONObject data = request(path, null).getJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    // 请求平台: 有body时POST, 否则GET; 失败时返回空对象
    private JSONObject request(String path, JSONObject body) {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null) {
            return new JSONObject();
        }
        try {
            //1.发送请求
            HttpURLConnection connection = (HttpURLConnection) new URL(address + path).openConnection();
            // The 10 s connect and read limits keep an unreachable platform from blocking the
            // caller indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream is called; writing the body is
                // what turns this into a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }

            //2.读取回答, 错误状态码会抛出IOException
            try (InputStream in = connection.getInputStream()) {
                // fastjson returns null for an empty body, hence the fallback; a body that is not
                // a JSON object throws JSONException, which is caught below.
                JSONObject result = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return result == null ? new JSONObject() : result;
            }
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
