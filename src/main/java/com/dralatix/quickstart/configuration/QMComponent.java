/*
 * Holds one configured screen, or one tab of it, as Globals fills it from the XML. Tabs are
 * QMComponents themselves.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One screen of the configuration (assets/application.xml): its type, the activity class that
 * shows it, its title, extra and arguments, and the tabs nested in it.
 */
public class QMComponent {

	public String type;
	public String activityClass;
	public String title;
	public String extra;
	/**
	 * Hashtable takes no null names or values.
	 */
	public Hashtable<String, String> arguments = new Hashtable<String, String>();
	public ArrayList<QMComponent> tabs = new ArrayList<QMComponent>();

	/**
	 * The argument's value, or null when the component has no such argument.
	 */
	public String getArgument(String key) {
		// The null check matters because Hashtable.get throws on a null key.
		return key == null ? null : arguments.get(key);
	}
}
