package com.belsavik.resource;

/**
 * Content text is matched against these names exactly. Renaming a constant turns that text into
 * CustomText.
 */
public enum ScreenContent {
	// default
	Unspecified,
	Accounts,
	AccountDetails,
	ClaimDetails,
	ContactInformation,
	ClaimsRequiringReceipts,
	ClaimOptions,
	HsaTransactionDetails,
	MobileAgreementOptions,
	MobileAgreement,
	PrivacyPolicy,
	MobileFileClaimAgreement,
	Expenses,
	ExpenseDetails,
	ExpenseOptions,
	ExpenseOptionsUpdate,
	LoginInformationOptions,
	SecurityQuestionsOptions,
	ElevatePermissionsOptions,
	HsaDistributionOptions,
	HsaContributionOptions,
	// used for any content text that matches none of the other values
	CustomText,
}
