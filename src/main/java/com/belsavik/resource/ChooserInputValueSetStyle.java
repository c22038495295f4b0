/*
 * Chooser value set styles; Unspecified is the default, and CustomText covers unrecognized text.
 */
package com.belsavik.resource;

public enum ChooserInputValueSetStyle {
    Unspecified,
    SingleChoice,
    MultiChoice,
    CustomText
}
