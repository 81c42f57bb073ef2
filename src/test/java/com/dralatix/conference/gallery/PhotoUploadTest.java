package com.dralatix.conference.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.photo.upload.PhotoUpload;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadActivity;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadProgressActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.testsupport.TestServer;
import com.dralatix.testsupport.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /** Records the reports instead of updating a notification. */
    public static class RecordingProgress extends PhotoUploadProgressActivity {
        /**
         * A thread-safe list, so reports added from another thread can be read by the test.
         */
        final List<Integer> reports = new CopyOnWriteArrayList<>();

        @Override
        public void photoUploadStatus(int percentage) {
            // Only records the value and does not call the superclass, so no notification is
            // touched.
            reports.add(percentage);
        }
    }

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Globals.context = context;
        Globals.loadConfiguration(context);
        server = TestServer.start();
        TestSession.logIn("carol", "carol-pass");
    }

    @After
    public void tearDown() throws Exception {
        server.reset();
    }

    /** Confirms on the screen (agreeing to the disclaimer if shown); returns the intent it starts. */
    public static Intent confirmUpload(PhotoUploadActivity screen) {
        confirm(screen);
        // The upload starts asynchronously, so this waits until an intent is there; peek leaves it
        // in place for the get below.
        TestSession.waitUntil("the upload to start", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoUploadProgressActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void confirm(PhotoUploadActivity screen) {
        screen.findViewById(R.id.rightMiddleBarButton).performClick();
        // The latest dialog is checked against each title in turn: with a disclaimer, its button
        // is pressed and idling brings up Confirm as the next latest dialog; without one,
        // "Disclaimer" never matches and Confirm is pressed in the second pass.
        for (String title : new String[]{"Disclaimer", "Confirm"}) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (title.contentEquals(shadowOf(dialog).getTitle())) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling lets the dialog's click run and the next dialog appear before it is
                // looked up.
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private Intent screenIntent(File image) {
        return new Intent(context, PhotoUploadActivity.class)
                .putExtra(QMBundleKeys.PHOTO_IMAGE_PATH, Uri.fromFile(image).toString())
                .putExtra(QMBundleKeys.PHOTO_CAMERA, true);
    }

    @Test
    public void confirmedPhotoReachesTheServerWithCaptionAndRotation() throws Exception {
        File file = TestImages.write(new File(context.getCacheDir(), "shot.jpg"), TestImages.jpeg(6));
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class, screenIntent(file)).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);
        ((EditText) screen.findViewById(R.id.captionView)).setText("Keynote stage");

        // Pointing the service at a "/down" path makes the first attempt fail and show the failure
        // toast.
        Globals.APPLICATION.WEB_SERVICE_URL = TestServer.baseUrl() + "/down"; // the first try fails
        confirm(screen);
        TestSession.waitUntil("the failure", () -> "Unable to upload photo at this moment. Please try again later."
                .equals(ShadowToast.getTextOfLatestToast()));
        TestServer.start();
        Intent progress = confirmUpload(screen);
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(progress.getBooleanExtra(QMBundleKeys.IS_PROFILE_PHOTO, true));
        // Only create() is needed for the progress activity to send the photo.
        Robolectric.buildActivity(PhotoUploadProgressActivity.class, progress).create();
        TestSession.waitUntil("the stored upload", () -> server.uploads().size() == 1);

        StandInServer.Upload upload = server.uploads().get(0);
        assertFalse(upload.attendeePhoto);
        assertEquals("Keynote stage", upload.comment);
        // EXIF orientation 6 turns the preview by 90; the screen sends that turn as "270".
        assertEquals(270, upload.rotation);
        assertEquals("photo.jpg", upload.fileName);
        assertTrue(upload.bytes().length > 0);
    }

    /** The gallery's MediaStore lookup, answered from a real SQLite cursor. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried; static because Robolectric builds the
         * provider itself.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query opens a new in-memory database and returns one row whose _data column
            // holds path, passed as a bound argument.
            return SQLiteDatabase.create(null).rawQuery("SELECT ? AS _data", new String[]{path});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Decoding at full size runs out of memory, as a large photo does on a device. */
    @Implements(BitmapFactory.class)
    public static class OutOfMemoryAtFullSize extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            // A sample size below 2 means full size, so the screen only gets a bitmap if it
            // retries with a larger sample.
            if (options.inSampleSize < 2) {
                throw new OutOfMemoryError("full size");
            }
            return ShadowBitmapFactory.decodeFile(pathName, options);
        }
    }

    @Test
    @Config(shadows = OutOfMemoryAtFullSize.class)
    public void largeGalleryPickIsShownSmallerAndLeavesNoClosedCursorToRequery() throws Exception {
        // Orientation 0, so no turn is applied to this image.
        Gallery.path = TestImages.write(new File(context.getCacheDir(), "pick.jpg"), TestImages.jpeg(0)).getPath();
        // Registered under the authority "gallery", which the content URI below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Intent pick = new Intent(context, PhotoUploadActivity.class)
                .putExtra(QMBundleKeys.PHOTO_IMAGE_PATH, "content://gallery/images/1");
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class, pick).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);
        // No dialog means the smaller decode was shown as a success, not as an error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a device requeries the activity's managed cursors when it comes back, and a closed one throws
        for (Cursor managed : shadowOf(screen).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }
    }

    @Test
    public void missingImageShowsTheErrorDialog() {
        // Robolectric otherwise returns a bitmap even for missing data, which would hide the error
        // path.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        File missing = new File(context.getCacheDir(), "gone.jpg");
        PhotoUploadActivity screen = Robolectric.buildActivity(PhotoUploadActivity.class, screenIntent(missing)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error image", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing the dialog's positive button closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deadUrlReportsNegative() throws Exception {
        // Takes a free port and closes the socket, so nothing is listening when the upload
        // connects.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Only the instance is needed, so no lifecycle step runs and no notification is set up.
        RecordingProgress reporter = Robolectric.buildActivity(RecordingProgress.class).get();
        // run() is called on the test thread, so all reports are in before the assertions.
        new PhotoUpload(reporter, TestImages.jpeg(0), "", "http://127.0.0.1:" + port + "/upload/x", null, null, "0").run();

        // The last report must be negative; the message shows every report if it is not.
        assertTrue(reporter.reports.toString(), reporter.reports.get(reporter.reports.size() - 1) < 0);
        assertFalse(reporter.reports.contains(100));
    }
}
