package com.belsavik.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.AppLog;

import java.util.UUID;

/**
 * Wraps one private preferences file. Three key names come from string resources, the rest are
 * fixed, and each write commits synchronously.
 */
public class LoginPreferences {
	private SharedPreferences preferences;

	private final String saveUsernameKey = "SaveUsername";
	private final String usernameKey = "Username";
	private final String timeoutElapsedKey = "IsExternalTimeoutElapsed";
	
   private String ticketKey;
   private String deviceUuidExistsKey;
   private String deviceUuidKey;

	/**
	 * Null until initialize runs; getInstance never creates it.
	 */
	private static LoginPreferences instance;

	/**
	 * Constructor for the LoginPreferences.
	 */
	private LoginPreferences(final SharedPreferences sharedPreferences, String ticketKey, String deviceUuidExistsKey, String deviceUuidKey) {
	   this.preferences = sharedPreferences; 
	   this.ticketKey = ticketKey;
	   this.deviceUuidExistsKey = deviceUuidExistsKey;
	   this.deviceUuidKey = deviceUuidKey;
	}

	/**
	 * Gets the instance of the Login Preferences.
	 */
	public static LoginPreferences getInstance() {
		return instance;
	}

	/**
	 * Initializes the LoginPreferences instance.
	 *
	 * @param context
	 * @return
	 */
	public static LoginPreferences initialize(Context context) {
		// Later calls return the existing instance and ignore the context passed in.
		if (instance == null) {
		   SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.OtherLoginPreferences), Context.MODE_PRIVATE);
		   
		   String ticketKey = context.getString(R.string.OtherTicketKey);
		   String deviceUuidExistsKey = context.getString(R.string.OtherDeviceUuidExists);
		   String deviceUuidKey = context.getString(R.string.OtherDeviceUuidKey);

			instance = new LoginPreferences(sharedPreferences, ticketKey,deviceUuidExistsKey,deviceUuidKey);
		}
		return instance;
	}
	/**
	 * Clears the username from the shared preferences.
	 *
	 * @param editor
	 */
	private void removeUsername(Editor editor) {
		editor.remove(usernameKey);
	}

	/**
	 * Saves the username to the shared preferences editor.
	 *
	 * @param editor
	 * @param username to save
	 */
	private void putUsername(Editor editor, String username) {
		editor.putString(usernameKey, username);
	}

	/**
	 * Enables or disables saving usernames.
	 *
	 * @param editor
	 * @param saveUsername true or false
	 */
	private void putSaveUsername(Editor editor, boolean saveUsername) {
		editor.putBoolean(saveUsernameKey, saveUsername);
	}

	/**
	 * Check if device uuid exists.
	 *
	 * @return
	 */
	private boolean hasDeviceUuid() {
		return preferences.getBoolean(deviceUuidExistsKey, false);
	}

	/**
	 * Generate a device uuid.
	 */
	private void generateDeviceUuid() {
		// Generate a device uuid - this should be a random number
		UUID uuid = UUID.randomUUID();
		saveDeviceUuid(uuid.toString());
	}

	/**
	 * Saves a device UUID to shared preferences.
	 *
	 * @param uuid
	 */
	private void saveDeviceUuid(String uuid) {
		// The value and its exists flag go into one commit, so they are saved together.
		Editor editor = preferences.edit();

		editor.putString(deviceUuidKey, uuid);
		editor.putBoolean(deviceUuidExistsKey, true);

		editor.commit();
	}

	/**
	 * Disables saving a username.
	 */
	private void clearSaveUsername() {
		Editor editor = preferences.edit();

		editor.remove(saveUsernameKey);

		editor.commit();
	}

	private void clearUsername() {
		Editor editor = preferences.edit();

		removeUsername(editor);

		editor.commit();
	}

	/**
	 * Save ticket.
	 *
	 * @param ticket
	 */
	public void saveTicket(String ticket) {
		Editor editor = preferences.edit();
		// Passing null is the same as removing the key.
		editor.putString(ticketKey, ticket);
		editor.commit();
	}

	public void setExternalTimeoutElapsed(boolean elapsed) {
		Editor editor = preferences.edit();
		editor.putBoolean(timeoutElapsedKey, elapsed);
		editor.commit();
		AppLog.logFormatted("Timeout", "IsExternalTimeoutElapsed, Set %s", elapsed);
	}
	
	/**
	 * The flag and the username change in one commit; turning saving off also removes any stored
	 * username.
	 */
	public void saveUsername(boolean saveUsername, String username) {
		Editor editor = preferences.edit();

		putSaveUsername(editor, saveUsername);

		if (saveUsername) {
			putUsername(editor, username);
		} else {
			removeUsername(editor);
		}

		editor.commit();
	}
	/**
	 * Save ticket.
	 *
	 * @param ticketBytes
	 */
	public void saveTicketBytes(byte[] ticketBytes) {
		// Decodes with the platform default charset, UTF-8 on Android.
		saveTicket(new String(ticketBytes));
	}

	/**
	 * Check if ticket exists.
	 *
	 * @return
	 */
	public boolean hasTicket() {
		// True for any stored string, including an empty one.
		return getTicket() != null;
	}

	/**
	 * Gets the saved ticket.
	 *
	 * @return
	 */
	public String getTicket() {
		// Null when never saved or after clearTicket.
		return preferences.getString(ticketKey, null);
	}

	/**
	 * Clears the ticket.
	 */
	public void clearTicket() {
		Editor editor = preferences.edit();

		editor.remove(ticketKey);

		editor.commit();
	}

	/**
	 * Get the device uuid.
	 *
	 * @return
	 */
	public String getDeviceUuid() {
		// The first call creates and stores a random UUID; later calls return that same value.
		if (!hasDeviceUuid()) {
			generateDeviceUuid();
		}
		return preferences.getString(deviceUuidKey, null);
	}

	/**
	 * Check if username has been saved.
	 *
	 * @return
	 */
	public boolean isSaveUsername() {
		return preferences.getBoolean(saveUsernameKey, false);
	}

	/**
	 * Gets the saved username.
	 *
	 * @return
	 */
	public String getUsername() {
		return preferences.getString(usernameKey, null);
	}

	/**
	 * Clears the saved username.
	 */
	public void clearSavedUsername() {
		// Removes both the flag and the username, so isSaveUsername then reads false and
		// getUsername null.
		clearSaveUsername();
		clearUsername();
	}

	public boolean isExternalTimeoutElapsed() {
		// Reads false when never set.
		boolean isTimeoutElapsed = preferences.getBoolean(timeoutElapsedKey, false);
		AppLog.logFormatted("Timeout", "IsExternalTimeoutElapsed, Get %s", isTimeoutElapsed);
		return isTimeoutElapsed;
	}

}
