/*
 * Robolectric tests of the attendee list, the like-minded list, the attendee details screen and
 * the share-contact dialog, run against records saved in setUp. Of the four attendees saved there,
 * only A1 and A2 are both qmActive and published, so only they appear in the list; A3 and A4 check
 * that the others stay out. Screens are built with Robolectric.buildActivity and read through
 * their views, rows are inflated through the list adapter, and details are opened by a row id
 * looked up from attendeeId. The like-minded tests log alice in through TestSession and wait for
 * the server's answer.
 */
package com.dralatix.conference.attendee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.details.AttendeeDetailsWithPhotoActivity;
import com.dralatix.conference.attendee.details.AttendeeShareContactDialogFragment;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.ContactShare;
import com.dralatix.quickstart.model.User;
import com.dralatix.testsupport.TestSession;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttendeeScreensTest {

    @Before
    public void setUp() {
        Globals.context = RuntimeEnvironment.getApplication();
        Globals.loadConfiguration(Globals.context);
        // The last two numbers are qmActive then publish, so A3 is unpublished and A4 is inactive.
        attendee("A1", "Anna", "Smith", "CTO", "Acme", 1, 1).save();
        attendee("A2", "Bob", "Jones", "Buyer", "Bolt", 1, 1).save();
        attendee("A3", "Anne", "Hidden", "Draft", "Nowhere", 1, 0).save();
        attendee("A4", "Annika", "Gone", "Former", "Past", 0, 1).save();
    }

    /**
     * Builds an unsaved record; callers either save it or change it further before saving.
     */
    private static Attendee attendee(String id, String first, String last, String title, String company,
            int active, int publish) {
        Attendee a = new Attendee();
        a.setValue("attendeeId", id);
        a.setValue("firstName", first);
        a.setValue("lastName", last);
        a.setValue("title", title);
        a.setValue("company", company);
        a.setValue("qmActive", active);
        a.setValue("publish", publish);
        return a;
    }

    /**
     * Looks up the saved record by attendeeId to read its database _id. That is the value the
     * details screen receives as its ID extra, and the one the list puts in the intents it starts.
     */
    private static long rowId(String attendeeId) {
        Attendee a = new Attendee(attendeeId);
        long id = a.getLong("_id");
        a.invalidate();
        return id;
    }

    /**
     * Asks the adapter to inflate a fresh row with no recycled view, so a row can be checked
     * without the list laying it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The badge counts only when it is fully VISIBLE; INVISIBLE and GONE both count as unbadged.
     */
    private static boolean badged(View row) {
        return row.findViewById(R.id.attendeeRowLikeMinded).getVisibility() == View.VISIBLE;
    }

    private static AttendeeDetailsWithPhotoActivity details(String attendeeId) {
        // Passes the row id and the AttendeeDetails component key, the two extras the screen is
        // opened with here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendeeDetailsWithPhotoActivity.class)
                .putExtra("ID", rowId(attendeeId)).putExtra(QMBundleKeys.COMPONENT_KEY, "AttendeeDetails");
        return Robolectric.buildActivity(AttendeeDetailsWithPhotoActivity.class, intent).setup().get();
    }

    private static View openShareDialog(AttendeeDetailsWithPhotoActivity activity) {
        // Clicking share shows the dialog fragment. Idling the main looper lets the pending
        // fragment transaction run before the fragment is looked up by its tag.
        activity.findViewById(R.id.attendeeDetailsShareContact).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AttendeeShareContactDialogFragment.FRAGMENT_IDENTIFIER);
        return dialog.getView();
    }

    @Test
    public void listShowsActivePublishedAttendeesByNameAndOpensDetails() {
        AttendeesPagerActivity activity = Robolectric.buildActivity(AttendeesPagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Only A1 and A2 remain. Bob Jones comes first, so the order follows last name (Jones
        // before Smith), not first name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob Jones", text(row(list, 0), R.id.attendeeRowName));
        View anna = row(list, 1);
        assertEquals("Anna Smith", text(anna, R.id.attendeeRowName));
        assertEquals("CTO", text(anna, R.id.attendeeRowTitle));
        assertEquals("Acme", text(anna, R.id.attendeeRowCompany));
        assertFalse(badged(anna));

        // Position 1 and its adapter id stand for a tap on Anna's row; the started intent must
        // carry A1's row id.
        list.performItemClick(anna, 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendeeDetailsWithPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rowId("A1"), next.getLongExtra("ID", -1));
    }

    /** The section header shown above the list's row at this position, or null. */
    private static String shownHeader(ListView list, int position) {
        TextView header = (TextView) list.getChildAt(position).findViewById(R.id.headerTextView);
        // A missing header view and a hidden one both give null.
        return header == null || header.getVisibility() != View.VISIBLE ? null : header.getText().toString();
    }

    @Test
    public void letterHeadersShowAboveTheFirstRowOfEachLetter() {
        // Adding Stone gives two S surnames, Smith and Stone, so the second S row must not repeat
        // the header.
        attendee("A5", "Sam", "Stone", "CFO", "Stone Co", 1, 1).save();
        AttendeesPagerActivity activity = Robolectric.buildActivity(AttendeesPagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ShadowLooper.idleMainLooper();
        // The laid-out rows are Jones (header J), Smith (header S), and Stone, which has no header
        // because its letter matches the row above.
        assertEquals(3, list.getChildCount());
        assertEquals("J", shownHeader(list, 0));
        assertEquals("S", shownHeader(list, 1));
        assertNull(shownHeader(list, 2));
        assertEquals("Sam Stone", text(list.getChildAt(2), R.id.attendeeRowName));

        // Tapping the third row must open Sam Stone, A5.
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        assertEquals(rowId("A5"), shadowOf(activity).getNextStartedActivity().getLongExtra("ID", -1));
    }

    @Test
    public void typedFilterNarrowsTheListByNameAndTheCountLineFollows() {
        AttendeesPagerActivity activity = Robolectric.buildActivity(AttendeesPagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        TextView count = (TextView) activity.findViewById(R.id.listCount);
        // The count line shows the adapter's count after an "Attendee: " prefix.
        assertEquals("Attendee: 2", count.getText().toString());
        // Filtering runs asynchronously, so the count is polled until it settles instead of being
        // read right away. "ann" matches Anna despite her capital A.
        list.setFilterText("ann");
        TestSession.waitUntil("the filter", () -> list.getAdapter().getCount() == 1);
        // Anne (unpublished) and Annika (inactive) stay out.
        assertEquals("Anna Smith", text(row(list, 0), R.id.attendeeRowName));
        assertEquals("Attendee: 1", count.getText().toString());
        // Clearing the filter restores the full list, and the count line follows it back to 2.
        list.clearTextFilter();
        TestSession.waitUntil("the cleared filter", () -> list.getAdapter().getCount() == 2);
        assertEquals("Attendee: 2", count.getText().toString());
    }

    @Test
    public void detailsShowTheAttendeesValues() {
        // Saved again under attendeeId A1, now with a Twitter name, which the details screen shows
        // with an @ prefix. LinkedIn is unset and shows "Not available".
        Attendee anna = attendee("A1", "Anna", "Smith", "CTO", "Acme", 1, 1);
        anna.setValue("twitterUsername", "annasmith");
        anna.save();
        AttendeeDetailsWithPhotoActivity activity = details("A1");
        View content = activity.findViewById(android.R.id.content);
        assertEquals("Anna Smith", text(content, R.id.attendeeDetailsName));
        assertEquals("CTO", text(content, R.id.attendeeDetailsTitle));
        assertEquals("Acme", text(content, R.id.attendeeDetailsCompany));
        assertEquals("@annasmith", text(content, R.id.attendeeDetailsTwitter));
        assertEquals("Not available", text(content, R.id.attendeeDetailsLinkedIn));
    }

    @Test
    public void sharingWithNoBoxTickedToastsAndStoresNothing() {
        // The signed-in user is A2, so the share goes from A2 to A1, whose details are open.
        User.setUserAttendeeId("A2");
        View dialog = openShareDialog(details("A1"));
        dialog.findViewById(R.id.shareContactButton).performClick();
        assertEquals("You must share at least one contact info.", ShadowToast.getTextOfLatestToast());
        // The lookup returns a record even when none is stored; exists() tells the two cases
        // apart.
        ContactShare share = ContactShare.getMostRecentContactShare("A2", "A1");
        assertFalse(share.exists());
        share.invalidate();
    }

    @Test
    public void aShareIsStoredAndReadBackByTheDialog() {
        User.setUserAttendeeId("A2");
        AttendeeDetailsWithPhotoActivity activity = details("A1");
        View dialog = openShareDialog(activity);
        ((CheckBox) dialog.findViewById(R.id.shareContactShareEmail)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.shareContactCommentEditText)).setText("Met at the keynote");
        dialog.findViewById(R.id.shareContactButton).performClick();
        // Idling lets the dialog's dismissal finish, so the fragment is gone from the manager.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager()
                .findFragmentByTag(AttendeeShareContactDialogFragment.FRAGMENT_IDENTIFIER));

        ContactShare share = ContactShare.getMostRecentContactShare("A2", "A1");
        assertTrue(share.exists());
        assertTrue(share.getBoolean("shareEmail"));
        assertFalse(share.getBoolean("sharePhone"));
        assertEquals("Met at the keynote", share.getString("comment"));
        // A new share starts as pending. Phone stays false because only the email box was ticked.
        assertEquals(ContactShare.CONTACT_SHARE_STATUS.pending, share.getStatus());

        // Once Anna answers, the dialog opens with what was shared.
        share.setValue(ContactShare.Status, ContactShare.CONTACT_SHARE_STATUS.accepted.name());
        // The status is stored as the enum constant's name, for example "accepted".
        share.save();
        dialog = openShareDialog(activity);
        assertTrue(((CheckBox) dialog.findViewById(R.id.shareContactShareEmail)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.shareContactSharePhone)).isChecked());
        assertEquals("Met at the keynote", text(dialog, R.id.shareContactCommentEditText));
        share.invalidate();
    }

    /** Logs alice (attendee 1001, like-minded with 1002 and 1003) in on the stand-in server. */
    private static void logInAlice() {
        // Saving 1002 and 1003 locally gives the like-minded ids from the server names and rows to
        // show.
        TestSession.logIn("alice", "alice2024");
        attendee("1002", "Bob", "Keller", "Engineer", "Keller AG", 1, 1).save();
        attendee("1003", "Carol", "Okafor", "Director", "Okafor Ltd", 1, 1).save();
        // Records that the like-minded survey was submitted before any screen opens.
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, "hasSubmittedLikeMindedSurvey", true);
    }

    @Test
    public void likeMindedListShowsTheServersAttendeesWithTheBadge() {
        logInAlice();
        LikeMindedAttendeesActivity activity = Robolectric.buildActivity(LikeMindedAttendeesActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The adapter may still be null while the request is out, so it is checked before its
        // count.
        TestSession.waitUntil("the like-minded list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Bob Keller", text(row(list, 0), R.id.attendeeRowName));
        assertEquals("Carol Okafor", text(row(list, 1), R.id.attendeeRowName));
        // Keller comes before Okafor, and on this screen every row carries the badge.
        assertTrue(badged(row(list, 0)) && badged(row(list, 1)));
    }

    @Test
    public void contactExchangeListBadgesTheLikeMindedAttendees() {
        logInAlice();
        AttendeesPagerActivity activity = Robolectric.buildActivity(AttendeesPagerActivity.class).setup().get();
        // The ids arrive asynchronously. The list is checked only after they do, so the badges are
        // already in place.
        TestSession.waitUntil("the like-minded ids", () -> !activity.getLikeMindedAttendees().isEmpty());
        assertEquals(Arrays.asList("1002", "1003"), activity.getLikeMindedAttendees());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Jones, Keller, Martin (alice), Okafor, Smith
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Bob Keller", text(row(list, 1), R.id.attendeeRowName));
        // Rows 1 and 3 (Keller and Okafor) hold the like-minded ids and are badged; Jones at 0 and
        // alice at 2 are not.
        assertTrue(badged(row(list, 1)));
        assertTrue(badged(row(list, 3)));
        assertFalse(badged(row(list, 0)));
        assertFalse(badged(row(list, 2)));
    }
}
