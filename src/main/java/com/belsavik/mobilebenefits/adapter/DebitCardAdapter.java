/*
 * Array adapter for debit card rows that inflates a new row for every position and fills fixed
 * labels with the card's holder name, masked number and status, all taken from the stored
 * DebitCardDto array.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelrenia.resource.DebitCardDto;
import com.belsavik.mobilebenefits.R;

public class DebitCardAdapter extends ArrayAdapter<DebitCardDto>{

	private DebitCardDto[] cards;
	private Context context;
	
	public DebitCardAdapter(Context context, DebitCardDto[] cards) {
		super (context, R.layout.debitcard_list_item, cards);
		this.cards = cards;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and the row is inflated against the parent without being attached
		// to it, so each call builds a fresh view.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.debitcard_list_item, parent, false);

		// The masking below needs CardNumber to have at least four characters; "4111222233334444"
		// is shown as "x4444".
		DebitCardDto card = cards[position];
		
		TextView cardholderLabel = (TextView) rowView.findViewById(R.id.textView_cardholder_label);
		TextView cardNumberLabel = (TextView) rowView.findViewById(R.id.textView_cardnumber_label);
		TextView statusLabel     = (TextView) rowView.findViewById(R.id.textView_status_label);
		
		TextView cardholderValue = (TextView) rowView.findViewById(R.id.textView_cardholder_value);
		TextView cardNumberValue = (TextView) rowView.findViewById(R.id.textView_cardnumber_value);
		TextView statusValue = (TextView) rowView.findViewById(R.id.textView_status_value);
		
		
		// The labels are fixed English strings written on each row, not read from string
		// resources.
		cardholderLabel.setText("Cardholder");
		cardNumberLabel.setText("Card Number");
		statusLabel.setText("Card Status");
		
		// Show only the last four digits of the card number
		String maskedCardNumber = String.format("x%s", card.CardNumber.substring(card.CardNumber.length()-4));
		cardholderValue.setText(card.CardholderName);
		cardNumberValue.setText(maskedCardNumber);
		statusValue.setText(card.CardStatus);

		return rowView;
		
	}
	
}
