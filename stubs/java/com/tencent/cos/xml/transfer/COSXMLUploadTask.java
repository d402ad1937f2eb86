/*
 * Stand-in for Tencent's COS Android SDK: stores a local file as an object, in one step when it is no
 * longer than the slice size, else as a multipart upload, or resumes the multipart upload with the given id.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

public class COSXMLUploadTask extends COSXMLTask {
    private final Path source;
    private final long sliceSize;
    private String uploadId;

    COSXMLUploadTask(CosXmlService service, String bucket, String key, Path source, String uploadId, long sliceSize) {
        super(service, bucket, key);
        this.source = source;
        this.uploadId = uploadId;
        this.sliceSize = sliceSize;
    }

    /** The multipart upload's id, from its first progress event on. */
    public String getUploadId() {
        return uploadId;
    }

    @Override
    protected CosXmlResult run() throws IOException, CosXmlServiceException {
        byte[] content = Files.readAllBytes(source);
        File object = service.object(bucket, key);
        Files.createDirectories(object.toPath().getParent());
        if (content.length <= sliceSize) {
            Files.write(object.toPath(), content);
            progress(content.length, content.length);
            return new CosXmlResult();
        }

        // A given uploadId must name an upload the service still holds, else the parts are refused.
        if (uploadId == null) {
            uploadId = UUID.randomUUID().toString();
            Files.createDirectories(service.uploadDir(bucket, key, uploadId).toPath());
        }
        int count = (int) ((content.length + sliceSize - 1) / sliceSize);
        for (int n = 0; n < count; n++) {
            File part = new File(service.heldUpload(bucket, key, uploadId), String.valueOf(n));
            // A part the service holds already is not sent again.
            if (!part.exists()) {
                int end = (int) Math.min(content.length, (n + 1) * sliceSize);
                Files.write(part.toPath(), Arrays.copyOfRange(content, (int) (n * sliceSize), end));
                progress(end, content.length);
            }
        }

        File parts = service.heldUpload(bucket, key, uploadId);
        try (OutputStream out = Files.newOutputStream(object.toPath())) {
            for (int n = 0; n < count; n++) {
                Files.copy(new File(parts, String.valueOf(n)).toPath(), out);
            }
        }
        CosXmlService.dropUpload(parts);
        return new CosXmlResult();
    }
}
