package com.belsavik.resource;

/**
 * ListContent defines the content of a list.
 */
public enum ListContent
{
	/**
	 * Unknown content.
	 */
	Unspecified,
	
	/**
	 * Render contents appropriate to Accounts.
	 */
	Accounts,
	
	/**
	 * Render contents appropriate to AccountDetails.
	 */
	AccountDetails,
	
	/**
	 * Render contents appropriate to AccountActivity.
	 */
	AccountActivity,
	
	/**
	 * Render contents appropriate to ClaimDetails.
	 */
	ClaimDetails,
	
	/**
	 * Render contents appropriate to ContactInformation.
	 */
	ContactInformation,
	
	/**
	 * Render contents appropriate to Settings.
	 */
	Settings,
	
	/**
	 * Custom content as string.
	 */
	CustomText,
	
	/**
	 * Render contents appropriate to Receipts.
	 */
	Receipts,
	
	/**
	 * Render contents appropriate to ActionRequired.
	 */
	ActionRequired,
	
	/**
	 * Render contents appropriate to ClaimsRequiringReceipts.
	 */
	ClaimsRequiringReceipts,
        
        /**
	 * Render contents appropriate to ClaimOptions.
	 */
	ClaimOptions,
        
        /**
	 * Render contents appropriate to ClaimOptionsReceipts.
	 */
	ClaimOptionsReceipts,
        
        /**
	 * Render contents appropriate to ClaimOptionsSubmit.
	 */
	ClaimOptionsSubmit,
        
        /**
	 * Render contents appropriate to HsaTransactionDetails.
	 */
	HsaTransactionDetails,
        
        /**
	 * Render contents appropriate to MobileAgreementOptions.
	 */
	MobileAgreementOptions,
        
        /**
	 * Render contents appropriate to MobileAgreement.
	 */
	MobileAgreement,
        
        /**
	 * Render contents appropriate to PrivacyPolicy.
	 */
	PrivacyPolicy,
        
        /**
	 * Render contents appropriate to MobileFileClaimAgreement.
	 */
	MobileFileClaimAgreement,
        
        /**
	 * Render contents appropriate to ExpenseTracker.
	 */
	ExpenseTracker,
        
        /**
	 * Render contents appropriate to Expenses.
	 */
	Expenses,

        /**
	 * Render contents appropriate to ExpensesActions.
	 */
	ExpensesActions,
        
        /**
	 * Render contents appropriate to ExpenseDetails.
	 */
	ExpenseDetails,
        
        /**
	 * Render contents appropriate to ExpenseReceipts.
	 */
	ExpenseReceipts,
        
        /**
	 * Render contents appropriate to ExpenseActions.
	 */
	ExpenseActions,
     
	 /**
	 * Render contents appropriate to ExpenseOptions.
	 */
	ExpenseOptions,
	
        /**
	 * Render contents appropriate to ExpenseOptionsServerReceipts.
	 */
	ExpenseOptionsServerReceipts,
	
        /**
	 * Render contents appropriate to ExpenseOptionsReceipts.
	 */
	ExpenseOptionsReceipts,
        
	/**
	 * Render contents appropriate to ExpenseOptionsSubmit.
	 */
	ExpenseOptionsSubmit,
	
        /**
	 * Render contents appropriate to ExpenseOptionsUpdate.
	 */
	ExpenseOptionsUpdate,
	
	/**
	 * Render contents appropriate to ClaimOptionsPlanInformation.
	 */
	ClaimOptionsPlanInformation,
         
         /**
	 * Render contents appropriate to StartupBundle.
	 */
	StartupBundle,

	/**
	 * Render contents appropriate to Login Information Options Change Username Current New Confirm.
	 */
	LoginInformationOptionsChangeUsernameCurrentNewConfirm,
	
        /**
	 * Render contents appropriate to Login Information Options Change Username.
	 */
	LoginInformationOptionsChangeUsername,
	
	/**
	 * Render contents appropriate to Login Information Options Username.
	 */
	LoginInformationOptionsUsername,
        
	/**
	 * Render contents appropriate to Login Information Options Password Current New Confirm.
	 */
	LoginInformationOptionsPasswordCurrentNewConfirm,
	
	/**
	 * Render contents appropriate to Login Information Options Password New Confirm.
	 */
	LoginInformationOptionsPasswordNewConfirm,
	
	/**
	 * Render contents appropriate to Login Information Options Unenhanced Security Question.
	 */
	LoginInformationOptionsUnenhancedSecurityQuestion,
	
	/**
	 * Render contents appropriate to Login Information Options Change Email Address.
	 */
	LoginInformationOptionsChangeEmailAddress,
	
        /**
	 * Render contents appropriate to Security Questions Options.
	 */
    SecurityQuestionsOptions
    
}
