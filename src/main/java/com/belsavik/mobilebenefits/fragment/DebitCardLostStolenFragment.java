/*
 * Shows the lost/stolen details for one debit card and submits the report after the user confirms.
 * onCreateView caches the views, hides them behind a loading label, reads the card id from the
 * intent extras and requests the details. A successful response binds the details and stores the
 * confirmation text that the submit dialog shows. The dialog's yes handler calls submitLostStolen,
 * which shows a loading view on the host activity and posts for the same card id. The inner
 * PostResponse then shows the returned message as a toast and finishes the activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.pelrenia.resource.AddressDto;
import com.pelrenia.resource.LostStolenDetailsDto;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.session.ServiceUris;

public class DebitCardLostStolenFragment extends SherlockFragment implements RequestCallback<LostStolenDetailsDto> {

	/**
	 * Read in onCreateView and reused by submitLostStolen for the report URI. It is null when the
	 * extras lack "debit_card_id".
	 */
	private String		cardId;
	private View	view;

	private TextView	selectedCardLabel;
	private TextView	cardNameValue;
	private TextView	cardNumberValue;

	private TextView	statusLabel;
	private TextView	statusValue;

	private TextView	newStatusLabel;
	private TextView	newStatusValue;

	private TextView	shippingAddressLabel;
	private TextView	shippingAddressValue;

	private TextView	issuanceFeeLabel;
	private TextView	issuanceFeeValue;

	private TextView	fraudMessage;

	private TextView	addressMessage;

	/**
	 * Row containers, each shown or hidden by bindDetails together with its child views.
	 */
	private RelativeLayout	layoutStatus;
	private RelativeLayout	layoutShipAddy;
	private RelativeLayout	layoutIssFee;
	private RelativeLayout	layoutFraudMesg;
	private RelativeLayout	layoutAddyMesg;
	private RelativeLayout	layoutButton;
	
	private Button		submitButton;

	/**
	 * Confirmation text from the last bound response. The submit button stays hidden until
	 * bindDetails has set this.
	 */
	String				_confirmationMessage;

	/*
	 * Event Handling
	 */
	@Override
	public void onCallbackFailure(ServiceResult<LostStolenDetailsDto> result) {
		// A failure leaves the loading label in place and the submit button hidden. Only an
		// unsuccessful login result shows anything.
		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	@Override
	public void onCallbackSuccess(ServiceResult<LostStolenDetailsDto> result) {
		LostStolenDetailsDto lostStolenDetails = result.data;
		// bindDetails expects non-null data, a non-null DebitCard and a non-null ShippingAddress,
		// because it dereferences all three.
		bindDetails(lostStolenDetails);

		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_debitcard_loststolen, container, false);

		selectedCardLabel = (TextView) view.findViewById(R.id.textView_SelectedCard_Label);
		cardNameValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Name_Value);
		cardNumberValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Number_Value);

		statusLabel = (TextView) view.findViewById(R.id.textView_Status_Label);
		statusValue = (TextView) view.findViewById(R.id.textView_Status_Value);

		newStatusLabel = (TextView) view.findViewById(R.id.textView_New_Status_Label);
		newStatusValue = (TextView) view.findViewById(R.id.textView_New_Status_Value);

		addressMessage = (TextView) view.findViewById(R.id.textView_Address_Message);

		shippingAddressLabel = (TextView) view.findViewById(R.id.textView_Shipping_Address_Label);
		shippingAddressValue = (TextView) view.findViewById(R.id.textView_Shipping_Address_Value);

		issuanceFeeLabel = (TextView) view.findViewById(R.id.textView_Issuance_Fee_Label);
		issuanceFeeValue = (TextView) view.findViewById(R.id.textView_Issuance_Fee_Value);

		fraudMessage = (TextView) view.findViewById(R.id.textView_Fraud_Message_Label);

		layoutStatus = (RelativeLayout) view.findViewById(R.id.new_status_layout);
		layoutAddyMesg = (RelativeLayout) view.findViewById(R.id.address_message_layout);
		layoutShipAddy = (RelativeLayout) view.findViewById(R.id.shipping_address_layout);
		layoutIssFee = (RelativeLayout) view.findViewById(R.id.issuance_fee_layout);
		layoutFraudMesg = (RelativeLayout) view.findViewById(R.id.fraud_message_layout);
		layoutButton = (RelativeLayout) view.findViewById(R.id.button_layout);

		submitButton = (Button) view.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final YesNoDialog yesNoDialog = new YesNoDialog();
				// _confirmationMessage is read when the button is tapped, not when onCreateView
				// runs, so the dialog shows the text from the latest bind.
				yesNoDialog.configure("Confirm Submit Lost/Stolen", _confirmationMessage, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog is dismissed first so it does not remain over the loading
						// view that submitLostStolen displays.
						yesNoDialog.dismiss();
						submitLostStolen();
					}
				});
				((BenefitsBaseActivity) getSherlockActivity()).showDialogFragment(yesNoDialog);
			}
		});

		// Hides every value view and the submit button, so nothing can be submitted before details
		// arrive.
		bindLoading();

		FragmentActivity activity = getActivity();
		if (activity != null) {
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null) {
				cardId = bundle.getString("debit_card_id");
				if (cardId != null) {
					getLostStolenDetails(cardId);
				}
			}
		}
		return view;
	}

	/*
	 * Data binding
	 */
	private void bindDetails(LostStolenDetailsDto details) {
		// Same masking as the details screen: "x" plus the last four characters. The number needs
		// at least four characters.
		int debitCardNumberLength = details.DebitCard.CardNumber.length();
		String debitCardNumber = String.format("x%s", details.DebitCard.CardNumber.substring(debitCardNumberLength - 4));

		selectedCardLabel.setText("Selected Card");
		cardNameValue.setVisibility(View.VISIBLE);
		cardNameValue.setText(details.DebitCard.CardholderName);
		cardNumberValue.setVisibility(View.VISIBLE);
		cardNumberValue.setText(debitCardNumber);

		// The current and new status rows are always shown once details arrive. newStatusValue is
		// made visible but never given text in this class, so it shows whatever the layout
		// defines.
		statusLabel.setVisibility(View.VISIBLE);
		statusLabel.setText("Card Status");
		statusValue.setVisibility(View.VISIBLE);
		statusValue.setText(details.DebitCard.CardStatus);
		layoutStatus.setVisibility(View.VISIBLE);
		newStatusLabel.setVisibility(View.VISIBLE);
		newStatusValue.setVisibility(View.VISIBLE);

		// The shipping row appears only when the formatted address is non-empty. Its container,
		// label and value are toggled together.
		String cardAddressString = parseAddress(details.ShippingAddress);
		if (cardAddressString != null && cardAddressString.length() > 0) {
			layoutShipAddy.setVisibility(View.VISIBLE);
			shippingAddressLabel.setVisibility(View.VISIBLE);
			shippingAddressValue.setVisibility(View.VISIBLE);
			shippingAddressValue.setText(cardAddressString);
		} else {
			layoutShipAddy.setVisibility(View.GONE);
			shippingAddressLabel.setVisibility(View.GONE);
			shippingAddressValue.setVisibility(View.GONE);
		}

		// The issuance fee, fraud message and address message rows each appear only for a
		// non-null, non-empty string.
		if (details.IssuanceFee != null && details.IssuanceFee.length() > 0) {
			layoutIssFee.setVisibility(View.VISIBLE);
			issuanceFeeLabel.setVisibility(View.VISIBLE);
			issuanceFeeValue.setVisibility(View.VISIBLE);
			issuanceFeeValue.setText(details.IssuanceFee);
		} else {
			layoutIssFee.setVisibility(View.GONE);
			issuanceFeeLabel.setVisibility(View.GONE);
			issuanceFeeValue.setVisibility(View.GONE);
		}

		if (details.FraudMessage != null && details.FraudMessage.length() > 0) {
			layoutFraudMesg.setVisibility(View.VISIBLE);
			fraudMessage.setVisibility(View.VISIBLE);
			fraudMessage.setText(details.FraudMessage);
		} else {
			layoutFraudMesg.setVisibility(View.GONE);
			fraudMessage.setVisibility(View.GONE);
		}

		if (details.AddressMessage != null && details.AddressMessage.length() > 0) {
			layoutAddyMesg.setVisibility(View.VISIBLE);
			addressMessage.setVisibility(View.VISIBLE);
			addressMessage.setText(details.AddressMessage);
		} else {
			layoutAddyMesg.setVisibility(View.GONE);
			addressMessage.setVisibility(View.GONE);
		}

		// Submit becomes available only here, after a successful bind.
		layoutButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);

		_confirmationMessage = details.ConfirmationMessage;
	}

	/**
	 * Hides only child views and the submit button. The row containers keep their layout
	 * visibility until bindDetails sets them.
	 */
	private void bindLoading() {
		selectedCardLabel.setText(R.string.loading);
		statusLabel.setVisibility(View.GONE);
		newStatusLabel.setVisibility(View.GONE);
		shippingAddressLabel.setVisibility(View.GONE);
		issuanceFeeLabel.setVisibility(View.GONE);

		cardNameValue.setVisibility(View.GONE);
		cardNumberValue.setVisibility(View.GONE);
		statusValue.setVisibility(View.GONE);
		newStatusValue.setVisibility(View.GONE);
		shippingAddressValue.setVisibility(View.GONE);
		issuanceFeeValue.setVisibility(View.GONE);
		fraudMessage.setVisibility(View.GONE);
		addressMessage.setVisibility(View.GONE);

		submitButton.setVisibility(View.GONE);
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
	 * Appends the card id as a path segment to the lost/stolen details URI. The response comes
	 * back to this fragment's callbacks.
	 */
	private void getLostStolenDetails(String id) {
		Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getLostStolenDetailsUri(), id);
		RequestManager.getInstance().request(uri.toString(), LostStolenDetailsDto.class, DebitCardLostStolenFragment.this);
	}

	private String parseAddress(AddressDto shipping) {
		StringBuilder addy = new StringBuilder();

		if (shipping.AddressLine1 != null && shipping.AddressLine1.length() > 0) {
			addy.append(shipping.AddressLine1);
			addy.append("\n");
		}

		if (shipping.AddressLine2 != null && shipping.AddressLine2.length() > 0) {
			addy.append(shipping.AddressLine2);
			addy.append("\n");
		}

		if (shipping.AddressLine3 != null && shipping.AddressLine3.length() > 0) {
			addy.append(shipping.AddressLine3);
			addy.append("\n");
		}

		if (shipping.AddressLine4 != null && shipping.AddressLine4.length() > 0) {
			addy.append(shipping.AddressLine4);
			addy.append("\n");
		}

		addy.append(String.format("%s,  %s %s", shipping.City, shipping.StateCode, shipping.ZipCode));

		return addy.toString();
	}

	/**
	 * A separate handler is needed because this fragment already implements
	 * RequestCallback<LostStolenDetailsDto>, and Java forbids implementing the same generic
	 * interface twice with different type arguments.
	 */
	private PostResponse	_postResponseHandler	= new PostResponse();

	/**
	 * Posts with a null body for the card id stored in onCreateView. The host must be an
	 * ActivityScreen for the loading view.
	 */
	public void submitLostStolen() {
		((ActivityScreen) getActivity()).displayLoadingView(PendingOperation.SubmittingLostStolen);

		Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getReportLostStolenUri(), cardId);
		RequestManager.getInstance().requestWithBody(uri.toString(), null, ConsumerLoginResult.class, _postResponseHandler);
	}

	class PostResponse implements RequestCallback<ConsumerLoginResult> {

		@Override
		public void onCallbackFailure(ServiceResult<ConsumerLoginResult> result) {
			// Failure and success are handled alike, because the message comes from the login
			// result. If the result or its login result is null, nothing is done.
			if (result != null && result.loginResult != null) {
				processResult(result.loginResult);
			}
		}

		@Override
		public void onCallbackSuccess(ServiceResult<ConsumerLoginResult> result) {
			if (result != null && result.loginResult != null) {
				processResult(result.loginResult);
			}
		}

		private void processResult(ConsumerLoginResult appResult) {
			// Removes bold tags before the text reaches the toast. For example, "Card <b>x1234</b>
			// reported" becomes "Card x1234 reported". The message must be non-null. The activity
			// is finished in every case that reaches this method.
			String message = appResult.getMessage();
			message = message.replace("<b>", "");
			message = message.replace("</b>", "");

			ActivityScreen activity = (ActivityScreen) getSherlockActivity();
			activity.showToast(message);
			activity.finishSuccessfully();
		}

	}
}
