/*
 * Turns byte counts into whole percentages and passes on only rises above the last one sent.
 */
package com.belsavik.callback;

class ProgressPercentAdapter implements TransferProgressListener {

    final RestClient client;
    private PercentProgressListener listener;
    private int lastPercent;

    public ProgressPercentAdapter(RestClient client, PercentProgressListener listener) {
        this.client = client;
        this.listener = listener;
    }

    private int computePercent(long bytesWritten, long total) {
        int result = 0;
        if (0 < total) {
            // Truncates: 1234 of 5000 bytes gives 24; a total of zero or below gives 0.
            result = (int) (bytesWritten * 100 / total);
        }
        return result;
    }

    @Override
    public void onProgress(long bytesTransferred, long totalBytes) {
        if (listener != null) {
            int percent = computePercent(bytesTransferred, totalBytes);
            // lastPercent starts at 0, so 0% itself is never passed on.
            if (lastPercent < percent)
            {
                lastPercent = percent;
                listener.onPercent(percent);
            }
        }
    }

}
