/*
 * Keeps the signed-in user's session and profile in shared preferences through
 * QMSharedPreferenceUtility. Most keys are the event short name followed by a fixed suffix, so
 * each event holds its own session. The one-argument accessors look up the current event through
 * DatabaseInfo.getCurrentContextName and then call the two-argument forms. setUser fills the store
 * from an Attendee after login, and logout blanks it again. The contact settings are not kept in
 * preferences: they are read from and saved to the Attendee record whose id is the stored attendee
 * id, so they reach the right record only once that id is set.
 */
package com.dralatix.quickstart.model;

import android.content.Context;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * Holds no instance state. Every member is static, and all data lives either in shared preferences
 * reached through Globals.context or in Attendee records.
 */
public class User {

	/**
	 * These are suffixes appended to the event short name. For event "abc", the attendee id lives
	 * under "abcuser_attendeeId".
	 */
	private static final String k_ATTENDEE_ID = "user_attendeeId";
	private static final String k_LAST_LOGGEDIN_ATTENDEE_ID = "last_loggedin_user_attendeeId";
	private static final String k_USER_USERNAME = "user_username";
	private static final String k_USER_PASSWORD = "user_password";
	private static final String k_USER_NAME = "user_name";
	private static final String k_USER_EMAIL = "user_email";
	private static final String k_USER_PROFILE_IMAGE_URL = "user_image_url";
	private static final String k_LOGGED_IN = "loggedIn";
	/**
	 * This key is used without an event prefix, so one value is shared by all events.
	 */
	private static final String k_HAS_CHOSEN_EVENT = "userHasChosenEvent";
	private static final String k_NEED_PASSWORD_CHANGE = "needPasswordChange";
	private static final String k_AUTHENTICATION_TOKEN = "token";
	/**
	 * This key and the disclaimer key below are prefixed by the current context name, with
	 * "Default" passed in, rather than by an explicit event argument.
	 */
	private static final String k_MYSCHEDULE_DOWNLOAD_IND = "myScheduleDownloadInd";
	private static final String k_PHOTO_UPLOAD_DISCLAIMER = "photoDisclaimer";

	// ~~~~~~~~~~~~
	// Log out user
	// ~~~~~~~~~~~~

	// Log out user from current event
	public static void logout(Context context) {
		// Resolves the current event once, so every field below is cleared under the same prefix.
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		logout(context, eventShortName);
	}

	// Log out user from the event specified
	public static void logout(Context context, String eventShortName) {
		// Runs first, while the attendee id is still stored, because the timestamp key ends with
		// getUserAttendeeId(). Clearing the id first would reset a different key. This key and the
		// id it reads both use the current context, not eventShortName.
		setMeetingLastUpdateTimeStamp("0");
		// Blanking to an empty string makes the getters return the same value as a key that was
		// never set, since they default to "".
		setUserAttendeeId("", eventShortName);
		setUserEmail("", eventShortName);
		setUserLoggedIn(false, eventShortName);
		// Neither this flag nor the chosen-event flag is keyed by eventShortName. Logging out of
		// any event therefore resets the first for the current context and the second for all
		// events.
		setUserShouldDownloadMySchedule(true);
		setUserName("", eventShortName);
		setUserAuthenticationToken("", eventShortName);
		setUserHasChosenEvent(false);
		// Zero matches the default that getNeedPasswordChange returns for an unset key.
		setNeedPasswordChange(0, eventShortName);
		setUserUsername("", eventShortName);
		setUserPassword("", eventShortName);
		// Nothing here clears the last-logged-in attendee id, so it survives logout.
		setUserProfileImageUrl("", eventShortName);
	}

	// ~~~~~~~~~~~~~
	// Set user data
	// ~~~~~~~~~~~~~

