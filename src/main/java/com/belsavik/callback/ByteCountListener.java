/*
 * Receives the running count of bytes written, reported after each write.
 */
package com.belsavik.callback;

public interface ByteCountListener {

    void onBytesWritten(long bytesWritten);
}
