/*
 * Stand-in for Tencent's COS Android SDK: writes an object to a local file.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the stored object's file in one step and reports progress once, when the copy is done,
 * not while bytes arrive.
 */
public class COSXMLDownloadTask extends COSXMLTask {
    private final File target;

    COSXMLDownloadTask(CosXmlService service, String bucket, String key, File target) {
        super(service, bucket, key);
        this.target = target;
    }

    @Override
    protected CosXmlResult run() throws IOException, CosXmlServiceException {
        File object = service.existingObject(bucket, key);
        Files.createDirectories(target.toPath().getParent());
        Files.copy(object.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        progress(object.length(), object.length());
        return new CosXmlResult();
    }
}
