package com.belsavik.mobilebenefits.dialog;

/**
 * This class is empty and holds no fields or methods.
 */
class PlaceholderHolder
{
}
