/*
 * Application subclass that stores the application context in a static field when created and
 * builds the in-app Help screens as trees of Screen, List, ListItem and Line objects. Public
 * methods gather labels and flags from string resources, phone and email URIs from ServiceUris and
 * login state from CredentialPolicy and LoginPreferences, then hand them to two private static
 * builders. getVersionName reaches the package manager through the static context, so it needs
 * onCreate to have run first.
 */
package com.belsavik.mobilebenefits;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belsavik.resource.Line;
import com.belsavik.session.CredentialPolicy;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.ServiceUris;
import com.belsavik.resource.LineImageTag;
import com.belsavik.resource.LineStyle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;

import java.util.ArrayList;

public class MobileBenefits extends Application 
{
	/**
	 * Null until onCreate runs; afterwards it holds the application-wide context that the static
	 * helpers use.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
	
	/**
	 * Builds a bannered Screen with one contact List holding a phone item and an email item. Each
	 * item has a title Line carrying an icon tag, then a second Line with the shown value, and
	 * stores the given prefix as its URI.
	 */
	private static Screen buildContactScreen(
		String pageTitle,
    	String contactInfoSectionTitle, 
    	String phonePrefix,
    	String phoneTitle,
    	String phoneNumber,
    	String emailPrefix,
    	String emailTitle,
    	String emailAddress,
    	boolean optionalShowPackageName,
    	String packageNameTitle,
    	String packageName
	) {
		Screen result;
		result = new Screen();
		result.setContent(ScreenContent.ContactInformation);
		result.Title = pageTitle;
		result.DisplayBanner = true;
		result.Lists = new ArrayList<List>();
		List contactInfo;
		contactInfo = new List();
		result.Lists.add(contactInfo);
		contactInfo.setContent(ListContent.ContactInformation);
		contactInfo.Title = contactInfoSectionTitle;
		contactInfo.ListItems = new ArrayList<ListItem>();
		ListItem li1;
		li1 = new ListItem();
		contactInfo.ListItems.add(li1);
		li1.setContent(ListItemContent.CallCustomerService);
		li1.setUriAsText(phonePrefix);
		li1.Lines = new ArrayList<Line>();
		li1.Lines.add(new Line());
		li1.Lines.get(0).setStyle(LineStyle.Title);
		li1.Lines.get(0).Name = phoneTitle;
		li1.Lines.get(0).setValueImageTag(LineImageTag.Phone);
		li1.Lines.add(new Line());
		li1.Lines.get(1).Name = phoneNumber;

		li1 = new ListItem();
		contactInfo.ListItems.add(li1);
		li1.setContent(ListItemContent.EmailCustomerService);
		li1.setUriAsText(emailPrefix);
		li1.Lines = new ArrayList<Line>();
		li1.Lines.add(new Line());
		li1.Lines.get(0).setStyle(LineStyle.Title);
		li1.Lines.get(0).Name = emailTitle;
		li1.Lines.get(0).setValueImageTag(LineImageTag.Email);
		li1.Lines.add(new Line());
		li1.Lines.get(1).Name = emailAddress;

		// The optional package-name item sets no content or URI, so it only shows its title and
		// value Lines.
		if(optionalShowPackageName) {
			li1 = new ListItem();
			contactInfo.ListItems.add(li1);
			li1.Lines = new ArrayList<Line>();
			li1.Lines.add(new Line());
			li1.Lines.get(0).setStyle(LineStyle.Title);
			li1.Lines.get(0).Name = packageNameTitle;
			li1.Lines.add(new Line());
			li1.Lines.get(1).Name = packageName;
		}
		// Callers get an empty, non-null menu list.
		result.MenuItems = new ArrayList<>();
		return result;
	}

