package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Finds a previously downloaded copy of a document: accepts the files whose name is the given
 * name or starts with it (a copy saved with an extension added still matches). Names are compared
 * as they are, case included. Files whose name starts with a dot (hidden, such as a download still
 * in progress) never match.
 */
public class SearchFile implements FilenameFilter {

	private final String mName;

	public SearchFile(String name) {
		mName = name;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (mName == null || mName.length() == 0 || filename == null || filename.startsWith(".")) {
			return false;
		}
		return filename.startsWith(mName);
	}
}
