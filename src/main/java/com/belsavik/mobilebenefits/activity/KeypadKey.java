/*
 * Keypad keys: the ten digits in order, then Cancel and Delete.
 */
package com.belsavik.mobilebenefits.activity;

enum KeypadKey {
    Zero,
    One,
    Two,
    Three,
    Four,
    Five,
    Six,
    Seven,
    Eight,
    Nine,
    Cancel,
    Delete
}
