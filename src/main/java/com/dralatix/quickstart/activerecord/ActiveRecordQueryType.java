/*
 * Lists the canned queries a model's getLoaderContent can run for a loader, each named together
 * with the arguments it expects.
 */
package com.dralatix.quickstart.activerecord;

/**
 * Names of the canned queries a model's getLoaderContent runs for a loader.
 */
public class ActiveRecordQueryType {

	public enum QUERY_TYPES {
		/** Events of one date; arguments: date (yyyy-MM-dd), trackId, category. */
		EVENTS_GET_EVENTS_BY_DATE,
		/** Attendees whose category contains the argument. */
		ATTENDEES_GET_ATTENDEES_BY_CATEGORY
	}
}
