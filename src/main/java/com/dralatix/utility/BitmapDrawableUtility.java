/*
 * Reads an image's EXIF orientation and turns it into the rotation needed to show the image
 * upright. rotationForImage picks the source by URI scheme and hands an ExifInterface to
 * degreesFor, which maps the orientation tag to degrees. Any failure along the way yields 0.
 */
package com.dralatix.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableUtility {

    private static final String TAG = BitmapDrawableUtility.class.getSimpleName();

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks
     * for, read from the file of a file: URI or path, or from the stream of a content: URI. 0 when
     * the orientation is unknown or the image cannot be read.
     */
    public static float rotationForImage(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        try {
            String scheme = uri.getScheme();
            // Content URIs have no file path, so their EXIF is read from the resolver's stream,
            // which the finally closes even when parsing throws.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return 0;
                }
                try {
                    return degreesFor(new ExifInterface(in));
                } finally {
                    in.close();
                }
            }
            // A URI without a scheme is taken as a plain path; any other scheme, such as http,
            // gives 0.
            String path = (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
                    ? uri.getPath() : null;
            if (path == null) {
                return 0;
            }
            return degreesFor(new ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "No orientation for " + uri + ": " + e);
            return 0;
        }
    }

    private static int degreesFor(ExifInterface exif) {
        // A missing tag counts as normal and gives 0. Mirrored orientations also fall to the
        // default and give 0, so flips are not undone.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
