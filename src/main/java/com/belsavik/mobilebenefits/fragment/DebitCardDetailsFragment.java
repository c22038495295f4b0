/*
 * Shows one debit card's details and offers a lost/stolen action for it. onCreateView caches the
 * views and shows a loading state. It then reads the card id from the host activity's intent
 * extras and requests that card, with this fragment as the callback. A successful response either
 * binds the card fields or shows a no-card message. Both callbacks raise a login error dialog when
 * the attached login result is unsuccessful. The button opens the lost/stolen screen and passes
 * the same card id on under the same extras key.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.pelrenia.resource.DebitCardDto;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.ViewType;
import com.belsavik.session.ServiceUris;

import java.util.HashMap;

public class DebitCardDetailsFragment extends SherlockFragment implements RequestCallback<DebitCardDto> {

	/**
	 * Set only in onCreateView from the intent extras. If the extras lack it, it stays null: no
	 * request is made and the lost/stolen button does nothing.
	 */
	private String				cardId;
	private View			view;

	private TextView			textSelectedCardLabel;
	private TextView			textCardNameValue;
	private TextView			textCardNumberValue;

	private TextView			textStatusLabel;
	private TextView			textStatusValue;
	private TextView			textMailDateLabel;
	private TextView			textMailDateValue;

	private TextView			textEffDateLabel;
	private TextView			textEffDateValue;
	private TextView			textExpDateLabel;
	private TextView			textExpDateValue;

	private TextView			textNoActionsLabel;
	private Button				lostStolenButton;

	/**
	 * Passes the id under "debit_card_id", the key DebitCardLostStolenFragment reads in its own
	 * onCreateView. The host must be an ActivityScreen, or the cast throws.
	 */
	final void onActionLostStolenClick() {
		if (cardId != null) {
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("debit_card_id", cardId);
			((ActivityScreen) getSherlockActivity()).openScreenWithExtras(null, "Lost/Stolen Debit Card", ViewType.DebitCardLostStolen, extras);
		}
	}

	/*
	 * Event Handling
	 */
	@Override
	public void onCallbackFailure(ServiceResult<DebitCardDto> result) {
		// A failure binds nothing, so the loading text stays on screen. The only visible feedback
		// is the dialog, and only for an unsuccessful login result.
		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	@Override
	public void onCallbackSuccess(ServiceResult<DebitCardDto> result) {
		DebitCardDto card = result.data;
		if (card != null) {
			bindDebitCardFields(card);
		} else {
			// A successful call with no payload replaces the loading text with the no-debit-card
			// message.
			bindNoDebitCardFields();
		}

		// Checked after binding, so the fields are already updated beneath the dialog.
		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_debitcard_details, container, false);

		textSelectedCardLabel = (TextView) view.findViewById(R.id.textView_SelectedCard_Label);

		textStatusLabel = (TextView) view.findViewById(R.id.textView_Status_Label);
		textMailDateLabel = (TextView) view.findViewById(R.id.textView_MailDate_Label);
		textEffDateLabel = (TextView) view.findViewById(R.id.textView_EffectiveDate_Label);
		textExpDateLabel = (TextView) view.findViewById(R.id.textView_ExpirationDate_Label);
		textNoActionsLabel = (TextView) view.findViewById(R.id.textView_NoActionsAvailable_Label);

		textCardNameValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Name_Value);
		textCardNumberValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Number_Value);

		textStatusValue = (TextView) view.findViewById(R.id.textView_Status_Value);
		textMailDateValue = (TextView) view.findViewById(R.id.textView_MailDate_Value);
		textEffDateValue = (TextView) view.findViewById(R.id.textView_EffectiveDate_Value);
		textExpDateValue = (TextView) view.findViewById(R.id.textView_ExpirationDate_Value);

		lostStolenButton = (Button) view.findViewById(R.id.lost_stolen_button);
		lostStolenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onActionLostStolenClick();
			}
		});

		/*
		 * Initialize the page to loading status.
		 */
		bindLoadingDebitCardFields();

		// The loading state is bound first, so the fields read "loading" until a callback arrives.
		// The request is skipped when there is no activity, no extras or no card id.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null) {
				cardId = bundle.getString("debit_card_id");
				if (cardId != null) {
					getDebitCard(cardId);
				}
			}
		}
		return view;
	}

	/*
	 * Data Binding
	 */
	private void bindDebitCardFields(DebitCardDto card) {
		// Masks the number to its last four characters after an "x". For example,
		// "4000123412341234" has length 16, substring(12) gives "1234", and the result is "x1234".
		// CardNumber must be non-null and at least four characters long, or this throws.
		int debitCardNumberLength = card.CardNumber.length();
		String debitCardNumber = String.format("x%s", card.CardNumber.substring(debitCardNumberLength - 4));

		textSelectedCardLabel.setText("Selected Card");
		textCardNameValue.setText(card.CardholderName);
		textCardNumberValue.setText(debitCardNumber);

		// Each optional field follows the same rule. A non-null value fills both the label and the
		// value. A null value hides both views with GONE, so the row takes no space.
		if (card.CardStatus != null) {
			textStatusLabel.setText("Current Status");
			textStatusValue.setText(card.CardStatus);
		} else {
			textStatusLabel.setVisibility(View.GONE);
			textStatusValue.setVisibility(View.GONE);
		}

		if (card.MailDate != null) {
			textMailDateLabel.setText("Mail Date");
			textMailDateValue.setText(card.MailDate);
		} else {
			textMailDateLabel.setVisibility(View.GONE);
			textMailDateValue.setVisibility(View.GONE);
		}

		if (card.EffectiveDate != null) {
			textEffDateLabel.setText("Effective Date");
			textEffDateValue.setText(card.EffectiveDate);
		} else {
			textEffDateLabel.setVisibility(View.GONE);
			textEffDateValue.setVisibility(View.GONE);
		}

		if (card.ExpirationDate != null) {
			textExpDateLabel.setText("Expiration Date");
			textExpDateValue.setText(card.ExpirationDate);
		} else {
			textExpDateLabel.setVisibility(View.GONE);
			textExpDateValue.setVisibility(View.GONE);
		}

		// Exactly one of the button and the no-actions label is visible after binding.
		if (card.CanReportLostStolen) {
			lostStolenButton.setVisibility(View.VISIBLE);
			textNoActionsLabel.setVisibility(View.GONE);
		} else {
			lostStolenButton.setVisibility(View.GONE);
			textNoActionsLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empties every label and value and hides both the button and the no-actions label, so neither
	 * the loading state nor the no-card state offers an action. It leaves the visibility of the
	 * field rows unchanged.
	 */
	private void bindClearAllCardFields() {
		textSelectedCardLabel.setText("");

		textStatusLabel.setText("");
		textMailDateLabel.setText("");
		textEffDateLabel.setText("");
		textExpDateLabel.setText("");
		textCardNameValue.setText("");
		textCardNumberValue.setText("");
		textStatusValue.setText("");
		textMailDateValue.setText("");
		textEffDateValue.setText("");
		textExpDateValue.setText("");

		lostStolenButton.setVisibility(View.GONE);
		textNoActionsLabel.setVisibility(View.GONE);
	}

	private void bindLoadingDebitCardFields() {
		bindClearAllCardFields();
		textSelectedCardLabel.setText(R.string.loading);
	}

	private void bindNoDebitCardFields() {
		bindClearAllCardFields();
		textSelectedCardLabel.setText(R.string.no_debit_card);
	}

	/*
	 * Support Methods
	 */
	private void displayErrorDialog(ConsumerLoginResult loginResult) {
		LoginErrorDialog errorDlg = new LoginErrorDialog();
		errorDlg.showLoginResult(loginResult);
		((BenefitsBaseActivity) getSherlockActivity()).showDialogFragment(errorDlg);
	}

	/**
	 * Appends the id as a path segment to the debit-cards base URI. The response returns through
	 * this fragment's onCallbackSuccess or onCallbackFailure.
	 */
	private void getDebitCard(String id) {
		Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getDebitCardsUri(), id);
		RequestManager.getInstance().request(uri.toString(), DebitCardDto.class, DebitCardDetailsFragment.this);
	}

}
