/*
 * Sends a file as an HTTP entity and reports upload progress to progressListener, read by
 * UploadProgressAdapter, with the file length as the total.
 */
package com.belsavik.callback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {

    TransferProgressListener progressListener;

    public ProgressFileEntity(File file, String contentType, TransferProgressListener progressListener) {
        super(file, contentType);
        this.progressListener = progressListener;
    }

    @SuppressWarnings("FieldCanBeLocal")
    private CountingOutputStream countingStream;

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        ByteCountListener byteCountListener = new UploadProgressAdapter(this);
        // A fresh counting stream per call, so a repeated writeTo counts from zero again.
        countingStream = new CountingOutputStream(outputStream, byteCountListener);
        super.writeTo(countingStream);
    }
}
