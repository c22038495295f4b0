/*
 * Stages of the login screen, from Initializing and Setup through passcode Create, Reenter and
 * Enter.
 */
package com.belsavik.mobilebenefits.activity;

public enum LoginStage {
    Initializing,
    Setup,
    Create,
    Reenter,
    Enter
    ;
}
