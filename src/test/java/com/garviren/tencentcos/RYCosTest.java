/*
 * Exercises the RYCos module against the file-backed CosXmlService stub. setUp points
 * cos.stub.root at a fresh temporary folder, so each test starts with empty buckets and no held
 * uploads. Module methods are called as the host would call them, through call, which insists on
 * exactly one answer. Listener events are collected in Answers, where keep-alive answers land in
 * the same list. Expired session keys make the service refuse requests. setAuth sets the private
 * isAuth field by reflection before the listObject and deleteObjects calls, which the server-auth
 * test shows are locked when the platform refuses.
 */
package com.garviren.tencentcos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.cos.xml.CosXmlService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import sdktoken.SdkTokenServer;

@RunWith(RobolectricTestRunner.class)
public class RYCosTest {
    /**
     * A JSON fragment without braces, so tests can append further fields; the regionName
     * ap-guangzhou picks the stub's folder for the bucket.
     */
    private static final String KEYS = "\"secretId\":\"id\",\"secretKey\":\"key\",\"regionName\":\"ap-guangzhou\"";
    /**
     * The stub keeps this object at <root>/ap-guangzhou/b-1250000000/dir/a.txt.
     */
    private static final String OBJECT = "{\"bucket\":\"b-1250000000\",\"key\":\"dir/a.txt\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RYCos cos;
    private File root;
    private File doc;

