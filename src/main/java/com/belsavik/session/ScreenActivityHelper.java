/*
 * Maps pending operations to the progress text shown while they run, and maps screen content types
 * to the pending operation they start. getPendingOperation turns a ScreenContent into a
 * PendingOperation. getMessageResourceId turns that operation into a string resource, which
 * formatMessage fills with format arguments. isReceiptSubmission groups the two receipt-submitting
 * operations.
 */
package com.belsavik.session;

import android.app.Activity;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.ScreenContent;

public class ScreenActivityHelper
{
	/**
	 * For SubmittingReceiptWithCount the string is a format expecting arguments such as a count;
	 * other messages usually ignore extra arguments. A null or unmapped operation gives resource
	 * id -1, which getString rejects with Resources.NotFoundException.
	 */
	public static String formatMessage(Activity activity, PendingOperation operation, Object ... formatArgs)
	{
		int resourceId = ScreenActivityHelper.getMessageResourceId(operation);
		String formatText = activity.getString(resourceId);

		return String.format(formatText, formatArgs);
	}

	public static boolean isReceiptSubmission(PendingOperation pendingOperation)
	{
		return PendingOperation.SubmittingReceiptWithCount == pendingOperation ||
			   PendingOperation.SubmittingReceipt == pendingOperation;
	}

	/**
	 * Returns -1 for null and for any operation without a case, so callers must pass a mapped
	 * operation before looking up the string.
	 */
	private static int getMessageResourceId(PendingOperation operation)
	{
		int resourceId = -1;

		if (operation != null)
		{
			switch (operation)
			{
			case LoggingIn :
				resourceId = R.string.GenericActivityLoggingIn;
				break;
			case Loading :
				resourceId = R.string.GenericActivityLoading;
				break;
			case SubmittingReceipt :
				resourceId = R.string.GenericActivitySubmittingReceipt;
				break;
			case SubmittingReceiptWithCount :
				resourceId = R.string.GenericActivitySubmittingReceiptFormat;
				break;
			// These three operations share one generic submitting message.
			case SubmittingLostStolen:
			case SubmittingForm :
			case SubmittingHsaDistribution:
				resourceId = R.string.GenericActivitySubmitting;
				break;
			case SubmittingClaim :
				resourceId = R.string.GenericActivitySubmittingClaim;
				break;
			case SubmittingExpense :
				resourceId = R.string.GenericActivitySubmittingExpense;
				break;
			case DeletingExpense :
				resourceId = R.string.GenericActivityDeletingExpense;
				break;
			case UpdatingExpense :
				resourceId = R.string.GenericActivityUpdatingExpense;
				break;
			case ChangingLoginInformation:
				resourceId = R.string.GenericActivityChangingLoginInformation;
				break;
			case SettingSecurityQuestions:
				resourceId = R.string.GenericActivitySettingSecurityQuestions;
				break;
			case ValidatingAnswer:
				resourceId = R.string.GenericActivityValidatingAnswer;
				break;
			}
		}

		return resourceId;
	}

	/**
	 * Switching on a null operationType throws NullPointerException; content types without a case
	 * return null, which formatMessage cannot turn into a message.
	 */
	public static PendingOperation getPendingOperation(ScreenContent operationType)
	{
		PendingOperation pendingOperation = null;

		switch (operationType)
		{
		case ClaimOptions :
			pendingOperation = PendingOperation.SubmittingClaim;
			break;
		case ExpenseOptions :
			pendingOperation = PendingOperation.SubmittingExpense;
			break;
		case ExpenseOptionsUpdate :
			pendingOperation = PendingOperation.UpdatingExpense;
			break;
		case MobileAgreementOptions :
			pendingOperation = PendingOperation.SubmittingForm;
			break;
		case LoginInformationOptions:
			pendingOperation = PendingOperation.ChangingLoginInformation;
			break;
		case SecurityQuestionsOptions:
			pendingOperation = PendingOperation.SettingSecurityQuestions;
			break;
		case ElevatePermissionsOptions:
			pendingOperation = PendingOperation.ValidatingAnswer;
			break;
		// Both HSA option screens map to the plain loading message, not a submitting one.
		case HsaContributionOptions:
		case HsaDistributionOptions:
			pendingOperation = PendingOperation.Loading;
			break;
		}

		return pendingOperation;
	}
}
