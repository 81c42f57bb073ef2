package com.dralatix.utility;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class IOUtility {

	/** The folder on external storage that holds documents, as DocumentViewer names it. */
	public static final String FOLDER_NAME = "DralaTix";

	private IOUtility() {
	}

	/**
	 * Copies the asset to the DralaTix folder of external storage, replacing an older copy, and
	 * returns the copy's absolute path. The copy is named after the last part of the asset name.
	 *
	 * @throws IOException when the asset is missing or the copy cannot be written
	 */
	public static String writeAssetToExternal(Context context, String assetName) throws IOException {
		if (TextUtils.isEmpty(assetName)) {
			throw new IOException("No asset name given");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		File target = new File(dir, new File(assetName).getName());
		File partial = new File(dir, "." + target.getName() + ".part");
		InputStream in = context.getAssets().open(assetName);
		try {
			copy(in, partial);
		} finally {
			in.close();
		}
		if (target.exists() && !target.delete()) {
			partial.delete();
			throw new IOException("Cannot replace " + target);
		}
		if (!partial.renameTo(target)) {
			partial.delete();
			throw new IOException("Cannot write " + target);
		}
		return target.getAbsolutePath();
	}

	/** Writes the whole stream to the file; a failed copy leaves no file behind. */
	static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		boolean done = false;
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			done = true;
		} finally {
			out.close();
			if (!done) {
				file.delete();
			}
		}
	}
}
