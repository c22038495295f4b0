/*
 * Wraps a single string, set at construction and read back through getValue.
 */
package com.pelrenia.rsa;

public class TextValue {
   String value;
   
   public TextValue(final String value) {
      this.value = value;
   }
   public String getValue() {
      return value;
   }
}
