/*
 * Four ordered steps, One through Four.
 */
package com.belsavik.mobilebenefits.activity;

/* package */ enum NumberedStep {
    One, 
    Two,
    Three,
    Four
}
