/*
 * Bridges JavaScript calls from a Weex page to the Tencent COS Android SDK. The bridged calls
 * upload, download, delete, list and inspect bucket objects, and every result comes back as a JSON
 * payload through a JSCallback. init must run first: it picks a credential provider, records the
 * sandbox root docPath and the isAuth flag, and builds the CosXmlService that every later request
 * uses. Uploads and downloads report progress and outcome only through the long-lived listener
 * callbacks that the set…Listener methods register. The per-call callback only confirms that the
 * task started. uploadIdList is shared by uploadObject, its listeners and cancelUpload, so
 * interrupted multipart uploads can be resumed or aborted by bucket and key.
 */
package com.garviren.tencentcos;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.object.AbortMultiUploadRequest;
import com.tencent.cos.xml.model.object.DeleteMultiObjectRequest;
import com.tencent.cos.xml.model.object.DeleteMultiObjectResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weex module whose JS methods all run off the UI thread (uiThread = false). They share the fields
 * below, which init fills and destroy partly clears, so listener callbacks may run on the SDK's
 * threads while JS calls arrive.
 */
public class RYCos extends WXModule {
    /**
     * Turns SDK result objects into JSON for deleteObjects, listObject and headObject. destroy
     * sets it to null, so those calls need init again.
     */
    private RYCosDataModel dataModel;
    /**
     * Sandbox root set by init. downloadObject writes only beneath it, and isInsideDocPath
     * measures paths against its canonical form.
     */
    private String docPath;
    /**
     * Built at the end of a successful init and used by every request and TransferManager. destroy
     * nulls it.
     */
    private CosXmlService xmlService;
    /**
     * Holds only the region and HTTPS flag taken from init's arguments.
     */
    private CosXmlServiceConfig serviceConfig;
    // 上传和下载监听器
    private JSCallback uploadObjectListenCallback;
    /**
     * A single listener shared by all downloads, so events from concurrent downloads are told
     * apart only by their "key" field.
     */
    private JSCallback downloadObjectListenCallback;
    // 是否自动鉴权
    private Boolean isAuth;
    // 缓存中进行了分片上传的uploadId
    private Map<String, String> uploadIdList;

