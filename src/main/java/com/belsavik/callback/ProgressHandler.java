/*
 * Handler that passes each message's arg1 to onProgress as the percentage done.
 */
package com.belsavik.callback;

import android.os.Handler;
import android.os.Message;

public abstract class ProgressHandler extends Handler {

    public abstract void onProgress(int percentDone);

    @Override
    public void handleMessage(Message msg) {
        onProgress(msg.arg1);
    }
}
