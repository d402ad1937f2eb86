/*
 * Stand-in for Tencent's COS Android SDK: the answer to a request that carries no data.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
