/*
 * Turns percent callbacks into messages carrying the percent in arg1 for the task's
 * ProgressHandler, skipping them when none is set.
 */
package com.belsavik.callback;

import android.os.Message;

class PostProgressForwarder implements PercentProgressListener {

    final PostDataTask task;

    PostProgressForwarder(PostDataTask task) {
        this.task = task;
    }

    @Override
    public void onPercent(int percentDone) {
        if (task.progressHandler != null)
            Message.obtain(task.progressHandler, 0, percentDone, 0).sendToTarget();
    }
}
