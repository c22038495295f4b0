/*
 * Callback for progress expressed as a whole-number percentage done.
 */
package com.belsavik.callback;

public interface PercentProgressListener {

    void onPercent(int percentDone);
}
