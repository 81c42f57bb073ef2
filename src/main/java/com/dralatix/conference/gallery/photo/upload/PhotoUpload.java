/*
 * Sends one photo to a URL as a single multipart POST on whatever thread run is given. The
 * constructor copies the inputs and reads the profile-photo flag from the activity's intent. run
 * builds the text parts and the photo header as one head, streams the head, the photo in 8 KiB
 * chunks and a closing tail with a fixed length, and reports progress after each chunk. Only an
 * HTTP 200 answer counts as success. Any IOException or RuntimeException, or any other status
 * code, reports -1 and stops. On success, 100 is reported and, for a profile photo, a local
 * broadcast follows.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SettingsActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Uploads one photo as a multipart/form-data POST with the parts "photo" (the bytes, file name
 * photo.jpg), "comment" and "rotation". Progress goes to the reporter as 0..100 (100 only once the
 * server has accepted the upload) and a negative value on failure. When the launching intent marks
 * the upload as a profile photo (QMBundleKeys.IS_PROFILE_PHOTO, set by PhotoUploadAsync), a
 * successful upload broadcasts SettingsActivity.ACTION_PROFILE_PHOTO_REFRESH locally.
 */
public class PhotoUpload implements Runnable {

    private static final String TAG = PhotoUpload.class.getSimpleName();
    /**
     * Progress is reported once per chunk; a 1 MiB photo (1048576 bytes) gives 128 reports.
     */
    private static final int CHUNK_SIZE = 8 * 1024;
    /**
     * A negative progress value is how failure reaches the reporter.
     */
    private static final int UPLOAD_FAILED = -1;

    public interface PhotoUploadStatusReport {
        void photoUploadStatus(int percentage);
    }

    private final PhotoUploadStatusReport mReporter;
    private final Context mAppContext;
    private final byte[] mPhoto;
    private final String mComment;
    private final String mUrl;
    private final String mRotation;
    /**
     * Read once in the constructor, so run never touches the activity's intent.
     */
    private final boolean mIsProfilePhoto;

    /**
     * The notification and its manager belong to the reporter, which updates them in
     * photoUploadStatus; they are accepted here for the caller's signature only.
     */
    public PhotoUpload(PhotoUploadProgressActivity activity, byte[] photo, String comment,
            String url, Notification notification, NotificationManager notificationManager,
            String rotation) {
        mReporter = activity;
        // The application context is used for the broadcast instead of the activity.
        mAppContext = activity.getApplicationContext();
        mPhoto = photo;
        mComment = comment;
        mUrl = url;
        mRotation = rotation;
        mIsProfilePhoto = activity.getIntent() != null
                && activity.getIntent().getBooleanExtra(QMBundleKeys.IS_PROFILE_PHOTO, false);
    }

    @Override
    public void run() {
        // 0 is reported before connecting, so a failure still follows an initial 0.
        report(0);
        HttpURLConnection connection = null;
        try {
            // The boundary has a random UUID with its hyphens removed, so it is very unlikely to
            // appear inside the photo bytes.
            String boundary = "----PhotoUpload" + UUID.randomUUID().toString().replace("-", "");
            // The head holds the comment and rotation parts plus the photo part's headers, ending
            // in the blank line after which the raw JPEG bytes follow.
            byte[] head = (textPart(boundary, "comment", mComment)
                    + textPart(boundary, "rotation", mRotation)
                    + "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"photo\"; filename=\"photo.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            // The tail's leading CRLF ends the photo part before the closing "--boundary--" line.
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            // The sum is built in long so that a very large photo cannot overflow int.
            long total = (long) head.length + mPhoto.length + tail.length;

            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed-length streaming sends the body without buffering it whole; the bytes written
            // must equal total exactly, or the connection throws.
            connection.setFixedLengthStreamingMode(total);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(head);
                long sent = head.length;
                // For example, with a 200-byte head and total 100000, the first chunk gives sent
                // 8392 and reports 8392*99/100000 = 8.
                for (int off = 0; off < mPhoto.length; off += CHUNK_SIZE) {
                    int len = Math.min(CHUNK_SIZE, mPhoto.length - off);
                    out.write(mPhoto, off, len);
                    sent += len;
                    // 100 is kept for the server's acceptance.
                    report((int) (sent * 99 / total));
                }
                out.write(tail);
                out.flush();
            } finally {
                // The stream is closed even when a write fails, before the response is read.
                out.close();
            }

            int code = connection.getResponseCode();
            // Only 200 counts; a 201 or any redirect answer is also reported as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Upload refused with HTTP " + code);
                report(UPLOAD_FAILED);
                return;
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Upload failed", e);
            report(UPLOAD_FAILED);
            return;
        } finally {
            // This runs on every path, including both early returns, so 100 is reported only after
            // the connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        report(100);
        if (mIsProfilePhoto) {
            // The broadcast goes only to receivers in this app registered with
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(
                    new Intent(SettingsActivity.ACTION_PROFILE_PHOTO_REFRESH));
        }
    }

    private static String textPart(String boundary, String name, String value) {
        return "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                + (value == null ? "" : value) + "\r\n";
    }

    private void report(int percentage) {
        // The reporter is called on the uploading thread; nothing here hands the call over to the
        // UI thread.
        mReporter.photoUploadStatus(percentage);
    }
}
