/*
 * Empty abstract base that both alarm receivers in this package extend.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.BroadcastReceiver;

public abstract class BaseAlarmBroadcastReceiver extends BroadcastReceiver
{

}