    /** A JS callback that keeps every answer. */
    private static class Answers extends ArrayList<JSONObject> implements JSCallback {
        @Override
        public void invoke(Object data) {
            // Throws ClassCastException if the module ever answers with something other than a
            // JSONObject.
            add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("cos");
        doc = tmp.newFolder("doc");
        // Must be set before the module builds its CosXmlService, because the stub reads the root
        // once, when it is constructed.
        System.setProperty("cos.stub.root", root.getPath());
        cos = new RYCos();
        cos.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Calls a @JSMethod as the host does and returns its one answer. */
    private JSONObject call(BiConsumer<JSONObject, JSCallback> method, String json) {
        Answers answers = new Answers();
        method.accept(JSON.parseObject(json), answers);
        // The stub answers on the caller's thread, so every answer is already in when accept
        // returns, and zero or two answers fail here.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private JSONObject init(String fields) {
        // docPath is always appended; tests that need it missing call cos::init directly.
        return call(cos::init, "{" + fields + ",\"docPath\":\"" + doc.getPath() + "\"}");
    }

    /** Init with session keys that expired a minute ago, so the service refuses every request. */
    private JSONObject initExpired() {
        // Times are Unix seconds; for example, now = 1000 gives startTime 400 and expiredTime 940.
        long now = System.currentTimeMillis() / 1000;
        return init(KEYS + ",\"token\":\"t\",\"startTime\":" + (now - 600) + ",\"expiredTime\":" + (now - 60));
    }

    /** An upload listener that stops the app at the first progress event. */
    private void stopAtProgress() {
        // The exception escapes through the synchronous call chain right after the first part is
        // stored, leaving a half-done sliced upload with its parts held, as if the app had died
        // mid-upload.
        cos.setUploadObjectListener(new JSONObject(), new Answers() {
            @Override
            public void invokeAndKeepAlive(Object data) {
                if ("onProgress".equals(((JSONObject) data).getString("eventType"))) {
                    throw new IllegalStateException("app stopped");
                }
            }
        });
    }

    private Answers listen(BiConsumer<JSONObject, JSCallback> setter) {
        Answers events = new Answers();
        setter.accept(new JSONObject(), events);
        // Drops whatever the registration itself answered, so index 0 is the first event caused by
        // a later call.
        events.clear();
        return events;
    }

    private JSONObject upload(String key, String content, String more) throws Exception {
        // Every upload rewrites the same local file, so the content passed is exactly what gets
        // stored.
        File file = new File(tmp.getRoot(), "upload.txt");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // more is raw JSON text placed after path and must start with a comma, for example
        // ,"sliceSize":4.
        return call(cos::uploadObject, "{\"bucket\":\"b-1250000000\",\"key\":\"" + key + "\",\"path\":\"" + file + "\"" + more + "}");
    }

    private String stored(String key) throws Exception {
        // Reads the object straight from the stub's bucket folder to check the stored bytes.
        return new String(Files.readAllBytes(new File(root, "ap-guangzhou/b-1250000000/" + key).toPath()), StandardCharsets.UTF_8);
    }

    private void setAuth() throws Exception {
        // isAuth is private, so it is set by reflection rather than by running a platform server.
        Field isAuth = RYCos.class.getDeclaredField("isAuth");
        isAuth.setAccessible(true);
        isAuth.set(cos, true);
    }

    @Test
    public void initTakesPermanentKeysAndAsksForEveryField() {
        assertTrue(init(KEYS).getBooleanValue("status"));
        // Missing docPath in the first call, or missing regionName in the second, makes init
        // answer code 110.
        assertEquals(110, call(cos::init, "{" + KEYS + "}").getIntValue("code"));
        assertEquals(110, init("\"secretId\":\"id\",\"secretKey\":\"key\"").getIntValue("code"));
    }

    @Test
    public void sessionKeysServeUntilTheyExpire() {
        long now = System.currentTimeMillis() / 1000;
        init(KEYS + ",\"token\":\"t\",\"startTime\":" + (now - 60) + ",\"expiredTime\":" + (now + 600));
        // NoSuchKey rather than AccessDenied shows that the session keys were accepted; the bucket
        // is simply empty.
        assertEquals("NoSuchKey", call(cos::headObject, OBJECT).getString("code"));
        // Re-init with expired keys still succeeds; the expiry only shows on the next request.
        assertTrue(initExpired().getBooleanValue("status"));
        assertEquals("AccessDenied", call(cos::headObject, OBJECT).getString("code"));
    }

    @Test
    public void uploadStoresFileInOneStepOrInParts() throws Exception {
        init(KEYS);
        Answers events = listen(cos::setUploadObjectListener);
        assertTrue(upload("one", "0123456789", "").getBooleanValue("status"));
        // An unsliced upload sends a single progress event at the full 10 bytes, then onSuccess.
        assertEquals("[10, onSuccess]", "[" + events.get(0).get("currentSize") + ", " + events.get(1).get("eventType") + "]");
        events.clear();
        upload("dir/many", "0123456789", ",\"sliceSize\":4");
        // sliceSize 4 over 10 bytes gives parts of 4, 4 and 2, so there are progress events at 4,
        // 8 and 10 of 10, then onSuccess.
        assertEquals(4, events.size());
        assertEquals(8, events.get(1).getIntValue("currentSize"));
        assertEquals(10, events.get(2).getIntValue("totalSize"));
        assertEquals("onSuccess", events.get(3).getString("eventType"));
        assertEquals("0123456789", stored("dir/many"));
        // A missing local file fails with client error 10001 (the stub's IO_ERROR), arriving as
        // the fifth event.
        call(cos::uploadObject, "{\"bucket\":\"b-1250000000\",\"key\":\"x\",\"path\":\"" + new File(tmp.getRoot(), "missing") + "\"}");
        assertEquals(10001, events.get(4).getIntValue("code"));
    }

    @Test
    public void retryOfAFailedSlicedUploadResumesIt() throws Exception {
        init(KEYS);
        stopAtProgress();
        assertThrows(IllegalStateException.class, () -> upload("a", "0123456789", ",\"sliceSize\":4"));
        Answers events = listen(cos::setUploadObjectListener);
        upload("a", "abcdefghij", ",\"sliceSize\":4");
        // The retry keeps the held first part 0123 and sends only the last two parts, so its first
        // progress is already 8 and the stored text joins both files: 0123 then efghij.
        assertEquals(8, events.get(0).getIntValue("currentSize"));
        assertEquals("0123efghij", stored("a"));
    }

    @Test
    public void cancelUploadAbortsRunningUpload() throws Exception {
        init(KEYS);
        Answers cancelled = new Answers();
        Answers events = new Answers() {
            @Override
            public void invokeAndKeepAlive(Object data) {
                super.invokeAndKeepAlive(data);
                if (size() == 2) {
                    // Cancelling from inside the listener is the only way to reach a running
                    // upload, because the stub runs the whole upload on this thread.
                    cos.cancelUpload(JSON.parseObject(OBJECT), cancelled);
                }
            }
        };
        cos.setUploadObjectListener(new JSONObject(), events);
        upload("dir/a.txt", "0123456789", ",\"sliceSize\":4");
        assertEquals(JSON.parseObject("{\"key\":\"dir/a.txt\",\"status\":true}"), cancelled.get(0));
        // The next part finds its upload gone and fails with NoSuchUpload, so no object is
        // created.
        assertEquals("NoSuchUpload", events.get(2).getString("code"));
        assertFalse(new File(root, "ap-guangzhou/b-1250000000/dir/a.txt").exists());
        // 911 is the answer to a cancel for a bucket and key with no running upload.
        assertEquals(911, call(cos::cancelUpload, "{\"bucket\":\"b\",\"key\":\"other\"}").getIntValue("code"));
        // After the cancel, a new upload of the same key starts fresh instead of resuming, so
        // abcdefghij is stored whole.
        upload("dir/a.txt", "abcdefghij", ",\"sliceSize\":4");
        assertEquals("abcdefghij", stored("dir/a.txt"));

        stopAtProgress();
        assertThrows(IllegalStateException.class, () -> upload("b", "0123456789", ",\"sliceSize\":4"));
        // Deleting the held upload's folder behind the module's back makes the service forget it,
        // so the cancel gets the service's 404.
        CosXmlService.dropUpload(new File(root, ".uploads/ap-guangzhou/b-1250000000/b").listFiles()[0]);
        assertEquals(404, call(cos::cancelUpload, "{\"bucket\":\"b-1250000000\",\"key\":\"b\"}").getIntValue("code"));
    }

    @Test
    public void downloadWritesObjectInsideDocPathOnly() throws Exception {
        init(KEYS);
        upload("dir/a.txt", "你好", "");
        Answers events = listen(cos::setDownloadObjectListener);
        assertTrue(call(cos::downloadObject, OBJECT).getBooleanValue("status"));
        // With no path or name, the file is written at its key under docPath and reported as a
        // _doc/ path.
        assertEquals("_doc/dir/a.txt", events.get(1).getString("path"));
        assertEquals("你好", new String(Files.readAllBytes(new File(doc, "dir/a.txt").toPath()), StandardCharsets.UTF_8));

        // A path that climbs out of docPath with .. is refused with 110 before anything is
        // written.
        JSONObject outside = call(cos::downloadObject, "{\"bucket\":\"b-1250000000\",\"key\":\"dir/a.txt\",\"path\":\"/../out\"}");
        assertEquals(110, outside.getIntValue("code"));
        assertFalse(new File(tmp.getRoot(), "out").exists());
        // The name dir points at the folder created by the first download, so the write fails with
        // client error 10001.
        call(cos::downloadObject, "{\"bucket\":\"b-1250000000\",\"key\":\"dir/a.txt\",\"name\":\"dir\"}");
        assertEquals(10001, events.get(2).getIntValue("code"));
    }

    @Test
    public void headAndDeleteObject() throws Exception {
        init(KEYS);
        upload("dir/a.txt", "abc", "");
        JSONObject head = call(cos::headObject, OBJECT).getJSONObject("result");
        assertEquals(3, head.getIntValue("size"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", head.getString("eTag"));
        assertEquals(JSON.parseObject("{\"key\":\"dir/a.txt\",\"status\":true}"), call(cos::deleteObject, OBJECT));
        JSONObject missing = call(cos::headObject, OBJECT);
        assertEquals("[false, NoSuchKey]", "[" + missing.get("status") + ", " + missing.get("code") + "]");
        // Deleting a key that no longer exists still answers status true.
        assertTrue(call(cos::deleteObject, OBJECT).getBooleanValue("status"));
        initExpired();
        assertEquals("AccessDenied", call(cos::deleteObject, OBJECT).getString("code"));
    }

    @Test
    public void listObjectAppliesEveryOption() throws Exception {
        init(KEYS);
        setAuth();
        for (String key : new String[]{"a/1", "a/2", "b", "c d"}) {
            upload(key, key, "");
        }
        // The keys sort as a/1, a/2, b, c d. The a/ keys fold into one common prefix, b fills the
        // second of the 2 slots, and c d cuts the page, so isTruncated is true and nextMarker is
        // b.
        JSONObject page = call(cos::listObject, "{\"bucket\":\"b-1250000000\",\"delimiter\":\"/\",\"maxKeys\":2}").getJSONObject("result");
        assertEquals("[\"a/\"]", page.getString("commonPrefixes"));
        assertEquals("b", page.getJSONArray("contents").getJSONObject(0).getString("key"));
        assertEquals("[true, b]", "[" + page.get("isTruncated") + ", " + page.get("nextMarker") + "]");

        // Starting after marker b leaves only "c d", and url encoding writes its space as %20.
        JSONObject next = call(cos::listObject, "{\"bucket\":\"b-1250000000\",\"marker\":\"b\",\"encodingType\":\"url\"}").getJSONObject("result");
        assertEquals("c%20d", next.getJSONArray("contents").getJSONObject(0).getString("key"));
        assertFalse(next.getBooleanValue("isTruncated"));
        assertEquals(2, call(cos::listObject, "{\"bucket\":\"b-1250000000\",\"prefix\":\"a/\"}").getJSONObject("result").getJSONArray("contents").size());
        initExpired();
        setAuth();
        // Here code is the service's numeric status 403, whereas headObject and deleteObject
        // answer with the error code string AccessDenied.
        assertEquals(403, call(cos::listObject, "{\"bucket\":\"b-1250000000\"}").getIntValue("code"));
    }

    @Test
    public void deleteObjectsListsDeletedKeys() throws Exception {
        init(KEYS);
        setAuth();
        upload("a", "a", "");
        upload("b", "b", "");
        JSONObject result = call(cos::deleteObjects, "{\"bucket\":\"b-1250000000\",\"keyList\":[\"a\",\"missing\"]}").getJSONObject("result");
        // missing is reported as deleted because removing an absent key is not an error; b is left
        // untouched.
        assertEquals("[\"a\",\"missing\"]", result.getString("deleted"));
        assertEquals(0, result.getJSONArray("errors").size());
        assertFalse(new File(root, "ap-guangzhou/b-1250000000/a").exists());
        assertEquals("b", stored("b"));
        initExpired();
        setAuth();
        assertEquals(403, call(cos::deleteObjects, "{\"bucket\":\"b-1250000000\",\"keyList\":[\"b\"]}").getIntValue("code"));
    }

    @Test
    public void destroyDropsTheService() throws Exception {
        init(KEYS);
        assertTrue(call(cos::destroy, "{}").getBooleanValue("status"));
        // xmlService is private; reading it by reflection shows that destroy cleared the service.
        Field xmlService = RYCos.class.getDeclaredField("xmlService");
        xmlService.setAccessible(true);
        assertNull(xmlService.get(cos));
    }

    @Test
    public void serverAuthRefusedByLicenceServerLocksListAndDeleteObjects() throws Exception {
        HttpServer server = SdkTokenServer.start(0);
        // The address is set only after the server is running and is cleared in finally, so other
        // tests see no platform.
        System.setProperty(RYCosUtils.ADDRESS_PROPERTY, "http://localhost:" + server.getAddress().getPort());
        try {
            // init itself succeeds even though the platform refuses; only listObject and
            // deleteObjects are then locked with code 110.
            assertTrue(init(KEYS + ",\"isServerAuth\":true,\"appId\":1").getBooleanValue("status"));
            JSONObject locked = JSON.parseObject("{\"code\":110,\"msg\":\"您未注册sdktoken平台应用, 请先开通\"}");
            assertEquals(locked, call(cos::listObject, "{\"bucket\":\"b-1250000000\"}"));
            assertEquals(locked, call(cos::deleteObjects, "{\"bucket\":\"b-1250000000\",\"keyList\":[\"a\"]}"));
            // Server auth does not make the key fields optional: init without them still fails.
            assertEquals("secretId、secretKey和regionName参数为必填", init("\"isServerAuth\":true,\"appId\":1").getString("msg"));
        } finally {
            server.stop(0);
            System.clearProperty(RYCosUtils.ADDRESS_PROPERTY);
        }
    }
}
