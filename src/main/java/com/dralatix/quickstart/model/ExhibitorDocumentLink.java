package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Links documents to exhibitors (documentId, exhibitorId).
 */
public class ExhibitorDocumentLink {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorDocumentLinks.toString();
}