    // 初始化服务
    @JSMethod(uiThread = false)
    public void init(JSONObject json, JSCallback cb) {
        //1.申请本地存储权限
        checkPermission();

        //2.获取配置项
        Boolean isServerAuth = false;
        //2.1是否自动鉴权
        if (json.containsKey("isServerAuth")) {
            // getBooleanValue yields false when the value is absent or null, so only an explicit
            // true enables server authentication.
            isServerAuth = json.getBooleanValue("isServerAuth");
        }
        // Server authentication needs both isServerAuth true and an appId. Otherwise isAuth ends
        // false, which later blocks deleteObjects, listObject and the server-key credential mode.
        if (isServerAuth) {
            //开启自动鉴权
            if (json.containsKey("appId")) {
                // The app's package name is sent with the appId and the fixed module name "cos" to
                // the authorization endpoint.
                String packageName = mWXSDKInstance.getContext().getPackageName();
                int appId = json.getIntValue("appId");
                JSONObject authJson = new JSONObject();
                authJson.put("appId", appId);
                authJson.put("packageName", packageName);
                authJson.put("module", "cos");
                // Whatever checkAuth returns becomes isAuth, the gate used later by deleteObjects
                // and listObject.
                isAuth = RYCosUtils.getInstance().checkAuth("/app/cos/auth", authJson);
            } else {
                isAuth = false;
            }
        } else {
            isAuth = false;
        }


        //3.初始化数据模型
        dataModel = RYCosDataModel.getInstance();

        //4.初始化上传id列表
        // Progress and result listeners write it from the library's threads.
        uploadIdList = Collections.synchronizedMap(new HashMap<>());

        //5.配置认证信息
        BasicLifecycleCredentialProvider credentialProvider = null;
        // 5.1使用本地秘钥模式
        if (json.containsKey("secretId") && json.containsKey("secretKey") && json.containsKey("regionName")) {
            // Local keys take priority: when secretId, secretKey and regionName are all given,
            // this branch runs even if isAuth is true, and no server keys are fetched.
            String secretId = json.getString("secretId");
            String secretKey = json.getString("secretKey");

            // Session mode needs all three of token, expiredTime and startTime. If any one is
            // missing, the call falls back to the short-lived signing provider below.
            if (json.containsKey("token") && json.containsKey("expiredTime") && json.containsKey("startTime")) {
                String token = json.getString("token");
                long expiredTime = json.getLongValue("expiredTime");
                long startTime = json.getLongValue("startTime");
                credentialProvider = new RYSessionCredentailProvider(secretId, secretKey, token, startTime, expiredTime);
            } else {
                // Default key lifetime for the short-time provider, replaced by "duration" when
                // the caller supplies it.
                long qKeyTime = 300;
                if (json.containsKey("duration")) {
                    qKeyTime = json.getLongValue("duration");
                }
                credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, qKeyTime);
            }

            // 5.2使用服务器临时秘钥模式
        } else if (isAuth && json.containsKey("regionName")) {
            // 5.2.1在服务器端获取sts 临时秘钥
            JSONObject keysJson = RYCosUtils.getInstance().getTempKeys("/app/cos/getTempKeys");
            // All five fields must be present in the server reply. If any is missing, init reports
            // an error and builds no service.
            if (keysJson.containsKey("tmpSecretId") && keysJson.containsKey("tmpSecretKey") &&
                    keysJson.containsKey("sessionToken") && keysJson.containsKey("startTime") && keysJson.containsKey("expiredTime")) {
                String tmpSecretId = keysJson.getString("tmpSecretId");
                String tmpSecretKey = keysJson.getString("tmpSecretKey");
                String sessionToken = keysJson.getString("sessionToken");
                long startTime = keysJson.getLongValue("startTime");
                long expiredTime = keysJson.getLongValue("expiredTime");
                credentialProvider = new RYSessionCredentailProvider(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
            } else {
                // Returning here leaves docPath and xmlService as they were before this call.
                callbackParam(cb, "获取sdkToken临时秘钥失败");
                return;
            }

            // 5.3参数错误
        } else {
            // Reached when local keys are incomplete and server authentication is not in effect.
            // The error uses parameter code 110.
            callbackParam(cb, "secretId、secretKey和regionName参数为必填");
            return;
        }

        //6.是否传入沙盒文件路径
        if (json.containsKey("docPath")) {
            docPath = json.getString("docPath");
        } else {
            // The credential provider has already been built at this point, but no service is
            // created, so a missing docPath makes init fail as a whole.
            callbackParam(cb, "docPath参数为必填, 并且值必须为plus.io.convertLocalFileSystemURL('_doc')");
            return;
        }

        //7.配置其它信息并初始化腾讯对象
        String region = json.getString("regionName");
        // HTTPS is the default unless isHttps is passed explicitly.
        Boolean isHttps = true;
        if (json.containsKey("isHttps")) {
            isHttps = json.getBooleanValue("isHttps");
        }
        // builder() is the SDK's own name for the build step of this config builder.
        serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(isHttps)
                .builder();
        // Replaces any earlier service, so calling init again rebuilds the client with new
        // credentials and region.
        xmlService = new CosXmlService(mWXSDKInstance.getContext(), serviceConfig, credentialProvider);

        //8.回调
        callbackSucc(cb);
    }

    // 销毁服务
    @JSMethod(uiThread = false)
    public void destroy(JSONObject json, JSCallback cb) {
        // Only these two references are cleared. Listener callbacks, docPath, isAuth and
        // uploadIdList stay as they were.
        dataModel = null;
        xmlService = null;

        //回调
        callbackSucc(cb);
    }

