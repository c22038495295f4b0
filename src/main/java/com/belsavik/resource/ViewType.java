/*
 * Fixed, named set of view kinds; the constants carry no fields or methods, only their names and
 * declaration order.
 */
package com.belsavik.resource;

public enum ViewType {
	Generic,
	Settings,
	ContactUs,
	OneMe,
	Documents,
	MessageCenter,
	Account,
	Expenses,
	FileClaim,
	FileClaimByAccount,
	HsaTransactionAccounts,
	HsaContributionDisclaimer,
	HsaDistributionDisclaimer,
	CreateExpense,
	EditExpense,
	QuickView,
	DebitCardList, 
	DebitCardDetails,
	DebitCardLostStolen,
	LoginInfo,
}
