package com.belsavik.resource;

/**
 * Reports whether an input passes, given whether it is required.
 */
public interface IInputValidator {

    public InputValidationResult getInputValidationResult(boolean isRequired);

}
