/*
 * Shows a two-tab screen for starting HSA contributions and distributions, and hands the chosen
 * accounts to another screen as a built URI. onCreateView either requests the accounts from the
 * service or restores them from the saved Bundle, and a successful callback stores them in
 * transactionAccountsDto before bindView reveals the tabs. bindAccounts fills the active tab's
 * spinner and text view, then wires selection changes to the matching validate method and the Next
 * button to the matching submit method. Each validate method decides the shared message text and
 * the Next button state, which every later bind or selection overwrites.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.pelrenia.resource.FundedAccountDto;
import com.pelrenia.resource.HsaContributionAccountDto;
import com.pelrenia.resource.HsaDistributionAccountDto;
import com.pelrenia.resource.HsaTransactionAccountsDto;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.ViewType;
import com.belsavik.session.ServiceUris;

import java.util.List;

/**
 * HSA Transaction Accounts screen to initiate HSA contributions and distributions.
 * 
 */
public class HsaTransactionAccountsFragment extends SherlockFragment implements RequestCallback<HsaTransactionAccountsDto> {
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreateView, so the two must stay
	 * in step.
	 */
	private final static String CURRENT_TAB_INDEX_KEY = "tabIndex";
	private final static String ACCOUNTS_DTO_KEY = "accountsDto";
	private final static String FROM_SPINNER_POSITION_KEY = "fromSelectionPosition";
	private final static String TO_SPINNER_POSITION_KEY = "toSelectionPosition";

	/**
	 * Matched case-insensitively in setErrorMessage to choose red text, so a server type of
	 * "error" also counts.
	 */
	private final static String ERROR_MESSAGE_TYPE = "ERROR";

	/**
	 * Data model object that specifies the context of HSA transaction accounts.
	 */
	private HsaTransactionAccountsDto transactionAccountsDto;

	/**
	 * View components.
	 */
	private TextView loadingText;
	/**
	 * Tab 0 is distribution and tab 1 is contribution, set by the order of the addTab calls in
	 * onCreateView, and bindView relies on those indexes.
	 */
	private TabHost tabHost;

	/**
	 * Contribution source choices, while the destination is a single account shown as text whose
	 * tag holds the FundedAccountDto that validate and submit read.
	 */
	private Spinner fromContributionAccountSpinner;
	private TextView toContributionAccountTextView;

	/**
	 * Distribution mirrors contribution: the funded account is the fixed source, and the spinner
	 * picks the destination.
	 */
	private TextView fromDistributionAccountTextView;
	private Spinner toDistributionAccountSpinner;

	private TextView errorMessageText;
	private TextView confirmationMessageText;
	private Button nextButton;

	/**
	 * Default error message TextView color.
	 */
	private ColorStateList defaultTextViewColors;

	/**
	 * The indicator is inflated without a parent because the TabHost attaches it itself, and the
	 * title string doubles as the tab's tag.
	 */
	@SuppressLint("InflateParams")
	private void addTab(LayoutInflater inflater, int identifier, int contentId) {
		String title = getString(identifier);

		View view = inflater.inflate(R.layout.tab_indicator, null);
		TextView tabTitle = (TextView) view.findViewById(android.R.id.title);
		tabTitle.setText(title);

		TabHost.TabSpec spec = this.tabHost.newTabSpec(title).setIndicator(view).setContent(contentId);
		this.tabHost.addTab(spec);
	}

	/**
	 * Binds to the model object to initialize the view components.
	 */
	final void bindAccounts() {
		// The tab is chosen by its content view's id rather than by its index, so it does not
		// depend on the order the tabs were added in.
		if (this.tabHost.getCurrentView().getId() == R.id.tab_contribution) {
			this.bindAccountsForContribution();
		}
		else {
			this.bindAccountsForDistribution();
		}
	}

