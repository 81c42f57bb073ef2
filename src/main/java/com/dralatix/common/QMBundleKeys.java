/*
 * Collects the string names under which activities put and read values in Intent extras, grouped
 * loosely by feature: messages, Twitter, photos, web views, dialogs, events, tables, surveys,
 * meetings and search. Sender and receiver must use the same constant, because a Bundle matches
 * keys by exact string. Most values are short camel-case words, and a few carry a dotted
 * package-style prefix. Some entries are final compile-time constants inlined into callers. The
 * rest are plain public static fields, read at run time and assignable by any code.
 */
package com.dralatix.common;

public class QMBundleKeys {
	
	//Keys used in Intent bundles
	public static final String DATABASE_INFO_SHORTNAME = "databaseInfoShowName";
	public static final String OBJECT_ID = "activeRecordObjectID";
	/**
	 * The bare value "ID" is generic, so any other extra named "ID" in the same bundle replaces
	 * it.
	 */
	public static final String RECORD_ID = "ID";
	public static final String LIKE_MINDED_ATTENDEES = "likeMindedAttendees";
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String DETAIL_KEY = "detail_key";
	public static final String MESSAGE_REPLY = "reply";
	public static final String MESSAGE_SUBJECT = "subject";
	public static final String MESSAGE_TO_ATTENDEE_ID = "toAttendeeId";
	public static final String MESSAGE_CC = "cc";
	public static final String MESSAGE_FROM_ATTENDEE_ID = "fromAttendeeId";
	public static final String MESSAGE_BODY = "body";
	public static final String MESSAGE_FOLDER = "folder";
	public static final String MESSAGE_BCC = "bcc";
	public static final String MESSAGE_TO = "to";
	public static final String MESSAGE_INBOX = "Inbox";
	public static final String MESSAGE_SENT = "Sent";
	public static final String MESSAGE = "message";
	public static final String GALLERY_ID = "galleryId";
	public static final String CATEGORY = "category";
	public static final String TWITTER_TWEET = "tweetObj";
	public static final String TWITTER_TWEET_MESSAGE = "tweet_msg";
	public static final String LIKE_MINDED_BADGE = "likeMindedBadge";
	public static final String LIKE_MINDED_RESPONSE = "likeMindedResponse";
	public static final String ACTIVITY_CALLED_FOR_RETURN = "activityIsCalledForReturn";
	public static final String GAME_RESPONSE_TEXT = "gameResponseText";
	public static final String GAME_RESPONSE_HEADER_TEXT = "gameResponseHeaderText";
	public static final String ACTIVITY_LIST_LAST_POSITION = "activityListLastKnownPosition";
	public static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "activityListLastKnownPositionPixelOffset";
	public static final String COMPONENT_BACKGROUND="componentBackground";
	
	public static final String MY_NOTES_EVENT_ID = "myNotesEventId";
	public static final String MY_NOTES_IS_NEW_NOTE = "myNoteIsNewNote";
	public static final String MY_NOTES_ENUM_FROM_TYPE_NAME = "myNotesObjectType";
	/**
	 * Unlike its neighbours, this value has a dotted package-style prefix, and it must be matched
	 * in full.
	 */
	public static final String MY_NOTES_COMMNENT_NOTE = "com.dralatix.conference.mynotesadding.notes";
	
    /**
     * Several keys from here on are non-final, so they are not compile-time constants and cannot
     * be used as switch case labels.
     */
    public static String TWITTER_LOGIN_USER_NAME = "username";
    public static String TWITTER_LOGIN_PASSWORD = "password";
    public static String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "composeAfterLogin";
    public static String TWITTER_LOGIN_IS_LOGIN = "login";

    public static String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
    public static String PHOTO_ROTATION = "photoRotation";
    public static String PHOTO_COMMENTS = "photoComments";
    /**
     * PHOTO_BYTE_ARRAY ("photoBytes") and PHOTO_IMAGE_BYTES ("imageBytes") are separate entries,
     * so a value written under one is not found by reading the other.
     */
    public static String PHOTO_BYTE_ARRAY = "photoBytes";
    public static String PHOTO_IMAGE_BYTES = "imageBytes";
    public static String PHOTO_IMAGE_PATH = "imagePath";
    public static String PHOTO_CAMERA = "imageCamera";
	public static final String IS_PROFILE_PHOTO = "isProfilePhoto";
	public static final String IS_CACHING = "isCaching";

	
	//Login type
	public static final String LOGIN_TYPE = "appLoginType";
	public static final String LOGIN_IS_GLOBAL_LOGIN = "loginIsGlobalLogin";
	
	public static final String MYSCHEDULE_IS_MY_SCHEDULE_FRAGMENT = "myScheduleIsMyScheduleFrag";
	public static final String MYSCHEDULE_SHOW_MEETING_INVITES_AND_NOTIFICATIONS = "myScheduleShowMeetingInvitesAndNotifications";
	public static final String MYSCHEDULE_SHOW_SCHEDULE_AND_MEETINGS = "myScheduleShowScheduleAndMeetings";
	public static final String MYSCHEDULE_LISTING_TYPE = "myScheduleListingType";
	
	/**
	 * The value carries a dotted package-style prefix, unlike the surrounding keys.
	 */
	public static final String LISTITEM_KEY = "com.dralatix.genericListActivity.listItemIndex";
	
	public static final String SHOW_ADD_TO_SCHEDULE = "showAddToSchedule";
	
