/*
 * Declares string identifiers as public constants on a QMComponent subclass that adds no fields or
 * methods of its own. Each value is a fixed, case-sensitive literal; most end in Details, others
 * in Search or Listing, and some name a single view such as WebView or QRCode. Every field is a
 * static final String set from a literal, so Java treats it as a compile-time constant and copies
 * its value into each class that reads it. Editing a value here therefore reaches those classes
 * only when they are recompiled.
 */
package com.dralatix.quickstart.configuration;

/**
 * Only constants are added here, so the implicit public no-argument constructor compiles only
 * while QMComponent keeps an accessible no-argument constructor of its own.
 */
public class QMDetailComponent extends QMComponent {    
	/**
	 * Being compile-time constants, these values can serve as case labels in a switch on a String,
	 * where two labels with the same value would not compile.
	 */
	public static final String MAIN_EVENT_HOME_TYPE = "MainEventHome";  
    public static final String NESTED_APP_HOME_TYPE = "NestedAppHome"; 
    public static final String NESTED_TYPE = "Nested"; 
    public static final String ENCRYPT_DATABASE_TYPE = "EncryptDatabase"; 
    public static final String SPLASH_TYPE = "SplashDetails";
    public static final String GALLERY_TYPE = "GalleryDetails";
	public static final String VIDEO_TYPE = "VideoDetails";
	public static final String SOCIAL_TYPE = "SocialDetails";
	/**
	 * The value is plural, SettingsDetails, while the constant's name is singular, so a literal
	 * built from the name would not equal it.
	 */
	public static final String SETTING_TYPE = "SettingsDetails";
	public static final String SPEAKER_TYPE = "SpeakerDetails";
	public static final String EXHIBITOR_TYPE = "ExhibitorDetails";
	public static final String EVENT_TYPE = "EventDetails";
	public static final String ATTENDEE_TYPE = "AttendeeDetails";
	public static final String DOCUMENT_TYPE = "DocumentDetails";
	public static final String DOCUMENT_VIEWER_TYPE = "DocumentViewer";
	public static final String SPONSOR_TYPE = "SponsorDetails";
	public static final String INFOBOOTHS_TYPE = "InfoBoothDetails";
	public static final String ARTICLE_TYPE = "ArticleDetails";
	public static final String VENUE_TYPE = "VenueDetails";
	public static final String WEB_VIEW_TYPE = "WebView";
	public static final String PHOTO_UPLOAD_TYPE = "PhotoUploadDetails";
	public static final String THUMBNAILS_TYPE = "ThumbnailsDetails";
	public static final String ATTENDEE_SEARCH_TYPE = "AttendeeSearch";
	public static final String EXHIBITOR_SEARCH_TYPE = "ExhibitorSearch";
	public static final String UNIVERSAL_SEARCH_TYPE = "UniversalSearch";
	public static final String SPEAKER_SEARCH_TYPE = "SpeakerSearch";
	public static final String SPONSOR_SEARCH_TYPE = "SponsorSearch";
	public static final String EVENT_SEARCH_TYPE = "EventSearch";
	public static final String SURVEY_TYPE = "SurveyDetails";
	public static final String MESSAGE_BOX_TYPE = "MessageBox";
	public static final String MESSAGE_CONVERSATION_LISTING_TYPE = "MessageConversationListing";
	public static final String SURVEY_LIKE_MINDED_TYPE = "LikeMindedSurveyDetails";
	public static final String VENUE_MAP_TYPE = "VenueMapDetails";
	public static final String ATTENDEE_LIST_TYPE = "AttendeeListDetails";
	public static final String QR_CODE_TYPE = "QRCode";
	public static final String PIN_CODE_TYPE = "PINCode";
	public static final String LOGIN_TYPE = "LoginDetails";
	public static final String FORGET_PASSWORD_TYPE = "ForgetPasswordDetails";
	public static final String RESET_PASSWORD_TYPE = "ResetPasswordDetails";
	public static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";
	public static final String MESSAGE_DETAILS_TYPE = "MessageDetails";
	/**
	 * This value ends in Listing, not Details; MYNOTE_TYPE and MYNOTE_EDIT_TYPE hold the
	 * single-note values.
	 */
	public static final String MYNOTES_TYPE = "MyNotesListing";
	public static final String MYNOTE_TYPE = "MyNoteDetails";
	public static final String MYNOTE_EDIT_TYPE = "MyNoteEditDetails";
	public static final String EXHIBITOR_LANDMARK_SEARCH_TYPE = "ExhibitorLandmarkSearch";
	public static final String EXHIBITOR_COLLATERAL_TYPE = "ExhibitorCollateral";
	/**
	 * As with SETTING_TYPE, the value TracksDetails is plural while the name is singular.
	 */
	public static final String TRACK_TYPE = "TracksDetails";
	/**
	 * The three listing constants lack the _TYPE suffix, but their values follow the same style as
	 * the rest.
	 */
	public static final String EVENTS_LISTING = "EventsListing";
	public static final String EVENTS_INDUSTRY_LEVELS_LISTING = "EventsIndustryLevelsListing";
	public static final String EVENTS_EXPERIENCE_LEVELS_LISTING = "EventsExperienceLevelsListing";
	
	public static final String QUICK_MEETING_NEW = "QuickMeetingNew";
	public static final String CONTACT_SHARES_LISTING = "ContactSharesListing";
	public static final String TWITTER_LOGIN_TYPE = "TwitterLogin";
	public static final String TWITTER_HASH_TAGS_TYPE = "TwitterHashTagsDetails";
	public static final String TWITTER_POST_TYPE = "TwitterPostDetails";
	public static final String SPEAKOUT_POST_TYPE = "SpeakOutCompose";
	public static final String QUESTION_AND_ANSWER_TYPE = "QuestionAndAnswerListing";
	public static final String QUESTION_AND_ANSWER_DETAILS_TYPE = "QuestionAndAnswerDetails";
	public static final String QUESTION_AND_ANSWER_SEARCH_TYPE = "QuestionAndAnswerSearch";
	public static final String MESSAGE_SEARCH_TYPE = "MessageSearch";
	public static final String QUICK_MEETING_DETAILS_TYPE = "QuickMeetingDetails";
	public static final String QUICK_MEETING_RESPONSE_DETAILS_TYPE = "QuickMeetingResponseDetails";
	
	public static final String DATABASE_INFO_ACTIVITY = "DatabaseInfo";
	public static final String DATABASE_INFO_DETAIL_ACTIVITY = "DatabaseInfoDetails";
	/**
	 * START_TYPE and APPLICATION_START hold the same value, ApplicationStart, so a string equal to
	 * it matches either one, and the two cannot both appear as labels in one switch.
	 */
	public static final String START_TYPE = "ApplicationStart";
	public static final String MYSCHEDULE_TYPE = "MyScheduleDetails";
	public static final String DOWNLOAD_NEW_DATABSE_TYPE = "DownloadDatabaseDetails";
	
	public static final String INTERACTIVE_MAP_TYPE = "InteractiveMapDetails";
	public static final String INTERACTIVE_MAP_SIMILAR_LANDMARK_TYPE = "InteractiveMapSimilarLandmarks";
	public static final String APPLICATION_START = "ApplicationStart";
}
