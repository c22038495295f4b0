/*
 * Reformats an editable field as a US dollar amount after each edit, reading all typed digits as
 * cents.
 */
package com.belsavik.mobilebenefits.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

class CurrencyTextWatcher implements TextWatcher {
  final ItemListAdapter adapter;
  boolean updating;

  public CurrencyTextWatcher(ItemListAdapter adapter) {
      this.adapter = adapter;
      this.updating = false;
  }

  @Override
  public void afterTextChanged(Editable s) {
      // Replacing the text fires this callback again, and the flag turns that nested call into a
      // no-op so formatting does not recurse.
      if (!updating) {
          updating = true;
          String cleanString = s.toString().replaceAll("\\D", "");
          try {
            // Only digits are kept, then shifted two places. Typing "123456" gives 1234.56,
            // formatted "$1,234.56", and cutting the first character, the dollar sign, leaves
            // "1,234.56". Reformatting that text yields the same digits, so the value stays
            // stable.
            double parsed = Double.parseDouble(cleanString) / 100.0;
            if (0 < parsed) {
              String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed).substring(1);
              s.replace(0, s.length(), formatted);
            } else {
              // An all-zero amount clears the field rather than showing 0.00.
              s.clear();
            }
          } catch (NumberFormatException e) {
            // With no digits left, for example after deleting everything, the empty string fails
            // to parse and the field is cleared too.
            s.clear();
          }
          updating = false;
      }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
