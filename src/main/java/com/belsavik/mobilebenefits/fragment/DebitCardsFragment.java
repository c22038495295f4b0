/*
 * Shows the user's debit cards in a list loaded from a remote service. onCreateView inflates the
 * layout, shows only the loading text, wires item clicks and starts the request with this fragment
 * as the callback. RequestManager then calls onCallbackSuccess or onCallbackFailure, which swap
 * the loading text for either the card list or the no-cards message and show a login error dialog
 * when the login result reports failure. Tapping a card opens the card details screen and passes
 * the card's id as an extra.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.pelrenia.resource.DebitCardCollectionDto;
import com.pelrenia.resource.DebitCardDto;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.adapter.DebitCardAdapter;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.ViewType;
import com.belsavik.session.ServiceUris;

import java.util.HashMap;
import java.util.List;

public class DebitCardsFragment extends SherlockFragment implements RequestCallback<DebitCardCollectionDto> {

	private ListView cardsList;
	private TextView loadingText;
	private TextView noCardsText;
	private View view;
	
	/**
	 * Stays null until updateDisplayDebitCards builds it, so onDebitCardClick ignores clicks that
	 * come before any cards have loaded.
	 */
	private DebitCardAdapter _adapter;

	/**
	 * Key under which the chosen card's CardId is put into the extras map for the details screen.
	 */
	public static final String DEBIT_CARD_ID = "debit_card_id";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_debitcards, container, false);

		cardsList = (ListView) view.findViewById(R.id.cardsList);
		loadingText = (TextView) view.findViewById(R.id.textView_loading);
		noCardsText = (TextView) view.findViewById(R.id.textView_nodebitcards);
		// Starts in the loading state: the list and the empty message stay hidden until a callback
		// swaps visibility.
		cardsList.setVisibility(View.GONE);
		noCardsText.setVisibility(View.GONE);
		loadingText.setVisibility(View.VISIBLE);

		cardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				onDebitCardClick(position);
			}
		});
		// The request starts only after every view field is assigned, because both callbacks
		// change the visibility of those views.
		getDebitCards();
		return view;
	}

	/**
	 * Position is an index into the adapter's card array, so position 2 picks the third card.
	 */
	final void onDebitCardClick(int position) {

		if (_adapter == null) {
			return;
		}

		// Get debit card chosen by user.
		DebitCardDto debitCard = _adapter.getItem(position);

		// Add extra information.
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put(DebitCardsFragment.DEBIT_CARD_ID, debitCard.CardId);
		((ActivityScreen) getSherlockActivity()).openScreenWithExtras(null, "Card Information", ViewType.DebitCardDetails, extras);
	}

	private void getDebitCards() {
		Uri uri = ServiceUris.getInstance().getDebitCardsUri();
		// Passing this as the callback routes the parsed DebitCardCollectionDto to
		// onCallbackSuccess or onCallbackFailure.
		RequestManager.getInstance().request(uri.toString(), DebitCardCollectionDto.class, this);
	}

	@Override
	public void onCallbackSuccess(ServiceResult<DebitCardCollectionDto> result) {
		// A null body, a null card list and an empty list all lead to the no-cards message.
		if (result.data == null || result.data.DebitCards == null || result.data.DebitCards.size() <= 0) {
			updateDisplayNoDebitCards();
		} else {
			updateDisplayDebitCards(result.data.DebitCards);
		}
		
		// This check is separate from the display branch above, so the error dialog can appear
		// over a list that did load.
		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	@Override
	public void onCallbackFailure(ServiceResult<DebitCardCollectionDto> result) {
		// A failure always clears the loading text and shows the no-cards message, whatever the
		// login result is.
		updateDisplayNoDebitCards();
		if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
			displayErrorDialog(result.loginResult);
		}
	}

	private void displayErrorDialog(ConsumerLoginResult result) {
		// The hosting activity must be a BenefitsBaseActivity for the cast on the next line.
		LoginErrorDialog led = new LoginErrorDialog();
		led.showLoginResult(result);
		((BenefitsBaseActivity) getSherlockActivity()).showDialogFragment(led);
	}

	public void updateDisplayDebitCards(List<DebitCardDto> cards) {
		// The array is sized to the list, so toArray fills it in place; three cards give an array
		// of length 3.
		DebitCardDto[] cardsArray = new DebitCardDto[cards.size()];
		cardsArray = cards.toArray(cardsArray);
		_adapter = new DebitCardAdapter(getSherlockActivity(), cardsArray);
		loadingText.setVisibility(View.GONE);
		noCardsText.setVisibility(View.GONE);
		cardsList.setVisibility(View.VISIBLE);
		cardsList.setAdapter(_adapter);
	}

	public void updateDisplayNoDebitCards() {
		loadingText.setVisibility(View.GONE);
		cardsList.setVisibility(View.GONE);
		noCardsText.setVisibility(View.VISIBLE);
	}
}
