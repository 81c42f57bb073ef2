/*
 * Starts a background upload of a photo passed in the intent extras and shows its progress in an
 * ongoing status-bar notification. onCreate reads the caption, bytes, upload URL and rotation, and
 * posts the notification at 0%. It then hands that notification and the NotificationManager to a
 * PhotoUpload run on a new thread, and finishes at once. PhotoUpload reports back through
 * photoUploadStatus, which redraws the bar under the same id, removes the notification at 100% and
 * shows a failure text for a negative value.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ApplicationStart;

public class PhotoUploadProgressActivity extends Activity implements
        PhotoUpload.PhotoUploadStatusReport {
    /**
     * One id for posting, updating and cancelling, so every report changes the same notification.
     */
    private static final int NOTIFICATION_ID = 42;
    private Notification notification;
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_progress);
        Bundle bundle = getIntent().getExtras();
        String comments = bundle.getString(QMBundleKeys.PHOTO_COMMENTS);
        byte[] photoBytes = bundle.getByteArray(QMBundleKeys.PHOTO_BYTE_ARRAY);
        String url = bundle.getString(QMBundleKeys.PHOTO_CONTRIBUTE_URL);
        String rotation = bundle.getString(QMBundleKeys.PHOTO_ROTATION);

        Intent intent = new Intent(this, ApplicationStart.class);
        // Tapping the notification brings an existing ApplicationStart forward rather than
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, 0);

        notification = new android.app.Notification(R.drawable.icon,
                "Uploading photo", System.currentTimeMillis());
        // Ongoing notifications cannot be swiped away; the 100% report is what removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notification.contentView = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.notification_progress);
        notification.contentIntent = pendingIntent;

        notification.contentView.setTextViewText(R.id.status_text,
                "Uploading photo");
        notification.contentView.setProgressBar(R.id.status_progress, 100, 0,
                false);

        notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        PhotoUpload upload = new PhotoUpload(this, photoBytes, comments, url,
                notification, notificationManager, rotation);
        (new Thread(upload)).start();

        // Finishes without waiting; the upload thread keeps this object as its status listener.
        finish();
    }

    @Override
    public void photoUploadStatus(int percentage) {
        notification.contentView.setProgressBar(R.id.status_progress, 100,
                percentage, false);
        notificationManager.notify(NOTIFICATION_ID, notification);
        // Completion removes the notification; a negative value marks failure, replacing the text
        // while the notification stays.
        if (percentage == 100) {
            notificationManager.cancel(NOTIFICATION_ID);
        } else if (percentage < 0) {
            notification.contentView.setTextViewText(R.id.status_text,
                    "FAILED TO UPLOAD PHOTO");
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
