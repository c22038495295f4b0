/*
 * Passes every write through to a wrapped stream while keeping a running byte total, and after
 * each successful write reports that total to the optional listener; close and flush just
 * delegate.
 */
package com.belsavik.callback;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream out;
    /**
     * Cumulative since construction; nothing resets it.
     */
    private volatile long bytesWritten  = 0;
    private ByteCountListener listener;

    public CountingOutputStream(OutputStream out, ByteCountListener listener) {
        this.out = out;
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    public void write(int value) throws IOException {
        out.write(value);
        bytesWritten++;
        if (listener != null)
            listener.onBytesWritten(bytesWritten);
    }

    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        bytesWritten += buffer.length;
        if (listener != null)
            listener.onBytesWritten(bytesWritten);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        // Counts length, not the buffer size: writing 5 bytes at offset 2 of a 10-byte buffer adds
        // 5.
        bytesWritten += length;
        if (listener != null)
            listener.onBytesWritten(bytesWritten);
    }
}
