/*
 * Copies a bundled asset into a DralaTix folder on external storage in 8 KB blocks and returns the
 * copy's absolute path.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class IOUtility {

	/**
	 * Copies the asset to the DralaTix folder of external storage and returns the copy's path.
	 */
	public static String writeAssetToExternal(Context context, String assetName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DralaTix");
		dir.mkdirs();
		// The asset name is used as the file name, so an existing copy with that name is
		// overwritten.
		File target = new File(dir, assetName);
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return target.getAbsolutePath();
	}
}
