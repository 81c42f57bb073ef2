/*
 * Tests the exhibitor screens and the adapter's search: setUp stores four exhibitors out of order,
 * one inactive, plus a landmarks row pointing at X2. Each test builds a screen, reads row text,
 * and taps rows; since ExhibitorDetails is not configured, a tap must show a toast and start
 * nothing. The search test drives ParentRowCursorAdapter directly with each search type and reads
 * the company column of the cursor it returns.
 */
package com.dralatix.conference.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.ExhibitorDocumentLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorListsTest {

	@Before
	public void setUp() throws Exception {
		Globals.context = RuntimeEnvironment.getApplication();
		Globals.loadConfiguration(Globals.context);
		// Stored out of order so the rows' order comes from the query; "acme" sorting before "Bolt
		// Ltd" and "Zeta Systems" shows the sort ignores case.
		exhibitor("X2", "Zeta Systems", "B7", "Germany", "Hall B", 1);
		exhibitor("X1", "acme", "A1", "France", "Hall A", 1);
		// Bolt Ltd has no booth number, to test a hidden booth line.
		exhibitor("X3", "Bolt Ltd", null, "France", "Hall A", 1);
		exhibitor("X4", "Gone Inc", "C1", "Spain", "Hall C", 0);
		// Links X2 to map M1 through the landmarks table, by table name and row id.
		save(new JSONObject().put("landmarkId", "L1").put("mapId", "M1").put("tableReference", Exhibitor.TABLE_NAME)
				.put("tableId", "X2"), "landmarks");
	}

	private static void save(JSONObject values, String table) {
		new ActiveRecord(values, table).save();
	}

	private static void exhibitor(String id, String company, String booth, String country, String location,
			int active) throws Exception {
		save(new JSONObject().put("exhibitorId", id).put("company", company).put("boothNumber", booth == null ? JSONObject.NULL : booth)
				.put("country", country).put("location", location).put("qmActive", active), Exhibitor.TABLE_NAME);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A view that is not VISIBLE reads as null, so a hidden booth line can be told from an
		// empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static void assertTapIsUnconfiguredDetails(Activity activity, ListView list, int position) {
		// Clicks as a user tap would, passing the adapter's id for that row.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		assertEquals("ExhibitorDetails is not configured in application.xml", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void plainListShowsActiveExhibitorsByCompanyWithBoothNumbers() {
		ExhibitorsActivity activity = Robolectric.buildActivity(ExhibitorsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Three rows because X4 has qmActive 0.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("acme", text(first, R.id.exhibitorTitleTextView));
		assertEquals("Booth number: A1", text(first, R.id.boothNumberTextView));
		assertEquals("Bolt Ltd", text(row(list, 1), R.id.exhibitorTitleTextView));
		assertNull(text(row(list, 1), R.id.boothNumberTextView));
		// A row view reused from one without a booth shows the booth again.
		assertEquals("Booth number: A1", text(list.getAdapter().getView(0, row(list, 1), list), R.id.boothNumberTextView));
		// The section header at position 0 shows "A", from "acme", in upper case.
		View header = ((ParentRowCursorAdapter) list.getAdapter()).getHeaderView(0, null, list);
		assertEquals("A", text(header, R.id.headerTextView));
		assertTapIsUnconfiguredDetails(activity, list, 2);
	}

	@Test
	public void logoListsShowLogoRowsAndHandTheTappedRowOn() throws Exception {
		ExhibitorsActivity2 byCompany = Robolectric.buildActivity(ExhibitorsActivity2.class).setup().get();
		ListView list = (ListView) byCompany.findViewById(R.id.listView);
		// Typed text leaves the A-Z rows, which are read by position, as they are.
		list.setFilterText("zeta");
		// Filtering runs off the main thread, so the loop gives it up to about 200 ms, idling the
		// looper each time to deliver the result.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Still three rows after typing "zeta".
		assertEquals(3, list.getAdapter().getCount());
		View last = row(list, 2);
		assertNotNull(last.findViewById(R.id.exhibitorLogo));
		assertEquals("Zeta Systems", text(last, R.id.exhibitorTitleTextView));
		assertEquals("Booth number: B7", text(last, R.id.boothNumberTextView));
		assertTapIsUnconfiguredDetails(byCompany, list, 2);

		// A second screen over the same data, whose rows also carry a logo view.
		ExhibitorsActivityWithLogo withLogo = Robolectric.buildActivity(ExhibitorsActivityWithLogo.class).setup().get();
		list = (ListView) withLogo.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(row(list, 0).findViewById(R.id.exhibitorLogo));
		assertTapIsUnconfiguredDetails(withLogo, list, 0);
		// The bar button needs the ExhibitorSearch component, which is also not configured.
		withLogo.findViewById(R.id.rightMiddleBarButton).performClick();
		assertEquals("ExhibitorSearch is not configured in application.xml", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchTypesFilterTheList() {
		ParentRowCursorAdapter adapter = new ParentRowCursorAdapter(Globals.context,
				Exhibitor.getExhibitorsListSortedByCompany(), R.layout.exhibitor_row, 1, true);
		// Each case gives search type, query and the expected companies. Type 1 "fran" finds both
		// French exhibitors and type 2 "hall b" matches despite case; type 3 "A" finds only acme,
		// as Bolt Ltd's booth is null. Type 11 finds Zeta Systems for "B" but nothing for "A".
		String[][] cases = { { "0", "sys", "Zeta Systems" }, { "1", "fran", "acme,Bolt Ltd" }, { "2", "hall b", "Zeta Systems" },
				{ "3", "A", "acme" }, { "10", "zeta", "Zeta Systems" }, { "11", "B", "Zeta Systems" }, { "11", "A", "" } };
		for (String[] c : cases) {
			adapter.setSearchType(Integer.parseInt(c[0]));
			// Called on the test thread, so the filter query runs synchronously and returns its
			// cursor directly.
			Cursor cursor = adapter.runQueryOnBackgroundThread(c[1]);
			StringBuilder found = new StringBuilder();
			while (cursor.moveToNext()) {
				found.append(found.length() == 0 ? "" : ",").append(cursor.getString(cursor.getColumnIndex("company")));
			}
			// Closed in every case so no cursor stays open between cases.
			cursor.close();
			assertEquals("search type " + c[0] + " for " + c[1], c[2], found.toString());
		}
	}

	@Test
	public void collateralListShowsTheExhibitorsLinkedDocuments() throws Exception {
		// D3 is linked to X2, so it must not appear on X1's list.
		String[][] docs = { { "D1", "Price list" }, { "D2", "Brochure" }, { "D3", "Other company sheet" } };
		for (String[] d : docs) {
			Document document = new Document();
			document.setValue(Document.DocumentId, d[0]);
			document.setValue(Document.Title, d[1]);
			document.save();
		}
		save(new JSONObject().put("exhibitorId", "X1").put("documentId", "D1"), ExhibitorDocumentLink.TABLE_NAME);
		save(new JSONObject().put("exhibitorId", "X1").put("documentId", "D2"), ExhibitorDocumentLink.TABLE_NAME);
		save(new JSONObject().put("exhibitorId", "X2").put("documentId", "D3"), ExhibitorDocumentLink.TABLE_NAME);

		Intent intent = new Intent(Globals.context, ExhibitorsCollateralActivity.class).putExtra("exhibitorId", "X1");
		ExhibitorsCollateralActivity activity = Robolectric.buildActivity(ExhibitorsCollateralActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		// Only D1 and D2 are linked to X1; Brochure comes before Price list although saved later,
		// so the list is sorted by title.
		assertEquals(2, adapter.getCount());
		assertEquals("Brochure", text(row(list, 0), R.id.documentRowTitle));
		assertEquals("Price list", text(row(list, 1), R.id.documentRowTitle));
	}
}