	// Set user profile data
	public static void setUser(Attendee user) {
		// Must run before the settings calls below. Each of them builds its Attendee from
		// getUserAttendeeId(), so without this they would write to whatever id was stored before.
		setUserAttendeeId(user.getString("attendeeId"));
		// Kept under a separate key that logout never clears.
		setLastLoggedInUserAttendeeId(user.getString("attendeeId"));
		setUserName(user.getFullName());
		setUserEmail(user.getString("email"));
		// Stored as an int flag rather than a boolean.
		setNeedPasswordChange(user.getInt("needPasswordChange"));
		setUserProfileImageUrl(user.getString("mediumImageUrl"));
		
		// Each of these six calls reloads the same Attendee by id, writes one field and saves it,
		// so the record is saved once per field.
		setUserEmailSetting(user.getInt("allowEmail"));
		setUserMessageSetting(user.getInt("allowMessage"));
		setUserPhoneSetting(user.getInt("allowPhone"));
		setUserTwitterSetting(user.getString("twitterUsername"));
		setUserLinkedInSetting(user.getString("linkedInUrl"));
		setUserAribaExchangeSetting(user.getString("aribaExchangeUsername"));
	}

	/**
	 * The no-argument accessors resolve the event on every call. A value read after the context
	 * changes therefore comes from the new event's keys.
	 */
	public static String getUserAuthenticationToken() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserAuthenticationToken(eventShortName);
	}

	public static String getUserAuthenticationToken(String eventShortName) {
		// If eventShortName is null, String.valueOf yields "null" and the key becomes "nulltoken".
		// A key that was never written returns "".
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,
				String.valueOf(eventShortName) + k_AUTHENTICATION_TOKEN, "");
	}

	public static void setUserAuthenticationToken(String authToken) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserAuthenticationToken(authToken, eventShortName);
	}

	public static void setUserAuthenticationToken(String authToken, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_AUTHENTICATION_TOKEN, authToken);
	}

	public static String getUserAttendeeId() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserAttendeeId(eventShortName);
	}

	public static String getUserAttendeeId(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_ATTENDEE_ID, "");
	}

	public static void setUserAttendeeId(String attendeeId) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserAttendeeId(attendeeId, eventShortName);
	}

	public static void setUserAttendeeId(String attendeeId, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_ATTENDEE_ID, attendeeId);
	}
	
	public static String getLastLoggedInUserAttendeeId() {
		// Unlike its siblings, this has no event-argument overload and always uses the current
		// context.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(DatabaseInfo.getCurrentContextName(null))
				+ k_LAST_LOGGEDIN_ATTENDEE_ID, "");
	}

	public static void setLastLoggedInUserAttendeeId(String attendeeId) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(DatabaseInfo.getCurrentContextName(null))
				+ k_LAST_LOGGEDIN_ATTENDEE_ID, attendeeId);
	}
	
	public static String getUserName() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserName(eventShortName);
	}

	public static String getUserName(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_NAME, "");
	}

	public static void setUserName(String name) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserName(name, eventShortName);
	}

	public static void setUserName(String name, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_NAME, name);
	}

	public static String getUserUsername() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserUsername(eventShortName);
	}

	public static String getUserUsername(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_USERNAME, "");
	}

	public static void setUserUsername(String username) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserUsername(username, eventShortName);
	}

	public static void setUserUsername(String username, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_USERNAME, username);
	}

	public static String getUserPassword() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserPassword(eventShortName);
	}

	public static String getUserPassword(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_PASSWORD, "");
	}

	public static void setUserPassword(String password) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserPassword(password, eventShortName);
	}

	public static void setUserPassword(String password, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_PASSWORD, password);
	}

	public static void setMeetingLastUpdateTimeStamp(String timestamp) {
		// The key is the context name, then a fixed literal, then the attendee id. For event "abc"
		// and attendee "42" it is "abcLastMeetingUpdateTimeStamp42", so each user in each event
		// keeps a separate timestamp.
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,
				String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + "LastMeetingUpdateTimeStamp"
						+ getUserAttendeeId(), timestamp);
	}

	public static String getMeetingLastUpdateTimeStamp() {
		// Defaults to "0", the same value logout writes, so a reset user and a never-synced user
		// read alike.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context,
				String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + "LastMeetingUpdateTimeStamp"
						+ getUserAttendeeId(), "0");
	}

	public static String getUserEmail() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserEmail(eventShortName);
	}

	public static String getUserEmail(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_EMAIL, "");
	}

	public static void setUserEmail(String email) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserEmail(email, eventShortName);
	}

	public static void setUserEmail(String email, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_EMAIL, email);
	}

	public static int getNeedPasswordChange() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getNeedPasswordChange(eventShortName);
	}

	public static int getNeedPasswordChange(String eventShortName) {
		// Read as an int, defaulting to 0 when the event has no stored value.
		return QMSharedPreferenceUtility.getIntSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_NEED_PASSWORD_CHANGE, 0);
	}

	public static void setNeedPasswordChange(int needPasswordChange) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setNeedPasswordChange(needPasswordChange, eventShortName);
	}

	public static void setNeedPasswordChange(int needPasswordChange, String eventShortName) {
		QMSharedPreferenceUtility.putIntSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_NEED_PASSWORD_CHANGE, needPasswordChange);
	}
	
	public static String getUserProfileImageUrl() {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		return getUserProfileImageUrl(eventShortName);
	}

	public static String getUserProfileImageUrl(String eventShortName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_PROFILE_IMAGE_URL, "");
	}

	public static void setUserProfileImageUrl(String url) {
		final String eventShortName = DatabaseInfo.getCurrentContextName(null);
		setUserProfileImageUrl(url, eventShortName);
	}

	public static void setUserProfileImageUrl(String url, String eventShortName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_USER_PROFILE_IMAGE_URL, url);
	}

	// Is user login on this current event?
	public static boolean getUserLoggedIn() {
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName(null));
	}

	// Is user login on the specified event?
	public static boolean getUserLoggedIn(String eventShortName) {
		// Defaults to false when no value was stored for the event.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_LOGGED_IN, false);
	}

	public static void setUserLoggedIn(boolean isLogin) {
		setUserLoggedIn(isLogin, DatabaseInfo.getCurrentContextName(null));
	}

	public static void setUserLoggedIn(boolean isLogin, String eventShortName) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, String.valueOf(eventShortName)
				+ k_LOGGED_IN, isLogin);
	}

	// Has the user chosen an event? Stored independently of any event.
	public static boolean getUserHasChosenEvent() {
		// The key has no event prefix, so one value covers every event.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, false);
	}

	public static void setUserHasChosenEvent(boolean hasChosenEvent) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, hasChosenEvent);
	}

	public static boolean getUserShouldDownloadMySchedule() {
		// Starts as true. When the schedule is neither read-once nor local, the result is true no
		// matter what flag is stored.
		boolean shouldDownloadMySchedule = true;
		if (MySchedule.isMyScheduleReadOnce()) {
			// The stored flag matters only in read-once mode, and even there it reads as true
			// until something stores false.
			shouldDownloadMySchedule = QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context,
					String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + k_MYSCHEDULE_DOWNLOAD_IND, true);
		} else if (MySchedule.isMyScheduleLocal()) {
			// If my schedule is local, nothing is downloaded from the service.
			shouldDownloadMySchedule = false;
		}
		return shouldDownloadMySchedule;
	}

	public static void setUserShouldDownloadMySchedule(boolean shouldDownloadMySchedule) {
		// Writes under the current context only; there is no overload that takes an event.
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context,
				String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + k_MYSCHEDULE_DOWNLOAD_IND,
				shouldDownloadMySchedule);
	}

	/**
	 * Determine if the user has seen the Photo upload disclaimer so that they don't see it next time.
	 * @return boolean indicating if the user has seen the disclaimer or not.
	 */
	public static boolean getUserHadSeenPhotoUploadDisclaimer() {
		// Defaults to false, so a context with no stored value reports the disclaimer as unseen.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + k_PHOTO_UPLOAD_DISCLAIMER, false);
	}
	
	/**
	 * Set whether the user has seen the photo upload disclaimer.
	 * @param flag true if the disclaimer has been seen
	 */
	public static void setUserHadSeenPhotoUploadDisclaimer(boolean flag) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, String.valueOf(DatabaseInfo.getCurrentContextName("Default")) + k_PHOTO_UPLOAD_DISCLAIMER, flag);
	}
	
	//////////////////////
	////User settings avail
	
	public static int getUserEmailSetting() {
		// 0 is both the starting value and the result when the Attendee lookup throws
		// NullPointerException. Other exceptions are not caught and propagate to the caller.
		int _setting = 0;
		String attendeeId = getUserAttendeeId();
		// A new Attendee is built from the stored attendee id on every call. With an empty id
		// after logout, the lookup uses "".
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getInt("allowEmail");
		} catch (NullPointerException ex) {
			//do nothing, should return 0;
		}
		
		return _setting;
	}
	
	public static int getUserMessageSetting() {
		int _setting = 0;
		// Same pattern as the email setting, reading the "allowMessage" field.
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getInt("allowMessage");
		} catch (NullPointerException ex) {
			//do nothing, should return 0;
		}
		
		return _setting;
	}
	
	public static int getUserPhoneSetting() {
		int _setting = 0;
		// Same pattern, reading the "allowPhone" field, with 0 on NullPointerException.
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getInt("allowPhone");
		} catch (NullPointerException ex) {
			//do nothing, should return 0;
		}
		
		return _setting;
	}
	
	public static String getUserTwitterSetting() {
		// The string getters start from "" and return it when the lookup throws
		// NullPointerException.
		String _setting = "";
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getString("twitterUsername");
		} catch (NullPointerException ex) {
			//do nothing, should return an empty string;
		}
		
		return _setting;
	}
	
	public static String getUserLinkedInSetting() {
		String _setting = "";
		// Same pattern, reading the "linkedInUrl" field.
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getString("linkedInUrl");
		} catch (NullPointerException ex) {
			//do nothing, should return an empty string;
		}
		
		return _setting;
	}
	
	public static String getUserAribaExchangeSetting() {
		String _setting = "";
		// Same pattern, reading the "aribaExchangeUsername" field.
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		try {
			_setting = _attendee.getString("aribaExchangeUsername");
		} catch (NullPointerException ex) {
			//do nothing, should return an empty string;
		}
		
		return _setting;
	}
	
	public static void setUserEmailSetting(int _setting) {
		// The target record is chosen by the stored attendee id, so this must run after
		// setUserAttendeeId during login.
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// The int is stored as its decimal text, so 1 becomes "1" and -1 becomes "-1".
		_attendee.setValue("allowEmail", Integer.toString(_setting));
		
		try {
			// Any save failure is printed and swallowed, so callers cannot tell whether the value
			// was persisted.
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setUserMessageSetting(int _setting) {
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// Same load, set, save sequence, writing the "allowMessage" field.
		_attendee.setValue("allowMessage", Integer.toString(_setting));
		
		try {
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setUserPhoneSetting(int _setting) {
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// Same sequence, writing the "allowPhone" field as decimal text.
		_attendee.setValue("allowPhone", Integer.toString(_setting));
		
		try {
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setUserTwitterSetting(String _setting) {
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// String settings are stored as given, with no conversion.
		_attendee.setValue("twitterUsername", _setting);
		
		try {
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setUserLinkedInSetting(String _setting) {
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// Same sequence, writing the "linkedInUrl" field.
		_attendee.setValue("linkedInUrl", _setting);
		
		try {
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void setUserAribaExchangeSetting(String _setting) {
		String attendeeId = getUserAttendeeId();
		Attendee _attendee = new Attendee(attendeeId);
		
		// Same sequence, writing the "aribaExchangeUsername" field.
		_attendee.setValue("aribaExchangeUsername", _setting);
		
		try {
			_attendee.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Each setter loads and saves the Attendee on its own, so this makes six separate saves. A
	 * failed save is swallowed and does not stop the ones after it.
	 */
	public static void setUserSettings(int a_iAllowEmail,
			int a_iAllowMessage,
			int a_iAllowPhone,
			String a_sTwitterUsername,
			String a_sLinkedUrl,
			String a_sAribaExchangeUsername){
		
		// The message setting is written before the email setting. Because each field is saved
		// independently, this order does not change the stored result.
		setUserMessageSetting(a_iAllowMessage);
		setUserEmailSetting(a_iAllowEmail);
		setUserPhoneSetting(a_iAllowPhone);
		setUserTwitterSetting(a_sTwitterUsername);
		setUserLinkedInSetting(a_sLinkedUrl);
		setUserAribaExchangeSetting(a_sAribaExchangeUsername);
	}

}
