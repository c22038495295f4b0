/*
 * Static logging hooks keyed by class name, for messages, named values, format arguments and
 * exceptions; every body is empty, so calls have no effect.
 */
package com.belsavik.mobilebenefits;

public class AppLog {
    public static void logMessage(String className, String data) { }

    public static void logValue(String className, Object data, String name) { }

    public static void logFormatted(String className, String data, Object... args) { }

    public static void logException(String className, String methodName, Exception e) { }
}
