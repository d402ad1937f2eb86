/*
 * Stand-in for Tencent's COS Android SDK: a failure on this side, such as a local file that can't be read or written.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
