/*
 * Stand-in for Tencent's COS Android SDK client together with the COS service behind it. A bucket is
 * the folder <root>/<regionName>/<bucket> on this machine and an object the file at its key there;
 * root is the system property cos.stub.root (default: cos-stub under java.io.tmpdir). The parts of
 * multipart uploads are kept under <root>/.uploads, outside the buckets. Each *Async call answers its
 * listener on the caller's thread before it returns.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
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
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public class CosXmlService {
    /** The errorCode of a CosXmlClientException: a local file could not be read or written. */
    private static final int IO_ERROR = 10001;

    private final File root = new File(System.getProperty("cos.stub.root",
            new File(System.getProperty("java.io.tmpdir"), "cos-stub").getPath()));
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    /**
     * The context is ignored in this stub, and nothing here connects to a network, whereas the
     * real SDK client uses the context and sends HTTP requests to COS.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The work of one request or transfer. */
    public interface Call {
        CosXmlResult run() throws IOException, CosXmlServiceException;
    }

    /** Runs the call and answers the listener with its result or its failure. */
    public void answer(CosXmlRequest request, CosXmlResultListener listener, Call call) {
        CosXmlResult result;
        try {
            result = call.run();
        } catch (CosXmlServiceException e) {
            listener.onFail(request, null, e);
            return;
        } catch (IOException e) {
            listener.onFail(request, new CosXmlClientException(IO_ERROR, e.toString()), null);
            return;
        }
        listener.onSuccess(request, result);
    }

    /** Every request asks the credential provider, and is refused while the credentials are not valid. */
    private void checkCredentials() throws CosXmlServiceException {
        // Only the validity window is checked here, so any secretId, secretKey or token is
        // accepted, whereas real COS refuses a request whose signature does not match the
        // account's keys.
        if (!credentialProvider.getCredentials().isValid()) {
            throw new CosXmlServiceException(403, "AccessDenied", "Request has expired or its credentials are not valid yet");
        }
    }

    private File bucketDir(String bucket) throws CosXmlServiceException {
        checkCredentials();
        return new File(root, config.getRegion() + File.separator + bucket);
    }

    public File object(String bucket, String key) throws CosXmlServiceException {
        return new File(bucketDir(bucket), key);
    }

    public File existingObject(String bucket, String key) throws CosXmlServiceException {
        File file = object(bucket, key);
        if (!file.isFile()) {
            throw new CosXmlServiceException(404, "NoSuchKey", "The specified key does not exist: " + key);
        }
        return file;
    }

    /** The folder for the parts of an upload of this key, whether the service holds that upload or not. */
    public File uploadDir(String bucket, String key, String uploadId) throws CosXmlServiceException {
        checkCredentials();
        return new File(root, String.join(File.separator, ".uploads", config.getRegion(), bucket, key, uploadId));
    }

    public File heldUpload(String bucket, String key, String uploadId) throws CosXmlServiceException {
        File dir = uploadDir(bucket, key, uploadId);
        if (!dir.isDirectory()) {
            throw new CosXmlServiceException(404, "NoSuchUpload", "The specified upload does not exist: " + uploadId);
        }
        return dir;
    }

    /** Drops an upload: its parts, then its folder. */
    public static void dropUpload(File dir) throws IOException {
        for (File part : dir.listFiles()) {
            Files.delete(part.toPath());
        }
        Files.delete(dir.toPath());
    }

    public void headObjectAsync(HeadObjectRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> new HeadObjectResult(existingObject(request.bucket, request.key)));
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            delete(request.bucket, request.key);
            return new CosXmlResult();
        });
    }

    public void deleteMultiObjectAsync(DeleteMultiObjectRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            DeleteMultiObjectResult result = new DeleteMultiObjectResult();
            for (String key : request.keys) {
                try {
                    delete(request.bucket, key);
                    if (!request.quiet) {
                        result.deleted.add(key);
                    }
                } catch (IOException e) {
                    result.errors.add(new DeleteMultiObjectResult.DeleteError(key, "InternalError", e.toString()));
                }
            }
            return result;
        });
    }

    private void delete(String bucket, String key) throws IOException, CosXmlServiceException {
        File file = object(bucket, key);
        if (file.isFile()) {
            Files.delete(file.toPath());
        }
    }

    public void abortMultiUploadAsync(AbortMultiUploadRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            dropUpload(heldUpload(request.bucket, request.key, request.uploadId));
            return new CosXmlResult();
        });
    }

    public void getBucketAsync(GetBucketRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> list(request));
    }

    private GetBucketResult list(GetBucketRequest request) throws IOException, CosXmlServiceException {
        Path dir = bucketDir(request.bucket).toPath();
        List<String> keys = new ArrayList<>();
        // A bucket that holds nothing yet has no folder.
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(Files::isRegularFile).forEach(file -> keys.add(dir.relativize(file).toString().replace(File.separatorChar, '/')));
            }
        }
        Collections.sort(keys);

        boolean url = "url".equals(request.encodingType);
        String prefix = request.prefix == null ? "" : request.prefix;
        String delimiter = request.delimiter == null ? "" : request.delimiter;
        GetBucketResult result = new GetBucketResult();
        result.name = request.bucket;
        result.prefix = encode(request.prefix, url);
        result.marker = encode(request.marker, url);
        result.delimiter = encode(request.delimiter, url);
        result.encodingType = request.encodingType;
        result.maxKeys = request.maxKeys;
        String last = null;
        for (String key : keys) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String entry = cut < 0 ? key : key.substring(0, cut + delimiter.length());
            // Keys are sorted, so the keys of one common prefix follow each other.
            if (entry.equals(last) || (request.marker != null && entry.compareTo(request.marker) <= 0)) {
                continue;
            }
            if (result.contents.size() + result.commonPrefixes.size() >= request.maxKeys) {
                result.isTruncated = true;
                result.nextMarker = encode(last, url);
                break;
            }
            if (cut < 0) {
                result.contents.add(new GetBucketResult.Contents(encode(key, url), dir.resolve(key).toFile()));
            } else {
                result.commonPrefixes.add(encode(entry, url));
            }
            last = entry;
        }
        return result;
    }

    private static String encode(String text, boolean url) {
        return url && text != null ? URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20") : text;
    }
}
