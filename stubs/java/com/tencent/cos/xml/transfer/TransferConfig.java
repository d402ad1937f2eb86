/*
 * Stand-in for Tencent's COS Android SDK: the settings of a TransferManager.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    /** Files longer than this are uploaded in parts of this size. */
    final long sliceSizeForUpload;

    private TransferConfig(long sliceSizeForUpload) {
        this.sliceSizeForUpload = sliceSizeForUpload;
    }

    public static class Builder {
        private long sliceSizeForUpload = 1024 * 1024;

        public Builder setSliceSizeForUpload(long sliceSizeForUpload) {
            this.sliceSizeForUpload = sliceSizeForUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(sliceSizeForUpload);
        }
    }
}
