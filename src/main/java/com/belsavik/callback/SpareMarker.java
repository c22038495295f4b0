/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belsavik.callback;

class SpareMarker {
}
