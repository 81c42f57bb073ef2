package com.dralatix.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableUtility {

    private static final String TAG = BitmapDrawableUtility.class.getSimpleName();

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks
     * for. Reads file: URIs and plain paths from the file, content: URIs from MediaStore's
     * orientation column or else the stream's EXIF. 0 when the orientation is unknown or the
     * image cannot be read.
     */
    public static float rotationForImage(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        try {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Integer fromStore = mediaStoreOrientation(context, uri);
                if (fromStore != null) {
                    return fromStore;
                }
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

    private static Integer mediaStoreOrientation(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                int degrees = cursor.getInt(0);
                return (degrees % 360 + 360) % 360;
            }
        } catch (RuntimeException e) {
            // No such column or provider: fall back to the EXIF data.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static int degreesFor(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
