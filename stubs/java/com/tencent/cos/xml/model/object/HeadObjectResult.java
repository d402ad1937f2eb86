/*
 * Stand-in for Tencent's COS Android SDK: an object's size, ETag (MD5 of its content) and last-modified time.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

/**
 * The ETag here is always the MD5 of the whole content, while COS gives objects uploaded in parts
 * a different ETag.
 */
public class HeadObjectResult extends CosXmlResult {
    public final long size;
    public final String eTag;
    public final String lastModified;

    public HeadObjectResult(File file) throws IOException {
        byte[] content = Files.readAllBytes(file.toPath());
        size = content.length;
        try {
            eTag = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        lastModified = Instant.ofEpochMilli(file.lastModified()).toString();
    }
}
