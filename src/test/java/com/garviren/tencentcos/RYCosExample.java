/*
 * Reads package.json in the working directory to find the plugin's module class, then builds that
 * class with its no-argument constructor. It attaches a WXSDKInstance made on a Robolectric
 * Activity before any call, standing in for the host. The calls file is then processed in order,
 * and a bad line or a throwing method does not stop the lines after it. This is a manual driver
 * rather than an assertion test, so its output must be read by eye.
 */
package com.garviren.tencentcos;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the uni-app host's part under Robolectric, then dispatches each line of the file
 * named by -Dcalls ("method {json}") to the module's @JSMethod of that name, printing every answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RYCosExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The class name is the class field of the first entry of
        // _dp_nativeplugin.android.plugins; a missing key anywhere on that chain gives a
        // NullPointerException.
        JSONObject plugin = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins").getJSONObject(0);
        WXModule module = (WXModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
        // WXModule leaves this field for the host to set, so it must be set here before any module
        // method runs.
        module.mWXSDKInstance = new WXSDKInstance(activity);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            // Splits only at the first run of whitespace, so the JSON may itself contain spaces;
            // for example, headObject {"key": "a b"} gives call[0] headObject and call[1] the
            // whole JSON.
            String[] call = line.trim().split("\\s+", 2);
            // A line holding only a method name is called with an empty object.
            JSONObject json = call.length > 1 ? JSON.parseObject(call[1]) : new JSONObject();
            JSCallback callback = new JSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(call[0] + ": " + JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    // Keep-alive answers, such as listener events, are printed the same way as
                    // one-off answers.
                    invoke(data);
                }
            };
            Method method = jsMethod(module, call[0]);
            if (method == null) {
                System.out.println(call[0] + ": no such @JSMethod");
                continue;
            }
            try {
                // The method must take (JSONObject, JSCallback); any other signature throws an
                // IllegalArgumentException, which is not caught and ends the run.
                method.invoke(module, json, callback);
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside the module are reported this way, and the
                // remaining lines still run.
                System.out.println(call[0] + " threw " + e.getCause());
            }
        }
    }

    private static Method jsMethod(WXModule module, String name) {
        // getMethods includes inherited public methods; the first one with a matching name and the
        // annotation wins, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        return null;
    }
}
