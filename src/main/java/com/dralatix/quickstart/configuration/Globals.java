/*
 * Holds process-wide settings and screen definitions in public static fields, which the rest of
 * the app reads directly. loadConfiguration parses assets/application.xml with a pull parser,
 * tracking the open component, the open tab and whether it is inside <home>. Settings are applied
 * as they appear. Arguments go to the innermost open tab or component, and a component is
 * registered at its end tag. The context field must be assigned before the database code, which
 * reads it, is used.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dralatix.quickstart.model.Message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Application-wide state: the context, the configured components keyed by type, and the settings
 * read from assets/application.xml.
 */
public class Globals {

	private static final String TAG = Globals.class.getSimpleName();
	private static final String CONFIGURATION_FILE = "application.xml";

	/**
	 * Read by Database and QueryBuilder whenever they are not given a context.
	 */
	public static Context context;

	/**
	 * Keyed by component type, so a later component with the same type replaces the earlier one
	 * here, while homeComponents keeps both.
	 */
	public static Hashtable<String, QMDetailComponent> detailComponents = new Hashtable<String, QMDetailComponent>();

	/**
	 * The components listed under &lt;home&gt;, in file order: the screens the home list offers.
	 */
	public static ArrayList<QMDetailComponent> homeComponents = new ArrayList<QMDetailComponent>();

	public static class APPLICATION {
		public static String APP_SHORT_NAME = "";
		public static String WEB_SERVICE_URL = "";
	}

	public static class SETTINGS {
		/**
		 * These defaults apply until the configuration names the setting.
		 */
		public static boolean SETTINGS_RECEIVE_MESSAGES = false;
		public static boolean SETTINGS_SHOW_EMAIL = false;
		public static boolean SETTINGS_SHOW_PHONE = false;
		public static Message.MESSAGING_TYPE MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.none;
		public static String VIDEO_INTRO_NAME = "";
		public static String MY_SCHEDULE_MODE = "";
	}

	public static class CUSTOM {
		public static int SCREEN_WIDTH = 480;
		public static boolean INTERACTIVE_MAP_DOWNLOAD_NEW_IND = false;
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Reads the settings and components from assets/application.xml. The file is read once per
	 * process; later calls keep what was read (and any setting changed since).
	 */
	public static synchronized void loadConfiguration(Context ctx) {
		// A non-empty map means the file was already read. A file with no components is therefore
		// parsed, and its settings applied, again on every call.
		if (!detailComponents.isEmpty()) {
			return;
		}
		try {
			InputStream in = ctx.getAssets().open(CONFIGURATION_FILE);
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				QMDetailComponent component = null;
				QMComponent tab = null;
				boolean inHome = false;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						if ("home".equals(tag)) {
							inHome = true;
						} else if ("setting".equals(tag)) {
							applySetting(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
						} else if ("component".equals(tag)) {
							component = new QMDetailComponent();
							readComponent(parser, component);
						} else if ("tab".equals(tag) && component != null) {
							tab = new QMComponent();
							readComponent(parser, tab);
							component.tabs.add(tab);
						} else if ("argument".equals(tag)) {
							// An argument belongs to the innermost open tab, otherwise to the
							// component. Outside both it is dropped.
							QMComponent target = tab != null ? tab : component;
							if (target != null) {
								target.arguments.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
							}
						}
					} else if (event == XmlPullParser.END_TAG) {
						if ("home".equals(parser.getName())) {
							inHome = false;
						} else if ("tab".equals(parser.getName())) {
							// Clearing the tab sends later arguments of the same component to the
							// component itself.
							tab = null;
						} else if ("component".equals(parser.getName()) && component != null) {
							// Hashtable rejects null keys, so a component without a type throws
							// here, and the catch below ends the read.
							detailComponents.put(component.type, component);
							if (inHome) {
								homeComponents.add(component);
							}
							component = null;
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to read " + CONFIGURATION_FILE, e);
		}
	}

	private static void readComponent(XmlPullParser parser, QMComponent component) {
		// Missing attributes leave the fields null.
		component.type = parser.getAttributeValue(null, "type");
		component.activityClass = parser.getAttributeValue(null, "activity");
		component.title = parser.getAttributeValue(null, "title");
		component.extra = parser.getAttributeValue(null, "extra");
	}

	private static void applySetting(String name, String value) {
		// Unknown names are ignored. Boolean.parseBoolean gives true only for "true" in any case.
		if ("WebServiceURL".equals(name)) {
			APPLICATION.WEB_SERVICE_URL = value;
		} else if ("AppShortName".equals(name)) {
			APPLICATION.APP_SHORT_NAME = value;
		} else if ("ReceiveMessages".equals(name)) {
			SETTINGS.SETTINGS_RECEIVE_MESSAGES = Boolean.parseBoolean(value);
		} else if ("ShowEmail".equals(name)) {
			SETTINGS.SETTINGS_SHOW_EMAIL = Boolean.parseBoolean(value);
		} else if ("ShowPhone".equals(name)) {
			SETTINGS.SETTINGS_SHOW_PHONE = Boolean.parseBoolean(value);
		} else if ("MessagingType".equals(name)) {
			// valueOf throws for a name that is not a MESSAGING_TYPE constant, which stops the
			// read through the catch in loadConfiguration.
			SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.valueOf(value);
		} else if ("VideoIntroName".equals(name)) {
			SETTINGS.VIDEO_INTRO_NAME = value;
		} else if ("MyScheduleMode".equals(name)) {
			SETTINGS.MY_SCHEDULE_MODE = value;
		}
	}
}
