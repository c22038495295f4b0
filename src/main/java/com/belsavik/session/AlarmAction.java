/*
 * The two operations, set or cancel, that TimeoutAlarmScheduler.handleAlarm performs on a timeout
 * alarm.
 */
package com.belsavik.session;

public enum AlarmAction {
    Set,
    Cancel
}