	public static final String SYNC_MY_SCHEDULE = "SyncMySchedule";

	
	/**
	 * QM_WEBVIEW_URL below uses the bare value "url", so it shares an entry with any other "url"
	 * extra in the same bundle.
	 */
	public static String QM_WEBVIEW_LOAD_FROM_WEB = "load_from_web";
	public static String QM_WEBVIEW_URL = "url";
	public static String QM_WEBVIEW_CONTENT = "content";
	public static String QM_WEBVIEW_ENABLE_ZOOMING = "enableZooming";
	public static String QM_WEBVIEW_ENABLE_JAVASCRIPT = "enableJavascript";
	public static String QM_WEBVIEW_SHOW_NAVIGATION = "webviewShowNavigation";
	public static String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "launchDefaultBrowser";
	public static String QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE = "webviewFileDownloadComponentType";
	public static String QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID = "webviewFileDownloadComponentId";
	public static String QM_WEBVIEW_BUTTON_HOME = "homePageButton";
	
	public static String TWITTER_POST_TEXT = "post";
	public static String TWITTER_HASH_TAG = "hashtag";
	public static String TWITTER_TWEET_TAG = "tweettag";
	
    /**
     * This key is final, unlike the dialog keys that follow it.
     */
    public static final String ACTIVITY_TITLE_NAME = "activity_title";
    public static String DIALOG_ID = "dialogId";
    public static String DIALOG_TITLE = "dialogTitle";
    public static String DIALOG_MESSAGE = "dialogMessage";
    public static String DIALOG_POSSITIVE_BUTTON = "dialogPositiveButton";
    public static String DIALOG_NEGATIVE_BUTTON = "dialogNegativeButton";

	public static String MAIN_SCREEN_RETURN_HOME_IND = "returnToHomeScreenFromHeaderLogoButton";
	public static String MAIN_SCREEN_PAGE_POSITION = "mainScreenPosition";
	
	public static final String NESTED_APP_VIEW_LIST_REQUEST = "NestedAppViewListRequest";
	public static final String NESTED_APP_DOWNLOAD_PROGRESS = "NestedAppDownloadProgress";
	
	public static String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
	public static String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
	public static String EVENT_TAB_TITLE = "eventTabTitle";
	public static String EVENT_TOTAL_TAB_NUMBER = "eventTotalNumberOfTabs";
	public static String EVENT_TAB_INDEX = "eventTabIndex";
	
	/**
	 * The plain-word values "track" and "experience" clash with any other extra of the same name
	 * in one bundle.
	 */
	public static String EVENT_TRACKS_TRACK_ID = "track";
	public static String EVENT_TRACKS_EXPERIENCE_ID = "experience";
	public static String EVENT_ID = "eventId";
	
	/**
	 * The value carries a package-style prefix, so it must be matched exactly.
	 */
	public static final String COMPONENT_KEY="com.dralatix.applicationstart.componentIndex";
	public static String TABLE_ID = "tableId";
	public static String TABLE_TITLE = "tableTitle";
	public static String TABLE_POSITION = "tablePosition";
	public static String TABLE_NAME = "tableName";
	public static String TABLE_FIELD = "tableField";
	public static String TABLE_FIELD_ID = "tableFieldId";
	public static String FRAGMENT_NAME_TAG = "fragmentTag";
	
		public static final String SETTING_KEY = "settingsKey";
		public static final String COMPONENT_ARGUMENT = "componentArgument";
		public static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";
		/**
		 * DocumentViewer.bindContents reads this key first and hands its value to launchDocument
		 * as any document URL, whatever the "pdfURL" value suggests.
		 */
		public static String DOCUMENT_VIEWER_DOC_URL = "pdfURL";
		/**
		 * VideoPlayActivity reads this as a string and, when that is empty, as an int resource id,
		 * so either type may be stored here.
		 */
		public static String VIDEOS_URI = "videoURI";
		/**
		 * Read with default true, so controls show unless false is put; VIDEOS_AFTER_RESET_PWD
		 * below is read with default false.
		 */
		public static String VIDEOS_SHOW_CONTROLS = "videoShowControlsInd";
		//Flag to indicate whether the video needs to launch after to password reset screen
		public static String VIDEOS_AFTER_RESET_PWD = "videoAfterResetPwd";
    
		public static final String EXHIBITOR_ID = "exhibitorId";
		public static final String EXHIBITOR_BOOTH = "exhibitor_booth";
	
		public static String SURVEY_TITLE = "surveyTitle";
		public static String SURVEY_EVENT_LINK_ID = "surveyEventLinkId";
		public static String SURVEY_TEMPLATE_ID = "surveyTemplateId";
		/**
		 * These survey detail keys use a dotted package-style prefix, while SURVEY_TITLE and the
		 * other survey ids above do not.
		 */
		public static String SURVEY_QUESTION_ID = "com.dralatix.surveydetailsview.surveyQuestionId";
		public static String SURVEY_QUESTION_IS_OPEN_ENDED = "com.dralatix.surveydetailsview.openEndedQuestion";
		public static String SURVEY_ALLOW_MULTIPLE = "com.dralatix.surveydetailsview.allMultiple";
		public static String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
		public static String SURVEY_ANSWER_CHOICES = "com.dralatix.surveydetailsview.choices";
		public static String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";
		public static String SURVEY_LIKE_MINDED_ID = "surveyLikeMindedId";
		
		public static final String ROW_POSITION = "rowPosition";
		public static final String k_LIKE_MINDED = "likeMindedKey";
	
		public static String MEETING_ENABLE_QUICK_MEETING = "EnableQuickMeeting";
		public static String MEETING_SEARCH_ATTENDEE_TYPE = "attendeeSearchType";
		/**
		 * Shares the value "attendeeSearchType" with MEETING_SEARCH_ATTENDEE_TYPE, so both names
		 * address the same bundle entry and writing one overwrites the other.
		 */
		public static String MEETING_RESPONSE = "attendeeSearchType";
		
		public static String SEARCH_INDEX = "searchIndex";
		public static String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
}
