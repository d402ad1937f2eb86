/*
 * Stand-in for Tencent's COS Android SDK: what upload and download tasks share. A task starts when its
 * result listener is set and runs on that thread, so it has answered the listener when the setter returns.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.IOException;

public abstract class COSXMLTask {
    protected final CosXmlService service;
    protected final String bucket;
    protected final String key;
    private CosXmlProgressListener progressListener;

    COSXMLTask(CosXmlService service, String bucket, String key) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCosXmlResultListener(CosXmlResultListener resultListener) {
        // A transfer is made of several requests, so no single request is handed to the listener.
        service.answer(null, resultListener, this::run);
    }

    protected void progress(long complete, long target) {
        if (progressListener != null) {
            progressListener.onProgress(complete, target);
        }
    }

    protected abstract CosXmlResult run() throws IOException, CosXmlServiceException;
}
