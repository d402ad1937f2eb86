/*
 * Stand-in for Tencent's COS Android SDK: makes upload and download tasks on a CosXmlService.
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;
import java.nio.file.Paths;

public class TransferManager {
    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** uploadId: a multipart upload of this key to resume, or null. */
    public COSXMLUploadTask upload(String bucket, String key, String localPath, String uploadId) {
        return new COSXMLUploadTask(service, bucket, key, Paths.get(localPath), uploadId, config.sliceSizeForUpload);
    }

    public COSXMLDownloadTask download(Context context, String bucket, String key, String savePath, String saveFileName) {
        return new COSXMLDownloadTask(service, bucket, key, new File(savePath, saveFileName));
    }
}
