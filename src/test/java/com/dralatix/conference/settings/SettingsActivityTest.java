/*
 * Robolectric tests for the settings screen, backed by a local test server and a logged-in test
 * user. setUp loads configuration, starts the server and logs in. tearDown restores the shared
 * phone-row switch and resets the server, so that no test sees another's changes. The tests cover
 * showing the user's row, saving to both the local database and the server, refusing to save
 * offline, logging out, and uploading a picked photo as the profile photo.
 */
package com.dralatix.conference.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SettingsActivity;
import com.dralatix.conference.gallery.PhotoUploadTest;
import com.dralatix.conference.gallery.TestImages;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadActivity;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadProgressActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.testsupport.TestServer;
import com.dralatix.testsupport.TestSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Globals.context = context;
        Globals.loadConfiguration(context);
        server = TestServer.start();
        TestSession.logIn("alice", "alice2024"); // email 1, message 1, phone 0, twitter alicemartin
    }

    @After
    public void tearDown() throws Exception {
        // Globals is static state shared by every test, and one test turns this switch off.
        Globals.SETTINGS.SETTINGS_SHOW_PHONE = true;
        // Clears the settings and uploads the server has stored, so every test starts from the
        // logged-in user's original values.
        server.reset();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static CheckBox box(Activity screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersRowAndHidesConfiguredOffRows() {
        // Set before the screen is built, because the screen reads the switch while building its
        // rows.
        Globals.SETTINGS.SETTINGS_SHOW_PHONE = false;
        SettingsActivity screen = open();
        assertEquals("Alice Martin", text(screen, R.id.settingsName));
        assertTrue(text(screen, R.id.settingsWelcomeLine2).endsWith(" Ariba Live"));
        assertTrue(box(screen, R.id.settingsMessageCheckBox).isChecked());
        // The phone box is unchecked because the logged-in user's phone setting is 0.
        assertFalse(box(screen, R.id.settingsPhoneCheckBox).isChecked());
        assertEquals("@alicemartin", text(screen, R.id.twitterUsername));
        assertEquals("alice.martin", text(screen, R.id.aribaExchangeUsername));
        assertEquals(View.GONE, screen.findViewById(R.id.showPhoneSettings).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.messageSettings).getVisibility());
    }

    /** Also the phone/message rule: with messages on and phone off the stored row says exactly that. */
    @Test
    public void savedSettingsSurviveReopeningAndReachTheServer() throws Exception {
        SettingsActivity screen = open();
        // Email is turned off and the Twitter name is typed without an @. The server is expected
        // to store it with the @ added.
        box(screen, R.id.settingsEmailCheckBox).setChecked(false);
        ((TextView) screen.findViewById(R.id.twitterUsername)).setText("amartin");
        screen.findViewById(R.id.settingsSaveButton).performClick();
        // Saving completes asynchronously, and the screen finishing marks that the save is done,
        // so the stored values are read only afterwards.
        TestSession.waitUntil("the screen to close", screen::isFinishing);

        // The local attendee row must carry the same three flags the server received.
        Attendee row = new Attendee("1001");
        assertEquals(0, row.getInt("allowEmail"));
        assertEquals(1, row.getInt("allowMessage"));
        assertEquals(0, row.getInt("allowPhone"));
        row.invalidate();
        JSONObject stored = server.settingsOf("alice");
        assertEquals(0, stored.getInt("allowEmail"));
        assertEquals(1, stored.getInt("allowMessage"));
        assertEquals(0, stored.getInt("allowPhone"));
        assertEquals("@amartin", stored.getString("twitterUsername"));

        // A fresh screen must show the saved values, including the @ prefix.
        SettingsActivity again = open();
        assertFalse(box(again, R.id.settingsEmailCheckBox).isChecked());
        assertTrue(box(again, R.id.settingsMessageCheckBox).isChecked());
        assertFalse(box(again, R.id.settingsPhoneCheckBox).isChecked());
        assertEquals("@amartin", text(again, R.id.twitterUsername));
    }

    @Test
    public void offlineSaveOnlyToasts() throws Exception {
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity screen = open();
        box(screen, R.id.settingsPhoneCheckBox).setChecked(true);
        screen.findViewById(R.id.settingsSaveButton).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("save your settings"));
        assertFalse(screen.isFinishing());
        // Checking the phone box changed nothing, either locally or on the server, because the
        // save was refused.
        assertEquals(0, User.getUserPhoneSetting());
        assertEquals(0, server.settingsOf("alice").getInt("allowPhone"));
    }

    @Test
    public void logOutEmptiesTheUserAndOpensTheLoginForm() {
        SettingsActivity screen = open();
        screen.findViewById(R.id.settingsLogOutButton).performClick();
        // Logging out happens asynchronously, so the test waits until an activity start has been
        // queued before it checks the user.
        TestSession.waitUntil("the start screen", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertFalse(User.getUserLoggedIn());
        assertEquals("", User.getUserAttendeeId());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApplicationStart.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the start screen replace the activities above it in the
        // task instead of stacking on top of them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Because the user is now logged out, the start screen built from that intent shows the
        // login form.
        ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class, next).setup().get();
        assertNotNull(start.findViewById(R.id.loginButton));
    }

    @Test
    public void pickedPhotoUploadsAsProfilePhotoAndIsShown() throws Exception {
        // jpeg(0) yields a plain JPEG without an EXIF orientation.
        File file = TestImages.write(new File(context.getCacheDir(), "me.jpg"), TestImages.jpeg(0));
        SettingsActivity screen = open();
        screen.findViewById(R.id.settingsPhoto).performClick();
        // The first item of the photo dialog is expected to open a gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with the file's URI, as a gallery would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra(QMBundleKeys.IS_PROFILE_PHOTO, false));
        assertEquals(Uri.fromFile(file).toString(), upload.getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
        // Read the file directly, as for a camera shot: Robolectric has no MediaStore to resolve a pick.
        upload.putExtra(QMBundleKeys.PHOTO_CAMERA, true);
        PhotoUploadActivity uploadScreen = Robolectric.buildActivity(PhotoUploadActivity.class, upload).setup().get();
        // confirmUpload is expected to confirm the upload and return the intent for the progress
        // screen.
        Intent progress = PhotoUploadTest.confirmUpload(uploadScreen);
        Robolectric.buildActivity(PhotoUploadProgressActivity.class, progress).create();

        // Waits until the server has stored a path under /photos/ for the user and the user's
        // profile image URL ends with that same path.
        TestSession.waitUntil("the new photo on the settings screen",
                () -> server.photoPathOf("alice").startsWith("/photos/")
                        && User.getUserProfileImageUrl().endsWith(server.photoPathOf("alice")));
        // The first recorded upload must be marked as an attendee photo rather than a gallery
        // photo.
        assertTrue(server.uploads().get(0).attendeePhoto);
    }
}
