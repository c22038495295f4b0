/*
 * Names the kinds of operation that can be in progress. Each constant's ordinal follows
 * declaration order, so inserting a constant shifts the ordinals of those after it.
 */
package com.belsavik.mobilebenefits.operation;

public enum PendingOperation 
{ 
	LoggingIn, Loading,
	SubmittingReceipt, SubmittingForm, SubmittingClaim, SubmittingReceiptWithCount,
	SubmittingExpense, DeletingExpense, UpdatingExpense,
	SubmittingLostStolen,
	ChangingLoginInformation,
	SettingSecurityQuestions,
	ValidatingAnswer,
	SubmittingHsaDistribution
}
