/*
 * Converts a Bitmap to JPEG bytes at quality 90, compressing it into an in-memory stream and
 * returning its contents.
 */
package com.dralatix.conference.gallery;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The photo gallery screen is not part of this project; this class holds only the member the
 * photo upload screen calls.
 */
public class GalleryActivity {

    /**
     * The bitmap as a JPEG file.
     */
    public static byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is held in memory; the photo upload sends these bytes as its "photo"
        // part.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
