/*
 * Empty package-private class with no members.
 */
package com.belsavik.mobilebenefits.activity;

class PlaceholderActivity {
}
