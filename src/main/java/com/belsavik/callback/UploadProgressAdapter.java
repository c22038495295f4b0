/*
 * Relays each running byte count to the entity's progress listener, with the entity's content
 * length as total; does nothing when no listener is set.
 */
package com.belsavik.callback;

class UploadProgressAdapter implements ByteCountListener {

    final ProgressFileEntity entity;

    UploadProgressAdapter(ProgressFileEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onBytesWritten(long bytesWritten) {
        TransferProgressListener progress = entity.progressListener;
        if (progress != null) {
            long total = entity.getContentLength();
            progress.onProgress(bytesWritten, total);
        }
    }

}
