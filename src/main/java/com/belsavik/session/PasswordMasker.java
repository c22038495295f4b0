/*
 * Changes result objects in place so that password fields show masked input. maskPasswords picks a
 * handler from the declared result type. Login results are searched through their
 * login-information and security-question screens, while a Screen or a List is searched directly.
 * ResourceQuery finds the password items in each case, and setPasswordFormat switches each item's
 * text field to the Password format. Nothing is copied, so the caller's object is changed.
 */
package com.belsavik.session;

import com.belsavik.consumer.AuthInfoBundle;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.LoginInformationBundle;
import com.belsavik.consumer.SecurityQuestionsBundle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.TextFieldInputFormat;

import java.util.ArrayList;

public class PasswordMasker {

	/**
	 * Either bundle may be missing, so each is checked separately; a login result with no auth
	 * bundle is left unchanged.
	 */
	private static void maskPasswordsInLogin(ConsumerLoginResult loginResult) {

		AuthInfoBundle authBundle = loginResult.getAuthInfoBundle();

		if (authBundle != null) {

			LoginInformationBundle loginBundle = authBundle.getLoginInformationBundle();
			if (loginBundle != null)
				maskPasswordsInScreen(loginBundle.getScreen());

			SecurityQuestionsBundle questionsBundle = authBundle.getSecurityQuestionsBundle();
			if (questionsBundle != null)
				maskPasswordsInScreen(questionsBundle.getScreen());
		}
	}

	private static void maskPasswordsInList(List list) {
		ArrayList<ListItem> items = ResourceQuery.getPasswordListItems(list);

		PasswordMasker.setPasswordFormat(items);
	}

	private static void maskPasswordsInScreen(Screen screen) {

		ArrayList<ListItem> items = ResourceQuery.getPasswordListItems(screen);

		PasswordMasker.setPasswordFormat(items);
	}

	/**
	 * The branches are tried in order, so a type such as Object.class, to which all three classes
	 * are assignable, is treated as a login result. Types matching none of the branches are left
	 * unchanged, and the cast assumes resultObject really has the matched type.
	 */
	public static <T> void maskPasswords(Class<T> resultTypeClass, Object resultObject) {

		if (resultTypeClass.isAssignableFrom(ConsumerLoginResult.class)) {
			PasswordMasker.maskPasswordsInLogin((ConsumerLoginResult)resultObject);
		} else if (resultTypeClass.isAssignableFrom(Screen.class)) {
			PasswordMasker.maskPasswordsInScreen((Screen)resultObject);
		} else if (resultTypeClass.isAssignableFrom(List.class)) {
			PasswordMasker.maskPasswordsInList((List)resultObject);
		}
	}

	/**
	 * Expects every item returned by ResourceQuery to have a non-null Input and TextField;
	 * otherwise this throws NullPointerException and stops partway, leaving earlier items already
	 * masked.
	 */
	private static void setPasswordFormat(ArrayList<ListItem> list) {
		for (ListItem item : list) {
			item.Input.TextField.setFormat(TextFieldInputFormat.Password);
		}
	}
}
