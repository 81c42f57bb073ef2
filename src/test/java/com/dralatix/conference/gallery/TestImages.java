/*
 * Produces small real JPEG byte arrays for the upload tests and writes them to disk. jpeg encodes
 * a 64x48 RGB image with ImageIO and, for a positive orientation, splices an EXIF APP1 segment
 * into the encoded bytes. write stores any bytes at a path, creating the parent folders first.
 */
package com.dralatix.conference.gallery;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Small real JPEG files for the upload tests. */
public final class TestImages {

    private TestImages() {
    }

    /** A 64x48 JPEG; with orientation > 0 it carries an EXIF APP1 segment with that orientation. */
    public static byte[] jpeg(int exifOrientation) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        byte[] plain = out.toByteArray();
        // Zero or a negative orientation returns the encoder's bytes untouched, with no EXIF
        // segment.
        if (exifOrientation <= 0) {
            return plain;
        }
        // Big-endian TIFF header, IFD0 with one entry: Orientation (0x0112), SHORT, 1 value.
        byte[] app1 = {
                (byte) 0xFF, (byte) 0xE1, 0x00, 0x22, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0x00, 0x2A, 0, 0, 0, 8,
                0, 1,
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) exifOrientation, 0, 0,
                0, 0, 0, 0};
        ByteArrayOutputStream withExif = new ByteArrayOutputStream();
        // The APP1 segment must follow the two-byte start-of-image marker, so the encoded stream
        // is split at offset 2 and copied around the inserted segment.
        withExif.write(plain, 0, 2); // SOI
        withExif.write(app1);
        withExif.write(plain, 2, plain.length - 2);
        return withExif.toByteArray();
    }

    public static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }
}