	/**
	 * Binds the model object to the view components for HSA contributions.
	 */
	private void bindAccountsForContribution() {
		// The spinner is bound before the listener is attached, because bindSpinner clears any
		// listener so that setting the adapter does not validate against stale views.
		bindSpinner(this.fromContributionAccountSpinner, this.transactionAccountsDto.ContributionFromAccounts);
		bindTextView(this.toContributionAccountTextView, this.transactionAccountsDto.FundedAccounts);

		// A null adapter means there were no source accounts and no selection event will ever
		// fire, so validation must run here directly.
		if (this.fromContributionAccountSpinner.getAdapter() == null) {
			validateForContribution();
		}
		else {
			// Otherwise validation waits for the spinner's selection event, which also fires for
			// the initial selection once the spinner lays out.
			this.fromContributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					HsaTransactionAccountsFragment.this.validateForContribution();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// This text is shown only while Next is enabled, as setNextButtonEnabled ties the two
		// together.
		this.confirmationMessageText.setText(this.transactionAccountsDto.HsaContributionSuccessMessage);

		// The listener is replaced on every bind, so Next always submits for the tab that was
		// bound last.
		this.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HsaTransactionAccountsFragment.this.submitForContribution();
			}
		});
	}

	/**
	 * Binds the model object to the view components for HSA distributions.
	 */
	private void bindAccountsForDistribution() {
		// The same sequence as the contribution binding, with source and destination roles
		// swapped.
		bindTextView(this.fromDistributionAccountTextView, this.transactionAccountsDto.FundedAccounts);
		bindSpinner(this.toDistributionAccountSpinner, this.transactionAccountsDto.DistributionToAccounts);

		if (this.toDistributionAccountSpinner.getAdapter() == null) {
			validateForDistribution();
		}
		else {
			this.toDistributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					HsaTransactionAccountsFragment.this.validateForDistribution();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		this.confirmationMessageText.setText(this.transactionAccountsDto.HsaDistributionSuccessMessage);

		this.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HsaTransactionAccountsFragment.this.submitForDistribution();
			}
		});
	}

	/**
	 * Fills a spinner from a list, leaving it without an adapter when the list is null or empty so
	 * that callers can detect that case.
	 */
	private <T> void bindSpinner(Spinner spinner, List<T> items) {
		if (items != null && items.size() > 0) {
			// Detaching the listener first keeps setAdapter and setSelection from triggering the
			// previous tab's validation.
			spinner.setOnItemSelectedListener(null);

			ArrayAdapter<T> adapter = new ArrayAdapter<T>(this.getSherlockActivity(), R.layout.simple_spinner_item,
					items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			// With exactly two items the second is preselected: for the list [A, B], B is
			// selected. Any other size keeps the default of index 0.
			if (items.size() == 2) {
				spinner.setSelection(1);
			}
		}
		else {
			spinner.setAdapter(null);
		}
	}

	/**
	 * Uses the same index rule as bindSpinner: a two-element list shows element 1, and any other
	 * non-empty list shows element 0.
	 */
	private <T> void bindTextView(TextView textView, List<T> dtoObjects) {
		if (dtoObjects != null && dtoObjects.size() > 0) {
			T dtoObject = dtoObjects.get(dtoObjects.size() == 2 ? 1 : 0);
			textView.setText(dtoObject.toString());
			// The DTO itself is stored as the tag so that validate and submit can read its flags,
			// URLs and ids without keeping a separate field.
			textView.setTag(dtoObject);
		}
		else {
			// Clearing the tag makes validate skip the per-account checks and go straight to the
			// screen-wide message.
			textView.setText(null);
			textView.setTag(null);
		}
	}

	/**
	 * Called only once transactionAccountsDto is set. A non-null tabIndex restores a saved tab,
	 * and null chooses a default.
	 */
	private void bindView(Integer tabIndex) {
		this.loadingText.setVisibility(View.GONE);
		this.tabHost.setVisibility(View.VISIBLE);

		if (tabIndex != null) {
			this.tabHost.setCurrentTab((int) tabIndex);
		}
		else {
			// The default is distribution (index 0) when it is allowed, and contribution (index 1)
			// otherwise.
			this.tabHost.setCurrentTab(this.transactionAccountsDto.IsHSADistributionAllowed ? 0 : 1);
		}

		// The tab bar is shown and kept in sync only when both kinds of transaction are allowed.
		// Otherwise it is hidden and the single starting tab stays fixed.
		if (this.transactionAccountsDto.IsHSAContributionAllowed && this.transactionAccountsDto.IsHSADistributionAllowed) {
			this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					HsaTransactionAccountsFragment.this.bindAccounts();
				}
			});
		}
		else {
			this.tabHost.getTabWidget().setVisibility(View.GONE);
		}

		// An explicit bind is needed because setCurrentTab calls above may run before the listener
		// exists, or may not change the tab at all.
		bindAccounts();
	}

	/**
	 * The true flag is passed as given to showLoginResult.
	 */
	private void displayConsumerLoginResultErrorDialog(ConsumerLoginResult loginResult) {
		LoginErrorDialog dialogFragment = new LoginErrorDialog();
		dialogFragment.showLoginResult(loginResult, true);

		// Assumes the hosting activity is a BenefitsBaseActivity, and the cast fails otherwise.
		BenefitsBaseActivity baseActivity = (BenefitsBaseActivity) this.getSherlockActivity();
		baseActivity.showDialogFragment(dialogFragment);
	}

	private void displayDefaultErrorDialog() {
		LoginErrorDialog dialogFragment = new LoginErrorDialog();
		dialogFragment.showDefaultError();

		BenefitsBaseActivity baseActivity = (BenefitsBaseActivity) this.getSherlockActivity();
		baseActivity.showDialogFragment(dialogFragment);
	}

	private void getHsaTransactionAccounts() {
		Uri requestUri = ServiceUris.getInstance().getHsaTransactionAccountsUri();
		// The fragment itself is the callback, so the result arrives in onCallbackSuccess or
		// onCallbackFailure.
		RequestManager.getInstance().request(requestUri.toString(), HsaTransactionAccountsDto.class, this);
	}

	/**
	 * Sets the error message view.
	 * @param message the error message text
	 * @param messageType if equal to ERROR, the text is red, else it has the default color
	 */
	private void setErrorMessage(String message, String messageType) {
		// Cleared first so that a null or empty message leaves no text behind from an earlier
		// call.
		this.errorMessageText.setText(null);
		boolean displayMessage = (message != null && !message.isEmpty());

		if (displayMessage) {
			this.errorMessageText.setText(message);

			if (messageType != null && messageType.equalsIgnoreCase(HsaTransactionAccountsFragment.ERROR_MESSAGE_TYPE)) {
				this.errorMessageText.setTextColor(Color.RED);
			}
			else {
				// Restores the colors captured in onCreateView, undoing any red left from a
				// previous error.
				this.errorMessageText.setTextColor(this.defaultTextViewColors);
			}

			this.errorMessageText.setVisibility(View.VISIBLE);
		}
		else {
			this.errorMessageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the enabled state of the next button.
	 * @param value set to true to enable the button
	 */
	private void setNextButtonEnabled(boolean value) {
		// The confirmation message is visible exactly when Next is enabled.
		this.confirmationMessageText.setVisibility(value ? View.VISIBLE : View.GONE);

		this.nextButton.setEnabled(value);
		// The color is set by hand alongside the enabled state, so a disabled button also looks
		// gray.
		this.nextButton.setTextColor(value ? Color.WHITE : Color.GRAY);
	}

	/**
	 * Submits the user's selected parameters for contribution.
	 */
	final void submitForContribution() {
		// The source comes from the spinner selection and the destination from the tag written by
		// bindTextView.
		HsaContributionAccountDto selectedFromData = (HsaContributionAccountDto) this.fromContributionAccountSpinner
				.getSelectedItem();
		FundedAccountDto selectedToData = (FundedAccountDto) this.toContributionAccountTextView.getTag();
		// The destination account's form URL is the template, and the four account values are
		// passed to buildReplacedUri in source-then-destination order.
		String contributionFormUrl = selectedToData.ContributionFormUrl;
		Uri submitUri = ServiceUris.getInstance().buildReplacedUri(contributionFormUrl, // url
				selectedFromData.AccountType, // affixed source account type
				selectedFromData.AccountId, // affixed source account id
				selectedToData.AccountType, // affixed destination account type
				selectedToData.AccountId // affixed destination account id
				);

		// The built URI is opened as a Generic screen under the shared HSA transaction title.
		String requestName = this.getString(R.string.hsa_transaction);
		((BenefitsBaseActivity) this.getSherlockActivity()).openScreen(submitUri, requestName, ViewType.Generic);
	}

	/**
	 * Submits the user's selected parameters for distribution.
	 */
	final void submitForDistribution() {
		FundedAccountDto selectedFromData = (FundedAccountDto) this.fromDistributionAccountTextView.getTag();
		HsaDistributionAccountDto selectedToData = (HsaDistributionAccountDto) this.toDistributionAccountSpinner
				.getSelectedItem();
		// For a distribution the form URL comes from the funded source account instead of the
		// destination.
		String distributionFormUrl = selectedFromData.DistributionFormUrl;
		Uri submitUri = ServiceUris.getInstance().buildReplacedUri(distributionFormUrl, // url
				selectedFromData.AccountType, // affixed source account type
				selectedFromData.AccountId, // affixed source account id
				selectedToData.AccountType, // affixed destination account type
				selectedToData.AccountId // affixed destination account id
				);

		String requestName = this.getString(R.string.hsa_transaction);
		((BenefitsBaseActivity) this.getSherlockActivity()).openScreen(submitUri, requestName, ViewType.Generic);
	}

	/**
	 * Validates the user's selected parameters.
	 */
	final void validateForContribution() {
		// Checks run in order: destination account, selected source, then the screen-wide message.
		this.setErrorMessage(null, null);
		// When this tag is null, the per-account checks are skipped and the button keeps whatever
		// state it had before.
		FundedAccountDto selectedAccountData = (FundedAccountDto) this.toContributionAccountTextView.getTag();

		if (selectedAccountData != null) {
			// A destination that refuses contributions disables Next no matter what the spinner
			// shows.
			if (selectedAccountData.IsHSAContributionAllowed == false) {
				// FundedAccountDto IsHSAContributionAllowed = false
				this.setErrorMessage(selectedAccountData.ContributionErrorMessage,
						selectedAccountData.ContributionErrorMessageType);
				this.setNextButtonEnabled(false);
			}
			else {
				HsaContributionAccountDto selectedData = (HsaContributionAccountDto) this.fromContributionAccountSpinner
						.getSelectedItem();

				if (selectedData != null) {
					// display message
					this.setErrorMessage(selectedData.ErrorMessage, selectedData.ErrorMessageType);
					// enable button if HsaContributionAccountDto IsUsable = true
					this.setNextButtonEnabled(selectedData.IsUsable);
				}
				else {
					this.setNextButtonEnabled(false);
				}
			}
		}

		// The screen-wide error appears only when nothing is already visible. For example, a
		// refusing account with an empty ContributionErrorMessage leaves the view GONE, so this
		// message is shown in red instead.
		if (this.transactionAccountsDto.HsaContributionErrorMessage != null) {
			// do not override an error that is already shown
			if (this.errorMessageText.getVisibility() != View.VISIBLE) {
				this.setErrorMessage(this.transactionAccountsDto.HsaContributionErrorMessage,
						HsaTransactionAccountsFragment.ERROR_MESSAGE_TYPE);
				this.setNextButtonEnabled(false);
			}
		}
	}

	/**
	 * Validates the user's selected parameters.
	 */
	final void validateForDistribution() {
		// Follows the same order as validateForContribution, applied to the distribution views and
		// flags.
		this.setErrorMessage(null, null);
		FundedAccountDto selectedAccountData = (FundedAccountDto) this.fromDistributionAccountTextView.getTag();

		if (selectedAccountData != null) {
			// A funded source that refuses distributions disables Next no matter which destination
			// is selected.
			if (selectedAccountData.IsHSADistributionAllowed == false) {
				// FundedAccountDto IsHSADistributionAllowed = false
				this.setErrorMessage(selectedAccountData.DistributionErrorMessage,
						selectedAccountData.DistributionErrorMessageType);
				this.setNextButtonEnabled(false);
			}
			else {
				HsaDistributionAccountDto selectedData = (HsaDistributionAccountDto) this.toDistributionAccountSpinner
						.getSelectedItem();

				if (selectedData != null) {
					// display message
					this.setErrorMessage(selectedData.ErrorMessage, selectedData.ErrorMessageType);
					// enable button if HsaDistributionAccountDto IsUsable = true
					this.setNextButtonEnabled(selectedData.IsUsable);
				}
				else {
					this.setNextButtonEnabled(false);
				}
			}
		}

		// As with contribution, this falls back to the screen-wide error only when no other
		// message is visible.
		if (this.transactionAccountsDto.HsaDistributionErrorMessage != null) {
			// do not override an error that is already shown
			if (this.errorMessageText.getVisibility() != View.VISIBLE) {
				this.setErrorMessage(this.transactionAccountsDto.HsaDistributionErrorMessage,
						HsaTransactionAccountsFragment.ERROR_MESSAGE_TYPE);
				this.setNextButtonEnabled(false);
			}
		}
	}

	@Override
	public void onCallbackFailure(ServiceResult<HsaTransactionAccountsDto> serviceResult) {
		// The tab host stays hidden, so after a failure the screen shows only the dialog.
		this.loadingText.setVisibility(View.GONE);

		// A failed login gets its own dialog, and every other failure shows the default error.
		if (serviceResult.loginResult != null && serviceResult.loginResult.getIsSuccessful() == false) {
			this.displayConsumerLoginResultErrorDialog(serviceResult.loginResult);
		}
		else {
			this.displayDefaultErrorDialog();
		}
	}

	@Override
	public void onCallbackSuccess(ServiceResult<HsaTransactionAccountsDto> serviceResult) {
		this.loadingText.setVisibility(View.GONE);

		// Data takes priority: when data is present, the login result is not checked.
		if (serviceResult.data != null) {
			this.transactionAccountsDto = serviceResult.data;

			this.bindView(null);
		}
		else if (serviceResult.loginResult != null && serviceResult.loginResult.getIsSuccessful() == false) {
			this.displayConsumerLoginResultErrorDialog(serviceResult.loginResult);
		}
		else {
			this.displayDefaultErrorDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up once here and kept in fields, and every bind method assumes this has
		// already run.
		View contentView = inflater.inflate(R.layout.fragment_hsa_transaction_accounts, container, false);

		this.loadingText = (TextView) contentView.findViewById(R.id.textView_loading);

		this.tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
		// setup() must be called before tabs are added, because a TabHost found with findViewById
		// is not set up automatically.
		this.tabHost.setup();

		// use inflater for tab indicators
		this.addTab(inflater, R.string.fragment_hsa_transaction_accounts_distribution_title,
				R.id.tab_distribution);
		this.addTab(inflater, R.string.fragment_hsa_transaction_accounts_contribution_title,
				R.id.tab_contribution);

		this.fromContributionAccountSpinner = (Spinner) contentView.findViewById(R.id.spinner_from_contribution_account);
		this.toContributionAccountTextView = (TextView) contentView.findViewById(R.id.textView_to_contribution_account);

		this.fromDistributionAccountTextView = (TextView) contentView
				.findViewById(R.id.textView_from_distribution_account);
		this.toDistributionAccountSpinner = (Spinner) contentView.findViewById(R.id.spinner_to_distribution_account);

		this.errorMessageText = (TextView) contentView.findViewById(R.id.textView_error_message);
		this.confirmationMessageText = (TextView) contentView.findViewById(R.id.textView_confirmation_message);
		this.nextButton = (Button) contentView.findViewById(R.id.Button);

		// The loading text stays visible and the tabs stay hidden until data is bound.
		this.loadingText.setVisibility(View.VISIBLE);
		this.tabHost.setVisibility(View.GONE);

		// control spinner state outside bindAccounts()
		this.fromContributionAccountSpinner.setSaveEnabled(false);
		// With saving turned off, the framework does not restore spinner positions on its own, so
		// the explicit setSelection calls below are the only restoration.
		this.toDistributionAccountSpinner.setSaveEnabled(false);
		this.errorMessageText.setVisibility(View.GONE);
		this.confirmationMessageText.setVisibility(View.GONE);

		// Captured while the view still has its layout colors and before setErrorMessage can turn
		// it red.
		this.defaultTextViewColors = this.errorMessageText.getTextColors();

		// reload when nothing was saved or the accounts had not been loaded yet
		if (savedInstanceState == null
				|| savedInstanceState.getSerializable(HsaTransactionAccountsFragment.ACCOUNTS_DTO_KEY) == null) {
			// A null DTO is saved if the state is stored before the request completes, so that
			// case requests again.
			this.getHsaTransactionAccounts();
		}
		else {
			// retrieve saved instance
			this.transactionAccountsDto = (HsaTransactionAccountsDto) savedInstanceState
					.getSerializable(HsaTransactionAccountsFragment.ACCOUNTS_DTO_KEY);
			// A saved tab index replaces the default choice inside bindView.
			this.bindView(savedInstanceState.getInt(HsaTransactionAccountsFragment.CURRENT_TAB_INDEX_KEY));

			// These selections are applied after bindView so that they override the index-1
			// preselection bindSpinner makes for two-item lists.
			this.fromContributionAccountSpinner.setSelection(savedInstanceState
					.getInt(HsaTransactionAccountsFragment.FROM_SPINNER_POSITION_KEY));
			this.toDistributionAccountSpinner.setSelection(savedInstanceState
					.getInt(HsaTransactionAccountsFragment.TO_SPINNER_POSITION_KEY));
		}

		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both spinner positions are saved whichever tab is active, because both spinners keep
		// their adapters across tab switches.
		super.onSaveInstanceState(outState);

		// save instance
		outState.putInt(HsaTransactionAccountsFragment.CURRENT_TAB_INDEX_KEY, this.tabHost.getCurrentTab());

		// save selections
		outState.putInt(HsaTransactionAccountsFragment.FROM_SPINNER_POSITION_KEY, this.fromContributionAccountSpinner
				.getSelectedItemPosition());
		outState.putInt(HsaTransactionAccountsFragment.TO_SPINNER_POSITION_KEY, this.toDistributionAccountSpinner
				.getSelectedItemPosition());

		// The DTO is written even when null, and a null entry makes onCreateView fetch the
		// accounts again.
		outState.putSerializable(HsaTransactionAccountsFragment.ACCOUNTS_DTO_KEY, this.transactionAccountsDto);
	}
}
