package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Defines the properties of a <Input><LinkedResource> element.
 */
@Root(name = "LinkedResource")
public class LinkedResourceInput implements IInputValidator,IInputXmlValue, Serializable {
	private static final long serialVersionUID = 1L;

	// #region Constructor
	public LinkedResourceInput(){
		
	}
	// #endregion Constructor
	
	// #region HasAtLeastOneLinkedResource
	private boolean hasAtLeastOneLinkedResource;

	/**
	 * This flag has no XML element, so it is set only through the setter and is false until then.
	 */
	private boolean getHasAtLeastOneLinkedResource() {
		return hasAtLeastOneLinkedResource;
	}

	public void setHasAtLeastOneLinkedResource(boolean value) {
		hasAtLeastOneLinkedResource = value;
	}
	// #endregion HasAtLeastOneLinkedResource

	// #region IsLinkedResourceRequired
	@Element(required = true)
	public boolean IsLinkedResourceRequired;
	// #endregion IsLinkedResourceRequired

	// #region MaxNumberLinkedResources
	@Element(required = false)
	public int MaxNumberLinkedResources;
	// #endregion

	// #region : Overrides
	// ----------------------------

	// #region : IInputValidator Members
	// -----------------------------------------------------

	// #region InputValidationResult
	// implements IInputValidator
	public InputValidationResult getInputValidationResult(boolean inputRequired) {
		// The inputRequired argument is replaced by IsLinkedResourceRequired. Not required gives
		// Success, required with a linked resource gives Success, and required with none gives
		// NotSpecified.
		InputValidationResult inputValidationResult = InputValidationResult.Success;

		// Make This Property More Convenient To Use; Ignore What Was Passed In
		inputRequired = IsLinkedResourceRequired;
		inputValidationResult = IsLinkedResourceRequired ? InputValidationResult.NotSpecified
				: InputValidationResult.Success;

		// Make Determination Based On Modified inputRequired
		if (inputRequired) {
			inputValidationResult = getHasAtLeastOneLinkedResource() ? InputValidationResult.Success
					: InputValidationResult.NotSpecified;
		}
		return inputValidationResult;
	}
	// #endregion

	// -----------------------------------------------------
	// #endregion

	// #region : IInputXmlValue Members
	// -----------------------------------------------------
	// #region XmlValue
	// implements IInputXmlValue
	public String getXmlValue() {
		// Writes "true" or "false" depending on whether a linked resource is present.
		return Boolean.valueOf(getHasAtLeastOneLinkedResource()).toString();
	}
	// #endregion

	// -----------------------------------------------------
	// #endregion

	// ----------------------------
	// #endregion
}
