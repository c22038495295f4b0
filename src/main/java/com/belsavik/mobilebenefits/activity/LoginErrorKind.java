/*
 * Message kinds for the login screen; the keypad code applies Empty when the re-entered passcode
 * matches.
 */
package com.belsavik.mobilebenefits.activity;

enum LoginErrorKind {
    Forgot,
    Mismatch, 
    Empty
}
