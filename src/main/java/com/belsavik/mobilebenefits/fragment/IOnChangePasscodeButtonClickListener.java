/*
 * Callback for when the change-passcode button is clicked.
 */
package com.belsavik.mobilebenefits.fragment;

public interface IOnChangePasscodeButtonClickListener
{
	void onChangePasscodeButtonClick();
}
