/*
 * Stand-in for Tencent's COS Android SDK: told how many bytes of a transfer are done.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