    // 设置上传对象监听器
    @JSMethod(uiThread = false)
    public void setUploadObjectListener(JSONObject json, JSCallback cb) {
        // Only one upload listener is kept, so a later call replaces the earlier one for all
        // running and future uploads.
        uploadObjectListenCallback = cb;

        JSONObject resultJson = new JSONObject();
        resultJson.put("status", true);
        // invokeAndKeepAlive keeps the callback usable for later events. Its first invocation just
        // confirms the registration with status true.
        uploadObjectListenCallback.invokeAndKeepAlive(resultJson);
    }

    // 移除上传对象监听器
    @JSMethod(uiThread = false)
    public void removeUploadObjectListener(JSONObject json, JSCallback cb) {
        // Clearing the listener does not stop running uploads. Their later events are dropped by
        // the null checks in the task listeners.
        if (uploadObjectListenCallback != null) {
            uploadObjectListenCallback = null;
        }

        // 回调
        callbackSucc(cb);
    }

    // 上传文件
    @JSMethod(uiThread = false)
    public void uploadObject(JSONObject json, JSCallback cb) {
        // 0.获取参数
        if (json.containsKey("bucket") && json.containsKey("key") && json.containsKey("path")) {
            String bucket = json.getString("bucket");
            String key = json.getString("key");
            String path = json.getString("path");
            // The path goes through File only to normalise it into the string the transfer manager
            // expects.
            File file = new File(path);
            String localPath = file.toString();
            // null tells the transfer manager to start a fresh upload rather than resume one.
            String uploadId = null;
            // A stored uploadId makes TransferManager continue the earlier multipart upload of
            // this key instead of starting a new one. Entries are keyed by bucket and key.
            String uploadKey = bucket + "/" + key;
            // An entry exists only if an earlier upload of the same bucket and key reported
            // progress and was not finished or aborted.
            if (uploadIdList.containsKey(uploadKey)) {
                uploadId = uploadIdList.get(uploadKey);
            }

            // 1.配置其他信息初始化TransferManager
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            if (json.containsKey("sliceSize")) {
                long sliceSize = json.getLongValue("sliceSize");
                transferConfig = new TransferConfig.Builder()
                        .setSliceSizeForUpload(sliceSize)       // 设置分块上传的块大小阈值
                        .build();
            }
            // A new TransferManager is made per call over the shared xmlService, so uploads do not
            // share transfer state beyond uploadIdList.
            TransferManager transferManager = new TransferManager(xmlService, transferConfig);

            // 2.上传
            final COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, key, localPath, uploadId);

            // 2.1设置分片上传回调
            cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    // 记录分片uploadId
                    String lastUploadId = cosxmlUploadTask.getUploadId();
                    uploadIdList.put(uploadKey, lastUploadId);

                    // The store above runs before this check, so resume data is kept even when no
                    // JS listener is registered.
                    if (uploadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onProgress");
                    resultJson.put("key", key);
                    // currentSize and totalSize are bytes sent so far and the total to send. For
                    // example, 5242880 of 10485760 means half done.
                    resultJson.put("currentSize", progress);
                    resultJson.put("totalSize", max);
                    uploadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }
            });

            // 2.2设置分片上传结果回调
            cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // 移除已上传的分片id
                    if (uploadIdList.containsKey(uploadKey)) {
                        // The entry is dropped on success and on cancel, so the next upload of the
                        // same key starts fresh. After a failure the entry is kept, so a retry resumes.
                        uploadIdList.remove(uploadKey);
                    }

                    if (uploadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onSuccess");
                    resultJson.put("key", key);
                    uploadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }

                // The uploadIdList entry is left in place here, so calling uploadObject again with
                // the same bucket and key resumes the multipart upload.
                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    if (uploadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onFail");
                    resultJson.put("key", key);
                    // A service error, meaning the COS server answered with an error, takes
                    // precedence. Otherwise the client-side error code and message are reported.
                    if (serviceException != null) {
                        resultJson.put("code", serviceException.getErrorCode());
                        resultJson.put("msg", serviceException.getLocalizedMessage());
                    } else {
                        resultJson.put("code", clientException.errorCode);
                        resultJson.put("msg", clientException.getLocalizedMessage());
                    }
                    uploadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }
            });

            // 3.回调成功
            // cb only confirms that the task was started. Progress and the final outcome arrive
            // through uploadObjectListenCallback alone.
            callbackSucc(cb);
            // The payloads carry no uploadId, so the module tracks resumable uploads only through
            // bucket/key entries in uploadIdList.
            return;
        } else {
            // Parameter errors use the fixed code 110 from callbackParam.
            callbackParam(cb, "bucket、key和path参数为必填");
            return;
        }
    }

    // 取消上传文件
    @JSMethod(uiThread = false)
    public void cancelUpload(JSONObject json, JSCallback cb) {
        // 0.获取参数
        if (json.containsKey("bucket") && json.containsKey("key")) {
            String bucket = json.getString("bucket");
            String key = json.getString("key");
            // 效验分片上传key是否存在
            String uploadKey = bucket + "/" + key;
            // Only multipart uploads that have reported progress have an entry. A finished or
            // never-started upload lands in the else branch.
            if (uploadIdList.containsKey(uploadKey)) {
                String uploadId = uploadIdList.get(uploadKey);
                // 执行取消分片上传
                AbortMultiUploadRequest request = new AbortMultiUploadRequest(bucket, key, uploadId);
                xmlService.abortMultiUploadAsync(request, new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                        // An aborted upload can't be resumed, so the next upload of the key starts fresh.
                        uploadIdList.remove(uploadKey);
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("status", true);
                        resultJson.put("key", key);
                        // This callback is invoked once with status true and the key, and it is
                        // not kept alive.
                        cb.invoke(resultJson);
                    }

                    @Override
                    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                        // The client error is checked first here, and a service failure reports
                        // the HTTP status code rather than the COS error code string.
                        if (clientException != null) {
                            callbackFail(cb, clientException.errorCode, clientException.getLocalizedMessage());
                        } else {
                            callbackFail(cb, serviceException.getStatusCode(), serviceException.getLocalizedMessage());
                        }
                    }
                });
            } else {
                // No stored uploadId for this bucket and key, so the call fails with the default
                // code 911.
                callbackFail(cb, "该下载不存在");
            }
        } else {
            callbackParam(cb, "bucket和key参数为必填");
        }
    }

    // 设置下载对象监听器
    @JSMethod(uiThread = false)
    public void setDownloadObjectListener(JSONObject json, JSCallback cb) {
        // Same pattern as the upload listener: one shared callback, replaced on each call and kept
        // alive for later events.
        downloadObjectListenCallback = cb;

        JSONObject resultJson = new JSONObject();
        resultJson.put("status", true);
        downloadObjectListenCallback.invokeAndKeepAlive(resultJson);
    }

    // 移除下载对象监听器
    @JSMethod(uiThread = false)
    public void removeDownloadObjectListener(JSONObject json, JSCallback cb) {
        // Running downloads continue after removal, but their events are dropped.
        if (downloadObjectListenCallback != null) {
            downloadObjectListenCallback = null;
        }

        // 回调
        callbackSucc(cb);
    }

    //下载文件
    @JSMethod(uiThread = false)
    public void downloadObject(JSONObject json, JSCallback cb) {
        // 0.获取参数
        if (json.containsKey("bucket") && json.containsKey("key")) {
            String bucket = json.getString("bucket");
            String key = json.getString("key");
            // dir is the real filesystem directory. path is the "_doc"-relative form that is
            // reported back to JS in onSuccess.
            String dir = docPath;
            String path = "_doc";
            // Without "name", the object key itself becomes the local file name.
            String fileName = key;

            // 判断是否传入下载路径
            if (json.containsKey("path")) {
                String subPath = json.getString("path");
                dir += "/" + subPath;
                path += subPath;
            }
            // 判断是否传入文件名
            if (json.containsKey("name")) {
                fileName = json.getString("name");
            }
            // For example, key "a.png" with no path or name gives dir = docPath and a reported
            // path of "_doc/a.png".
            path += "/" + fileName;
            final String resultPath = path;
            // 效验下载目录和文件是否位于docPath目录内
            if (!isInsideDocPath(new File(dir)) || !isInsideDocPath(new File(dir, fileName))) {
                callbackParam(cb, "path、name和key必须位于docPath目录内");
                return;
            }
            // 效验目录是否存在，如果不存在则创建
            File filePath = new File(dir);
            // Missing directories are created here so the download task has somewhere to write the
            // file.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            // 1.配置其他信息初始化TransferManager
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            // The default transfer config is used, so downloads take no slice-size option.
            TransferManager transferManager = new TransferManager(xmlService, transferConfig);        // 初始化TransferManager

            // 2.下载文件
            COSXMLDownloadTask downloadTask = transferManager.download(mWXSDKInstance.getContext().getApplicationContext(), bucket, key, dir, fileName);

            // 2.1设置下载分块回调
            downloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    if (downloadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onProgress");
                    resultJson.put("key", key);
                    resultJson.put("currentSize", progress);
                    resultJson.put("totalSize", max);
                    downloadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }
            });

            // 2.2设置下载结果回调
            downloadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    if (downloadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onSuccess");
                    resultJson.put("key", key);
                    // resultPath is the "_doc"-relative path computed before the download started,
                    // not a path read back from the task.
                    resultJson.put("path", resultPath);
                    downloadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    if (downloadObjectListenCallback == null) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventType", "onFail");
                    resultJson.put("key", key);
                    // Same precedence as for uploads: a service error first, then the client
                    // error.
                    if (serviceException != null) {
                        resultJson.put("code", serviceException.getErrorCode());
                        resultJson.put("msg", serviceException.getLocalizedMessage());
                    } else {
                        resultJson.put("code", clientException.errorCode);
                        resultJson.put("msg", clientException.getLocalizedMessage());
                    }
                    downloadObjectListenCallback.invokeAndKeepAlive(resultJson);
                }
            });

            // 3.回调成功
            callbackSucc(cb);
            return;
        } else {
            callbackParam(cb, "bucket和key参数为必填");
            return;
        }
    }

    // 删除文件
    @JSMethod(uiThread = false)
    public void deleteObject(JSONObject json, JSCallback cb) {
        // 0.获取参数
        if (json.containsKey("bucket") && json.containsKey("key")) {
            String bucket = json.getString("bucket");
            String key = json.getString("key");

            // 1.配置其他信息
            DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucket, key);
            // An optional versionID deletes that specific version instead of the current object.
            if (json.containsKey("versionID")) {
                deleteObjectRequest.setVersionId(json.getString("versionID"));
            }

            // 2.删除
            xmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // Success carries status true and the key. Failure below carries code, msg and
                    // the key but no status field.
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("status", true);
                    resultJson.put("key", key);
                    cb.invoke(resultJson);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // The client error is checked first here, and the service error code used is
                    // the COS error code string.
                    JSONObject resultJson = new JSONObject();
                    if (clientException != null) {
                        resultJson.put("code", clientException.errorCode);
                        resultJson.put("msg", clientException.getLocalizedMessage());
                    } else {
                        resultJson.put("code", serviceException.getErrorCode());
                        resultJson.put("msg", serviceException.getLocalizedMessage());
                    }
                    resultJson.put("key", key);
                    cb.invoke(resultJson);
                }
            });
        } else {
            callbackParam(cb, "bucket和key参数为必填");
            return;
        }
    }

    // 同时删除多个文件
    @JSMethod(uiThread = false)
    public void deleteObjects(JSONObject json, JSCallback cb) {
        //0.权限检测
        if (!isAuth) {
            callbackParam(cb, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // 1.获取参数
        if (json.containsKey("bucket") && json.containsKey("keyList")) {
            String bucket = json.getString("bucket");
            JSONArray keyArr = json.getJSONArray("keyList");
            List<String> keyList = new ArrayList<>();
            // Copies the JSON array into the List<String> that the SDK request takes. Each element
            // is read as a string.
            for (int i = 0; i < keyArr.size(); i++) {
                keyList.add(keyArr.getString(i));
            }

            // 2.配置其他信息
            DeleteMultiObjectRequest deleteMultiObjectRequest = new DeleteMultiObjectRequest(bucket, keyList);
            // Non-quiet mode makes the server report every deleted key, not only the failures.
            deleteMultiObjectRequest.setQuiet(false);       //是否开启精简模式

            // 3.执行删除
            xmlService.deleteMultiObjectAsync(deleteMultiObjectRequest, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // This listener belongs to a multi-delete request, so its result is a
                    // DeleteMultiObjectResult.
                    DeleteMultiObjectResult deleteResult = (DeleteMultiObjectResult) result;
                    JSONObject deleteObj = dataModel.jsDeleteMultiObjectResult(deleteResult);

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("status", true);
                    resultJson.put("result", deleteObj);
                    cb.invoke(resultJson);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // Errors go through callbackFail as code and msg, with the HTTP status code
                    // used for service errors.
                    if (clientException != null) {
                        callbackFail(cb, clientException.errorCode, clientException.getLocalizedMessage());
                    } else {
                        callbackFail(cb, serviceException.getStatusCode(), serviceException.getLocalizedMessage());
                    }
                }
            });
        } else {
            callbackParam(cb, "bucket和keyList参数为必填");
            return;
        }
    }

    // 查看指定桶下的文件列表
    @JSMethod(uiThread = false)
    public void listObject(JSONObject json, JSCallback cb) {
        //0.判断是否具有权限
        if (!isAuth) {
            callbackParam(cb, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        //1.是否传入参数
        if (!json.containsKey("bucket")) {
            callbackParam(cb, "bucket参数为必填");
            return;
        }

        //2.构建请求配置
        String bucket = json.getString("bucket");
        // Each optional field below is applied only when present, so the server defaults apply
        // otherwise.
        GetBucketRequest getBucketRequest = new GetBucketRequest(bucket);
        // 2.1配置附加信息
        if (json.containsKey("prefix")) {
            String prefix = json.getString("prefix");
            getBucketRequest.setPrefix(prefix);
        }

        // maxKeys caps the number of entries in one response. Passing the previous response's
        // marker continues the listing after it.
        if (json.containsKey("maxKeys")) {
            long maxKeys = json.getLongValue("maxKeys");
            getBucketRequest.setMaxKeys(maxKeys);
        }

        // With a delimiter such as "/", keys sharing a prefix up to the delimiter are grouped
        // rather than listed individually.
        if (json.containsKey("delimiter")) {
            String delimiter = json.getString("delimiter");
            getBucketRequest.setDelimiter(delimiter);
        }

        if (json.containsKey("marker")) {
            String marker = json.getString("marker");
            getBucketRequest.setMarker(marker);
        }

        if (json.containsKey("encodingType")) {
            String encodingType = json.getString("encodingType");
            getBucketRequest.setEncodingType(encodingType);
        }

        //3.查询文件列表
        xmlService.getBucketAsync(getBucketRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The result of a bucket listing is a GetBucketResult, which the data model
                // converts to JSON.
                GetBucketResult bucketResult = (GetBucketResult) result;
                JSONObject resultObj = dataModel.jsListBucketResult(bucketResult);

                JSONObject resultJson = new JSONObject();
                resultJson.put("status", true);
                resultJson.put("result", resultObj);
                cb.invoke(resultJson);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (clientException != null) {
                    callbackFail(cb, clientException.errorCode, clientException.getLocalizedMessage());
                } else {
                    callbackFail(cb, serviceException.getStatusCode(), serviceException.getLocalizedMessage());
                }
            }
        });
    }

    //查询文件是否存在
    @JSMethod(uiThread = false)
    public void headObject(JSONObject json, JSCallback cb) {
        // 0.获取参数
        if (json.containsKey("bucket") && json.containsKey("key")) {
            String bucket = json.getString("bucket");
            String key = json.getString("key");

            // 1.配置其他信息
            HeadObjectRequest headObjectRequest = new HeadObjectRequest(bucket, key);
            if (json.containsKey("versionID")) {
                headObjectRequest.setVersionId(json.getString("versionID"));
            }

            // 2.查询
            xmlService.headObjectAsync(headObjectRequest, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // A successful head request yields a HeadObjectResult describing the object's
                    // metadata.
                    HeadObjectResult headResult = (HeadObjectResult) result;
                    JSONObject headObj = dataModel.jsHeadObjectResult(headResult);

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("status", true);
                    resultJson.put("result", headObj);
                    cb.invoke(resultJson);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // A missing object also arrives here, as a service exception. Unlike
                    // deleteObject, this failure payload includes status false.
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("status", false);
                    if (serviceException != null) {
                        resultJson.put("code", serviceException.getErrorCode());
                        resultJson.put("msg", serviceException.getLocalizedMessage());
                    } else {
                        resultJson.put("code", clientException.errorCode);
                        resultJson.put("msg", clientException.getLocalizedMessage());
                    }
                    cb.invoke(resultJson);
                }
            });
        } else {
            callbackParam(cb, "bucket和key参数为必填");
            return;
        }
    }

    /**
     * On Android 6 and later, requests at runtime whichever storage permissions are not yet
     * granted. It does not wait for the answer, so init continues at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permission.size() != 0) {
                // The cast requires the Weex instance's context to be an Activity.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permission.toArray(new String[0]), 100);
            }
        }
    }

    //----------------------------------------工具方法-----------------------------------------------//
    private boolean isInsideDocPath(File file) {
        // Canonical paths resolve "..", "." and symlinks, so the comparison works on where the
        // file really lands.
        try {
            String base = new File(docPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a sibling with a shared prefix is not counted as
            // inside. With base "/data/doc", "/data/docs/x" is rejected and "/data/doc/x" is
            // accepted.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as outside docPath, so the download is
            // refused.
            return false;
        }
    }

    /**
     * Parameter-error payloads carry only code and msg, with no status field.
     */
    private void callbackParam(JSCallback cb, int code, String msg) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("code", code);
        resultJson.put("msg", msg);
        cb.invoke(resultJson);
    }

    private void callbackParam(JSCallback cb, String msg) {
        // The default code 110 is used for every missing-parameter and authorization refusal in
        // this module.
        int code = 110;
        callbackParam(cb, code, msg);
    }

    /**
     * Success payloads carry only a status field.
     */
    private void callbackSucc(JSCallback cb, Boolean status) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("status", status);
        cb.invoke(resultJson);
    }

    private void callbackSucc(JSCallback cb) {
        callbackSucc(cb, true);
    }

    /**
     * Has the same payload shape as callbackParam. The two differ only in their default codes and
     * in which situations call them.
     */
    private void callbackFail(JSCallback cb, int code, String msg) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("code", code);
        resultJson.put("msg", msg);
        cb.invoke(resultJson);
    }

    private void callbackFail(JSCallback cb, String msg) {
        // Default code used for failures that have no SDK error code, such as cancelling an
        // unknown upload.
        int code = 911;
        callbackFail(cb, code, msg);
    }
}
