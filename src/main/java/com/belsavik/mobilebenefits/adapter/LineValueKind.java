/*
 * Which single view bindLine shows as a line's value; None shows none.
 */
package com.belsavik.mobilebenefits.adapter;

enum LineValueKind {
  Text, Image, ProgressBar, None
}
