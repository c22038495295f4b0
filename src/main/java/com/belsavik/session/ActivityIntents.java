/*
 * Builds the Intents that start this app's activities and reads their data and extras back on the
 * receiving side. Each extra key is a string resource resolved through the Context or Activity, so
 * a writer and a reader match only because both look up the same resource id. The URI-and-title
 * overloads pair with getIntentUri and getIntentScreenTitle, the Screen overload pairs with
 * getIntentScreen, and createHomeIntent's logging-in flag is read by isLoggingInExtra and cleared
 * by removeLoggingInExtra.
 */
package com.belsavik.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.resource.Link;
import com.belsavik.resource.Screen;

/**
 * This class has methods for creating and reading extras in activity
 * intents.
 * There is no instance of this class. All interface is static.
 */
public class ActivityIntents {

	/**
	 * The home intent carries the accounts URI and that Link's screen title, plus a logging-in
	 * flag set to true.
	 */
	public static Intent createHomeIntent(Context context) {
		Intent intent = createIntent(context, ServiceUris.toLink(ServiceUris.getInstance().buildAccountsUri()), HomeActivity.class);
		intent.putExtra(context.getString(R.string.OtherExtraKeyIsLoggingIn), true);
		// setFlags replaces any flags already on the intent, leaving only no-animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent; 
	}

	public static Intent createIntent(Context context, Uri uri, String screenTitle, Class<? extends Activity> screenClass){
		Intent intent = new Intent(context, screenClass);
		// A null uri leaves the data unset, so getIntentUri returns null for this intent.
		if (uri != null) {
			intent.setData(uri);
		}
		intent.putExtra(context.getString(R.string.OtherExtraKeyScreenTitle), screenTitle);
		return intent; 
	} 

	public static Intent createIntent(Context context, Link link, Class<? extends Activity> screenClass){
		return createIntent(context, Uri.parse(link.Uri), link.ScreenTitle, screenClass);
	} 

	public static Intent createIntent(Context context
			, Screen screen
			, Class<? extends Activity> screenClass){
		// This overload sets neither data nor a title, so getIntentUri and getIntentScreenTitle
		// return null for intents built here.
		Intent intent = new Intent(context, screenClass);
		intent.putExtra(context.getString(R.string.OtherExtraKeyScreen), screen);
		return intent; 
	} 

	public static Uri getIntentUri(Activity activity){
		return activity.getIntent().getData();
	}
	
	public static String getIntentScreenTitle(Activity activity){
		return activity.getIntent().getStringExtra(activity.getString(R.string.OtherExtraKeyScreenTitle));
	}

	public static Screen getIntentScreen(Activity activity){
		// Returns null when the extra is absent; a Serializable of another type under this key
		// fails the cast.
		return (Screen)activity.getIntent().getSerializableExtra(activity.getString(R.string.OtherExtraKeyScreen));
	}
	
	public static boolean isLoggingInExtra(Activity activity) {
		String extra = activity.getString(R.string.OtherExtraKeyIsLoggingIn);
		// A missing flag reads as false.
		return activity.getIntent().getBooleanExtra(extra, false);
	}
	
	public static void removeLoggingInExtra(Activity activity) {
		String extra = activity.getString(R.string.OtherExtraKeyIsLoggingIn);
		// Later isLoggingInExtra calls on this same intent return false.
		activity.getIntent().removeExtra(extra);
	}
}
