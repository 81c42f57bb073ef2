/*
 * Defines the kinds of attendee messaging the app can be configured with.
 */
package com.dralatix.quickstart.model;

/**
 * Attendee messaging. MESSAGING_TYPE is the configured kind of messaging (the MessagingType
 * setting of application.xml); none hides messaging.
 */
public class Message {

	public enum MESSAGING_TYPE {
		none,
		email,
		inApp
	}
}
