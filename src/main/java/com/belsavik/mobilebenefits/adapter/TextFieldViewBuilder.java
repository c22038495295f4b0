package com.belsavik.mobilebenefits.adapter;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.TextFieldInputFormat;

import java.util.ArrayList;

/**
 * Formats an EditText field view, and provides formatting
 * and input change listeners per the field's input format
 *
 */
class TextFieldViewBuilder implements IListItemViewBuilder {

	final ItemListAdapter adapter;
	
	TextFieldViewBuilder(ItemListAdapter adapter) {
		this.adapter = adapter;
	}

	public FrameLayout buildView(ListItem item, int position,
			View convertView, ViewGroup parent) {
		// Get the current view if it's available for reuse
		View view = convertView;
		if (view == null) {
			// The view does not exist, so inflate the scaffolding layout for the list item
			view = adapter.inflater.inflate(adapter.itemLayoutResId, parent, false);
		}

		// A recycled view still holds the lines of the item it last showed, so they are removed
		// before this item's lines are added.
		LinearLayout lineContainer = (LinearLayout) view.findViewById(R.id.Lines);

		// remove all existing child views
		lineContainer.removeAllViews();

		// Add validation errors first
		View errorView = adapter.buildValidationErrorView(item);
		if (errorView != null) {
			lineContainer.addView(errorView);
		}
		// Add a custom view for this item
		View itemView =  adapter.inflater.inflate(R.layout.textfieldline, null);
		TextView symbolView = (TextView) itemView.findViewById(R.id.Symbol);
		symbolView.setText("$");
		TextView text = (TextView) itemView.findViewById(R.id.TextFieldLabel);
		text.setText(item.Input.TextField.Hint);
		EditText ev = (EditText) itemView.findViewById(R.id.TextField);
        // The stored value is set before any filter or watcher is attached, so loading it is
        // neither length-limited, reformatted nor reported as a change.
        ev.setText(item.Input.getDisplayString());
		ev.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// Add a focus change listener if provided
		View.OnFocusChangeListener l = item.getOnFocusChangeListener();
		if (l != null) {
			// The section index (set by SectionedListAdapter.addSection) and this item's position
			// travel with the field for the listener to read.
			ev.setTag(R.id.keyAdapterSectionPosition, adapter.getSectionIndex());
			ev.setTag(R.id.keyItemPositionWithinAdapter, position);
			ev.setOnFocusChangeListener(l);
		}

		// Set the maximum length
		int maxChars = item.Input.TextField.MaxLength;
		ArrayList<InputFilter> filters = new ArrayList<InputFilter>();


        if (TextFieldInputFormat.Text == item.Input.TextField.getFormat()) {
            // A MaxLength of zero or less means no length limit.
            if (maxChars > 0) {
                filters.add(new InputFilter.LengthFilter(maxChars));
            }

        }
        else if (TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            // Integer fields ignore MaxLength. The limit counts every character, including the
            // comma separators IntegerRangeWatcher inserts, so "999,999,999" is exactly 11.
            int max = 11;
            filters.add(new InputFilter.LengthFilter(max));
        }

		// This replaces any filters from the layout. An empty array leaves Currency and Password
		// fields unlimited.
		ev.setFilters(filters.toArray(new InputFilter[0]));

        // Show the currency symbol if specified
        if (!(TextFieldInputFormat.Currency == item.Input.TextField.getFormat())) {
            symbolView.setVisibility(View.GONE);
        }

		// Set the input type
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (TextFieldInputFormat.Currency == item.Input.TextField.getFormat()
			|| TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            // A phone keypad makes digits easy to type. The formatting watchers deal with any
            // other characters.
            inputType = InputType.TYPE_CLASS_PHONE;
		}
		else if (TextFieldInputFormat.Text == item.Input.TextField.getFormat()) {
            inputType = InputType.TYPE_CLASS_TEXT;
            // Text fields allowing more than 100 characters become multi-line. An unlimited field
            // (0) stays single-line.
            if (100 < maxChars) {
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
		}
		else if (TextFieldInputFormat.Password == item.Input.TextField.getFormat()) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}

        ev.setInputType(inputType);

		// Add a text watcher to respond to data changes
		InputChangeWatcher watcher = new InputChangeWatcher(adapter, item);
		// Add a formatting watcher if the field holds a currency or integer value
		ArrayList<TextWatcher> watchers = new ArrayList<TextWatcher>();
		// The formatting watcher is registered before the change watcher, so it runs first on each
		// edit.
		if (TextFieldInputFormat.Currency == item.Input.TextField.getFormat()) {
			watchers.add(new CurrencyTextWatcher(this.adapter));
		}
        else if (TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            // MinValue and MaxValue are cast to int, so any fraction is dropped.
            watchers.add(new IntegerRangeWatcher(this.adapter, (int)item.Input.TextField.MinValue, (int)item.Input.TextField.MaxValue));
        }
        else if (TextFieldInputFormat.Text == item.Input.TextField.getFormat()) {
        }
		watchers.add(watcher);

		for (TextWatcher tw : watchers) {
			// The EditText is freshly inflated on every call, so watchers never pile up on a
			// reused view.
			ev.addTextChangedListener(tw);
		}
		
		// Add the view to the scaffolding layout
		lineContainer.addView(itemView);

		// The item layout's root must be a FrameLayout.
		return (FrameLayout) view;

	}

}
