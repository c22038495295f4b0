/*
 * Receives bytes transferred so far together with the expected total.
 */
package com.belsavik.callback;

public interface TransferProgressListener {

    void onProgress(long bytesTransferred, long totalBytes);
}
