/*
 * Holds the photo bytes, comment, URL and rotation given at construction and, on execute, copies
 * them into the extras of an Intent for PhotoUploadProgressActivity, which does the upload.
 * execute runs no background work itself and returns once that activity is started.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.common.QMBundleKeys;

/**
 * Hands a photo, its comment, the upload URL and the rotation to PhotoUploadProgressActivity,
 * which runs the upload in the background. Whether this is a profile photo is carried over from
 * the launching activity's extras (QMBundleKeys.IS_PROFILE_PHOTO), so PhotoUpload can tell the
 * settings screen to refresh once it is done.
 */
public class PhotoUploadAsync {

    /**
     * Used both as the Intent's context and as the source of the launching extras read in execute.
     */
    private final Activity mActivity;
    private final byte[] mPhoto;
    private final String mComment;
    private final String mUrl;
    private final String mRotation;

    public PhotoUploadAsync(Activity activity, byte[] photo, String comment, String url,
            String rotation) {
        mActivity = activity;
        mPhoto = photo;
        mComment = comment;
        mUrl = url;
        mRotation = rotation;
    }

    /** Starts PhotoUploadProgressActivity with the photo under the keys it reads. */
    public void execute() {
        Intent intent = new Intent(mActivity, PhotoUploadProgressActivity.class);
        intent.putExtra(QMBundleKeys.PHOTO_BYTE_ARRAY, mPhoto);
        intent.putExtra(QMBundleKeys.PHOTO_COMMENTS, mComment);
        intent.putExtra(QMBundleKeys.PHOTO_CONTRIBUTE_URL, mUrl);
        intent.putExtra(QMBundleKeys.PHOTO_ROTATION, mRotation);
        // A null launching intent and one without the extra both yield false, so the flag is
        // always put explicitly.
        Intent launching = mActivity.getIntent();
        boolean isProfilePhoto = launching != null
                && launching.getBooleanExtra(QMBundleKeys.IS_PROFILE_PHOTO, false);
        intent.putExtra(QMBundleKeys.IS_PROFILE_PHOTO, isProfilePhoto);
        mActivity.startActivity(intent);
    }
}
