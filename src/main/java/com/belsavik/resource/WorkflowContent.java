package com.belsavik.resource;

/**
 * Content text is matched against these names exactly. Anything else becomes CustomText.
 */
public enum WorkflowContent {
	// default
	Unspecified, 
	RequestPayment, 
	RequestPaymentByAccount, 
	// used for any content text that matches none of the other values
	CustomText,
}
