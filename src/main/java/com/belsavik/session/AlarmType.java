/*
 * Picks which timeout alarm is meant; the scheduler throws IllegalArgumentException for Unknown.
 */
package com.belsavik.session;

public enum AlarmType {
    Unknown,
    Internal,
    External
}
