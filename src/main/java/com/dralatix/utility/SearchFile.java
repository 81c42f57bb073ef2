/*
 * A filename filter that accepts only names exactly equal, case included, to the one given; the
 * directory is ignored.
 */
package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Finds a previously downloaded copy of a document: accepts the files of the given name.
 */
public class SearchFile implements FilenameFilter {

	private final String mName;

	public SearchFile(String name) {
		mName = name;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.equals(mName);
	}
}
