/*
 * Choices for how FragmentContainerActivity adds its first fragment.
 */
package com.belsavik.mobilebenefits.activity;

enum FragmentStrategy {
    Google,
    StackOverflow,
}
