package com.dralatix.conference.gallery;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The photo gallery screen is not part of this project; this class holds only the member the
 * photo upload screen calls.
 */
public class GalleryActivity {

    /**
     * The serialized photo travels to PhotoUploadProgressActivity as an Intent extra, and a
     * transaction over about 1 MB fails on a device, so the JPEG is kept under this size.
     */
    static final int MAX_BYTES = 512 * 1024;
    /** Longest side of the uploaded photo; larger bitmaps are scaled down first. */
    static final int MAX_SIDE = 1600;

    /**
     * Returns the bitmap as a JPEG file (quality 90, lowered down to 45 while the file is over
     * MAX_BYTES; scaled to at most MAX_SIDE pixels on its longest side), or null when there is no
     * bitmap or it cannot be encoded (for example after it was recycled).
     */
    public static byte[] serializeBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        Bitmap source = bitmap;
        if (side > MAX_SIDE) {
            source = Bitmap.createScaledBitmap(bitmap, Math.max(1, width * MAX_SIDE / side),
                    Math.max(1, height * MAX_SIDE / side), true);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int quality = 90; ; quality -= 15) {
                out.reset();
                if (!source.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return null;
                }
                if (out.size() <= MAX_BYTES || quality <= 45) {
                    return out.toByteArray();
                }
            }
        } finally {
            if (source != bitmap) {
                source.recycle();
            }
        }
    }
}