	/**
	 * Builds a bannered Screen with one Settings List whose first item shows the version title and
	 * value. When passcode change is allowed, a second single-Line item is added with the fixed
	 * URI text "changePasscode".
	 */
	private static Screen buildSettingsScreen(
		String pageTitle,
    	String settingsTitle, 
    	String versionTitle,
    	String versionName,
    	String passcodeTitle,
    	boolean isPasscodeChangeAllowed
	) {
		Screen result;
		result = new Screen();
		result.setContent(ScreenContent.ContactInformation);
		result.Title = pageTitle;
		result.DisplayBanner = true;
		result.Lists = new ArrayList<List>();
		List settings;
		settings = new List();
		result.Lists.add(settings);
		settings.setContent(ListContent.Settings);
		settings.Title = settingsTitle;
		settings.ListItems = new ArrayList<ListItem>();
		ListItem li1;
		li1 = new ListItem();
		settings.ListItems.add(li1);
		li1.setContent(ListItemContent.ClientVersion);
		li1.Lines = new ArrayList<Line>();
		li1.Lines.add(new Line());
		li1.Lines.get(0).setStyle(LineStyle.Title);
		li1.Lines.get(0).Name = versionTitle;
		li1.Lines.add(new Line());
		li1.Lines.get(1).Name = versionName;

		if(isPasscodeChangeAllowed) {
			li1 = new ListItem();
			settings.ListItems.add(li1);
			li1.setContent(ListItemContent.ChangePasscode);
			li1.setUriAsText("changePasscode");
			li1.Lines = new ArrayList<Line>();
			li1.Lines.add(new Line());
			li1.Lines.get(0).setStyle(LineStyle.Title);
			li1.Lines.get(0).Name = passcodeTitle;
		}
		result.MenuItems = new ArrayList<>();
		return result;
	}
	
	/**
	 * Boolean.valueOf gives true only for the text "true" in any letter case; values such as
	 * "yes", "1" or an empty string give false.
	 */
	private boolean getBooleanResource(int resourceId) {
		return Boolean.valueOf(getString(resourceId));
	}
	
	/**
	 * Returns the installed versionName, or null when the package lookup throws
	 * NameNotFoundException, in which case the stack trace is printed.
	 */
	public static String getVersionName() {
    	Context ctx;
    	PackageInfo info;
    	PackageManager pm;
    	String packageName, result;
    	
    	result = null;
    	ctx = MobileBenefits.getAppContext();
    	packageName = ctx.getPackageName();
    	pm = ctx.getPackageManager();
		info = null;
		try {
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(null != info) {
			result = info.versionName;
		}

    	return result;
    }
	
	private boolean shouldShowPackageName() {
		return getBooleanResource(R.string.HelpContactDisplayPackageName);
	}

	/**
	 * Allowed only when the credential policy reports a ticket PIN and the login preferences,
	 * initialized with this Application, hold a ticket.
	 */
	private boolean isPasscodeChangeAllowed() {
		boolean pinEnabled;
		boolean hasSession;
		
		pinEnabled = CredentialPolicy.getInstance().isTicketPin();
		hasSession = LoginPreferences.initialize(this).hasTicket();
		return pinEnabled && hasSession;
	}
	
	/**
	 * Takes the passcode flag as a parameter so callers can choose it; getSettingsScreen supplies
	 * the value derived from login state.
	 */
	public Screen createSettingsScreen(boolean isPasscodeChangeAllowed) {
		return buildSettingsScreen(
			getString(R.string.HelpTitle),
			getString(R.string.HelpSettingsTitle),
   			getString(R.string.HelpContactVersionName),
   			getVersionName(),
   			getString(R.string.ChangePasscode),
   			isPasscodeChangeAllowed
		);
	}
	
	/**
	 * Reads the LoginAllowSaveUsername resource; any text other than "true" disables saving.
	 */
	public boolean isSaveUsernameAllowed() {
		return getBooleanResource(R.string.LoginAllowSaveUsername);
	}
	
	public Screen getSettingsScreen() {
		return createSettingsScreen(isPasscodeChangeAllowed());
	}
	
	/**
	 * The phone and email URIs come from ServiceUris, while the displayed labels and values come
	 * from string resources.
	 */
	public Screen getContactScreen() {
		return MobileBenefits.buildContactScreen(
    		getString(R.string.HelpTitle),
    		getString(R.string.HelpContactTitle),
			ServiceUris.getInstance().getHelpPhoneTelUri(),
			getString(R.string.HelpContactPhoneName),
			getString(R.string.HelpContactPhoneValue),
			ServiceUris.getInstance().getHelpEmailMailtoUri(),
			getString(R.string.HelpContactEmailName),
			getString(R.string.HelpContactEmailValue),
			shouldShowPackageName(),
			getString(R.string.HelpContactPackageNameName),
			getPackageName()
		);
	}
}
